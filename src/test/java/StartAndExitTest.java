/*
 * Starts the game in an empty temp folder and follows one run from launch to quit: the logo frames
 * and the blinking title, the default record that a first launch writes, and the record written on
 * quitting from the exit screen. The tests share one game and must run in name order, because each
 * one continues from the screen the previous one left.
 */
import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndExitTest {
    static File home;
    static GameEngine game;

    @BeforeClass
    public static void launch() throws Exception {
        home = Files.createTempDirectory("phone").toFile();
        game = Phone.start(home);
    }

    @Test
    public void aLaunchShowsTheLogoFramesThenTheBlinkingTitle() throws Exception {
        assertEquals(10, game.screenState);
        Phone.waitFor("the second logo frame", () -> game.logoFrame >= 10);
        assertEquals(10, game.screenState);
        // This press comes while screenState is still 10 (the logo), so it must not count as the
        // start press; started is checked to be false once the title shows.
        game.gameCanvas.keyPressed(Phone.FIRE);
        game.gameCanvas.keyReleased(Phone.FIRE);
        Phone.waitFor("the title", () -> game.screenState == 0);
        assertTrue(game.logoFrame > 30);
        Phone.frames(3);
        assertFalse("a key pressed during the logo is dropped", game.started);
        Phone.screenWith("\u6309\u4efb\u610f\u952e\u5f00\u59cb");
        Phone.waitFor("the prompt to blink off", () -> !Phone.screen().contains("\u6309\u4efb\u610f\u952e\u5f00\u59cb"));
        Phone.press(Phone.FIRE);
        assertTrue(game.started);
        assertEquals("\u5f00          \u59cb\n", Phone.screen());
    }

    @Test
    public void bFirstLaunchWritesTheDefaultRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("GameDB", false);
        // Record 1 of GameDB holds the level, the sound flag and the endless flag, which is why
        // {0, 1, 0} matches the three asserts below.
        assertArrayEquals(new byte[]{0, 1, 0}, store.getRecord(1));
        store.closeRecordStore();
        assertEquals(0, game.currentLevel);
        assertTrue(game.soundEnabled);
        assertFalse(game.endlessMode);
    }

    @Test
    public void cQuitSavesTheRecordAndEndsTheMidlet() throws Exception {
        Phone.choose(2);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.choose(7);
        // Choosing entry 7 opens the exit screen, state 11, whose text is checked before quitting.
        assertEquals(11, game.screenState);
        assertTrue(Phone.screenWith("\u9000\u51fa").contains("\u4e0b\u8f7d"));
        // These fields are set just before quitting so the saved record shows the values current
        // at exit, not the ones loaded at launch. The middle 0, where the default record had 1,
        // comes from the menu steps above.
        game.currentLevel = 4;
        game.endlessMode = true;
        // On the exit screen, the right soft key ends the game loop and then the MIDlet, and the
        // record is saved on the way out.
        game.gameCanvas.keyPressed(Phone.RIGHT_SOFT);
        Phone.waitFor("the loop to end", () -> !game.running);
        // The current MIDlet stops being this one only after the MIDlet has ended, so the record
        // can be read safely after this point.
        Phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertArrayEquals(new byte[]{4, 0, 1}, Phone.savedRecord(home));
    }
}
