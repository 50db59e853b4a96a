/*
 * Shows operations from nine parallel arrays indexed by position: category and subcategory icons,
 * subcategory name, date, amount text, text after the amount, account icon and database id.
 * subcategory is handed to the superclass, so its length sets the row count and every other array
 * must cover each position. Each getView inflates a new row and colours the amount by its sign.
 */
package com.norsabex.mymoneymanager.model.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;

public class OperationListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final Integer[] id;
	/**
	 * icon and iconSubcat hold drawable resource ids, applied with setImageResource.
	 */
	private final Integer[] icon;
	private final Integer[] iconSubcat;
	private final String[] subcategory;
	private final String[] date;
	private final String[] value;
	private final String[] valueAfter;
	private final TextDrawable[] accountIcon;
	
	public OperationListAdapter(Activity context, Integer[] id, Integer[] icon, Integer[] iconSubcat, String[] subcategory, String[] date, String[] value, String[] valueAfter, TextDrawable[] accountIcon) {
		super(context, R.layout.list_operation, subcategory);
		this.activity = context;
		this.id = id;
		this.icon = icon;
		this.iconSubcat = iconSubcat;
		this.subcategory = subcategory;
		this.date = date;
		this.value = value;
		this.valueAfter = valueAfter;
		this.accountIcon = accountIcon;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// The passed view is not reused; every call builds a new row.
		View rowView = inflater.inflate(R.layout.list_operation, null, true);
		TextView textSubcategory = (TextView) rowView.findViewById(R.id.tv_subcategory);
		ImageView imageCategory = (ImageView) rowView.findViewById(R.id.iv_icon);
		ImageView imageSubcategory = (ImageView) rowView.findViewById(R.id.iv_icon_subcat);
		TextView textDate = (TextView) rowView.findViewById(R.id.tv_date);
		TextView textValue = (TextView) rowView.findViewById(R.id.tv_value);
		TextView textValueAfter = (TextView) rowView.findViewById(R.id.tv_value_after);
		ImageView accountIcon = (ImageView) rowView.findViewById(R.id.iv_account_icon);
		textSubcategory.setText(subcategory[position]);
		imageCategory.setImageResource(icon[position]);
		// date is already a String array, so toString() returns the same text.
		textDate.setText(date[position].toString());
		textValue.setText(value[position]);
		textValueAfter.setText(valueAfter[position]);
		imageSubcategory.setImageResource(iconSubcat[position]);
		accountIcon.setImageDrawable(this.accountIcon[position]);
		
		// The amount text must start with a number followed by a space, for example "-30.00 EUR"
		// gives -30.0; without a leading number parseDouble throws.
		String splitValue = value[position].split(" ")[0];
		Double valueDouble = Double.parseDouble(splitValue);
		
		// Zero counts as positive here, so 0.0 gets CashTitlePositive, while AccountListAdapter
		// styles a zero balance as negative.
		if (valueDouble >= 0) {
			textValue.setTextAppearance(getContext(), R.style.CashTitlePositive);
		}
		else {
			textValue.setTextAppearance(getContext(), R.style.CashTitleNegative);
		}
		
		return rowView;
	}
	
	/**
	 * Returns the database id stored at the clicked row's index.
	 */
	public Integer getOperationId(int position) {
		return id[position];
	}
}
