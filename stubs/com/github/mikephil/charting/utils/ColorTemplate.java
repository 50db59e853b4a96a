/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Palettes for the slices: distinct colours, each palette of one kind. */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(244, 143, 177), Color.rgb(129, 212, 250), Color.rgb(255, 224, 130),
            Color.rgb(165, 214, 167), Color.rgb(206, 147, 216)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(255, 87, 34), Color.rgb(255, 193, 7), Color.rgb(139, 195, 74),
            Color.rgb(0, 188, 212), Color.rgb(156, 39, 176)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(211, 47, 47), Color.rgb(48, 63, 159), Color.rgb(56, 142, 60),
            Color.rgb(251, 192, 45), Color.rgb(0, 121, 107)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(120, 144, 156), Color.rgb(141, 110, 99), Color.rgb(255, 138, 101),
            Color.rgb(77, 182, 172), Color.rgb(121, 134, 203)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(255, 204, 188), Color.rgb(200, 230, 201), Color.rgb(187, 222, 251),
            Color.rgb(255, 249, 196), Color.rgb(225, 190, 231)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
