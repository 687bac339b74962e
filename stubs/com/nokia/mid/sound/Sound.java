/*
 * Stand-in for the Nokia UI API's tone player (a device that no registry serves). It takes the
 * tone data and plays nothing: there is no sound here.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
