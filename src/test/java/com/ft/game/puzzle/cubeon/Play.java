package com.ft.game.puzzle.cubeon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import java.time.Duration;

/** Plays the game as a player would: buttons, taps, and the main looper's clock. */
class Play {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity activity, String tag) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static GameView newGame(MainActivity activity) {
        ((FrgEntrance) shown(activity, Constants.FRG_ENTRACE_TAG)).ibtnNewGame.performClick();
        return ((FrgGame) shown(activity, Constants.FRG_GAME_TAG)).game;
    }

    static void stepTo(GameView game, int head) {
        for (int i = 0; i < 100 && game.head != head; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(head, game.head);
    }

    static void tap(GameView game, float x, float y) {
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the block to reach head, then taps the grid. */
    static void drop(GameView game, int head) {
        stepTo(game, head);
        tap(game, game.rect_left.centerX(), game.rect_left.centerY());
    }

    /** A popup fades for about 750 ms, then is dropped; waits up to about 2 s for that. */
    static void awaitPopupGone(GameView game) throws InterruptedException {
        for (int t = 0; t < 200 && game.ps != null; t++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void tapSound(GameView game) {
        Rect icon = game.sound_icons[0].getBounds();
        tap(game, icon.centerX(), icon.centerY());
    }

    /** The first block locks at columns 0..4; the second, at 8..12, keeps none, so the game ends. */
    static GameOverDialog lose(MainActivity activity, GameView game, int exactDrops) throws InterruptedException {
        for (int i = 0; i <= exactDrops; i++) drop(game, 4);
        drop(game, 12);
        for (int i = 0; i < 500; i++) {
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GameOverDialog) return (GameOverDialog) f;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no game-over dialog");
    }
}
