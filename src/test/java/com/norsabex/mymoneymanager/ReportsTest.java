/*
 * Tests the yearly reports screen. A spinner picks one of three report panels placed in
 * ll_reports_area, arrows step the shown year, and a chart in ll_chart plots the active account's
 * balance per month. report() selects a panel and returns its texts. yearChart() reads by
 * reflection the data handed to the chart. In add, the first argument is the account (1 is Wallet)
 * and the second the type (1 expense, 2 revenue), with dates built as text from YEAR.
 */
package com.norsabex.mymoneymanager;

import android.view.ViewGroup;
import android.widget.Spinner;

import com.github.mikephil.charting.data.Entry;
import com.norsabex.mymoneymanager.Activity.MonthDetailsActivity;
import com.norsabex.mymoneymanager.Activity.ReportsActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import static java.util.Arrays.asList;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTest {

    /**
     * Read once; every dated operation below is built from it.
     */
    private static final int YEAR = LocalDate.now().getYear();

    /** Chooses a report in the spinner; the texts of the one report then shown. */
    private static List<String> report(ReportsActivity reports, int choice) {
        ((Spinner) reports.findViewById(R.id.spi_reports)).setSelection(choice);
        // Lets the selection replace the panel before it is read.
        idle();
        ViewGroup area = (ViewGroup) reports.findViewById(R.id.ll_reports_area);
        assertEquals(1, area.getChildCount());
        return texts(area.getChildAt(0));
    }

    /** What the year chart (the stand-in) was handed: "month=value" per bar. */
    private static String yearChart(ReportsActivity reports) {
        Object data = getField(((ViewGroup) reports.findViewById(R.id.ll_chart)).getChildAt(0), "data");
        // Month labels come from xVals and one entry per bar from the data set's entries; index i
        // pairs them.
        List<?> months = (List<?>) getField(data, "xVals"), entries = (List<?>) getField(getField(data, "dataSet"), "entries");
        StringBuilder s = new StringBuilder();
        // Values print with one decimal, so March's bar reads "03=970.0".
        for (int i = 0; i < entries.size(); i++) s.append(months.get(i)).append('=').append(((Entry) entries.get(i)).getVal()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void yearlyReportsOfTheCurrentYearAndTheArrows() {
        // Wallet starts at 1000.
        setUpUser(1000);
        add(1, 1, 30, YEAR + "-03-31", "Food", "Restaurant");
        add(1, 1, 100, YEAR + "-04-10", "Car", "Gas");
        add(1, 2, 500, YEAR + "-04-30", "Job", "Salary");
        add(1, 2, 80, YEAR + "-05-01", "Job", "Extras");
        ReportsActivity reports = start(ReportsActivity.class); // an explicit intent for its class
        assertEquals(YEAR + "", text(reports, R.id.tv_year));
        // Four operations; revenue 500 + 80 = 580, expenses 30 + 100 = 130, net 580 - 130 = 450.
        assertEquals(asList("4", "580.0 GBP", "130.0 GBP", "450.0 GBP"), report(reports, 0));
        // The leading 2.0 matches the two expenses. April's 100 beats March's 30, and Car and Gas
        // lead with 100.
        assertEquals(asList("2.0", "April", "100.0 GBP", "Car", "100.0 GBP", "Gas", "100.0 GBP"), report(reports, 1));
        // The leading 2.0 matches the two revenues. April's 500 beats May's 80, and Job totals 500
        // + 80 = 580.
        assertEquals(asList("2.0", "April", "500.0 GBP", "Job", "580.0 GBP", "Salary", "500.0 GBP"), report(reports, 2));
        // a bar per month with operations; March and May (one operation each) end at 970 and 1450
        String chart = yearChart(reports);
        // March ends at 1000 - 30 = 970 and May at 970 - 100 + 500 + 80 = 1450. April is matched
        // as any whole number.
        assertTrue(chart, chart.matches("03=970\\.0 04=\\d+\\.0 05=1450\\.0"));

        click(reports, R.id.iv_before);
        assertEquals((YEAR - 1) + "", text(reports, R.id.tv_year));
        // Last year has no operations: zero count and sums, and an empty chart string.
        assertEquals(asList("0", "0.0 GBP", "0.0 GBP", "0.0 GBP"), report(reports, 0));
        assertEquals("", yearChart(reports));
        click(reports, R.id.iv_after);
        // The after arrow brings the report back to this year.
        assertEquals(YEAR + "", text(reports, R.id.tv_year));
    }

    @Test
    public void topCategoryAndSubcategoryAddUpTheirOwnOperationsOfTheYear() {
        setUpUser(1000);
        add(1, 2, 200, YEAR + "-06-03", "Leisure", "Travel"); // stored first, below Job's 580
        add(1, 1, 1000, (YEAR - 1) + "-12-31", "Car", "Repairs"); // last year
        add(1, 1, 30, YEAR + "-03-31", "Food", "Restaurant");
        add(1, 1, 90, YEAR + "-06-02", "Food", "Supermarket"); // Food 120 beats Car 100, Gas 100 beats this 90
        add(1, 1, 100, YEAR + "-04-10", "Car", "Gas");
        add(1, 2, 500, YEAR + "-04-30", "Job", "Salary");
        add(1, 2, 80, YEAR + "-05-01", "Job", "Extras");
        ReportsActivity reports = start(ReportsActivity.class);
        // Only this year's three expenses (30, 90 and 100) count, giving 3.0; last year's 1000
        // Repairs is left out.
        assertEquals(asList("3.0", "April", "100.0 GBP", "Food", "120.0 GBP", "Gas", "100.0 GBP"), report(reports, 1));
        // Three revenues (200, 500 and 80); Job's 500 + 80 = 580 beats Leisure's 200.
        assertEquals(asList("3.0", "April", "500.0 GBP", "Job", "580.0 GBP", "Salary", "500.0 GBP"), report(reports, 2));
    }

    /** Month details -> Year opens the report on this year, its balance rounded; Back returns to month details. */
    @Test
    public void monthDetailsYearOpensTheReportWithARoundedBalance() {
        setUpUser(1000);
        add(1, 2, 1388.88, YEAR + "-02-01", "Job", "Salary");
        add(1, 1, 512.34, YEAR + "-02-02", "Food", "Supermarket");
        MonthDetailsActivity details = start(MonthDetailsActivity.class);
        // The year action opens the report screen.
        clickMenu(details, R.id.action_year);
        ReportsActivity reports = (ReportsActivity) follow(details);
        assertEquals(YEAR + "", text(reports, R.id.tv_year));
        // 1388.88 - 512.34 is shown as 876.54.
        assertEquals(asList("2", "1388.88 GBP", "512.34 GBP", "876.54 GBP"), report(reports, 0));
        reports.onBackPressed();
        assertTrue(reports.isFinishing());
        // Back only finishes the report and starts nothing, so month details stays open beneath
        // it.
        assertNull(shadowOf(reports).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    /** The savings chart follows the balance of the active account only. */
    @Test
    public void savingsChartFollowsTheActiveAccount() {
        setUpUser(1000);
        // Savings is account 2, with 500.
        addAccount("Savings", 500);
        add(1, 1, 30, YEAR + "-03-31", "Food", "Restaurant");
        // This Salary goes to Savings and must not move the chart.
        add(2, 2, 100, YEAR + "-04-10", "Job", "Salary");
        // Only Wallet's March 1000 - 30 = 970 appears.
        assertEquals("03=970.0", yearChart(start(ReportsActivity.class)));
    }

    /** The top category and subcategory tiles count every account, as all the report's figures but its savings chart do. */
    @Test
    public void topCategoryAndSubcategoryTilesCountEveryAccount() {
        setUpUser(1000);
        addAccount("Savings", 500);
        add(1, 1, 40.25, YEAR + "-02-10", "Food", "Restaurant"); // Wallet, the active account
        add(2, 1, 90.10, YEAR + "-02-11", "Leisure", "Cinema");
        add(1, 2, 100, YEAR + "-02-12", "Job", "Salary");
        add(2, 2, 300, YEAR + "-02-13", "Health", "Consults");
        ReportsActivity reports = start(ReportsActivity.class);
        // Items 3 to 6 are the category, its total, the subcategory and its total. Cinema's 90.10
        // in Savings outranks Wallet's 40.25 Restaurant.
        assertEquals(asList("Leisure", "90.1 GBP", "Cinema", "90.1 GBP"), report(reports, 1).subList(3, 7));
        // Savings' 300 Consults beats Wallet's 100 Salary.
        assertEquals(asList("Health", "300.0 GBP", "Consults", "300.0 GBP"), report(reports, 2).subList(3, 7));
    }
}
