import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: selling from the storehouse by quality and popularity. */
public class StorehouseTest extends FarmGame {
    /** Today's prices: kind 0 at 100, kind 1 at 200; no special prices; popularity 45%. */
    static void market() {
        c.seedKind = new byte[] { 0, 1, 99, 99, 99, 99 };
        c.newPrice[0][c.timeD] = 100;
        c.newPrice[1][c.timeD] = 200;
        for (short[] row : c.specialPrice) {
            java.util.Arrays.fill(row, (short) -1);
        }
        c.playerP = 4500;
        c.playerM = 0;
    }

    static void sell(String key) throws Exception {
        keys(key);
        until("the sale", () -> c.gameMode == 50 && !c.bKeyLock);
    }

    @Test
    public void sellOneKindAndAll() throws Exception {
        newPlainGame();
        set(() -> {
            market();
            c.stor[0] = 500;
            c.stor[1] = 301;
            c.stor[2] = 101;
            c.stor[3] = 200;
        });
        keys("2");
        press(fire());
        until("the sale", () -> c.gameMode == 50 && !c.bKeyLock);
        // Quality 5 sells at today's price, plus 2 tenths for 45% popularity.
        assertEquals(120, c.playerM);
        assertEquals(0, c.stor[0]);

        press(down());
        sell("9");
        // Quality 3 at 99%, quality 1 at 98%, each plus the popularity share.
        assertEquals(120 + 198 + 39 + 196 + 39, c.playerM);
        assertEquals(4502 + 2 - 20, c.playerP);
        assertEquals(200, c.stor[3]);

        sell("7");
        assertEquals(0, c.stor[3]);

        // Sell-all prices each crop by its own kind, ginseng (15) at 1200, wherever the cursor is.
        for (int cursor = 0; cursor < 2; cursor++) {
            set(() -> {
                market();
                c.stor[0] = 515;
                c.stor[1] = 500;
                c.storOcu = 2;
            });
            if (cursor == 1) {
                press(up());
            }
            sell("7");
            assertEquals(1440 + 120, c.playerM);
            assertEquals(0, c.stor[0] + c.stor[1]);
        }
    }
}
