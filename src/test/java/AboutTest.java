/*
 * Main-menu key 5 opens the about page (gameMode 32), whose joined help lines must hold the
 * version, and FIRE returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the about page with the version. */
public class AboutTest extends FarmGame {
    @Test
    public void aboutShowsTheVersion() throws Exception {
        toMainMenu();
        keys("5");
        assertEquals(32, c.gameMode);
        assertTrue(String.join("", c.helpStr).contains("v1.0.1"));
        press(fire());
        assertEquals(20, c.gameMode);
    }
}
