import static org.junit.Assert.*;

import org.junit.Test;

/** Job 20: the in-game soft menu. */
public class SoftMenuTest extends FarmGame {
    @Test
    public void softMenuEntries() throws Exception {
        newPlainGame();
        keys("*");
        assertTrue(c.bSoftMenu);
        keys("1");
        assertFalse(c.bSoftMenu);
        assertEquals(40, c.gameMode);

        // 2 with no save: the popup stays until the next key, which closes it and the menu.
        keys("*2");
        Thread.sleep(500);
        assertTrue(c.bSoftMenu);
        assertTrue(c.bNotDataDisplay);
        press(fire());
        assertFalse(c.bSoftMenu);
        assertFalse(c.bNotDataDisplay);
        assertEquals(40, c.gameMode);

        keys("*4");
        assertEquals(0, c.soundVol);
        keys("1*5");
        assertEquals(21, c.gameMode);
        keys("2");
        until("back in the game", () -> c.gameMode == 40);
    }
}
