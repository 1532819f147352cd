/*
 * Runs a phone game as one thread loop and a state machine keyed on screenState: each pass paints
 * the canvas, waits for the paint to finish, then updates the current state and paces the frame to
 * about 120 ms. The constructor reads level, sound and endless-unlock settings from record 1 of a
 * record store, and run writes them back once running turns false. During play, startLevel resets
 * counters and loads a map and its spawn points, loadLevelAssets loads sprite data, and updateGame
 * moves the player, pickups, effects and enemies. updateGame also sorts living enemies into two
 * depth lists, which drawGameScreen interleaves with three map layers. The static graphics field
 * must be assigned before renderCurrentScreen runs, and running must be true for run to do any
 * frames.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run is the frame loop; it keeps looping until running becomes false, then saves the settings,
 * stops sound and ends the MIDlet.
 */
public final class GameEngine implements java.lang.Runnable {
    /**
     * menuWidth and menuHeight are copied from the canvas size and are read only by drawMenu and
     * drawLabel.
     */
    public int menuWidth;
    public int menuHeight;
    private static int bgColor = 5592405;
    private static int highlightColor = 978183;
    /**
     * drawMenu draws banner rows until it reaches an empty string, so the trailing "" ends that
     * loop; without it the loop would index past the array.
     */
    private static java.lang.String[] bannerLines = {"\u6b22\u8fce\u9009\u7528\u793a\u4f8b\u7cbe\u54c1", "\u66f4\u591a\u9177\u73a9\u968f\u5fc3\u4e0b\u8f7d", ""};
    /**
     * Parallel to fullMapNames by index; drawMenu uses the short form of a name whenever the full
     * form is wider than the menu minus two character widths.
     */
    private static java.lang.String[] shortMapNames = {"CS1-\u55dc\u8840\u8005", "CS2-\u96f6\u65f6\u7a81\u88ad", "CS3-\u6c99\u6f20\u67aa\u795e", "CS4-\u795e\u8b66\u608d\u532a", "CS5-\u5371\u673a\u4e00\u53d1"};
    private static java.lang.String[] fullMapNames = {"CS\u53cd\u6050\u7cbe\u82f1\u4e4b\u55dc\u8840\u8005", "CS\u53cd\u6050\u7cbe\u82f1\u4e4b\u96f6\u65f6\u7a81\u88ad", "CS\u53cd\u6050\u7cbe\u82f1\u4e4b\u6c99\u6f20\u67aa\u795e", "CS\u53cd\u6050\u7cbe\u82f1\u4e4b\u795e\u8b66\u608d\u532a", "CS\u53cd\u6050\u7cbe\u82f1\u4e4b\u5371\u673a\u4e00\u53d1"};
    private static int normalColor = 12094720;
    /**
     * Element 0 is the index of the first name drawn in the state-11 list, and element 1 is the
     * list length, 5, used as the modulus for wrapping. Being static, the position survives
     * leaving and re-entering that screen.
     */
    private static byte[] menuCursor = {0, 5};
    private static java.lang.String[] softKeyLabels = {"\u4e0b\u8f7d", "\u8fd4\u56de", "\u9000\u51fa"};
    private static java.lang.String[] statusMessages = {"\u53d1\u9001\u4e2d", "\u4fe1\u606f\u53d1\u9001\u5931\u8d25", "\u6b63\u5728\u5b8c\u6210\u64cd\u4f5c"};
    /**
     * messageIndex picks the popup text in drawMenu as statusMessages[messageIndex - 1];
     * messageTimer counts down once per drawMenu call, and the popup is drawn while the
     * decremented value is still positive.
     */
    private static int messageIndex = 0;
    private static int messageTimer = 0;
    private static int selectedColor = 65535;
    private int fontHeight;
    private int charWidth;
    /**
     * Number of row slots in drawMenu: 6 on screens taller than 200 px, else 4. Rows 1 to
     * lineCount - 1 are drawn.
     */
    private static int lineCount = 0;
    /**
     * When set above 0, drawGameScreen shows the reload text and adds 1 on each paint, clearing it
     * to 0 once it passes 6, so the text lasts about six frames.
     */
    public int reloadTimer = 0;
    /**
     * Passed to drawMenu as its go-back flag: while true, the state-11 exit key returns to the
     * title; main menu entry 7 clears it, so that same key then stops the loop and quits.
     */
    public boolean hudVisible = true;
    public boolean endlessMode = false;
    public boolean roundOver = false;
    public boolean showingIntro = false;
    public static int hudHeight;
    public int score = 0;
    public boolean pendingReset = false;
    /**
     * Selects the double-scale tile drawing path, a camera that keeps the player in the left half
     * of the view, a half-width spawn window, and weapon slot 3 for the ammo HUD.
     */
    public boolean verticalMap = false;
    /**
     * The round is won once kills reaches targetKills; startLevel sets the target for each level,
     * from 5 up to 100 in endless mode.
     */
    public int targetKills = 10;
    public int kills = 0;
    /**
     * Set only for level 8; while set, each enemy leaving enemyList adds 10 to score.
     */
    public boolean bonusScoring = false;
    /**
     * While hitFlash is set, updateGame advances flashTimer and clears both after it passes 40;
     * the white fill is drawn only while flashTimer is below 3, and the level clock stops for the
     * whole flash.
     */
    public boolean hitFlash = false;
    public int flashTimer = 0;
    /**
     * totalShots and hitCount give the accuracy bonus, hitCount * 100 / totalShots, when a round
     * ends; both are zeroed by startLevel.
     */
    public int totalShots;
    public int hitCount;
    public GameKeyCanvas gameCanvas;
    public GMidlet midlet;
    /**
     * Static target for every draw method here; it is dereferenced without checks, so it must be
     * set before the first paint.
     */
    public static javax.microedition.lcdui.Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    public boolean advancedMap = false;
    public int viewWidth;
    public int viewHeight;
    public boolean running;
    /**
     * 0 title, 1 play, 2 help menu, 3 about pages, 4 level text, 5 sound setting, 6 to 8 help
     * pages, 10 logo, 11 map-name list. Values outside these draw and update nothing.
     */
    public int screenState;
    /**
     * Ranges over 0 to 7, or -1 to 7 once endless mode is unlocked; -1 stands for the extra main
     * menu entry drawn from mainMenuItems[8].
     */
    public int menuIndex;
    /**
     * Counts frames since start; blinking uses frameCounter % 4 > 1, which holds on two frames out
     * of every four.
     */
    public int frameCounter;
    /**
     * Levels run from 0 to 8, with 8 being endless mode. The value is saved in a single byte of
     * the record, and main menu entry 1 resumes from it.
     */
    public int currentLevel = 0;
    /**
     * Advanced once per logo frame; drawLogoScreen changes the picture only when it equals 1, 10
     * or 20.
     */
    public int logoFrame = 0;
    public static TileMap tileMap;
    public Player player;
    /**
     * enemyList holds every enemy and is pruned of dead ones each frame; nearSprites and
     * farSprites are rebuilt from its living members each frame only to order the drawing.
     */
    public java.util.Vector pickupList = new java.util.Vector();
    public java.util.Vector enemyList = new java.util.Vector();
    public java.util.Vector spawnPoints = new java.util.Vector();
    public java.util.Vector nearSprites = new java.util.Vector();
    public java.util.Vector farSprites = new java.util.Vector();
    public java.util.Vector effectList = new java.util.Vector();
    /**
     * Rebuilt each play frame: element 0 holds how many coordinates follow, and x,y pairs start at
     * element 2. startLevel sizes it to fit every spawn point.
     */
    public int[] visibleSpawns;
    public javax.microedition.lcdui.Image bgImage;
    public javax.microedition.lcdui.Image ammoIcon;
    public javax.microedition.lcdui.Image tileImage;
    public javax.microedition.lcdui.Image digitSheet;
    public int helpMenuIndex = 0;
    public boolean pauseMenuOpen = false;
    public int pauseMenuIndex = 0;
    public boolean defeat = false;
    public boolean victory = false;
    public boolean started = false;
    public boolean resumeOnExit = false;
    public TextRenderer textRenderer;
    public int pageCount;
    public int pageIndex;
    public javax.microedition.lcdui.Font font;
    /**
     * Counts frames after a round is won or lost; at 45 the result is confirmed automatically, and
     * it is reset when play moves on.
     */
    public int idleTimer;
    public static int mapWidth;
    public static int mapHeight;
    public int tileHeight;
    public int tileWidth;
    /**
     * cameraX is clamped by drawGameScreen each paint from the player position; cameraY stays at
     * its initial value in this class.
     */
    public int cameraX;
    public int cameraY = 24;
    /**
     * elapsedTime grows by one per unpaused play frame and is never reset; a level's time is
     * elapsedTime - startTime, compared against timeLimit in frames.
     */
    public int elapsedTime;
    public java.util.Random rng = new java.util.Random(java.lang.System.currentTimeMillis());
    /**
     * Sum of the scores of won rounds; it is submitted to ResultScreen and zeroed when play
     * returns to the title.
     */
    public int bonusPoints;
    /**
     * Frames allowed per level; the HUD shows timeLimit / 8, so 960 shows as 120.
     */
    public int timeLimit = 960;
    public int startTime = 0;
    /**
     * Each of these arrays is {srcX, srcY, width, height} of a cell inside digitSheet, unpacked
     * into a drawSprite call.
     */
    public static final int[] hudRectCenter = {34, 22, 9, 12};
    public static final int[] hudRectAmmo = {0, 21, 7, 13};
    public static final int[] cursorRect = {37, 0, 12, 12};
    public static final int[] scoreIconRect = {44, 22, 12, 12};
    /**
     * Indexed by the rank that drawGameScreen derives from score thresholds 50, 100, 140 and 170.
     */
    public static final java.lang.String[] rankNames = {"\u83dc\u9e1f", "\u65b0\u624b", "\u6218\u58eb", "\u7cbe\u82f1", "\u67aa\u795e"};
    public static final java.lang.String[] pauseMenuItems = {"\u7ee7\u7eed\u6e38\u620f", "\u5e2e           \u52a9", "\u8bbe           \u5b9a", "\u8fd4           \u56de"};
    public static final java.lang.String[] helpMenuItems = {"\u6e38\u620f\u7b80\u4ecb", "\u64cd\u4f5c\u8bf4\u660e", "\u6e38\u620f\u6307\u5357", "\u5236   \u4f5c   \u7ec4", "\u8fd4           \u56de"};
    /**
     * Entries 0 to 7 follow menuIndex; entry 8 is shown only when menuIndex is -1.
     */
    public static final java.lang.String[] mainMenuItems = {"\u5f00          \u59cb", "\u7ee7          \u7eed", "\u8bbe          \u5b9a", "\u79ef  \u5206  \u699c", "\u5e2e          \u52a9", "C   S  \u5730\u5e26", "\u5173          \u4e8e", "\u9000         \u51fa", "\u8d85\u7ea7\u6a21\u5f0f"};
    public boolean soundEnabled = true;
    public com.nokia.mid.sound.Sound sound;
    /**
     * Handed unchanged to the Sound constructor with type 1 in initSound.
     */
    byte[] musicData = new byte[]{2, 74, 58, 64, 4, 1, 49, 20, -94, -75, 33, 2, -75, 33, 4, -102, -87, 8, 40, -83, 72, 64, -83, 72, 65, 38, -86, 66, 10, 43, 82, 16, 43, 82, 16, 73, -86, -112, -127, -86, -112, -127, -86, -112, -127, -86, -112, -127, -86, -112, -127, -86, -112, -127, -86, -112, -126, 11, -44, -124, 18, 98, -92, 32, 98, -92, 32, 98, -92, 32, 98, -92, 32, 98, -92, 32, 98, -92, 32, 98, -92, 32, -94, 117, 33, 4, -104, -87, 8, 32, -83, 72, 65, 38, 42, 66, 6, 42, 66, 8, 43, 82, 16, 73, -118, -112, -127, -118, -112, -126, -119, 84, -124, 10, -44, -124, 10, -44, -124, 18, 106, -92, 32, -94, -75, 33, 2, -75, 33, 4, -102, -87, 8, 40, -83, 72, 64, -83, 72, 65, 38, -86, 66, 6, -86, 66, 6, -86, 66, 6, -86, 66, 6, -86, 66, 6, -86, 66, 6, -86, 66, 8, 47, 82, 16, 73, -118, -112, -127, -118, -112, -127, -118, -112, -127, -118, -112, -127, -118, -112, -127, -118, -112, -127, -118, -112, -126, -119, -44, -124, 16, 114, -92, 32, 86, -92, 32, 114, -92, 32, 86, -92, 32, 114, -92, 32, 86, -92, 32, 114, -92, 32, 114, -96, 0};

    public GameEngine(GMidlet midlet) {
        this.midlet = midlet;
        // The canvas is created and made current before its size is read, and every screen size
        // field below is copied from that canvas.
        this.gameCanvas = new GameKeyCanvas(this);
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(this.gameCanvas);
        screenWidth = this.gameCanvas.getWidth();
        screenHeight = this.gameCanvas.getHeight();
        this.menuWidth = screenWidth;
        this.menuHeight = screenHeight;
        this.viewWidth = screenWidth;
        this.viewHeight = screenHeight;
        // hudHeight is the screen height plus 16 pixels.
        hudHeight = screenHeight + 16;
        java.lang.System.out.println("init");
        // initResources must run before the next two lines, because it is what assigns font;
        // reading fontHeight first would dereference null.
        this.initResources();
        this.fontHeight = this.font.getHeight();
        this.charWidth = this.font.stringWidth("a");
    }

    private void initResources() {
        this.initSound();
        // These static back-references are set here, before any Player or Enemy is created.
        Player.keyCanvas = this.gameCanvas;
        Player.engine = this;
        Enemy.engine = this;
        // record 1 holds: current level, sound on, endless mode unlocked
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("GameDB", true);
            if (store.getNumRecords() <= 0) {
                byte[] defaults = new byte[3];
                defaults[0] = 0;
                defaults[1] = 1;
                defaults[2] = 0;
                store.addRecord(defaults, 0, defaults.length);
            } else {
                byte[] record = store.getRecord(1);
                // The stored byte is read back as a signed value, which covers levels 0 to 8.
                this.currentLevel = record[0];
                if (record[1] == 0) {
                    this.soundEnabled = false;
                } else {
                    this.soundEnabled = true;
                }
                if (record[2] == 0) {
                    this.endlessMode = false;
                } else {
                    this.endlessMode = true;
                }
            }
            store.closeRecordStore();
        } catch (java.lang.Exception e) {
        }
        // Play begins on the logo screen.
        this.screenState = 10;
        // These paths are registered once here; loadLevelAssets calls ImageLoader.loadImages and
        // reloadBackground calls ImageLoader.clearImages.
        ImageLoader.addImage("/diren.png");
        ImageLoader.addImage("/miaozhun1.png");
        ImageLoader.addImage("/sla.png");
        ImageLoader.addImage("/m42.png");
        ImageLoader.addImage("/bom.png");
        // A failed load leaves the field null; the exception is swallowed and setup continues.
        try {
            this.bgImage = javax.microedition.lcdui.Image.createImage("/di.png");
            this.digitSheet = javax.microedition.lcdui.Image.createImage("/wupin.png");
            this.ammoIcon = javax.microedition.lcdui.Image.createImage("/shizi.png");
        } catch (java.lang.Exception e) {
        }
        this.font = javax.microedition.lcdui.Font.getDefaultFont();
        // One TextRenderer is shared by the about, help, level-intro and status screens; each
        // loads its own section before switching state.
        this.textRenderer = new TextRenderer(this.font.getHeight(), 0);
    }

    public final void run() {
        while (this.running) {
            if (this.started) {
                // Music is restarted only once the title has been passed with a key press.
                this.resumeSoundIfEnabled();
            }
            java.lang.System.gc();
            java.lang.System.out.println(java.lang.Runtime.getRuntime().freeMemory());
            long frameStart = java.lang.System.currentTimeMillis();
            // serviceRepaints waits until the pending paint finishes, so each frame is drawn from
            // the state left by the previous update, and updateCurrentScreen never changes fields
            // halfway through a paint.
            this.gameCanvas.repaint();
            this.gameCanvas.serviceRepaints();
            this.updateCurrentScreen();
            this.frameCounter++;
            // Pads each frame to 120 ms: if painting and updating took 45 ms, the thread sleeps 75
            // ms; a frame that already took 120 ms or more gets no sleep.
            if (java.lang.System.currentTimeMillis() - frameStart < 120L) {
                try {
                    java.lang.Thread.sleep(120L - java.lang.System.currentTimeMillis() + frameStart);
                } catch (java.lang.Exception e) {
                }
            }
        }
        try {
            // Reached only after running becomes false. setRecord overwrites record 1, which
            // initResources created on the first run; any exception here is swallowed, and the
            // settings are then not saved.
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("GameDB", true);
            byte[] record = new byte[3];
            record[0] = (byte) this.currentLevel;
            record[1] = 0;
            if (this.soundEnabled) {
                record[1] = 1;
            }
            record[2] = 0;
            if (this.endlessMode) {
                record[2] = 1;
            }
            store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (java.lang.Exception e) {
        }
        this.stopSound();
        // notifyDestroyed tells the MIDP runtime that the MIDlet has ended.
        this.midlet.notifyDestroyed();
    }

    /**
     * Rendering and updating are keyed on the same screenState. State 11 has no
     * update case at all.
     */
    public final void renderCurrentScreen() {
        // States 6 to 8 share one text screen. State 4 is drawn as level text, but updateHelpInput
        // takes its input.
        switch (this.screenState) {
            case 0:
                this.drawTitleScreen();
                return;
            case 1:
                this.drawGameScreen();
                return;
            case 2:
                this.drawHelpMenu();
                return;
            case 3:
                this.drawAboutScreen();
                return;
            case 4:
                this.drawLevelScreen();
                return;
            case 5:
                this.drawSoundMenu();
                return;
            case 6:
            case 7:
            case 8:
                this.drawStatusScreen();
                return;
            case 10:
                this.drawLogoScreen();
                return;
            case 11:
                // State 11 takes its keys here, during painting, and drawMenu both draws the list
                // and acts on those keys.
                this.drawMenu(graphics, this.hudVisible, GameKeyCanvas.takePressedKeys(), true, 32, 64);
                return;
            default:
                return;
        }
    }

    private void updateCurrentScreen() {
        // Sprite animation advances on every frame, whatever the state.
        ImageLoader.updateSprites();
        switch (this.screenState) {
            case 0:
                this.updateTitleInput();
                return;
            case 1:
                this.updateGame();
                return;
            case 2:
                this.updateHelpMenu();
                return;
            case 3:
                this.updateAboutInput();
                return;
            case 4:
                this.updateHelpInput();
                return;
            case 5:
                this.updateSoundMenu();
                return;
            case 6:
            case 7:
            case 8:
                this.updateStatusInput();
                return;
            case 10:
                this.updateLogoScreen();
                return;
            default:
                return;
        }
    }

    private void drawTitleScreen() {
        // Before the first key press only the blinking prompt shows; afterwards one main menu
        // label is drawn beside the cursor sprite.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (this.started) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            drawSprite(this.digitSheet, graphics, screenWidth / 2 - 42, screenHeight - 42, cursorRect[0], cursorRect[1], cursorRect[2], cursorRect[3]);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(65280);
            // An array cannot take index -1, so the endless entry is drawn from slot 8 instead.
            if (this.menuIndex >= 0) {
                graphics.drawString(mainMenuItems[this.menuIndex], screenWidth / 2 - 28, screenHeight - 43, Graphics.TOP | Graphics.LEFT);
                return;
            } else {
                graphics.drawString(mainMenuItems[8], screenWidth / 2 - 28, screenHeight - 43, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
        // The prompt shows on two frames out of four, giving a steady blink.
        if (this.frameCounter % 4 > 1) {
            graphics.setColor(14531328);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", screenWidth / 2, screenHeight / 4 * 3 - 10, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawGameScreen() {
        // A level's intro text covers the game screen until updateGame clears showingIntro.
        if (this.showingIntro) {
            this.drawStatusScreen();
            return;
        }
        // The score summary replaces the game view after the first confirm, but the pause overlay
        // takes priority.
        if (this.roundOver && !this.pauseMenuOpen) {
            this.drawBackground();
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777214);
            graphics.drawString("\u603b\u5206:", screenWidth / 2 - 40, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            int remaining = this.score;
            java.lang.System.out.println("idsafiasfh" + remaining);
            // Digits are drawn right to left, 10 px apart, each an 8x9 cell at source x digit*8, y
            // 13. Score 127 draws 7 at +40, 2 at +30 and 1 at +20; a score of 0 draws no digits.
            for (int digit = 0; remaining > 0; ++digit) {
                drawSprite(this.digitSheet, graphics, screenWidth / 2 + 40 - 10 * digit, screenHeight / 2 - 10, 0 + (remaining % 10) * 8, 13, 8, 9);
                remaining /= 10;
            }
            // Thresholds are checked in rising order, so the last one met wins: a score of 120
            // passes 50 and 100 but not 140, giving rank 2.
            int rank = 0;
            if (this.score >= 50) {
                rank = 1;
            }
            if (this.score >= 100) {
                rank = 2;
            }
            if (this.score >= 140) {
                rank = 3;
            }
            if (this.score >= 170) {
                rank = 4;
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString("\u8bc4\u4ef7:", screenWidth / 2 - 40, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(rankNames[rank], screenWidth / 2 + 10, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // On vertical maps the camera keeps the player between cameraX and cameraX + viewWidth / 2
        // and stops at the map's right edge.
        if (this.verticalMap) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (this.player.posX - this.cameraX < 0) {
                this.cameraX = this.player.posX;
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
            }
            if (this.player.posX - this.cameraX > this.viewWidth / 2) {
                this.cameraX = this.player.posX - this.viewWidth / 2;
                if (this.cameraX + this.viewWidth / 2 > mapWidth) {
                    this.cameraX = mapWidth - this.viewWidth / 2;
                }
            }
            // tiles are drawn at double scale around the player
            int tileOffset = (this.cameraX % this.tileWidth) * 2;
            // Starting from a = (player offset * 2) - 32, a - a % 32 rounds down to a multiple of
            // 32, and a 96-px band is filled in 16-px steps. A player 40 px right of the camera
            // gives a = 48, so columns run from 32 to 128, seven in all.
            for (int x = (this.player.posX - this.cameraX) * 2 - 32 - ((this.player.posX - this.cameraX) * 2 - 32) % 32; x < (this.player.posX - this.cameraX) * 2 - 32 + 96; x += 16) {
                for (int y = 64 + (this.player.posY - this.cameraY - 80) * 2 - 32 - (64 + (this.player.posY - this.cameraY - 80) * 2 - 32) % 32; y < 64 + (this.player.posY - this.cameraY - 80) * 2 - 32 + 96; y += 16) {
                    // Rows above screen y 32 use the tile at source (0,48); every lower row uses
                    // the tile at (32,0).
                    if (y < 32) {
                        drawSprite(this.tileImage, graphics, x - tileOffset, y, 0, 48, 16, 16);
                    } else {
                        drawSprite(this.tileImage, graphics, x - tileOffset, y, 32, 0, 16, 16);
                    }
                }
            }
            // On vertical maps there are no map layers, so effects, both enemy lists and pickups
            // are drawn straight over the tiles, with the player last.
            for (int index = 0; index < this.effectList.size(); ++index) {
                ((Enemy) this.effectList.elementAt(index)).draw(graphics);
            }
            for (int index = 0; index < this.nearSprites.size(); ++index) {
                ((Enemy) this.nearSprites.elementAt(index)).draw(graphics);
            }
            for (int index = 0; index < this.farSprites.size(); ++index) {
                ((Enemy) this.farSprites.elementAt(index)).draw(graphics);
            }
            for (int index = 0; index < this.pickupList.size(); ++index) {
                ((Enemy) this.pickupList.elementAt(index)).draw(graphics);
            }
            if (this.hitFlash && this.flashTimer < 3) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }
            this.player.draw(graphics);
        } else {
            // The player is kept inside the view, and then the camera is kept inside the map. A
            // map narrower than the view makes the last clamp produce a negative cameraX.
            if (this.player.posX - this.cameraX < 0) {
                this.cameraX = this.player.posX;
            }
            if (this.player.posX - this.cameraX > this.viewWidth) {
                this.cameraX = this.player.posX - this.viewWidth;
            }
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }
            if (this.cameraX + this.viewWidth > mapWidth) {
                this.cameraX = mapWidth - this.viewWidth;
            }
            // Enemies are layered between map layers: near list over layer 0, layer 1, far list,
            // layer 2, then effects and pickups, so layer order sets what hides what.
            tileMap.drawLayer(graphics, 0, 0, 0, this.cameraX, this.cameraY, this.viewWidth, this.viewHeight);
            for (int index = 0; index < this.nearSprites.size(); ++index) {
                ((Enemy) this.nearSprites.elementAt(index)).draw(graphics);
            }
            tileMap.drawLayer(graphics, 1, 0, 0, this.cameraX, this.cameraY, this.viewWidth, this.viewHeight);
            for (int index = 0; index < this.farSprites.size(); ++index) {
                ((Enemy) this.farSprites.elementAt(index)).draw(graphics);
            }
            tileMap.drawLayer(graphics, 2, 0, 0, this.cameraX, this.cameraY, this.viewWidth, this.viewHeight);
            for (int index = 0; index < this.effectList.size(); ++index) {
                ((Enemy) this.effectList.elementAt(index)).draw(graphics);
            }
            for (int index = 0; index < this.pickupList.size(); ++index) {
                ((Enemy) this.pickupList.elementAt(index)).draw(graphics);
            }
            if (this.hitFlash && this.flashTimer < 3) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }
            this.player.draw(graphics);
        }
        // The HUD is drawn after the scene on both map types.
        drawSprite(this.digitSheet, graphics, 5, 8, scoreIconRect[0], scoreIconRect[1], scoreIconRect[2], scoreIconRect[3]);
        int value;
        int digit;
        // Remaining time is counted in frames and shown divided by 8: a limit of 960 with 200
        // frames used leaves 760, shown as 95. With 7 or fewer frames left, nothing is drawn.
        int elapsed = this.elapsedTime - this.startTime;
        int timeLeft = this.timeLimit - elapsed;
        // the remaining time blinks once it drops below a third
        if (timeLeft > this.timeLimit / 3 || this.frameCounter % 4 > 1) {
            digit = 0;
            for (value = timeLeft / 8; value > 0; ++digit) {
                drawSprite(this.digitSheet, graphics, 40 - 10 * digit, 11, 0 + (value % 10) * 8, 13, 8, 9);
                value /= 10;
            }
        }
        drawSprite(this.digitSheet, graphics, screenWidth / 2 - 10, 8, hudRectCenter[0], hudRectCenter[1], hudRectCenter[2], hudRectCenter[3]);
        value = this.kills;
        digit = 0;
        // Unlike the score, a kill count of 0 still draws a single zero digit.
        if (value == 0) {
            drawSprite(this.digitSheet, graphics, screenWidth - 50 - 0, 11, 0 + (value % 10) * 8, 13, 8, 9);
        } else {
            while (value > 0) {
                drawSprite(this.digitSheet, graphics, screenWidth - 50 - 10 * digit, 11, 0 + (value % 10) * 8, 13, 8, 9);
                value /= 10;
                ++digit;
            }
        }
        // The cell at source x 80, just after the ten digit cells, is drawn between the kill count
        // and the target.
        drawSprite(this.digitSheet, graphics, screenWidth - 10 - 30, 11, 80, 13, 8, 9);
        value = this.targetKills;
        digit = 0;
        if (value == 0) {
            drawSprite(this.digitSheet, graphics, screenWidth - 10 - 0, 11, 0 + (value % 10) * 8, 13, 8, 9);
        } else {
            while (value > 0) {
                drawSprite(this.digitSheet, graphics, screenWidth - 10 - 10 * digit, 11, 0 + (value % 10) * 8, 13, 8, 9);
                value /= 10;
                ++digit;
            }
        }
        drawSprite(this.digitSheet, graphics, screenWidth - 60, screenHeight - 19, hudRectAmmo[0], hudRectAmmo[1], hudRectAmmo[2], hudRectAmmo[3]);
        drawSprite(this.digitSheet, graphics, screenWidth - 30, screenHeight - 15, 80, 13, 8, 9);
        // Row [n] of player.counts holds two numbers for weapon n, drawn as separate fields; a
        // zero or negative value is drawn as 0.
        value = this.verticalMap ? this.player.counts[3][0] : this.player.counts[this.player.weapon][0];
        digit = 0;
        if (value <= 0) {
            drawSprite(this.digitSheet, graphics, screenWidth - 40 - 0, screenHeight - 15, 0, 13, 8, 9);
        } else {
            while (value > 0) {
                drawSprite(this.digitSheet, graphics, screenWidth - 40 - 10 * digit, screenHeight - 15, 0 + (value % 10) * 8, 13, 8, 9);
                value /= 10;
                ++digit;
            }
        }
        value = this.verticalMap ? this.player.counts[3][1] : this.player.counts[this.player.weapon][1];
        digit = 0;
        if (value <= 0) {
            drawSprite(this.digitSheet, graphics, screenWidth - 10 - 0, screenHeight - 15, 0, 13, 8, 9);
        } else {
            while (value > 0) {
                drawSprite(this.digitSheet, graphics, screenWidth - 10 - 10 * digit, screenHeight - 15, 0 + (value % 10) * 8, 13, 8, 9);
                value /= 10;
                ++digit;
            }
        }
        // one icon per two health points, a half icon for an odd remainder
        int wholeIcons = this.player.health / 2;
        digit = 0;
        while (wholeIcons > 0) {
            drawSprite(this.ammoIcon, graphics, 2 + digit * 12, screenHeight - 15, 0, 0, 10, 10);
            --wholeIcons;
            ++digit;
        }
        if (this.player.health % 2 != 0) {
            drawSprite(this.ammoIcon, graphics, 2 + digit * 12, (screenHeight - 15) + 5, 0, 5, 10, 5);
        }
        if (this.reloadTimer > 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("\u88c5\u5f39\u4e2d....", 10, 30, Graphics.TOP | Graphics.LEFT);
            // This timer advances only as frames are painted, so the reload text stays for about
            // six painted frames.
            ++this.reloadTimer;
            if (this.reloadTimer > 6) {
                this.reloadTimer = 0;
            }
        }
        // Ammo is out when both numbers for the active slot are zero, slot 3 on vertical maps. The
        // warning flashes every third frame, and on those frames it moves player.idleTimer from 0
        // to 1.
        if (this.verticalMap && this.player.counts[3][0] + this.player.counts[3][1] == 0 || !this.verticalMap && this.player.counts[this.player.weapon][0] + this.player.counts[this.player.weapon][1] == 0) {
            if (this.frameCounter % 3 == 0) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16711680);
                graphics.drawString("\u5f39\u836f\u7528\u5c3d....", 10, 30, Graphics.TOP | Graphics.LEFT);
                if (this.player.idleTimer == 0) {
                    ++this.player.idleTimer;
                }
            }
        }
        // The pause box is 88 px wide and 73 tall, which fits four rows 18 px apart for the four
        // pause items.
        if (this.pauseMenuOpen) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(screenWidth / 2 - 44, screenHeight / 2 - 40, 88, 73);
            graphics.setColor(4210752);
            graphics.drawRect(screenWidth / 2 - 44, screenHeight / 2 - 40, 88, 73);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(65280);
            for (int item = 0; item < pauseMenuItems.length; ++item) {
                // The items line up by their right edge against x = centre + 45, the right
                // side of the 88-px box.
                graphics.drawString(pauseMenuItems[item], screenWidth / 2 + 45, (screenHeight / 2 - 39) + item * 18, Graphics.TOP | Graphics.RIGHT);
            }
            // The cursor moves down 18 px for each step of pauseMenuIndex, matching the item rows.
            drawSprite(this.digitSheet, graphics, screenWidth / 2 - 38, (screenHeight / 2 - 38) + this.pauseMenuIndex * 18, cursorRect[0], cursorRect[1], cursorRect[2], cursorRect[3]);
        } else if (this.victory) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("\u6e38\u620f\u80dc\u5229\uff01", screenWidth / 2 - 42, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);
        } else if (this.defeat) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("\u6e38\u620f\u5931\u8d25\uff01", screenWidth / 2 - 42, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawHelpMenu() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        // The box is 91 px tall, one row taller than the pause box, to fit the five help entries.
        graphics.fillRect(screenWidth / 2 - 44, screenHeight / 2 - 40, 88, 91);
        graphics.setColor(4210752);
        graphics.drawRect(screenWidth / 2 - 44, screenHeight / 2 - 40, 88, 91);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(65280);
        for (int item = 0; item < helpMenuItems.length; ++item) {
            graphics.drawString(helpMenuItems[item], screenWidth / 2 + 45, (screenHeight / 2 - 39) + item * 18, Graphics.TOP | Graphics.RIGHT);
        }
        // The cursor uses helpMenuIndex, which updateHelpMenu moves over 5 entries, one for each
        // of helpMenuItems.
        drawSprite(this.digitSheet, graphics, screenWidth / 2 - 38, (screenHeight / 2 - 38) + this.helpMenuIndex * 18, cursorRect[0], cursorRect[1], cursorRect[2], cursorRect[3]);
    }

    private void drawAboutScreen() {
        this.drawBackground();
        graphics.setColor(16777214);
        // pageIndex counts from 1; the page content comes from the section loaded by
        // updateTitleInput.
        this.textRenderer.draw(graphics, this.pageIndex, 5, 5);
    }

    /**
     * Draws three outlines, each shifted 1 px further right and down in a different color, giving
     * a bevelled border.
     */
    private static void drawFrame(int x, int y, int width, int height) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(13754302);
        graphics.drawRect(x, y, width - 2, height - 2);
        graphics.setColor(9276526);
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(5916434);
        graphics.drawRect(x + 2, y + 2, width - 2, height - 2);
    }

    private void drawBackground() {
        // Fills the screen and leaves the pen at color 0 before the border is drawn.
        fillScreen(1733925, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws state 4 from whatever section the renderer currently holds.
     */
    private void drawLevelScreen() {
        this.drawBackground();
        graphics.setColor(16777214);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        this.textRenderer.draw(graphics, this.pageIndex, 5, 5);
    }

    /**
     * Used by help states 6 to 8 and by a level intro during play.
     */
    private void drawStatusScreen() {
        this.drawBackground();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777214);
        this.textRenderer.draw(graphics, this.pageIndex, 5, 5);
    }

    private void drawSoundMenu() {
        // fillScreen leaves the pen at 16777214, so the label is drawn in that color.
        fillScreen(1733925, 16777214);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawString("\u97f3\u4e50\uff1a", 30, 30, Graphics.TOP | Graphics.LEFT);
        // The active option is drawn in 16777214 and the other in 8947848, so the pair shows which
        // setting is current.
        if (this.soundEnabled) {
            graphics.setColor(16777214);
            graphics.drawString("\u5f00", 30, 60, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(8947848);
            graphics.drawString("\u5173", 70, 60, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(8947848);
            graphics.drawString("\u5f00", 30, 60, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(16777214);
            graphics.drawString("\u5173", 70, 60, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The picture changes only on logoFrame 1, 10 and 20, and each image is loaded from its
     * resource at that moment rather than kept in a field.
     */
    private void drawLogoScreen() {
        javax.microedition.lcdui.Image image = null;
        if (this.logoFrame == 1) {
            fillScreen(16777215, 0);
            try {
                image = javax.microedition.lcdui.Image.createImage("/logo1.png");
            } catch (java.lang.Exception e) {
            }
            graphics.drawImage(image, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.logoFrame == 10) {
            fillScreen(16777215, 0);
            try {
                image = javax.microedition.lcdui.Image.createImage("/logo2.png");
            } catch (java.lang.Exception e) {
            }
            graphics.drawImage(image, 5, 5, Graphics.TOP | Graphics.LEFT);
            try {
                image = javax.microedition.lcdui.Image.createImage("/logo3.png");
            } catch (java.lang.Exception e) {
            }
            graphics.drawImage(image, screenWidth / 2, (screenHeight / 2 + 10), Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.logoFrame == 20) {
            fillScreen(16777215, 0);
            try {
                image = javax.microedition.lcdui.Image.createImage("/logo4.png");
            } catch (java.lang.Exception e) {
            }
            graphics.drawImage(image, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void updateTitleInput() {
        int keys = GameKeyCanvas.takePressedKeys();
        // The key press that starts the menu is used up here, so it cannot also choose an entry.
        if (!this.started) {
            if (keys != 0) {
                this.started = true;
            }
            return;
        }
        // index -1 is the endless mode entry, reachable once it is unlocked
        if ((keys & 1024) != 0 || (keys & 1) != 0) {
            --this.menuIndex;
            if (!this.endlessMode && this.menuIndex < 0) {
                this.menuIndex = 7;
            }
            if (this.endlessMode && this.menuIndex < -1) {
                this.menuIndex = 7;
            }
        }
        // Forward movement wraps 7 to 0, or 7 to -1 when endless is unlocked.
        if ((keys & 65536) != 0 || (keys & 4) != 0) {
            ++this.menuIndex;
            if (!this.endlessMode && this.menuIndex > 7) {
                this.menuIndex = 0;
            }
            if (this.endlessMode && this.menuIndex > 7) {
                this.menuIndex = -1;
            }
        }
        if ((keys & 8192) != 0 || (keys & 16) != 0 || (keys & 32) != 0) {
            switch (this.menuIndex) {
                // Endless starts at level 8; entry 0 restarts at level 0, and entry 1 keeps the
                // saved currentLevel. Each then runs startLevel before loadLevelAssets, because
                // loadLevelAssets reads the player and verticalMap that startLevel sets.
                case -1:
                    this.currentLevel = 8;
                    this.startLevel();
                    this.loadLevelAssets();
                    this.screenState = 1;
                    return;
                case 0:
                    this.currentLevel = 0;
                    this.startLevel();
                    this.loadLevelAssets();
                    this.screenState = 1;
                    return;
                case 1:
                    this.startLevel();
                    this.loadLevelAssets();
                    this.screenState = 1;
                    return;
                case 2:
                    this.screenState = 5;
                    return;
                case 3:
                    (new ResultScreen(javax.microedition.lcdui.Display.getDisplay(this.midlet), this.gameCanvas)).showBoard(107);
                    return;
                case 4:
                    this.screenState = 2;
                    return;
                case 5:
                    // hudVisible is still true here, so the exit key on this screen comes back to
                    // the title.
                    this.screenState = 11;
                    return;
                case 6:
                    this.screenState = 3;
                    // Section 3 of /a.txt is shown as pages, starting at page 1.
                    this.textRenderer.load("/a.txt", 3, this.font, 1, screenWidth - 10, screenHeight - 10);
                    this.pageCount = this.textRenderer.getPageCount();
                    this.pageIndex = 1;
                    return;
                case 7:
                    // With hudVisible false, the exit key in drawMenu sets running to false, and
                    // run then saves the settings and ends.
                    this.hudVisible = false;
                    this.screenState = 11;
                    return;
                default:
                    return;
            }
        }
    }

    private void updateGame() {
        // The time check runs before the other branches, so the clock can set defeat even while
        // the intro or pause menu is showing.
        if (this.elapsedTime - this.startTime > this.timeLimit) {
            this.defeat = true;
        }
        int held = GameKeyCanvas.getHeldKeys();
        int keys;
        if (this.showingIntro) {
            keys = GameKeyCanvas.takePressedKeys();
            // Confirm leaves the intro and clears the renderer; the paging keys move within
            // 1..pageCount.
            if ((keys & 16) != 0 || (keys & 8192) != 0 || (keys & 32) != 0) {
                this.textRenderer.reset();
                this.showingIntro = false;
            }
            if (((keys & 1024) != 0 || (keys & 1) != 0) && this.pageIndex > 1) {
                --this.pageIndex;
            }
            if (((keys & 65536) != 0 || (keys & 4) != 0) && this.pageIndex < this.pageCount) {
                ++this.pageIndex;
            }
            return;
        }
        // The pause key is read as held, not pressed, and pending presses are drained so the same
        // press cannot also pick a pause item on the next frame.
        if ((held & 32) != 0 && !this.pauseMenuOpen) {
            this.pauseMenuOpen = true;
            GameKeyCanvas.takePressedKeys();
            return;
        }
        if (this.pauseMenuOpen) {
            keys = GameKeyCanvas.takePressedKeys();
            if ((keys & 16) != 0 || (keys & 8192) != 0 || (keys & 32) != 0) {
                switch (this.pauseMenuIndex) {
                    case 0:
                        this.pauseMenuOpen = false;
                        break;
                    case 1:
                        // The help path clears images through reloadBackground, and updateHelpMenu
                        // entry 4 later reloads the level assets. The settings path returns to
                        // state 1 without reloading, because nothing was cleared.
                        this.resumeOnExit = true;
                        this.screenState = 2;
                        this.reloadBackground();
                        break;
                    case 2:
                        this.resumeOnExit = true;
                        this.screenState = 5;
                        break;
                    case 3:
                        GameKeyCanvas.takePressedKeys();
                        // Any pending keys are drained before returning to the title.
                        this.resetToMenu();
                        this.screenState = 0;
                        break;
                }
            }
            // Key bit 64 closes the pause menu without choosing an item.
            if ((keys & 64) != 0) {
                this.pauseMenuOpen = false;
            }
            if ((keys & 1) != 0 || (keys & 1024) != 0) {
                // Adding length - 1 before the modulus moves back one step without going negative:
                // from 0, (0 + 3) % 4 gives 3.
                this.pauseMenuIndex = (this.pauseMenuIndex + pauseMenuItems.length - 1) % pauseMenuItems.length;
            }
            if ((keys & 4) != 0 || (keys & 65536) != 0) {
                this.pauseMenuIndex = (this.pauseMenuIndex + 1) % pauseMenuItems.length;
            }
            return;
        }
        if (!this.victory && !this.defeat) {
            // Victory is checked before this frame's kills are counted, so a win reached now shows
            // on the next frame.
            if (this.kills >= this.targetKills) {
                this.victory = true;
            }
            if (this.hitFlash) {
                ++this.flashTimer;
                if (this.flashTimer > 40) {
                    this.flashTimer = 0;
                    this.hitFlash = false;
                }
            }
            this.player.update();
            // visibleSpawns[0] holds the number of coordinates that follow
            int count = 0;
            for (int index = 0; index < this.spawnPoints.size(); ++index) {
                int[] point = (int[]) this.spawnPoints.elementAt(index);
                if (this.verticalMap) {
                    // Vertical maps are drawn at double scale, so only half the view width is
                    // tested for visible spawns.
                    if (point[0] >= this.cameraX && point[0] <= this.cameraX + this.viewWidth / 2) {
                        this.visibleSpawns[2 + count] = point[0];
                        this.visibleSpawns[2 + count + 1] = point[1];
                        count += 2;
                    }
                } else if (point[0] >= this.cameraX && point[0] <= this.cameraX + this.viewWidth) {
                    this.visibleSpawns[2 + count] = point[0];
                    this.visibleSpawns[2 + count + 1] = point[1];
                    count += 2;
                }
            }
            this.visibleSpawns[0] = count;
            // After removing an element the index steps back, so the element that slid into its
            // slot is not skipped.
            for (int index = 0; index < this.pickupList.size(); ++index) {
                Enemy pickup = (Enemy) this.pickupList.elementAt(index);
                if (!pickup.alive) {
                    this.pickupList.removeElementAt(index);
                    --index;
                } else {
                    pickup.update();
                }
            }
            for (int index = 0; index < this.effectList.size(); ++index) {
                Enemy effect = (Enemy) this.effectList.elementAt(index);
                if (!effect.alive) {
                    this.effectList.removeElementAt(index);
                    --index;
                } else {
                    effect.update();
                }
            }
            // living enemies are sorted by depth into the layers drawn in front of and behind the middle map layer
            this.nearSprites.removeAllElements();
            this.farSprites.removeAllElements();
            for (int index = 0; index < this.enemyList.size(); ++index) {
                Enemy enemy = (Enemy) this.enemyList.elementAt(index);
                if (enemy.alive) {
                    enemy.update();
                    int slot;
                    // Enemies with posY below 112 go to the near list, others to the far list;
                    // each list is kept in rising posY by insertion. With near posY [40, 90], an
                    // enemy at 60 goes into slot 1, and one equal to an existing posY goes after
                    // it.
                    if (enemy.posY < 112) {
                        for (slot = 0; slot < this.nearSprites.size(); ++slot) {
                            if (enemy.posY < ((Enemy) this.nearSprites.elementAt(slot)).posY) {
                                this.nearSprites.insertElementAt(enemy, slot);
                                break;
                            }
                        }
                        if (slot == this.nearSprites.size()) {
                            this.nearSprites.addElement(enemy);
                        }
                    } else {
                        for (slot = 0; slot < this.farSprites.size(); ++slot) {
                            if (enemy.posY < ((Enemy) this.farSprites.elementAt(slot)).posY) {
                                this.farSprites.insertElementAt(enemy, slot);
                                break;
                            }
                        }
                        if (slot == this.farSprites.size()) {
                            this.farSprites.addElement(enemy);
                        }
                    }
                } else {
                    // Every enemy that leaves the list counts as a kill.
                    this.enemyList.removeElementAt(index);
                    --index;
                    ++this.kills;
                    if (this.bonusScoring) {
                        this.score += 10;
                    }
                }
            }
            // At most one enemy is added per frame, topping the list up to four.
            if (this.enemyList.size() < 4) {
                this.enemyList.addElement(new Enemy(0));
            }
            // The level clock stops while the hit flash runs.
            if (!this.hitFlash && !this.roundOver) {
                ++this.elapsedTime;
            }
            return;
        }
        // Reached only once the round is won or lost; from here the frame stops updating the
        // player and enemies.
        ++this.idleTimer;
        // the round result is confirmed automatically after a while
        if (this.idleTimer == 45 && !this.roundOver) {
            // A forced confirm at frame 45 applies only before the summary; after that the player
            // must press a key to move on.
            held = 16;
        }
        // The first confirm sets roundOver and adds bonuses, and the second leaves the summary
        // screen.
        if ((held & 16) != 0 || (held & 8192) != 0 || (held & 32) != 0) {
            java.lang.System.out.println("aaaaaaaaa");
            GameKeyCanvas.takePressedKeys();
            if (!this.roundOver) {
                java.lang.System.out.println("bbbbbbbbbb");
                this.roundOver = true;
                if (this.victory) {
                    int elapsed = this.elapsedTime - this.startTime;
                    // Time bonus: with limit 960 and 400 frames used, (560 / 2) / (960 / 100) =
                    // 280 / 9 = 31. Accuracy adds hits * 100 / shots, so 30 of 40 adds 75.
                    int timeBonus = (this.timeLimit - elapsed) / 2 / (this.timeLimit / 100);
                    this.score += timeBonus;
                    int accuracy = this.hitCount * 100 / this.totalShots;
                    this.score += accuracy;
                    // bonusPoints collects only winning rounds, and it adds up across levels until
                    // it is submitted on the return to the menu, where it starts again from 0.
                    this.bonusPoints += this.score;
                    return;
                }
                // After a defeat there is no time bonus, zero shots add no accuracy, and the score
                // is not added to bonusPoints.
                int accuracy = this.hitCount * 100;
                if (this.totalShots != 0) {
                    accuracy /= this.totalShots;
                }
                this.score += accuracy;
                return;
            }
            java.lang.System.out.println("ccccccccc");
            this.roundOver = false;
            this.idleTimer = 0;
            // A win advances the level. Winning level 7 moves to 8, and startLevel then sets
            // endlessMode, unlocking the endless entry. reloadBackground clears images before
            // loadLevelAssets reloads them.
            if (!this.defeat && 8 != this.currentLevel) {
                ++this.currentLevel;
                this.startLevel();
                this.reloadBackground();
                this.loadLevelAssets();
                this.victory = false;
                this.defeat = false;
            } else {
                // A defeat, or finishing level 8, returns to the title and submits any banked
                // bonusPoints.
                this.resetToMenu();
                this.screenState = 0;
                this.victory = false;
                this.defeat = false;
                if (this.bonusPoints > 0) {
                    (new ResultScreen(javax.microedition.lcdui.Display.getDisplay(this.midlet), this.gameCanvas)).submitScore(107, this.bonusPoints);
                    this.bonusPoints = 0;
                    return;
                }
            }
        }
    }

    private void updateStatusInput() {
        int keys = GameKeyCanvas.takePressedKeys();
        // Bits 8192, 16 and 64 leave a help page and go back to the help menu, not to the title.
        if ((keys & 8192) != 0 || (keys & 16) != 0 || (keys & 64) != 0) {
            this.screenState = 2;
            this.textRenderer.reset();
        }
        if (((keys & 1024) != 0 || (keys & 1) != 0) && this.pageIndex > 1) {
            --this.pageIndex;
        }
        if (((keys & 65536) != 0 || (keys & 4) != 0) && this.pageIndex < this.pageCount) {
            ++this.pageIndex;
        }
    }

    private void updateHelpMenu() {
        int keys = GameKeyCanvas.takePressedKeys();
        if ((keys & 8192) != 0 || (keys & 16) != 0 || (keys & 32) != 0) {
            switch (this.helpMenuIndex) {
                // Entries 0 to 3 show sections 0, 1, 2 and 4 of /a.txt. Section 3 is the about
                // text, and sections 5 and up are the level intros that startLevel loads.
                case 0:
                    this.screenState = 6;
                    this.textRenderer.load("/a.txt", 0, this.font, 1, screenWidth - 10, screenHeight - 10);
                    this.pageCount = this.textRenderer.getPageCount();
                    this.pageIndex = 1;
                    break;
                case 1:
                    this.screenState = 6;
                    this.textRenderer.load("/a.txt", 1, this.font, 1, screenWidth - 10, screenHeight - 10);
                    this.pageCount = this.textRenderer.getPageCount();
                    this.pageIndex = 1;
                    break;
                case 2:
                    this.screenState = 6;
                    this.textRenderer.load("/a.txt", 2, this.font, 1, screenWidth - 10, screenHeight - 10);
                    this.pageCount = this.textRenderer.getPageCount();
                    this.pageIndex = 1;
                    break;
                case 3:
                    this.screenState = 6;
                    this.textRenderer.load("/a.txt", 4, this.font, 1, screenWidth - 10, screenHeight - 10);
                    this.pageCount = this.textRenderer.getPageCount();
                    this.pageIndex = 1;
                    break;
                case 4:
                    if (this.resumeOnExit) {
                        this.resumeOnExit = false;
                        this.screenState = 1;
                        this.loadLevelAssets();
                    } else {
                        this.screenState = 0;
                    }
                    // The cursor returns to the top, so the next visit starts at entry 0.
                    this.helpMenuIndex = 0;
                    break;
            }
        }
        if ((keys & 1024) != 0 || (keys & 1) != 0) {
            // Adding 4 modulo 5 is one step back over the five entries: from 0 it gives 4.
            this.helpMenuIndex = (this.helpMenuIndex + 4) % 5;
        }
        if ((keys & 65536) != 0 || (keys & 4) != 0) {
            this.helpMenuIndex = (this.helpMenuIndex + 1) % 5;
        }
    }

    private void updateAboutInput() {
        int keys = GameKeyCanvas.takePressedKeys();
        // The about pages return to the title and clear the renderer.
        if ((keys & 8192) != 0 || (keys & 16) != 0 || (keys & 64) != 0) {
            this.screenState = 0;
            this.textRenderer.reset();
        }
        if (((keys & 1024) != 0 || (keys & 1) != 0) && this.pageIndex > 1) {
            --this.pageIndex;
        }
        if (((keys & 65536) != 0 || (keys & 4) != 0) && this.pageIndex < this.pageCount) {
            ++this.pageIndex;
        }
    }

    private void updateHelpInput() {
        int keys = GameKeyCanvas.takePressedKeys();
        // Level-text state 4 also returns to the title.
        if ((keys & 8192) != 0 || (keys & 16) != 0 || (keys & 64) != 0) {
            this.screenState = 0;
            this.textRenderer.reset();
        }
        if (((keys & 1024) != 0 || (keys & 1) != 0) && this.pageIndex > 1) {
            --this.pageIndex;
        }
        if (((keys & 65536) != 0 || (keys & 4) != 0) && this.pageIndex < this.pageCount) {
            ++this.pageIndex;
        }
    }

    private void updateLogoScreen() {
        ++this.logoFrame;
        // After 30 ticks the title takes over, and keys pressed during the logo are drained so
        // they do not start the title at once.
        if (this.logoFrame > 30) {
            this.screenState = 0;
            GameKeyCanvas.takePressedKeys();
        }
        try {
            // This sleep runs inside the frame, so each logo tick takes at least 200 ms; run then
            // adds no sleep of its own, and the 31 ticks take over six seconds.
            java.lang.Thread.sleep(200L);
        } catch (java.lang.Exception e) {
        }
    }

    private void updateSoundMenu() {
        int keys = GameKeyCanvas.takePressedKeys();
        // Bits 2 or 4096 turn music on and start it at once; bits 8 or 16384 turn it off and stop
        // it. The choice is saved when run ends.
        if ((keys & 2) != 0 || (keys & 4096) != 0) {
            this.soundEnabled = true;
            this.playSound();
        }
        if ((keys & 8) != 0 || (keys & 16384) != 0) {
            this.soundEnabled = false;
            this.stopSound();
        }
        if ((keys & 16) != 0 || (keys & 8192) != 0 || (keys & 64) != 0) {
            // When reached from the pause menu, play resumes without reloading assets, because
            // this path cleared none of them.
            if (this.resumeOnExit) {
                this.resumeOnExit = false;
                this.screenState = 1;
                return;
            }
            this.screenState = 0;
        }
    }

    /**
     * bgImage is dropped to free memory while playing. Assumes startLevel has set player and
     * verticalMap. Weapon 1 on a horizontal map takes /sla.sfb; weapons 0 and 2 take /m42.sfb.
     */
    private void loadLevelAssets() {
        this.bgImage = null;
        if (!this.verticalMap) {
            if (this.player.weapon == 1) {
                Player.overlay = ImageLoader.loadSprite("/sla.sfb");
            } else {
                Player.overlay = ImageLoader.loadSprite("/m42.sfb");
            }
        }
        Enemy.animations = ImageLoader.loadSprite("/diren.sfb");
        Player.bodySprite = ImageLoader.loadSprite("/miaozhun1.sfb");
        ImageLoader.loadImages();
        // The tile sheet is loaded only for vertical maps, the only path that draws with
        // tileImage.
        if (this.verticalMap) {
            this.tileImage = tileMap.loadImage("/dikuai.png");
        }
        if (!this.verticalMap) {
            // Starts the overlay on the first frame-table entry for the current weapon.
            Player.overlay.play(this.player.frameTable[this.player.weapon][0]);
        }
    }

    private void startLevel() {
        if (this.currentLevel == 8) {
            this.endlessMode = true;
        }
        // Every level opens on its intro text; updateGame holds play until that text is confirmed.
        this.showingIntro = true;
        this.hitCount = 0;
        this.totalShots = 0;
        this.kills = 0;
        this.victory = false;
        this.defeat = false;
        this.hitFlash = false;
        this.flashTimer = 0;
        this.score = 0;
        this.idleTimer = 0;
        this.pickupList.removeAllElements();
        this.enemyList.removeAllElements();
        this.nearSprites.removeAllElements();
        this.farSprites.removeAllElements();
        this.effectList.removeAllElements();
        this.spawnPoints.removeAllElements();
        // A new Player is made for each level, so each case below fills only the ammo rows of the
        // weapons that level grants.
        this.player = new Player();
        tileMap = new TileMap((byte) 0);
        java.lang.String mapPath = "";
        this.bonusScoring = false;
        this.timeLimit = 960;
        // The intro for level n is section 5 + n of /a.txt, so endless mode reads section 13.
        this.textRenderer.load("/a.txt", 5 + this.currentLevel, this.font, 1, screenWidth - 10, screenHeight - 10);
        this.pageCount = this.textRenderer.getPageCount();
        this.pageIndex = 1;
        switch (this.currentLevel) {
            case 0:
                this.player.counts[2][0] = this.player.limits[2][0];
                this.player.counts[2][1] = this.player.limits[2][1];
                this.player.weapon = 2;
                this.verticalMap = false;
                this.targetKills = 5;
                this.advancedMap = false;
                mapPath = "/map01.m10";
                break;
            case 1:
                this.player.counts[2][0] = this.player.limits[2][0];
                this.player.counts[2][1] = this.player.limits[2][1];
                this.player.weapon = 2;
                this.verticalMap = false;
                this.targetKills = 12;
                this.advancedMap = false;
                mapPath = "/map04.m10";
                break;
            case 2:
                this.player.counts[1][0] = this.player.limits[1][0];
                this.player.counts[1][1] = this.player.limits[1][1];
                this.player.weapon = 1;
                this.verticalMap = false;
                this.targetKills = 14;
                this.advancedMap = true;
                mapPath = "/map02.m10";
                break;
            case 3:
                this.player.counts[1][0] = this.player.limits[1][0];
                this.player.counts[1][1] = this.player.limits[1][1];
                this.player.weapon = 1;
                this.verticalMap = false;
                this.targetKills = 16;
                this.advancedMap = true;
                mapPath = "/map04.m10";
                break;
            case 4:
                this.player.counts[2][0] = this.player.limits[2][0];
                this.player.counts[2][1] = this.player.limits[2][1];
                this.player.weapon = 2;
                this.verticalMap = false;
                this.targetKills = 16;
                this.advancedMap = true;
                mapPath = "/map05.m10";
                break;
            case 5:
                this.player.counts[3][0] = this.player.limits[3][0];
                this.player.counts[3][1] = this.player.limits[3][1];
                this.player.weapon = 0;
                this.verticalMap = true;
                this.targetKills = 18;
                this.advancedMap = true;
                mapPath = "/map03.m10";
                // Halved to match the vertical map's half-width camera.
                this.player.posX /= 2;
                break;
            case 6:
                this.player.counts[1][0] = this.player.limits[1][0];
                this.player.counts[1][1] = this.player.limits[1][1];
                this.player.weapon = 1;
                this.verticalMap = false;
                this.targetKills = 20;
                this.advancedMap = true;
                mapPath = "/map07.m10";
                break;
            case 7:
                this.player.counts[2][0] = this.player.limits[2][0];
                this.player.counts[2][1] = this.player.limits[2][1];
                this.player.weapon = 2;
                this.verticalMap = false;
                this.targetKills = 25;
                this.advancedMap = true;
                mapPath = "/map06.m10";
                break;
            case 8:
                // endless mode: all weapons, a random map and a longer time limit
                this.bonusScoring = true;
                this.player.counts[2][0] = this.player.limits[2][0];
                this.player.counts[2][1] = this.player.limits[2][1];
                this.player.counts[0][0] = this.player.limits[0][0];
                this.player.counts[0][1] = this.player.limits[0][1];
                this.player.counts[1][0] = this.player.limits[1][0];
                this.player.counts[1][1] = this.player.limits[1][1];
                this.player.counts[3][0] = this.player.limits[3][0];
                this.player.counts[3][1] = this.player.limits[3][1];
                this.player.weapon = 0;
                this.verticalMap = false;
                this.targetKills = 100;
                this.advancedMap = true;
                int randomValue = this.rng.nextInt();
                if (randomValue < 0) {
                    randomValue = -randomValue;
                }
                // The random value is made non-negative, and % 7 + 1 picks a map from 1 to 7: a
                // value of 23 gives 23 % 7 = 2, so "/map03.m10".
                int mapNumber = randomValue % 7 + 1;
                mapPath = "/map0" + mapNumber + ".m10";
                // 7992 frames show on the HUD as 7992 / 8 = 999.
                this.timeLimit = 7992;
                break;
            default:
                break;
        }
        tileMap.load(mapPath, 4, 3, 0);
        mapWidth = tileMap.getPixelWidth(0);
        mapHeight = tileMap.getPixelHeight(0);
        this.tileHeight = tileMap.getTileHeight(0);
        this.tileWidth = tileMap.getTileWidth(0);
        // Tile flags on layer 0 are scanned; each spawn point is the bottom centre of its tile, so
        // a 16x16 tile at (32,48) gives (40,64).
        for (int x = 0; x < mapWidth; x += this.tileWidth) {
            for (int y = 0; y < mapHeight; y += this.tileHeight) {
                if (tileMap.isSpawn(x, y, 0)) {
                    int[] point = new int[2];
                    point[0] = x + this.tileWidth / 2;
                    point[1] = y + this.tileHeight;
                    this.spawnPoints.addElement(point);
                    java.lang.System.out.println(x + "  " + y);
                }
            }
        }
        // Two header slots plus two ints per spawn point, so the per-frame fill in updateGame
        // cannot run past the end.
        this.visibleSpawns = new int[this.spawnPoints.size() * 2 + 2];
        // elapsedTime itself is never reset, so this snapshot is what the level's time is measured
        // from.
        this.startTime = this.elapsedTime;
    }

    /**
     * spawnPoints and effectList are left as they are here; startLevel clears them before the next
     * level.
     */
    private void resetToMenu() {
        enemyList.removeAllElements();
        nearSprites.removeAllElements();
        farSprites.removeAllElements();
        pickupList.removeAllElements();
        pauseMenuOpen = false;
        reloadBackground();
    }

    private void reloadBackground() {
        ImageLoader.clearImages();
        this.tileImage = null;
        try {
            // The title and help screens draw bgImage, which loadLevelAssets sets to null during
            // play, so it is reloaded here.
            this.bgImage = javax.microedition.lcdui.Image.createImage("/di.png");
        } catch (java.lang.Exception e) {
        }
    }

    private static void fillScreen(int fillColor, int penColor) {
        graphics.setColor(fillColor);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(penColor);
    }

    /**
     * The clip is set to the destination rectangle and the whole image is offset by the source
     * corner, so only that cell shows: digit 3 has srcX 24, the image is drawn at x - 24, and its
     * columns 24 to 31 fall inside the clip. The clip is replaced rather than narrowed, so callers
     * reset it before drawing text.
     */
    public static void drawSprite(Image image, Graphics target, int x, int y, int srcX, int srcY, int width, int height) {
        target.setClip(x, y, width, height);
        target.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }

    public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // Edges that only touch count as overlapping because the tests use <= and >=: x1 0 with
        // width 10 and x2 10 return true when the y ranges also meet.
        if ((x1 <= x2 && x1 + width1 >= x2 || x1 >= x2 && x1 <= x2 + width2) && (y1 <= y2 && y1 + height1 >= y2 || y1 >= y2 && y1 <= y2 + height2)) {
            return true;
        }
        return false;
    }

    private void initSound() {
        try {
            // If construction fails, sound stays null; playSound and stopSound catch the
            // exceptions that follow.
            this.sound = new Sound(this.musicData, 1);
        } catch (java.lang.Exception e) {
        }
    }

    public final void playSound() {
        if (this.soundEnabled) {
            try {
                this.sound.play(0);
            } catch (java.lang.Exception e) {
            }
        }
    }

    public final void stopSound() {
        try {
            this.sound.stop();
        } catch (java.lang.Exception e) {
        }
    }

    private void resumeSoundIfEnabled() {
        if (this.soundEnabled) {
            // The music is restarted whenever getState returns something other than 0 while sound
            // is enabled; run checks this at the start of every frame.
            if (this.sound.getState() != 0) {
                try {
                    this.sound.play(0);
                } catch (java.lang.Exception e) {
                }
            }
        }
    }

    private void drawMenu(javax.microedition.lcdui.Graphics gfx, boolean canGoBack, int keys, boolean downloadOnLeft, int downloadKey, int exitKey) {
        gfx.setClip(0, 0, this.menuWidth, this.menuHeight);
        gfx.setColor(bgColor);
        gfx.fillRect(0, 0, this.menuWidth, this.menuHeight);
        int nameIndex;
        // Each banner row gets a full-width strip one font height tall, stacked from the top.
        for (nameIndex = 0; !bannerLines[nameIndex].equals(""); ++nameIndex) {
            gfx.setColor(4677553);
            gfx.fillRect(0, 0 + nameIndex * this.fontHeight, this.menuWidth, this.fontHeight);
            gfx.setColor(13229266);
            gfx.drawString(bannerLines[nameIndex], this.menuWidth / 2, 0 + nameIndex * this.fontHeight, Graphics.TOP | Graphics.HCENTER);
        }
        lineCount = 0;
        // Screens taller than 200 px get five visible rows, shifted up by 30 px; shorter ones get
        // three.
        if (this.menuHeight > 200) {
            lineCount = 6;
        } else {
            lineCount = 4;
        }
        // Names are drawn from menuCursor[0] onward and wrap modulo 5. The highlighted row is line
        // lineCount / 2, so with three rows and cursor 4 the names shown are 4, 0 and 1, and 0 is
        // highlighted.
        nameIndex = menuCursor[0];
        for (int line = 1; line < lineCount; ++line) {
            gfx.setColor(0);
            if (lineCount == 4) {
                // Rows are spaced fontHeight * 4 / 3 apart, starting from the vertical middle of
                // the screen.
                gfx.fillRect(this.charWidth / 2, this.menuHeight / 2 + (line - 2) * (this.fontHeight * 4 / 3), this.menuWidth - this.charWidth, this.fontHeight);
            } else {
                gfx.fillRect(this.charWidth / 2, this.menuHeight / 2 - 30 + (line - 2) * (this.fontHeight * 4 / 3), this.menuWidth - this.charWidth, this.fontHeight);
            }
            if (line == lineCount / 2) {
                gfx.setColor(selectedColor);
            } else {
                gfx.setColor(normalColor);
            }
            // the short title is used when the full one does not fit
            if (lineCount == 4) {
                if (this.font.stringWidth(fullMapNames[nameIndex % menuCursor[1]]) > this.menuWidth - this.charWidth * 2) {
                    gfx.drawString(shortMapNames[nameIndex++ % menuCursor[1]], this.charWidth, this.menuHeight / 2 + (line - 2) * (this.fontHeight * 4 / 3), Graphics.TOP | Graphics.LEFT);
                } else {
                    gfx.drawString(fullMapNames[nameIndex++ % menuCursor[1]], this.charWidth, this.menuHeight / 2 + (line - 2) * (this.fontHeight * 4 / 3), Graphics.TOP | Graphics.LEFT);
                }
            } else if (this.font.stringWidth(fullMapNames[nameIndex % menuCursor[1]]) > this.menuWidth - this.charWidth * 2) {
                gfx.drawString(shortMapNames[nameIndex++ % menuCursor[1]], this.charWidth, this.menuHeight / 2 - 30 + (line - 2) * (this.fontHeight * 4 / 3), Graphics.TOP | Graphics.LEFT);
            } else {
                gfx.drawString(fullMapNames[nameIndex++ % menuCursor[1]], this.charWidth, this.menuHeight / 2 - 30 + (line - 2) * (this.fontHeight * 4 / 3), Graphics.TOP | Graphics.LEFT);
            }
        }
        // Keys are compared with ==, so a move counts only when that single bit is the whole
        // pressed set. Moving back from 0 wraps to 4.
        if (keys == 1 && --menuCursor[0] < 0) {
            menuCursor[0] = (byte) (menuCursor[1] - 1);
        }
        if (keys == 4) {
            menuCursor[0] = (byte) (++menuCursor[0] % menuCursor[1]);
        }
        // A new request is accepted only while messageTimer is below 5, so a popup still showing
        // blocks another. The request starts a MessageThread and shows the popup for about 30
        // calls.
        if (keys == downloadKey && messageTimer < 5) {
            (new MessageThread()).start();
            messageTimer = 30;
            messageIndex = 1;
            messageIndex = 3;
        }
        // The exit key returns to the title while canGoBack is set; otherwise it ends the main
        // loop.
        if (keys == exitKey) {
            if (canGoBack) {
                this.screenState = 0;
            } else {
                this.running = false;
            }
        }
        // Label 0 goes to one bottom corner and the back or exit label to the other, swapped when
        // downloadOnLeft is false.
        if (downloadOnLeft) {
            this.drawLabel(gfx, softKeyLabels[0], 0, this.menuHeight - this.fontHeight, normalColor, 0);
        } else {
            this.drawLabel(gfx, softKeyLabels[0], this.menuWidth - this.font.stringWidth(softKeyLabels[0]) - 2, this.menuHeight - this.fontHeight, normalColor, 0);
        }
        if (downloadOnLeft) {
            if (canGoBack) {
                this.drawLabel(gfx, softKeyLabels[1], this.menuWidth - this.font.stringWidth(softKeyLabels[1]) - 2, this.menuHeight - this.fontHeight, normalColor, 0);
            } else {
                this.drawLabel(gfx, softKeyLabels[2], this.menuWidth - this.font.stringWidth(softKeyLabels[2]) - 2, this.menuHeight - this.fontHeight, normalColor, 0);
            }
        } else if (canGoBack) {
            this.drawLabel(gfx, softKeyLabels[1], 0, this.menuHeight - this.fontHeight, normalColor, 0);
        } else {
            this.drawLabel(gfx, softKeyLabels[2], 0, this.menuHeight - this.fontHeight, normalColor, 0);
        }
        // messageTimer stops decreasing at -50, so repeated calls cannot let it wrap around.
        if (messageTimer > -50 && --messageTimer > 0) {
            gfx.setColor(0);
            gfx.fillRect(2, this.menuHeight / 4, this.menuWidth - 4, this.menuHeight / 2);
            gfx.setColor(bgColor);
            gfx.drawRect(1, this.menuHeight / 4 - 1, this.menuWidth - 4 + 2, this.menuHeight / 2 + 2);
            gfx.setColor(highlightColor);
            gfx.drawString(statusMessages[messageIndex - 1], 4, this.menuHeight / 4, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawLabel(javax.microedition.lcdui.Graphics gfx, java.lang.String text, int x, int y, int textColor, int backColor) {
        gfx.setColor(backColor);
        // The backing box is 2 px wider and taller than the text, and starts 1 px above it.
        gfx.fillRect(x, y - 1, this.font.stringWidth(text) + 2, this.font.getHeight() + 2);
        gfx.setColor(textColor);
        gfx.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
    }
}
