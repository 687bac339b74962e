import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: main menu 1, new game, with and without a save. */
public class NewGameTest extends FarmGame {
    @Test
    public void newGameAsksAboutTheSaveThenTheLessons() throws Exception {
        toMainMenu();
        keys("1");
        // Frames close together, as on a busy machine, paint the first morning (47) before its
        // timer fires: the lessons must still reach the intro dialogue and the frames go on.
        set(() -> c.delay = 5);
        assertEquals(24, c.gameMode);
        until("the intro dialogue", () -> c.gameMode == 49 && c.tMode == 0 && c.eventID == 50);
        set(() -> c.delay = 100);

        keys("*");
        until("a plain game", () -> c.gameMode == 49 && c.tMode == -1);
        toHome();
        keys("4");
        until("saved", () -> c.gameMode == 45);
        toHome();
        set(() -> c.playerM = 77777);
        keys("*5");
        until("the in-game main menu", () -> c.gameMode == 21);

        keys("1");
        assertEquals(27, c.gameMode);
        keys("2");
        assertEquals(21, c.gameMode);
        keys("1");
        assertEquals(27, c.gameMode);
        keys("1");
        assertEquals(29, c.gameMode);
        keys("2");
        until("a plain game", () -> c.gameMode == 49 || c.gameMode == 40);
        assertEquals(-1, c.tMode);
        assertEquals(300, c.playerM);
        assertEquals(1, c.farmNum);
        assertEquals(0, c.timeD + c.timeM + c.timeY);
    }
}
