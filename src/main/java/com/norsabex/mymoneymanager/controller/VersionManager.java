/*
 * Brings an older settings table up to the installed app version. checkForUpdates reads the saved
 * version, seeds it when missing, runs the version 6 step when the number is below 6, and finally
 * stores the package versionCode. Raw SQL goes through this class's own helper field, while the
 * version key is read and written through Settings, which opens separate helpers.
 */
package com.norsabex.mymoneymanager.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsabex.mymoneymanager.model.DatabaseHelper;

/* Applies the database changes needed when the saved version is older
 * than the installed one, then stores the installed version code.
 */
public class VersionManager {
	private final Context context;
	DatabaseHelper database;
	
	public VersionManager(Context context) {
		this.context = context;
		this.database = new DatabaseHelper(context);
	}
	public void checkForUpdates() {
		Integer currentVersion;
		
		String versionStr = Settings.getSavedVersion(context);
		if (versionStr == null || versionStr.equals("")) {
			// If version not exist, the database is v5
			database.open();
			// The row is inserted with raw SQL before Settings writes the same key, so the
			// settings table holds a 'version' row afterwards.
			database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('version', '5')");
			database.close();
			
			Settings.setSavedVersion(context, "5");
			versionStr = "5";
		}
		// For example, "5" parses to 5 and triggers updatesVersion6, while "6" or higher skips it;
		// text that is not a number makes parseInt throw NumberFormatException.
		currentVersion = Integer.parseInt(versionStr);

		if (currentVersion < 6) {
			updatesVersion6();
		}
		
		// Save current version
		saveCurrentVersion();
	}
	private void updatesVersion6() {
		database.open();
		
		// Each insert adds one tutorial key with '0', the value the Settings tutorial getters then
		// return.
		database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('tutorial_home', '0')");
		database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('tutorial_overview', '0')");
		database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('tutorial_budgets', '0')");
		database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('tutorial_categories', '0')");
		database.getDatabase().execSQL("INSERT INTO " + "settings" + " VALUES('tutorial_accounts', '0')");
		
		database.close();
	}
	private void saveCurrentVersion() {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The int versionCode becomes its decimal string, for example 7 becomes "7", so the next
		// run parses 7 and skips the version 6 step.
		String currentVersion = "" + pInfo.versionCode;
		Settings.setSavedVersion(context, currentVersion);
	}
}
