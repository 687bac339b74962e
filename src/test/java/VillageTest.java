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
    }
}
