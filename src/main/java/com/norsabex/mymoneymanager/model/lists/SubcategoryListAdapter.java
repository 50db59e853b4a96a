/*
 * Shows subcategories as name and icon rows from parallel arrays that also carry each database id.
 * subcategoryName is handed to the superclass, so its length sets the row count and id and icons
 * need an entry at every position.
 */
package com.norsabex.mymoneymanager.model.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsabex.mymoneymanager.R;

public class SubcategoryListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final Integer[] id;
	private final String[] subcategoryName;
	private final Integer[] icons;
	
	public SubcategoryListAdapter(Activity context, Integer[] id, String[] subcategoryName, Integer[] icons) {
		super(context, R.layout.list_subcategory, subcategoryName);
		this.activity = context;
		this.id = id;
		this.subcategoryName = subcategoryName;
		this.icons = icons;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Every call inflates a new row; the recycled view argument is not used.
		View rowView = inflater.inflate(R.layout.list_subcategory, null, true);
		TextView textSubcategoryName = (TextView) rowView.findViewById(R.id.tv_subcategory_name);
		ImageView icon = (ImageView) rowView.findViewById(R.id.iv_icon);
		textSubcategoryName.setText(subcategoryName[position]);
		// Entries are drawable resource ids.
		icon.setImageResource(icons[position]);
		
		return rowView;
	}
	
	/**
	 * Returns the id stored at the clicked row's index.
	 */
	public Integer getSubcategoryId(int position) {
		return id[position];
	}
}
