/*
 * Holds the player's position, ammo and action state, and turns held keys into walking, firing and
 * reloading once per update. The engine, key canvas and both sprites are shared through static
 * fields set from outside. Each update checks for defeat, finds the overlapping enemy for the
 * damage callout, eases the player down to targetY, reads input only while state is 0, and picks
 * the overlay frame. fire tests pickups, then far and near sprites, each group gated by a tile
 * layer.
 */
import javax.microedition.lcdui.Graphics;

public final class Player {
    // 加入每次走路时step大小变化
    public int step = 2, baseStep = 2;

    /**
     * Drawn on the HUD row in the horizontal view; its finished flag ends a firing or reload state
     * in update.
     */
    public static Sprite overlay;
    public static Sprite bodySprite;
    public static GameKeyCanvas keyCanvas;
    public static GameEngine engine;

    // 位置坐标
    public int posX,posY,targetY;

    // hp
    public int health = 10;

    // -------- 
    // 移动标志
    // --------
    public boolean movingRight = false;
    public boolean movingLeft = false;
    public boolean movingUp = false;
    public boolean movingDown = false;

    public boolean stunned = false;
    public int stunTimer = 0;
    public int damageShown = 0;
    public int nearestY = 0;
    
    // 弹药全空后的计数
    public int idleTimer = 0;
    
    // 各武器的上限, [0]为弹夹容量
    public int[][] limits = {{7,21},{8,24},{30,120},{5,20}};
    // 各武器的弹药: [0]弹夹内, [1]备用
    public int[][] counts = {{0,0},{0,0},{0,0},{0,0}};
    
    // 枪的种类
    public int weapon;
    
    // 状态 默认0， 开枪1， 重装填2
    public int state;
    /**
     * Indexed as frameTable[weapon][state] to pick the overlay frame: weapon 0 while reloading
     * (state 2) plays frame 2, weapons 1 and 2 while firing play frame 0.
     */
    public int[][] frameTable = {{0,1,2},{1,0,1},{1,0,1}};
    /**
     * Counts updates spent in a non-zero state and is reset to 0 when that state ends.
     */
    public int stateTimer = 0;
    
    /**
     * Starts centred horizontally on the screen at y 80, with targetY equal so no drop is pending.
     */
    public Player() {
        posX = GameEngine.screenWidth / 2;
        posY = 80;
        targetY = posY;
    }
    
    /**
     * The horizontal view picks the body animation by weapon: 3 for weapon 0, 4 for weapon 1, 2
     * for any other. The vertical view plays 1 while the engine has a reset pending, else 0.
     */
    public final void draw(Graphics g) {
        // 画自己
        if (!engine.verticalMap) {
            if (weapon == 0) bodySprite.play(3);
            else if (weapon == 1) bodySprite.play(4);
            else bodySprite.play(2);
        }
        else {
            if (engine.pendingReset) bodySprite.play(1);
            else bodySprite.play(0);
        }
        if (engine.verticalMap) {
           // The vertical view draws at double scale, with y shifted so a posY-cameraY of 80 lands
           // on screen row 64: an offset of (40, 90) is painted at (80, 84).
           bodySprite.paint((posX - engine.cameraX) * 2, 64 + (posY - engine.cameraY - 80) * 2, g);
           // 遮住视野以外的区域
           g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);    
           // The four fills darken all but a window about 64 pixels square around the player's
           // screen point: above y-32, from y+31 down, left of x-32 and right of x+32.
           g.setColor(0x161616);
           g.fillRect(0, 0, GameEngine.screenWidth, 64 + (posY - engine.cameraY - 80) * 2 - 32);
           g.fillRect(0, 64 + (posY - engine.cameraY - 80) * 2 + 31, GameEngine.screenWidth, GameEngine.screenHeight);
           g.fillRect(0, 0, (posX - engine.cameraX) * 2 - 32, GameEngine.screenHeight);
           g.fillRect((posX - engine.cameraX) * 2 + 32, 0, GameEngine.screenWidth, GameEngine.screenHeight);
           // Green leader line up and to the right of the player, with the overlapping enemy's
           // health written above its end.
           if (damageShown > 0) {
               g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);    
               g.setColor(0x00ff00);
               g.drawLine((posX - engine.cameraX) * 2 + 5, 64 + (posY - engine.cameraY - 80) * 2 - 5, (posX - engine.cameraX) * 2 + 32, 64 + (posY - engine.cameraY - 80) * 2 - 32);
               g.drawLine((posX - engine.cameraX) * 2 + 32, 64 + (posY - engine.cameraY - 80) * 2 - 32, (posX - engine.cameraX) * 2 + 32 + 32, 64 + (posY - engine.cameraY - 80) * 2 - 32);
               g.drawString("" + damageShown, (posX - engine.cameraX) * 2 + 16 + 24, 64 + (posY - engine.cameraY - 80) * 2 - 32 - 18, Graphics.TOP | Graphics.LEFT);
           }
           // The vertical view stops here, so the overlay is never drawn there.
           return;
        }        
        bodySprite.paint(posX - engine.cameraX, posY - engine.cameraY, g);

        // The overlay shifts by half the player's offset from screen centre, around three quarters
        // of the width. With screenWidth 240 and the player at screen x 100: 240/2-100 = 20,
        // halved 10, so x = 180-10 = 170.
        overlay.paint(GameEngine.screenWidth * 3 / 4 - ((GameEngine.screenWidth/2 - posX + engine.cameraX) / 2), 
                GameEngine.hudHeight, g);
        if (damageShown > 0) {
            g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);    
            // Graphics.setColor(int) ignores the high byte, so this draws blue.
            g.setColor(0xff0000ff);
            g.drawLine(posX - engine.cameraX + 5, posY - engine.cameraY - 5, posX - engine.cameraX + 16, posY - engine.cameraY - 16);
            g.drawLine(posX - engine.cameraX + 16, posY - engine.cameraY - 16, posX - engine.cameraX + 16 + 8 + 32, posY - engine.cameraY - 16);
            g.drawString("" + damageShown, posX - engine.cameraX + 16 + 4, posY - engine.cameraY - 5 - 16 - 18, Graphics.TOP | Graphics.LEFT);
        }
        
    }

    /**
     * Steps run in a fixed order: defeat checks, clearing the move flags, checkHits, the fall
     * toward targetY, input or state timeout, then stun and overlay frame.
     */
    public final void update() {
        // 所有武器都打空改关
        int keys = GameKeyCanvas.getHeldKeys();
        // Sums magazine and spare ammo over all four slots. idleTimer grows on each update with
        // none left and sets defeat on its 11th count.
        int sum = 0;
        for (int i = 0; i < counts.length; i++) {
            sum = sum + counts[i][0] + counts[i][1];
        }
        if (sum <= 0) {
            idleTimer++;
            if (idleTimer > 10) {
                engine.defeat = true;
                idleTimer = 0;
            }
        }
        if (health <= 0) {
            engine.defeat = true;
        }
 
        // Cleared every update so they show only this update's movement, which the step growth
        // below reads.
        movingRight = false;
        movingLeft = false;
        movingUp = false;
        movingDown = false;
        checkHits();
        // Falls back toward targetY after fire has raised posY: 3 pixels per update in the
        // vertical view, 5 otherwise, clamped so it never passes targetY. From 60 to 72
        // horizontally: 65, 70, 72.
        if (posY < targetY) {
            if (engine.verticalMap) posY = posY + 3;
			else
				posY = posY + 5;
            if (posY > targetY) posY = targetY;
        }
        // Keys are read only in state 0. While any direction moves, step grows by 2 each update up
        // to 10 (2, 4, 6, 8, 10), and an update with no movement resets it to baseStep.
        if (state == 0) {
        	// Each direction accepts either of two key bits. Up is allowed only while posY >
        	// 72+step, so posY stays above 72; a pending targetY above the player shifts up by the
        	// same step, shortening the fall.
        	if (((keys & 0x1) != 0 || (keys & 0x400) != 0) && posY > 72 + step) {
        	    posY = posY - step;
        	    if (targetY > posY) targetY = targetY - step;
        	    movingUp = true;
        	}
        	if (((keys & 0x4) != 0 || (keys & 0x10000) != 0) && posY < 128 - step) {
        	    posY = posY + step;
        	    // Pulls targetY down with the player so a stale target cannot stay above the new
        	    // position.
        	    if (targetY < posY) targetY = posY;
        	    movingDown = true;
        	}
        	// Horizontal walking stays between step and mapWidth-step.
        	if (((keys & 0x2) != 0 || (keys & 0x1000) != 0) && posX > step) {
        	    posX = posX - step;
        	    movingLeft = true;
        	}
        	if (((keys & 0x8) != 0  || (keys & 0x4000) != 0) && posX < GameEngine.mapWidth - step) {
        	    posX = posX + step;
        	    movingRight = true;
        	}
            // An empty magazine turns the fire press into the reload bit 0x800, so the reload
            // block below runs in the same update. The vertical view always uses slot 3.
            if ((keys & 0x10) != 0  || (keys & 0x2000) != 0) {
                //进入开枪状态, 没子弹则改为装弹
                if (engine.verticalMap) {
                    if (counts[3][0] > 0) fire();
                    else keys = 0x800;
                }
                else {
                    if (counts[weapon][0] > 0) fire();
                    else keys = 0x800;
                } 
                
                GameKeyCanvas.takePressedKeys();
            }
            if ((keys & 0x800) != 0) {
                // 各种类武器reload
                if (!engine.verticalMap) {
                    // Moves spare rounds into the magazine up to capacity, only when it is short
                    // and spares exist. Weapon 0 (capacity 7) with {3,10}: 13 > 7, so spare
                    // becomes 10-7+3 = 6 and the magazine 7. With {3,2}: 5 fits, magazine 5, spare
                    // 0.
                    if (counts[weapon][0] < limits[weapon][0] && counts[weapon][1] > 0) {
                        state = 2;
                        engine.reloadTimer = 1;
                        // 还有剩余
                        if (counts[weapon][0] + counts[weapon][1] > limits[weapon][0]) {
                            counts[weapon][1] = counts[weapon][1] - limits[weapon][0] + counts[weapon][0];
                            counts[weapon][0] = limits[weapon][0];
                        }
                        else {
                            counts[weapon][0] = counts[weapon][0] + counts[weapon][1];
                            counts[weapon][1] = 0;
                        }
                    }
                }
                else {
                    // Same refill for slot 3 (capacity 5) in the vertical view: {1,10} becomes
                    // {5,6}.
                    if (counts[3][0] < limits[3][0] && counts[3][1] > 0) {
                        state = 2;
                        engine.reloadTimer = 1;
                        // 还有剩余
                        if (counts[3][0] + counts[3][1] > limits[3][0]) {
                            counts[3][1] = counts[3][1] - limits[3][0] + counts[3][0];
                            counts[3][0] = limits[3][0];
                        }
                        else {
                            counts[3][0] = counts[3][0] + counts[3][1];
                            counts[3][1] = 0;
                        }
                    }
                }
                GameKeyCanvas.takePressedKeys();
            }
            
            // 走路,更加快速
            if (!movingRight && !movingLeft && !movingUp && !movingDown) step = baseStep;
            else if (step < 10) step = step + 2;
        }
        else {
            // A non-zero state ends on the next update in the vertical view; otherwise it waits
            // for the overlay animation to finish.
            stateTimer++;
            if (engine.verticalMap || overlay.finished) {
                stateTimer = 0;
                state = 0;
            }
        }
        // A stun lasts until stunTimer passes 5, so the sixth stunned update clears it and returns
        // early. While stunned the overlay frame is left unchanged.
        if (stunned) {
            stunTimer++;
            if (stunTimer > 5) {
                stunTimer = 0;
                stunned = false;
                return;
            }
        }
        else if (overlay != null) overlay.play(frameTable[weapon][state]);
    }

    /**
     * The test point is 1x1 at the player's position, or an 8x8 square centred on it for weapon 1
     * in the horizontal view. Enemy boxes are 10 wide, centred on enemy.posX.
     */
    private void checkHits() {
    	// Both are reset every update, so damageShown reflects only enemies overlapping now, and
    	// the lowest overlapping one on the screen, the nearest, wins.
    	damageShown = 0;
    	nearestY = 0;
    	// 找出与自己重叠的敌人, 显示它的数值
    	for (int i = 0; i < engine.enemyList.size(); i++) {
    	    Enemy enemy = (Enemy) engine.enemyList.elementAt(i);
    	    int centerX = posX;
    	    int centerY = posY;
    	    int hurtW = 1;
    	    int hurtH = 1;
    	    if (!engine.verticalMap && weapon == 1) {
    	        centerX = centerX - 4;
    	        centerY = centerY - 4;
    	        hurtW = 8;
    	        hurtH = 8;
    	    }
    	    // The body box is 10 wide and 12 tall above enemy.posY, and the 4-tall strip above it
    	    // also counts.
    	    if (GameEngine.rectsOverlap(centerX, centerY, hurtW, hurtH, enemy.posX - 5, enemy.posY - 12, 10, 12)) { 
    	        // Enemies overlapping at y 90 and 110 both qualify; the one at 110 wins, and its
    	        // health is shown. An enemy at posY 0 or above is never counted, since nearestY
    	        // starts at 0.
    	        if (enemy.posY > nearestY) {
    	            damageShown = enemy.health;
    	            nearestY = enemy.posY;
    	        }
    	    }
    	    else if (GameEngine.rectsOverlap(centerX, centerY, hurtW, hurtH, enemy.posX - 5, enemy.posY - 12 - 4, 10, 4)) { 
    	        if (enemy.posY > nearestY) {
    	            damageShown = enemy.health;
    	            nearestY = enemy.posY;
    	        }
    	    }
        }        
    }

    /**
     * Keeps the aim point from before recoil, adds muzzle effects, lifts the player, spends ammo
     * and enters state 1, then tests pickups, far sprites and near sprites in turn. hitCount rises
     * at most once per shot.
     */
    private void fire() {
        // 创建新的子弹
        int checkBulletX = posX;
        int checkBulletY = posY;
        engine.totalShots++;
        int hit = 0;
        // Each effect is an Enemy built with 10 at an offset from the player; weapon 1 in the
        // horizontal view adds four more at scattered offsets.
        engine.effectList.addElement(new Enemy(10, posX - 4, posY - 14)); // a bullet
        if (!engine.verticalMap && weapon == 1) { /* shotgun scatter */ // 霰弹枪
            engine.effectList.addElement(new Enemy(10, posX - 14, posY - 10)); // a bullet
            engine.effectList.addElement(new Enemy(10, posX - 8, posY - 18)); // a bullet
            engine.effectList.addElement(new Enemy(10, posX, posY - 7)); // a bullet
            engine.effectList.addElement(new Enemy(10, posX + 2, posY - 16)); // a bullet
        }
        // Recoil lifts posY by 15 in the vertical view, 10 for weapon 0 and 20 for the others,
        // never above 16; update then drops it back toward targetY.
        if (engine.verticalMap) posY = posY - 15;
        else if (weapon == 0) posY = posY - 10;
        else posY = posY - 20;
        // 不超出上边界
        if (posY < 16) {
            posY = 16;
        }
        
        // Weapon 2 spends three rounds per shot, every other slot one.
        if (engine.verticalMap) counts[3][0]--;
        else if (weapon == 2) counts[2][0] = counts[2][0] - 3;
        else counts[weapon][0]--;
        
        // 正在射击
        state = 1;

        for (int i = 0; i < engine.pickupList.size(); i++) {
            Enemy sp = (Enemy) engine.pickupList.elementAt(i);
            System.out.println("" + checkBulletX + "  " + checkBulletY + "  " + sp.posX + "   " + sp.posY);
            // Pickups are tested with a 1x1 point against a 10x13 box whose top-left is their
            // position, not centred as in tryHit.
            if (GameEngine.rectsOverlap(checkBulletX, checkBulletY, 1, 1, sp.posX, sp.posY, 10, 13)) {
                sp.onAttacked();
            }
        }
        if (!engine.verticalMap) {
            // The cell is the aim's from before the recoil. Any value other than 255 on layer 2
            // stops the shot before it reaches far sprites.
            if (GameEngine.tileMap.getTile(checkBulletY / engine.tileHeight, checkBulletX / engine.tileWidth, 2, 30000) != 255) {
                // we hit a feature between me and them
                return;
            }
        }
        // Far sprites are hit before the layer 1 check, so a shot stopped there still counts a far
        // hit toward hitCount.
        for (int i = 0; i < engine.farSprites.size(); i++) {
            Enemy sp = (Enemy) engine.farSprites.elementAt(i);
            if (tryHit(sp, checkBulletX, checkBulletY)) hit = 1;
        }
        if (!engine.verticalMap) {
            // Layer 1 stands between far and near sprites, stopping the shot before the near ones.
            if (GameEngine.tileMap.getTile(checkBulletY / engine.tileHeight, checkBulletX / engine.tileWidth, 1, 30000) != 255) {
                // we hit a feature between me and them
                if (hit == 1) engine.hitCount++;
                return;
            }
        }
        for (int i = 0; i < engine.nearSprites.size(); i++) {
            Enemy sp = (Enemy) engine.nearSprites.elementAt(i);
            if (tryHit(sp, checkBulletX, checkBulletY)) hit = 1;
        }
        if (hit == 1) engine.hitCount++;
    }

    /**
     * Returns true when the body box or the strip above it is hit; the body test runs first, so
     * the head strip counts only on a body miss. A standing sprite at (50,100) has its body box
     * over y 82 to 99 and its strip over 78 to 81, so an aim at (52,80) calls onHeadbeat. A
     * crouching one, with body 88 to 99 and strip 84 to 87, is missed.
     */
    private boolean tryHit(Enemy sp, int checkBulletX, int checkBulletY) {
        boolean retval = false;
        int centerX = checkBulletX;
        int centerY = checkBulletY;
        int hitW = 1;
        int hitH = 1;
        if (!engine.verticalMap && weapon == 1) { /* shotgun scatter */
            centerX = centerX - 4;
            centerY = centerY - 4;
            hitW = 8;
            hitH = 8;
        }
        // States 4 and 7 (crouching) get a 12-tall body box and others 18. In both, the 4-tall strip
        // just above calls onHeadbeat instead of onAttacked.
        if (sp.state != 4 && sp.state != 7) {
            if (GameEngine.rectsOverlap(centerX, centerY, hitW, hitH, sp.posX - 5, sp.posY - 18, 10, 18)) { 
        	    sp.onAttacked();
        	    retval = true;
    	    }
    	    else if (GameEngine.rectsOverlap(centerX, centerY, hitW, hitH, sp.posX - 5, sp.posY - 18 - 4, 10, 4)) { 
        	    sp.onHeadbeat();
        	    retval = true;
            }
        } else {
            if (GameEngine.rectsOverlap(centerX, centerY, hitW, hitH, sp.posX - 5, sp.posY - 12, 10, 12)) {
                sp.onAttacked();
                retval = true;
            } else if (GameEngine.rectsOverlap(centerX, centerY, hitW, hitH, sp.posX - 5, sp.posY - 12 - 4, 10, 4)) {
                sp.onHeadbeat();
                retval = true;
            }
            return retval;
        }
        return retval;
    }
}
