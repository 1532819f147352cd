import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {
    static GameEngine game;

    @BeforeClass
    public static void launch() {
        game = Phone.start(null);
    }

    // J3
    @Test
    public void newGameBriefsThenEnemiesWalkInAndFallToTheAim() {
        Phone.choose(0);
        Phone.waitFor("the briefing", () -> game.screenState == 1 && game.showingIntro);
        assertEquals(0, game.currentLevel);
        assertTrue(Phone.screen().startsWith("\u4efb\u52a1\uff1a\u51fb\u5012" + "5"));
        Phone.press(Phone.FIRE);
        assertFalse(game.showingIntro);
        Phone.waitFor("four enemies", () -> game.enemyList.size() == 4);
        Enemy enemy = Phone.target();
        boolean atSpawnCell = false;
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
        int shots = game.totalShots;
        assertEquals("three rounds a shot", 30 - 3 * shots, game.player.counts[2][0]);
        Phone.press(Phone.KEY_3);
        assertEquals(30, game.player.counts[2][0]);
        assertEquals(120 - 3 * shots, game.player.counts[2][1]);
        Phone.screenWith("\u88c5\u5f39\u4e2d....");
        Phone.leaveRound();
    }

    // J4
    @Test
    public void winningShowsTheScoreThenStartsTheNextLevel() {
        Phone.newGame();
        Phone.win();
        Phone.screenWith("\u6e38\u620f\u80dc\u5229\uff01");
        Phone.press(Phone.FIRE);
        assertTrue(game.roundOver);
        assertTrue(game.score > 0);
        Phone.screenWith("\u603b\u5206:", "\u8bc4\u4ef7:");
        Phone.press(Phone.FIRE);
        assertEquals(1, game.currentLevel);
        assertTrue(game.showingIntro);
        assertEquals(0, game.kills);
        assertEquals(12, game.targetKills);
        Phone.press(Phone.FIRE);
        Phone.leaveRound();
    }

    // J5
    @Test
    public void losingShowsTheScoreThenTheTitleAndTheBoardTakesTheWinningPoints() throws Exception {
        Phone.newGame();
        Phone.win();
        Phone.press(Phone.FIRE);
        int points = game.bonusPoints;
        assertTrue(points > 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        game.startTime = game.elapsedTime - game.timeLimit - 1;
        Phone.waitFor("the defeat", () -> game.defeat);
        Phone.screenWith("\u6e38\u620f\u5931\u8d25\uff01");
        Phone.press(Phone.FIRE);
        Phone.screenWith("\u603b\u5206:");
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
        Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
        Form board = (Form) Phone.shown();
        assertEquals("1. " + points + "\n", ((StringItem) board.get(0)).getText());
        Phone.command(board);
        Phone.waitFor("the title", () -> Phone.shown() == game.gameCanvas);
    }
}
