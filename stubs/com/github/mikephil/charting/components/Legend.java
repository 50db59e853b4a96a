/*
 * Stand-in for the MPAndroidChart chart renderer, which is not rebuilt here: it lets the app's
 * code run, keeps what it is given and draws no chart. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
