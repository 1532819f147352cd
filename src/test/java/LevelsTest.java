/*
 * Plays through every level into the endless round and checks the map reader against one level
 * file. The tests share one emulated game started in launch; each walks to its starting screen
 * through Phone and leaves the round at the end, so the next finds the game at the title. For each
 * level, the game's target, weapon, map orientation, spawn list and camera limits are compared
 * with values fixed here.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class LevelsTest {
    static GameEngine game;

    @BeforeClass
    public static void launch() throws Exception {
        game = Phone.start(null);
    }

    /**
     * Samples the top-left pixel of each cell, so each spawn cell of the loaded map counts once
     * and the total can be matched against the game's spawnPoints.
     */
    static int spawnCells() {
        int cells = 0;
        for (int x = 0; x < GameEngine.mapWidth; x += game.tileWidth) {
            for (int y = 0; y < GameEngine.mapHeight; y += game.tileHeight) {
                cells += GameEngine.tileMap.isSpawn(x, y, 0) ? 1 : 0;
            }
        }
        return cells;
    }

    // The camera follows the aim to both ends of the map.
    @Test
    public void levelsFollowInTurnIntoTheEndlessRound() throws Exception {
        int[] targets = {5, 12, 14, 16, 16, 18, 20, 25, 100};
        int[] weapons = {2, 2, 1, 1, 2, 0, 1, 2, 0};
        Phone.newGame();
        for (int level = 0; level <= 8; level++) {
            assertEquals(level, game.currentLevel);
            assertEquals(targets[level], game.targetKills);
            assertEquals(weapons[level], game.player.weapon);
            assertEquals(level == 5, game.verticalMap);
            assertTrue(GameEngine.mapWidth > GameEngine.screenWidth);
            assertEquals("only this map's spawn cells", spawnCells(), game.spawnPoints.size());
            Phone.waitFor("enemies", () -> game.enemyList.size() == 4);
            // The camera stops this far short of the map's last pixel: half the view on the
            // vertical map, the whole view elsewhere.
            int view = game.verticalMap ? game.viewWidth / 2 : game.viewWidth;
            game.player.posX = GameEngine.mapWidth - 1;
            // Two frames let the loop move the camera after the aim jumps.
            Phone.frames(2);
            assertEquals(GameEngine.mapWidth - 1 - view, game.cameraX);
            game.player.posX = 0;
            Phone.frames(2);
            assertEquals(0, game.cameraX);
            if (level == 8) {
                break;
            }
            // A win takes three presses to move on: past the victory screen, past the score screen
            // and past the next level's briefing.
            Phone.win();
            Phone.press(Phone.FIRE);
            Phone.press(Phone.FIRE);
            Phone.press(Phone.FIRE);
        }
        assertTrue(game.endlessMode);
        assertEquals(7992, game.timeLimit);
        assertNotNull("the weapon's image", ImageLoader.images.elementAt(3));
        int time = game.elapsedTime;
        Phone.frames(3);
        assertTrue("the round runs", game.elapsedTime > time);
        Phone.leaveRound();
        Phone.titleMenu();
        Phone.press(Phone.UP);
        // Once the endless round has been reached, UP from entry 0 goes to index -1 instead of
        // wrapping to 7, and the next line waits for that entry's text.
        assertEquals(-1, game.menuIndex);
        Phone.screenWith("\u8d85\u7ea7\u6a21\u5f0f");
        Phone.press(Phone.DOWN);
    }

    @Test
    public void theSecondKindDropsPickupsFromLevelTwoThatAShotTakes() throws Exception {
        Phone.newGame();
        // Winning from level 1 makes the next round level 2, the first level at which this test
        // expects pickups.
        game.currentLevel = 1;
        Phone.win();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, game.currentLevel);
        Enemy enemy = Phone.target();
        enemy.variant = 1;
        Phone.kill(enemy);
        Phone.waitFor("a pickup", () -> !game.pickupList.isEmpty());
        Enemy pickup = (Enemy) game.pickupList.elementAt(0);
        assertTrue(pickup.kind >= 1 && pickup.kind <= 7);
        Phone.fireAt(pickup.posX + 5, pickup.posY + 5);
        assertFalse(pickup.alive);
        assertTrue("taken before it expired", pickup.health > 0);
        Phone.leaveRound();
    }

    @Test
    public void aMapReadsItsCellsExtentsAndSpawnCells() throws Exception {
        Phone.titleMenu();
        TileMap map = new TileMap((byte) 0);
        map.load("/map01.m10", 4, 3, 0);
        assertEquals(22 * 16, map.getPixelWidth(0));
        assertTrue(map.getPixelHeight(0) >= 24 + GameEngine.screenHeight);
        assertEquals(16, map.getTileWidth(0));
        // No cell can return 30000, so using it as the outside value tells a cell's content apart
        // from a point off the map.
        assertNotEquals(255, map.getTile(15, 21, 0, 30000));
        assertEquals(255, map.getTile(0, 0, 2, 30000));
        assertNotEquals(255, map.getTile(7, 12, 2, 30000));
        assertEquals(30000, map.getTile(16, 0, 0, 30000));
        assertEquals(30000, map.getTile(0, -1, 0, 30000));
        // A point deep inside row 5, column 1 and the corner of the cell below it check the
        // pixel-to-cell division.
        assertTrue(map.isSpawn(1 * 16 + 3, 5 * 16 + 15, 0));
        assertFalse(map.isSpawn(1 * 16, 6 * 16, 0));
    }
}
