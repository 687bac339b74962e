import static org.junit.Assert.*;

import org.junit.Test;

/** Job 21: hideNotify locks the keys, showNotify unlocks them and closes the soft menu. */
public class PauseTest extends FarmGame {
    @Test
    public void pauseAndResume() throws Exception {
        newPlainGame();
        keys("*");
        assertTrue(c.bSoftMenu);
        set(() -> c.hideNotify());
        assertTrue(c.bKeyLock);
        keys("5");
        assertEquals(40, c.gameMode);
        boolean[] closed = new boolean[1];
        set(() -> {
            c.showNotify();
            closed[0] = !c.bSoftMenu;
        });
        assertTrue(closed[0]);
        assertFalse(c.bKeyLock);
        // The queued '*' shows the soft menu again over the redrawn screen.
        keys("13");
        assertEquals(44, c.gameMode);
    }
}
