package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.norsabex.mymoneymanager.Activity.MainActivity;
import com.norsabex.mymoneymanager.Activity.MonthDetailsActivity;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.charts.CustomMarkerView;
import com.norsabex.mymoneymanager.model.objects.CategoryChartData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static java.util.Arrays.asList;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MonthDetailsTest extends AppTest {

    private static final LocalDate TODAY = LocalDate.now();
    private static final int YEAR = TODAY.getYear(), MONTH = TODAY.getMonthValue();

    /** The operations, on days of this year. */
    private static Intent scenario() {
        Intent home = setUpUser(1000);
        add(1, 1, 30, YEAR + "-03-31", "Food", "Restaurant");
        add(1, 1, 100, YEAR + "-04-10", "Car", "Gas");
        add(1, 2, 500, YEAR + "-04-30", "Job", "Salary");
        add(1, 2, 80, YEAR + "-05-01", "Job", "Extras");
        return home;
    }

    private static void show(Activity details, int from, int to) {
        for (int i = from; i != to; i += from < to ? 1 : -1) click(details, from < to ? R.id.ll_after : R.id.ll_before);
        assertEquals(Month.of(to).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + YEAR,
                text(details, R.id.tv_month) + " " + text(details, R.id.tv_year));
    }

    private static List<String> totals(Activity details) {
        return texts(details, R.id.tv_inflow_value, R.id.tv_outflow_value, R.id.tv_balance_value);
    }

    /** What a stand-in chart was handed: "label=value" per bar or slice. */
    private static String chart(Activity activity, int id) {
        Object data = getField(activity.findViewById(id), "data");
        List<?> labels = (List<?>) getField(data, "xVals"), entries = (List<?>) getField(getField(data, "dataSet"), "entries");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) s.append(labels.get(i)).append('=').append(((Entry) entries.get(i)).getVal()).append(' ');
        return s.toString().trim();
    }

    /** The bars the screen covers: the whole of a past month, up to today in today's month, day 1 of a later one. */
    private static String bars(int month, String wholeMonth) {
        int last = month < MONTH ? 31 : month == MONTH ? TODAY.getDayOfMonth() : 1;
        StringBuilder s = new StringBuilder();
        for (String bar : wholeMonth.split(" ")) if (Integer.parseInt(bar.split("=")[0]) <= last) s.append(bar).append(' ');
        return s.toString().trim();
    }

    private static List<Integer> tiles(Activity details) {
        ViewGroup area = (ViewGroup) details.findViewById(R.id.tiles_area);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < area.getChildCount(); i++) ids.add(area.getChildAt(i).getId());
        return ids;
    }

    @Test
    public void monthDetailsFromHomeMovedBackToApril() {
        Activity home = start(MainActivity.class, scenario());
        click(home, R.id.ll_view_details);
        MonthDetailsActivity details = (MonthDetailsActivity) follow(home);
        show(details, MONTH, 4);

        assertEquals(asList("500.0 GBP", "100.0 GBP", "400.0 GBP"), totals(details));
        BaseRoundCornerProgressBar in = (BaseRoundCornerProgressBar) details.findViewById(R.id.progress_inflow),
                out = (BaseRoundCornerProgressBar) details.findViewById(R.id.progress_outflow);
        assertEquals(asList(500f, 500f, 500f, 100f), asList(in.getMax(), in.getProgress(), out.getMax(), out.getProgress()));
        assertEquals(asList(R.id.tile_overview_chart, R.id.tile_category_chart, R.id.tile_category_revenue_chart,
                R.id.tile_most_expensive, R.id.tile_most_revenue), tiles(details));

        assertEquals(bars(4, "1=970.0 10=870.0 30=1370.0"), chart(details, R.id.cash_chart));
        Object cash = details.findViewById(R.id.cash_chart);
        assertEquals("870.0 GBP", ((ValueFormatter) getField(getField(cash, "axisLeft"), "valueFormatter")).getFormattedValue(870f));
        CustomMarkerView marker = (CustomMarkerView) getField(cash, "markerView");
        marker.refreshContent(new Entry(970f, 0), 0);
        assertEquals("970.0 GBP", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Car=100.0", chart(details, R.id.cat_chart));
        assertEquals("Job=500.0", chart(details, R.id.cat_chart_revenue));

        assertEquals(asList("Gas", "100.0 GBP", YEAR + "-04-10", "Salary", "500.0 GBP", YEAR + "-04-30"),
                texts(details, R.id.tv_expense_subcategory, R.id.tv_expense_value, R.id.tv_expense_date,
                        R.id.tv_revenue_subcategory, R.id.tv_revenue_value, R.id.tv_revenue_date));
        for (int icon : new int[]{R.id.iv_expensive_icon, R.id.iv_expensive_icon_subcat, R.id.iv_revenue_icon, R.id.iv_revenue_icon_subcat})
            assertNotNull(((ImageView) details.findViewById(icon)).getDrawable());
    }

    @Test
    public void tilesShowWhatAMonthHasWithoutSystemOperationsAlsoAfterComingBack() {
        scenario();
        DatabaseHelper db = database();
        db.addAccount("Bank", 0.0, 0);
        db.close();
        add(2, 2, 1000, YEAR + "-05-09", "System", "Transfer"); // on another account: in the cash bars only
        add(1, 2, 5, YEAR + "-05-20", "Leisure", "Travel"); // 5 of 85 is under 8 %
        ActivityController<MonthDetailsActivity> screen = Robolectric.buildActivity(MonthDetailsActivity.class).setup();
        MonthDetailsActivity details = screen.get();
        idle();
        show(details, MONTH, 5);

        assertEquals(asList("85.0 GBP", "0.0 GBP", "85.0 GBP"), totals(details));
        assertEquals(asList(R.id.tile_overview_chart, R.id.tile_category_revenue_chart, R.id.tile_most_revenue), tiles(details));
        assertEquals(bars(5, "1=1450.0 9=2450.0 20=2455.0"), chart(details, R.id.cash_chart));
        assertEquals("Job=80.0 Others=5.0", chart(details, R.id.cat_chart_revenue));
        assertEquals(asList("Extras", "80.0 GBP"), texts(details, R.id.tv_revenue_subcategory, R.id.tv_revenue_value));

        show(details, 5, 2);
        assertEquals(asList(), tiles(details));
        assertEquals("0.0 GBP", text(details, R.id.tv_balance_value));
        screen.pause().stop().restart().start().resume(); // leaving and coming back shows today's month
        idle();
        show(details, MONTH, 4); // the tiles taken out for February come back
        assertEquals(5, tiles(details).size());
        assertEquals("Gas", text(details, R.id.tv_expense_subcategory));
    }

    @Test
    public void groupingKeepsEightPercentAndSumsSmallerSharesLast() {
        CategoryChartData data = new CategoryChartData(new ArrayList<>(asList("A", "B", "C", "D", "E")),
                new ArrayList<>(asList(50.0, 3.0, 8.0, 1.0, 38.0)));
        data.groupValues(8.0, "Others");
        assertEquals("[A, C, E, Others] [50.0, 8.0, 38.0, 4.0]", data.getCategories() + " " + data.getValues());
    }
}
