/*
 * Drives the MIDlet under MicroEmulator's headless runner from the test thread. start launches it
 * once and keeps the MIDlet and its engine in static fields that every helper uses. The game loop
 * runs on its own thread, so the helpers act through key events on the canvas or writes to engine
 * fields, then poll with waitFor until the game reaches a state. screen collects the drawn text by
 * painting into an off-screen image, and saveGame and savedRecord write and read the file record
 * store directly.
 */
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.RecordStoreImpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * Runs GMidlet in MicroEmulator's headless runner and plays it as a player does: key codes of
 * the default device, waits on the game's own state, and the text the game draws.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_3 = 51;
    static GameEngine game;
    static GMidlet midlet;

    /** With a home folder, the record stores live in files there, as on a phone that keeps them. */
    static GameEngine start(File home) {
        String rms = "memory";
        if (home != null) {
            // The file record store keeps its files under user.home, so this puts them where
            // gameStore looks.
            System.setProperty("user.home", home.getPath());
            rms = "file";
        }
        // The system class loader gives the game and the tests the same classes, so the cast below
        // works and engine fields can be read and set directly.
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "GMidlet"});
        midlet = (GMidlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.engine;
        return game;
    }

    /** Waits out the logo and opens the title menu at its first entry. */
    static void titleMenu() throws Exception {
        // Another screen, such as the score board, may be current, so the canvas is put back
        // first.
        if (shown() != game.gameCanvas) {
            Display.getDisplay(midlet).setCurrent(game.gameCanvas);
            waitFor("the game canvas", () -> shown() == game.gameCanvas);
            frames(2);
        }
        // During a round the briefing is closed first, and then the pause menu leads back to the
        // title.
        if (game.screenState == 1) {
            if (game.showingIntro) {
                press(FIRE);
            }
            leaveRound();
        }
        waitFor("the title", () -> game.screenState == 0);
        if (!game.started) {
            press(FIRE);
        }
        // Only DOWN is used, which relies on the menu wrapping from its last entry to 0.
        while (game.menuIndex != 0) {
            press(DOWN);
        }
    }

    static void choose(int entry) throws Exception {
        titleMenu();
        while (game.menuIndex != entry) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the title menu: 开始, then the briefing closed. */
    static void newGame() throws Exception {
        choose(0);
        waitFor("the briefing", () -> game.screenState == 1 && game.showingIntro);
        press(FIRE);
        assertFalse(game.showingIntro);
    }

    /** Kills the round's target: every kill took a shot that hit. */
    static void win() {
        // Setting shots and hits equal to the target gives full accuracy, and kills at the target
        // let the loop declare the victory waited for below.
        game.totalShots = game.targetKills;
        game.hitCount = game.targetKills;
        game.kills = game.targetKills;
        waitFor("the victory", () -> game.victory);
    }

    /** The pause menu's 返回, back to the title. */
    static void leaveRound() {
        // LEFT_SOFT opens the pause menu if it is closed; entry 3 is the one that returns.
        if (!game.pauseMenuOpen) {
            press(LEFT_SOFT);
        }
        while (game.pauseMenuIndex != 3) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the title", () -> game.screenState == 0);
    }

    /** A living enemy that is not dying, in an open cell of the map, where a shot can reach it. */
    static Enemy target() {
        Enemy[] found = new Enemy[1];
        waitFor("an enemy in the open", () -> {
            // toArray copies the list in one call, since the game thread changes enemyList while
            // this runs.
            Object[] enemies = game.enemyList.toArray();
            for (int i = 0; i < enemies.length; i++) {
                Enemy enemy = (Enemy) enemies[i];
                // The body point, 6 pixels above the position, is the point kill fires at.
                if (enemy.alive && enemy.state == 2 && open(enemy.posX, enemy.posY - 6)) {
                    found[0] = enemy;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static boolean open(int x, int y) {
        // A point is open only where both cover layers are empty; passing 30000 as the outside
        // value makes points off the map count as closed.
        return GameEngine.tileMap.getTile(y / game.tileHeight, x / game.tileWidth, 1, 30000) == 255
                && GameEngine.tileMap.getTile(y / game.tileHeight, x / game.tileWidth, 2, 30000) == 255;
    }

    /** Puts the aim on the point and fires once. */
    static void fireAt(int x, int y) {
        // The player's position is the aim, so this points the next shot.
        game.player.posX = x;
        game.player.posY = y;
        game.player.targetY = y;
        press(FIRE);
        waitFor("the shot to end", () -> game.player.state == 0);
    }

    /** Shoots the enemy's body until it has fallen and is taken off as a kill. */
    static void kill(Enemy enemy) {
        waitFor("the enemy to fall", () -> {
            if (enemy.health >= 0) {
                fireAt(enemy.posX, enemy.posY - 6);
                // An empty magazine on the weapon in hand is reloaded with key 3 before the next
                // try.
                if (game.player.counts[game.player.weapon][0] <= 0) {
                    press(KEY_3);
                }
            }
            return enemy.health < 0;
        });
        // Falling and being taken off the list are separate steps, so both are waited for.
        waitFor("the kill", () -> !game.enemyList.contains(enemy));
    }

    /** Holds the key for two frames, long enough for the loop to see it pressed and held. */
    static void press(int code) {
        game.gameCanvas.keyPressed(code);
        frames(2);
        game.gameCanvas.keyReleased(code);
    }

    static void frames(int count) {
        // The game loop steps frameCounter, so this waits for that many loop passes from now.
        int end = game.frameCounter + count;
        waitFor("frame " + end, () -> game.frameCounter >= end);
    }

    static void waitFor(String what, BooleanSupplier done) {
        // A 30-second limit fails the test instead of hanging it; the condition is polled every 5
        // ms.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Paints the game canvas until its text holds every part, and returns that text. */
    static String screenWith(String... parts) {
        String[] text = new String[1];
        waitFor("a screen with " + String.join(", ", parts), () -> {
            text[0] = screen();
            for (String part : parts) {
                if (!text[0].contains(part)) {
                    return false;
                }
            }
            return true;
        });
        return text[0];
    }

    static String screen() {
        StringBuffer text = new StringBuffer();
        // Paints one frame into a fresh screen-sized image through emulator graphics that log each
        // drawString as one line, in drawing order.
        J2SEMutableImage image = new J2SEMutableImage(GameEngine.screenWidth, GameEngine.screenHeight);
        Graphics2D target = (Graphics2D) image.getImage().getGraphics();
        target.setClip(0, 0, image.getWidth(), image.getHeight());
        game.gameCanvas.paint(new J2SEDisplayGraphics(target, image) {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
                super.drawString(string, x, y, anchor);
            }
        });
        return text.toString();
    }

    static Displayable shown() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Picks the screen's first command, as its soft key does. */
    static void command(Displayable screen) throws Exception {
        // The commands are fetched by reflection, and the first is dispatched through the
        // emulator's display access, the path a soft key press takes.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command first = (Command) ((Vector) commands.invoke(screen)).elementAt(0);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(first, screen);
    }

    /** The phone's store GameDB, in the file layout of MicroEmulator's file record stores. */
    static File gameStore(File home) {
        return new File(home, ".microemulator/suite-null/GameDB.rs");
    }

    static void saveGame(File home, byte[] record) throws Exception {
        gameStore(home).getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(gameStore(home)));
        // The values written before the record's length and bytes form the store header that
        // MicroEmulator's file store reads; savedRecord reads the record back as id 1.
        out.writeUTF("GameDB");
        out.writeInt(1);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(2);
        out.writeInt(1);
        out.writeInt(record.length);
        out.write(record);
        out.close();
    }

    static byte[] savedRecord(File home) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(gameStore(home)));
        RecordStoreImpl store = new RecordStoreImpl(null, in);
        in.close();
        // The parsed store is marked open before getRecord is called on it.
        store.setOpen(true);
        return store.getRecord(1);
    }
}
