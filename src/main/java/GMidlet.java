/*
 * Starts the game: on the first startApp the MIDlet builds one GameEngine that holds a reference
 * back to it, sets it running and hands it to a new thread, which runs the game from then on.
 */
import javax.microedition.midlet.MIDlet;

public final class GMidlet extends MIDlet {
    GameEngine engine;

    /**
     * The phone may call startApp again after pauseApp; the one engine and its thread are kept.
     */
    protected void startApp() {
        if (this.engine == null) {
            this.engine = new GameEngine(this);
            this.engine.running = true;
            new java.lang.Thread(this.engine).start();
        }
    }

    protected void pauseApp() {
    }

    /**
     * The game loop itself saves the record and calls notifyDestroyed when it ends.
     */
    protected void destroyApp(boolean unconditional) {
    }
}
