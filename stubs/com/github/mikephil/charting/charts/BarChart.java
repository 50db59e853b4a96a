/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean doubleTapToZoom = true;
    private boolean pinchZoom = true;
    private boolean highlightEnabled = true;
    private boolean touchEnabled = true;
    private MarkerView markerView;
    private int animationMillis;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Unlike MPAndroidChart, which animates the bars rising over this duration, this stub only
     * keeps the value and redraws at once.
     */
    public void animateY(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }
}
