/*
 * A full-screen canvas hands painting to the engine and turns key events into two bit masks shared
 * through static fields. keyPressed sets a bit in both masks, while keyReleased clears it only
 * from heldKeys. As a result, pressedSinceRead latches presses until the engine calls takePressed.
 * Visibility changes clear both masks and either pause play or stop and resume sound.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas {
	public GameEngine game;

	/**
	 * The bits are 1 up, 2 left, 4 down, 8 right, 16 fire, 32 and 64 for codes -6 and -7, 128 '#',
	 * 256 '*', 512 to 131072 for digits 1 to 9, and 262144 for digit 0.
	 */
	public static int pressedSinceRead;
	public static int heldKeys;

	public GameCanvas(GameEngine game) {
		this.game = game;
	}

	public final void paint(Graphics graphics) {
		// The graphics must be stored before renderCurrentScreen runs, since rendering reads it
		// from the static field.
		GameEngine.graphics = graphics;
		game.renderCurrentScreen();
	}

	/**
	 * Reading the presses also clears heldKeys, so getHeld returns 0 until keys are pressed again.
	 */
	public static int takePressed() {
		int mask = pressedSinceRead;
		pressedSinceRead = 0;
		heldKeys = 0;
		return mask;
	}

	public static int getHeld() {
		return heldKeys;
	}

	/**
	 * Keys pressed while the canvas was hidden are dropped.
	 */
	public final void showNotify() {
		pressedSinceRead = 0;
		heldKeys = 0;
		// This amounts to state != 1 or pauseMenuOpen. During play, music resumes only once the
		// pause menu is up.
		if (game.started && (game.screenState != 1 || game.screenState == 1
				&& game.pauseMenuOpen)) {
			game.playSound();
		}
	}

	/**
	 * During play, hiding opens the pause menu, so showNotify later resumes the music; on other
	 * screens the sound stops.
	 */
	public final void hideNotify() {
		pressedSinceRead = 0;
		heldKeys = 0;
		if (game.screenState == 1) {
			game.pauseMenuOpen = true;
		} else {
			game.stopSound();
		}
	}

	/**
	 * One key can set two bits: one for its code and one for the game action the device maps it
	 * to.
	 */
	public final void keyPressed(int code) {
		switch (code) {
		case -7:
			pressedSinceRead |= 64;
			heldKeys |= 64;
			break;
		case -6:
			pressedSinceRead |= 32;
			heldKeys |= 32;
			break;
		case 42:
			pressedSinceRead |= 256;
			heldKeys |= 256;
			break;
		case 35:
			pressedSinceRead |= 128;
			heldKeys |= 128;
			break;
		case 48:
			pressedSinceRead |= 262144;
			heldKeys |= 262144;
			break;
		case 49:
			pressedSinceRead |= 512;
			heldKeys |= 512;
			break;
		case 50:
			pressedSinceRead |= 1024;
			heldKeys |= 1024;
			break;
		case 51:
			pressedSinceRead |= 2048;
			heldKeys |= 2048;
			break;
		case 52:
			pressedSinceRead |= 4096;
			heldKeys |= 4096;
			break;
		case 53:
			pressedSinceRead |= 8192;
			heldKeys |= 8192;
			break;
		case 54:
			pressedSinceRead |= 16384;
			heldKeys |= 16384;
			break;
		case 55:
			pressedSinceRead |= 32768;
			heldKeys |= 32768;
			break;
		case 56:
			pressedSinceRead |= 65536;
			heldKeys |= 65536;
			break;
		case 57:
			pressedSinceRead |= 131072;
			heldKeys |= 131072;
			break;
		}
		switch (getGameAction(code)) {
		case UP:
			pressedSinceRead |= 1;
			heldKeys |= 1;
			break;
		case DOWN:
			pressedSinceRead |= 4;
			heldKeys |= 4;
			break;
		case RIGHT:
			pressedSinceRead |= 8;
			heldKeys |= 8;
			break;
		case LEFT:
			pressedSinceRead |= 2;
			heldKeys |= 2;
			break;
		case FIRE:
			pressedSinceRead |= 16;
			heldKeys |= 16;
			break;
		}
	}

	/**
	 * Clears only the held bits; a latched press stays until takePressed.
	 */
	public final void keyReleased(int code) {
		switch (code) {
		case -7:
			heldKeys &= ~64;
			break;
		case -6:
			heldKeys &= ~32;
			break;
		case 42:
			heldKeys &= ~256;
			break;
		case 35:
			heldKeys &= ~128;
			break;
		case 48:
			heldKeys &= ~262144;
			break;
		case 49:
			heldKeys &= ~512;
			break;
		case 50:
			heldKeys &= ~1024;
			break;
		case 51:
			heldKeys &= ~2048;
			break;
		case 52:
			heldKeys &= ~4096;
			break;
		case 53:
			heldKeys &= ~8192;
			break;
		case 54:
			heldKeys &= ~16384;
			break;
		case 55:
			heldKeys &= ~32768;
			break;
		case 56:
			heldKeys &= ~65536;
			break;
		case 57:
			heldKeys &= ~131072;
			break;
		}
		switch (getGameAction(code)) {
		case UP:
			heldKeys &= ~1;
			break;
		case DOWN:
			heldKeys &= ~4;
			break;
		case RIGHT:
			heldKeys &= ~8;
			break;
		case LEFT:
			heldKeys &= ~2;
			break;
		case FIRE:
			heldKeys &= ~16;
			break;
		}
	}
}
