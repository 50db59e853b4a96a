/*
 * Static accessors that read and write named string settings through DatabaseHelper, one storage
 * key per getter and setter pair. Each call builds its own helper, opens it, performs a single
 * getSettingsValue or setSettingsValue, and closes it again, so no connection or cached value is
 * shared between calls. Values go in and come out as plain strings, and callers do any conversion,
 * as VersionManager does when it parses the saved version with Integer.parseInt.
 */
package com.norsabex.mymoneymanager.controller;

import android.content.Context;

import com.norsabex.mymoneymanager.model.DatabaseHelper;

/**
 * Holds no state of its own, so reading several settings in a row costs one open and close of the
 * database for each setting read.
 */
public class Settings {
	
	/**
	 * Writes the value under the key "currency"; close() runs on the same helper right after the
	 * write, so nothing stays open once the call returns.
	 */
	public static void setCurrency(Context context, String currency) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("currency", currency);
		helper.close();
	}
	
	/**
	 * Reads into a local before close() so the helper can be closed ahead of the return; the
	 * result is whatever getSettingsValue yields for "currency".
	 */
	public static String getCurrency(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("currency");
		helper.close();
		return value;
	}
	
	/**
	 * Stored under "language" exactly as passed; any locale handling is up to the caller.
	 */
	public static void setLanguage(Context context, String language) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("language", language);
		helper.close();
	}
	
	public static String getLanguage(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("language");
		helper.close();
		return value;
	}

	/**
	 * The flag is kept as a string under "use_password", not as a boolean, so reader and writer
	 * must agree on the text used for on and off.
	 */
	public static void setUsePassword(Context context, String usePassword) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("use_password", usePassword);
		helper.close();
	}
	
	public static String getUsePassword(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("use_password");
		helper.close();
		return value;
	}

	/**
	 * Passes the value to setSettingsValue unchanged under the key "password"; no transformation
	 * happens in this method.
	 */
	public static void setPassword(Context context, String password) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("password", password);
		helper.close();
	}

	/**
	 * Returns the stored "password" value as setPassword wrote it, so a comparison against user
	 * input is done by the caller on the same form.
	 */
	public static String getPassword(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("password");
		helper.close();
		return value;
	}

	/**
	 * Key "password_question", paired with "password_recover", which holds the matching answer
	 * text.
	 */
	public static void setPasswordQuestion(Context context, String passwordQuestion) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("password_question", passwordQuestion);
		helper.close();
	}
	
	public static String getPasswordQuestion(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("password_question");
		helper.close();
		return value;
	}

	public static void setPasswordRecover(Context context, String passwordRecover) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("password_recover", passwordRecover);
		helper.close();
	}
	
	public static String getPasswordRecover(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("password_recover");
		helper.close();
		return value;
	}
	
	/**
	 * Like "use_password", the alert flag is stored as text and interpreted by callers.
	 */
	public static void setUseAlert(Context context, String useAlert) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("use_alert", useAlert);
		helper.close();
	}
	
	public static String getUseAlert(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("use_alert");
		helper.close();
		return value;
	}
	
	/**
	 * The "alert_time" format is chosen by whoever writes it; this class neither parses nor checks
	 * it.
	 */
	public static void setAlertTime(Context context, String alertTime) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("alert_time", alertTime);
		helper.close();
	}
	
	public static String getAlertTime(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("alert_time");
		helper.close();
		return value;
	}
	
	/**
	 * The active account is stored as a string even when it names a numeric id, so callers convert
	 * on read.
	 */
	public static void setActiveAccount(Context context, String activeAccount) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("active_account", activeAccount);
		helper.close();
	}
	
	public static String getActiveAccount(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("active_account");
		helper.close();
		return value;
	}
	
	/**
	 * The key reverses the method name ("tutorial_home"); VersionManager.updatesVersion6 seeds
	 * this and the other four tutorial keys with '0' on databases older than version 6, so the
	 * getters find a row after that migration.
	 */
	public static void setHomeTutorial(Context context, String homeTutorial) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("tutorial_home", homeTutorial);
		helper.close();
	}
	
	public static String getHomeTutorial(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("tutorial_home");
		helper.close();
		return value;
	}
	
	/**
	 * Key "tutorial_overview", also seeded with '0' by the version 6 migration.
	 */
	public static void setOverviewTutorial(Context context, String overviewTutorial) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("tutorial_overview", overviewTutorial);
		helper.close();
	}
	
	public static String getOverviewTutorial(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("tutorial_overview");
		helper.close();
		return value;
	}
	
	public static void setBudgetsTutorial(Context context, String budgetsTutorial) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("tutorial_budgets", budgetsTutorial);
		helper.close();
	}
	
	public static String getBudgetsTutorial(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("tutorial_budgets");
		helper.close();
		return value;
	}
	
	public static void setCategoriesTutorial(Context context, String categoriesTutorial) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("tutorial_categories", categoriesTutorial);
		helper.close();
	}
	
	public static String getCategoriesTutorial(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("tutorial_categories");
		helper.close();
		return value;
	}
	
	public static void setAccountsTutorial(Context context, String accountsTutorial) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("tutorial_accounts", accountsTutorial);
		helper.close();
	}
	
	public static String getAccountsTutorial(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("tutorial_accounts");
		helper.close();
		return value;
	}
	
	/**
	 * Writes key "version"; although the parameter is named currentVersion, the stored value is
	 * what later runs read back as the saved version.
	 */
	public static void setSavedVersion(Context context, String currentVersion) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		helper.setSettingsValue("version", currentVersion);
		helper.close();
	}

	/**
	 * VersionManager.checkForUpdates treats both null and "" from this getter as no saved version
	 * and seeds it as 5.
	 */
	public static String getSavedVersion(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.open();
		String value = helper.getSettingsValue("version");
		helper.close();
		return value;
	}
	
}
