/*
 * On day 5 with 30000 money, keys 1, 1, 3 open the merchant's buy list (301), and FIRE buys the
 * first present for 20000, putting 500 in seed slot 2. DOWN switches to selling (302), where 8 and
 * FIRE clear that slot and pay 18000.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: the travelling merchant buys and sells presents. */
public class MerchantTest extends FarmGame {
    @Test
    public void buyAndSellAPresent() throws Exception {
        newPlainGame();
        set(() -> {
            c.timeD = 5;
            c.playerM = 30000;
        });
        keys("113");
        assertEquals(301, c.gameMode);
        assertEquals(500, c.mark[0]);
        press(fire());
        assertEquals(304, c.gameMode);
        assertEquals(500, c.inveSeed[2]);
        assertEquals(10000, c.playerM);
        press(fire());
        press(fire());
        assertEquals(305, c.gameMode);
        press(fire());

        press(down());
        assertEquals(302, c.gameMode);
        keys("8");
        press(fire());
        assertEquals(306, c.gameMode);
        assertEquals(0, c.inveSeed[2]);
        assertEquals(10000 + 18000, c.playerM);
    }
}
