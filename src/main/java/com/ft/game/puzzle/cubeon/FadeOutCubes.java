package com.ft.game.puzzle.cubeon;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/*****************************************************************************************
 * Used for fading out a set of cubes in one row of the grid.
 * Each call to update lowers the alpha of the cubes a step further.
 ******************************************************************************************/

class FadeOutCubes {

    private Paint paint_rect;
    private ArrayList<RectF> list;
    private GameView view;
    private Activity activity;

    /**
     * Copies each cell rectangle, so later changes to cell_rect do not move the fading cubes.
     * Every entry of cols must be a valid column of that row.
     */
    FadeOutCubes(Activity activity, GameView view, int row, ArrayList<Integer> cols, RectF[][] cell_rect){

        list = new ArrayList<RectF>();
        this.activity = activity;
        this.view = view;

        //determine the position of the set of cubes
        for (int i=0; i<cols.size(); i++){
            Integer col=cols.get(i) ;
            list.add(new RectF(cell_rect[row][col].left,
                    cell_rect[row][col].top,
                    cell_rect[row][col].right,
                    cell_rect[row][col].bottom));
        }

        paint_rect = new Paint();
        paint_rect.setColor(Color.RED);

    }

    /*******************************
     * Method for drawing the set of cubes that needs to be faded out.
     *
     * @param canvas
     *****************************/
    void draw(Canvas canvas) {

        for (int i=0; i<list.size(); i++){
            canvas.drawRect(list.get(i), paint_rect);
        }

        // Requests another frame, so draw keeps running for as long as the caller keeps drawing
        // this object.
        view.invalidate();
    }

    public void update(){
        // Color.RED starts opaque at 255; 15 steps of 17 bring alpha to exactly 0.
        paint_rect.setAlpha(paint_rect.getAlpha()-17);
    }


}
