// Stand-in for the Nokia UI API's Sound, which the phone provides. It keeps the state the game
// reads (0 playing, 1 stopped) and plays no audio. No registry serves the Nokia UI API.
package com.nokia.mid.sound;

public class Sound {
    private int state = 1;

    public Sound(byte[] data, int type) {
    }

    /**
     * The loop count is ignored, and the state stays 0 until stop is called. Nokia's Sound goes
     * back to stopped by itself once its loops have played.
     */
    public void play(int loop) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
