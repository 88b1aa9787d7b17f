/*
 * A stacking game drawn on a single view. A row of cubes slides back and forth along the current
 * grid row on a timed handler loop, and a tap inside the grid locks it in place. update() moves
 * the block one cell per tick and reschedules itself through RefreshHandler while running is true.
 * touchUp() stops it, keeps only the cubes that can stay, scores the result, moves play up a row
 * (or shifts the stack down once the top limit is reached), spawns a new block of the surviving
 * width and restarts update(). Short-lived threads drive fade-out and popup animations and post
 * redraws to the UI thread, while a looper thread receives the game-over message and passes the
 * score to MainActivity.
 */
package com.ft.game.puzzle.cubeon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class GameView extends View {
    /**
     * The grid is num_rows by num_columns. Row 0 is at the top of the screen and row num_rows-1 at
     * the bottom, since init places row i at top_off plus i cell steps.
     */
    int num_rows=16, num_columns=13;
    private int gameOverEffect;
    /**
     * Cell values: 0 is empty (cleared overhanging cubes are set to 0 and onDraw skips it),
     * RUNNING_COLOR_ID marks the moving block and DEPLOYED_COLOR_ID a locked cube.
     */
    private int grid[][];
    boolean running;
    /**
     * Row the moving block is on. It starts at the bottom and drops by one per successful lock
     * until it falls below min_row.
     */
    int current_row;
    private int rewardEffect, looseEffect, clickEffect;
    /**
     * Up to five fade animations can run at once. A slot is null when free, is claimed through
     * getNextAnimateSlot and is released by freeAnimateSlot on the UI thread.
     */
    FadeOutCubes animate[]=new FadeOutCubes[5];
    /**
     * Number of locks in a row in which every cube of the block landed; any lock that loses a cube
     * resets it to 0.
     */
    private int exactMatchCount;
    /**
     * The moving block covers columns head-size+1 through head, so head is its rightmost cell;
     * direction flips at the grid edges in update().
     */
    int size, head, direction;
    int base=1;
    int score=0, best_score=0;
    private RectF rectangles[][];
    private int gap, width, grid_total_width;
    private int top_off, left_off, corner_radius, w, h;
    Paint painttxt, paintRect;
    /**
     * mMoveDelay is the tick period in milliseconds and mLastMove the time of the last step.
     */
    private long mMoveDelay, mLastMove;
    private RefreshHandler mRedrawHandler;
    /**
     * Lowest row index play climbs to before the stack starts shifting down instead.
     */
    int min_row;
    Context context;
    private boolean popup_score_visible;
    float rectangle_top_offset, left_rectangle_left_offset , right_rectangle_left_offset;
    float  rect_width, rect_height;
    int sound_icon_size;
    Drawable[] sound_icons = new Drawable[2];
    Paint painttxt_wall;
    private SoundPool sounds;
    /**
     * Indexes sound_icons, so it must be 0 or 1; effects play only when it is 1.
     */
    int sound;
    Rect bounds;
    Graph G;
    CheckGameOverLooperThread game_over_check_thread;
    Paint paint;
    RectF rect_left;
    Paint painter_score;
    Paint painter_best_score;
    Drawable score_rect;
    Drawable best_score_rect;
    PopupScore ps=null;
    RectF rect_best;

    public GameView(Context context) {
        super(context);
        this.grid = new int[num_rows][num_columns];
        this.mRedrawHandler = new RefreshHandler();
        this.running=true;
        this.current_row = num_rows-1;
        this.min_row=5;
        this.size=5;
        this.head=7;
        this.direction=Constants.RIGHT;
        this.rectangles = new RectF[num_rows][num_columns];
        painttxt=new Paint();
        painttxt_wall=new Paint();
        sound_icons=new Drawable[2];
        bounds = new Rect();
        mLastMove=0;
        mMoveDelay=100;
        exactMatchCount=0;
        painter_score=new Paint();
        painter_best_score=new Paint();
        popup_score_visible=false;
        ps=null;

        init(context);
    }
    private void init(Context context) {
        this.context = context;

        this.paint=new Paint();
        paint.setColor(Color.LTGRAY);
        setBackgroundResource(R.mipmap.bg1);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.w = point.x;
        this.h = point.y;


        this.sound_icon_size=(int) Math.round(w*0.0903);

        this.sound= ((MainActivity)context).getSoundState();
        this.game_over_check_thread = new CheckGameOverLooperThread();
        game_over_check_thread.start();

        // Example for a 1080-pixel-wide screen: gap = 5, width = (1026 - 5*12)/13 = 74,
        // grid_total_width = 74*13 + 5*12 = 1022 and left_off = (1080 - 1022)/2 = 29, which
        // centers the grid inside a 95% width budget.
        this.gap = (int) (w*0.005);
        this.width=(int)(w*0.95) - gap*(num_columns-1);
        width/=num_columns;

        grid_total_width	=width*num_columns + gap*(num_columns -1);

        left_off = (w-grid_total_width)/2;
        // top_off and corner_radius also scale with screen width; at w = 1080 they come to 175 and
        // 7.
        this.top_off=(int)(w*0.1625);
        corner_radius=(int) Math.round(width*0.1);
        // One square per cell, computed once. onDraw paints these rectangles and touchUp hit-tests
        // against them.
        for(int i=0; i<grid.length; i++) {
            for(int j=0; j<grid[i].length; j++) {
                rectangles[i][j] = new RectF(left_off+((width+gap)*j), top_off+((width+gap)*i),
                        width+left_off+((width+gap)*j),width+top_off+((width+gap)*i));
            }
        }
        painter_best_score.setColor(Color.rgb(80, 80, 80));
        painter_score.setColor(Color.rgb(80, 80, 80));
        painttxt_wall.setColor(GameColorMap.getInstance().getColor(Constants.BACKGROUND_COLOR_CODE));
        painttxt_wall.setTextSize((int)(w*0.03));

        // The starting block is size 5 with head 7 on the bottom row, so it fills columns 3..7
        // with RUNNING_COLOR_ID.
        for(int i=0; i<size; i++)
            grid[num_rows-1][head-size+1+i]=Constants.RUNNING_COLOR_ID;


        // Margin of the sound icon from the top and right edges, 30 pixels at w = 1080. With
        // sound_icon_size = 98, both icons get bounds (952, 30, 1050, 128), the same box.
        double offset = w*0.027777777777777776;

        sound_icons[0]=this.getResources().getDrawable(R.mipmap.sound_off);
        if(sound_icons[0]!=null) sound_icons[0].setBounds((int)(w-this.sound_icon_size-offset), (int)offset, (int)(w-offset), (int)(this.sound_icon_size+offset));
        sound_icons[1]=this.getResources().getDrawable(R.mipmap.sound_on);
        if(sound_icons[1]!=null) sound_icons[1].setBounds((int)(w-this.sound_icon_size-offset), (int)offset, (int)(w-offset), (int)(this.sound_icon_size+offset));

        // SoundPool.Builder and AudioAttributes need API 21, so older devices use the older
        // constructor; either way sounds must exist before the loads below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        // These returned sound IDs are what touchUp passes to play().
        clickEffect=sounds.load(context, R.raw.click, 1);
        looseEffect=sounds.load(context, R.raw.loose, 1);
        rewardEffect=sounds.load(context, R.raw.reward, 1);
        gameOverEffect=sounds.load(context, R.raw.life_lost, 1);

        rect_width=(float) (w*0.28194);
        rect_height=(float) (w*0.1611);

        paintRect=new Paint();
        // grid[0][0] is still 0 at this point, so paintRect takes the color mapped to an empty
        // cell.
        int color[]=GameColorMap.getInstance().getRGB(grid[0][0]);

        paintRect.setColor(Color.rgb(color[0], color[1], color[2]));
        paintRect.setAlpha(220);

        this.rectangle_top_offset=(float) (w*(0.06388888888888888));
        this.left_rectangle_left_offset=left_off;
        this.right_rectangle_left_offset=(float) (w*(0.6402777777777777));
        rect_left=new RectF(rectangles[0][1].left, rectangles[0][1].top, rectangles[0][num_columns-2].right, rectangles[2][1].top);
        rect_best=new RectF(this.right_rectangle_left_offset, this.rectangle_top_offset, this.right_rectangle_left_offset+this.rect_width, this.rectangle_top_offset+this.rect_height);

        score_rect= MMUtils.getDrawable(context, R.drawable.score_rect);
        best_score_rect=MMUtils.getDrawable(context, R.drawable.best_score_rect);
        float fx1=3/6f, fx2=2/5f;
        // Both score boxes are centered horizontally and start at y = 0. With w = 1080 and h =
        // 1920, score_rect spans x 270..810 and its bottom is 291 - (112 + 240 - 291 - 24) = 254.
        // best_score_rect spans x 324..756 with bottom round(254/2.5) = 102, so it sits in the
        // upper part of score_rect.
        score_rect.setBounds(Math.round(w-w*fx1)/ 2 , 0,Math.round(w+w*fx1)/2, Math.round(h*(.1515625f)) - (Math.round(h*(0.0390625f))*3/2 + Math.round(h*(0.125f)) - Math.round(h*(.1515625f)) - Math.round(h*(0.0125f))));
        best_score_rect.setBounds(Math.round(w-w*fx2)/ 2 , 0,Math.round(w+w*fx2)/2, Math.round(score_rect.getBounds().height()/2.5f));





        System.out.println();
        // Starts the movement loop, which keeps rescheduling itself through mRedrawHandler as long
        // as running stays true.
        this.update();
    }

    protected void createOldSoundPool(){
        sounds = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    private static GameView instance;
    /**
     * Lazily creates one shared view; after killInstance() the next call builds a fresh game with
     * the given context.
     */
    public static synchronized GameView getInstance(Context context) {
        if (instance == null)
            instance = new GameView(context);
        return instance;
    }
    public static synchronized void killInstance() {
        instance = null;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * Called from the game-over looper thread's handler, not from the UI thread. touchUp raises
     * best_score whenever score passes it, so score >= best_score here means this game matched or
     * set the best, and only then is the score submitted.
     */
    private void checkGameOver() {

        if(score>=best_score){
            ((MainActivity)context).submitScore(score);
        }
        ((MainActivity)context).showGameOverDialog(score);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i=0; i<grid.length; i++) { // draw placed tiles
            for(int j=0; j<grid[i].length; j++) {
                int color[]=GameColorMap.getInstance().getRGB(grid[i][j]);
                paint.setColor(Color.rgb(color[0], color[1], color[2]));
                // Cells holding 0 or 6 are not drawn; every other value is painted in its mapped
                // color.
                if(grid[i][j]!=0 && grid[i][j]!=6) canvas.drawRoundRect(rectangles[i][j], corner_radius, corner_radius, paint);
            }
        }

        sound_icons[sound].draw(canvas);
        drawScore(canvas);
        // Fade animations and the popup are drawn after the grid, so they appear on top of it.
        for(FadeOutCubes fade:this.animate)
            if(fade!=null)fade.draw(canvas);

        if(ps!=null) ps.draw(canvas, this);
    }

    public void setBestScore(long sc){
        this.best_score=Math.round(sc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN has no break and falls through to set val. Returning true for the down event
        // keeps the view receiving the rest of the gesture, including the ACTION_UP that calls
        // touchUp.
        int action = event.getActionMasked();
        boolean val= false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.invalidate();
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL: val=true;
            break;
            case MotionEvent.ACTION_UP: {
                touchUp(event);
                this.invalidate();
            }

        }
        return super.onTouchEvent(event) || val;

    }

    private void touchUp(MotionEvent event) {//called on a tap

        float tap_x_position = event.getX(0);
        float tap_y_position = event.getY(0);
        // Both icons share the same bounds, so icon 0's box is the hit area whichever one is
        // shown. A tap there toggles sound between 0 and 1 and saves the choice.
        Rect sound_rect=sound_icons[0].getBounds();
        if(tap_x_position >= sound_rect.left && tap_x_position <= sound_rect.right && tap_y_position >= sound_rect.top && tap_y_position <= sound_rect.bottom){
            this.sound++;
            this.sound%=2;
            ((MainActivity)context).saveSoundState(sound);
            this.invalidate();
        }
        else if(tap_x_position >= rectangles[0][0].left && tap_x_position <= rectangles[0][num_columns-1].right && tap_y_position >= rectangles[0][0].top && tap_y_position <= rectangles[num_rows-1][0].bottom){
            // Halts the tick loop: update() returns at once until running is set back to true, so
            // after a game over the loop stays stopped.
            this.running=false;
            int filled_count=0;

            // On the bottom row every cube locks (DEPLOYED_COLOR_ID). On higher rows a cube locks
            // only if the cell below it is filled. Overhanging cubes are cleared and handed to a
            // fade animation.
            if(current_row==num_rows-1){
                for(int i=0; i<num_columns; i++){
                    if(grid[current_row][i]!=0){
                        grid[current_row][i]=Constants.DEPLOYED_COLOR_ID;
                        filled_count++;
                    }
                }
            }
            else {
                ArrayList<Integer> animate_js = new ArrayList<Integer>();
                for (int i = 0; i < num_columns; i++) {
                    if (grid[current_row][i] != 0) {
                        if (grid[current_row + 1][i] != 0) {
                            grid[current_row][i] = Constants.DEPLOYED_COLOR_ID;
                            filled_count++;
                        } else {
                            animate_js.add(i);
                            grid[current_row][i] = 0;
                        }
                    }
                }
                // If all five slots are busy, the overhanging cubes are still cleared but not
                // faded. animate_js can be empty when nothing overhangs, and an animation is still
                // started.
                int slot = getNextAnimateSlot();
                if (slot >= 0 && slot < this.animate.length) {
                    animate[slot] = new FadeOutCubes((Activity) context, this, current_row, animate_js, rectangles);
                    // Background thread that runs 15 steps 30 ms apart (about 450 ms), advancing
                    // the fade and posting a redraw each step. The slot is then freed on the UI
                    // thread, so it is cleared between draws rather than during one.
                    new Thread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < 15; i++) {
                                animate[slot].update();
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        invalidate();
                                    }
                                });
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    freeAnimateSlot(slot);
                                    invalidate();
                                }
                            });
                        }
                    }).start();


                }
            }
            // filled_count is the number of cubes that locked; zero means the whole block missed
            // and the game ends.
            if(filled_count!=0){
                if(size==filled_count){
                    if(sound==1) sounds.play(rewardEffect, 1, 1, 0, 0, 1.5f);
                    exactMatchCount++;
                }
                else{
                    if(sound==1) sounds.play(looseEffect, 1, 1, 0, 0, 1.5f);
                    exactMatchCount=0;
                }

                // Every fifth exact landing in a row adds a bonus cube to the locked row, provided
                // it holds fewer than five cubes.
                if(exactMatchCount>0 && exactMatchCount%5==0) {

                    int curr_occupied_count = 0;
                    int first_occupied_cell_reached = 0;
                    int blanked_after_first_occupied_cell = 0;
                    int blanked_before_first_occupied_cell = 0;
                    // Scans the locked row, counting blanks before and after the first filled cell
                    // and noting the last blank before it and the first blank after it. Example:
                    // three cubes at columns 4..6 give 4 blanks before (the last at 3) and 6 after
                    // (the first at 7).
                    int first_index_available = num_columns - 2;
                    int last_blank_before_occupied_index = 1;
                    for (int i = 0; i < num_columns; i++) {
                        if (grid[current_row][i] == 0 && first_occupied_cell_reached == 0) {
                            blanked_before_first_occupied_cell++;
                            last_blank_before_occupied_index = i;
                        } else {
                            if (grid[current_row][i] != 0) {
                                curr_occupied_count++;
                                first_occupied_cell_reached = 1;
                            } else {
                                if (grid[current_row][i] == 0 && first_occupied_cell_reached == 1) {
                                    blanked_after_first_occupied_cell++;
                                    if (first_index_available > i)
                                        first_index_available = i;
                                }
                            }
                        }

                    }
                    // bonus cube: extend the row on the side with more free cells
                    if (curr_occupied_count < 5) {
                        // In that example column 7 takes column 6's value, since 4 < 6; a tie or
                        // more room on the left extends the row to the left instead. Raising
                        // filled_count also widens the next block by one.
                        if (blanked_before_first_occupied_cell >= blanked_after_first_occupied_cell)
                            grid[current_row][last_blank_before_occupied_index] = grid[current_row][last_blank_before_occupied_index + 1];
                        else
                            grid[current_row][first_index_available] = grid[current_row][first_index_available - 1];
                        filled_count++;
                    }

                }

                // base is incremented once per downward shift of the stack.
                if(current_row<min_row) base++;
                // The block climbs one row per lock until current_row falls below min_row (to row
                // 4 with min_row 5). From then on current_row stays put and the rows shift down
                // instead.
                if(current_row >=min_row) current_row--;
                else{

                    // Copies from the bottom up, so each source row is read before it is
                    // overwritten. Whole rows move, the outer columns too.
                    for(int i=num_rows-2; i>=min_row-2; i--) System.arraycopy(grid[i], 0, grid[i+1], 0, num_columns);
                }

                // (int)(random*13 - 2) gives about -2..10, plus filled_count, and the loop rerolls
                // until filled_count <= head <= num_columns-2. The new block therefore starts at
                // column 1 or later and ends by column 11; with filled_count 3, head falls in
                // 3..11.
                head=(int)(Math.random()*num_columns-2)+filled_count;
                while(head<filled_count || head >num_columns-2)  head=(int)(Math.random()*num_columns-2)+filled_count;

                // The new block is only as wide as what locked, so the game narrows as cubes fall
                // off.
                for(int i=0; i<filled_count; i++) grid[current_row][head-filled_count+1+i]=Constants.RUNNING_COLOR_ID;
                size=filled_count;
                running=true;

                // Streak counts 3, 5 and 10 pay a fixed bonus in place of the per-cube points.
                // Past 10 each cube is worth 10, otherwise 1. Example: a streak of 4 with 5 cubes
                // adds 5, and a streak of 11 with 5 cubes adds 50.
                if(exactMatchCount==3) {
                    showPopupScore(15, "NICE!!");
                    score+=15;
                }else if(exactMatchCount==5) {
                    showPopupScore(30, "GOOD JOB!!");
                    score+=30;
                }else if(exactMatchCount==10) {
                    showPopupScore(100, "AWESOME!!");
                    score+=100;
                }else if(exactMatchCount>10){
                    score+=10*filled_count;
                }else{
                    score+=filled_count;
                }
                if(score>best_score) this.best_score=score;
                // Once score exceeds 10, the rate dialog is requested after every successful lock.
                if(this.score>10) ((MainActivity)context).showRateUsDialog();
                // Restarts the tick loop that was halted when the tap was handled.
                this.update();
            }
            else{
                if(sound==1) sounds.play(gameOverEffect, 1, 1, 0, 0, 1.5f);
                // The game-over check goes to the looper thread as message 0, and that thread's
                // handler calls checkGameOver().
                Message msg = game_over_check_thread.mHandler.obtainMessage(0);
                game_over_check_thread.mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Only called from the popup thread's final UI-thread step, and only if no newer popup has
     * replaced this one.
     */
    private void resetPS(){
        popup_score_visible=false;
        this.ps=null;
    }
    private void showPopupScore(int diff, String txt){
        // ps always holds the newest popup; the local copy lets the finishing thread tell whether
        // it was replaced.
        final PopupScore popup=this.ps=new PopupScore((MainActivity) context, w/2, h/2, diff, txt);
        new Thread(new Runnable() { public void run() {
            popup_score_visible=true;
            // 15 steps of 50 ms, about 750 ms, after which the popup is dropped on the UI thread,
            // unless a newer popup has taken its place.
            for (int i = 0; i < 15; i++) {
                popup.update();
                try {Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity)context).runOnUiThread(new Runnable() {  public void run() {invalidate();  }});
            }
            ((Activity)context).runOnUiThread(new Runnable() {  public void run() { if(ps==popup) resetPS();
                invalidate();
            } });
        }}).start();
    }

    private void drawScore(Canvas canvas){
        score_rect.draw(canvas);
        best_score_rect.draw(canvas);
        String score_s=""+score;
        String best_score_s=""+best_score;
        // The score starts at 1/9 of the screen width and shrinks 4 units at a time until it fits
        // the band between the two boxes and best_score_rect's width. With the 1080x1920 boxes
        // above, the band is 102..254, so the height limit is round(152*0.9) = 137 and the width
        // limit 432.
        painter_score.setTextSize(w*0.11111111f);

        Rect bounds=new Rect();
        painter_score.getTextBounds(score_s, 0, score_s.length(), bounds);
        int txt_width=bounds.width();
        int txt_height=bounds.height();

        int height_limit = Math.round((score_rect.getBounds().bottom-best_score_rect.getBounds().bottom)*0.9f);
        int width_limit = (best_score_rect.getBounds().width());
        while(txt_width>= width_limit || txt_height >=height_limit){
            painter_score.setTextSize(painter_score.getTextSize()-4);
            painter_score.getTextBounds(score_s, 0, score_s.length(), bounds);
            txt_width=bounds.width();
            txt_height=bounds.height();
        }

        // The score is centered horizontally in score_rect; its baseline sits half the text height
        // below the band's middle, (254 + 102)/2 = 178 in the example.
        int drawBelowX=score_rect.getBounds().centerX()-txt_width/2;
        int drawBelowY=((score_rect.getBounds().bottom + best_score_rect.getBounds().bottom) + txt_height)/2;

        int width_limit2 = Math.round(best_score_rect.getBounds().width()*.8f);
        int height_limit2 = Math.round(best_score_rect.getBounds().height()*.85f);

        // The best score starts at half that size and must fit within 80% of best_score_rect's
        // width and 85% of its height, centered in that box.
        painter_best_score.setTextSize(w*0.055555556f);

        painter_best_score.getTextBounds(best_score_s, 0, best_score_s.length(), bounds);
        txt_width=bounds.width();
        txt_height=bounds.height();

        while(txt_width>width_limit2 || txt_height > height_limit2){
            painter_best_score.setTextSize(painter_best_score.getTextSize()-4);
            painter_best_score.getTextBounds(best_score_s, 0, best_score_s.length(), bounds);
            txt_width=bounds.width();
            txt_height=bounds.height();
        }

        int drawRelativeX=best_score_rect.getBounds().centerX()-txt_width/2;
        int drawRelativeY=(best_score_rect.getBounds().centerY() + txt_height/2);

        canvas.drawText(score_s, drawBelowX, drawBelowY, this.painter_score);
        canvas.drawText(best_score_s, drawRelativeX, drawRelativeY, this.painter_best_score);
    }

    public static double euclideanDistance(float x1, float y1, float x2, float y2){
        return Math.sqrt(Math.pow(x1-x2, 2)+Math.pow(y1-y2, 2)) ;
    }
    /**
     * Copies a square pattern (matrix.length in both directions) into grid with its top-left at
     * row k, column j. It writes only into cells that are 0, so existing cubes stay, and it skips
     * negative positions.
     */
    private void addShapePatternToGrid(int k, int j, int[][] matrix){
        for(int i=k; i<matrix.length+k; i++)
            for(int col=j; col<matrix.length+j; col++){
                if(i>=0 && col>=0 && i<grid.length &&col<grid.length && grid [i][col]==0)
                    grid[i][col]=matrix[i-k][col-j];
            }
    }

    private void updateScore(int diff){
        this.score+=diff;
        this.invalidate();
    }

    /**
     * Runs on the UI thread once a fade finishes, making the slot reusable.
     */
    private void freeAnimateSlot(int slot){
        animate[slot]=null;
    }

    /**
     * One movement step. Example moving right with size 5 and head 7: column 3 is copied to 8 and
     * cleared, and head becomes 8. At the right edge (head 12) direction toggles and the block
     * steps left at once, copying column 12 to 7. The left edge (head == size-1, block touching
     * column 0) mirrors this.
     */
    private void update() {
        if(!running) return;
        long now = System.currentTimeMillis();

        // A step happens only when strictly more than mMoveDelay has passed since the last one.
        if(now-mLastMove>mMoveDelay){
            if(direction==Constants.RIGHT) {
                if (head == num_columns-1) {
                    direction++;
                    direction %= 2;
                    grid[current_row][head - size] = grid[current_row][head];
                    grid[current_row][head] = 0;
                    head--;
                } else {
                    grid[current_row][head + 1] = grid[current_row][head - size + 1];
                    grid[current_row][head - size + 1] = 0;
                    head++;
                }
            }
            else{
                if(head==size-1){
                    direction++;
                    direction%=2;
                    grid[current_row][head+1]=grid[current_row][head-size+1];
                    grid[current_row][head-size+1]=0;
                    head++;
                }
                else{
                    grid[current_row][head-size]=grid[current_row][head];
                    grid[current_row][head]=0;
                    head--;
                }
            }

            mLastMove=now;
        }
        // Schedules the next tick even when no step was taken, so only running == false ends the
        // loop.
        mRedrawHandler.sleep(mMoveDelay);
    }

    /**
     * Returns the first free slot, or -1 when all five are busy.
     */
    public int getNextAnimateSlot() {
        for(int i=0; i<this.animate.length;i++)
            if(this.animate[i]==null) return i;
        return -1;
    }

    /**
     * Built in the constructor, so it posts to the looper of the thread that created the view.
     */
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            GameView.this.update();
            GameView.this.invalidate();
        }

        /**
         * Removes any pending tick before queuing a new one, so at most one tick waits even when
         * update() is called from both a tap and a tick.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };

    /**
     * Thread with its own Looper, so game-over handling runs off the UI thread; mHandler is
     * assigned inside run(), after the thread has started.
     */
    private class CheckGameOverLooperThread extends Thread {
        public Handler mHandler;

        public void run() {
            Looper.prepare();

            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    if(msg.what==0) checkGameOver();
                }
            };

            Looper.loop();
        }
    }
}
