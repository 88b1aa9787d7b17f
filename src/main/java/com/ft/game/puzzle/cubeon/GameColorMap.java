package com.ft.game.puzzle.cubeon;

import android.graphics.Color;
import android.util.SparseArray;

public class GameColorMap {

    private static GameColorMap instance = null;
    /**
     * Static but filled only by the private constructor, which getInstance runs once.
     */
    private static SparseArray<int[]> color_map;

    private GameColorMap(){
        color_map = new SparseArray<int[]>();
        color_map.append(0, new int[] { 200, 200, 200 });
        color_map.append(6, new int[] { 255, 174, 174 });
        color_map.append(1, new int[] { 255, 0, 100 });
        color_map.append(2, new int[] { 255, 255, 102 });
        color_map.append(3, new int[] { 154, 205, 50 });
        color_map.append(4, new int[] { 255, 128, 220 });
        color_map.append(5, new int[] { 30, 144, 255 });
        color_map.append(100, new int[] { 52, 54, 67 });
    }

    public static synchronized GameColorMap getInstance(){
        if (instance == null){
            instance = new GameColorMap();
        }
        return instance;
    }

    /*******************************
     * Method that returns the color value of a color code
     * @param color_code
     * @return
     *****************************/
    public int[] getRGB(int color_code){
        return color_map.get(color_code);
    }

    /*******************************
     * Generates a random color except the first one which is used
     * as the color value for empty cube.
     * @return
     *****************************/
    public int getRandomColor(){

        //to exclude the first color which is used for empty
        //cube
        int color_code = (int)Math.round(Math.random() * color_map.size());
        // With 8 entries, round(random*8) gives 0 to 8; 0 and the missing 7 and 8 are retried, so
        // results are 1 to 6 and the background code 100 is never returned.
        while (true){
            if (color_code != 0 && color_map.get(color_code) != null ){
                break;
            }
            color_code = (int)Math.round(Math.random() * color_map.size());
        }
        return color_code;
    }

    /*******************************
     * Method that gives the android color code for a given
     * color code.
     * @param color_code
     * @return
     *****************************/

    public int getColor(int color_code){
        // An unknown code gives a null array and a NullPointerException here.
        int[] rgb = color_map.get(color_code);
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

}
