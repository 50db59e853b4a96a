/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x-axis labels and the data set drawn against them. */
public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;
    private float valueTextSize;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
