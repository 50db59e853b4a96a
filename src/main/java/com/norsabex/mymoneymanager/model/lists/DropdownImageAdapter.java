/*
 * Spinner adapter whose rows pair a label with an image. One constructor takes drawable resource
 * ids, the other TextDrawable objects, and whichever array was not given stays null. getView and
 * getDropDownView both delegate to getCustomView, so the closed spinner and the open list draw
 * identical rows.
 */
package com.norsabex.mymoneymanager.model.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;

public class DropdownImageAdapter extends ArrayAdapter<String> {
	String [] objects;
	TextDrawable[] textIcons;
	int[] icons;
	LayoutInflater inflater;

	/**
	 * Leaves textIcons null, so getCustomView uses the resource ids.
	 */
	public DropdownImageAdapter(Context context, int textViewResourceId, String[] objects, int[] icons, LayoutInflater inflater) {
		super (context, textViewResourceId, objects);
		this.objects = objects;
		this.icons = icons;
		this.inflater = inflater;
	}
	
	/**
	 * Leaves icons null, which is what makes getCustomView switch to textIcons.
	 */
	public DropdownImageAdapter(Context context, int textViewResourceId, String[] objects, TextDrawable[] icons, LayoutInflater inflater) {
		super (context, textViewResourceId, objects);
		this.objects = objects;
		this.textIcons = icons;
		this.inflater = inflater;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attachToRoot false applies its layout params without
		// adding the row; the textViewResourceId given to the superclass plays no part in these
		// rows.
		View row = inflater.inflate(R.layout.dropdown_row_image, parent, false);
		TextView itemName = (TextView) row.findViewById(R.id.itemName);
		itemName.setText(objects[position]);

		ImageView itemLogo = (ImageView) row.findViewById(R.id.itemLogo);
		
		// If icons[] is null, we use textIcons[] (TextDrawable)
		if (icons == null) {
			itemLogo.setImageDrawable(textIcons[position]);
		}
		// icons[] definition
		else {
			itemLogo.setImageResource(icons[position]);
		}
		
		return row;
	}
}
