/*
 * Robolectric tests of the home screen: the current month's inflow, outflow and balance, the
 * accounts area and its totals, the colours of the budget and days bars, where each area leads,
 * and a double back press to exit. Operations are written with addOperation: it builds an
 * Operation in a category's first subcategory, dated some months back, then hands it to register.
 * Figures are read as view texts, and each check starts a fresh MainActivity, so it shows the
 * database as it then stands.
 */
package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.norsabex.mymoneymanager.Activity.*;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheMonthAndTheAccounts() {
        setUpUser(120.5);
        addAccount("Bank", 30);
        addOperation(2, 1000, "Job", 1, 0);
        addOperation(1, 200, "Food", 1, 0);
        // The Wallet starts at 120.5. With 1000 in and 200 plus 50.25 out it holds 870.25, and the
        // month shows 1000 in, 250.25 out and a balance of 749.75.
        addOperation(1, 50.25, "Food", 1, 0);

        Activity home = start(MainActivity.class);
        // The month label is read from the screen itself, so the expected text does not depend on
        // today's month.
        assertEquals(text(home, R.id.tv_monthBalance) + " 1000.0 GBP 250.25 GBP 749.75 GBP",
                String.join(" ", texts(home.findViewById(R.id.ll_view_details))));
        assertEquals("3", text(home, R.id.tv_total_operations));
        assertEquals("Wallet 870.25 GBP Bank 30.0 GBP", String.join(" ", texts(home.findViewById(R.id.ll_view_accounts))));
        // With two accounts the title carries no count, and the total is 870.25 plus 30.
        assertEquals("Accounts 900.25 GBP", text(home, R.id.tv_accounts_title) + " " + text(home, R.id.tv_total_cash));

        addAccount("Card", 5);
        addAccount("Safe", 7);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // With four accounts three are listed and Card is not, while the total 912.25 still counts
        // all four, adding 5 and 7.
        assertEquals("Wallet 870.25 GBP Bank 30.0 GBP Safe 7.0 GBP", String.join(" ", texts(home.findViewById(R.id.ll_view_accounts))));
        assertEquals("Accounts (4) 912.25 GBP", text(home, R.id.tv_accounts_title) + " " + text(home, R.id.tv_total_cash));
        // "Rate" leaves home open under the store page; coming back resumes it.
        ((ListView) ((ViewGroup) home.findViewById(R.id.slider_layout)).getChildAt(1)).performItemClick(null, 9, 9);
        controller.pause().stop().restart().start().resume();
        assertEquals("Accounts (4)", text(home, R.id.tv_accounts_title));
    }

    @Test
    public void monthFiguresLeaveOutOtherMonthsAndSystemMoney() {
        setUpUser(100);
        addAccount("Bank", 30);
        addOperation(2, 40, "Job", 1, 0);
        addOperation(2, 500, "Job", 1, 1);
        addOperation(1, 8, "Food", 2, 0);
        // Category null puts 60 into the system category, id 1.
        addOperation(2, 60, null, 1, 0);

        Activity home = start(MainActivity.class);
        // Only this month's non-system operations are summed: 40 in, and 8 out from account 2. The
        // 500 from a month ago and the system 60 are left out.
        assertEquals(text(home, R.id.tv_monthBalance) + " 40.0 GBP 8.0 GBP 32.0 GBP",
                String.join(" ", texts(home.findViewById(R.id.ll_view_details))));
        // The count shows the system operation that the sums leave out.
        assertEquals("3 722.0 GBP", text(home, R.id.tv_total_operations) + " " + text(home, R.id.tv_total_cash));
    }

    @Test
    public void budgetBarColourFollowsTheMonthGone() {
        setUpUser(100);
        DatabaseHelper db = database();
        Subcategory food = db.getAllSubcategory(db.getCategoryIdByName("Food")).get(0);
        food.setBudget(1000.0);
        // Food's first subcategory gets a budget of 1000, which the budget bar then follows.
        db.updateSubcategory(food);
        db.close();
        LocalDate today = LocalDate.now();
        // dayShare is the percent of the month gone, rounded to one decimal. For example, day 15
        // of 30 gives 50.0, and day 1 of 31 gives 3.2258 times 10, about 32.3, rounded to 32, then
        // 3.2.
        double dayShare = Math.round(1.0 * today.getDayOfMonth() / today.lengthOfMonth() * 100.0 * 10) / 10.0;

        // With nothing spent, the expected colour is green once more than 10 % of the month is
        // gone, otherwise orange.
        assertBar(dayShare > 10 ? R.color.app_green : R.color.app_orange, "0 %");
        // Spending dayShare times 10 of the 1000 matches the share of the month gone, for example
        // 500 when dayShare is 50.0, and the bar turns orange showing that percent.
        addOperation(1, dayShare * 10, "Food", 1, 0);
        assertBar(R.color.app_orange, dayShare + " %");
        addOperation(1, 1000, "Food", 1, 0);
        // Another 1000 passes the budget: red, with the bar's maximum still the budget of 1000.
        TextRoundCornerProgressBar bar = assertBar(R.color.app_red, null);
        assertEquals(1000, (int) bar.getMax());

        bar = (TextRoundCornerProgressBar) start(MainActivity.class).findViewById(R.id.progress_days);
        // The days bar runs to the length of the month, with today's day as its progress.
        assertEquals(today.lengthOfMonth() + " " + today.getDayOfMonth(), (int) bar.getMax() + " " + (int) bar.getProgress());
    }

    @Test
    public void areasOpenTheirScreensAndBackTwiceLeaves() {
        Activity home = start(MainActivity.class, setUpUser(10));
        String opened = "";
        for (int area : new int[]{R.id.ll_view_details, R.id.ll_view_operations, R.id.ll_view_budget,
                R.id.ll_view_accounts, R.id.but_new, R.id.fab_operation}) {
            click(home, area);
            // Each short class name starts with ".Activity.", which becomes a space, so the joined
            // string begins with one.
            opened += started(home).getComponent().getShortClassName().replace(".Activity.", " ");
        }
        assertEquals(" MonthDetailsActivity OperationsListActivity BudgetsActivity AccountsListActivity"
                + " OperationsCreateEdit OperationsCreateEdit", opened);

        home = start(MainActivity.class);
        home.onBackPressed();
        assertEquals(string(R.string.message_double_back), toast());
        // After the wait, the second press counts again as a first one.
        wait(3);
        home.onBackPressed();
        assertFalse("the two seconds had passed", home.isFinishing());
        home.onBackPressed();
        // A press right after the warning finishes the screen.
        assertTrue(home.isFinishing());
    }

    /**
     * Starts a new home screen each time. A null text skips the text check, and the bar is
     * returned for further checks.
     */
    private static TextRoundCornerProgressBar assertBar(int color, String text) {
        TextRoundCornerProgressBar bar = (TextRoundCornerProgressBar) start(MainActivity.class)
                .findViewById(R.id.progress_budget);
        assertEquals(app().getResources().getColor(color), bar.getProgressColor());
        if (text != null) {
            assertEquals(text, bar.getProgressText());
        }
        return bar;
    }

    /** As the editor registers it, in the category's (null: system) first subcategory. */
    private static void addOperation(int type, double value, String category, int account, int monthsAgo) {
        DatabaseHelper db = database();
        // Category id 1 is used for the system case. The date is the ISO form of today moved back
        // monthsAgo months.
        int categoryId = category == null ? 1 : db.getCategoryIdByName(category);
        Operation operation = new Operation(type, value, LocalDate.now().minusMonths(monthsAgo).toString(),
                categoryId, db.getAllSubcategory(categoryId).get(0).getId(), "", account);
        // The database is closed before register is called.
        db.close();
        register(operation);
    }
}
