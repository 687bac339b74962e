import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: the village and its four ways out. */
public class VillageTest extends FarmGame {
    @Test
    public void villagePlaces() throws Exception {
        newPlainGame();
        keys("11");
        assertEquals(70, c.gameMode);
        keys("1");
        assertEquals(81, c.gameMode);
        keys("#");
        assertEquals(70, c.gameMode);
        keys("2");
        assertEquals(91, c.gameMode);
        keys("#");
        assertEquals(70, c.gameMode);
        // The merchant comes every sixth day only.
        keys("3");
        assertEquals(79, c.gameMode);
        press(fire());
        assertEquals(70, c.gameMode);
        set(() -> c.timeD = 5);
        keys("3");
        assertEquals(301, c.gameMode);
        keys("#");
        assertEquals(70, c.gameMode);
        keys("4");
        assertEquals(40, c.gameMode);

        // Spring day 14's paged dialogue, reached from home after the field cursor was moved.
        set(() -> c.timeD = 12);
        sleep();
        keys("12");
        press(right(), right(), down());
        keys("#1");
        int charm = c.playerC;
        keys("11");
        assertEquals(70, c.gameMode);
        for (int page = 0; page < 12 && c.eventType == 5; page++) {
            press(fire());
        }
        assertEquals(charm + 30, c.playerC);
        keys("4");
        assertEquals(40, c.gameMode);
    }
}
