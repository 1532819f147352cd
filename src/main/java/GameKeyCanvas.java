/*
 * Turns key events into two bitmasks held in static fields. pressedKeys collects every key pressed
 * since the game last polled, and heldKeys tracks keys still down. keyPressed sets a bit in both
 * masks, keyReleased clears only the held bit, and takePressedKeys hands over the pressed mask and
 * clears both. paint passes drawing to the game engine, and showing or hiding the canvas resets
 * both masks and starts or stops sound.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameKeyCanvas extends FullCanvas {
  public GameEngine game;
  // Key bits pressed since the last takePressedKeys() call
  public static int pressedKeys;
  // Key bits currently held down
  public static int heldKeys;

  public GameKeyCanvas(GameEngine game) {
    this.game = game;
  }

  public final void paint(Graphics graphics) {
    // The engine draws through this static field, so it must be set before renderCurrentScreen
    // runs.
    GameEngine.graphics = graphics;
    this.game.renderCurrentScreen();
  }

  public static int takePressedKeys() {
    int keys = pressedKeys;
    pressedKeys = 0;
    // Clearing heldKeys here means getHeldKeys returns 0 for a key that is still down until that
    // key sends a new press event.
    heldKeys = 0;
    return keys;
  }

  public static int getHeldKeys() {
    return heldKeys;
  }

  public final void showNotify() {
    // Masks are reset because release events can be lost while the canvas is hidden, which would
    // leave keys stuck as held.
    pressedKeys = 0;
    heldKeys = 0;
    if (this.game.started) {
      this.game.playSound();
    }

  }

  public final void hideNotify() {
    pressedKeys = 0;
    heldKeys = 0;
    // pauseMenuOpen is set only when screenState is 1; in every other state only the masks are
    // cleared and sound stopped.
    if (this.game.screenState == 1) {
      this.game.pauseMenuOpen = true;
    }

    this.game.stopSound();
  }

  public final void keyPressed(int keyCode) {
    // Codes 48–57 are the digit keys '0'–'9', 42 is '*' and 35 is '#'. Both switches run, so one
    // key can set two bits: if getGameAction(50) gave UP, the mask would gain 0x400 | 1 = 0x401.
    switch (keyCode) {
      case 48:
        pressedKeys |= 0x40000;
        heldKeys |= 0x40000;
        break;
      case 49:
        pressedKeys |= 0x200;
        heldKeys |= 0x200;
        break;
      case 50:
        pressedKeys |= 0x400;
        heldKeys |= 0x400;
        break;
      case 51:
        pressedKeys |= 0x800;
        heldKeys |= 0x800;
        break;
      case 52:
        pressedKeys |= 0x1000;
        heldKeys |= 0x1000;
        break;
      case 53:
        pressedKeys |= 0x2000;
        heldKeys |= 0x2000;
        break;
      case 54:
        pressedKeys |= 0x4000;
        heldKeys |= 0x4000;
        break;
      case 55:
        pressedKeys |= 0x8000;
        heldKeys |= 0x8000;
        break;
      case 56:
        pressedKeys |= 0x10000;
        heldKeys |= 0x10000;
        break;
      case 57:
        pressedKeys |= 0x20000;
        heldKeys |= 0x20000;
        break;
      case 42:
        pressedKeys |= 0x100;
        heldKeys |= 0x100;
        break;
      case 35:
        pressedKeys |= 0x80;
        heldKeys |= 0x80;
        break;
      case -7:
      case 7:
        pressedKeys |= 0x40;
        heldKeys |= 0x40;
        break;
      case -6:
      case 6:
        pressedKeys |= 0x20;
        heldKeys |= 0x20;
    }

    switch (getGameAction(keyCode)) {
      case UP:
        pressedKeys |= 1;
        heldKeys |= 1;
        break;
      case LEFT:
        pressedKeys |= 2;
        heldKeys |= 2;
        break;
      case RIGHT:
        pressedKeys |= 8;
        heldKeys |= 8;
        break;
      case DOWN:
        pressedKeys |= 4;
        heldKeys |= 4;
        break;
      case FIRE:
        pressedKeys |= 0x10;
        heldKeys |= 0x10;
    }

  }

  /**
   * Only heldKeys is cleared, so a key pressed and released between polls still shows up in
   * pressedKeys.
   */
  public final void keyReleased(int keyCode) {
    switch (keyCode) {
      case 48:
        heldKeys &= ~0x40000;
        break;
      case 49:
        heldKeys &= ~0x200;
        break;
      case 50:
        heldKeys &= ~0x400;
        break;
      case 51:
        heldKeys &= ~0x800;
        break;
      case 52:
        heldKeys &= ~0x1000;
        break;
      case 53:
        heldKeys &= ~0x2000;
        break;
      case 54:
        heldKeys &= ~0x4000;
        break;
      case 55:
        heldKeys &= ~0x8000;
        break;
      case 56:
        heldKeys &= ~0x10000;
        break;
      case 57:
        heldKeys &= ~0x20000;
        break;
      case 42:
        heldKeys &= ~0x100;
        break;
      case 35:
        heldKeys &= ~0x80;
        break;
      case -7:
      case 7:
        heldKeys &= ~0x40;
        break;
      case -6:
      case 6:
        heldKeys &= ~0x20;
    }

    switch (getGameAction(keyCode)) {
      case UP:
        heldKeys &= ~1;
        break;
      case LEFT:
        heldKeys &= ~2;
        break;
      case RIGHT:
        heldKeys &= ~8;
        break;
      case DOWN:
        heldKeys &= ~4;
        break;
      case FIRE:
        heldKeys &= ~0x10;
    }

  }
}
