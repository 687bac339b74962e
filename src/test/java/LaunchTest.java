import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: launch, title, FIRE, main menu; and no canvas once the trial's launches are used up. */
public class LaunchTest extends FarmGame {
    @Test
    public void launchShowsTitleThenMainMenuAndExpiredTrialShowsNothing() throws Exception {
        launch();
        Display display = Display.getDisplay(midlet);
        assertSame(c, display.getCurrent());
        press(fire());
        until("main menu", () -> c.gameMode == 20);

        // Each later launch (a new VM: the flag starts false) counts; once they are used up,
        // startApp returns before the canvas is shown.
        Field started = cbFarm.class.getDeclaredField("isMasTrialStarted");
        started.setAccessible(true);
        Form other = new Form("");
        int launches = 1;
        do {
            display.setCurrent(other);
            until("the other screen", () -> display.getCurrent() == other);
            started.set(null, false);
            MIDletBridge.getMIDletAccess(midlet).startApp();
            launches++;
            assertTrue(launches < 100);
        } while ((Boolean) started.get(null));
        assertTrue(launches > 2);
        Thread.sleep(500);
        assertSame(other, display.getCurrent());
    }
}
