/*
 * From the main menu, key 3 opens help (31), where RIGHT and LEFT move the page index tick, and 0
 * goes back. In a game, '*3' opens help (30) over screen 41, and 0 returns there.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: help pages from the main menu and from the in-game soft menu. */
public class HelpTest extends FarmGame {
    @Test
    public void helpPagesAndReturn() throws Exception {
        toMainMenu();
        keys("3");
        assertEquals(31, c.gameMode);
        assertTrue(c.helpTotalPage > 1);
        press(right());
        assertEquals(1, c.tick);
        // Two LEFT presses from page 1 leave tick at 0, so the page index stops at the first page.
        press(left(), left());
        assertEquals(0, c.tick);
        keys("0");
        assertEquals(20, c.gameMode);

        newPlainGame();
        keys("1");
        assertEquals(41, c.gameMode);
        keys("*3");
        assertEquals(30, c.gameMode);
        keys("0");
        assertEquals(41, c.gameMode);
    }
}
