/*
 * Shows categories from parallel arrays: name, subcategory count, icon resource and database id,
 * all indexed by position. categoryName is given to the superclass and sets the row count, so
 * every other array must be at least that long.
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

public class CategoryListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final Integer[] id;
	private final String[] categoryName;
	private final Integer[] totalSubcategories;
	private final Integer[] icons;
	
	public CategoryListAdapter(Activity context, Integer[] id, String[] categoryName, Integer[] totalSubcategories, Integer[] icons) {
		super(context, R.layout.list_category, categoryName);
		this.activity = context;
		this.id = id;
		this.categoryName = categoryName;
		this.totalSubcategories = totalSubcategories;
		this.icons = icons;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.list_category, null, true);
		TextView textCategoryName = (TextView) rowView.findViewById(R.id.tv_category_name);
		TextView textTotalSubcategories = (TextView) rowView.findViewById(R.id.tv_total_subcategories);
		ImageView icon = (ImageView) rowView.findViewById(R.id.iv_icon);
		textCategoryName.setText(categoryName[position]);
		// The count is turned into text first because TextView.setText(int) would treat the number
		// as a string resource id.
		textTotalSubcategories.setText(totalSubcategories[position].toString());
		// Entries are drawable resource ids, not drawables.
		icon.setImageResource(icons[position]);
		
		return rowView;
	}
	
	/**
	 * Returns the database id at the same index as the clicked row.
	 */
	public Integer getCategoryId(int position) {
		return id[position];
	}
}
