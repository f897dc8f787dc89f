/*
 * Shared static settings. It holds fixed codes for directions, payment actions and item strings,
 * and a 640x1139 reference size. The screen, ratio, border, container and cell sizes can be
 * changed and start at zero. Border, ColorCircle and Explode read them to place and scale bitmaps,
 * so they must be assigned before those objects are built.
 */
package com.melbefen.cmcc.htwl;

public class Constant {
    public static final String DATA_NAME = "loggg12";

    //borders
    public static final int NORTH = 0;
    public static final int SOUTH = 1;
    public static final int EAST = 2;
    public static final int WEST = 3;

    //payment
    public static final int PAY_RESET = 1;
    public static final int PAY_EXPLODE = 2;
    public static final int PAY_CHANGELOCATION = 3;
    public static final int PAY_DELETETWO = 4;
    public static final int PAY_CXLB = 5;

    public static final String EXPLODE = "001";
    public static final String CHANGELOCATION = "002";
    public static final String RESET = "003";
    public static final String CXLB = "004";

    public static final int VANISH = 999;

    //Stand Width and Heigth
    public static final float STAND_WIDTH = 640f;
    public static final float STAND_HEIGHT = 1139f;
    public static float SCREEN_WIDTH = 0.0f;
    public static float SCREEN_HEIGTH = 0.0f;
    /**
     * RATIO scales the bitmaps in ColorCircle and Explode; while it is still zero they draw at
     * zero size.
     */
    public static float RATIO = 0.0f;
    public static float RATIO_X = 0.0f;
    public static float RATIO_Y = 0.0f;
    public static float BORDER_W = 0.0f;
    public static float BORDER_H = 0.0f;


    public static float CONTAINER_X = 0.0f;
    public static float CONTAINER_Y = 0.0f;
    public static float CONTAINER_W = 0.0f;
    public static float CONTAINER_H = 0.0f;

    public static float FANGKUAI_REAL_WIDTH = 0.0f;
    public static float FANGKUAI_REAL_HEIGTH = 0.0f;

    /**
     * These are id counters: each new Explode takes the current EXPLODE_ID and then increments it.
     */
    public static long FANGKUAI_ID = 0;
    public static long EXPLODE_ID = 0;

    public static boolean IS_LOADING = false;
    public static boolean IS_LOADING1 = false;
}
