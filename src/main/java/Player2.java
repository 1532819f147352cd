/*
 * Player-controlled aiming gunner: each update reads the held-key mask, moves the aim point within
 * bounds, and fires, reloads or switches weapons, while render draws the aim marker, a body sprite
 * and the health of the aimed-at enemy. Two modes share the static world engine: a normal mode
 * cycling weapons 0 to 2 and a cave mode using ammo slot 3 with a dark mask around the aim. Firing
 * lifts y as recoil and update pulls it back down to maxY. checkHits refreshes hitDamage each
 * update for render to show, and fire resolves hits against bullets, then high enemies, then low
 * enemies.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 {
	
	/**
	 * moveStep grows by 2 per moving update up to 10 and drops back to baseStep when no direction
	 * is held.
	 */
	public int moveStep = 2, baseStep = 2;
	/**
	 * maxY is the resting y that recoil recovery returns to; life at or below zero fails the level
	 * in update.
	 */
	public int x, y, maxY, life = 10;
	public static Animation bodySprite;
	public static Animation shadowSprite;
	public boolean movingLeft = false, movingRight = false,
			movingUp = false, movingDown = false, firing = false;
	public static GameEngine world;
	/**
	 * hitDamage and hitFlag are rebuilt by checkHits on every update; idleTicks counts updates in
	 * which no ammo is left anywhere.
	 */
	public int animTick = 0, hitDamage = 0, hitFlag = 0, idleTicks = 0;
	
	// 武器状态
	// 武器图层，普通 散弹 狙击 原始人ax
	public int levelStats[][] = {{7, 21}, {8, 24}, {30, 120}, {5, 20}};
	/**
	 * Index 0 to 2 are the normal-mode weapons and 3 the cave slot; column 0 is the loaded count,
	 * capped by levelStats[w][0] on reload, and column 1 is the reserve.
	 */
	public int ammo[][] = {new int[2], new int[2], new int[2], new int[2]},
		weapon;

	// 动画状态
	// 待机 开枪 换弹
	public int state, frames[][] = {{4, 5, 6}, {3, 2, 3}, {1, 0, 1}},
		stateTimer = 0;
	
	public Player2() {
		x = GameEngine.screenWidth / 2;
		y = 80;
		maxY = y;
	}

	public final void render(Graphics g) {
		if (world.isCave) {
			if (world.hasBonus) shadowSprite.setFrame(1);
			else shadowSprite.setFrame(0);
			// Cave coordinates are doubled and shifted so an on-camera y of 80 lands at screen y
			// 64; the four dark rects below leave a window reaching 32 pixels to each side of this
			// point.
			shadowSprite.draw((x - world.cameraX) * 2, 64 + (y - world.cameraY - 80) * 2, g);
			g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			g.setColor(0x161616);
			g.fillRect(0, 0, GameEngine.screenWidth, 64 + (y - world.cameraY - 80) * 2 + 0 - 32);
			g.fillRect(0, 64 + (y - world.cameraY - 80) * 2 + 32 - 1, GameEngine.screenWidth, GameEngine.screenHeight);
			g.fillRect(0, 0, (x - world.cameraX) * 2 - 32, GameEngine.screenHeight);
			g.fillRect((x - world.cameraX) * 2 + 32, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			if (hitDamage > 0) {
				g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
				g.setColor(0x00ff00);
				// A leader line runs up and to the right of the marker, with the damage number
				// drawn at its end.
				g.drawLine((x - world.cameraX) * 2 + 5, 64 + (y - world.cameraY - 80) * 2 - 5,
					(x - world.cameraX) * 2 + 32, 64 + (y - world.cameraY - 80) * 2 - 32);
				g.drawLine((x - world.cameraX) * 2 + 32, 64 + (y - world.cameraY - 80) * 2 - 32,
					(x - world.cameraX) * 2 + 64, 64 + (y - world.cameraY - 80) * 2 - 32);
				g.drawString(hitDamage + "", (x - world.cameraX) * 2 + 40, 
					64 + (y - world.cameraY - 80) * 2 - 32 - 18, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (weapon == 0) shadowSprite.setFrame(3);
			else if (weapon == 1) shadowSprite.setFrame(4);
			else shadowSprite.setFrame(2);
			shadowSprite.draw(x - world.cameraX, y - world.cameraY, g);
			// Body x is three quarters of the width minus half the marker's offset from centre:
			// with width 240 and the marker at screen x 40, 180 - (120 - 40) / 2 = 140, drawn at y
			// 176.
			bodySprite.draw(GameEngine.screenWidth * 3 / 4 - (GameEngine.screenWidth / 2 - x + world.cameraX) / 2, 
					176, g);
			if (hitDamage > 0) {
				g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
				g.setColor(0x0ff);
				g.drawLine(x - world.cameraX + 5, y - world.cameraY - 5, 
						x - world.cameraX + 16, y - world.cameraY - 16);
				g.drawLine(x - world.cameraX + 16, y - world.cameraY - 16, 
						x - world.cameraX + 16 + 32 + 8, y - world.cameraY - 16);
				g.drawString(hitDamage + "", x - world.cameraX + 16 + 4, 
						y - world.cameraY - 5 - 16 - 18, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public final void update() {
		// ch is the held-key bitmask; each action below accepts either of two bits.
		int ch = GameCanvas.getHeld(), bullet = 0;
		for (int i = 0; i < ammo.length; i++) {
			bullet += ammo[i][0];
			bullet += ammo[i][1];
		}
		// idleTicks only advances here and resets after tripping, so failure comes on the 11th
		// counted empty update.
		if (bullet <= 0) {
			idleTicks++;
			if (idleTicks > 10) {
				world.failedFlag = true;
				idleTicks = 0;
			}
		}
		
		if (life <= 0) world.failedFlag = true;
		
		movingLeft = false;
		movingRight = false;
		movingUp = false;
		movingDown = false;
		// checkHits runs before movement, so hitDamage reflects the aim position from the previous
		// update.
		checkHits();
		// Recoil recovery: fire lifts y, and this lowers it by 3 in the cave or 5 otherwise per
		// update, clamped at maxY.
		if (y < maxY) {
			if (world.isCave) y += 3;
			else y += 5;
			if (y > maxY) y = maxY;
		}
		// Input is read only in state 0; firing and reloading lock it until the body animation
		// finishes.
		if (state == 0) {
			if (((ch & 1) != 0 || (ch & 0x400) != 0) && 
					y > 16 + moveStep) {
				y -= moveStep;
				// Moving up also raises the rest line, so recovery does not pull the aim back
				// down.
				if (maxY > y) maxY -= moveStep;
				movingUp = true;
			}
			if (((ch & 4) != 0 || (ch & 0x10000) != 0) &&
					y < 128 - moveStep) {
				y += moveStep;
				if (maxY < y) maxY = y;
				movingDown = true;
			}
			if (((ch & 2) != 0 || (ch & 0x1000) != 0) && 
					x > moveStep) {
				x -= moveStep;
				movingLeft = true;
			}
			if (((ch & 8) != 0 || (ch & 0x4000) != 0) && 
					x < GameEngine.mapWidth - moveStep) {
				x += moveStep;
				movingRight = true;
			}
			// 开枪，没有子弹时转为换弹
			if ((ch & 0x10) != 0 || (ch & 0x2000) != 0) {
				// With an empty magazine ch is replaced by the reload bit alone, so the reload
				// block below runs in this same update and the weapon switch is skipped.
				if (world.isCave) {
					if (ammo[3][0] > 0) fire();
					else ch = 0x800;
				} else {
					if (ammo[weapon][0] > 0) fire();
					else ch = 0x800;
				}
				GameCanvas.takePressed();
			}
			
			// 切换武器
			if ((ch & 0x200) != 0) {
				if (world.isCave) {
					world.isCave = false;
					weapon = 0;
				} else {
					// Switching cycles 0, 1, 2, cave, then back to 0; entering the cave shifts the
					// camera so the aim sits a quarter screen in from the left.
					if (weapon == 2) {
						world.isCave = true;
						if (x > GameEngine.screenWidth / 4) world.cameraX = x - GameEngine.screenWidth / 4;  
					} else weapon = (weapon + 1) % 3;
				}
				GameCanvas.takePressed();
			}
			
			// 换弹
			if ((ch & 0x800) != 0) {
				if (world.isCave) {
					if (ammo[3][0] < levelStats[3][0] && ammo[3][1] > 0) {
						state = 2;
						world.reloadTimer = 1;
						if (ammo[3][0] + ammo[3][1] > levelStats[3][0]) {
							ammo[3][1] = ammo[3][1] - levelStats[3][0] + ammo[3][0];
							ammo[3][0] = levelStats[3][0];
						} else {
							ammo[3][0] += ammo[3][1];
							ammo[3][1] = 0;
						}
					}
				} else {
					// Moves the smaller of the free room and the reserve into the magazine:
					// capacity 7 with 2 loaded and 10 in reserve ends at 7 and 5; with a reserve
					// of 3 it ends at 5 and 0.
					if (ammo[weapon][0] < levelStats[weapon][0] && ammo[weapon][1] > 0) {
						state = 2;
						world.reloadTimer = 1;
						if (ammo[weapon][0] + ammo[weapon][1] > levelStats[weapon][0]) {
							ammo[weapon][1] = ammo[weapon][1] - levelStats[weapon][0] + ammo[weapon][0];
							ammo[weapon][0] = levelStats[weapon][0];
						} else {
							ammo[weapon][0] += ammo[weapon][1];
							ammo[weapon][1] = 0;
						}
					}
				}
				GameCanvas.takePressed();
			}
			// 加速
			if (movingLeft || movingRight || movingUp || movingDown) {
				if (moveStep < 10) moveStep += 2;
			}
			else moveStep = baseStep;
		} else {
			stateTimer++;
			// stateTimer only counts updates; leaving state 1 or 2 depends on bodySprite.finished.
			if (bodySprite.finished) {
				stateTimer = 0;
				state = 0;
			}
		}
		// 纠正帧
		if (firing) {
			bodySprite.setFrame(7);
			animTick++;
			if (animTick > 5) {
				animTick = 0;
				firing = false;
			}
		} else {
			// weapon stays within 0 to 2 in cave mode as well, so this row index is valid there.
			bodySprite.setFrame(frames[weapon][state]);
		}
	}
	
	/**
	 * Among enemies whose body box or 4-pixel head band overlaps the aim, picks the one with the
	 * largest posY and stores its health in hitDamage; because hitFlag starts at 0, an enemy at
	 * posY 0 or less is never picked.
	 */
	private void checkHits() {
		Enemy temp;
		hitDamage = 0;
		hitFlag = 0;
		for (int i = 0; i < world.enemies.size(); i++) {
			temp = (Enemy)world.enemies.elementAt(i);
			int ax = x, ay = y, aw = 1, ah = 1;
			// The shotgun aims with an 8-by-8 box centred on the point; every other weapon uses a
			// single pixel.
			if (!world.isCave && weapon == 1)
			{
				ax -= 4;
				ay -= 4;
				aw = 8;
				ah = 8;
			}
			if (GameEngine.rectsOverlap(ax, ay, aw, ah, 
					temp.posX - 5, temp.posY - 12, 10, 12)) {
				if (temp.posY > hitFlag) {
					hitDamage = temp.health;
					hitFlag = temp.posY;
				}
			}
			else if (GameEngine.rectsOverlap(ax, ay, aw, ah,
					temp.posX - 5, temp.posY - 12 - 4, 10, 4)) {
				if (temp.posY > hitFlag) {
					hitDamage = temp.health;
					hitFlag = temp.posY;
				}
			}
		}
	}
	
	/**
	 * Shoots at the pre-recoil aim: ax and ay are copied before y is lifted, so every hit test
	 * uses the point the player aimed at.
	 */
	private void fire() {
		world.playGunSound();
		boolean hitted = false;
		int ax = x, ay = y;
		
		world.totalShots++;
		
		// Adds an effect marker at the aim; the shotgun adds four more spread around it.
		Enemy e = new Enemy(10, x - 4, y - 14);
		world.effects.addElement(e);
		// 霰弹
		if (world.isCave == false && weapon == 1) {
			world.effects.addElement(new Enemy(10, x - 14, y - 10));
			world.effects.addElement(new Enemy(10, x - 8, y - 18));
			world.effects.addElement(new Enemy(10, x, y - 7));
			world.effects.addElement(new Enemy(10, x + 2, y - 16));
		}
		
		// 修正位置
		
		if (world.isCave) y -= 15;
		else if (weapon == 0) y -= 10;
		else y -= 20;
		// Keeps y at or above 16, the same top bound that upward movement respects.
		if (y < 16) y = 16;
		
		
		// 弹药消耗
		if (world.isCave) ammo[3][0]--;
		else if (weapon == 2) ammo[2][0] -= 3;
		else ammo[weapon][0]--;
		
		// 开枪动作
		state = 1;
		
		// 判定子弹
		Enemy temp;
		// Bullets are tested with the aim pixel against a 10-by-13 box anchored at their posX and
		// posY rather than centred.
		for (int i = 0; i < world.bullets.size(); i++) {
			temp = (Enemy)world.bullets.elementAt(i);
			System.out.println( ax + "  " + ay +"  " + temp.posX + "   " + temp.posY);
			if (GameEngine.rectsOverlap(ax, ay, 1, 1, temp.posX, temp.posY, 10, 13)) {
				temp.onAttacked();
			}
		}

		// 非洞穴模式下，地图图层决定还能判定哪些敌人
		if (world.isCave == false && GameEngine.tileMap.getTile(ay / world.tileWidth, ax / world.tileHeight, 2, 30000) != 255) {
			// Outside the cave a layer-2 tile other than 255 under the aim ends the shot before
			// any enemy is tested.
			return;
		}
		for (int i = 0; i < world.highEnemies.size(); i++) {
			temp = (Enemy)world.highEnemies.elementAt(i);
			if (tryHit(temp, ax, ay)) hitted = true;
		}
		// A layer-1 tile stops the shot after high enemies, shielding only low ones; hits already
		// made on high enemies still count.
		if (world.isCave == false && GameEngine.tileMap.getTile(ay / world.tileWidth, ax / world.tileHeight, 1, 30000) != 255) {
			if (hitted) world.hitCount++;
			return;
		}
		for (int i = 0; i < world.lowEnemies.size(); i++) {
			temp = (Enemy)world.lowEnemies.elementAt(i);
			if (tryHit(temp, ax, ay)) hitted = true;
		}
		// hitCount rises at most once per shot, however many enemies were struck.
		if (hitted) world.hitCount++;
	}
	
	/**
	 * A body overlap calls onAttacked, otherwise the 4-pixel band just above the body calls
	 * onHeadbeat; enemies in state 4 or 7 have a 12-pixel body, all others 18. The shotgun shift
	 * changes only the local copies of ax and ay.
	 */
	private boolean tryHit(Enemy temp, int ax, int ay) {
		boolean hitted = false;
		int aw = 1, ah = 1;
		if (!world.isCave && weapon == 1)
		{
			ax -= 4;
			ay -= 4;
			aw = 8;
			ah = 8;
		}
		if (temp.state == 4 || temp.state == 7) {
			if (GameEngine.rectsOverlap(ax, ay, aw, ah, 
					temp.posX - 5, temp.posY - 12, 10, 12)) {
				temp.onAttacked();
				hitted = true;
			}
			else if (GameEngine.rectsOverlap(ax, ay, aw, ah,
					temp.posX - 5, temp.posY - 12 - 4, 10, 4)) {
				temp.onHeadbeat();
				hitted = true;
			}
		} else {
			if (GameEngine.rectsOverlap(ax, ay, aw, ah,
					temp.posX - 5, temp.posY - 18, 10, 18)) {
				temp.onAttacked();
				hitted = true;
			}
			else if (GameEngine.rectsOverlap(ax, ay, aw, ah,
					temp.posX - 5, temp.posY - 18 - 4, 10, 4)) {
				temp.onHeadbeat();
				hitted = true;
			}
		}
		return hitted;
	}
}
