/*
 * Plays whole rounds on one shared emulated game started in launch, covering shooting, winning,
 * losing, scoring, the board, the pause menu, ammunition, pickups and sprite actions. Each test
 * starts at the title through Phone and ends at the title, so the next test finds the game in a
 * known place. Many tests steer the game by writing engine or enemy fields, such as startTime,
 * score, state or ammunition counts, and then wait for the loop to react; others call the hit
 * methods directly while the pause menu holds the round still.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {
    static GameEngine game;

    @BeforeClass
    public static void launch() throws Exception {
        game = Phone.start(null);
    }

    @Test
    public void newGameBriefsThenEnemiesWalkInAndFallToTheAim() throws Exception {
        Phone.choose(0);
        Phone.waitFor("the briefing", () -> game.screenState == 1 && game.showingIntro);
        assertEquals(0, game.currentLevel);
        // The briefing's first line ends with the level's kill target, 5 for level 0.
        assertTrue(Phone.screen().startsWith("\u4efb\u52a1\uff1a\u51fb\u5012" + "5"));
        Phone.press(Phone.FIRE);
        assertFalse(game.showingIntro);
        Phone.waitFor("four enemies", () -> game.enemyList.size() == 4);
        Enemy enemy = Phone.target();
        boolean atSpawnCell = false;
        // The enemy's target position must be one of the spawn points the map marks.
        for (int i = 0; i < game.spawnPoints.size(); i++) {
            int[] point = (int[]) game.spawnPoints.elementAt(i);
            atSpawnCell |= point[0] == enemy.targetX && point[1] == enemy.targetY;
        }
        assertTrue(atSpawnCell);
        int x = game.player.posX;
        Phone.press(Phone.RIGHT);
        assertTrue(game.player.posX > x);
        Phone.kill(enemy);
        assertFalse(game.enemyList.contains(enemy));
        assertTrue(game.kills >= 1);
        // Open at the aim on map01; the cover on layer 1 starts 20 px above it, where the recoil goes.
        Enemy underCover = Phone.target();
        // Each try sets the timer to 0 and the state to 7 and moves the enemy to (70, 105) before
        // firing at (70, 100); waitFor repeats the try until one shot brings health below 0.
        Phone.waitFor("a fall just under the cover", () -> {
            underCover.timer = 0;
            underCover.state = 7;
            underCover.posX = 70;
            underCover.posY = 105;
            Phone.frames(2);
            Phone.fireAt(70, 100);
            return underCover.health < 0;
        });
        Enemy crouching = Phone.target();
        int score = game.score;
        Phone.waitFor("a head shot", () -> {
            crouching.timer = 0;
            crouching.state = 7;
            // Fires 14 pixels above the position, at the head in state 7; a head hit adds score,
            // which the assertion below checks.
            Phone.fireAt(crouching.posX, crouching.posY - 14);
            return crouching.health < 0;
        });
        assertTrue("a crouching enemy's head is lower", game.score > score);
        int shots = game.totalShots;
        // Every shot so far used weapon 2, and each took 3 rounds from its magazine of 30.
        assertEquals("three rounds a shot", 30 - 3 * shots, game.player.counts[2][0]);
        // Reloading fills the magazine to 30 and takes exactly the used rounds from the reserve of
        // 120.
        Phone.press(Phone.KEY_3);
        assertEquals(30, game.player.counts[2][0]);
        assertEquals(120 - 3 * shots, game.player.counts[2][1]);
        Phone.screenWith("\u88c5\u5f39\u4e2d....");
        Phone.leaveRound();
    }

    @Test
    public void winningShowsTheScoreThenStartsTheNextLevel() throws Exception {
        Phone.newGame();
        Phone.win();
        Phone.screenWith("\u6e38\u620f\u80dc\u5229\uff01");
        // FIRE on the victory screen ends the round and opens the score screen, which draws both
        // labels checked next.
        Phone.press(Phone.FIRE);
        assertTrue(game.roundOver);
        assertTrue(game.score > 0);
        Phone.screenWith("\u603b\u5206:", "\u8bc4\u4ef7:");
        Phone.press(Phone.FIRE);
        // The next level starts with kills reset and its own target, 12 for level 1.
        assertEquals(1, game.currentLevel);
        assertTrue(game.showingIntro);
        assertEquals(0, game.kills);
        assertEquals(12, game.targetKills);
        Phone.press(Phone.FIRE);
        Phone.leaveRound();
    }

    @Test
    public void losingShowsTheScoreThenTheTitleAndTheBoardTakesTheWinningPoints() throws Exception {
        Phone.newGame();
        Phone.win();
        Phone.press(Phone.FIRE);
        // bonusPoints, set when the score screen opens, carries into the next round, and the board
        // shows it after the later loss.
        int points = game.bonusPoints;
        assertTrue(points > 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // Moving startTime back past timeLimit makes the elapsed time exceed the limit, which ends
        // the round in defeat.
        game.startTime = game.elapsedTime - game.timeLimit - 1;
        Phone.waitFor("the defeat", () -> game.defeat);
        Phone.screenWith("\u6e38\u620f\u5931\u8d25\uff01");
        Phone.press(Phone.FIRE);
        Phone.screenWith("\u603b\u5206:");
        // After the loss the title returns and the board opens by itself, with this game's points
        // first.
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
        Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
        Form board = (Form) Phone.shown();
        assertEquals("1. " + points + "\n", ((StringItem) board.get(0)).getText());
        Phone.command(board);
        Phone.waitFor("the title", () -> Phone.shown() == game.gameCanvas);
        // Opening the board from the menu shows the same entry, so the points were stored and not
        // only shown.
        Phone.choose(3);
        Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
        board = (Form) Phone.shown();
        assertEquals("1. " + points + "\n", ((StringItem) board.get(0)).getText());
        int entries = board.size();
        // A second game that wins no round sends nothing to the board.
        Phone.newGame();
        game.startTime = game.elapsedTime - game.timeLimit - 1;
        Phone.waitFor("the defeat", () -> game.defeat);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
        Phone.choose(3);
        Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
        assertEquals(entries, ((Form) Phone.shown()).size());
    }

    @Test
    public void pauseMenuResumesHelpsSetsAndReturns() throws Exception {
        Phone.newGame();
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.pauseMenuOpen);
        Phone.screenWith("\u7ee7\u7eed\u6e38\u620f", "\u8fd4           \u56de");
        int time = game.elapsedTime;
        Phone.frames(3);
        assertEquals("the clock stops", time, game.elapsedTime);
        Phone.press(Phone.FIRE);
        assertFalse(game.pauseMenuOpen);
        Phone.press(Phone.LEFT_SOFT);
        // Entry 1 of the pause menu is help, screenState 2; the level's images are dropped while
        // help shows and loaded again on return.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, game.screenState);
        assertNull(ImageLoader.images.elementAt(0));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.screenState);
        assertNotNull("the level's images are back", ImageLoader.images.elementAt(0));
        assertTrue(game.pauseMenuOpen);
        // Entry 2 is settings, screenState 5, and FIRE there goes back to the round with the pause
        // menu still open; RIGHT_SOFT then resumes play.
        Phone.press(Phone.DOWN);
        assertEquals(2, game.pauseMenuIndex);
        Phone.press(Phone.FIRE);
        assertEquals(5, game.screenState);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.screenState);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.pauseMenuOpen);
        Phone.leaveRound();
        assertEquals(0, game.enemyList.size());
    }

    @Test
    public void aCallDuringPlayPausesTheRoundAndTheMusicComesBack() throws Exception {
        Phone.newGame();
        Phone.waitFor("the music", () -> game.sound.getState() == 0);
        Display display = Display.getDisplay(Phone.midlet);
        // Showing another screen over the canvas, as an incoming call does, opens the pause menu;
        // when the canvas comes back the menu stays open and the sound state returns to 0.
        display.setCurrent(new Form("call"));
        Phone.waitFor("the pause menu", () -> game.pauseMenuOpen);
        display.setCurrent(game.gameCanvas);
        Phone.waitFor("the game", () -> Phone.shown() == game.gameCanvas);
        Phone.frames(2);
        assertTrue(game.pauseMenuOpen);
        assertEquals(0, game.sound.getState());
        Phone.leaveRound();
    }

    @Test
    public void reloadTakesOnlyTheMissingRoundsAndAShortReserveWhole() throws Exception {
        Phone.newGame();
        game.player.counts[2][0] = 30;
        game.player.counts[2][1] = 7;
        Phone.press(Phone.KEY_3);
        assertEquals("a full magazine is not reloaded", 0, game.reloadTimer);
        // With 12 in the magazine and 7 in reserve, 18 rounds are missing, so the whole reserve
        // goes in, giving 19 and 0; later, with 40 in reserve, the 11 missing rounds leave 29.
        game.player.counts[2][0] = 12;
        Phone.press(Phone.KEY_3);
        assertEquals(19, game.player.counts[2][0]);
        assertEquals(0, game.player.counts[2][1]);
        game.player.counts[2][1] = 40;
        // The player is out of state 0 while a reload runs, so the second reload waits for the
        // first to end.
        Phone.waitFor("the reload to end", () -> game.player.state == 0);
        Phone.press(Phone.KEY_3);
        assertEquals(30, game.player.counts[2][0]);
        assertEquals(29, game.player.counts[2][1]);
        Phone.leaveRound();
    }

    @Test
    public void aWinAddsTheTimeBonusAndAccuracyAndTheRankFollowsTheScore() throws Exception {
        Phone.newGame();
        Phone.win();
        // With 400 elapsed, 30 hits in 40 shots and score 5, the win adds 280 / 9 = 31 as time
        // bonus and 75 for the 75 percent accuracy, giving 111; bonusPoints grows by that total.
        game.startTime = game.elapsedTime - 400;
        game.totalShots = 40;
        game.hitCount = 30;
        game.score = 5;
        int points = game.bonusPoints;
        Phone.press(Phone.FIRE);
        assertEquals(5 + 280 / 9 + 75, game.score);
        assertEquals(points + game.score, game.bonusPoints);
        // The score screen redraws from score, so setting it alone changes the rank drawn: 49
        // shows rankNames[0], 50 rankNames[1], and so on up to 170 for rankNames[4].
        int[] scores = {49, 50, 100, 140, 170};
        for (int rank = 0; rank < scores.length; rank++) {
            game.score = scores[rank];
            Phone.screenWith(GameEngine.rankNames[rank]);
        }
        game.score = 0;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.leaveRound();
    }

    @Test
    public void noHealthOrNoAmmoLosesAndALossScoresOnlyAccuracy() throws Exception {
        for (int cause = 0; cause < 2; cause++) {
            Phone.newGame();
            if (cause == 0) {
                game.player.health = 0;
            } else {
                game.player.counts[2][0] = 0;
                game.player.counts[2][1] = 0;
            }
            Phone.waitFor("the defeat", () -> game.defeat);
            // A loss scores accuracy only: 1 hit in 4 shots gives 25, and bonusPoints stays as it
            // was.
            game.totalShots = 4;
            game.hitCount = 1;
            int points = game.bonusPoints;
            Phone.press(Phone.FIRE);
            assertEquals(game.score, 25);
            assertEquals(points, game.bonusPoints);
            Phone.press(Phone.FIRE);
            assertEquals(0, game.screenState);
            // The board opens only when earlier wins left points to show.
            if (game.bonusPoints > 0) {
                Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
                Phone.command(Phone.shown());
                Phone.waitFor("the title", () -> Phone.shown() == game.gameCanvas);
            }
        }
    }

    @Test
    public void weaponsDealTheirDamageAndAHeadHitFellsAtOnce() throws Exception {
        Phone.newGame();
        // The pause menu holds the round still while the test calls the hit methods itself.
        Phone.press(Phone.LEFT_SOFT);
        // From a fresh enemy's 100, weapon 0 takes 30 and weapon 2 takes 51; weapon 1 varies,
        // taking between 12 and 101.
        int[] damage = {30, -1, 51};
        for (int weapon = 0; weapon < 3; weapon++) {
            game.player.weapon = weapon;
            Enemy enemy = new Enemy(0);
            enemy.onAttacked();
            if (weapon == 1) {
                assertTrue(enemy.health <= 100 - 12 && enemy.health >= 100 - 101);
            } else {
                assertEquals(100 - damage[weapon], enemy.health);
            }
        }
        game.player.weapon = 2;
        Enemy enemy = new Enemy(0);
        game.score = 0;
        // A head hit drops health below 0 at once and adds 5 to the score, or 10 while
        // bonusScoring is set, so 5 becomes 15.
        enemy.onHeadbeat();
        assertTrue(enemy.health < 0);
        assertEquals(5, game.score);
        game.bonusScoring = true;
        enemy.onHeadbeat();
        assertEquals(15, game.score);
        game.bonusScoring = false;
        Phone.leaveRound();
    }

    @Test
    public void pickupsTakeEffectWhenShot() throws Exception {
        Phone.newGame();
        Phone.waitFor("four enemies", () -> game.enemyList.size() == 4);
        Phone.press(Phone.LEFT_SOFT);
        Player player = game.player;
        // Kind 1 raises health, capped at 10, so 7 ends at 10.
        player.health = 7;
        new Enemy(1, 0, 0).onAttacked();
        assertEquals("health is capped", 10, player.health);
        player.counts = new int[4][2];
        // Kind 2 fills the weapon in hand to its limits; kinds 5 to 7 fill weapons 1 to 3, which
        // leaves weapon 0 empty.
        new Enemy(2, 0, 0).onAttacked();
        assertArrayEquals("the weapon in hand", player.limits[2], player.counts[2]);
        for (int kind = 5; kind <= 7; kind++) {
            new Enemy(kind, 0, 0).onAttacked();
            assertArrayEquals(player.limits[kind - 4], player.counts[kind - 4]);
        }
        assertArrayEquals(new int[2], player.counts[0]);
        // Kind 3 sets the hit flash and stuns the player, and elapsedTime stays still while the
        // flash runs.
        new Enemy(3, 0, 0).onAttacked();
        assertTrue(game.hitFlash && player.stunned);
        // Kind 4 removes itself and brings every listed enemy below 0 health, leaving 10 entries
        // in the effect list.
        Enemy bomb = new Enemy(4, 0, 0);
        bomb.onAttacked();
        assertFalse(bomb.alive);
        for (int i = 0; i < game.enemyList.size(); i++) {
            assertTrue(((Enemy) game.enemyList.elementAt(i)).health < 0);
        }
        assertEquals(10, game.effectList.size());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.pauseMenuOpen);
        int time = game.elapsedTime;
        Phone.frames(3);
        assertEquals("the flash stops the clock", time, game.elapsedTime);
        Phone.leaveRound();
    }

    @Test
    public void anActionFinishesWithoutRestartingAndACopyStepsOnItsOwn() throws Exception {
        Phone.titleMenu();
        Sprite loaded = ImageLoader.loadSprite("/diren.sfb");
        Sprite dying = loaded.create();
        Sprite copy = loaded.create();
        // Action 22 of the enemy sprite has 6 steps: the sixth update wraps and sets finished,
        // playing 22 again changes nothing, playing 16 clears it, and the copy stays apart
        // throughout.
        dying.play(22);
        copy.play(22);
        for (int step = 1; step < 6; step++) {
            dying.update();
            assertFalse(dying.finished);
        }
        dying.update();
        assertTrue(dying.finished);
        dying.play(22);
        assertTrue("the running action is not restarted", dying.finished);
        assertFalse(copy.finished);
        dying.play(16);
        assertFalse(dying.finished);
    }
}
