import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 17: a visitor at home with a yes/no offer: the lottery (event 22). */
public class HomeEventsTest extends FarmGame {
    /** Sleeps into autumn days where the lottery is the only event that can come, until it does. */
    static void lotteryDay() throws Exception {
        for (int i = 0; i < 30; i++) {
            set(() -> {
                c.timeM = 2;
                c.timeD = 0;
                c.event[12] = 0;
                c.playerM = 100000;
                for (short[] row : c.specialPrice) {
                    Arrays.fill(row, (short) -1);
                }
            });
            sleep();
            if (c.gameMode == 49 && c.eventType == 22) {
                while (c.eMode != 1) {
                    press(fire());
                }
                return;
            }
            toHome();
        }
        fail("no lottery came");
    }

    @Test
    public void lotteryTicketAndRefusal() throws Exception {
        newPlainGame();
        lotteryDay();
        keys("1");
        toHome();
        assertEquals(90000 + c.lottoMoney, c.playerM);

        // A win is not paid again when the next ticket is refused.
        lotteryDay();
        set(() -> c.lottoMoney = 100000);
        keys("2");
        toHome();
        assertEquals(100000, c.playerM);

        // The draw decides the prize: draws of 50 or below win nothing.
        int blanks = 0;
        c.event[20] = 1;
        c.lottoCnt = 10;
        for (int i = 0; i < 200; i++) {
            midlet.getEventStringSayYes(null, 22);
            if (c.lottoMoney == 0) {
                blanks++;
            }
        }
        assertTrue(blanks > 50 && blanks < 150);
    }
}
