/*
 * Shows yearly reports for one account: a bar chart of monthly money for the selected year, plus
 * three text panels (overview, expenses and revenues), of which the spinner puts one at a time
 * into reportsArea. selectedYear is the state everything reads. loadData fetches the chart data
 * into yearChartData, rebuilds the spinner and fills the panels, and drawYearChart then renders
 * yearChartData. So loadData must run first, both in onCreate and when the arrow icons step the
 * year back or forward. Each batch of queries opens the shared DatabaseHelper and closes it when
 * done.
 */
package com.norsabex.mymoneymanager.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.YearChartData;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ReportsActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * One helper is kept for the activity's life and opened and closed around each batch of
     * queries in loadData and setReportsData.
     */
    private DatabaseHelper database;
    private TextView currentYear;
    /**
     * Year as text, for example "2015"; it is parsed to a number for queries and arithmetic and
     * written back as text after each step.
     */
    private String
            selectedYear;
    private ImageView previousYear, nextYear;
    private LinearLayout chartArea, reportsArea, overviewReports,
            expensesReports, revenuesReports;
    private BarChart yearChart;
    private YearChartData yearChartData;
    private Spinner reportSpinner;
    // Overview variables
    private TextView overviewTotal, overviewInflow, overviewOutflow,
            overviewBalance;
    // Expenses variables
    private TextView expensesTotal, expensesMonth, expensesMonthValue,
            expensesCategory, expensesCategoryValue, expensesSubcategory,
            expensesSubcategoryValue;
    // Revenues variables
    private TextView revenuesTotal, revenuesMonth, revenuesMonthValue,
            revenuesCategory, revenuesCategoryValue, revenuesSubcategory,
            revenuesSubcategoryValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        initialize();
        loadData();
        drawYearChart();
    }

    /**
     * Must run after setContentView so every findViewById finds its view. Both arrows route to
     * this activity's onClick. selectedYear starts at today's year in the device's default time
     * zone, so around New Year it follows the local clock.
     */
    private void initialize() {

        database = new DatabaseHelper(this);

        // initialize view
        // chart
        chartArea = (LinearLayout) findViewById(R.id.ll_chart);
        // reports large area
        reportsArea = (LinearLayout) findViewById(R.id.ll_reports_area);
        // overview
        overviewReports = (LinearLayout) findViewById(R.id.ll_overview);
        // expenses
        expensesReports = (LinearLayout) findViewById(R.id.ll_expenses);
        // revenues
        revenuesReports = (LinearLayout) findViewById(R.id.ll_revenues);
        // previous year
        previousYear = (ImageView) findViewById(R.id.iv_before);
        previousYear.setOnClickListener(this);
        // next year
        nextYear = (ImageView) findViewById(R.id.iv_after);
        nextYear.setOnClickListener(this);
        // year
        currentYear = (TextView) findViewById(R.id.tv_year);
        // spinner
        reportSpinner = (Spinner) findViewById(R.id.spi_reports);

        // Overview initialization
        overviewTotal = (TextView) findViewById(R.id.tv_overview_total_operations_value);
        overviewInflow = (TextView) findViewById(R.id.tv_overview_inflow);
        overviewOutflow = (TextView) findViewById(R.id.tv_overview_outflow);
        overviewBalance = (TextView) findViewById(R.id.tv_overview_balance);

        // Expenses initialization
        expensesTotal = (TextView) findViewById(R.id.tv_expenses_total_operations_value);
        expensesMonth = (TextView) findViewById(R.id.tv_expenses_most_expensive_month);
        expensesMonthValue = (TextView) findViewById(R.id.tv_expenses_most_expensive_month_value);
        expensesCategory = (TextView) findViewById(R.id.tv_expenses_most_category_value);
        expensesCategoryValue = (TextView) findViewById(R.id.tv_expenses_most_expensive_category_value);
        expensesSubcategory = (TextView) findViewById(R.id.tv_expenses_most_subcategory);
        expensesSubcategoryValue = (TextView) findViewById(R.id.tv_expenses_most_expensive_subcategory_value);

        // Revenues initialization
        revenuesTotal = (TextView) findViewById(R.id.tv_revenues_total_operations_value);
        revenuesMonth = (TextView) findViewById(R.id.tv_expenses_most_revenues_month_value);
        revenuesMonthValue = (TextView) findViewById(R.id.tv_expenses_most_profit_month_value);
        revenuesCategory = (TextView) findViewById(R.id.tv_revenues_most_category);
        revenuesCategoryValue = (TextView) findViewById(R.id.tv_expenses_most_profit_category_value);
        revenuesSubcategory = (TextView) findViewById(R.id.tv_revenues_most_subcategory_value);
        revenuesSubcategoryValue = (TextView) findViewById(R.id.tv_revenues_most_expensive_subcategory_value);

        // initialize selectedYear with current year
        selectedYear = DateTime.today(TimeZone.getDefault()).getYear().toString();
    }

    /**
     * The chart is queried with the account from Settings.getActiveAccount, parsed to int, which
     * throws NumberFormatException if that setting is not a whole number. fillSpinner runs on
     * every call, so each year change rebuilds the adapter and puts the overview panel back in
     * place.
     */
    private void loadData() {

        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));

        // set current year
        currentYear.setText(selectedYear);
        // get data of year chart from database
        database.open();
        yearChartData = database.getYearSavedMoneyByMonth(activeAccount,
                selectedYear);
        database.close();
        // fill spinner
        fillSpinner();
        // set reports data
        setReportsData();
    }

    /**
     * Makes nineteen database calls over one open connection for the selected year. The account id
     * here is read as text from the database's own settings under "active_account", while the
     * chart in loadData uses the Settings value.
     */
    private void setReportsData() {

        Integer year = Integer.parseInt(selectedYear);

        // get data from database
        database.open();

        // getting settings values for reports
        String currency = database.getSettingsValue("currency");
        String accountId = database.getSettingsValue("active_account");

        // overview data
        Integer overviewTotal = database.getReportOverviewTotalOperations(year, accountId);
        Double totalInflow = database.getReportOverviewTotalInflow(year, accountId);
        Double totalOutflow = database.getReportOverviewTotalOutflow(year, accountId);
        // calculate balance
        Double totalBalance = MyUtils.round(totalInflow - totalOutflow, 2);

        // expenses data
        Double expensesTotal = database.getReportExpensesTotalOperations(year, accountId);
        Integer expensesMonth = database.getReportExpensesMostExpensiveMonth(year, accountId);
        Double expensesMonthValue = database.getReportExpensesMostExpensiveMonthValue(year, accountId);
        String expensesCategory = database.getReportExpensesMostExpensiveCategory(year, accountId);
        Double expensesCategoryValue = database.getReportExpensesMostExpensiveCategoryValue(year, accountId);
        String expensesSubcategory = database.getReportExpensesMostExpensiveSubcategory(year, accountId);
        Double expensesSubcategoryValue = database.getReportExpensesMostExpensiveSubcategoryValue(year, accountId);

        // revenues data
        Double revenuesTotal = database.getReportRevenuesTotalOperations(year, accountId);
        Integer revenuesMonth = database.getReportRevenuesMostProfitableMonth(year, accountId);
        Double revenuesMonthValue = database.getReportRevenuesMostProfitableMonthValue(year, accountId);
        String revenuesCategory = database.getReportRevenuesMostProfitableCategory(year, accountId);
        Double revenuesCategoryValue = database.getReportRevenuesMostProfitableCategoryValue(year, accountId);
        String revenuesSubcategory = database.getReportRevenuesMostProfitableSubcategory(year, accountId);
        Double revenuesSubcategoryValue = database.getReportRevenuesMostProfitableSubcategoryValue(year, accountId);

        // set overview data into the view
        this.overviewTotal.setText(overviewTotal.toString());
        // Amounts are shown as the Double's string, a space and the currency, so 850.25 with
        // currency "EUR" reads "850.25 EUR", and a whole amount such as 300 shows as "300.0".
        overviewInflow.setText(totalInflow+" "+currency);
        overviewOutflow.setText(totalOutflow+" "+currency);
        // The balance is inflow minus outflow, passed through MyUtils.round with 2; for example,
        // 1250.5 in and 400.25 out give 850.25.
        overviewBalance.setText(totalBalance+" "+currency);

        // set expenses data into the view
        this.expensesTotal.setText(expensesTotal.toString());
        // Month numbers from the queries become display names through MyUtils.getMonthString with
        // this context.
        this.expensesMonth.setText(MyUtils.getMonthString(expensesMonth, this));
        this.expensesMonthValue.setText(expensesMonthValue+" "+currency);
        this.expensesCategory.setText(expensesCategory);
        this.expensesCategoryValue.setText(expensesCategoryValue+" "+currency);
        this.expensesSubcategory.setText(expensesSubcategory);
        this.expensesSubcategoryValue.setText(expensesSubcategoryValue+" "+currency);

        // set revenues data into the view
        this.revenuesTotal.setText(revenuesTotal.toString());
        this.revenuesMonth.setText(MyUtils.getMonthString(revenuesMonth, this));
        this.revenuesMonthValue.setText(revenuesMonthValue+" "+currency);
        this.revenuesCategory.setText(revenuesCategory);
        this.revenuesCategoryValue.setText(revenuesCategoryValue+" "+currency);
        this.revenuesSubcategory.setText(revenuesSubcategory);
        this.revenuesSubcategoryValue.setText(revenuesSubcategoryValue+" "+currency);

        // close database
        database.close();
    }

    /**
     * The entries come from the same three string resources that filterReports compares against,
     * so the matching holds in any language; overview is position 0.
     */
    private void fillSpinner() {

        // create list of selections for spinner
        List<String> spinnerChoises = new ArrayList<String>();
        spinnerChoises.add(getResources().getString(R.string.dropdown_overview));
        spinnerChoises.add(getResources().getString(R.string.dropdown_expenses));
        spinnerChoises.add(getResources().getString(R.string.dropdown_revenues));
        // create adapter and fill it with choices
        ArrayAdapter<String> reportAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerChoises);
        reportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reportSpinner.setAdapter(reportAdapter);

        // A selection only swaps the visible panel; no data is reloaded.
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // show the selected report
                filterReports();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // this adds the overview by default
        reportsArea.removeAllViews();
        // The overview is put in place directly, so a panel is visible before any selection
        // callback arrives.
        reportsArea.addView(overviewReports);
    }

    /**
     * Compares the selected item's text with the resource strings; an item matching none of the
     * three leaves the current panel as it is.
     */
    private void filterReports() {

        // getting current dropdown choice
        String selectedReport = reportSpinner.getSelectedItem().toString();
        // getting dropdown choices
        String overviewString = getResources().getString(
                R.string.dropdown_overview);
        String expensesString = getResources().getString(
                R.string.dropdown_expenses);
        String revenuesString = getResources().getString(
                R.string.dropdown_revenues);

        if (selectedReport.equals(overviewString)) {
            // Clearing reportsArea first keeps exactly one panel in it and detaches the one shown
            // before; addView throws if the added view still has a parent, so this order matters
            // when panels are swapped.
            reportsArea.removeAllViews();
            reportsArea.addView(overviewReports);
        } else if (selectedReport.equals(expensesString)) {
            reportsArea.removeAllViews();
            reportsArea.addView(expensesReports);

        } else if (selectedReport.equals(revenuesString)) {
            reportsArea.removeAllViews();
            reportsArea.addView(revenuesReports);

        }
    }

    /**
     * Builds a new BarChart on every call from yearChartData, which must already hold the data for
     * selectedYear.
     */
    private void drawYearChart() {

        // getting data for chart
        List<String> monthsList = yearChartData.getMonths();
        // Months and values are both reversed in place, so month i and value i stay paired after
        // the reversal.
        List<Float> valueList = yearChartData.getValues();
        // reversing the order of items in lists
        Collections.reverse(monthsList);
        Collections.reverse(valueList);

        // creating entries for chart
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        // x is the bar's index on the month axis: the first value after reversal goes to x 0 and
        // takes the label monthsList.get(0), the second goes to x 1, and so on.
        int x = 0;
        for (Float value : valueList) {
            entries.add(new BarEntry(value, x));
            x++;
        }
        // creating data set from entries
        BarDataSet dataset = new BarDataSet(entries, "Money this year");
        // removing basic label
        dataset.setLabel("");
        // Getting minimum and maximum for the axis range
        Float minValue = dataset.getYMin();
        Float maxValue = dataset.getYMax();

        // creating barchart
        BarChart chart = new BarChart(this);
        // creating bar data from months and data set
        BarData data = new BarData(monthsList, dataset);
        chart.setData(data);
        new LargeValueFormatter();
        // A text size of 0 keeps the value numbers above the bars from being drawn.
        data.setValueTextSize(0f);

        // customizing barchart
        chart.setDescription("");
        chart.setClickable(false);
        chart.setFocusable(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisLeft().setStartAtZero(false);
        // The axis spans the data set's lowest and highest values with 200 of margin on each side,
        // so values from -150 to 800 give an axis from -350 to 1000. setStartAtZero(false) lets
        // the axis begin at that computed minimum instead of zero.
        chart.getAxisLeft().setAxisMinValue(minValue - 200);
        chart.getAxisLeft().setAxisMaxValue(maxValue + 200);
        chart.getAxisRight().setEnabled(false);
        // No dataset label or legend is shown: the label was cleared right after the data set was
        // created, and the legend is disabled here.
        chart.getLegend().setEnabled(false);

        chart.invalidate();

        // keeping reference to the year chart
        yearChart = chart;

        // adding barchart to layout
        chartArea.removeAllViews();
        // The previous chart is removed before the new one is added, so only the newest chart,
        // also kept in yearChart, stays on screen; it then animates its bars vertically over 2000
        // milliseconds.
        chartArea.addView(chart);

        // animation for chart
        chart.animateY(2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled with no other action; other items go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Each arrow shifts the year by one, so "2015" becomes "2014" or "2016". It then reloads
        // the data and redraws the chart in that order, since drawYearChart reads the
        // yearChartData that loadData has just replaced.
        switch(v.getId()) {

            // select previous year to show
            case R.id.iv_before:
                Integer newYear = Integer.parseInt(selectedYear);
                newYear--;
                selectedYear = newYear.toString();
                loadData();
                drawYearChart();
                break;
            // select next year to show
            case R.id.iv_after:
                Integer newYearAfter = Integer.parseInt(selectedYear);
                newYearAfter++;
                selectedYear = newYearAfter.toString();
                loadData();
                drawYearChart();
                break;
        }
    }
}
