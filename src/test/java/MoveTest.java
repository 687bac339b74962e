/*
 * From home, keys 1, 1 lead to gameMode 70, costing 15000 daylight and leaving stamina at 95. Keys
 * 1, 2 enter the field, where '#' opens a move menu that can reach the storehouse or home. Low
 * stamina and little daylight each bring a popup.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: moving from home and from the field, and the refusals. */
public class MoveTest extends FarmGame {
    @Test
    public void moveCostsAndRefusals() throws Exception {
        newPlainGame();
        int daylight = c.timeT;
        keys("11");
        assertEquals(70, c.gameMode);
        assertEquals(daylight - 15000, c.timeT);
        assertEquals(95, c.playerH);
        keys("4");
        assertEquals(40, c.gameMode);

        keys("12");
        assertEquals(60, c.gameMode);
        assertEquals(0, c.farmSel);
        keys("#");
        assertEquals(67, c.gameMode);
        keys("2");
        assertEquals(50, c.gameMode);
        keys("0");
        assertEquals(60, c.gameMode);
        keys("#1");
        assertEquals(40, c.gameMode);

        set(() -> c.playerH = 9);
        keys("12");
        assertEquals(42, c.gameMode);
        press(fire());
        assertEquals(41, c.gameMode);
        set(() -> {
            c.playerH = 100;
            c.timeT = 20000;
        });
        // With timeT 20000, key 1 shows popup 43, yet after FIRE key 2 still reaches the field.
        keys("1");
        assertEquals(43, c.gameMode);
        press(fire());
        keys("2");
        assertEquals(60, c.gameMode);
    }
}
