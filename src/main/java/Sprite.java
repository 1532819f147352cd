/*
 * Loads one animation and plays copies of it. The constructor reads the frame and action tables,
 * create hands out copies that share them, play and update move a copy through its action's steps,
 * and paint draws the current step's frame from ImageLoader.images. Each copy keeps its own action
 * and step, so many enemies can share one load yet animate apart.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite from a .sfb file. ImageLoader.loadSprite reads the head of the file (a
 * 9-byte header, the origin, the bounding box and the image table); the constructor reads the
 * rest, shorts little-endian as ImageLoader.readShort reads them:
 * short frame count, then per frame a byte (its image's entry in the image table) and the
 * shorts srcX, srcY, width, height (the rectangle cut from that image), x, y (where that
 * rectangle sits in sprite space); then short action count, then per action a short step count
 * and one byte per step, the frame shown. paint puts the sprite-space origin on the given point.
 */
public final class Sprite {
    private byte[][] imageTable;
    private short[][] frames;
    private byte[][] actions;
    private int originX;
    private int originY;
    private int action = 0;
    private int step = 0;
    // true once the current action has passed its last step
    public boolean finished = false;

    public Sprite(byte[][] imageTable, InputStream is, short originX, short originY, short bbX, short bbY) throws java.io.IOException {
        this.imageTable = imageTable;
        this.originX = originX;
        this.originY = originY;
        // Each row holds seven shorts: slot 0 is the image-table byte, unsigned as is.read returns
        // it, and then come the six shorts in file order, which paint takes by index.
        frames = new short[ImageLoader.readShort(is)][7];
        for (int i = 0; i < frames.length; i++) {
            frames[i][0] = (short) is.read();
            for (int j = 1; j < 7; j++) {
                frames[i][j] = ImageLoader.readShort(is);
            }
        }
        actions = new byte[ImageLoader.readShort(is)][];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = new byte[ImageLoader.readShort(is)];
            for (int j = 0; j < actions[i].length; j++) {
                actions[i][j] = (byte) is.read();
            }
        }
    }

    private Sprite(Sprite loaded) {
        imageTable = loaded.imageTable;
        frames = loaded.frames;
        actions = loaded.actions;
        originX = loaded.originX;
        originY = loaded.originY;
    }

    /**
     * A copy that shares the loaded frames and actions and keeps its own action and step.
     */
    public Sprite create() {
        return new Sprite(this);
    }

    /**
     * Starts the action at its first step, unless it is the one already running.
     */
    public void play(int newAction) {
        if (newAction != action) {
            action = newAction;
            step = 0;
            finished = false;
        }
    }

    /**
     * Passing the last step wraps to step 0 and sets finished, so the action loops on while
     * finished stays set until play switches action; a 6-step action sets it on the sixth call.
     */
    public void update() {
        step++;
        if (step >= actions[action].length) {
            step = 0;
            finished = true;
        }
    }

    public void paint(int x, int y, Graphics g) {
        short[] frame = frames[actions[action][step]];
        // Column 1 of the frame's image-table entry is its index in ImageLoader.images.
        Image image = (Image) ImageLoader.images.elementAt(imageTable[frame[0]][1]);
        // Shifts by the origin so the sprite-space origin lands on (x, y): with origin (10, 20),
        // the frame placed at (2, 3) and x = 50, y = 60, the cut is drawn at (42, 43).
        GameEngine.drawSprite(image, g, x - originX + frame[5], y - originY + frame[6], frame[1], frame[2], frame[3], frame[4]);
    }

    /**
     * Paints, then steps: a created copy is in no list that ImageLoader.updateSprites walks.
     */
    public void render(int x, int y, Graphics g) {
        paint(x, y, g);
        update();
    }
}
