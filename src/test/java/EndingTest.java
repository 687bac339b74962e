/*
 * The test sets the clock to year index 4, month 3, day 28, with the given money, charm,
 * popularity and friendship. It then sleeps, so the tax day picks an ending, which the test reads
 * from itemSel. Two runs that differ only in friendship, 8000 and 5000, must give endings 4 and 5.
 * Between the runs, the credits and end screens lead back through the title to the main menu for a
 * second plain game.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 19: after five years the last tax day picks an ending, then the title comes back. */
public class EndingTest extends FarmGame {
    static void lastDay(int money, int charm, int pop, int friend) throws Exception {
        set(() -> {
            c.timeY = 4;
            c.timeM = 3;
            c.timeD = 28;
            c.playerM = money;
            c.playerC = charm;
            c.playerP = pop;
            c.playerF = friend;
        });
        sleep();
        // FIRE pages through the day's dialogue (49), at most 20 presses, until the ending screen
        // (120) takes over.
        for (int i = 0; i < 20 && c.gameMode == 49; i++) {
            press(fire());
        }
        assertEquals(120, c.gameMode);
    }

    @Test
    public void endingsByMoneyCharmPopularityAndFriendship() throws Exception {
        newPlainGame();
        lastDay(2000000, 700, 7000, 8000);
        assertEquals(4, c.itemSel);
        set(() -> c.delay = 10);
        until("the credits end", () -> c.gameMode == 121);
        press(fire());
        until("the end", () -> c.gameMode == 122);
        press(fire());
        set(() -> c.delay = 100);
        until("the title, then the main menu", () -> c.gameMode == 20);
        frames(2);
        plainGameFromMenu();
        lastDay(2000000, 700, 7000, 5000);
        assertEquals(5, c.itemSel);
    }
}
