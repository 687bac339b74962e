import static org.junit.Assert.*;

import org.junit.Test;

/** Job 21: hideNotify locks the keys, showNotify unlocks them and closes the soft menu. */
public class PauseTest extends FarmGame {
    static void pause() throws Exception {
        set(() -> c.hideNotify());
        set(() -> c.showNotify());
    }

    @Test
    public void pauseAndResume() throws Exception {
        toMainMenu();
        // The main menu's "no save" popup keeps its way back over the redraw.
        keys("2");
        assertEquals(28, c.gameMode);
        pause();
        press(fire());
        assertEquals(20, c.gameMode);

        plainGameFromMenu();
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

        // The soft menu's "no save" popup closes with the menu: the next key moves the menu.
        press(fire());
        keys("*2");
        assertTrue(c.bNotDataDisplay);
        pause();
        press(down());
        assertTrue(c.bSoftMenu);
        assertEquals(2, c.softMenuSel);
    }
}
