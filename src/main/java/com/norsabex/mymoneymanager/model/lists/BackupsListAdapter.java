/*
 * Lists backups with a name and a creation date per row, taken from two parallel arrays.
 * backupName is handed to the superclass and so sets the row count, which means creationDate needs
 * an entry for every name.
 */
package com.norsabex.mymoneymanager.model.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsabex.mymoneymanager.R;

public class BackupsListAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final String[] backupName;
	private final String[] creationDate;
	
	public BackupsListAdapter(Activity context, String[] backupName, String[] creationDate) {
		super(context, R.layout.list_backups, backupName);
		this.activity = context;
		this.backupName = backupName;
		this.creationDate = creationDate;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Each call inflates a new row and ignores the passed view, so no recycled row can carry
		// text from another position.
		View rowView = inflater.inflate(R.layout.list_backups, null, true);
		TextView textBackupName = (TextView) rowView.findViewById(R.id.tv_backup_name);
		TextView textCreationDate = (TextView) rowView.findViewById(R.id.tv_creation_date);
		textBackupName.setText(backupName[position]);
		textCreationDate.setText(creationDate[position]);
		
		return rowView;
	}
}
