package com.norsabex.mymoneymanager.model.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.norsabex.mymoneymanager.R;

@SuppressLint("ViewConstructor")
public class CustomMarkerView extends MarkerView {
	private TextView tvContent;
	private String currencySymbol;
	
	public CustomMarkerView (Context context, int layoutResource, String currencySymbol) {
		super(context, layoutResource);
		// this markerview only displays a textview
		tvContent = (TextView) findViewById(R.id.tvContent);
		this.currencySymbol = currencySymbol;
	}
	
	// callbacks every time the MarkerView is redrawn, can be used to update the content (user-interface)
    @Override
    public void refreshContent(Entry e, int index) {
    	tvContent.setText(e.getVal() + " " + currencySymbol); // set the entry-value as the display text
    }
	
	@Override
	public int getXOffset() {
	    // this will center the marker-view horizontally
	    return -(getWidth() / 2);
	}
	
	@Override
	public int getYOffset() {
	    // this will cause the marker-view to be above the selected value
	    return -getHeight();
	}

}
