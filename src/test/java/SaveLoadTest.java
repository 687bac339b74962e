/*
 * The test writes marked values into a spread of fields, saves from home with key 4, then
 * overwrites the same fields with values one higher. It then loads through the soft menu's '*2'.
 * Each checked field must come back to its saved value, which shows that the load replaced the
 * later state. The crop kinds, which derive from the saved date, must be rebuilt as well.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** SaveSlot and LoadSlot keep the whole game, through save at home and load from the soft menu. */
public class SaveLoadTest extends FarmGame {
    /**
     * Touches fields of each kind: counters, the clock, and elements deep inside the tool, seed,
     * storehouse, event, price and farm arrays. v shifts most values by one so that a value left
     * over from before the load differs from the saved one. inveTool[3] falls with v instead, and
     * farmNum, greenNum, storLev, timeY, timeM and giveP are the same for both.
     */
    static void state(int v) {
        c.farmNum = 3;
        c.greenNum = 2;
        c.storLev = 2;
        c.playerM = 123456 + v;
        c.playerF = 4000 + v;
        c.playerC = 500 + v;
        c.playerP = 6000 + v;
        c.playerH = 77 + v;
        c.timeY = 2;
        c.timeM = 3;
        c.timeD = 17 + v;
        c.timeT = 54321 + v;
        c.giveP = 1;
        c.inveTool[3] = (byte) (2 - v);
        c.inveSeed[4] = (short) (512 + v);
        c.stor[56] = (short) (503 + v);
        c.event[18] = (byte) (3 + v);
        c.playerSaleMoney = 99000 + v;
        c.taxedSaleMoney = 88000 + v;
        c.gsDay[3] = (byte) (21 + v);
        c.newPrice[5][29] = (short) (777 + v);
        c.specialPrice[1][2] = (short) (33 + v);
        c.farm[3][47] = (short) (1107 + v);
        c.farmD[3][47] = (byte) (5 + v);
    }

    @Test
    public void roundTrip() throws Exception {
        newPlainGame();
        set(() -> state(0));
        keys("4");
        until("home", () -> c.gameMode == 40);
        set(() -> state(1));
        keys("*2");
        // The load is complete once home shows again with the soft menu closed.
        until("loaded", () -> c.gameMode == 40 && !c.bSoftMenu);
        assertEquals(3, c.farmNum);
        assertEquals(2, c.greenNum);
        assertEquals(2, c.storLev);
        assertEquals(123456, c.playerM);
        assertEquals(4000, c.playerF);
        assertEquals(500, c.playerC);
        assertEquals(6000, c.playerP);
        assertEquals(77, c.playerH);
        assertEquals(17, c.timeD);
        assertEquals(54321, c.timeT);
        assertEquals(2, c.inveTool[3]);
        assertEquals(512, c.inveSeed[4]);
        assertEquals(503, c.stor[56]);
        assertEquals(3, c.event[18]);
        assertEquals(99000, c.playerSaleMoney);
        assertEquals(88000, c.taxedSaleMoney);
        assertEquals(21, c.gsDay[3]);
        assertEquals(777, c.newPrice[5][29]);
        assertEquals(33, c.specialPrice[1][2]);
        assertEquals(1107, c.farm[3][47]);
        assertEquals(5, c.farmD[3][47]);
        // The load rebuilds the crop kinds of the saved season (winter of the third year).
        assertEquals(5, c.seedKind[0]);
    }
}
