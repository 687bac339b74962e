/*
 * Keys 1, 1, 2 from home open the land page (91), and DOWN moves on to the storehouse (100) and
 * advertising (109) pages. The test checks gameMode, money and counts after each FIRE: land costs
 * 50000, and a storehouse level costs 40000. A greenhouse is refused in spring. Advertising adds
 * 100 popularity and is refused with no money.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: land, storehouse, greenhouse and advertising. */
public class RealEstateTest extends FarmGame {
    @Test
    public void buildAndAdvertise() throws Exception {
        newPlainGame();
        set(() -> c.playerM = 500000);
        keys("112");
        assertEquals(91, c.gameMode);
        press(fire());
        assertEquals(92, c.gameMode);
        assertEquals(2, c.farmNum);
        assertEquals(450000, c.playerM);
        press(fire());
        // LEFT, then FIRE, sells a field back: farmNum drops to 1 and 45000 returns, 90% of the
        // 50000 paid.
        press(left());
        press(fire());
        assertEquals(97, c.gameMode);
        assertEquals(1, c.farmNum);
        assertEquals(450000 + 45000, c.playerM);
        press(fire());
        press(fire());
        assertEquals(98, c.gameMode);
        press(fire());

        press(down());
        assertEquals(100, c.gameMode);
        press(fire());
        assertEquals(101, c.gameMode);
        assertEquals(1, c.storLev);
        assertEquals(495000 - 40000, c.playerM);
        press(fire());
        // Greenhouses are built in autumn and winter only.
        press(right());
        press(fire());
        assertEquals(106, c.gameMode);
        assertEquals(0, c.greenNum);
        press(fire());
        set(() -> c.timeM = 2);
        press(fire());
        assertEquals(104, c.gameMode);
        assertEquals(1, c.greenNum);
        press(fire());

        press(down());
        assertEquals(109, c.gameMode);
        int pop = c.playerP;
        press(fire());
        assertEquals(110, c.gameMode);
        assertEquals(pop + 100, c.playerP);
        press(fire());
        set(() -> c.playerM = 0);
        press(fire());
        assertEquals(111, c.gameMode);
    }
}
