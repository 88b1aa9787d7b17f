/*
 * Tests the store link and the rate-us prompt against the preference counters that MainActivity
 * keeps. Each game started from the entrance screen adds one to NUMBER_OF_GAMES_PLAYED. The tests
 * set the count just below or at 3 and check when the dialog appears, that it appears once per
 * game, and what each answer writes back.
 */
package com.ft.game.puzzle.cubeon;

import static com.ft.game.puzzle.cubeon.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    SharedPreferences prefs = activity.getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE);

    void answer(int button) {
        // Clicks a button on the most recent alert, then idles the main looper so that anything
        // the click posted has run before the test reads the preferences.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    void assertStorePageOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected id is this app's package name, which like() appends to the market URI.
        assertEquals("market://details?id=com.ft.game.puzzle.cubeon", intent.getDataString());
    }

    /** Plays a new game past 10 points: 5, 10, then 25. */
    void scorePastTen() {
        activity.home();
        GameView game = newGame(activity);
        for (int i = 0; i < 3; i++) drop(game, 4);
        assertEquals(25, game.score);
    }

    @Test
    public void rateButtonOpensTheStorePage() {
        ((FrgEntrance) shown(activity, Constants.FRG_ENTRACE_TAG)).ibtnRate.performClick();
        assertStorePageOpened();
    }

    @Test
    public void rateUsPopupAsksOnceAGameAfterEnoughGamesUntilNever() {
        // Starting from 1, the next game raises the count to 2, which is still below 3, so no
        // dialog appears.
        prefs.edit().putInt(Constants.NUMBER_OF_GAMES_PLAYED, 1).apply();
        scorePastTen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        scorePastTen();
        // The second game makes the count 3. One more drop in that game must not add a second
        // dialog.
        drop(GameView.getInstance(activity), 4);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The never answer stores NEVER_SHOW_AGAIN, so the third game adds no dialog even though
        // its count is 4.
        assertEquals(Constants.NEVER_SHOW_AGAIN, prefs.getInt(Constants.RATEPOPUP_SHOW_STATUS, -1));

        scorePastTen();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void rateUsAnswers() {
        prefs.edit().putInt(Constants.NUMBER_OF_GAMES_PLAYED, 3).apply();
        activity.showRateUsDialog();
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getInt(Constants.NUMBER_OF_GAMES_PLAYED, -1));
        // The later answer resets only the count; the status stays unset and reads as SHOW_AGAIN.
        assertEquals(Constants.SHOW_AGAIN, prefs.getInt(Constants.RATEPOPUP_SHOW_STATUS, Constants.SHOW_AGAIN));

        prefs.edit().putInt(Constants.NUMBER_OF_GAMES_PLAYED, 2).apply();
        // startNewGame raises the count from 2 to 3 and clears rate_us_shown. Without it, the
        // earlier call in this test would block the second dialog.
        activity.startNewGame();
        activity.showRateUsDialog();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertStorePageOpened();
        assertEquals(Constants.NEVER_SHOW_AGAIN, prefs.getInt(Constants.RATEPOPUP_SHOW_STATUS, -1));
    }
}
