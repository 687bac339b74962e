/*
 * Main-menu key 4 opens settings (33), where RIGHT turns soundVol from 1 to 0. A save made later
 * in a new game must hold that 0 as the first byte of record 1 in the farm store.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 6: sound on/off, kept in the save's first byte. */
public class SettingsTest extends FarmGame {
    @Test
    public void soundSettingIsSaved() throws Exception {
        toMainMenu();
        keys("4");
        assertEquals(33, c.gameMode);
        assertEquals(1, c.soundVol);
        press(right());
        assertEquals(0, c.soundVol);
        keys("0");
        assertEquals(20, c.gameMode);

        plainGameFromMenu();
        keys("4");
        until("saved", () -> c.gameMode == 45);
        RecordStore rs = RecordStore.openRecordStore("farm", false);
        assertEquals(0, rs.getRecord(1)[0]);
    }
}
