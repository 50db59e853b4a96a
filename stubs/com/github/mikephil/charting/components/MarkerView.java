/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/** The view shown over a touched bar: it holds the layout it is given. */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Shows the touched entry, at the given index of its data set. */
    public abstract void refreshContent(Entry e, int index);

    public abstract int getXOffset();

    public abstract int getYOffset();
}
