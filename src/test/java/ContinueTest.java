/*
 * Continue with no save gives popup 28, which FIRE closes. After the game saves 4321 money and the
 * money is then overwritten, continuing from the in-game main menu must bring back 4321.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: main menu 2, continue. */
public class ContinueTest extends FarmGame {
    @Test
    public void continueLoadsTheSaveOrSaysThereIsNone() throws Exception {
        toMainMenu();
        keys("2");
        assertEquals(28, c.gameMode);
        press(fire());
        assertEquals(20, c.gameMode);

        newPlainGame();
        set(() -> c.playerM = 4321);
        keys("4");
        until("saved", () -> c.gameMode == 45);
        toHome();
        set(() -> c.playerM = 1);
        keys("*5");
        until("the in-game main menu", () -> c.gameMode == 21);
        keys("22");
        until("home", () -> c.gameMode == 40);
        assertEquals(4321, c.playerM);
    }
}
