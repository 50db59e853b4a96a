/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private String label;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The smallest value of the entries, 0 when there are none. */
    public float getYMin() {
        float min = entries.isEmpty() ? 0 : Float.MAX_VALUE;
        for (BarEntry entry : entries) {
            min = Math.min(min, entry.getVal());
        }
        return min;
    }

    /** The largest value of the entries, 0 when there are none. */
    public float getYMax() {
        float max = entries.isEmpty() ? 0 : -Float.MAX_VALUE;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        return max;
    }
}
