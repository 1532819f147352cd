/*
 * Starts the game from a saved record and checks both ways into play from the title: Continue, and
 * the extra entry at menu index -1 that the record unlocks. Both tests share the static game, and
 * name order runs Continue first, so the second test calls titleMenu again after the first has
 * left its round.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** A phone that saved the game at the endless round, with the music off. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedGameTest {
    static GameEngine game;

    @BeforeClass
    public static void launch() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        // The bytes follow the order the quit test reads back: level 8, sound off as 0, endless on
        // as 1.
        Phone.saveGame(home, new byte[]{8, 0, 1});
        game = Phone.start(home);
        Phone.titleMenu();
    }

    static void playsWithTheWeaponShown() {
        Phone.waitFor("the briefing", () -> game.screenState == 1 && game.showingIntro);
        assertEquals(8, game.currentLevel);
        Phone.press(Phone.FIRE);
        assertEquals(0, game.player.weapon);
        assertNotNull("the weapon's image", ImageLoader.images.elementAt(3));
        int time = game.elapsedTime;
        Phone.frames(3);
        assertTrue("the round runs", game.elapsedTime > time);
        Phone.leaveRound();
    }

    @Test
    public void aContinuePlaysTheSavedLevel() throws Exception {
        assertFalse(game.soundEnabled);
        // In the Sound stub, state 1 means stopped, so with the sound off the music was never
        // played.
        assertEquals(1, game.sound.getState());
        Phone.choose(1);
        playsWithTheWeaponShown();
    }

    // The title's entry -1, unlocked by the saved record
    @Test
    public void bSuperModeEntersTheEndlessRound() throws Exception {
        Phone.titleMenu();
        // The first UP lands on -1, the entry the saved endless flag unlocks; the next UP wraps to
        // 7, and DOWN comes back to -1.
        Phone.press(Phone.UP);
        assertEquals(-1, game.menuIndex);
        Phone.press(Phone.UP);
        assertEquals(7, game.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(-1, game.menuIndex);
        Phone.press(Phone.FIRE);
        playsWithTheWeaponShown();
    }
}
