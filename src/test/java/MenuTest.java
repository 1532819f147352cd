/*
 * Drives the title menu and each screen it opens, on one shared emulated game. Each test starts
 * from the title through Phone.choose or Phone.titleMenu, checks screenState and the text the
 * canvas draws, and ends back at screen 0 so the next test can start. The score board test first
 * writes records into the in-memory store, and the CS zone test reads two private static fields
 * through reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest {
    static GameEngine game;

    @BeforeClass
    public static void launch() throws Exception {
        game = Phone.start(null);
        // Reaching the title once here gets the logo out of the way before any test runs.
        Phone.titleMenu();
    }

    @Test
    public void upAndDownWalkTheEightEntries() throws Exception {
        Phone.titleMenu();
        Phone.press(Phone.UP);
        // UP from the first entry wraps to the last, 7, and DOWN from 7 wraps to 0.
        assertEquals(7, game.menuIndex);
        assertTrue(Phone.screen().contains("\u9000         \u51fa"));
        Phone.press(Phone.DOWN);
        assertEquals(0, game.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(1, game.menuIndex);
        assertEquals(0, game.screenState);
    }

    @Test
    public void settingsTurnTheMusicOffAndOn() throws Exception {
        // Entry 2 opens settings, screenState 5. RIGHT turns the music off and the sound reports
        // state 1; LEFT turns it back on with state 0. The frames in between show that the loop
        // leaves it off.
        Phone.choose(2);
        assertEquals(5, game.screenState);
        Phone.press(Phone.RIGHT);
        assertFalse(game.soundEnabled);
        assertEquals(1, game.sound.getState());
        Phone.frames(3);
        assertEquals("the loop does not restart it", 1, game.sound.getState());
        Phone.press(Phone.LEFT);
        assertTrue(game.soundEnabled);
        assertEquals(0, game.sound.getState());
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void scoreBoardOpensAndGoesBack() throws Exception {
        // Scores added as 40 then 230 must come back highest first, one per StringItem.
        RecordStore scores = RecordStore.openRecordStore("Scores107", true);
        scores.addRecord("40".getBytes(), 0, 2);
        scores.addRecord("230".getBytes(), 0, 3);
        scores.closeRecordStore();
        Phone.choose(3);
        Phone.waitFor("the board", () -> Phone.shown() instanceof Form);
        Form board = (Form) Phone.shown();
        assertEquals("\u79ef\u5206\u699c", board.getTitle());
        assertEquals(2, board.size());
        assertEquals("1. 230\n", ((StringItem) board.get(0)).getText());
        assertEquals("2. 40\n", ((StringItem) board.get(1)).getText());
        // The board's first command returns to the canvas, and two frames later the title runs
        // with the sound back at state 0.
        Phone.command(board);
        Phone.waitFor("the title", () -> Phone.shown() == game.gameCanvas);
        Phone.frames(2);
        assertEquals(0, game.screenState);
        assertEquals(0, game.sound.getState());
    }

    @Test
    public void helpShowsFourPageSetsAndGoesBack() throws Exception {
        Phone.choose(4);
        assertEquals(2, game.screenState);
        // The first words of each help entry's first page, in menu order; only the start of the
        // drawn text is compared.
        String[] firstLines = {"\u6050\u6016\u5206\u5b50", "\u65b9\u5411\u952e", "\u6bcf\u5173", "\u7b56\u5212"};
        for (int entry = 0; entry < 4; entry++) {
            assertEquals(entry, game.helpMenuIndex);
            Phone.press(Phone.FIRE);
            assertEquals(6, game.screenState);
            assertEquals(1, game.pageIndex);
            assertTrue(Phone.screen().startsWith(firstLines[entry]));
            if (entry == 2) {
                assertTrue(game.pageCount > 1);
                String[] lines = Phone.screen().split("\n");
                // Entry 2 runs past one page, so its first page must be full: as many lines as fit
                // in the screen height less 10, none wider than the screen width less 10.
                assertEquals((GameEngine.screenHeight - 10) / game.font.getHeight(), lines.length);
                for (int i = 0; i < lines.length; i++) {
                    assertTrue(game.font.stringWidth(lines[i]) <= GameEngine.screenWidth - 10);
                }
                Phone.press(Phone.DOWN);
                assertEquals(2, game.pageIndex);
                assertFalse(Phone.screen().startsWith(firstLines[entry]));
                Phone.press(Phone.UP);
                assertEquals(1, game.pageIndex);
            }
            // The right soft key goes from a page back to the help menu, screenState 2.
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(2, game.screenState);
            Phone.press(Phone.DOWN);
        }
        // The fifth help entry, index 4, leaves help for the title.
        assertEquals(4, game.helpMenuIndex);
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void aboutShowsSectionThreeAndGoesBack() throws Exception {
        Phone.choose(6);
        assertEquals(3, game.screenState);
        // About opens at page 1, and UP on the first page keeps it there.
        assertEquals(1, game.pageIndex);
        String page = Phone.screen();
        assertTrue(page.startsWith("\u4e00\u6b3e"));
        assertFalse("only that section", page.contains("\u7b56\u5212"));
        Phone.press(Phone.UP);
        assertEquals(1, game.pageIndex);
        Phone.press(Phone.FIRE);
        assertEquals(0, game.screenState);
    }

    @Test
    public void csZoneScrollsAndShowsTheDownloadPanel() throws Exception {
        // menuCursor and messageTimer are private statics, so they are reached by reflection;
        // cursor[0] is then read after each key.
        Field cursorField = GameEngine.class.getDeclaredField("menuCursor");
        Field timerField = GameEngine.class.getDeclaredField("messageTimer");
        cursorField.setAccessible(true);
        timerField.setAccessible(true);
        byte[] cursor = (byte[]) cursorField.get(null);
        Phone.choose(5);
        assertEquals(11, game.screenState);
        assertTrue(Phone.screenWith("\u8fd4\u56de").contains("\u4e0b\u8f7d"));
        Phone.press(Phone.DOWN);
        assertEquals(1, cursor[0]);
        Phone.press(Phone.UP);
        assertEquals(0, cursor[0]);
        // LEFT_SOFT starts the message timer and its message appears on screen; RIGHT_SOFT then
        // returns to the title.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(timerField.getInt(null) > 0);
        Phone.screenWith("\u6b63\u5728\u5b8c\u6210\u64cd\u4f5c");
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, game.screenState);
    }
}
