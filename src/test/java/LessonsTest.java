import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the lessons, tMode 0 to 17 on field 0, with a failed task repeated. */
public class LessonsTest extends FarmGame {
    static void talkUntil(String what, Check check) throws Exception {
        for (int i = 0; i < 80 && !check.ok(); i++) {
            press(fire());
        }
        until(what, check);
    }

    /** Uses the tool or seed key on the first cell that the rule picks, count times. */
    interface Pick {
        boolean ok(int cell);
    }

    static void work(String tool, int count, Pick pick) throws Exception {
        for (int done = 0; done < count; done++) {
            int cell = 0;
            while (!pick.ok(c.farm[0][cell])) {
                cell++;
            }
            cursorTo(cell);
            keys(tool);
            press(fire());
            until("the tool", () -> c.gameMode == 60);
        }
    }

    @Test
    public void lessons() throws Exception {
        toMainMenu();
        keys("1");
        talkUntil("lesson 1", () -> c.gameMode == 60 && c.tMode == 2);
        // Clear one stump (axe, 3xx) and one stone (hammer, 2xx), one hit a level.
        work("2", 4, v -> v > 300 && v < 400);
        work("3", 4, v -> v > 200 && v < 300);
        talkUntil("lesson 2", () -> c.tMode == 4);

        // Sowing while the task is hoeing fails it; the lesson is told again and repeated.
        keys("6");
        press(fire());
        assertEquals(3, c.tMode);
        assertEquals(3, c.eMode);
        talkUntil("lesson 2 again", () -> c.tMode == 4);
        assertEquals(402, c.inveSeed[0]);
        work("1", 8, v -> v == 0);
        talkUntil("lesson 3", () -> c.tMode == 6);

        work("6", 4, v -> v == 4);
        work("7", 4, v -> v == 4);
        talkUntil("lesson 4", () -> c.tMode == 8);
        work("4", 8, v -> v >= 400 && v < 800);
        talkUntil("lesson 5", () -> c.tMode == 10);
        work("4", 8, v -> v >= 400 && v < 800);
        talkUntil("lesson 6", () -> c.tMode == 12);
        work("4", 8, v -> v >= 400 && v < 800);
        talkUntil("lesson 7", () -> c.tMode == 14);
        // Five crops are ripe now; the sickle brings them to the storehouse.
        work("5", 5, v -> v / 100 == 7);
        int stored = 0;
        for (short slot : c.stor) {
            stored += slot >= 500 ? 1 : 0;
        }
        assertEquals(5, stored);
        talkUntil("the storehouse lesson", () -> c.gameMode == 50 && c.tMode == 16);
        keys("7");
        talkUntil("the closing tips", () -> c.gameMode == 49 && c.tMode == 17);
        talkUntil("a plain game", () -> c.tMode == -1 && c.gameMode == 40);
        assertEquals(0, c.timeD);
        assertEquals(1, c.farmNum);
    }
}
