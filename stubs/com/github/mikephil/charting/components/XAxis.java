/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
