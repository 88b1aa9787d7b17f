package com.ft.game.puzzle.cubeon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class MMUtils {

    /*******************************
     * Loads a drawable resource with the context's theme on every API level.
     *****************************/
    public static Drawable getDrawable(Context context, int id){
        return ContextCompat.getDrawable(context, id);
    }
}
