/*
 * Shows one account per row from parallel arrays indexed by list position: name, balance text,
 * icon and database id. The superclass receives accountName, so its length sets the row count and
 * every other array needs an entry at each of those positions.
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

public class AccountListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final Integer[] id;
	private final String[] accountName;
	private final String[] balance;
	private final TextDrawable[] icon;
	
	public AccountListAdapter(Activity context, Integer[] id, String[] accountName, String balance[], TextDrawable[] icon) {
		super(context, R.layout.list_account, accountName);
		this.activity = context;
		this.id = id;
		this.accountName = accountName;
		this.balance = balance;
		this.icon = icon;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call and the recycled view is not reused.
		View rowView = inflater.inflate(R.layout.list_account, null, true);
		TextView textAccountName = (TextView) rowView.findViewById(R.id.tv_account_name);
		TextView textBalance = (TextView) rowView.findViewById(R.id.tv_balance);
		ImageView icon = (ImageView) rowView.findViewById(R.id.iv_icon);
		textAccountName.setText(accountName[position]);
		textBalance.setText(balance[position]);
		icon.setImageDrawable(this.icon[position]);
		
		// The balance text must begin with a number followed by a space: "-12.5 EUR" gives -12.5
		// and gets the negative style, and 0.0 is styled negative as well; text with no leading
		// number makes parseDouble throw.
		String doubleValueString = balance[position].split(" ")[0];
		Double doubleValue = Double.parseDouble(doubleValueString);
		
		if (doubleValue <= 0.0) {
			textBalance.setTextAppearance(getContext(), R.style.CashTitleNegative);
		}
		
		return rowView;
	}
	
	/**
	 * Maps a clicked position back to the account id at the same index.
	 */
	public Integer getAccountId(int position) {
		return id[position];
	}
}
