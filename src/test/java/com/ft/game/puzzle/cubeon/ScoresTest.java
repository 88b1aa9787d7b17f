/*
 * Checks that the best score is kept in MY_PREFERENCES, that only a higher score replaces it, and
 * that the leaderboard lists every submitted score from highest to lowest. Scores come from lose,
 * which ends a game after a set number of exact drops of 5 points each.
 */
package com.ft.game.puzzle.cubeon;

import static com.ft.game.puzzle.cubeon.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    int keptBest() {
        // The -1 default tells a missing best apart from a stored 0.
        return activity.getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE).getInt(Constants.BEST_SCORE, -1);
    }

    @Test
    public void bestScoreIsKeptAndShownInTheNextGame() throws Exception {
        assertEquals(0, newGame(activity).best_score);
        // One extra exact drop makes two drops of 5, so the game ends at 10, which beats the
        // stored 0.
        lose(activity, GameView.getInstance(activity), 1).dlgbtnNewGame.performClick();
        assertEquals(10, keptBest());
        assertEquals(10, ((FrgGame) shown(activity, Constants.FRG_GAME_TAG)).game.best_score);
    }

    @Test
    public void lowerScoreDoesNotReplaceTheBest() throws Exception {
        // A stored best of 7 is higher than this game's 5, so it stays.
        activity.getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(Constants.BEST_SCORE, 7).apply();
        lose(activity, newGame(activity), 0);
        assertEquals(7, keptBest());
    }

    @Test
    public void leaderboardShowsSubmittedScoresHighestFirst() throws Exception {
        lose(activity, newGame(activity), 0).dlgbtnHome.performClick();
        lose(activity, newGame(activity), 1).dlgbtnHome.performClick();
        ((FrgEntrance) shown(activity, Constants.FRG_ENTRACE_TAG)).ibtnCup.performClick();

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        CharSequence[] items = shadowOf(board).getItems();
        // The games scored 5 and then 10; the board sorts them highest first.
        assertEquals(Arrays.asList("1. 10", "2. 5"), Arrays.asList(items));
    }
}
