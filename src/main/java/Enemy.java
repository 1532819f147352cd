/*
 * Models the actors the engine keeps in its lists: kind 0 is a walking foe, kinds 1 to 7 are
 * pickups, 10 is a short-lived laser and 11 is a bubble effect. The constructors set health and
 * position for each kind. update advances a countdown or, for kind 0, a state machine driven by
 * one random roll per tick. draw picks a sheet rectangle from the tables by kind, health or timer.
 * onAttacked damages kind 0 or applies a pickup's effect, and onHeadbeat deals a killing blow.
 * Instances share the static engine and animations, which kinds 0 and 11 read while being
 * constructed.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy {
	// source rectangles on the sprite sheets
	public static final int anmData[][] = {
			{ 7, 42, 9, 6 },
			{ 0, 42, 8, 6 }
	};
	public static final int bodyData[][] = {
			{ 0, 0, 12, 12 },
			{ 27, 0, 9, 13 },
			{ 13, 0, 7, 13 },
			{ 20, 0, 7, 13 },
			{ 13, 0, 12, 14 },
			{ 24, 0, 12, 14 },
			{ 0, 0, 13, 14 }
	};
	/**
	 * Row 0 is drawn while a laser's health is above 1, and row 1 for its last ticks.
	 */
	public static final int laserData[][] = {
			{37, 0,8,14},
			{46, 3,7,11}
	};
	/**
	 * Rows 0, 1 and 2 are the bubble frames for health 3, 2 and 1; other health values draw
	 * nothing.
	 */
	public static final int bubbleData[][] = {
			{ 63, 0, 14, 14 }, 
			{ 77, 0, 11, 13 },
			{ 88, 0, 10, 13 } 
	};
	/**
	 * Shared by all instances, so it must be assigned before a kind 0 or kind 11 enemy is
	 * constructed.
	 */
	public static GameEngine engine;
	/**
	 * Template from which each kind 0 enemy creates its own animation.
	 */
	public static Sprite animations;
	public boolean alive;
	/**
	 * For kind 0 this is hit points, and the enemy dies once it goes below zero; for the other
	 * kinds it is a countdown of update ticks.
	 */
	public int health;
	public int posX;
	public int posY;
	public Sprite animation;
	public int kind;
	/**
	 * 0 or 1 for kind 0; 1 selects the other animation set, doubles the damage dealt to the player
	 * and allows an item drop.
	 */
	public int variant;
	public int state;
	/**
	 * Tick counter for the attack and pose states; for kind 11 the constructor also uses it to
	 * pick the starting health.
	 */
	public int timer;
	public int targetX;
	public int targetY;
	/**
	 * True during an attack's wind-up, when draw shows the warning icon above the enemy.
	 */
	public boolean attacking;

	/**
	 * Builds pickups, lasers and bubbles at a given position. Health is 50 unless the kind
	 * overrides it, so a pickup lasts 51 update ticks and a laser, starting at 4, lasts 5.
	 */
	public Enemy(int type, int x, int y) {
		alive = true;
		variant = 0;
		timer = 0;
		health = 100;
		posX = x;
		posY = y;
		kind = type;
		health = 50;
		if (type == 10) {
			health = 4;
		}
		if (type == 11) {
			// Bubbles scatter by up to 49 pixels either way, because Java's remainder keeps the
			// sign of nextInt.
			posX = x + (engine.rng.nextInt() % 50);
			posY = y + (engine.rng.nextInt() % 50);
			// The timer takes |nextInt| mod 6, so health starts between 4 and 9. For example, a
			// roll of -13 gives 13, then 1, then health 5. Since draw shows bubbles only at health
			// 3 to 1, this staggers when each bubble appears.
			timer = engine.rng.nextInt();
			if (timer < 0) {
				timer = -timer;
			}
			timer = timer % 6;
			health = timer + 4;
		}
	}

	/**
	 * Builds a walking enemy (kind 0) just outside the screen on a random side, at Y 104; other
	 * kinds get only the common fields.
	 */
	public Enemy(int type) {
		alive = true;
		variant = 0;
		timer = 0;
		health = 100;
		kind = type;
		switch (kind) {
		case 0:

			int val = engine.rng.nextInt();
			// An even roll, including zero and negative even values, starts the enemy on the left;
			// odd rolls start it on the right.
			if (val % 2 == 0) {
				posX = -30;
			} else {
				posX = (GameEngine.screenWidth + 30);
			}
			posY = 104;
			animation = animations.create();
			state = 0;
			val = engine.rng.nextInt();
			if (val < 0) {
				val = -val;
			}
			variant = 0;
			// From level 2 on, a quarter of the rolls (those where |val| is divisible by 4) give
			// variant 1.
			if (engine.currentLevel > 1) {
				if (val % 4 == 0) {
					variant = 1;
				}
			}
			// Animation ids come in two sets, one for the vertical map and one otherwise; 8/0 and
			// 16/23 are the same ids state 2 uses for standing.
			if (engine.verticalMap) {
				if (variant == 0) {
					animation.play(8);
				} else {
					animation.play(0);
				}
			} else {
				if (variant == 0) {
					animation.play(16);
				} else {
					animation.play(23);
				}
			}
			break;
		}
	}

	/**
	 * On the vertical map, world coordinates become screen coordinates by doubling the offsets
	 * from the camera and shifting Y so that world row cameraY+80 lands at screen 64; for example,
	 * an offset of (10, 100) maps to (20, 104). Otherwise the offset is used unchanged.
	 */
	public final void draw(Graphics graphics) {
		switch (kind) {
		case 0:
			if (engine.verticalMap) {
				animation.render((posX - engine.cameraX) * 2,
						64 + (posY - engine.cameraY - 80) * 2, graphics);
				// The warning icon sits 45 scaled or 30 plain pixels above the enemy and switches
				// to row 1 for timer 36 to 49.
				if (attacking) {
					if (timer > 35) {
						GameEngine.drawSprite(engine.digitSheet,
								graphics,
								(posX - engine.cameraX) * 2 - 4,
								64 + (posY - engine.cameraY - 80) * 2 - 45,
								anmData[1][0], anmData[1][1], anmData[1][2],
								anmData[1][3]);
					} else {
						GameEngine.drawSprite(engine.digitSheet,
								graphics,
								(posX - engine.cameraX) * 2 - 4,
								64 + (posY - engine.cameraY - 80) * 2 - 45,
								anmData[0][0], anmData[0][1], anmData[0][2],
								anmData[0][3]);
					}
				}
				// Leaves the clip at the full screen and the colour red for whatever draws next.
				graphics.setClip(0, 0, GameEngine.screenWidth,
						GameEngine.screenHeight);
				graphics.setColor(0xff0000);
			} else {
				animation.render(posX - engine.cameraX, posY
						- engine.cameraY, graphics);
				if (attacking) {
					if (timer > 35) {
						GameEngine.drawSprite(engine.digitSheet, graphics, posX
								- engine.cameraX - 4, posY - engine.cameraY - 30,
								anmData[1][0], anmData[1][1], anmData[1][2],
								anmData[1][3]);
					} else {
						GameEngine.drawSprite(engine.digitSheet, graphics, posX
								- engine.cameraX - 4, posY - engine.cameraY - 30,
								anmData[0][0], anmData[0][1], anmData[0][2],
								anmData[0][3]);
					}
				}
				graphics.setClip(0, 0, GameEngine.screenWidth,
						GameEngine.screenHeight);
				graphics.setColor(0xff0000);
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			// In their last 21 ticks pickups blink, drawing only when health is a multiple of 3.
			if (health <= 20 && health % 3 != 0) {
				break;
			}
			// Kinds 1 to 4 come from digitSheet and 5 to 7 from ammoIcon. Both index bodyData by
			// kind - 1.
			if (engine.verticalMap) {
				GameEngine.drawSprite(engine.digitSheet, graphics,
						(posX - engine.cameraX) * 2, 64
								+ (posY - engine.cameraY - 80) * 2,
								bodyData[kind - 1][0], bodyData[kind - 1][1],
								bodyData[kind - 1][2], bodyData[kind - 1][3]);
			} else {
				GameEngine.drawSprite(engine.digitSheet, graphics, posX
						- engine.cameraX, posY - engine.cameraY,
						bodyData[kind - 1][0], bodyData[kind - 1][1],
						bodyData[kind - 1][2], bodyData[kind - 1][3]);
			}
			break;
		case 5:
		case 6:
		case 7:
			if (health <= 20 && health % 3 != 0) {
				break;
			}
			if (engine.verticalMap) {
				GameEngine.drawSprite(engine.ammoIcon, graphics,
						(posX - engine.cameraX) * 2, 64
								+ (posY - engine.cameraY - 80) * 2,
								bodyData[kind - 1][0], bodyData[kind - 1][1],
								bodyData[kind - 1][2], bodyData[kind - 1][3]);
			} else {
				GameEngine.drawSprite(engine.ammoIcon, graphics, posX
						- engine.cameraX, posY - engine.cameraY,
						bodyData[kind - 1][0], bodyData[kind - 1][1],
						bodyData[kind - 1][2], bodyData[kind - 1][3]);
			}
			break;
		case 10:
			if (engine.verticalMap) {
				if (health > 1) {
					GameEngine.drawSprite(engine.ammoIcon, graphics,
							(posX - engine.cameraX) * 2, 64
									+ (posY - engine.cameraY - 80) * 2,
									laserData[0][0], laserData[0][1], laserData[0][2], laserData[0][3]);
				} else {
					GameEngine.drawSprite(engine.ammoIcon, graphics,
							(posX - engine.cameraX) * 2, 64
									+ (posY - engine.cameraY - 80) * 2,
									laserData[1][0], laserData[1][1], laserData[1][2], laserData[1][3]);
				}
			} else {
				if (health > 1) {
					GameEngine.drawSprite(engine.ammoIcon, graphics,
							posX
							- engine.cameraX, posY
							- engine.cameraY, laserData[0][0], laserData[0][1], laserData[0][2], laserData[0][3]);
				} else {
					GameEngine.drawSprite(engine.ammoIcon, graphics,
							posX
							- engine.cameraX, posY
							- engine.cameraY, laserData[1][0], laserData[1][1], laserData[1][2], laserData[1][3]);
				}
			
		}
			break;
		case 11:
			if (engine.verticalMap) {
				// Nothing is drawn while health is above 3, nor at 0.
				if (health == 3) {
					GameEngine.drawSprite(engine.digitSheet, graphics,
							(posX - engine.cameraX) * 2, 64
									+ (posY - engine.cameraY - 80) * 2,
									bubbleData[0][0], bubbleData[0][1],
									bubbleData[0][2], bubbleData[0][3]);
				} else if (health == 2) {
					GameEngine.drawSprite(engine.digitSheet, graphics,
							(posX - engine.cameraX) * 2, 64
									+ (posY - engine.cameraY - 80) * 2,
									bubbleData[1][0], bubbleData[1][1],
									bubbleData[1][2], bubbleData[1][3]);
				} else if (health == 1) {
					GameEngine.drawSprite(engine.digitSheet, graphics,
							(posX - engine.cameraX) * 2, 64
									+ (posY - engine.cameraY - 80) * 2,
									bubbleData[2][0], bubbleData[2][1],
									bubbleData[2][2], bubbleData[2][3]);
				}
			} else if (health == 3) {
				GameEngine.drawSprite(engine.digitSheet, graphics, posX
						- engine.cameraX, posY - engine.cameraY, bubbleData[0][0],
						bubbleData[0][1], bubbleData[0][2], bubbleData[0][3]);
			} else if (health == 2) {
				GameEngine.drawSprite(engine.digitSheet, graphics, posX
						- engine.cameraX, posY - engine.cameraY, bubbleData[1][0],
						bubbleData[1][1], bubbleData[1][2], bubbleData[1][3]);
			} else if (health == 1) {
				GameEngine.drawSprite(engine.digitSheet, graphics, posX
						- engine.cameraX, posY - engine.cameraY, bubbleData[2][0],
						bubbleData[2][1], bubbleData[2][2], bubbleData[2][3]);
			}
			break;
		}
	}

	/**
	 * Called once per tick. Kind 0 runs the state machine below; the other kinds only count health
	 * down and clear alive once it drops below zero.
	 */
	public final void update() {
		switch (kind) {
		case 0:
			// states:
			// 0: pick a target spot
			// 1: walk to the target
			// 2: stand
			// 3, 4: attacks that hit the player at tick 50
			// 6: dying
			// 7: short pose before standing again
			if (health < 0 && state != 6) {
				state = 6;
				if (engine.verticalMap) {
					if (variant == 0) {
						animation.play(15);
					} else {
						animation.play(6);
					}
				} else {
					if (variant == 0) {
						animation.play(22);
					} else {
						animation.play(30);
					}
				}
			}
			// A standing or attacking enemy that leaves the view picks a new target instead, and
			// its next attack or pose starts from a fresh timer.
			if (state != 6
					&& state != 0
					&& state != 1
					&& (posX < engine.cameraX || posX > engine.cameraX
							+ engine.viewWidth)) {
				state = 0;
				timer = 0;
			}

			// This roll in 0..99 drives the random choices of states 0 to 4.
			int val = engine.rng.nextInt();
			if (val < 0) {
				val = -val;
			}
			val = val % 100;
			// While the screen flash is active, living enemies are frozen because the whole state
			// machine is skipped.
			if (engine.hitFlash && state != 6) {
				break;
			}
			switch (state) {
			case 0:
				attacking = false;
				// visibleSpawns[0] holds the number of coordinate ints, and the x, y pairs start
				// at index 2. For example, a count of 6 gives 3 spawns, and a roll of 47 picks
				// index 2, reading entries 6 and 7. With no spawns, the target is the view's
				// centre at the current height.
				int count = engine.visibleSpawns[0];
				int numOfSpawn  = count / 2;
				if (numOfSpawn > 0) {
					int index = val % numOfSpawn;
					targetX = engine.visibleSpawns[2 + (index << 1)];
					targetY = engine.visibleSpawns[2 + (index << 1)
							+ 1];
				} else {
					targetX = engine.cameraX + engine.viewWidth / 2;
					targetY = posY;
				}
				state = 1;
				break;
			case 1:
				attacking = false;
				// Being within 5 pixels horizontally counts as arrived.
				if (posX - targetX >= -5 && posX - targetX <= 5) {
					state = 2;
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(8);
						} else {
							animation.play(0);
						}
					} else {
						if (variant == 0) {
							animation.play(16);
						} else {
							animation.play(23);
						}
					}
				} else {
					if (posX > targetX) {
						if (posX - targetX > 5) {
							// Each step moves 5 pixels in X and scales the Y change by 5 over the
							// X distance. For example, from (100, 120) toward (50, 100), Y drops
							// by 20*5/50 = 2 to 118 and X drops to 95.
							posY -= (posY - targetY) * 5 / (posX - targetX);
							posX -= 5;
						} else {
							posY = targetY;
						}
						if (engine.verticalMap) {
							if (variant == 0) {
								animation.play(14);
							} else {
								animation.play(7);
							}
						} else {
							if (variant == 0) {
								animation.play(21);
							} else {
								animation.play(29);
							}
						}
					} else {
						if (targetX - posX > 5) {
							posY -= (posY - targetY) * 5 / (targetX - posX);
							posX += 5;
						} else {
							posY = targetY;
						}
						if (engine.verticalMap) {
							if (variant == 0) {
								animation.play(13);
							} else {
								animation.play(5);
							}
						} else {
							if (variant == 0) {
								animation.play(20);
							} else {
								animation.play(28);
							}
						}

					}
				}
				// Checked on every walking tick, including the arrival tick: a 1% roll starts
				// attack 3 and another 1% starts attack 4, replacing state 2.
				if (val < 1) {
					state = 3;
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(8);
						} else {
							animation.play(0);
						}
					} else {
						if (variant == 0) {
							animation.play(16);
						} else {
							animation.play(23);
						}
					}

				} else if (val < 2) {
					state = 4;
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(8);
						} else {
							animation.play(0);
						}
					} else {
						if (variant == 0) {
							animation.play(16);
						} else {
							animation.play(23);
						}
					}
				}
				break;
			case 2:
				attacking = false;
				if (engine.verticalMap) {
					if (variant == 0) {
						animation.play(8);
					} else {
						animation.play(0);
					}
				} else {
					if (variant == 0) {
						animation.play(16);
					} else {
						animation.play(23);
					}
				}
				// On each standing tick there is an 8% chance to walk to a new target and a 4%
				// chance to strike the short pose; otherwise the enemy keeps standing.
				if (val < 8) {
					state = 0;
				} else if (val < 12) {
					state = 7;
				}
				break;
			case 3:
				timer++;
				// Ticks 6 to 49 are the wind-up with the warning shown, tick 50 lands the hit, and
				// later ticks wait for the strike animation to finish.
				if (timer > 50) {
					// wait for the animation to finish, then pick the next state
					if (animation.finished) {
						// 60% of rolls return to standing; the rest pick a new target.
						if (val < 60) {
							state = 2;
						} else {
							state = 0;
						}
						timer = 0;
					}
				} else if (timer == 50) {
					attacking = false;
					drainPlayerHp();
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(10);
						} else {
							animation.play(2);
						}
					} else {
						if (variant == 0) {
							animation.play(17);
						} else {
							animation.play(24);
						}
					}

				} else if (timer > 5) {
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(8);
						} else {
							animation.play(0);
						}
					} else {
						if (variant == 0) {
							animation.play(16);
						} else {
							animation.play(23);
						}
					}
				    attacking = true;
				}
				break;
			// Follows the same timeline as state 3, but with its own wind-up and strike
			// animations.
			case 4:
				timer++;
				if (timer > 50) {
					// wait for the animation to finish, then pick the next state
					if (animation.finished) {
						if (val < 60) {
							state = 2;
						} else {
							state = 0;
						}
						timer = 0;
					}
				} else if (timer == 50) {
					attacking = false;
					drainPlayerHp();
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(12);
						} else {
							animation.play(4);
						}
					} else {
						if (variant == 0) {
							animation.play(19);
						} else {
							animation.play(27);
						}
					}

				} else if (timer > 5) {
					attacking = true;
					if (engine.verticalMap) {
						if (variant == 0) {
							animation.play(11);
						} else {
							animation.play(3);
						}
					} else {
						if (variant == 0) {
							animation.play(18);
						} else {
							animation.play(25);
						}
					}
				}
				break;
			case 6:
				// The enemy is removed only after the death animation has finished.
				if (animation.finished) {
					alive = false;
					System.out.println("enemy   die ");
					state = 0;
					// the second variant may drop a random item
					if (variant == 1 && engine.advancedMap) {
						val = engine.rng.nextInt();
						if (val < 0) {
							val = -val;
						}
						val = val % 100;
						if (val < 20) {
							engine.pickupList.addElement(new Enemy(1, posX - 5,
									posY - 10));
						} else if (val < 40) {
							engine.pickupList.addElement(new Enemy(2, posX - 5,
									posY - 10));
						} else if (val < 64) {
							engine.pickupList.addElement(new Enemy(3, posX - 5,
									posY - 10));
						} else if (val < 70) {
							engine.pickupList.addElement(new Enemy(4, posX - 5,
									posY - 10));
						} else if (val < 80) {
							engine.pickupList.addElement(new Enemy(5, posX - 5,
									posY - 10));
						} else if (val < 90) {
							engine.pickupList.addElement(new Enemy(6, posX - 5,
									posY - 10));
						} else {
							engine.pickupList.addElement(new Enemy(7, posX - 5,
									posY - 10));
						}
					}
				}
				break;
			case 7:
				timer++;
				if (engine.verticalMap) {
					if (variant == 0) {
						animation.play(11);
					} else {
						animation.play(3);
					}
				} else {
					if (variant == 0) {
						animation.play(18);
					} else {
						animation.play(25);
					}
				}
				// The pose holds for 11 ticks before the enemy stands again.
				if (timer > 10) {
					state = 2;
					timer = 0;
				}
				break;
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			health--;
			if (health < 0) {
				alive = false;
			}
			break;
		case 10:
		case 11:
			health--;
			if (health < 0) {
				alive = false;
			}
			break;
		}
	}

	/**
	 * Variant 1 takes twice as much health as variant 0.
	 */
	private void drainPlayerHp() {
		if (variant == 0) {
			engine.player.health -= 1;
			System.out.println("player hp -= 1");
		} else {
			engine.player.health -= 2;
			System.out.println("player hp -= 2");
		}
	}

	/**
	 * Scores 10 with bonus scoring, else 5. Subtracting 200 exceeds the 100 a kind 0 enemy starts
	 * with, so it dies on its next update.
	 */
	public final void onHeadbeat() {
		if (engine.bonusScoring) {
			engine.score += 10;
		} else {
			engine.score += 5;
		}
		health -= 200;
		System.out.println("headbeattacked   headbeattacked   headbeattacked"); 
	}

	/**
	 * For kind 0 this applies weapon damage; any other kind is a pickup the player has touched, so
	 * its effect is applied and it is removed.
	 */
	public final void onAttacked() {
		if (kind == 0) {
			// On the vertical map one hit kills. Otherwise weapon 0 deals 30, so four hits take
			// 100 to -20; weapon 2 deals 51, so two hits reach -2; weapon 1 deals a random 12 to
			// 101. Other weapon values leave health unchanged.
			if (engine.verticalMap) {
				health -= 200;
			} else {
				if (engine.player.weapon == 0) {
					health -= 30;
				}
				if (engine.player.weapon == 1) {
					int val = engine.rng.nextInt();
					if (val < 0) {
						val = -val;
					}
					val = val % 90;
					val = val + 12;
					health -= val;
				}
				if (engine.player.weapon == 2) {
					health -= 51;
				}
			}
			System.out.println("beattacked   beattacked   beattacked");
		} else {
			System.out.println("ffffffffffffffffffff");
			switch (kind) {
			case 1:
				// recover some life
				engine.player.health += 4;
				if (engine.player.health > 10) {
					engine.player.health = 10;
				}
				alive = false;
				break;
			case 2:
				// refill the current weapon's ammo
				if (engine.verticalMap) {
					engine.player.counts[3][0] = engine.player.limits[3][0];
					engine.player.counts[3][1] = engine.player.limits[3][1];
				} else {
					engine.player.counts[engine.player.weapon][0] = engine.player.limits[engine.player.weapon][0];
					engine.player.counts[engine.player.weapon][1] = engine.player.limits[engine.player.weapon][1];
				}
				alive = false;
				break;
			case 3:
				// Starts the screen flash, which freezes living enemies in update while hitFlash
				// stays set.
				engine.player.stunned = true;
				engine.hitFlash = true;
				engine.flashTimer = 0;
				alive = false;
				break;
			case 4:
				// destroy all
				engine.player.stunned = true;
				// Each listed enemy takes a killing headbeat, which scores for each one, and ten
				// bubble effects then burst from the pickup's position.
				for (int i = 0; i < engine.enemyList.size(); i++) {
					((Enemy) engine.enemyList.elementAt(i)).onHeadbeat();
				}
				for (int i = 0; i < 10; i++) {
					engine.effectList.addElement(new Enemy(11, posX, posY));
				}
				alive = false;
				break;
			case 5:
				// refill weapon 1 ammo
				engine.player.counts[1][0] = engine.player.limits[1][0];
				engine.player.counts[1][1] = engine.player.limits[1][1];
				alive = false;
				break;
			case 6:
				// refill weapon 2 ammo
				engine.player.counts[2][0] = engine.player.limits[2][0];
				engine.player.counts[2][1] = engine.player.limits[2][1];
				alive = false;
				break;
			case 7:
				// refill weapon 3 ammo
				engine.player.counts[3][0] = engine.player.limits[3][0];
				engine.player.counts[3][1] = engine.player.limits[3][1];
				alive = false;
				break;
			}
		}
	}
}
