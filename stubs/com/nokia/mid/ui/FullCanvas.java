/*
 * Stand-in for the Nokia UI API's full-screen canvas (a device API that no registry serves).
 * A plain MIDP 2.0 Canvas that puts itself in full-screen mode, so that the game's canvas gets
 * the whole screen of the phone it runs on.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
