package com.norsabex.mymoneymanager.model;

import android.app.Activity;

/**
 * An Activity that holds a database helper for its subclasses
 *
 */
public class DatabaseObject extends Activity {
	public DatabaseHelper database = new DatabaseHelper(this);
}
