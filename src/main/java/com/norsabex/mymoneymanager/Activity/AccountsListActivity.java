/*
 * Shows every stored account with its balance, a combined total and a side navigation drawer.
 * onCreate builds the ad banner, the material drawer and the action bar toggle once. onResume
 * rebuilds the database helper and reloads the list each time the screen comes back, so balances
 * changed in other screens appear here. Tapping a row opens that account's details by id, and the
 * add action opens the create screen without finishing this one. The back key and most drawer
 * entries replace this screen with another one and finish it.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.AccountListAdapter;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.TutorialAlert;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

public class AccountsListActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Total of all account balances plus the currency setting, refreshed by loadData on every
     * resume.
     */
    private TextView totalCash;
    private DatabaseHelper database;
    private DrawerLayout mDrawerLayout;
    /**
     * Created in setupDrawer during onCreate; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected all use it afterwards, so it must exist before any of them runs.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private String mActivityTitle;
    /**
     * Filled by loadData; the arrays handed to the adapter are built from it in the same order.
     */
    private List<Account> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_list);

        // Places the ad banner into the ll_adArea container of the layout inflated just above.
        setAdBanner();

        // loadMenu builds the material drawer; setupDrawer then wires the toggle to the layout's
        // DrawerLayout and the action bar.
        loadMenu();
        setupDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before loadData, which uses database and totalCash; both would still be null on
        // the first resume otherwise.
        initialize();  // Initializes all the variables
        loadData();  // Loads the data on the screen

        // Runs after the data is loaded, so the tutorial appears over a filled list.
        showTutorial();
    }

    private void showTutorial() {
        // The dialog appears only while the stored accounts-tutorial setting equals "0"; any other
        // value skips it.
        if (Settings.getAccountsTutorial(this).equals("0")) {
            TutorialAlert tutorial = new TutorialAlert(this);
            tutorial.showAccountsTutorial();
        }
    }

    private void setAdBanner() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ll_adArea);
        AdUtils.setAdBanner(this, adArea);
    }

    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Kept so onDrawerClosed can restore the screen title after onDrawerOpened replaced it
        // with the menu label.
        mActivityTitle = getTitle().toString();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_menu));
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Registers the toggle so its open and close callbacks run and the indicator icon follows
        // the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Makes the home button clickable, so its taps reach onOptionsItemSelected and from there
        // mDrawerToggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /** Loads the "material drawer" (left side menu) */
    private void loadMenu() {
        // Drawer positions count the dividers too: 0 home, 1 details, 2 budget, 3 schedules, 4
        // divider, 5 categories, 6 accounts, 7 settings, 8 divider, 9 rate, 10 about.
        // changeActivity and setSelection(6) key on these numbers, so adding or moving an item
        // means updating both.
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withDrawerWidthDp(220)
                .withCloseOnClick(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.menu_home).withIcon(R.drawable.ic_menu_home),
                        new SecondaryDrawerItem().withName(R.string.menu_details).withIcon(R.drawable.ic_menu_reports),
                        new SecondaryDrawerItem().withName(R.string.menu_budget).withIcon(R.drawable.ic_menu_budgets),
                        new SecondaryDrawerItem().withName(R.string.menu_schedules).withIcon(R.drawable.ic_menu_schedules).withBadge(getResources().getString(R.string.badge_soon)).withBadgeTextColor(getResources().getColor(R.color.app_secondary)).setEnabled(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_categories).withIcon(R.drawable.ic_menu_categories),
                        new SecondaryDrawerItem().withName(R.string.menu_accounts).withIcon(R.drawable.ic_menu_accounts),
                        new SecondaryDrawerItem().withName(R.string.menu_settings).withIcon(R.drawable.ic_menu_settings),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_rate).withIcon(R.drawable.ic_menu_rate),
                        new SecondaryDrawerItem().withName(R.string.menu_about).withIcon(R.drawable.ic_menu_about)

                )
                .withOnDrawerItemClickListener(
                        new Drawer.OnDrawerItemClickListener() {
                            @Override
                            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                                changeActivity(position);
                                return true;
                            }

                            private void changeActivity(int position) {
                                // Positions 4 and 8 are dividers and 6 is this screen, so they
                                // match no case and nothing happens. Every case except Rate
                                // finishes this activity after starting the new one.
                                switch (position) {
                                    case 0: {  // Home
                                        Intent intent = new Intent(AccountsListActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 1: {  // Detailed report
                                        Intent intent = new Intent(AccountsListActivity.this, MonthDetailsActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 2: {  // Budgets
                                        Intent intent = new Intent(AccountsListActivity.this, BudgetsActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 3: {  // Schedules
                                        Intent intent = new Intent(AccountsListActivity.this, SchedulesListActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 5: {  // Categories
                                        Intent intent = new Intent(AccountsListActivity.this, CategoriesListActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 7: {  // Settings
                                        Intent intent = new Intent(AccountsListActivity.this, SettingsActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                    case 9: {  // Rate
                                        // Tries the store app through the market: scheme first; if
                                        // no activity handles it, opens the web store page
                                        // instead. This case doesn't finish, so back returns here.
                                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                        }
                                        break;
                                    }
                                    case 10: {  // About
                                        Intent intent = new Intent(AccountsListActivity.this, AboutActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    }
                                }
                            }
                        }
                )
                .build();

        // Position 6 is the Accounts entry, so the current screen is highlighted.
        result.setSelection(6);  // Selects the selected field in menu
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity and closes this screen, whatever screen opened it.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /** Gets all the At top variables */
    private void initialize() {
        // A new helper is made on each resume; loadData opens it, reads from it and closes it
        // before building the views.
        database = new DatabaseHelper(this);
        totalCash = (TextView) findViewById(R.id.tv_total_cash);
    }

    /** Loads the activity data on the screen */
    private void loadData() {
        database.open();
        accounts = database.getAllAccount();  // Gets all the accounts
        String selectedCurrency = database.getSettingsValue("currency");  // Gets the selected currency
        // A second query returns the same accounts; this copy is only used for the total.
        List<Account> totalAccounts = database.getAllAccount();  // Gets all the accounts
        database.close();

        // Sums the balances, then rounds to 2 decimals with MyUtils.round. The Double is
        // concatenated as is, so balances of 12.5 and 7.5 give 20.0 and the screen shows "20.0 "
        // followed by the currency setting, not "20.00".
        Double cashAmmount = 0.0;
        for (Account account : totalAccounts) {
            cashAmmount += account.getBalance();  // Sums the total amount of all accounts
        }

        cashAmmount = MyUtils.round(cashAmmount, 2);
        totalCash.setText(cashAmmount + " " + selectedCurrency);  // Puts the total amount in the screen

        // Four parallel arrays indexed by list position; the adapter reads entry x of each for row
        // x, so all four must be filled in the same order.
        Integer[] ids = new Integer[accounts.size()];  // Initiates the Id's array
        String[] accountNames = new String[accounts.size()];  // Initiates the Names array
        String[] balances = new String[accounts.size()];  // Initiates the balances array
        TextDrawable[] icons = new TextDrawable[accounts.size()];  // Initiates the icons array

        int x = 0;  // Resets x
        for (Account account : accounts) {
            // Puts the Id on the array
            Integer accountId = account.getId();
            ids[x] = accountId;

            // Puts the Account name on the array
            String accountName = account.getName();
            accountNames[x] = accountName;

            // Puts the Balance on the array
            Double balance = account.getBalance();
            Double fixedBalance = MyUtils.round(balance, 2);
            // Each row gets the same two-decimal rounding and currency suffix as the total.
            balances[x] = fixedBalance + " " + selectedCurrency;

            // Puts the Icon on the array (all the icons are "first-initial round")
            String nameInitials = MyUtils.generateInitials(account.getName());
            int color = account.getColor();
            // Round icon with the name's initials drawn on the account's stored colour.
            TextDrawable accountIcon = TextDrawable.builder().buildRound(nameInitials, color);
            icons[x] = accountIcon;

            x++;
        }

        ListView list = (ListView) findViewById(R.id.lv_accounts_list);
        // Final so the click listener below can ask it for the id at a tapped position.
        final AccountListAdapter adapter = new AccountListAdapter(this, ids, accountNames, balances, icons);
        list.setAdapter(adapter);
        // Set again on each reload, replacing the listener from the previous resume.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Integer accountId = adapter.getAccountId(position);  // Gets the Account Id by the position in the list

                Intent newActivity = new Intent(AccountsListActivity.this, AccountDetailsActivity.class);
                // The details screen receives the id as an Integer extra under the key
                // "accountId".
                newActivity.putExtra("accountId", accountId);
                startActivity(newActivity);
            }
        });

    }


    // On screen click method
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = false;

        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            // Starts the create screen without finishing, so returning triggers onResume and a
            // reload that shows the new account.
            case R.id.action_add: {
                Intent newIntent = new Intent(this, AccountCreateEdit.class);
                startActivity(newIntent);
                toReturn = true;
                break;
            }
            default: {
                // Other items, including the home button, go to the drawer toggle first; only if
                // it doesn't handle them does the superclass get them.
                toReturn = mDrawerToggle.onOptionsItemSelected(item) || super
                        .onOptionsItemSelected(item);
            }
        }

        return toReturn;
    }
}
