/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole;
    private boolean holeTransparent;
    private float holeRadius;
    private float transparentCircleRadius;
    private float rotationAngle;
    private boolean rotationEnabled;
    private int[] highlighted;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** The indices of the slices to highlight; null highlights none. */
    public void highlightValues(int[] indices) {
        highlighted = indices;
        invalidate();
    }
}
