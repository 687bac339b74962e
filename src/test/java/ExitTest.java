/*
 * Main-menu key 6 must end the MIDlet: the test waits until the emulator's current MIDlet is no
 * longer the one launched.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: main menu 6 ends the MIDlet. */
public class ExitTest extends FarmGame {
    @Test
    public void exitDestroysTheMidlet() throws Exception {
        toMainMenu();
        keys("6");
        until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
