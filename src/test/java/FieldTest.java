/*
 * On field 0, reached from home with keys 1 and 2 (gameMode 60), a tool or seed key followed by
 * FIRE acts on the cell under the cursor. The test checks the cell value and stock after each use.
 * It covers hoeing, sowing, watering, an out-of-season seed, harvesting, stumps and stones against
 * tool levels, the watering can's area, the end of daylight and a full storehouse.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 11: field work with the tools and seeds, and what sends the player home. */
public class FieldTest extends FarmGame {
    /**
     * Waits while gameMode is 64, 65 or 66, so that each assertion sees the cell after the tool
     * has acted.
     */
    static void use() throws Exception {
        press(fire());
        until("the tool", () -> c.gameMode != 64 && c.gameMode != 65 && c.gameMode != 66);
    }

    @Test
    public void fieldWork() throws Exception {
        newPlainGame();
        set(() -> {
            // Row 0 starts bare (0), except for tilled cell 1 (4) and cell 2 holding 702. The seed
            // stock holds 402 and 407.
            Arrays.fill(c.farm[0], (short) 0);
            c.farm[0][1] = 4;
            c.farm[0][2] = 702;
            c.inveSeed[0] = 402;
            c.inveSeed[1] = 407;
        });
        keys("12");
        assertEquals(60, c.gameMode);
        keys("1");
        use();
        assertEquals(4, c.farm[0][0]);
        keys("6");
        use();
        assertEquals(402, c.farm[0][0]);
        // Each sowing takes 100 from the seed stock: 402 becomes 302.
        assertEquals(302, c.inveSeed[0]);
        keys("4");
        use();
        assertEquals(802, c.farm[0][0]);
        // Seed 7 grows in autumn only: in spring it is spent and not planted.
        cursorTo(1);
        keys("7");
        use();
        assertEquals(4, c.farm[0][1]);
        assertEquals(307, c.inveSeed[1]);
        cursorTo(2);
        keys("5");
        use();
        assertEquals(4, c.farm[0][2]);
        // The harvest turns the cell back to tilled soil (4) and puts 502 in storehouse slot 0.
        assertEquals(502, c.stor[0]);

        set(() -> c.timeT = 0);
        assertEquals(61, c.gameMode);
        press(fire());
        assertEquals(40, c.gameMode);

        // Tool levels and areas, and a full storehouse.
        set(() -> {
            Arrays.fill(c.farm[0], (short) 4);
            c.farm[0][8] = 204;
            c.farm[0][9] = 304;
            c.farm[0][3] = 702;
            // The first twelve storehouse slots are filled for the last check, and timeT is raised
            // again so that work can go on.
            Arrays.fill(c.stor, 0, 12, (short) 500);
            c.timeT = 80000;
        });
        keys("12");
        cursorTo(8);
        keys("3");
        use();
        assertEquals(203, c.farm[0][8]);
        set(() -> c.inveTool[2] = 1);
        use();
        assertEquals(0, c.farm[0][8]);
        cursorTo(9);
        keys("2");
        use();
        // The stump 304 loses 1 at axe level 0, 2 at level 1 (303 to 301), and is cleared at level
        // 2.
        assertEquals(303, c.farm[0][9]);
        set(() -> c.inveTool[1] = 1);
        use();
        assertEquals(301, c.farm[0][9]);
        set(() -> c.inveTool[1] = 2);
        use();
        assertEquals(0, c.farm[0][9]);

        // The watering can covers 2x2 cells at level 2, one cell at level 0.
        set(() -> c.inveTool[3] = 2);
        cursorTo(17);
        keys("4");
        use();
        assertEquals(5, c.farm[0][17]);
        assertEquals(5, c.farm[0][18]);
        assertEquals(5, c.farm[0][25]);
        assertEquals(5, c.farm[0][26]);
        assertEquals(4, c.farm[0][19]);
        assertEquals(4, c.farm[0][33]);

        cursorTo(3);
        keys("5");
        use();
        // With the storehouse full, the harvest is refused with popup 63, the crop stays at 702,
        // and FIRE returns to the field.
        assertEquals(63, c.gameMode);
        assertEquals(702, c.farm[0][3]);
        press(fire());
        assertEquals(60, c.gameMode);
    }
}
