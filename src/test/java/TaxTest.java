/*
 * Runs two tax months through home-screen sleeps: each day-24 sleep brings the notice, and toHome
 * then moves the month's sales into the taxed total. Each day-28 sleep brings the payment, which
 * here takes 5000 plus a tenth of 30000, so 8000 in all. In the second month, 4999 cannot cover
 * the 5000 field charge alone, and the game ends in bankruptcy.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: the tax notice on day 26, the payment on day 30, and bankruptcy. */
public class TaxTest extends FarmGame {
    @Test
    public void taxesAndBankruptcy() throws Exception {
        newPlainGame();
        set(() -> {
            c.timeD = 24;
            c.playerSaleMoney = 30000;
            c.playerM = 50000;
        });
        sleep();
        assertEquals(11, c.eventType);
        assertEquals(90, c.eventID);
        toHome();
        assertEquals(0, c.playerSaleMoney);
        assertEquals(30000, c.taxedSaleMoney);

        set(() -> c.timeD = 28);
        sleep();
        assertEquals(12, c.eventType);
        toHome();
        // 5000 for the field and a tenth of the sales.
        assertEquals(50000 - 8000, c.playerM);

        set(() -> {
            c.timeM = 1;
            c.timeD = 24;
        });
        sleep();
        toHome();
        set(() -> {
            c.timeD = 28;
            c.playerM = 4999;
        });
        sleep();
        // Fire pages through mode 49's dialogue, and the cap of 20 presses stops the test from
        // hanging if the mode never changes.
        for (int i = 0; i < 20 && c.gameMode == 49; i++) {
            press(fire());
        }
        // Mode 120 with itemSel 2 is the state this test expects after bankruptcy.
        assertEquals(120, c.gameMode);
        assertEquals(2, c.itemSel);
    }
}
