/*
 * Stand-in for the online leaderboard service, which can't be had here. It keeps each submitted
 * score on the device and shows them, highest first, in a plain dialog.
 */
package com.ft.game.puzzle.cubeon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

class Leaderboard {

    private static final String PREFS = "LEADERBOARD", SCORES = "SCORES";

    static synchronized void submitScore(Context context, int score) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String scores = prefs.getString(SCORES, "");
        prefs.edit().putString(SCORES, scores.isEmpty() ? "" + score : scores + "," + score).apply();
    }

    static void show(Activity activity) {
        String scores = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SCORES, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.leaderboard);
        if (scores.isEmpty()) {
            builder.setMessage(R.string.no_scores);
        } else {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (String s : scores.split(",")) list.add(Integer.parseInt(s));
            Collections.sort(list, Collections.<Integer>reverseOrder());
            String[] items = new String[list.size()];
            for (int i = 0; i < items.length; i++) items[i] = (i + 1) + ". " + list.get(i);
            builder.setItems(items, null);
        }
        builder.show();
    }
}
