/*
 * Stores and queries the money-manager data in one SQLite database: accounts, categories with
 * their subcategories and budgets, dated operations, recurring schedules and key-value settings. A
 * caller builds the helper with a Context and calls open() to get a writable connection, which is
 * held in the shared database field. It then runs the add, update, delete, get and report methods
 * against that connection and calls close() at the end. The private DbHelper creates the schema
 * and default settings when the file is first opened and rebuilds it on a version change, while
 * cleanDatabase() wipes and rebuilds it on demand. Report queries pick operations by type 1 or 2
 * and by comparing their stored date text with text bounds built from a year, a month or formatted
 * dates.
 */
package com.norsabex.mymoneymanager.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.BudgetRow;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.CategoryChartData;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.Schedule;
import com.norsabex.mymoneymanager.model.objects.Subcategory;
import com.norsabex.mymoneymanager.model.objects.YearChartData;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Every method goes through the single database field, so open() must run first; before it, each
 * query throws a NullPointerException.
 */
public class DatabaseHelper {
    private static final String LOG = "DatabaseHelper";

    /**
     * balance is declared INTEGER, yet it is written as quoted decimal text and read back with
     * getDouble. SQLite's integer affinity keeps '12.5' as the real 12.5 and turns '100.0' into
     * the integer 100, so both read back as doubles.
     */
    private static final String CREATE_TABLE_ACCOUNT =
            "CREATE TABLE account(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, balance INTEGER NOT NULL,color INTEGER NOT NULL)";

    /**
     * The column order fixes the cursor indexes every operation reader uses: 0 id, 1 type, 2
     * value, 3 money_after, 4 date, 5 category_id, 6 subcategory_id, 7 details, 8 account_id. The
     * positional INSERT ... VALUES statements also depend on it, so adding or moving a column
     * means changing every reader and writer below.
     */
    private static final String CREATE_TABLE_OPERATION = "CREATE TABLE operation(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "type INTEGER NOT NULL, " + "value DOUBLE NOT NULL, " + "money_after DOUBLE, " + "date DATETIME NOT NULL, "
            + "category_id INTEGER NOT NULL, " + "subcategory_id INTEGER NOT NULL, " + "details TEXT, "
            + "account_id INTEGER NOT NULL, " + "FOREIGN KEY(category_id) REFERENCES category(id), "
            + "FOREIGN KEY(subcategory_id) REFERENCES subcategory(id), " + "FOREIGN KEY(account_id) REFERENCES account(id)" + ")";

    /**
     * Readers take 0 id, 1 name, 2 icon by position; getCategoryIconById cuts the icon text at its
     * first dot, so the icon is expected to contain one.
     */
    private static final String CREATE_TABLE_CATEGORY =
            "CREATE TABLE category(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, icon TEXT NOT NULL)";

    /**
     * Positions 0 id, 1 name, 2 category_id, 3 icon, 4 budget are read by index. A budget above
     * zero puts a subcategory into getBudgets and getMonthUsedBudget; zero or below puts it into
     * the no-budget lists.
     */
    private static final String CREATE_TABLE_SUBCATEGORY = "CREATE TABLE subcategory(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT NOT NULL, category_id INTEGER NOT NULL, " + "icon TEXT NOT NULL, " + "budget DOUBLE NOT NULL, "
            + "FOREIGN KEY(category_id) REFERENCES category(id)" + ")";

    /**
     * Read by index 0 through 11 in getScheduleById and getAllSchedules, with start at 4, state at
     * 10 and modified at 11; the parameter-list writers store state as 1 or 0.
     */
    private static final String CREATE_TABLE_SCHEDULE = "CREATE TABLE schedule(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT NOT NULL, " + "type INTEGER NOT NULL, " + "value DOUBLE NOT NULL, " + "start DATETIME NOT NULL, "
            + "frequency TEXT NOT NULL, " + "category_id INTEGER NOT NULL, " + "subcategory_id INTEGER NOT NULL, "
            + "details TEXT, " + "account_id INTEGER NOT NULL, " + "state BOOLEAN NOT NULL, " + "modified DATETIME NOT NULL, "
            + "FOREIGN KEY(category_id) REFERENCES category(id), " + "FOREIGN KEY(subcategory_id) REFERENCES subcategory(id), "
            + "FOREIGN KEY(account_id) REFERENCES account(id)" + ")";

    private static final String CREATE_TABLE_SCHEDULE_LOG = "CREATE TABLE schedule_log(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "schedule_id INTEGER NOT NULL, " + "date DATETIME NOT NULL" + ")";

    /**
     * key is the primary key, so seeding the same key twice fails; setSettingsValue only updates,
     * so a key must be seeded by a fillStartingConfigs method before a value can be stored under
     * it.
     */
    private static final String CREATE_TABLE_CONFIGS =
            "CREATE TABLE settings(" + "key TEXT PRIMARY KEY NOT NULL, " + "value TEXT" + ")";

    /**
     * File name handed to SQLiteOpenHelper, which places the database in the app's databases
     * directory under this name.
     */
    public static final String DATABASE_NAME = "MyMoneyManager";

    /**
     * SQLiteOpenHelper compares this number with the one stored in the file; raising it runs
     * DbHelper.onUpgrade, which drops every table and so erases all stored data.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ACCOUNT = "account";
    /**
     * Column that holds the account reference in the operation and schedule tables; the account
     * table itself names its key id.
     */
    public static final String KEY_ACCOUNT_ID = "account_id";

    public static final String TABLE_OPERATION = "operation";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_SUBCATEGORY = "subcategory";
    public static final String TABLE_SCHEDULE = "schedule";
    public static final String TABLE_SCHEDULE_LOG = "schedule_log";
    public static final String TABLE_CONFIGS = "settings";

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    /**
     * The same text is also the settings value column, which KEY_CONF_VALUE names separately.
     */
    public static final String KEY_VALUE = "value";
    public static final String KEY_MONEY_AFTER = "money_after";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_DATE = "date";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_SUBCATEGORY_ID = "subcategory_id";
    public static final String KEY_ICON = "icon";
    public static final String KEY_BUDGET = "budget";
    public static final String KEY_DETAILS = "details";
    public static final String KEY_START = "start";
    public static final String KEY_FREQUENCY = "frequency";
    public static final String KEY_STATE = "state";
    public static final String KEY_MODIFIED = "modified";
    public static final String KEY_SCHEDULE_ID = "schedule_id";
    public static final String KEY_CONF_KEY = "key";
    public static final String KEY_CONF_VALUE = "value";
    public static final String KEY_COLOR = "color";

    private final Context dbContext;
    /**
     * Connection shared by every query method; it is null until open() runs.
     */
    private SQLiteDatabase database;
    /**
     * Owns the connection; close() goes through it rather than through database.
     */
    private DbHelper dbHelper;

    public DatabaseHelper(Context c) {
        this.dbContext = c;
    }

    /**
     * Each call builds a fresh DbHelper and connection and returns this for chaining, as in new
     * DatabaseHelper(ctx).open().
     */
    public DatabaseHelper open() {
        this.dbHelper = new DbHelper(dbContext);
        // getWritableDatabase runs DbHelper.onCreate on a new file, or onUpgrade on an older
        // version, before returning, and throws SQLiteException if the file cannot be opened for
        // writing.
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and with it the connection held in database; calling it before open()
     * throws a NullPointerException because dbHelper is still null.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * Drops every table and recreates the empty schema on the open connection, erasing all
     * accounts, categories, operations, schedules and settings. Dependent tables are dropped
     * before the tables they reference and recreated after them. The settings are reseeded by the
     * outer fillStartingConfigs, which writes nine keys and no version row, unlike DbHelper's
     * seeding.
     */
    public void cleanDatabase() {
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE_LOG);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_OPERATION);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBCATEGORY);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        this.database.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGS);

        this.database.execSQL(CREATE_TABLE_ACCOUNT);
        this.database.execSQL(CREATE_TABLE_CATEGORY);
        this.database.execSQL(CREATE_TABLE_SUBCATEGORY);
        this.database.execSQL(CREATE_TABLE_OPERATION);
        this.database.execSQL(CREATE_TABLE_SCHEDULE);
        this.database.execSQL(CREATE_TABLE_SCHEDULE_LOG);
        this.database.execSQL(CREATE_TABLE_CONFIGS);

        fillStartingConfigs(this.database);
    }

    /**
     * Seeds nine known settings keys with '0' so later setSettingsValue updates have a row to
     * change; running it on a settings table that already holds these keys fails on the primary
     * key.
     */
    private void fillStartingConfigs(SQLiteDatabase db) {
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('currency', '0' )");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('language', '0' )");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('use_password', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password_question', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password_recover', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('use_alert', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('alert_time', '0')");
        db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('active_account', '0')");
    }

    /**
     * Static, so it needs no outer instance; it reads the outer schema constants directly and
     * keeps its own seeding method.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // The null argument selects the default cursor factory; the version passed here
            // decides whether onCreate or onUpgrade runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called by SQLiteOpenHelper only when the file has no schema yet, inside a transaction
         * the helper opens. Referenced tables are created before the tables whose foreign keys
         * name them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_ACCOUNT);
            db.execSQL(CREATE_TABLE_CATEGORY);
            db.execSQL(CREATE_TABLE_SUBCATEGORY);
            db.execSQL(CREATE_TABLE_OPERATION);
            db.execSQL(CREATE_TABLE_SCHEDULE);
            db.execSQL(CREATE_TABLE_SCHEDULE_LOG);
            db.execSQL(CREATE_TABLE_CONFIGS);

            fillStartingConfigs(db);

        }

        /**
         * Seeds ten keys: version with '1' and the other nine with '0', the same nine the outer
         * method writes.
         */
        public void fillStartingConfigs(SQLiteDatabase db) {
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('version', '1')"); // version
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('currency', '0' )"); // currency
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('language', '0' )"); // language
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('use_password', '0')"); // use password
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password', '0')"); // password
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password_question', '0')"); // password question
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('password_recover', '0')"); // password recovery
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('use_alert', '0')"); // use alert
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('alert_time', '0')"); // alert time
            db.execSQL("INSERT INTO " + TABLE_CONFIGS + " VALUES('active_account', '0')"); // active account
        }

        /**
         * Ignores both version numbers and rebuilds from scratch: every table is dropped and
         * onCreate recreates the schema and default settings, so any version change discards all
         * user data.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBCATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPERATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE_LOG);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGS);

            onCreate(db);
        }
    }

    // *** ACCOUNT METHODS*** //

    public void addAccount(String name, Integer balance, Integer color) {
        String query;
        // The name is bound as a parameter, while balance and color are spliced in as quoted text.
        // The NULL id lets AUTOINCREMENT assign the next id, which SQLite never reuses even after
        // deletes. String.valueOf turns a null name into the text 'null', which passes NOT NULL.
        query = "INSERT INTO " + TABLE_ACCOUNT + " VALUES(NULL, ?, '" + balance + "', '" + color + "')";
        this.database.execSQL(query, new Object[]{String.valueOf(name)});
    }

    /**
     * Same insert for a decimal starting balance: 12.5 is written as '12.5' and kept as a real by
     * the column's affinity.
     */
    public void addAccount(String name, Double balance, Integer color) {
        String query;
        query = "INSERT INTO " + TABLE_ACCOUNT + " VALUES(NULL, ?, '" + balance + "', '" + color + "')";
        this.database.execSQL(query, new Object[]{String.valueOf(name)});
    }

    /**
     * Here the color is bound as a parameter, so its Java type decides the stored value; the
     * balance still goes in as quoted text.
     */
    public void addAccount(Account account) {
        String query;
        query = "INSERT INTO " + TABLE_ACCOUNT + " VALUES(NULL, ?, '" + account.getBalance() + "', ?)";
        this.database.execSQL(query, new Object[]{String.valueOf(account.getName()), account.getColor()});
    }

    /**
     * Deletes by id; the quoted id matches the integer key through column affinity. Only the
     * account row is removed, and operations and schedules that reference it are not touched here.
     */
    public void deleteAccount(Integer id) {
        String query;
        query = "DELETE FROM " + TABLE_ACCOUNT + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query);
    }

    public void deleteAccount(Account account) {
        String query;
        query = "DELETE FROM " + TABLE_ACCOUNT + " WHERE " + KEY_ID + "='" + account.getId() + "'";
        this.database.execSQL(query);
    }

    /**
     * Updates name and balance and leaves color unchanged; an id with no row updates nothing and
     * raises no error.
     */
    public void updateAccount(Integer id, String name, Double balance) {
        String query;
        query = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_NAME + "=?, " + KEY_BALANCE + "='" + balance + "' WHERE "
                + KEY_ID + "='" + id + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(name)});
    }

    /**
     * Full update of name, balance and color by id; name is bound, the rest is spliced as quoted
     * text.
     */
    public void updateAccount(Integer id, String name, Double balance, Integer color) {
        String query;
        query = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_NAME + "=?, " + KEY_BALANCE + "='" + balance + "', "
                + KEY_COLOR + "='" + color + "'" + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(name)});
    }

    /**
     * Takes name and balance from the Account; its color is not written by this overload.
     */
    public void updateAccount(Account account) {
        String query;
        query = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_NAME + "=?, " + KEY_BALANCE + "='"
                + account.getBalance() + "' WHERE " + KEY_ID + "='" + account.getId() + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(account.getName())});
    }

    /**
     * Overwrites only the stored balance; the primitive double is concatenated, so 1500.5 appears
     * as '1500.5' in the SQL.
     */
    public void updateAccountBalance(Integer accountId, double balance) {
        String query;
        query = "UPDATE " + TABLE_ACCOUNT + " SET " + KEY_BALANCE + "='" + balance + "'  WHERE " + KEY_ID + "='" + accountId
                + "'";
        this.database.execSQL(query);
    }

    /**
     * Exact, case-sensitive match on name under SQLite's default binary comparison. If several
     * accounts share the name, the loop keeps overwriting and returns the one the cursor yields
     * last. With no match it returns null. Columns are read by position: id, name, balance, color.
     */
    public Account getAccountByName(String accountName) {
        String query;
        Cursor c;
        Account account = null;
        query = "SELECT * FROM " + TABLE_ACCOUNT + " WHERE " + KEY_NAME + "= ?";
        c = this.database.rawQuery(query, new String[]{String.valueOf(accountName)});
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            Double balance = c.getDouble(2);
            int color = c.getInt(3);
            account = new Account(id, name, balance, color);
        }
        c.close();
        return account;
    }

    /**
     * Returns the id of the last matching row the cursor yields, or null when no account has
     * exactly this name.
     */
    public Integer getAccountIdByName(String accountName) {
        String query;
        Cursor c;
        Integer accountId = null;
        query = "Select * FROM " + TABLE_ACCOUNT + " WHERE " + KEY_NAME + "= ?";
        c = this.database.rawQuery(query, new String[]{String.valueOf(accountName)});
        while (c.moveToNext()) {
            accountId = c.getInt(0);
        }
        c.close();
        return accountId;
    }

    /**
     * id is the primary key, so at most one row matches; returns null when the id is absent.
     */
    public Account getAccountById(int accountId) {
        String query;
        Cursor c;
        Account account = null;

        query = "SELECT * FROM " + TABLE_ACCOUNT + " WHERE id=" + accountId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            Double balance = c.getDouble(2);
            int color = c.getInt(3);
            account = new Account(id, name, balance, color);
        }
        c.close();
        return account;
    }

    /**
     * Accounts come back ordered by stored balance, highest first; an empty table gives an empty
     * list.
     */
    public List<Account> getAllAccount() {
        List<Account> accountList = new ArrayList<Account>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_ACCOUNT + " ORDER BY " + KEY_BALANCE + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            Double balance = c.getDouble(2);
            int color = c.getInt(3);
            Account account = new Account(id, name, balance, color);
            accountList.add(account);
        }
        c.close();
        return accountList;
    }

    /**
     * Reads the stored balance column and does not sum operations; an unknown id leaves the result
     * at 0.0.
     */
    public Double getTotalMoneyInAccount(int accId) {
        String query;
        Cursor c;
        Double totalMoney = 0.0;
        // Account matches the account table because SQLite table names are case-insensitive.
        query = "SELECT " + KEY_BALANCE + " FROM Account" + " WHERE Account.id = " + accId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            totalMoney = c.getDouble(0);
        }
        c.close();
        return totalMoney;
    }

    /**
     * An aggregate without GROUP BY returns exactly one row, so the loop runs once and yields the
     * sum of all account balances.
     */
    public Double getTotalMoney() {
        String query;
        Cursor c;
        Double totalMoney = 0.0;
        query = "SELECT SUM (" + KEY_BALANCE + ")" + " FROM " + TABLE_ACCOUNT + " ";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            totalMoney = c.getDouble(0);
        }
        c.close();
        return totalMoney;
    }

    /**
     * Takes money_after from the account's latest operation dated on or before the given text, as
     * a balance at that date. Among operations with the same date the higher id wins. For example,
     * id 7 with money_after 90 and id 9 with money_after 60 on that date give 60. Without any
     * earlier operation the result stays 0.0, not the account's balance.
     */
    public Double getAccountCashAtDay(int accountId, String date) {
        String query;
        Cursor c;
        Double accountCash = 0.0;
        query = "SELECT " + KEY_MONEY_AFTER + " FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " <= ? AND "
                + KEY_ACCOUNT_ID + " = " + accountId + " ORDER BY " + KEY_DATE + " DESC, " + KEY_ID + " DESC LIMIT 1";
        c = this.database.rawQuery(query, new String[]{String.valueOf(date)});
        while (c.moveToNext()) {
            accountCash = c.getDouble(0);
        }
        c.close();
        return accountCash;
    }

    /**
     * Both sides go through SQLite upper(), so 'cash' finds an account named 'Cash'; only whether
     * a first row exists is checked.
     */
    public boolean checkIfAccountExist(String accountName) {
        String query;
        Cursor c;
        Boolean exists = false;
        query = "select * from " + TABLE_ACCOUNT + " where upper(" + KEY_NAME + ")  = upper(?)";
        c = this.database.rawQuery(query, new String[]{String.valueOf(accountName)});
        if (c.moveToNext()) {
            exists = true;
        }
        c.close();
        return exists;
    }

    public Integer getCurrentMonthInflow(int accId) {
        return 0;
    }

    public Integer getCurrentMonthOutflow(int accId) {
        return 0;
    }

    // *** CATEGORY METHODS*** //

    public void addCategory(Integer id, String name, String icon) {
        // Inserts at a caller-chosen id instead of an AUTOINCREMENT one; an id already in use
        // violates the primary key and execSQL throws SQLException. Category 1 is filtered out of
        // getAllCategory, getAllCategoryNoBudget and several reports, and this is the only
        // overload here that can place a row at a chosen id such as 1.
        String query;
        query = "INSERT INTO " + TABLE_CATEGORY + " VALUES(" + id + ", ?, ?)";
        this.database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(icon)});
    }

    /**
     * The NULL id lets AUTOINCREMENT pick the next id; name and icon are bound as parameters.
     */
    public void addCategory(String name, String icon) {
        String query;
        query = "INSERT INTO " + TABLE_CATEGORY + " VALUES(NULL, ?, ?)";
        this.database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(icon)});
    }

    /**
     * Stores category.getLogo() in the icon column.
     */
    public void addCategory(Category category) {
        String query;
        query = "INSERT INTO " + TABLE_CATEGORY + " VALUES(NULL, ?, ?)";
        this.database.execSQL(query, new Object[]{String.valueOf(category.getName()), String.valueOf(category.getLogo())});
    }

    /**
     * Removes only the category row; its subcategories and operations keep their category_id.
     */
    public void deleteCategory(Integer id) {
        String query;
        query = "DELETE FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query);
    }

    public void deleteCategory(Category category) {
        String query;
        query = "DELETE FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID + "='" + category.getId() + "'";
        this.database.execSQL(query);
    }

    /**
     * Updates name and icon of one category; an absent id changes nothing.
     */
    public void updateCategory(Integer id, String name, String icon) {
        String query;
        query = "UPDATE " + TABLE_CATEGORY + " SET " + KEY_NAME + "=?, " + KEY_ICON + "=? WHERE "
                + KEY_ID + "='" + id + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(icon)});
    }

    public void updateCategory(Category category) {
        String query;
        query = "UPDATE " + TABLE_CATEGORY + " SET " + KEY_NAME + "=?, " + KEY_ICON + "=? WHERE "
                + KEY_ID + "='" + category.getId() + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(category.getName()), String.valueOf(category.getLogo())});
    }

    /**
     * Returns null when no category has the id; columns are read as id, name, icon.
     */
    public Category getCategoryById(int categoryId) {
        String query;
        Cursor c;
        Category category = null;
        query = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID + "=" + categoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            String icon = c.getString(2);
            category = new Category(id, name, icon);
        }
        c.close();
        return category;
    }

    /**
     * Exact-name lookup that returns the last matching id the cursor yields, or null.
     */
    public Integer getCategoryIdByName(String categoryName) {
        String query;
        Cursor c;
        Integer categoryId = null;
        query = "Select * FROM " + TABLE_CATEGORY + " WHERE " + KEY_NAME + "= ?";
        c = this.database.rawQuery(query, new String[]{String.valueOf(categoryName)});
        while (c.moveToNext()) {
            categoryId = c.getInt(0);
        }
        c.close();
        return categoryId;
    }

    public List<Category> getAllCategory() {
        List<Category> categoryList = new ArrayList<Category>();
        String query;
        Cursor c;
        // skip the category with id 1
        query = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID + " != 1 ORDER BY " + KEY_NAME;
        // Names sort under SQLite's default binary collation, so uppercase initials come before
        // lowercase ones.
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            Integer id = c.getInt(0);
            String name = c.getString(1);
            String icon = c.getString(2);
            Category category = new Category(id, name, icon);
            categoryList.add(category);
        }

        c.close();
        return categoryList;
    }

    /**
     * Returns the icon text up to its first dot, so 'food.png' gives 'food'.
     */
    public String getCategoryIconById(Integer categoryId) {
        String query;
        Cursor c;
        String icon = "";
        query = "SELECT " + KEY_ICON + " FROM " + TABLE_CATEGORY + " WHERE " + KEY_ID + "=" + categoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            icon = c.getString(0);
        }
        c.close();
        // The id must exist and its icon must contain a dot; otherwise indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return icon.substring(0, icon.indexOf('.'));
    }

    /**
     * Same dot-trimming for the subcategory table, with the same need for an existing row whose
     * icon has a dot.
     */
    public String getSubcategoryIconById(Integer subcategoryId) {
        String query;
        Cursor c;
        String icon = "";
        query = "SELECT " + KEY_ICON + " FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_ID + "=" + subcategoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            icon = c.getString(0);
        }
        c.close();
        return icon.substring(0, icon.indexOf('.'));
    }

    /**
     * Case-insensitive name check through upper() on both sides; the Boolean returned here is
     * never null.
     */
    public Boolean checkIfCategoryExist(String categoryName) {
        String query;
        Cursor c;
        Boolean exists = false;
        query = "select * from " + TABLE_CATEGORY + " where upper(" + KEY_NAME + ")  = upper(?)";
        c = this.database.rawQuery(query, new String[]{String.valueOf(categoryName)});
        if (c.moveToNext()) {
            exists = true;
        }
        c.close();
        return exists;
    }

    // *** SUBCATEGORY METHODS *** //

    public void addSubcategory(String name, Integer categoryId, String icon, Double budget) {
        String query;
        // categoryId and budget are spliced as quoted text and turned into numbers by column
        // affinity, while name and icon are bound. The values follow the column order id, name,
        // category_id, icon, budget.
        query = "INSERT INTO " + TABLE_SUBCATEGORY + " VALUES(NULL, ?, '" + categoryId + "', ?, '"
                + budget + "')";
        this.database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(icon)});
    }

    /**
     * Same insert built from the Subcategory's fields.
     */
    public void addSubcategory(Subcategory subcategory) {
        String query;
        query = "INSERT INTO " + TABLE_SUBCATEGORY + " VALUES(NULL, ?, '"
                + subcategory.getCategoryId() + "', ?, '" + subcategory.getBudget() + "')";
        this.database.execSQL(query,
                new Object[]{String.valueOf(subcategory.getName()), String.valueOf(subcategory.getIcon())});
    }

    /**
     * Removes only this row; operations that reference the subcategory keep its id.
     */
    public void deleteSubcategory(Integer id) {
        String query;
        query = "DELETE FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query);
    }

    public void deleteSubcategory(Subcategory subcategory) {
        String query;
        query = "DELETE FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_ID + "='" + subcategory.getId() + "'";
        this.database.execSQL(query);
    }

    /**
     * Renames the subcategory, moves it to categoryId and sets its icon; this overload leaves the
     * budget unchanged.
     */
    public void updateSubcategory(Integer id, String name, Integer categoryId, String icon) {
        String query;
        query = "UPDATE " + TABLE_SUBCATEGORY + " SET " + KEY_NAME + "=?, " + KEY_CATEGORY_ID + "='" + categoryId
                + "', " + KEY_ICON + "=? WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(icon)});
    }

    /**
     * Writes all editable fields, budget included, for the subcategory's id.
     */
    public void updateSubcategory(Subcategory subcategory) {
        String query;
        query = "UPDATE " + TABLE_SUBCATEGORY + " SET " + KEY_NAME + "=?, " + KEY_CATEGORY_ID + "='"
                + subcategory.getCategoryId() + "', " + KEY_ICON + "=?, " + KEY_BUDGET + "='"
                + subcategory.getBudget() + "' WHERE " + KEY_ID + "='" + subcategory.getId() + "'";
        this.database.execSQL(query,
                new Object[]{String.valueOf(subcategory.getName()), String.valueOf(subcategory.getIcon())});
    }

    /**
     * Returns null when absent; fields are read by position as id, name, category_id, icon,
     * budget.
     */
    public Subcategory getSubcategoryById(int subcategoryId) {
        String query;
        Cursor c;
        Subcategory subcategory = null;
        query = "SELECT * FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_ID + "=" + subcategoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            int catId = c.getInt(2);
            String icon = c.getString(3);
            Double budget = c.getDouble(4);
            subcategory = new Subcategory(id, name, catId, icon, budget);
        }
        c.close();
        return subcategory;
    }

    /**
     * Returns the last exact-name match the cursor yields, or null.
     */
    public Integer getSubcategoryIdByName(String subcategoryName) {
        String query;
        Cursor c;
        Integer subcategoryId = null;
        query = "Select * FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_NAME + "= ?";
        c = this.database.rawQuery(query, new String[]{String.valueOf(subcategoryName)});
        while (c.moveToNext()) {
            subcategoryId = c.getInt(0);
        }
        c.close();
        return subcategoryId;
    }

    /**
     * Subcategories of one category whose budget is zero or below, sorted by name. Because the
     * filter also requires category_id != 1, passing 1 always returns an empty list.
     */
    public List<Subcategory> getAllSubcategoryNoBudget(Integer categoryId) {
        List<Subcategory> subcategoryList = new ArrayList<Subcategory>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_BUDGET + " <= 0.0 AND " + KEY_CATEGORY_ID
                + " != 1 " + " AND " + KEY_CATEGORY_ID + " = '" + categoryId + "' ORDER BY " + KEY_NAME + " ASC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            int catId = c.getInt(2);
            String icon = c.getString(3);
            Double budget = c.getDouble(4);
            Subcategory subcategory = new Subcategory(id, name, catId, icon, budget);
            subcategoryList.add(subcategory);
        }
        c.close();
        return subcategoryList;
    }

    /**
     * Lists each category that has at least one subcategory with a budget at or below zero,
     * leaving out category 1, sorted by category name. The join yields one row per qualifying
     * subcategory, and DISTINCT collapses them, so a category with three unbudgeted subcategories
     * appears once.
     */
    public List<Category> getAllCategoryNoBudget() {
        List<Category> categoryList = new ArrayList<Category>();
        String query;
        Cursor c;
        query = "SELECT DISTINCT " + TABLE_CATEGORY + "." + KEY_ID + ", " + TABLE_CATEGORY + "." + KEY_NAME + ", "
                + TABLE_CATEGORY + "." + KEY_ICON + " " + " FROM " + TABLE_SUBCATEGORY + " " + " LEFT JOIN " + TABLE_CATEGORY
                + " ON (" + TABLE_SUBCATEGORY + "." + KEY_CATEGORY_ID + " = " + TABLE_CATEGORY + "." + KEY_ID + ") "
                + " WHERE (" + KEY_BUDGET + " <= 0.0 AND " + KEY_CATEGORY_ID + " != 1 " + ") ORDER BY " + TABLE_CATEGORY + "."
                + KEY_NAME + " ASC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            String icon = c.getString(2);
            Category category = new Category(id, name, icon);
            categoryList.add(category);
        }
        c.close();
        return categoryList;
    }

    /**
     * All subcategories of the category, whatever their budget, in the order SQLite returns them,
     * since no ORDER BY is given.
     */
    public List<Subcategory> getAllSubcategory(int categoryId) {
        List<Subcategory> subcategoryList = new ArrayList<Subcategory>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_CATEGORY_ID + "=" + categoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            int catId = c.getInt(2);
            String icon = c.getString(3);
            Double budget = c.getDouble(4);
            Subcategory subcategory = new Subcategory(id, name, catId, icon, budget);
            subcategoryList.add(subcategory);
        }

        c.close();
        return subcategoryList;
    }

    /**
     * COUNT(*) always returns one row, so total is set once; an unknown category gives 0.
     */
    public Integer getSubcategoryNrInCategory(int categoryId) {
        String query;
        Cursor c;
        Integer total = 0;
        query = "SELECT COUNT(*) FROM " + TABLE_SUBCATEGORY + " WHERE " + KEY_CATEGORY_ID + "=" + categoryId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            total = c.getInt(0);
        }
        c.close();
        return total;
    }

    /**
     * Case-insensitive match through upper() on both sides; reports only whether a first row
     * exists.
     */
    public Boolean checkIfSubcategoryExist(String subcategoryName) {
        String query;
        Cursor c;
        Boolean exists = false;
        query = "select * from " + TABLE_SUBCATEGORY + " where upper(" + KEY_NAME + ")  = upper(?)";
        c = this.database.rawQuery(query, new String[]{String.valueOf(subcategoryName)});
        if (c.moveToNext()) {
            exists = true;
        }
        c.close();
        return exists;
    }

    /**
     * Sums the value of every type 1 operation dated between the two formatted dates, inclusive at
     * both ends, whose subcategory has a positive budget. The LEFT JOIN supplies the budget, and
     * budget > 0 drops operations without a matching subcategory because NULL > 0 is not true. The
     * query has no account filter.
     */
    public Double getMonthUsedBudget(DateTime startDate, DateTime endDate) {
        String startStr = MyUtils.dateToString(startDate);
        String endStr = MyUtils.dateToString(endDate);

        String query;
        Cursor c;
        Double usedBudget = 0.0;
        query = "SELECT SUM(" + KEY_VALUE + ") " + " FROM " + TABLE_OPERATION + " LEFT JOIN " + TABLE_SUBCATEGORY + " ON ("
                + TABLE_SUBCATEGORY + "." + KEY_ID + " = " + TABLE_OPERATION + "." + KEY_SUBCATEGORY_ID + ")" + " WHERE "
                + KEY_TYPE + " = 1 AND " + KEY_BUDGET + " > 0" + " AND " + KEY_DATE + " BETWEEN '" + startStr + "' AND '"
                + endStr + "'";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            usedBudget = c.getDouble(0);
        }
        c.close();
        return usedBudget;
    }

    /**
     * Adds up every subcategory budget, including zero and negative ones, unlike getBudgets, which
     * keeps only budgets above zero.
     */
    public Double getTotalBudget() {
        String query;
        Cursor c;
        Double totalBudget = 0.0;
        query = "SELECT SUM(" + KEY_BUDGET + ") " + "FROM " + TABLE_SUBCATEGORY;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            totalBudget = c.getDouble(0);
        }
        c.close();
        return totalBudget;
    }

    /**
     * Builds one BudgetRow per subcategory with a positive budget: subcategory name, category
     * name, budget and amount spent. The spent figure comes from a correlated subquery that sums
     * that subcategory's type 1 operations within the inclusive range. For example, a budget of
     * 200 with expenses of 50 and 30 gives 200 and 80. Rows sort by category name, then
     * subcategory name.
     */
    public List<BudgetRow> getBudgets(DateTime startDate, DateTime endDate) {
        String startStr = MyUtils.dateToString(startDate);
        String endStr = MyUtils.dateToString(endDate);
        List<BudgetRow> budgetRows = new ArrayList<BudgetRow>();
        String query;
        Cursor c;
        query =
                "SELECT " + TABLE_SUBCATEGORY + "." + KEY_NAME + ", " + TABLE_CATEGORY + "." + KEY_NAME + ", " + TABLE_SUBCATEGORY
                        + "." + KEY_BUDGET + ", " + "(SELECT SUM(" + KEY_VALUE + ") " + "FROM " + TABLE_OPERATION + " WHERE "
                        + KEY_TYPE + " = 1 " + " AND " + TABLE_SUBCATEGORY + "." + KEY_ID + " = " + TABLE_OPERATION + "."
                        + KEY_SUBCATEGORY_ID + " AND " + TABLE_OPERATION + "." + KEY_DATE + " BETWEEN '" + startStr + "' AND '"
                        + endStr + "'" + " )" + "FROM " + TABLE_SUBCATEGORY + " LEFT JOIN " + TABLE_CATEGORY + " ON ("
                        + TABLE_SUBCATEGORY + "." + KEY_CATEGORY_ID + " = " + TABLE_CATEGORY + "." + KEY_ID + ") " + " WHERE "
                        + KEY_BUDGET + " > 0 " + "ORDER BY " + TABLE_CATEGORY + "." + KEY_NAME + " ASC, " + TABLE_SUBCATEGORY
                        + "." + KEY_NAME + " ASC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            String subcategory = c.getString(0);
            String category = c.getString(1);
            Double totalBudget = c.getDouble(2);
            Double usedBudget = c.getDouble(3);
            BudgetRow budget = new BudgetRow(subcategory, category, totalBudget, usedBudget);
            budgetRows.add(budget);
        }
        c.close();
        return budgetRows;
    }

    // *** OPERATION METHODS*** //

    public void addOperation(Integer type, Integer value, Integer moneyAfter, Date date, Integer categoryId,
            Integer subcategoryId, String details, Integer accountId) {
        String query;
        // The numbers are spliced as quoted text and the date is formatted by
        // MyUtils.dateToString. details is bound, so a null details is stored as the text 'null'
        // through String.valueOf.
        query = "INSERT INTO " + TABLE_OPERATION + " VALUES(NULL, '" + type + "', '" + value + "', '" + moneyAfter + "', '" + MyUtils.dateToString(date)
                + "', '" + categoryId + "', '" + subcategoryId + "', ?, '" + accountId + "')";
        this.database.execSQL(query, new Object[]{String.valueOf(details)});
    }

    /**
     * The date is bound as String.valueOf(operation.getDate()) without MyUtils formatting, so the
     * Operation must hold its date in the same text form the range queries compare against.
     * money_after is stored as given, and nothing in this class recomputes it.
     */
    public void addOperation(Operation operation) {
        String query;
        query = "INSERT INTO " + TABLE_OPERATION + " VALUES(NULL, '" + operation.getType() + "', '" + operation.getValue()
                + "', '" + operation.getMoneyAfter() + "', ?, '" + operation.getCategoryId()
                + "', '" + operation.getSubcategoryId() + "', ?, '" + operation.getAccountId()
                + "')";
        this.database.execSQL(query,
                new Object[]{String.valueOf(operation.getDate()), String.valueOf(operation.getDetails())});
    }

    /**
     * Deletes one operation; the money_after values stored on the account's later operations are
     * not changed here.
     */
    public void deleteOperation(Integer id) {
        String query;
        query = "DELETE FROM " + TABLE_OPERATION + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query);
    }

    public void deleteOperation(Operation operation) {
        String query;
        query = "DELETE FROM " + TABLE_OPERATION + " WHERE " + KEY_ID + "='" + operation.getId() + "'";
        this.database.execSQL(query);
    }

    /**
     * Replaces every column of the operation by id, binding date and details and splicing the rest
     * as quoted text.
     */
    public void updateOperation(Integer id, Integer type, Double value, Double moneyAfter, String date, Integer categoryId,
            Integer subcategoryId, String details, Integer accountId) {
        String query;
        query = "UPDATE " + TABLE_OPERATION + " SET " + KEY_TYPE + "='" + type + "', " + KEY_VALUE + "='" + value + "', "
                + KEY_MONEY_AFTER + "='" + moneyAfter + "', " + KEY_DATE + "=?, " + KEY_CATEGORY_ID + "='"
                + categoryId + "', " + KEY_SUBCATEGORY_ID + "='" + subcategoryId + "', " + KEY_DETAILS + "=?, "
                + KEY_ACCOUNT_ID + "='" + accountId + "'" + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(date), String.valueOf(details)});
    }

    public void updateOperation(Operation operation) {
        String query;
        query = "UPDATE " + TABLE_OPERATION + " SET " + KEY_TYPE + "='" + operation.getType() + "', " + KEY_VALUE + "='"
                + operation.getValue() + "', " + KEY_MONEY_AFTER + "='" + operation.getMoneyAfter() + "', " + KEY_DATE
                + "=?, " + KEY_CATEGORY_ID + "='" + operation.getCategoryId() + "', " + KEY_SUBCATEGORY_ID
                + "='" + operation.getSubcategoryId() + "', " + KEY_DETAILS + "=?, "
                + KEY_ACCOUNT_ID + "='" + operation.getAccountId() + "'" + " WHERE " + KEY_ID + "='" + operation.getId() + "'";
        this.database.execSQL(query,
                new Object[]{String.valueOf(operation.getDate()), String.valueOf(operation.getDetails())});
    }

    /**
     * Returns null when absent; the Operation constructor takes money_after last even though it is
     * column 3.
     */
    public Operation getOperationById(int operationId) {
        String query;
        Cursor c;
        Operation operation = null;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_ID + "=" + operationId;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
        }
        c.close();
        return operation;
    }

    /**
     * Returns operations dated between start and end inclusive, newest date first and highest id
     * first within a date; both bounds are formatted by MyUtils.dateToString before the text
     * comparison.
     */
    public List<Operation> getAllOperations(int account, DateTime start, DateTime end) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;

        String startStr = MyUtils.dateToString(start);
        String endStr = MyUtils.dateToString(end);

        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " BETWEEN '" + startStr + "' AND '" + endStr
                + "' ORDER BY " + KEY_DATE + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Same range query narrowed to one category; a null categoryId builds category_id = null,
     * which SQL never treats as true, so the list comes back empty.
     */
    public List<Operation> getAllOperations(int account, DateTime start, DateTime end, Integer categoryId) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;

        String startStr = MyUtils.dateToString(start);
        String endStr = MyUtils.dateToString(end);

        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " BETWEEN '" + startStr + "' AND '" + endStr
                + "' AND " + KEY_CATEGORY_ID + " = " + categoryId + " ORDER BY " + KEY_DATE + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Operations of one account dated strictly after start, oldest first and lower id first on
     * equal dates, which is the order in which their money_after values follow each other.
     */
    public List<Operation> getAllOperationsAfter(Integer account, String start) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;

        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " > ? AND " + KEY_ACCOUNT_ID
                + " = " + account + " ORDER BY " + KEY_DATE + " ASC, " + KEY_ID + " ASC";

        c = this.database.rawQuery(query, new String[]{String.valueOf(start)});

        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Every operation of every account, newest date first, higher id first on ties.
     */
    public List<Operation> getAllOperations() {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " ORDER BY " + KEY_DATE + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * One account's operations, newest first, with higher ids first on equal dates.
     */
    public List<Operation> getAllOperations(int account) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_ACCOUNT_ID + " = " + account + " ORDER BY " + KEY_DATE
                + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Operations whose category_id matches, newest first and higher id first within a date.
     */
    public List<Operation> getAllOperationsInCategory(int activeAccount, int category) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_CATEGORY_ID + "=" + category + " ORDER BY " + KEY_DATE
                + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Operations of one subcategory, newest first and higher id first within a date.
     */
    public List<Operation> getAllOperationsInSubcategory(int subcategory) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_SUBCATEGORY_ID + "=" + subcategory + " ORDER BY "
                + KEY_DATE + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }
        c.close();
        return operationList;
    }

    /**
     * Returns the earliest operation strictly after start. Among several on that earliest date,
     * the lowest id (the first inserted) is returned. Returns null when none follows.
     */
    public Operation getFirstOperationAfter(Integer accountId, String start) {
        // Every later operation is read into this list, and only element 0 is returned.
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " > ? AND " + KEY_ACCOUNT_ID
                + " = " + accountId + " ORDER BY " + KEY_DATE + " ASC, " + KEY_ID + " ASC";
        c = this.database.rawQuery(query, new String[]{String.valueOf(start)});
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }

        c.close();
        return (operationList.isEmpty() ? null : operationList.get(0));
    }

    /**
     * Returns the latest operation of the account dated on or before start, taking the highest id
     * on equal dates, or null when none exists. This is the same row whose money_after
     * getAccountCashAtDay reads.
     */
    public Operation getFirstOperationBefore(Integer accountId, String start) {
        List<Operation> operationList = new ArrayList<Operation>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " <= ? AND " + KEY_ACCOUNT_ID
                + " = " + accountId + " ORDER BY " + KEY_DATE + " DESC, " + KEY_ID + " DESC";
        c = this.database.rawQuery(query, new String[]{String.valueOf(start)});
        while (c.moveToNext()) {
            int id = c.getInt(0);
            int type = c.getInt(1);
            Double value = c.getDouble(2);
            Double moneyAfter = c.getDouble(3);
            String date = c.getString(4);
            int catId = c.getInt(5);
            int subCatId = c.getInt(6);
            String details = c.getString(7);
            int accId = c.getInt(8);
            Operation operation =
                    new Operation(id, type, value, date, catId, subCatId, details, accId, moneyAfter);
            operationList.add(operation);
        }

        c.close();
        return (operationList.isEmpty() ? null : operationList.get(0));
    }

    /**
     * Counts operations of all accounts dated between start and end inclusive; COUNT(*) gives one
     * row, so an empty range returns 0.
     */
    public Integer getTotalOperations(DateTime start, DateTime end) {
        String query;
        Cursor c;

        String startStr = MyUtils.dateToString(start);
        String endStr = MyUtils.dateToString(end);

        query = "SELECT count(*) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " BETWEEN '" + startStr + "' AND '" + endStr
                + "'";
        c = this.database.rawQuery(query, null);

        Integer total = 0;
        while (c.moveToNext()) {
            total = c.getInt(0);
        }
        c.close();
        return total;
    }

    // *** SCHEDULE METHODS*** //

    public void addSchedule(String name, Integer type, Double value, Date start, String frequency, Integer categoryId,
            Integer subcategoryId, String details, Integer accountId, Boolean state, Date modified) {
        String query;
        // state is written as 1 or 0, and both dates go through MyUtils.dateToString, while name,
        // frequency and details are bound. A null state throws NullPointerException when it is
        // unboxed in the conditional.
        query = "INSERT INTO " + TABLE_SCHEDULE + " VALUES(NULL, ?, '" + type + "', '" + value + "', '" + MyUtils.dateToString(start)
                + "', ?, '" + categoryId + "', '" + subcategoryId + "', ?, '" + accountId
                + "', '" + (state ? 1 : 0) + "', '" + MyUtils.dateToString(modified) + "')";
        this.database.execSQL(query,
                new Object[]{String.valueOf(name), String.valueOf(frequency), String.valueOf(details)});
    }

    /**
     * In this overload state is spliced as the text schedule.getState() produces, while the
     * readers take column 10 back with getInt.
     */
    public void addSchedule(Schedule schedule) {
        String query;
        query = "INSERT INTO " + TABLE_SCHEDULE + " VALUES(NULL, ?, '" + schedule.getType() + "', '"
                + schedule.getValue() + "', '" + MyUtils.dateToString(schedule.getStart()) + "', ?, '"
                + schedule.getCategoryId() + "', '" + schedule.getSubcategoryId() + "', ?, '"
                + schedule.getAccountId() + "', '" + schedule.getState() + "', '" + MyUtils.dateToString(schedule.getModified()) + "')";
        this.database.execSQL(query, new Object[]{String.valueOf(schedule.getName()),
                String.valueOf(schedule.getFrequency()), String.valueOf(schedule.getDetails())});
    }

    /**
     * Deletes the schedule row only; schedule_log rows with its id are not touched here.
     */
    public void deleteSchedule(Integer id) {
        String query;
        query = "DELETE FROM " + TABLE_SCHEDULE + " WHERE " + KEY_ID + "='" + id + "'";
        this.database.execSQL(query);
    }

    /**
     * Rewrites every schedule field except modified, which keeps its earlier value.
     */
    public void updateSchedule(Integer id, String name, Integer type, Double value, Date start, String frequency, Integer categoryId,
            Integer subcategoryId, String details, Integer accountId, Boolean state) {
        String query;
        query = "UPDATE " + TABLE_SCHEDULE + " SET " + KEY_NAME + "=?, " + KEY_TYPE + "='" + type + "', " + KEY_VALUE
                + "='" + value + "', " + KEY_START + "='" + MyUtils.dateToString(start) + "', " + KEY_FREQUENCY + "=?, "
                + KEY_CATEGORY_ID + "='" + categoryId + "', " + KEY_SUBCATEGORY_ID + "='" + subcategoryId + "', " + KEY_DETAILS
                + "=?, " + KEY_ACCOUNT_ID + "='" + accountId + "', " + KEY_STATE + "='" + (state ? 1 : 0) + "'" + " WHERE "
                + KEY_ID + "='" + id + "'";
        this.database.execSQL(query,
                new Object[]{String.valueOf(name), String.valueOf(frequency), String.valueOf(details)});
    }

    /**
     * Also writes modified from the Schedule; state is bound as a parameter object, so its Java
     * type decides how SQLite stores it.
     */
    public void updateSchedule(Schedule schedule) {
        String query;
        query = "UPDATE " + TABLE_SCHEDULE + " SET " + KEY_NAME + "=?, " + KEY_TYPE + "='"
                + schedule.getType() + "', " + KEY_VALUE + "='" + schedule.getValue() + "', " + KEY_START + "='" + MyUtils.dateToString(schedule.getStart())
                + "', " + KEY_FREQUENCY + "=?, " + KEY_CATEGORY_ID + "='" + schedule.getCategoryId()
                + "', " + KEY_SUBCATEGORY_ID + "='" + schedule.getSubcategoryId() + "', " + KEY_DETAILS + "=?, "
                + KEY_ACCOUNT_ID + "='" + schedule.getAccountId() + "', " + KEY_STATE + "=?, "
                + KEY_MODIFIED + "='" + MyUtils.dateToString(schedule.getModified()) + "'" + " WHERE " + KEY_ID + "='" + schedule.getId() + "'";
        this.database.execSQL(query, new Object[]{String.valueOf(schedule.getName()),
                String.valueOf(schedule.getFrequency()), String.valueOf(schedule.getDetails()), schedule.getState()});
    }

    /**
     * The id must exist: the result of moveToFirst is not checked, so on an empty cursor the first
     * getInt throws CursorIndexOutOfBoundsException. Both dates are parsed back with
     * MyUtils.stringToDate.
     */
    public Schedule getScheduleById(int scheduleId) {
        String query;
        Cursor c;
        Schedule schedule = null;
        query = "SELECT * FROM " + TABLE_SCHEDULE + " WHERE " + KEY_ID + "=" + scheduleId;
        c = this.database.rawQuery(query, null);
        c.moveToFirst();

        int id = c.getInt(0);
        String name = c.getString(1);
        int type = c.getInt(2);
        Double value = c.getDouble(3);
        String dateString = c.getString(4);
        Date start = MyUtils.stringToDate(dateString);
        String frequency = c.getString(5);
        int category = c.getInt(6);
        int subcategory = c.getInt(7);
        String details = c.getString(8);
        int accId = c.getInt(9);
        int state = c.getInt(10);
        String modifiedString = c.getString(11);
        Date modified = MyUtils.stringToDate(modifiedString);
        schedule = new Schedule(
                id, name, type, value, start, frequency, category,
                subcategory, details, accId, state, modified);
        c.close();
        return schedule;
    }

    /**
     * All schedules in the order SQLite returns them, with start and modified parsed by
     * MyUtils.stringToDate.
     */
    public List<Schedule> getAllSchedules() {
        List<Schedule> scheduleList = new ArrayList<Schedule>();
        String query;
        Cursor c;
        query = "SELECT * FROM " + TABLE_SCHEDULE;
        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            String name = c.getString(1);
            int type = c.getInt(2);
            Double value = c.getDouble(3);
            String dateString = c.getString(4);
            Date start = MyUtils.stringToDate(dateString);
            String frequency = c.getString(5);
            int category = c.getInt(6);
            int subcategory = c.getInt(7);
            String details = c.getString(8);
            int accId = c.getInt(9);
            int state = c.getInt(10);
            String modifiedString = c.getString(11);
            Date modified = MyUtils.stringToDate(modifiedString);
            Schedule schedule = new Schedule(
                    id, name, type, value, start, frequency, category,
                    subcategory, details, accId, state, modified);
            scheduleList.add(schedule);
        }
        c.close();
        return scheduleList;
    }

    /**
     * Returns the stored text for a key, such as '0' for 'currency' on a fresh database; a key
     * without a row returns an empty string.
     */
    public String getSettingsValue(String settingsKey) {
        String query;
        Cursor c;
        String settingsValue = "";

        query = "SELECT " + KEY_CONF_VALUE + " FROM " + TABLE_CONFIGS + " WHERE " + KEY_CONF_KEY + "=?";

        c = this.database.rawQuery(query, new String[]{String.valueOf(settingsKey)});
        while (c.moveToNext()) {
            settingsValue = c.getString(0);
        }
        c.close();
        return settingsValue;
    }

    /**
     * Only updates an existing row; a key that was never seeded is not created, and the call
     * changes nothing without raising an error.
     */
    public void setSettingsValue(String key, String value) {
        String query;
        query = "UPDATE " + TABLE_CONFIGS + " SET " + KEY_CONF_VALUE + "=? WHERE " + KEY_CONF_KEY + "=?";
        this.database.execSQL(query, new Object[]{String.valueOf(value), String.valueOf(key)});
    }

    public List<Objects> operationsTotalByMonthAndType(Integer currentAccountID) {
        List<Objects> operations = new ArrayList<Objects>();
        String query;
        Cursor c;

        // per month inflows and outflows
        query = "SELECT " + "strftime('%Y-%m',date) as month, " + "type as type, " + "SUM(value)" + " FROM operation"
                + " WHERE account_id = " + currentAccountID + " GROUP BY month, type;";

        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
        }

        c.close();
        return operations;
    }

    /**
     * Sums operation values of the given type per category over the inclusive date range, leaving
     * out category 1. It returns two parallel lists in which name i belongs to sum i. For example,
     * type 1 values of 20 and 30 in one category and 15 in another give two entries, 50 and 15.
     * With no ORDER BY, the category order is whatever SQLite's grouping yields.
     */
    public CategoryChartData getValuesByCategoryInMonth(Integer accountId, Integer type, DateTime start, DateTime end) {
        String query;
        Cursor c;

        String startStr = MyUtils.dateToString(start);
        String endStr = MyUtils.dateToString(end);

        List<String> categories = new ArrayList<>();
        List<Double> values = new ArrayList<>();

        // value exists only in operation and name only in category, so the unqualified SUM(value)
        // and name are unambiguous after the join.
        query = "SELECT SUM(value), name" + " FROM " + TABLE_OPERATION + " LEFT JOIN "
                + TABLE_CATEGORY + " ON (" + TABLE_OPERATION + "."
                + KEY_CATEGORY_ID + " = " + TABLE_CATEGORY + "." + KEY_ID + ")" + " WHERE "
                + KEY_TYPE + " = " + type + " AND " + KEY_DATE + " >= '"
                + startStr + "' AND " + KEY_DATE + " <= '" + endStr + "' AND "
                + KEY_CATEGORY_ID + " != 1" + " GROUP BY " + KEY_CATEGORY_ID;

        c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            Double value = c.getDouble(0);
            String name = c.getString(1);
            categories.add(name);
            values.add(value);
        }
        CategoryChartData chartData = new CategoryChartData(categories, values);

        c.close();
        return chartData;
    }

    /**
     * The bounds come from the current year as text, so 2024 gives '2024-01-01' to '2024-12-31',
     * compared against the stored date strings.
     */
    public YearChartData getCurrentYearSavedMoneyByMonth(Integer accountId) {
        String query;
        Cursor c;

        Integer currentYear = MyUtils.getCurrentDate().getYear();
        String startStr = currentYear + "-01-01";
        String endStr = currentYear + "-12-31";

        List<String> months = new ArrayList<>();
        List<Float> values = new ArrayList<>();

        // One row per month of the current year in which the account has operations. The month is
        // returned as two-digit text "01" to "12", newest month first. Months without operations
        // are absent, not zero.
        query = "SELECT distinct(strftime('%m', date)) as dateafter, money_after" + " FROM " + TABLE_OPERATION + " WHERE "
                + KEY_DATE + " >= '" + startStr + "' AND  " + KEY_DATE + " <= '" + endStr + "' AND " + KEY_ACCOUNT_ID
                + " = ? GROUP BY dateafter ORDER BY dateafter desc, id desc;";

        c = this.database.rawQuery(query, new String[]{String.valueOf(accountId)});
        while (c.moveToNext()) {
            String month = c.getString(0);
            // months and values stay parallel: the value at index i belongs to the month at index
            // i.
            Float value = c.getFloat(1);
            months.add(month);
            values.add(value);
        }
        YearChartData chartData = new YearChartData(months, values);

        c.close();
        return chartData;
    }

    /**
     * Same per-month query for a year given as text, so '2023' gives the range '2023-01-01' to
     * '2023-12-31'.
     */
    public YearChartData getYearSavedMoneyByMonth(Integer accountId, String year) {
        String query;
        Cursor c;

        String startStr = year + "-01-01";
        String endStr = year + "-12-31";

        List<String> months = new ArrayList<>();
        List<Float> values = new ArrayList<>();

        query = "SELECT distinct(strftime('%m', date)) as dateafter, money_after" + " FROM " + TABLE_OPERATION + " WHERE "
                + KEY_DATE + " >= ? AND  " + KEY_DATE + " <= ? AND " + KEY_ACCOUNT_ID + " = ?"
                + " GROUP BY dateafter ORDER BY dateafter desc, id desc;";

        // Both range ends and the account are bound as parameters rather than concatenated.
        c = this.database.rawQuery(query, new String[]{startStr, endStr, String.valueOf(accountId)});
        while (c.moveToNext()) {
            String month = c.getString(0);
            Float value = c.getFloat(1);
            months.add(month);
            values.add(value);
        }
        YearChartData chartData = new YearChartData(months, values);

        c.close();
        return chartData;
    }

    /**
     * Finds the highest-value type 1 operation whose date text falls between the bounds and then
     * reloads it through getOperationById. operationId stays 0 when the query returns no row, and
     * no AUTOINCREMENT id can equal 0, so null is returned then.
     */
    public Operation getMostExpensiveOperation(Integer year) {
        String startDate = year + "-01-01";
        String endDate = year + "-1231";

        String query =
                "select * from " + TABLE_OPERATION + " where " + KEY_DATE + " between '" + startDate + "' AND '" + endDate
                        + "' AND " + KEY_TYPE + " = 1 ORDER BY " + KEY_VALUE + " DESC limit 1";

        Cursor c = this.database.rawQuery(query, null);
        int operationId = 0;
        while (c.moveToNext()) {
            operationId = c.getInt(0);
        }
        // getOperationById runs a second query on the same connection while this cursor is still
        // open.
        Operation operation = (operationId != 0 ? getOperationById(operationId) : null);

        c.close();
        return operation;
    }

    /**
     * Pads single-digit months, so month 3 of 2024 gives '2024-03-01' to '2024-03-31'. Day 31
     * works as a text upper bound for every month: '2024-02-31' sorts after any real February date
     * and before March. Unlike the yearly overload, this one leaves out category 1.
     */
    public Operation getMostExpensiveOperation(Integer month, Integer year) {
        String monthFix = month.toString();
        if (month < 10) {
            monthFix = "0" + monthFix;
        }

        String startDate = year + "-" + monthFix + "-01";
        String endDate = year + "-" + monthFix + "-31";

        String query =
                "select * from " + TABLE_OPERATION + " where " + KEY_DATE + " between '" + startDate + "' AND '" + endDate
                        + "' AND " + KEY_TYPE + " = 1 AND " + KEY_CATEGORY_ID + " != 1 " + " ORDER BY " + KEY_VALUE + " DESC limit 1";

        Cursor c = this.database.rawQuery(query, null);
        int operationId = 0;
        while (c.moveToNext()) {
            operationId = c.getInt(0);
        }
        Operation operation = (operationId != 0 ? getOperationById(operationId) : null);

        c.close();
        return operation;
    }

    /**
     * Same search as the yearly expense version, but for the highest-value type 2 operation.
     */
    public Operation getMostRevenueOperation(Integer year) {
        String startDate = year + "-01-01";
        String endDate = year + "-1231";

        String query =
                "select * from " + TABLE_OPERATION + " where " + KEY_DATE + " between '" + startDate + "' AND '" + endDate
                        + "' AND " + KEY_TYPE + " = 2 ORDER BY " + KEY_VALUE + " DESC limit 1";

        Cursor c = this.database.rawQuery(query, null);
        int operationId = 0;
        while (c.moveToNext()) {
            operationId = c.getInt(0);
        }
        Operation operation = (operationId != 0 ? getOperationById(operationId) : null);

        c.close();
        return operation;
    }

    /**
     * Monthly type 2 search with the same month padding and day-31 bound as the expense version,
     * also leaving out category 1.
     */
    public Operation getMostRevenueOperation(Integer month, Integer year) {
        String monthFix = month.toString();
        if (month < 10) {
            monthFix = "0" + monthFix;
        }

        String startDate = year + "-" + monthFix + "-01";
        String endDate = year + "-" + monthFix + "-31";

        String query =
                "select * from " + TABLE_OPERATION + " where " + KEY_DATE + " between '" + startDate + "' AND '" + endDate
                        + "' AND " + KEY_TYPE + " = 2 AND " + KEY_CATEGORY_ID + " != 1 " + " ORDER BY " + KEY_VALUE + " DESC limit 1";

        Cursor c = this.database.rawQuery(query, null);
        int operationId = 0;
        while (c.moveToNext()) {
            operationId = c.getInt(0);
        }
        Operation operation = (operationId != 0 ? getOperationById(operationId) : null);

        c.close();
        return operation;
    }

    /**
     * Counts operations dated from January 1 to December 31 of the year; COUNT(*) always yields
     * one row, so an empty year gives 0.
     */
    public Integer getReportOverviewTotalOperations(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Integer result = 0;
        String query = "SELECT count(*) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '" + startDate + "' AND  "
                + KEY_DATE + " <= '" + endDate + "'";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getInt(0);
        }

        c.close();
        return result;
    }

    /**
     * Sums type 2 values for the year; the loop reads the single aggregate row.
     */
    public Double getReportOverviewTotalInflow(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Double result = 0.0;
        String query = "SELECT sum(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '" + startDate + "' AND  "
                + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(0);
        }
        c.close();
        return result;
    }

    /**
     * Sums type 1 values for the year from the single aggregate row.
     */
    public Double getReportOverviewTotalOutflow(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;
        String query = "SELECT sum(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '" + startDate + "' AND  "
                + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 1";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(0);
        }

        c.close();
        return result;
    }

    /**
     * Counts type 1 operations in the year and returns the count as a Double.
     */
    public Double getReportExpensesTotalOperations(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Double result = 0.0;
        String query = "SELECT count(*) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '" + startDate + "' AND  "
                + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 1";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(0);
        }

        c.close();
        return result;
    }

    /**
     * Counts type 2 operations in the year and returns the count as a Double.
     */
    public Double getReportRevenuesTotalOperations(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Double result = 0.0;
        String query = "SELECT count(*) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '" + startDate + "' AND  "
                + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(0);
        }

        c.close();
        return result;
    }

    /**
     * SQLite fills bare columns next to a lone max() from the row that holds the maximum. The
     * result is therefore the month of the single largest type 1 operation, not the month with the
     * largest total.
     */
    public Integer getReportExpensesMostExpensiveMonth(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Integer result = 0;
        // strftime gives two-digit text such as '07', which getInt reads as 7.
        String query = "SELECT strftime('%m',date), max(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '"
                + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 1";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getInt(0);
        }

        c.close();
        return result;
    }

    /**
     * Returns the largest single type 1 value of the year from column 1 of the same query.
     */
    public Double getReportExpensesMostExpensiveMonthValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Double result = 0.0;
        String query = "SELECT strftime('%m',date), max(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '"
                + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 1";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(1);
        }

        c.close();
        return result;
    }

    /**
     * Month of the single largest type 2 operation of the year, read the same way from the row
     * that max() selects.
     */
    public Integer getReportRevenuesMostProfitableMonth(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";

        Integer result = 0;
        String query = "SELECT strftime('%m',date), max(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '"
                + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getInt(0);
        }

        c.close();
        return result;
    }

    /**
     * Returns the largest single type 2 value of the year from column 1.
     */
    public Double getReportRevenuesMostProfitableMonthValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;
        String query = "SELECT strftime('%m',date), max(value) FROM " + TABLE_OPERATION + " WHERE " + KEY_DATE + " >= '"
                + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(1);
        }

        c.close();
        return result;
    }

    /**
     * Joins each operation to its category, sums type 1 values per category for the year and sorts
     * the totals, largest first. For example, totals of 120 and 300 return the name of the 300
     * category. Equal totals leave the pick to SQLite. An empty result keeps the empty string.
     */
    public String getReportExpensesMostExpensiveCategory(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        String result = "";

        String query =
                "SELECT " + TABLE_CATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_CATEGORY_ID + ", sum(value) maxVal"
                        + " FROM " + TABLE_OPERATION + ", " + TABLE_CATEGORY + " " + " WHERE operation.category_id = category.id AND " + KEY_DATE + " >= '" + startDate
                        + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 1" + " GROUP BY " + KEY_CATEGORY_ID
                        + " ORDER BY maxVal DESC";

        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getString(0);
            // Only the first, largest-total row is read before the loop stops.
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Same ranking as the category-name query, returning the top total from column 2, or 0.0 when
     * no type 1 operation falls in the year.
     */
    public Double getReportExpensesMostExpensiveCategoryValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;

        String query =
                "SELECT " + TABLE_CATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_CATEGORY_ID + ", sum(value) maxVal"
                        + " FROM " + TABLE_OPERATION + ", " + TABLE_CATEGORY + " " + " WHERE operation.category_id = category.id AND " + KEY_DATE + " >= '" + startDate
                        + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND "
                        + KEY_TYPE + " = 1" + " GROUP BY " + KEY_CATEGORY_ID + " ORDER BY maxVal DESC";

        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(2);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Ranks subcategories by their summed type 1 values for the year through the implicit join on
     * subcategory_id and returns the top name, or an empty string.
     */
    public String getReportExpensesMostExpensiveSubcategory(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        String result = "";

        String query = "SELECT " + TABLE_SUBCATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_SUBCATEGORY_ID
                + ", sum(value) maxVal" + " FROM " + TABLE_OPERATION + ", " + TABLE_SUBCATEGORY + " " + " WHERE operation.subcategory_id = subcategory.id AND " + KEY_DATE
                + " >= '" + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "'"
                + " AND " + KEY_TYPE + " = 1" + " GROUP BY " + KEY_SUBCATEGORY_ID + " ORDER BY maxVal DESC";

        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getString(0);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Returns the top subcategory's summed type 1 total from column 2, or 0.0 when there are none.
     */
    public Double getReportExpensesMostExpensiveSubcategoryValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;

        String query = "SELECT " + TABLE_SUBCATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_SUBCATEGORY_ID
                + ", sum(value) maxVal" + " FROM " + TABLE_OPERATION + ", " + TABLE_SUBCATEGORY + " " + " WHERE operation.subcategory_id = subcategory.id AND " + KEY_DATE
                + " >= '" + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "'"
                + " AND " + KEY_TYPE + " = 1" + " GROUP BY " + KEY_SUBCATEGORY_ID + " ORDER BY " + "maxVal DESC";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(2);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Ranks categories by summed type 2 values for the year and returns the top name, or an empty
     * string when none exist.
     */
    public String getReportRevenuesMostProfitableCategory(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        String result = "";

        String query =
                "SELECT " + TABLE_CATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_CATEGORY_ID + ", sum(value) maxVal"
                        + " FROM " + TABLE_OPERATION + ", " + TABLE_CATEGORY + " " + " WHERE operation.category_id = category.id AND " + KEY_DATE + " >= '" + startDate
                        + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND "
                        + KEY_TYPE + " = 2 GROUP BY category_id" + " ORDER BY " + "maxVal DESC";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getString(0);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Returns the top category's summed type 2 total, or 0.0.
     */
    public Double getReportRevenuesMostProfitableCategoryValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;

        String query =
                "SELECT " + TABLE_CATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_CATEGORY_ID + ", sum(value) maxVal"
                        + " FROM " + TABLE_OPERATION + ", " + TABLE_CATEGORY + " " + " WHERE operation.category_id = category.id AND " + KEY_DATE + " >= '" + startDate
                        + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2" + " GROUP BY " + KEY_CATEGORY_ID
                        + " ORDER BY maxVal DESC";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(2);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Ranks subcategories by summed type 2 values for the year and returns the top name, or an
     * empty string.
     */
    public String getReportRevenuesMostProfitableSubcategory(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        String result = "";

        String query = "SELECT " + TABLE_SUBCATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_SUBCATEGORY_ID
                + ", sum(value) maxVal" + " FROM " + TABLE_OPERATION + ", " + TABLE_SUBCATEGORY + " " + " WHERE operation.subcategory_id = subcategory.id AND " + KEY_DATE
                + " >= '" + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2" + " GROUP BY "
                + KEY_SUBCATEGORY_ID + " ORDER BY maxVal DESC";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getString(0);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Returns the top subcategory's summed type 2 total, or 0.0.
     */
    public Double getReportRevenuesMostProfitableSubcategoryValue(Integer year, String accountId) {
        String startDate = year + "-01-01";
        String endDate = year + "-12-31";
        Double result = 0.0;

        String query = "SELECT " + TABLE_SUBCATEGORY + "." + KEY_NAME + ", " + TABLE_OPERATION + "." + KEY_SUBCATEGORY_ID
                + ", sum(value) maxVal" + " FROM " + TABLE_OPERATION + ", " + TABLE_SUBCATEGORY + " " + " WHERE operation.subcategory_id = subcategory.id AND " + KEY_DATE
                + " >= '" + startDate + "' AND  " + KEY_DATE + " <= '" + endDate + "' AND " + KEY_TYPE + " = 2" + " GROUP BY "
                + KEY_SUBCATEGORY_ID + " ORDER BY maxVal DESC";
        Cursor c = this.database.rawQuery(query, null);
        while (c.moveToNext()) {
            result = c.getDouble(2);
            break; // Get first result
        }

        c.close();
        return result;
    }

    /**
     * Exposes the connection every method shares; it is null before open() and closed after
     * close().
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }
}
