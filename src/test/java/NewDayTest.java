import static org.junit.Assert.*;

import org.junit.Test;

/** The new-day processing: crops grow and wither, stored crops age, a new season's prices. */
public class NewDayTest extends FarmGame {
    @Test
    public void intoSummer() throws Exception {
        newPlainGame();
        set(() -> {
            c.timeD = 29;
            c.farm[0][0] = 801;
            c.farmD[0][0] = 1;
            c.farm[0][1] = 402;
            c.farm[0][2] = 4;
            c.farmD[0][2] = 3;
            c.farm[0][3] = 701;
            c.farmD[0][3] = 1;
            c.stor[0] = 502;
            c.stor[1] = 501;
        });
        sleep();
        assertEquals(1, c.timeM);
        assertEquals(0, c.timeD);
        // A watered seed sprouts and dries; a spring-only crop withers; bare soil reverts; a ripe
        // crop left too long regrows from stage 6 (seed 1 gives more than one harvest).
        assertEquals(501, c.farm[0][0]);
        assertEquals(4, c.farm[0][1]);
        assertEquals(0, c.farm[0][2]);
        assertEquals(601, c.farm[0][3]);
        // Stored crops age; those out of season are thrown away.
        assertEquals(0, c.stor[0]);
        assertEquals(401, c.stor[1]);
        // Summer's crops of the first year, each priced around its base (seed 1: 200 +- 50).
        assertArrayEquals(new byte[] { 1, 3, 4, 5, 99, 99 }, c.seedKind);
        for (int day = 0; day < 30; day++) {
            assertTrue(c.newPrice[0][day] >= 150 && c.newPrice[0][day] <= 250);
        }
    }
}
