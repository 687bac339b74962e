import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts cbFarm in MicroEmulator headless, with a fresh in-memory record store, so
 * that every test goes through startApp behind the trial check. Keys go through the emulator's
 * DisplayAccess.keyPressed; state that a test puts in place is set on the emulator's event thread,
 * between two frames. Each test class runs in a JVM of its own (see pom.xml).
 */
abstract class FarmGame {
    static cbFarm midlet;
    static FarmCanvas c;

    /** Starts the MIDlet and waits for the title screen (11). */
    static void launch() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "cbFarm" });
        midlet = (cbFarm) MIDletBridge.getCurrentMIDlet();
        c = midlet.canvas;
        until("title screen", () -> c.gameMode == 11);
    }

    /** Launches and opens the main menu (20) with FIRE. */
    static void toMainMenu() throws Exception {
        launch();
        press(fire());
        until("main menu", () -> c.gameMode == 20);
        frames(2);
    }

    /**
     * Launches, starts a new game from the main menu and skips the lessons with '*': a plain
     * game on day 1 of spring, year 1, whose first day opens with the free price forecast. Pages
     * through it to the home screen (40).
     */
    static void newPlainGame() throws Exception {
        toMainMenu();
        plainGameFromMenu();
    }

    static void plainGameFromMenu() throws Exception {
        keys("1");
        until("the intro dialogue", () -> c.gameMode == 49 && c.tMode == 0);
        keys("*");
        until("the first day's forecast", () -> c.gameMode == 49 && c.tMode == -1);
        toHome();
    }

    /** Presses FIRE until the home screen (40) shows. */
    static void toHome() throws Exception {
        for (int i = 0; i < 40 && c.gameMode != 40; i++) {
            press(fire());
        }
        until("home", () -> c.gameMode == 40);
    }

    /** Sleeps to the next day from home and waits for its event dialogue (49) or home (40). */
    static void sleep() throws Exception {
        keys("5");
        until("the next morning", () -> c.gameMode == 40 || c.gameMode == 49);
    }

    /** Moves the field cursor to a cell of the 8x6 grid with the joystick. */
    static void cursorTo(int cell) throws Exception {
        while (c.itemSel / 8 > cell / 8) press(up());
        while (c.itemSel / 8 < cell / 8) press(down());
        while (c.itemSel % 8 > cell % 8) press(left());
        while (c.itemSel % 8 < cell % 8) press(right());
    }

    static int fire() {
        return c.getKeyCode(Canvas.FIRE);
    }

    static int up() {
        return c.getKeyCode(Canvas.UP);
    }

    static int down() {
        return c.getKeyCode(Canvas.DOWN);
    }

    static int left() {
        return c.getKeyCode(Canvas.LEFT);
    }

    static int right() {
        return c.getKeyCode(Canvas.RIGHT);
    }

    /** Presses the phone keys '0'-'9', '*' and '#' of the string, one a frame. */
    static void keys(String s) throws Exception {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            press(ch == '*' ? Canvas.KEY_STAR : ch == '#' ? Canvas.KEY_POUND : Canvas.KEY_NUM0 + ch - '0');
        }
    }

    /** Presses each key code and lets the game run two frames after it. */
    static void press(int... codes) throws Exception {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            frames(2);
        }
    }

    /** Waits until the game loop has started n more frames. */
    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            long f = c.s_frame;
            long end = System.currentTimeMillis() + 5000;
            while (c.s_frame == f) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the game loop stopped in gameMode " + c.gameMode);
                }
                Thread.sleep(2);
            }
        }
    }

    /** Runs r on the emulator's event thread, between two paints, and waits for it. */
    static void set(Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            r.run();
            done.countDown();
        });
        done.await(5, TimeUnit.SECONDS);
        frames(2);
    }

    interface Check {
        boolean ok();
    }

    static void until(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (gameMode " + c.gameMode + ")");
            }
            Thread.sleep(10);
        }
    }
}
