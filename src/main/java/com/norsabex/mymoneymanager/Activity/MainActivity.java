/*
 * Shows the home screen of a money manager: the current month's inflow, outflow and balance for
 * the active account, a budget bar set against how far through the month today is, and up to three
 * account rows with the total of all accounts. onCreate sets the layout, the ad banner, a side
 * drawer menu and the action-bar drawer toggle once. onResume runs every time the screen returns:
 * it opens a fresh DatabaseHelper, binds views and listeners, reloads every figure, and may show
 * the home tutorial. Navigation from drawer items and tapped panels starts another activity and,
 * except for the store link, finishes this one. Leaving with Back takes two presses within two
 * seconds.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.amulyakhare.textdrawable.TextDrawable;
import com.github.clans.fab.FloatingActionButton;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.TutorialAlert;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView balance;
    private TextView inflow;
    private TextView outflow;
    private TextView currentMonth;
    private TextView currentMonthBalance;
    private TextView currentMonthBudget;
    private TextView currentMonthOperations;
    private TextView currentYear;
    private TextView currentDay;

    /**
     * Currency text read from Settings in loadData; it must be set before listAccountsView and
     * setCurrencySymbol read it.
     */
    private String currencySymbol;

    private DatabaseHelper database;
    /**
     * Set by the first Back press and cleared two seconds later, or when the screen resumes; a
     * second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce;
    private TextView inflowCurrency;
    private TextView outflowCurrency;
    private TextView balanceCurrency;
    private LinearLayout viewAccounts;
    private TextView sumAccountsCash;
    private TextView accountsTitle;
    private TextView displayTotalOperations;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private String mActivityTitle;
    private FloatingActionButton floatingAddOperation;

    /**
     * Limits the account rows built by listAccountsView and is also the count above which the
     * accounts title shows the full total.
     */
    private final Integer MAX_ACCOUNTS_DISPLAYED = 3 ;

    /* METHODS */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView must come first, because setAdBanner and startDrawer look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setAdBanner();

        loadMenu();

        startDrawer();
    }

    @Override
    protected void onResume() {
        // Runs on first start and after every return, so the figures reflect operations changed on
        // other screens.
        super.onResume();

        // initialize must run before loadData, which opens the database it creates and writes into
        // the views it finds.
        initialize();

        loadData();

        showTutorial();

    }

    /**
     * The tutorial is shown when the stored home-tutorial flag is the string "0"; any other value
     * skips it.
     */
    private void showTutorial() {

        //Show the tutorial if it has not been completed yet
        if (Settings.getHomeTutorial(this).equals("0")) {

            TutorialAlert tutorial = new TutorialAlert(this);
            tutorial.showHomeTutorial();
        }
    }

    /**
     * Puts the banner into the ll_adArea container; AdUtils does the loading.
     */
    private void setAdBanner() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ll_adArea);
        AdUtils.setAdBanner(this, adArea);
    }

    /**
     * The title is saved before the toggle is built so onDrawerClosed can put it back after the
     * drawer changed it.
     */
    private void startDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();
        setupDrawer();
    }

    private void setupDrawer() {

        // The toggle links the drawer to the action-bar home icon; opening shows the menu title,
        // closing restores the saved title, and both refresh the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(

                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_menu));
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Registering the toggle as the drawer listener is what makes the open and close callbacks
        // above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Shows the home button in the action bar; its clicks reach the toggle through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Passes configuration changes to the toggle so its indicator is redrawn for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on every resume: it clears any pending Back press, makes a new DatabaseHelper that
     * loadData opens and closes, and binds views and click listeners again.
     */
    private void initialize() {
        doubleBackToExitPressedOnce = false;
        //Connect to database
        database = new DatabaseHelper(this);

        //Find all UI elements
        LinearLayout addNew = (LinearLayout) findViewById(R.id.but_new);
        inflow = (TextView) findViewById(R.id.tv_inflow_value);
        outflow = (TextView) findViewById(R.id.tv_outflow_value);
        balance = (TextView) findViewById(R.id.tv_balance_value);

        currentMonth = (TextView) findViewById(R.id.tv_month);
        currentMonthBalance = (TextView) findViewById(R.id.tv_monthBalance);
        currentMonthBudget = (TextView) findViewById(R.id.tv_budget_month);
        currentMonthOperations = (TextView) findViewById(R.id.tv_operations_month);
        currentYear = (TextView) findViewById(R.id.tv_year);
        currentDay = (TextView) findViewById(R.id.tv_day);

        sumAccountsCash = (TextView) findViewById(R.id.tv_total_cash);
        accountsTitle = (TextView) findViewById(R.id.tv_accounts_title);

        inflowCurrency = (TextView) findViewById(R.id.tv_inflow_symbol);
        outflowCurrency = (TextView) findViewById(R.id.tv_outflow_symbol);
        balanceCurrency = (TextView) findViewById(R.id.tv_balance_symbol);

        displayTotalOperations = (TextView) findViewById(R.id.tv_total_operations);


        LinearLayout viewDetails = (LinearLayout) findViewById(R.id.ll_view_details);
        LinearLayout viewOperations = (LinearLayout) findViewById(R.id.ll_view_operations);
        LinearLayout viewBudgets = (LinearLayout) findViewById(R.id.ll_view_budget);
        viewAccounts = (LinearLayout) findViewById(R.id.ll_view_accounts);

        //Set OnClickListener, this = method"onClick"
        addNew.setOnClickListener(this);

        // All clickable panels share this activity as listener; onClick tells them apart by view
        // id.
        viewDetails.setOnClickListener(this);
        viewOperations.setOnClickListener(this);
        viewBudgets.setOnClickListener(this);
        viewAccounts.setOnClickListener(this);

        //Floating Action Button
        floatingAddOperation = (FloatingActionButton) findViewById(R.id.fab_operation);
        floatingAddOperation.setOnClickListener(this);

    }

    /**
     * Builds the side menu. The click handler goes by list position, and dividers count as
     * positions: 0 home, 1 details, 2 budgets, 3 schedules, 4 divider, 5 categories, 6 accounts, 7
     * settings, 8 divider, 9 rate, 10 about. Adding, removing or reordering an item shifts every
     * case in changeActivity.
     */
    private void loadMenu() {
        //Add Drawer Menu
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withDrawerWidthDp(220)
                .withCloseOnClick(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.menu_home)
                                .withIcon(R.drawable.ic_menu_home),
                        new SecondaryDrawerItem().withName(R.string.menu_details)
                                .withIcon(R.drawable.ic_menu_reports),
                        new SecondaryDrawerItem().withName(R.string.menu_budget)
                                .withIcon(R.drawable.ic_menu_budgets),
                        new SecondaryDrawerItem().withName(R.string.menu_schedules)
                                .withIcon(R.drawable.ic_menu_schedules)
                                .withBadge(getResources().getString( R.string.badge_soon))
                                .withBadgeTextColor(getResources().getColor(R.color.app_secondary))
                                .setEnabled(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_categories)
                                .withIcon(R.drawable.ic_menu_categories),
                        new SecondaryDrawerItem().withName(R.string.menu_accounts)
                                .withIcon(R.drawable.ic_menu_accounts),
                        new SecondaryDrawerItem().withName(R.string.menu_settings)
                                .withIcon(R.drawable.ic_menu_settings),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_rate)
                                .withIcon(R.drawable.ic_menu_rate),
                        new SecondaryDrawerItem().withName(R.string.menu_about)
                                .withIcon(R.drawable.ic_menu_about)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Every click goes to changeActivity; positions without a case (home and the
                    // dividers) do nothing.
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        changeActivity(position);
                        return true;
                    }

                    // Each screen case starts the target activity and then finishes this one, so
                    // the home screen is removed from the back stack.
                    private void changeActivity(int position) {
                        switch (position) {

                            case 1:
                                Intent intent1 = new Intent(MainActivity.this, MonthDetailsActivity.class);
                                MainActivity.this.startActivity(intent1);
                                MainActivity.this.finish();
                                break;

                            case 2:
                                Intent intent2 = new Intent(MainActivity.this, BudgetsActivity.class);
                                MainActivity.this.startActivity(intent2);
                                MainActivity.this.finish();
                                break;

                            // The schedules item is built with setEnabled(false) and a badge, but
                            // it still has a case here.
                            case 3:
                                Intent intent3 = new Intent(MainActivity.this, SchedulesListActivity.class);
                                MainActivity.this.startActivity(intent3);
                                MainActivity.this.finish();
                                break;

                            case 5:
                                Intent intent4 = new Intent(MainActivity.this, CategoriesListActivity.class);
                                MainActivity.this.startActivity(intent4);
                                MainActivity.this.finish();
                                break;

                            case 6:
                                Intent intent5 = new Intent(MainActivity.this, AccountsListActivity.class);
                                MainActivity.this.startActivity(intent5);
                                MainActivity.this.finish();
                                break;

                            case 7:
                                Intent intent6 = new Intent(MainActivity.this, SettingsActivity.class);
                                MainActivity.this.startActivity(intent6);
                                MainActivity.this.finish();
                                break;

                            // Rating first tries the market: scheme. If no app can open it,
                            // startActivity throws ActivityNotFoundException and the web store
                            // page for the same package opens instead. This case does not finish
                            // the home screen.
                            case 9:
                                //Open the app store in the market
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                                break;

                            case 10:
                                Intent intent8 = new Intent(MainActivity.this, AboutActivity.class);
                                MainActivity.this.startActivity(intent8);
                                MainActivity.this.finish();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .build();

        //This will select "Home" at the start
        result.setSelection(0);
    }



    /**
     * Reads every database value between open and close, then writes text and progress bars.
     * parseInt throws NumberFormatException if the stored active-account setting is not an
     * integer. The month runs from the start to the end of today's month in the device's default
     * time zone.
     */
    private void loadData() {

        database.open();

        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        currencySymbol = Settings.getCurrency(this);

        //Load all operations from the database for a specific month
        DateTime today = DateTime.today(TimeZone.getDefault());
        DateTime monthStart = today.getStartOfMonth();
        DateTime monthEnd = today.getEndOfMonth();

        //Display accounts
        listAccountsView();

        //Database operations
        List<Operation> accountOperations = database.getAllOperations(activeAccount, monthStart, monthEnd);
        // The operation count shown uses the full list, but the totals use the list with system
        // operations removed, so the count can be higher than the operations behind the sums.
        List<Operation> filteredOperations = MyUtils.removeSystemOperations( accountOperations );
        Integer totalOperations = accountOperations.size();

        //Display the number of operations found
        displayTotalOperations.setText(totalOperations.toString());

        //Display the currency symbol
        setCurrencySymbol();

        //Round the values to 2 decimals
        Double totalInflow = Operation.calculateTotalInflow(filteredOperations);
        Double totalInflowRound = MyUtils.round(totalInflow, 2);

        Double totalOutflow = Operation.calculateTotalOutflow(filteredOperations);
        Double totalOutflowRound = MyUtils.round(totalOutflow, 2);

        // Balance is taken from the unrounded totals and rounded afterwards. For example, inflow
        // 1200.456 and outflow 800.204 show as 1200.46 and 800.2, and the balance of 400.252 shows
        // as 400.25.
        Double totalBalance = totalInflow - totalOutflow;
        Double totalBalanceRound = MyUtils.round(totalBalance, 2);

        //Review Budget: For the day and month
        Double budgetTotal = database.getTotalBudget();
        // Both budget values must be read here, because the database is closed on the next line.
        Double budgetUsed = database.getMonthUsedBudget(monthStart, monthEnd);

        database.close();

        // The month name appears with a trailing comma in the date header and without one in the
        // balance, budget and operations section labels.
        currentDay.setText(today.getDay().toString());
        currentMonth.setText(MyUtils.getMonthString(today.getMonth(), this) + ",");
        currentMonthBalance.setText(MyUtils.getMonthString(today.getMonth(), this));
        currentMonthBudget.setText(MyUtils.getMonthString(today.getMonth(), this));
        currentMonthOperations.setText(MyUtils.getMonthString(today.getMonth(), this));
        currentYear.setText(today.getYear().toString());
        inflow.setText(totalInflowRound.toString());
        outflow.setText(totalOutflowRound.toString());
        balance.setText(totalBalanceRound.toString());

        setBalanceProgressBars(totalInflowRound, totalOutflowRound);
        setBudgetProgressBar(budgetTotal, budgetUsed);

    }

    /**
     * Rebuilds the account rows from the database, so the database must already be open.
     * removeAllViews is needed because this runs on every resume; without it the rows would pile
     * up.
     */
    private void listAccountsView() {

        //Clean the previous index
        viewAccounts.removeAllViews();

        List<Account> accountList = database.getAllAccount();

        int listedAccounts = 0;

        for ( final Account account: accountList ) {

            //Create a main line
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10F);
            LinearLayout accountLine = new LinearLayout(this);
            accountLine.setOrientation(LinearLayout.HORIZONTAL);
            accountLine.setLayoutParams(lineParams);

            //Create Name linearLayout container
            LinearLayout accountNameArea = new LinearLayout(this);
            LinearLayout.LayoutParams nameAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6F);

            accountNameArea.setOrientation(LinearLayout.HORIZONTAL);
            accountNameArea.setLayoutParams(nameAreaParams);
            accountNameArea.setVerticalGravity( Gravity.CENTER );
            accountNameArea.setHorizontalGravity( Gravity.START );

            //TextView Account name
            TextView accountName = new TextView(this);
            accountName.setText(account.getName());
            accountName.setTextAppearance(this, R.style.SimpleText);

            //New draweable item
            String nameInitials = MyUtils.generateInitials( account.getName() );
            int color = account.getColor();

            // Create a TextDrawable using the builder
            TextDrawable profileIcon = TextDrawable.builder().buildRound(nameInitials, color);

            //Container for the icon
            LinearLayout iconArea = new LinearLayout(this);
            LinearLayout.LayoutParams iconAreaParams = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
            // Margins and the 45 minimum size are raw pixel values, not converted from dp.
            iconAreaParams.setMargins(0, 5, 0, 5);

            ImageView accountIcon = new ImageView(this);
            accountIcon.setImageDrawable(profileIcon);
            accountIcon.setMinimumHeight(45);
            accountIcon.setMinimumWidth(45);

            iconArea.setVerticalGravity( Gravity.CENTER );
            iconArea.setHorizontalGravity( Gravity.CENTER );
            iconArea.setOrientation(LinearLayout.HORIZONTAL);
            iconArea.setLayoutParams(iconAreaParams);
            iconArea.addView(accountIcon);

            //Container for the Account Money
            LinearLayout.LayoutParams cashParams = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 3F);
            LinearLayout accountCashArea = new LinearLayout(this);
            accountCashArea.setOrientation(LinearLayout.HORIZONTAL);
            accountCashArea.setLayoutParams(cashParams);
            accountCashArea.setVerticalGravity( Gravity.CENTER );
            accountCashArea.setHorizontalGravity( Gravity.END );

            //TextView Account cash
            TextView accountCash = new TextView(this);
            // The row balance is rounded to two places, and its currency text comes from the
            // database settings table, not the currencySymbol field.
            String roundedCashDisplay = MyUtils.round(account.getBalance(),2) + " " + database.getSettingsValue("currency");
            accountCash.setText(roundedCashDisplay);
            accountCash.setTextAppearance(this, R.style.SimpleText);

            accountNameArea.addView(accountName);
            accountCashArea.addView(accountCash);

            accountLine.addView(iconArea);
            accountLine.addView(accountNameArea);
            accountLine.addView(accountCashArea);

            viewAccounts.addView(accountLine);

            // The loop stops once three rows are added, and the list keeps its database order;
            // later accounts get no row.
            listedAccounts++;
            if (listedAccounts == MAX_ACCOUNTS_DISPLAYED) {
                break;
            }

        }

        //Check if there are more accounts.
        Integer totalAccountsRegistered = accountList.size();
        if ( totalAccountsRegistered > MAX_ACCOUNTS_DISPLAYED ) {

            String accountTitle = getResources().getString(R.string.menu_accounts);
            String newTitle = accountTitle + " (" + totalAccountsRegistered + ")";
            accountsTitle.setText(newTitle);

        }

        //Set the sum of all accounts
        Double totalMoney = MyUtils.round(database.getTotalMoney(),2);
        sumAccountsCash.setText(totalMoney + " " + currencySymbol);

    }

    /**
     * Fills two bars: budget used this month against the total budget, and today's day against the
     * month length. The budget bar's colour compares the two percentages.
     */
    private void setBudgetProgressBar(Double budgetTotal, Double budgetUsed){

        //Budget Progress Bar
        TextRoundCornerProgressBar progressBudget = (TextRoundCornerProgressBar) findViewById(R.id.progress_budget);
        progressBudget.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressBudget.setRadius(10);
        progressBudget.setTextProgressSize(40);

        // The bars take whole numbers, so fractions are cut off: a total of 500.9 and a use of
        // 135.7 become 500 and 135.
        Integer budgetTotalInt = budgetTotal.intValue();
        Integer budgetUsedInt = budgetUsed.intValue();

        //Calculate percentage
        Double percentageUsed = MyUtils.round((budgetUsed / budgetTotal * 100), 1);

        if(budgetTotal == 0) {
            percentageUsed = 0d;
        } else {
            percentageUsed = MyUtils.round(percentageUsed, 1);
        }

        String percentageUsedString;
        // Zero is shown as "0 %" rather than "0.0 %"; other values keep one decimal, for example
        // "27.0 %".
        if (percentageUsed == 0) {
             percentageUsedString = percentageUsed.intValue() + " %";
        } else {
             percentageUsedString = percentageUsed + " %";
        }

        progressBudget.setMax(budgetTotalInt);
        progressBudget.setProgress(budgetUsedInt);
        progressBudget.setProgressText(percentageUsedString);

        //Days progress
        TextRoundCornerProgressBar progressDays = (TextRoundCornerProgressBar) findViewById(R.id.progress_days);
        progressDays.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressDays.setRadius(10);
        progressDays.setTextProgressSize(MyUtils.dpToPx(12));

        //Calculate the day percentage
        DateTime today = DateTime.today(TimeZone.getDefault());
        Integer daysInMonth = today.getNumDaysInMonth();
        Integer todayDay = today.getDay();
        // The day's percentage of the month: day 15 of 30 gives 50.0, and day 1 of 31 gives 3.2.
        Double dayPercentage = MyUtils.round(( 1.0 * todayDay ) / (daysInMonth * 1.00) * 100.0 , 1);


        progressDays.setMax(daysInMonth);
        progressDays.setProgress(todayDay);
        progressDays.setProgressText(getResources().getString(R.string.day) + " " + todayDay );
        progressDays.setProgressColor(getResources().getColor(R.color.app_primary));

        //Draw colours for the budget bar
        Double tolerancePercentage = 10.0;
        if (percentageUsed > dayPercentage) { //Red
            progressBudget.setProgressColor(getResources().getColor(R.color.app_red));
        } else if (percentageUsed >= (dayPercentage - tolerancePercentage)) { //Orange
            progressBudget.setProgressColor(getResources().getColor(R.color.app_orange));
        } else { //Green
            progressBudget.setProgressColor(getResources().getColor(R.color.app_green));
        }
    }

    /**
     * Both bars share one maximum, the larger of the two whole values, so the larger flow fills
     * its bar and the other shows its share. Inflow 1200.46 and outflow 800.2 give a maximum of
     * 1200, leaving the outflow bar about two-thirds full. When they are equal, including both
     * zero, the outflow value is used.
     */
    private void setBalanceProgressBars(Double totalInflowRound, Double totalOutflowRound) {

        //Inflow Progress Bar
        TextRoundCornerProgressBar progressInflow = (TextRoundCornerProgressBar) findViewById(R.id.progress_inflow);
        progressInflow.setProgressColor(getResources().getColor(R.color.app_green));
        progressInflow.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressInflow.setRadius(10);

        //Outflow Progress Bar
        RoundCornerProgressBar progressOutflow = (RoundCornerProgressBar) findViewById(R.id.progress_outflow);
        progressOutflow.setProgressColor(getResources().getColor(R.color.app_red));
        progressOutflow.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressOutflow.setRadius(10);

        //Calculate Progress for both bars
        Integer inflowInt = totalInflowRound.intValue();
        Integer outflowInt = totalOutflowRound.intValue();
        Integer max = 0;

        if (inflowInt > outflowInt) {
            max = inflowInt;
        } else {
            max = outflowInt;
        }

        progressInflow.setMax(max);
        progressInflow.setProgress(inflowInt);

        progressOutflow.setMax(max);
        progressOutflow.setProgress(outflowInt);

    }

    /**
     * Uses the symbol loaded in loadData, so it must be called after that assignment.
     */
    private void setCurrencySymbol() {

        inflowCurrency.setText(currencySymbol);
        outflowCurrency.setText(currencySymbol);
        balanceCurrency.setText(currencySymbol);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The toggle gets the click first and consumes home-icon clicks that open or close the drawer;
     * all other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
              return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The first press only arms the flag and shows a toast; a second press within 2000 ms calls
     * the default Back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {

            doubleBackToExitPressedOnce = true;
            String backMessage = getResources().getString(R.string.message_double_back);
            Toast.makeText(this, backMessage, Toast.LENGTH_SHORT).show();

            //Reset the flag after two seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Chooses the destination by view id. The new-operation panel and the floating button both
     * open OperationsCreateEdit. Every case finishes the home screen after starting the target,
     * and ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_view_budget:
                Intent intent = new Intent(this, BudgetsActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.ll_view_accounts:
                Intent intent5 = new Intent(this, AccountsListActivity.class);
                startActivity(intent5);
                finish();
                break;

            case R.id.ll_view_details:
                Intent intent2 = new Intent(this, MonthDetailsActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.ll_view_operations:
                Intent intent3 = new Intent(this, OperationsListActivity.class);
                startActivity(intent3);
                finish();
                break;

            case R.id.but_new:
                Intent intent4 = new Intent(this, OperationsCreateEdit.class);
                startActivity(intent4);
                finish();
                break;

            case R.id.fab_operation:
                Intent intent6 = new Intent(this, OperationsCreateEdit.class);
                startActivity(intent6);
                finish();
                break;
        }
    }
}
