// Stand-in for the Nokia UI API's FullCanvas, which the phone provides: a Canvas that always
// takes the whole screen. No registry serves the Nokia UI API.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws IllegalStateException from addCommand; this stub does not, so commands
 * can be added here.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
