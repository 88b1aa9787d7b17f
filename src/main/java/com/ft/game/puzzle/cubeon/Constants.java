/*
 * Holds constants shared across the game: two direction values, three color codes, names and keys
 * for stored preferences, tags that label the entrance, game, settings and tutorial fragments, and
 * two status values.
 */
package com.ft.game.puzzle.cubeon;

public interface Constants {


    public static final int LEFT = 1;
    public static final int RIGHT = 0;
    /**
     * These three codes are keys of the color map in GameColorMap, where getColor turns a code
     * into an Android color; a code absent from that map has no RGB entry.
     */
    public static final int DEPLOYED_COLOR_ID = 3;
    public static final int RUNNING_COLOR_ID = 5;
    public static final int BACKGROUND_COLOR_CODE = 100;

    public static final String SAVED_GAME = "SAVED_GAME";
    public static final String BEST_SCORE = "BEST_SCORE";
    public static final String SETTINGS_PREF = "SETTINGS";

    public static final String SOUND_STATE = "SOUND_STATE";

    public static final String FRG_ENTRACE_TAG = "ENTRANCE_FRAGMENT";
    public static final String FRG_GAME_TAG = "GAME_FRAGMENT";
    public static final String FRG_SETTINGS_TAG = "SETTINGS_FRAGMENT";
    public static final String FRG_TUTORIAL_TAG = "TUTORIAL_FRAGMENT";

    //Shared Preferences
    public static final String MY_PREFERENCES = "MyPrefs";

    //Rate this App
    public static final String NUMBER_OF_GAMES_PLAYED = "NUMBERS_NUMBER_OF_GAMES_PLAYED";
    public static final String RATEPOPUP_SHOW_STATUS = "RATE_POPUP_SHOW_STATUS";
    public static final int SHOW_AGAIN = 1;
    public static final int NEVER_SHOW_AGAIN = 0;




}
