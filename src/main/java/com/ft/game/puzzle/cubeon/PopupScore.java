package com.ft.game.puzzle.cubeon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/*****************************************************************************************
 * The bonus popup of a streak: its text and the points it gives, centred on x, y.
 * Each call to update fades it a step further and lifts it a little.
 ******************************************************************************************/

class PopupScore {

    private Paint paint_txt;
    private float x, y;
    String txt;

    PopupScore(MainActivity activity, float x, float y, int diff, String txt){
        this.x = x;
        this.y = y;
        this.txt = txt + " +" + diff;

        paint_txt = new Paint();
        paint_txt.setColor(Color.YELLOW);
        paint_txt.setTextAlign(Paint.Align.CENTER);
        paint_txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/idroid.otf"));
    }

    void draw(Canvas canvas, GameView view) {
        paint_txt.setTextSize(view.getWidth()*0.08f);
        canvas.drawText(txt, x, y, paint_txt);
    }

    public void update(){
        // Yellow starts opaque at 255; 15 steps of 17 bring alpha to exactly 0.
        paint_txt.setAlpha(paint_txt.getAlpha()-17);
        y -= 2;
    }
}
