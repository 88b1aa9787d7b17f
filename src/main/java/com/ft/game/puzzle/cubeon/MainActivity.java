/*
 * Hosts the game's screens as fragments in the activity's content area and keeps player state in
 * two preference files: games played, best score and the rate-popup status in MY_PREFERENCES, and
 * the sound state in SETTINGS_PREF. startNewGame calls GameView.killInstance, counts the game and
 * shows the game fragment, while home shows the entrance fragment. A game-over report can come
 * from another thread, so it is handed to the UI thread, which stores the score in game_score
 * before showing the dialog. rate_us_shown limits the rate prompt to one per game, and
 * startNewGame resets it.
 */
package com.ft.game.puzzle.cubeon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    /**
     * Written on the UI thread just before the game-over dialog is shown; getGameScore returns it.
     */
    private int game_score;
    /**
     * True once the rate prompt has been shown in the current game.
     */
    private boolean rate_us_shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are retained, so after a recreation the manager brings back the last one.
        if (savedInstanceState == null) home();
    }

    private void showFragment(Fragment fragment, String tag) {
        // replace removes whatever fragment holds the content area. commit only schedules the
        // change, so the new fragment is attached once the main looper runs, which is why the
        // tests idle before looking it up by tag.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }

    public void startNewGame() {
        // Killing the old GameView first means the new FrgGame starts from a fresh game rather
        // than the one that just ended.
        GameView.killInstance();
        rate_us_shown = false;
        SharedPreferences prefs = getSharedPreferences(Constants.MY_PREFERENCES, MODE_PRIVATE);
        // A missing count reads as 0, so the first game stores 1. The count is raised here, before
        // any rate check, so the third game already meets the check of at least 3 games.
        prefs.edit().putInt(Constants.NUMBER_OF_GAMES_PLAYED, prefs.getInt(Constants.NUMBER_OF_GAMES_PLAYED, 0) + 1).apply();
        showFragment(new FrgGame(), Constants.FRG_GAME_TAG);
    }

    public void home() {
        showFragment(new FrgEntrance(), Constants.FRG_ENTRACE_TAG);
    }

    /**
     * Called from GameView's game-over looper thread; the dialog is shown on the UI thread.
     */
    public void showGameOverDialog(final int score) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The score is set inside the runnable so that the write and the dialog's creation
                // happen in order on the UI thread.
                game_score = score;
                GameOverDialog.newInstance().show(getSupportFragmentManager(), null);
            }
        });
    }

    public int getGameScore() {
        return game_score;
    }

    public int getSoundState() {
        // Defaults to 1 when nothing is saved; the tests treat 1 as sound on and 0 as off.
        return getSharedPreferences(Constants.SETTINGS_PREF, MODE_PRIVATE).getInt(Constants.SOUND_STATE, 1);
    }

    public void saveSoundState(int sound) {
        getSharedPreferences(Constants.SETTINGS_PREF, MODE_PRIVATE).edit().putInt(Constants.SOUND_STATE, sound).apply();
    }

    public int getBestScore() {
        return getSharedPreferences(Constants.MY_PREFERENCES, MODE_PRIVATE).getInt(Constants.BEST_SCORE, 0);
    }

    public void submitScore(int score) {
        // The check is strictly greater, so a tie leaves the stored best as it is, and a missing
        // best counts as 0. The leaderboard still receives every score.
        if (score > getBestScore()) {
            getSharedPreferences(Constants.MY_PREFERENCES, MODE_PRIVATE).edit().putInt(Constants.BEST_SCORE, score).apply();
        }
        Leaderboard.submitScore(this, score);
    }

    public void showLeaderBoard() {
        Leaderboard.show(this);
    }

    public void like() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Asks at most once a game, while the player has not said never and has played enough games.
     */
    public void showRateUsDialog() {
        final SharedPreferences prefs = getSharedPreferences(Constants.MY_PREFERENCES, MODE_PRIVATE);
        // Returns early if the prompt was already shown in this game, if the stored status is
        // anything other than SHOW_AGAIN (a missing status counts as SHOW_AGAIN), or if fewer than
        // 3 games were played. For example, a count of 2 returns without showing anything, and a
        // count of 3 shows the dialog.
        if (rate_us_shown
                || prefs.getInt(Constants.RATEPOPUP_SHOW_STATUS, Constants.SHOW_AGAIN) != Constants.SHOW_AGAIN
                || prefs.getInt(Constants.NUMBER_OF_GAMES_PLAYED, 0) < 3) return;
        // The flag is set before the dialog opens, so a second call in the same game returns even
        // while the first dialog is still unanswered.
        rate_us_shown = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        like();
                        prefs.edit().putInt(Constants.RATEPOPUP_SHOW_STATUS, Constants.NEVER_SHOW_AGAIN).apply();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" sets the count back to 0, so the player must start three more
                        // games before the prompt appears again.
                        prefs.edit().putInt(Constants.NUMBER_OF_GAMES_PLAYED, 0).apply();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(Constants.RATEPOPUP_SHOW_STATUS, Constants.NEVER_SHOW_AGAIN).apply();
                    }
                })
                .show();
    }
}
