/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

/** What both charts share: their data, description and legend. */
public abstract class Chart<D> extends View {
    private D data;
    private String description;
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }
}
