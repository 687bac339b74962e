import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: the shop: seeds, tools, selling back, and presents for the shop girl. */
public class ShopTest extends FarmGame {
    static void shop() throws Exception {
        keys("11");
        keys("1");
        assertEquals(81, c.gameMode);
    }

    @Test
    public void buySellAndGive() throws Exception {
        newPlainGame();
        set(() -> c.playerM = 100000);
        shop();
        // The list starts with this season's seeds: seed 0 costs 300.
        assertEquals(900, c.mark[0]);
        press(fire());
        assertEquals(84, c.gameMode);
        assertEquals(400, c.inveSeed[2]);
        assertEquals(100000 - 300, c.playerM);
        press(fire());
        int tool = 0;
        while (c.mark[tool] >= 900) {
            tool++;
        }
        assertEquals(101, c.mark[tool]);
        for (int i = 0; i < tool; i++) {
            press(right());
        }
        press(fire());
        assertEquals(1, c.inveTool[1]);
        assertEquals(100000 - 300 - 10000, c.playerM);
        press(fire());
        set(() -> c.playerM = 0);
        press(left());
        press(fire());
        assertEquals(85, c.gameMode);
        press(fire());

        // Selling seeds back pays 90% of their price.
        press(down());
        assertEquals(82, c.gameMode);
        keys("8");
        press(fire());
        assertEquals(86, c.gameMode);
        assertEquals(270, c.playerM);
        assertEquals(0, c.inveSeed[2]);
        press(fire());

        // A present (item 0, worth 120 friendship); the reply follows the new friendship.
        set(() -> c.inveSeed[2] = 500);
        press(down());
        assertEquals(83, c.gameMode);
        keys("8");
        press(fire());
        assertEquals(86, c.gameMode);
        assertEquals(220, c.playerF);
        assertEquals("\u54c7\u2026\u771f\u6f02\u4eae!", c.s1);
        // A second present the same day is refused and kept.
        press(fire());
        set(() -> c.inveSeed[3] = 501);
        keys("9");
        press(fire());
        assertEquals(86, c.gameMode);
        assertEquals(220, c.playerF);
        assertEquals(501, c.inveSeed[3]);
        assertTrue(c.s1.startsWith("\u4e0d\u8981"));

        // The next day a present that lifts friendship past 8000 gets a face as its reply.
        keys("##4");
        sleep();
        toHome();
        set(() -> {
            c.inveSeed[2] = 500;
            c.playerF = 9000;
        });
        shop();
        press(down(), down());
        keys("8");
        press(fire());
        assertEquals(9120, c.playerF);
        assertEquals("*^-------^*", c.s2);
    }
}
