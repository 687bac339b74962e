import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Main menu 1 and 2 count the records of the farm store: an empty store is no save. */
public class SaveCheckTest extends FarmGame {
    @Test
    public void anEmptyFarmStoreIsNoSave() throws Exception {
        toMainMenu();
        RecordStore.openRecordStore("farm", true).closeRecordStore();
        keys("2");
        assertEquals(28, c.gameMode);
        press(fire());
        keys("1");
        until("the intro dialogue", () -> c.gameMode == 49 && c.tMode == 0);
    }
}
