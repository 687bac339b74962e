/*
 * Each home key opens its screen, which 0 or FIRE closes again. Key 4 saves, leaving one record in
 * the farm store. A sleep with set storehouse stock and low stamina then checks the next morning.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 9: the home screen's six entries, and the new day that sleeping starts. */
public class HomeTest extends FarmGame {
    @Test
    public void homeEntries() throws Exception {
        newPlainGame();
        keys("1");
        assertEquals(41, c.gameMode);
        keys("0");
        assertEquals(40, c.gameMode);
        keys("2");
        assertEquals(50, c.gameMode);
        keys("0");
        assertEquals(40, c.gameMode);
        keys("3");
        assertEquals(44, c.gameMode);
        press(fire());
        assertEquals(40, c.gameMode);
        keys("6");
        assertEquals(48, c.gameMode);
        press(fire());
        keys("4");
        assertEquals(45, c.gameMode);
        // The save is a single record of the farm record store.
        assertEquals(1, RecordStore.openRecordStore("farm", false).getNumRecords());
        until("home", () -> c.gameMode == 40);

        set(() -> {
            c.stor[0] = 505;
            c.stor[1] = 103;
            c.playerH = 20;
        });
        sleep();
        assertEquals(1, c.timeD);
        assertEquals(100, c.playerH);
        // The night takes 100 from each stored value: 505 becomes 405, while 103 is emptied to 0.
        // Stamina goes from 20 back to 100.
        assertEquals(405, c.stor[0]);
        assertEquals(0, c.stor[1]);
    }
}
