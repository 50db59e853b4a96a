/*
 * Grid adapter that turns icon names into drawables at runtime. Each name is looked up as a
 * drawable resource in the app package, and the cell is tagged with the name plus ".png" so click
 * code can read which icon was chosen.
 */
package com.norsabex.mymoneymanager.model.lists;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsabex.mymoneymanager.R;

public class GridIconAdapter extends BaseAdapter {
	private Context context;
	private final String[] iconNames;
	
	public GridIconAdapter (Context context, String[] iconNames) {
		this.context = context;
		this.iconNames = iconNames;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridView = inflater.inflate(R.layout.grid_icons, null);

		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.iv_grid_icon);
		
		String iconName = iconNames[position];
		Resources res = context.getResources();
		// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
		// Resources.NotFoundException.
		int resId = res.getIdentifier(iconName, "drawable", context.getPackageName());

		imageView.setImageDrawable(context.getResources().getDrawable(resId));
		// Since getItem returns null and getItemId returns 0, the tag and the position are the
		// only ways to identify a cell.
		gridView.setTag(iconName + ".png");

		return gridView;
	}

	@Override
	public int getCount() {
		// Returns the length of the array
		return iconNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
