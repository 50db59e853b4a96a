/*
 * Shows the current month's budgets: a summary bar comparing money used with the total budget, a
 * bar for how far the month has run, and below them one card per subcategory budget, grouped under
 * category headers. onCreate sets up the ad banner and the navigation drawer once. Each onResume
 * rebuilds the view references, then loadData opens the database, queries this month's figures,
 * redraws everything and closes it again, so returning from an edit or create screen shows fresh
 * numbers. Tapping a card opens a dialog that either opens the subcategory editor or clears that
 * subcategory's budget to zero and reloads the list.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.BudgetRow;
import com.norsabex.mymoneymanager.model.objects.Subcategory;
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

public class BudgetsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of decimal places used when rounding percentages, the global left/over amount and the
     * per-card bar text; the per-card left/over amount and the global bar text use 2 places
     * instead.
     */
    private final Integer DECIMAL_CASES = 1;

    //Resources
    private DatabaseHelper database;
    /**
     * Views below are looked up again in initialize on every resume, so they are null until the
     * first onResume; globalCash holds the amount left or over and globalStatus the matching
     * "left"/"over" word.
     */
    private TextView globalCash;
    private TextView globalStatus;
    private TextView monthYear;
    /**
     * Container that drawBudgetsList empties and refills with category headers and subcategory
     * cards on every load.
     */
    private LinearLayout contentArea;

    //Drawer menu variables
    private String mActivityTitle;
    /**
     * Layout and toggle are kept so onPostCreate, onConfigurationChanged and onOptionsItemSelected
     * can forward events to the same toggle created in setupDrawer.
     */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budgets);
        // Runs once per creation; the data-dependent views are filled later in onResume, so
        // nothing here needs the database.
        setAdBanner();
        loadMenu();
        setupDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initialize must run before loadData because loadData uses the database helper and views
        // it assigns; reloading here also refreshes the list after returning from the create, edit
        // or tutorial screens.
        initialize();
        loadData();
        showTutorial();
    }

    private void showTutorial() {
        // The tutorial is shown only while the stored setting reads "0"; any other value skips it.
        if (Settings.getBudgetsTutorial(this).equals("0")) {
            TutorialAlert tutorial = new TutorialAlert(this);
            tutorial.showBudgetsTutorial();
        }
    }

    /**
     * Displays the ad banner in the ad area
     */
    private void setAdBanner() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ll_adArea);
        AdUtils.setAdBanner(this, adArea);
    }

    /**
     * Sets up the drawer toggle and the action bar title changes when the drawer opens or closes
     */
    private void setupDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();


        // Subclassed so the action bar title switches to the menu title while the drawer is open
        // and back to the activity title saved just above when it closes.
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


        // The toggle is registered as the drawer listener so its open/close callbacks above fire
        // and the indicator animates with the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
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
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Loads drawer menu
     */
    private void loadMenu() {
        // Drawer positions count every item including dividers: 0 home, 1 details, 2 budgets, 3
        // schedules (disabled), 4 divider, 5 categories, 6 accounts, 7 settings, 8 divider, 9
        // rate, 10 about; changeActivity switches on these indices, so inserting or reordering
        // items shifts every case.
        final Drawer result = new DrawerBuilder()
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
                        new SecondaryDrawerItem().withName(R.string.menu_about).withIcon(R.drawable.ic_menu_about
                        )
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        // Returning true marks the click as consumed by this listener.
                        changeActivity(position);
                        return true;
                    }

                    private void changeActivity(int position) {
                        // Position 2 is this screen and positions 4 and 8 are dividers, so those
                        // have no case and a click on them does nothing; every navigating case
                        // finishes this activity so it is not left on the back stack.
                        switch (position) {

                            case 0:
                                Intent intent = new Intent(BudgetsActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 1:
                                intent = new Intent(BudgetsActivity.this, MonthDetailsActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 3:
                                intent = new Intent(BudgetsActivity.this, SchedulesListActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 5:
                                intent = new Intent(BudgetsActivity.this, CategoriesListActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 6:
                                intent = new Intent(BudgetsActivity.this, AccountsListActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 7:
                                intent = new Intent(BudgetsActivity.this, SettingsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            // Opens the store listing for this app's package; if no app can handle
                            // the market URI, the same listing is opened as a web page. This case
                            // does not finish the activity, so the user returns here.
                            case 9:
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
                                intent = new Intent(BudgetsActivity.this, AboutActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                        }
                    }
                })
                .build();



        // Highlights index 2, the budgets entry, as the current screen.
        result.setSelection(2);

    }

    @Override
    public void onBackPressed() {
        // Back always leads to the main screen and finishes this one, regardless of which screen
        // opened it.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }


    private void initialize() {
        // A new helper is created on each resume; it is only opened for the duration of loadData
        // or a dialog action.
        database = new DatabaseHelper(this);

        //Resources
        globalCash = (TextView) findViewById(R.id.tv_global_budget);
        globalStatus = (TextView) findViewById(R.id.tv_global_status);
        monthYear = (TextView) findViewById(R.id.tv_month_year);
        contentArea = (LinearLayout) findViewById(R.id.ll_budgetContent);
    }

    private void loadData() {
        // The database stays open until the end of this method because setGlobalBudget and
        // drawBudgetsList both query it while drawing.
        database.open();

        //Get what day of the month we are
        DateTime today = DateTime.today(TimeZone.getDefault());
        // The month range is taken from today in the device's default time zone, and the same
        // start and end bound both the per-subcategory rows and the used total.
        DateTime monthStart = today.getStartOfMonth();
        DateTime monthEnd = today.getEndOfMonth();


        //Get budget list
        List<BudgetRow> budgetRows;
        budgetRows = database.getBudgets(monthStart, monthEnd);
        // Total budget is fetched without a date range, while the used amount is limited to the
        // current month.
        Double budgetTotal = database.getTotalBudget();
        Double budgetUsed = database.getMonthUsedBudget(monthStart, monthEnd);

        //Set month and year
        String currentMonth = MyUtils.getMonthString(today.getMonth(), this);
        String currentYear = today.getYear().toString();
        String dateString = currentMonth + ", " + currentYear;
        monthYear.setText(dateString);

        //Global budget and inflow cash and status
        setGlobalBudget(budgetTotal, budgetUsed);

        //Draw list of budgets
        drawBudgetsList(budgetRows);
        // Closed only after drawing finishes, since the drawing helpers read the currency setting
        // and subcategory data.
        database.close();

    }

    /**
     * Sets the top area with the global budget progress, the amount left or over, and the month days progress
     * @param budgetTotal total budget of all subcategories
     * @param budgetUsed amount of the budget used this month
     */
    private void setGlobalBudget(Double budgetTotal, Double budgetUsed) {
        //PROGRESS BAR BUDGET
        // Global budget progress bar
        TextRoundCornerProgressBar progressBudget = (TextRoundCornerProgressBar) findViewById(R.id.progress_budget);
        // Styling is applied each time data loads, because this bar is the one from the layout and
        // is reused on every resume.
        progressBudget.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressBudget.setRadius(MyUtils.dpToPx(5));
        progressBudget.setTextProgressSize(MyUtils.dpToPx(16));

        // Bar max and progress take whole numbers, so amounts are truncated: a total of 99.9 and
        // used of 45.6 become max 99 and progress 45.
        Integer budgetTotalInt = budgetTotal.intValue();
        Integer budgetUsedInt = budgetUsed.intValue();
        // With a zero total this Double division yields NaN or Infinity rather than throwing; the
        // check below then replaces the result with 0.0.
        Double percentageUsed = (budgetUsed / budgetTotal) * 100;
        percentageUsed = MyUtils.round(percentageUsed, DECIMAL_CASES);

        if (budgetTotal == 0) {
            percentageUsed = 0.0;
        } else {
            percentageUsed = MyUtils.round(percentageUsed, DECIMAL_CASES);
        }
        progressBudget.setMax(budgetTotalInt);
        progressBudget.setProgress(budgetUsedInt);


        // The currency label is read from the settings table and appended after each amount.
        String currency = database.getSettingsValue("currency");
        Double fixedUsed = MyUtils.round(budgetUsed, 2);
        Double fixedTotal = MyUtils.round(budgetTotal, 2);
        // Bar text shows used and total rounded to 2 places, e.g. used 45.678 and total 100 give
        // "45.68 <currency> of 100.0 <currency>".
        String globalBudgetText = fixedUsed + " " + currency + " " + getResources().getString(R.string.of) + " " + fixedTotal + " " + currency;
        progressBudget.setProgressText(globalBudgetText);


        //Global budget cash and status
        Double budgetCash = 0.0;
        // Equality counts as over: used 100 against a total of 100 shows 0.0 in the negative style
        // with the "over" label; otherwise the remaining amount is shown in the positive style.
        if (budgetUsed >= budgetTotal) {
            globalCash.setTextAppearance(this, R.style.BudgetValueNegative);
            budgetCash = MyUtils.round(budgetUsed - budgetTotal, DECIMAL_CASES);
            globalStatus.setText(getResources().getString(R.string.over));
        } else {
            globalCash.setTextAppearance(this, R.style.BudgetValuePositive);
            budgetCash = MyUtils.round(budgetTotal - budgetUsed, DECIMAL_CASES);
            globalStatus.setText(getResources().getString(R.string.left));
        }
        globalCash.setText(budgetCash + " " + currency);

        // The status style is applied after the text so the label always uses the status
        // appearance, independent of the branch above.
        globalStatus.setTextAppearance(this, R.style.BudgetValueStatus);


        //PROGRESS BAR DAYS
        // Month days progress bar
        TextRoundCornerProgressBar progressDays = (TextRoundCornerProgressBar) findViewById(R.id.progress_days);
        progressDays.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressDays.setRadius(10);
        progressDays.setTextProgressSize(MyUtils.dpToPx(12));
        // Today is read again here rather than passed in; it gives the same day as loadData unless
        // the date changes between the two calls.
        DateTime today = DateTime.today(TimeZone.getDefault());
        Integer daysInMonth = today.getNumDaysInMonth();
        Integer todayDay = today.getDay();
        // Share of the month elapsed, counting today as elapsed: day 15 of a 30-day month gives
        // 50.0, day 31 of 31 gives 100.0.
        Double dayPercentage = MyUtils.round((todayDay * 1.0 / daysInMonth * 1.0) * 100, DECIMAL_CASES);
        progressDays.setMax(daysInMonth);
        progressDays.setProgress(todayDay);
        progressDays.setProgressText(getResources().getString(R.string.day) + " " + todayDay);
        progressDays.setProgressColor(getResources().getColor(R.color.app_primary));

        //Change active fill color depending on percentage comparison with passed dates and budget
        Double tolerancePercentage = 10.0;
        // Spending is compared with the elapsed share of the month: on day 15 of 30 (50.0%), 60%
        // used is red, 45% is orange because it is within 10 points below, and 30% is green.
        if (percentageUsed > dayPercentage) {
            progressBudget.setProgressColor(getResources().getColor(R.color.app_red));
        } else if (percentageUsed >= dayPercentage - tolerancePercentage) {
            progressBudget.setProgressColor(getResources().getColor(R.color.app_orange));
        } else {
            progressBudget.setProgressColor(getResources().getColor(R.color.app_green));
        }
    }

    /**
     * Show budgets list
     * @param budgetRows budgets to show, grouped by category
     */
    private void drawBudgetsList(List<BudgetRow> budgetRows) {
        // Clears the previous load's cards so repeated resumes or a delete do not duplicate
        // entries.
        contentArea.removeAllViews();
        String lastCategory = "";
        for (final BudgetRow budgetRow : budgetRows) {
            // A header is drawn whenever a row's category differs from the previous row's, so the
            // layout depends on the query returning rows grouped by category; a category split
            // into two separate runs would get two headers.
            if (!lastCategory.equals(budgetRow.getCategoryName())) {
                lastCategory = budgetRow.getCategoryName();
                drawCategoryArea(budgetRow);
            }
            drawSubcategoryArea(budgetRow);
        }
    }

    /**
     * Shows subcategory budgets and progress with info of the spent percentage
     * @param budgetRow budget of the subcategory
     */
    private void drawSubcategoryArea(final BudgetRow budgetRow) {
        // Each card is a horizontal row whose only child, the data area, takes the full weight of
        // 10; inside it a top line holds icon and name on the left half and amount and status on
        // the right half, with the progress bar underneath.
        LinearLayout subcageoryArea = new LinearLayout(this);
        LinearLayout.LayoutParams subcategoryAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subcageoryArea.setLayoutParams(subcategoryAreaParams);
        // Margin is set on the params object after it was attached; it still applies because the
        // view keeps the same params instance.
        subcategoryAreaParams.topMargin = MyUtils.dpToPx(5);
        Integer padding = MyUtils.dpToPx(10);
        subcageoryArea.setPadding(padding, padding, padding, padding);
        subcageoryArea.setWeightSum(10);
        subcageoryArea.setOrientation(LinearLayout.HORIZONTAL);
        subcageoryArea.setBackground(getResources().getDrawable(R.drawable.bg_card_no_shadow));


        //Data area
        LinearLayout dataArea = new LinearLayout(this);
        LinearLayout.LayoutParams dataAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10);
        dataArea.setLayoutParams(dataAreaParams);
        dataArea.setOrientation(LinearLayout.VERTICAL);
        dataArea.setVerticalGravity(Gravity.CENTER);

        //Edit area area
        LinearLayout editArea = new LinearLayout(this);
        // This edit area is configured but never added to the card, so it does not appear on
        // screen.
        LinearLayout.LayoutParams editAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editAreaParams.setMargins(MyUtils.dpToPx(10), 0, 0, 0);
        editArea.setLayoutParams(editAreaParams);
        editArea.setOrientation(LinearLayout.VERTICAL);
        editArea.setGravity(Gravity.END);
        editArea.setVerticalGravity(Gravity.CENTER);


        //Top labels area
        LinearLayout valuesArea = new LinearLayout(this);
        LinearLayout.LayoutParams valuesAreaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valuesArea.setLayoutParams(valuesAreaParams);
        valuesArea.setWeightSum(10);
        valuesArea.setOrientation(LinearLayout.HORIZONTAL);


        //Left top labels
        LinearLayout leftArea = new LinearLayout(this);
        LinearLayout.LayoutParams leftAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
        leftArea.setLayoutParams(leftAreaParams);
        leftArea.setOrientation(LinearLayout.HORIZONTAL);
        leftArea.setGravity(Gravity.START);
        leftArea.setVerticalGravity(Gravity.CENTER);

        //Right top labels
        LinearLayout rightArea = new LinearLayout(this);
        LinearLayout.LayoutParams rightAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
        rightArea.setLayoutParams(rightAreaParams);
        rightArea.setOrientation(LinearLayout.HORIZONTAL);
        rightArea.setGravity(Gravity.END);
        rightArea.setVerticalGravity(Gravity.CENTER);



        //Add resources to their areas
        TextRoundCornerProgressBar budgetProgressBar = constructBudgetProgressbar(budgetRow);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyUtils.dpToPx(20));
        budgetProgressBar.setLayoutParams(barParams);
        barParams.setMargins(0, MyUtils.dpToPx(3), 0, 0); // left, top, right, bottom

        TextView subcategory = new TextView(this);
        subcategory.setTextAppearance(this, R.style.FeatureSubtitleArea);
        subcategory.setText(budgetRow.getSubCategoryName());
        // The icon is found by looking up the subcategory id from the displayed name, then loading
        // that subcategory; this needs the database to still be open from loadData.
        Integer subcategoryId = database.getSubcategoryIdByName(subcategory.getText().toString());
        Subcategory currentSubcategory = database.getSubcategoryById(subcategoryId);
        Integer subcategoryIcon = currentSubcategory.getSubcategoryIcon(this, subcategoryId);
        ImageView icon = new ImageView(this);
        icon.setImageResource(subcategoryIcon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(MyUtils.dpToPx(20), MyUtils.dpToPx(20));
        iconParams.setMargins(0, 0, MyUtils.dpToPx(5), 0); // left, top, right, bottom
        icon.setLayoutParams(iconParams);


        //Budget amount
        String currency = database.getSettingsValue("currency");
        Double used = budgetRow.getBudgetUsed();
        Double budget = budgetRow.getBudgetLimit();
        Double budgetCash = 0.0;
        TextView subcategoryBudget = new TextView(this);
        // Per-card amount is rounded to 2 places: used 120.5 against a limit of 100 shows 20.5 in
        // the negative style; used 30 against 100 shows 70.0 in the positive style.
        if (used >= budget) {
            subcategoryBudget.setTextAppearance(this, R.style.BudgetValueNegative);
            budgetCash = MyUtils.round(used - budget, 2);
        } else {
            subcategoryBudget.setTextAppearance(this, R.style.BudgetValuePositive);
            budgetCash = MyUtils.round(budget - used, 2);
        }
        subcategoryBudget.setText(budgetCash + " " + currency);
        LinearLayout.LayoutParams budgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subcategoryBudget.setLayoutParams(budgetParams);

        //Budget status
        TextView budgetStatusLabel = new TextView(this);
        budgetStatusLabel.setTextAppearance(this, R.style.BudgetValueStatus);
        // The label uses a strict comparison, unlike the amount above, so when used equals the
        // limit the card shows 0.0 in the negative style with the "left" label.
        if (used > budget) {
            budgetStatusLabel.setText(getResources().getString(R.string.over));
        } else {
            budgetStatusLabel.setText(getResources().getString(R.string.left));
        }
        statusParams.setMargins(MyUtils.dpToPx(5), 0, 0, 0);
        budgetStatusLabel.setLayoutParams(statusParams);


        //Add views to left area
        leftArea.addView(icon);
        leftArea.addView(subcategory);
        //Add views to right area
        rightArea.addView(subcategoryBudget);
        rightArea.addView(budgetStatusLabel);

        valuesArea.addView(leftArea);
        valuesArea.addView(rightArea);


        //Add views to intermediary area
        dataArea.addView(valuesArea);
        dataArea.addView(budgetProgressBar);

        //Add intermediary areas to main card
        subcageoryArea.addView(dataArea);

        // The click listener is on the whole card, so tapping anywhere on it opens the edit/delete
        // dialog for that row.
        subcageoryArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subcategoryBudgetClick(budgetRow);
            }
        });

        //Add card to view
        contentArea.addView(subcageoryArea);

    }



    /**
     * Builds a dialog with two buttons; each button reopens the database itself because loadData
     * closed it after drawing.
     */
    private void subcategoryBudgetClick(final BudgetRow budgetRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created before the buttons so their listeners can capture it and dismiss
        // it after acting.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(budgetRow.getSubCategoryName() + " " + getResources().getString(R.string.budget));

        //Create layout for dialog
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Integer padding = MyUtils.dpToPx(10);
        dialogLayout.setPadding(padding, padding, padding, padding);

        //Edit budget button
        Button editButton = new Button(this);
        editButton.setText(getResources().getString(R.string.edit_budget));
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The editor receives the subcategory id, looked up by name, plus a marker of
                // which screen opened it; this activity is not finished, so onResume reloads the
                // list when the editor returns.
                Intent mainIntent = new Intent(BudgetsActivity.this, SubcategoryCreateEditActivity.class);
                database.open();
                Integer subcategoryId = database.getSubcategoryIdByName(budgetRow.getSubCategoryName());
                database.close();
                mainIntent.putExtra("subcategoryId", subcategoryId);
                mainIntent.putExtra("fromActivity", "BudgetsActivity");
                startActivity(mainIntent);
                alertDialog.dismiss();
            }
        });

        //Delete button
        Button deleteButton = new Button(this);
        deleteButton.setText(getResources().getString(R.string.delete_budget));
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deleting a budget keeps the subcategory and only sets its budget to 0.0, then
                // saves it.
                database.open();
                Integer subcategoryId = database.getSubcategoryIdByName(budgetRow.getSubCategoryName());
                Subcategory subcategory = database.getSubcategoryById(subcategoryId);
                subcategory.setBudget(0.0);
                database.updateSubcategory(subcategory);
                // The database is closed before loadData because loadData opens it again and
                // closes it at the end, keeping each open paired with a close.
                database.close();
                alertDialog.dismiss();
                // Reloading redraws the whole list and the global summary so the cleared budget is
                // reflected right away.
                loadData();
                Toast.makeText(BudgetsActivity.this, getResources().getString(R.string.message_budget_deleted), Toast.LENGTH_SHORT).show();

            }
        });

        //Add elements to the dialog and display it
        dialogLayout.addView(editButton);
        dialogLayout.addView(deleteButton);
        alertDialog.setView(dialogLayout);
        alertDialog.show();

    }

    /**
     * Shows one level of the list for the category
     * @param budgetRow budget whose category name is shown
     */
    private void drawCategoryArea(BudgetRow budgetRow) {

        // Header is a full-width strip in the primary colour with the category name centred, added
        // straight to the content area before that category's cards.
        LinearLayout categoryTitleArea = new LinearLayout(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryTitleArea.setLayoutParams(titleParams);
        categoryTitleArea.setOrientation(LinearLayout.VERTICAL);
        categoryTitleArea.setBackgroundColor(getResources().getColor(R.color.app_primary));
        // Top margin separates each category group from the cards of the previous one.
        titleParams.topMargin = MyUtils.dpToPx(10);


        TextView category = new TextView(this);
        category.setTextAppearance(this, R.style.SubtitleFeaturedArea);
        category.setText(budgetRow.getCategoryName());
        category.setGravity(Gravity.CENTER);

        categoryTitleArea.addView(category);

        contentArea.addView(categoryTitleArea);


    }

    /**
     * Generates a round corner progress bar with a text showing the spent and budget amounts, and charts the spent percentage
     * @param budgetRow budget to chart
     * @return the progress bar
     */
    private TextRoundCornerProgressBar constructBudgetProgressbar(BudgetRow budgetRow) {
        // A null attribute set is passed because the bar is created in code; its look is set
        // through the calls that follow.
        TextRoundCornerProgressBar progressBar = new TextRoundCornerProgressBar(this, null);
        progressBar.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressBar.setRadius(MyUtils.dpToPx(5));
        progressBar.setTextProgressSize(MyUtils.dpToPx(14));
        Double budgetTotal = budgetRow.getBudgetLimit();
        // Both amounts are rounded to 1 place before being shown and before the percentage is
        // computed, so the colour follows the rounded values.
        budgetTotal = MyUtils.round(budgetTotal, DECIMAL_CASES);
        Double budgetUsed = budgetRow.getBudgetUsed();
        budgetUsed = MyUtils.round(budgetUsed, DECIMAL_CASES);
        String currencySymbol = database.getSettingsValue("currency");
        String barText = budgetUsed + " " + currencySymbol + " " + getResources().getString(R.string.of) + " " + budgetTotal + " " + currencySymbol;

        /*
        Fill colour will vary depending on condition
        - below 75% --> Green
        - 75% --> Orange
        - 100% --> Red
         */
        Double percentageUsed = (budgetUsed / budgetTotal) * 100;
        percentageUsed = MyUtils.round(percentageUsed, DECIMAL_CASES);
        if (percentageUsed >= 100.0) {
            progressBar.setProgressColor(getResources().getColor(R.color.app_red));
        } else if (percentageUsed >= 75.0) {
            progressBar.setProgressColor(getResources().getColor(R.color.app_orange));
        } else {
            progressBar.setProgressColor(getResources().getColor(R.color.app_green));
        }

        // As with the global bar, max and progress are truncated to whole numbers, so a limit of
        // 49.9 becomes a max of 49.
        progressBar.setMax(budgetTotal.intValue());
        progressBar.setProgress(budgetUsed.intValue());
        progressBar.setProgressText(barText);

        return progressBar;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_budgets, menu);
        // Returning true makes the inflated menu, including the add action, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        final boolean result;

        // The add action opens the budget creation screen without finishing this one, so the list
        // reloads in onResume on return.
        if (item.getItemId() == R.id.action_add) {
            Intent newIntent = new Intent(this, BudgetCreateActivity.class);
            startActivity(newIntent);
            result = true;
        } else {
            // Activate the navigation drawer toggle
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                result = true;
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
