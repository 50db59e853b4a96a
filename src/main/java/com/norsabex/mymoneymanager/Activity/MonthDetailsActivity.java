/*
 * Shows a one-month report of money movements. It has inflow, outflow and balance labels with two
 * proportional bars, a daily cash bar chart, expense and revenue pie charts by category, and tiles
 * for the largest single expense and revenue. onCreate builds the ad banner, the navigation drawer
 * and the action-bar toggle once. Every onResume finds the views again, resets the shown month to
 * today, then runs loadData followed by drawTiles; loadData must come first because drawTiles
 * picks the tiles to show from the totalInflow and totalOutflow fields that loadData fills. The
 * previous and next arrows move currentDateTime by one month and rerun the same two steps. Each
 * loading or drawing method opens and closes the shared DatabaseHelper around its own queries.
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
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.charts.CustomMarkerView;
import com.norsabex.mymoneymanager.model.charts.CustomValueFormater;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.CategoryChartData;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.TutorialAlert;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class MonthDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /* user interface */
    private TextView inflow;
    /**
     * Set by loadData to a rounded total followed by a space and the currency symbol from
     * Settings.
     */
    private TextView outflow;
    private TextView balance;
    private TextView currentYear;
    private TextView currentMonth;
    /**
     * Arrow areas for stepping between months; initialize registers this activity as their click
     * listener, and onClick tells them apart by view id.
     */
    private LinearLayout previousMonth;
    private LinearLayout nextMonth;
    /**
     * Parent of the five tiles. drawTiles detaches every tile and appends back only those with
     * data, so the on-screen order follows the order of the addView calls there.
     */
    private LinearLayout tilesArea;

    /* tiles */
    private LinearLayout overviewTile;
    private LinearLayout categoryTile;
    private LinearLayout categoryRevenueTile;
    private LinearLayout mostExpensiveTile;
    private LinearLayout mostRevenueTile;
    /**
     * Filled by loadMostExpensive with the category and subcategory icons, the subcategory name,
     * the date and the value of the month's largest expense.
     */
    private ImageView mostExpensiveCatIcon;
    private ImageView mostExpensiveSubcatIcon;
    private TextView mostExpensiveSubcatName;
    private TextView mostExpensiveDate;
    private TextView mostExpensiveValue;
    /**
     * The same set of views for the revenue tile, filled by loadMostRevenue.
     */
    private ImageView mostRevenueCatIcon;
    private ImageView mostRevenueSubcatIcon;
    private TextView mostRevenueSubcatName;
    private TextView mostRevenueDate;
    private TextView mostRevenueValue;

    /* objects */
    private DatabaseHelper database;
    /**
     * Set in loadData and reused by the tiles, the axis formatter and the bar chart marker, so
     * loadData has to run before any of them.
     */
    private String currencySymbol;
    /**
     * A day inside the shown month: today for the current month, the last day for a past month and
     * the first day for a later month, as chosen in onClick. drawMonthOverviewChart charts days 1
     * through this day, so the day part matters, not only month and year.
     */
    private DateTime currentDateTime;
    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can show and hide the month and year
     * items.
     */
    private Menu menu;
    private List<Operation> currentMonthOperations;
    /**
     * Rounded to two places by loadData; drawTiles shows a tile for a side only when its total is
     * above 0.0.
     */
    private Double totalInflow;
    private Double totalOutflow;

    /* navigation */
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String mActivityTitle;

    /* parameters */
    private final Double MIN_CAT_PERCENTAGE = 8.0;

    /* create => setAdBanner, loadMenu, setupDrawer */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Month data is not loaded here. onResume loads it each time the activity comes to the
        // front, so changes made on other screens show up when the user returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_details);

        setAdBanner();
        loadMenu();
        setupDrawer();
    }

    /* resume => initialize, loadData, drawTiles, showTutorial */
    @Override
    protected void onResume() {
        super.onResume();
        // initialize resets currentDateTime to today, so coming back to this screen shows the
        // current month whichever month was open before.
        initialize();
        loadData();
        drawTiles();
        showTutorial();
    }

    /**
     * Runs on every resume and shows the month-details tutorial only while the overview tutorial
     * setting equals "0".
     */
    private void showTutorial() {
        String overviewTutorial = Settings.getOverviewTutorial(this);
        if(overviewTutorial.equals("0")) {
            TutorialAlert tutorial = new TutorialAlert(this);
            tutorial.showMonthDetailsTutorial();
        }
    }

    /* create => SET UP */
    private void setAdBanner() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ll_adArea);
        AdUtils.setAdBanner(this, adArea);
    }

    /* create => SET UP */
    private void setupDrawer() {
        // While the drawer is open the action bar shows the menu title, and on close it returns to
        // the title captured here. invalidateOptionsMenu on each change makes the system call
        // onCreateOptionsMenu again, which hides the month item afresh.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_menu));
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // The home button in the action bar opens the drawer; onOptionsItemSelected passes its
        // clicks on to mDrawerToggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after onRestoreInstanceState, so the toggle icon matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can update its drawer indicator for the new
        // configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Positions in the click handler count every drawer item, dividers included: 0 home, 1 this
     * report, 2 budgets, 3 schedules (disabled, with a badge), 4 divider, 5 categories, 6
     * accounts, 7 settings, 8 divider, 9 rate, 10 about. Adding or removing an item shifts these
     * numbers, so the switch in changeActivity has to change with it.
     */
    private void loadMenu() {
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withDrawerWidthDp(220)
                .withCloseOnClick(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.menu_home).withIcon(R.drawable.ic_menu_home),
                        new SecondaryDrawerItem().withName(R.string.menu_details).withIcon(R.drawable.ic_menu_reports),
                        new SecondaryDrawerItem().withName(R.string.menu_budget).withIcon(R.drawable.ic_menu_budgets),
                        new SecondaryDrawerItem()
                                .withName(R.string.menu_schedules)
                                .withIcon(R.drawable.ic_menu_schedules)
                                .withBadge(getResources().getString(R.string.badge_soon))
                                .withBadgeTextColor(getResources().getColor(R.color.app_secondary))
                                .setEnabled(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_categories).withIcon(R.drawable.ic_menu_categories),
                        new SecondaryDrawerItem().withName(R.string.menu_accounts).withIcon(R.drawable.ic_menu_accounts),
                        new SecondaryDrawerItem().withName(R.string.menu_settings).withIcon(R.drawable.ic_menu_settings),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_rate).withIcon(R.drawable.ic_menu_rate),
                        new SecondaryDrawerItem().withName(R.string.menu_about).withIcon(R.drawable.ic_menu_about)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        changeActivity(position);
                        return true;
                    }
                    private void changeActivity(int position) {
                        // Positions 1, 4 and 8 match no case, so tapping the current report or a
                        // divider does nothing. Each navigating case calls finish, so this
                        // activity leaves the back stack.
                        switch (position) {
                            case 0:
                                Intent intent0 = new Intent(MonthDetailsActivity.this, MainActivity.class);
                                startActivity(intent0);
                                finish();
                                break;
                            case 2:
                                Intent intent2 = new Intent(MonthDetailsActivity.this, BudgetsActivity.class);
                                startActivity(intent2);
                                finish();
                                break;
                            case 3:
                                Intent intent3 = new Intent(MonthDetailsActivity.this, SchedulesListActivity.class);
                                startActivity(intent3);
                                finish();
                                break;
                            case 5:
                                Intent intent5 = new Intent(MonthDetailsActivity.this, CategoriesListActivity.class);
                                startActivity(intent5);
                                finish();
                                break;
                            case 6:
                                Intent intent6 = new Intent(MonthDetailsActivity.this, AccountsListActivity.class);
                                startActivity(intent6);
                                finish();
                                break;
                            case 7:
                                Intent intent7 = new Intent(MonthDetailsActivity.this, SettingsActivity.class);
                                startActivity(intent7);
                                finish();
                                break;
                            case 9:
                                // The rate item does not call finish. It tries a market URI for
                                // this package and, if no installed app handles it, opens the same
                                // listing on the Play Store web page.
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
                                Intent intent9 = new Intent(MonthDetailsActivity.this, AboutActivity.class);
                                startActivity(intent9);
                                finish();
                                break;
                        }
                    }
                })
                .build();
        // Marks position 1, the report entry, as this screen's selected item.
        result.setSelection(1);
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and then finishes this activity, rather than only
        // finishing it.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Rebuilds the tile list for currentDateTime's month from the totals that loadData left in
     * totalInflow and totalOutflow. All five tiles are first detached and then appended in a fixed
     * order. The overview tile comes back when either total is non-zero; for each side, a category
     * pie and a largest-operation tile come back when that side's total is above zero. Example:
     * inflow 0.0 and outflow 45.0 give the overview, the expense pie and the most-expensive tile
     * only.
     */
    private void drawTiles() {

        // clean view
        try {
            // Detaching first means addView below never receives a view that already has a parent,
            // which would throw IllegalStateException. It also keeps tiles from piling up across
            // calls.
            tilesArea.removeView(overviewTile);
        } catch (Exception e) {}

        try {
            tilesArea.removeView(categoryTile);
        } catch (Exception e) {}

        try {
            tilesArea.removeView(categoryRevenueTile);
        } catch (Exception e) {}

        try {
            tilesArea.removeView(mostExpensiveTile);
        } catch (Exception e) {}

        try {
            tilesArea.removeView(mostRevenueTile);
        } catch (Exception e) {}

        // draw view again

        if (totalInflow == 0.0 && totalOutflow == 0.0) {
            try {
                ((ViewGroup)overviewTile.getParent()).removeView(overviewTile);
            } catch (Exception e) {}
        } else {
            try {
                tilesArea.addView(overviewTile);
            } catch (Exception e) {}
            // Drawing comes after addView because the draw methods find their chart with
            // findViewById, which only searches views attached to the activity's layout.
            drawMonthOverviewChart();
        }

        if (totalOutflow > 0.0) {
            try {
                tilesArea.addView(categoryTile);
            } catch (Exception e) {}
            drawCategoriesExpensesChart();
        } else {
            try {
                ((ViewGroup)categoryTile.getParent()).removeView(categoryTile);
            } catch (Exception e) {}
        }

        if (totalInflow > 0.0) {
            try {
                tilesArea.addView(categoryRevenueTile);
            } catch (Exception e) {}
            drawCategoriesRevenuesChart();
        } else {
            try {
                ((ViewGroup)categoryRevenueTile.getParent()).removeView(categoryRevenueTile);
            } catch (Exception e) {}
        }

        if (totalOutflow > 0.0) {
            try {
                tilesArea.addView(mostExpensiveTile);
            } catch (Exception e) {}
            // loadMostExpensive may detach this tile again if its data cannot be loaded.
            loadMostExpensive();
        } else {
            try {
                ((ViewGroup)mostExpensiveTile.getParent()).removeView(mostExpensiveTile);
            } catch (Exception e) {}
        }

        if (totalInflow > 0.0) {
            try {
                tilesArea.addView(mostRevenueTile);
            } catch (Exception e) {}
            loadMostRevenue();
        } else {
            try {
                ((ViewGroup)mostRevenueTile.getParent()).removeView(mostRevenueTile);
            } catch (Exception e) {}
        }
    }

    /**
     * Fills the most-expensive tile. It looks up the subcategory name and the category and
     * subcategory icon file names by the ids on the fetched operation. The value is shown with
     * Double.toString plus the symbol, so 1250.0 shows as "1250.0" followed by a space and the
     * symbol.
     */
    private void loadMostExpensive() {
        Integer month = currentDateTime.getMonth();
        Integer year = currentDateTime.getYear();

        database.open();

        // The operation is fetched by month and year only, with no account id, while the pie
        // charts are limited to the active account.
        Operation mostExpensiveOperation = database.getMostExpensiveOperation(month, year);
        // Any exception, such as a missing operation or subcategory, takes the tile out, so no
        // earlier month's figures show.
        try {
            Integer operCategoryId = mostExpensiveOperation.getCategoryId();
            Integer operSubcategoryId = mostExpensiveOperation.getSubcategoryId();
            String operSubcategory = database.getSubcategoryById(operSubcategoryId).getName();
            Double operValue = mostExpensiveOperation.getValue();
            String operDate = mostExpensiveOperation.getDate();

            String catIconString = database.getCategoryIconById(operCategoryId);
            String subcatIconString = database.getSubcategoryIconById(operSubcategoryId);
            mostExpensiveCatIcon.setImageDrawable(MyUtils.getDrawableByFileName(this, catIconString));
            mostExpensiveSubcatIcon.setImageDrawable(MyUtils.getDrawableByFileName(this, subcatIconString));

            mostExpensiveSubcatName.setText(operSubcategory);
            mostExpensiveValue.setText(operValue.toString() + " " + currencySymbol);
            mostExpensiveDate.setText(operDate);

        } catch (Exception e) {
            ((ViewGroup)mostExpensiveTile.getParent()).removeView(mostExpensiveTile);
        }

        // Reached after both the normal path and the catch, so the connection opened above is
        // closed either way.
        database.close();
    }

    /**
     * Mirrors loadMostExpensive, using getMostRevenueOperation and filling the revenue tile's
     * views instead.
     */
    private void loadMostRevenue() {
        Integer month = currentDateTime.getMonth();
        Integer year = currentDateTime.getYear();

        database.open();

        Operation mostRevenueOperation = database.getMostRevenueOperation(month, year);

        // Any exception takes the tile out, as in loadMostExpensive.
        try {
            Integer operCategoryId = mostRevenueOperation.getCategoryId();
            Integer operSubcategoryId = mostRevenueOperation.getSubcategoryId();
            String operSubcategory = database.getSubcategoryById(operSubcategoryId).getName();
            Double operValue = mostRevenueOperation.getValue();
            String operDate = mostRevenueOperation.getDate();

            String catIconString = database.getCategoryIconById(operCategoryId);
            String subcatIconString = database.getSubcategoryIconById(operSubcategoryId);
            mostRevenueCatIcon.setImageDrawable(MyUtils.getDrawableByFileName(this, catIconString));
            mostRevenueSubcatIcon.setImageDrawable(MyUtils.getDrawableByFileName(this, subcatIconString));

            mostRevenueSubcatName.setText(operSubcategory);
            mostRevenueValue.setText(operValue.toString() + " " + currencySymbol);
            mostRevenueDate.setText(operDate);

        } catch (Exception e) {
            ((ViewGroup)mostRevenueTile.getParent()).removeView(mostRevenueTile);
        }

        database.close();
    }

    /**
     * Plots the summed cash of every account from getAllAccount, not only the active account, for
     * each day from 1 to the day in currentDateTime. A day gets a bar only when its total differs
     * from the last kept value, so bars mark the days the balance changed. Example: totals of 100,
     * 100, 150 and 150 on days 1 to 4 give bars labelled 1 and 3.
     */
    private void drawMonthOverviewChart() {
        List<String> daysList = new ArrayList<>();
        List<Float> valueList = new ArrayList<>();

        Integer currentDay = currentDateTime.getDay();
        database.open();
        List<Account> accounts = database.getAllAccount();

        // For a past month currentDateTime holds its last day, so every day is charted. For the
        // current month the chart runs up to today, and for a later month it shows only day 1.
        for (int day = 1; day <= currentDay.intValue(); day++) {
            Integer year = currentDateTime.getYear();
            Integer month = currentDateTime.getMonth();
            String monthStr = month + "";
            // Builds year-month-day strings with month and day padded to two digits, the form
            // passed to getAccountCashAtDay.
            if (month < 10) { monthStr = "0" + monthStr;}
            String dayStr = day + "";
            if (day < 10) { dayStr = "0" + dayStr;}
            String date = year + "-" + monthStr + "-" + dayStr;
            Double dayCash = 0.0;
            for (Account account : accounts) {
                dayCash += database.getAccountCashAtDay(account.getId(), date);
            }

            if (valueList.size() > 0) {
                Float previousValue = valueList.get(valueList.size()-1);
                // The Double total goes through its decimal string to a Float, and Float.equals
                // does the comparison, so totals that differ only beyond float precision count as
                // unchanged.
                Float dayValue = Float.parseFloat(dayCash.toString());
                if (! previousValue.equals(dayValue)) {
                    daysList.add(day+"");
                    valueList.add(Float.parseFloat(dayCash.toString()));
                }
            } else {
                daysList.add(day+"");
                valueList.add(Float.parseFloat(dayCash.toString()));
            }

        }
        database.close();

        ArrayList<BarEntry> entries = new ArrayList<>();
        // x is the position in daysList, so entry x is drawn at the label of the x-th kept day,
        // not at its day number.
        int x = 0;
        for (Float value : valueList) {
            entries.add(new BarEntry(value, x));
            x += 1;
        }

        BarDataSet dataset = new BarDataSet(entries, "Money this month");
        dataset.setLabel("");

        // The left axis spans 200 below the lowest and 200 above the highest value. Example:
        // values 50 and 300 give an axis from -150 to 500.
        Float minValue = 0f;
        Float maxValue = 0f;
        if (valueList.size() > 0) {
            minValue = Collections.min(valueList);
            maxValue = Collections.max(valueList);
        }

        BarChart chart = (BarChart) findViewById(R.id.cash_chart);

        BarData data = new BarData(daysList, dataset);
        // Text size 0 hides the value labels on the bars; the CustomMarkerView set below shows a
        // value when a bar is highlighted by touch.
        data.setValueTextSize(0f);

        chart.setData(data);
        chart.setDescription("");
        chart.setClickable(true);
        chart.setFocusable(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisLeft().setAxisMinValue(minValue-200f);
        chart.getAxisLeft().setAxisMaxValue(maxValue+200f);
        chart.getAxisLeft().setValueFormatter(new CustomValueFormater(currencySymbol));
        chart.getAxisRight().setEnabled(false);
        chart.setHighlightEnabled(true);
        chart.setTouchEnabled(true);
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.marker_bar_chart, currencySymbol);
        chart.setMarkerView(mv);
        chart.getLegend().setEnabled(false);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Builds the expense pie for the active account from Settings, over the first to last day of
     * currentDateTime's month. getValuesByCategoryInMonth gets 1 here, where the revenue chart
     * passes 2. groupValues receives MIN_CAT_PERCENTAGE and the localized "others" label before
     * the lists are read, so the pie shows whatever grouping it applies.
     */
    private void drawCategoriesExpensesChart() {

        database.open();
        // The active account setting is parsed as an int, so it must hold a whole-number string or
        // parseInt throws.
        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        DateTime monthStart = currentDateTime.getStartOfMonth();
        DateTime monthEnd = currentDateTime.getEndOfMonth();

        CategoryChartData chartData = database.getValuesByCategoryInMonth(activeAccount, 1, monthStart, monthEnd);
        chartData.groupValues(MIN_CAT_PERCENTAGE, getResources().getString(R.string.chart_group_others));
        database.close();

        // getValues and getCategories are read as parallel lists. Index i of each gives a slice's
        // value and name, and the Entry index i ties them together below.
        float[] yData = new float[chartData.getValues().size()];
        String[] xData = new String[chartData.getCategories().size()];

        int startPosition = 0;
        for (Double value : chartData.getValues()) {
            yData[startPosition] = Float.parseFloat(value.toString());
            startPosition += 1;
        }

        startPosition = 0;
        for (String name : chartData.getCategories()) {
            xData[startPosition] = name;
            startPosition += 1;
        }

        PieChart categoriesChart = (PieChart) findViewById(R.id.cat_chart);
        // With percent values and the PercentFormatter set below, slices are labelled with their
        // share of the whole rather than the amount: 30 and 90 show as about 25 and 75 percent.
        categoriesChart.setUsePercentValues(true);
        categoriesChart.setDescription("");
        categoriesChart.setDrawHoleEnabled(true);
        categoriesChart.setHoleColorTransparent(true);
        categoriesChart.setHoleRadius(30f);
        categoriesChart.setTransparentCircleRadius(40f);
        categoriesChart.setRotationAngle(0);
        categoriesChart.setRotationEnabled(true);

        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < yData.length; i++)
            yVals1.add(new Entry(yData[i], i));

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        PieDataSet dataSet = new PieDataSet(yVals1, "Categories");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(0f);

        ArrayList<Integer> colors = new ArrayList<>();
        // The five palettes and the holo blue are joined into one list, and slices take colors
        // from it in order.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(getResources().getColor(R.color.app_simple));
        categoriesChart.setData(data);

        // undo all highlights
        categoriesChart.highlightValues(null);
        categoriesChart.invalidate();

        Legend legend = categoriesChart.getLegend();
        legend.setEnabled(false);
    }


    /**
     * Same steps as drawCategoriesExpensesChart, with 2 passed to getValuesByCategoryInMonth and
     * cat_chart_revenue as the target view; keep the two methods in step when changing either.
     */
    private void drawCategoriesRevenuesChart() {

        database.open();
        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        DateTime monthStart = currentDateTime.getStartOfMonth();
        DateTime monthEnd = currentDateTime.getEndOfMonth();

        CategoryChartData chartData = database.getValuesByCategoryInMonth(activeAccount, 2, monthStart, monthEnd);
        chartData.groupValues(MIN_CAT_PERCENTAGE, getResources().getString(R.string.chart_group_others));
        database.close();

        float[] yData = new float[chartData.getValues().size()];
        String[] xData = new String[chartData.getCategories().size()];

        int startPosition = 0;
        for (Double value : chartData.getValues()) {
            yData[startPosition] = Float.parseFloat(value.toString());
            startPosition += 1;
        }

        startPosition = 0;
        for (String name : chartData.getCategories()) {
            xData[startPosition] = name;
            startPosition += 1;
        }

        PieChart categoriesChart = (PieChart) findViewById(R.id.cat_chart_revenue);
        categoriesChart.setUsePercentValues(true);
        categoriesChart.setDescription("");
        categoriesChart.setDrawHoleEnabled(true);
        categoriesChart.setHoleColorTransparent(true);
        categoriesChart.setHoleRadius(30f);
        categoriesChart.setTransparentCircleRadius(40f);
        categoriesChart.setRotationAngle(0);
        categoriesChart.setRotationEnabled(true);

        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < yData.length; i++)
            yVals1.add(new Entry(yData[i], i));

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        PieDataSet dataSet = new PieDataSet(yVals1, "Categories");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(0f);

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(getResources().getColor(R.color.app_simple));
        categoriesChart.setData(data);

        // undo all highlights
        categoriesChart.highlightValues(null);
        categoriesChart.invalidate();

        Legend legend = categoriesChart.getLegend();
        legend.setEnabled(false);
    }

    /* resume => SET UP */
    private void initialize() {
        // balance labels
        inflow = (TextView) findViewById(R.id.tv_inflow_value);
        outflow = (TextView) findViewById(R.id.tv_outflow_value);
        balance = (TextView) findViewById(R.id.tv_balance_value);
        currentYear = (TextView) findViewById(R.id.tv_year);
        currentMonth = (TextView) findViewById(R.id.tv_month);

        // tiles
        tilesArea = (LinearLayout) findViewById(R.id.tiles_area);
        // Looked up on the first resume only: drawTiles takes empty tiles out of tilesArea, and
        // findViewById no longer finds them (or their views) there.
        if (overviewTile == null) {
            overviewTile = (LinearLayout) findViewById(R.id.tile_overview_chart);
            categoryTile = (LinearLayout) findViewById(R.id.tile_category_chart);
            categoryRevenueTile = (LinearLayout) findViewById(R.id.tile_category_revenue_chart);
            mostExpensiveTile = (LinearLayout) findViewById(R.id.tile_most_expensive);
            mostRevenueTile = (LinearLayout) findViewById(R.id.tile_most_revenue);
            mostExpensiveCatIcon = (ImageView) findViewById(R.id.iv_expensive_icon);
            mostExpensiveSubcatIcon = (ImageView) findViewById(R.id.iv_expensive_icon_subcat);
            mostExpensiveSubcatName = (TextView) findViewById(R.id.tv_expense_subcategory);
            mostExpensiveDate = (TextView) findViewById(R.id.tv_expense_date);
            mostExpensiveValue = (TextView) findViewById(R.id.tv_expense_value);
            mostRevenueCatIcon = (ImageView) findViewById(R.id.iv_revenue_icon);
            mostRevenueSubcatIcon = (ImageView) findViewById(R.id.iv_revenue_icon_subcat);
            mostRevenueSubcatName = (TextView) findViewById(R.id.tv_revenue_subcategory);
            mostRevenueDate = (TextView) findViewById(R.id.tv_revenue_date);
            mostRevenueValue = (TextView) findViewById(R.id.tv_revenue_value);
        }

        // navigation
        previousMonth = (LinearLayout) findViewById(R.id.ll_before);
        // Listeners are set again on each resume because initialize finds the arrow views afresh
        // every time.
        previousMonth.setOnClickListener(this);
        nextMonth = (LinearLayout) findViewById(R.id.ll_after);
        nextMonth.setOnClickListener(this);

        // A new helper is made on every resume. Each method that queries calls open before its
        // queries and close after them.
        database = new DatabaseHelper(this);

        // Resetting to today in the default time zone means the month chosen with the arrows is
        // lost when the activity is paused and resumed.
        currentDateTime = DateTime.today(TimeZone.getDefault());
    }

    /**
     * Fetches the active account's operations between the first and last day of currentDateTime's
     * month and derives the totals from them. The balance is taken from the unrounded totals and
     * then rounded: inflow 1200.5 and outflow 800.25 give 400.25. The rounded totals go to the
     * labels, to the fields drawTiles reads, and to the progress bars.
     */
    private void loadData() {
        database.open();

        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        String currencySymbol = Settings.getCurrency(this);
        this.currencySymbol = currencySymbol;

        DateTime shownDate = currentDateTime;
        DateTime monthStart = shownDate.getStartOfMonth();
        DateTime monthEnd = shownDate.getEndOfMonth();

        List<Operation> accountOperations = database.getAllOperations(activeAccount, monthStart, monthEnd);
        // Operations filtered out by MyUtils.removeSystemOperations count in neither inflow nor
        // outflow.
        accountOperations = MyUtils.removeSystemOperations(accountOperations);
        currentMonthOperations = accountOperations;

        Double totalInflow = Operation.calculateTotalInflow(accountOperations);
        Double totalInflowRound = MyUtils.round(totalInflow, 2);
        Double totalOutflow = Operation.calculateTotalOutflow(accountOperations);
        Double totalOutflowRound = MyUtils.round(totalOutflow, 2);
        Double totalBalance =  totalInflow - totalOutflow;
        Double totalBalanceRound = MyUtils.round(totalBalance, 2);

        this.totalInflow = totalInflowRound;
        this.totalOutflow = totalOutflowRound;

        // Month and year labels come from the same date as the figures, so they always match what
        // is shown below them.
        currentMonth.setText(MyUtils.getMonthString(shownDate.getMonth(), this));
        currentYear.setText(shownDate.getYear().toString());

        String inflowString = totalInflowRound + " " + currencySymbol;
        String outflowString = totalOutflowRound + " " + currencySymbol;
        String totalString = totalBalanceRound + " " + currencySymbol;

        inflow.setText(inflowString);
        outflow.setText(outflowString);
        balance.setText(totalString);

        // BALANCE PROGRESS BARS

        setBalanceProgressBars(totalInflowRound, totalOutflowRound);

        database.close();
    }

    /**
     * Both bars share one maximum, the larger of the two totals truncated to int, so the larger
     * bar is full and the other shows its share. Example: inflow 1500.75 and outflow 600.2 become
     * 1500 and 600; the max is 1500, the inflow bar is full and the outflow bar fills 40 percent.
     * When both totals are 0 the max is 0 as well.
     */
    private void setBalanceProgressBars(Double totalInflowRound, Double totalOutflowRound) {
        TextRoundCornerProgressBar progressInflow = (TextRoundCornerProgressBar) findViewById(R.id.progress_inflow);
        progressInflow.setProgressColor(getResources().getColor(R.color.app_green));
        progressInflow.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressInflow.setRadius(10);

        RoundCornerProgressBar progressOutflow = (RoundCornerProgressBar) findViewById(R.id.progress_outflow);
        progressOutflow.setProgressColor(getResources().getColor(R.color.app_red));
        progressOutflow.setProgressBackgroundColor(Color.parseColor("#CCCCCC"));
        progressOutflow.setRadius(10);

        // intValue drops the fraction, so an amount below 1 shows as an empty bar.
        Integer inflowInt = totalInflowRound.intValue();
        Integer outflowInt = totalOutflowRound.intValue();
        Integer max = 0;

        max = inflowInt > outflowInt ? inflowInt : outflowInt;

        progressInflow.setMax(max);
        progressInflow.setProgress(inflowInt);

        progressOutflow.setMax(max);
        progressOutflow.setProgress(outflowInt);
    }


    /* create => SET UP */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept for onOptionsItemSelected. The month item starts hidden, and
        // because the drawer toggle's invalidateOptionsMenu makes this run again, it is hidden
        // again whenever the drawer opens or closes.
        getMenuInflater().inflate(R.menu.menu_month_details, menu);
        this.menu = menu;
        menu.findItem(R.id.action_month).setVisible(false);
        return true;
    }

    /* the year item opens the yearly report */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clicks on anything but the two report items go first to mDrawerToggle, which handles the
        // home button, and only then to the default handling. The year item starts ReportsActivity
        // without finishing this activity.
        boolean result = true;
        int id = item.getItemId();

        // The month item, hidden from the start, only swaps back to the year item. Back from the
        // yearly report returns here.
        if (id == R.id.action_month) {
            MenuItem monthMenuItem = menu.findItem(R.id.action_month);
            MenuItem yearMenuItem = menu.findItem(R.id.action_year);
            monthMenuItem.setVisible(false);
            yearMenuItem.setVisible(true);
        } else if(id == R.id.action_year) {
            startActivity(new Intent(this, ReportsActivity.class));
        } else {
            result = mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }

        return  result;
    }

    /**
     * Moves currentDateTime one month back or forward, then reruns loadData and drawTiles. The new
     * month is reached by stepping one day past the current month's edge. The day kept depends on
     * where that month lies against today: today's month keeps today, an earlier month keeps its
     * last day and a later month its first day. Example: from today's month, the back arrow lands
     * on the previous month's last day, so that whole month is charted.
     */
    @Override
    public void onClick(View view) {
        DateTime today = MyUtils.getCurrentDate();

        switch (view.getId()) {
            case R.id.ll_before:
                // Start of month minus one day is the last day of the previous month, even across
                // a year boundary, so the branches below compare whole months.
                DateTime previousMonth = currentDateTime.getStartOfMonth().minusDays(1);
                Integer prevMonth = previousMonth.getMonth();

                if (previousMonth.getYear().equals(today.getYear()) && previousMonth.getMonth().equals(today.getMonth())) {
                    currentDateTime = today;
                } else if (previousMonth.gt(today) && (previousMonth.getMonth() != today.getMonth() || previousMonth.getYear() != today.getYear())) {
                    currentDateTime = previousMonth.getStartOfMonth();
                } else if (previousMonth.lt(today) && (previousMonth.getMonth() != today.getMonth() || previousMonth.getYear() != today.getYear())) {
                    currentDateTime = previousMonth.getEndOfMonth();
                }

                currentMonth.setText(MyUtils.getMonthString(prevMonth, this));
                currentYear.setText(previousMonth.getYear().toString());
                break;
            case R.id.ll_after:
                // End of month plus one day is the first day of the next month; the same three
                // cases as for the back arrow follow.
                DateTime nextMonth = currentDateTime.getEndOfMonth().plusDays(1);
                Integer aftMonth = nextMonth.getMonth();

                if (nextMonth.getYear().equals(today.getYear()) && nextMonth.getMonth().equals(today.getMonth())) {
                    currentDateTime = today;
                } else if (nextMonth.gt(today) && (nextMonth.getMonth() != today.getMonth() || nextMonth.getYear() != today.getYear())) {
                    currentDateTime = nextMonth.getStartOfMonth();
                } else if (nextMonth.lt(today) && (nextMonth.getMonth() != today.getMonth() || nextMonth.getYear() != today.getYear())) {
                    currentDateTime = nextMonth.getEndOfMonth();
                }

                currentMonth.setText(MyUtils.getMonthString(aftMonth, this));
                currentYear.setText(nextMonth.getYear().toString());
                break;
        }

        // loadData rereads the totals and sets the month and year labels from currentDateTime
        // before drawTiles uses those totals.
        loadData();
        drawTiles();
    }
}
