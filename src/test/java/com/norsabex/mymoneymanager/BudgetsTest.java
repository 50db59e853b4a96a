package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.norsabex.mymoneymanager.Activity.*;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.objects.BudgetRow;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.*;

public class BudgetsTest extends AppTest {

    private static final String TODAY = MyUtils.dateToString(new Date());

    /** The walk: Restaurant 300 and Gas 100, expenses of 120 and 110 this month. */
    @Test
    public void budgetsScreenShowsTheMonth() {
        Activity home = start(MainActivity.class, setUpUser(1000));
        budget("Food", "Restaurant", 300);
        budget("Car", "Gas", 100);
        expense(120, "Restaurant", TODAY);
        expense(110, "Gas", TODAY);
        click(home, R.id.ll_view_budget);
        Activity budgets = follow(home);
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH).format(now.getTime()),
                text(budgets, R.id.tv_month_year));
        assertEquals("230.0 GBP of 400.0 GBP", bar(budgets, R.id.progress_budget).getProgressText());
        assertEquals("170.0 GBP left", text(budgets, R.id.tv_global_budget) + " " + text(budgets, R.id.tv_global_status));
        assertEquals("Day " + now.get(Calendar.DAY_OF_MONTH), bar(budgets, R.id.progress_days).getProgressText());
        assertEquals("[Car | Gas 10.0 GBP over 110.0 GBP of 100.0 GBP | Food | Restaurant 180.0 GBP left 120.0 GBP of 300.0 GBP]",
                content(budgets));
        assertEquals(color(R.color.app_red), cardBar(budgets, 1).getProgressColor());
        clickMenu(budgets, R.id.action_add);
        assertEquals(BudgetCreateActivity.class.getName(), started(budgets).getComponent().getClassName());
        budgets.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(budgets).getComponent().getClassName());
    }

    @Test
    public void createBudgetFromTheListsOfSubcategoriesWithout() {
        setUpUser(1000);
        budget("Job", "Salary", 50);
        budget("Job", "Extras", 50);
        BudgetCreateActivity create = start(BudgetCreateActivity.class);
        assertEquals("[Car, Food, Health, Home, Leisure, Personal]", items(create, R.id.spi_categories).toString());
        select(create, R.id.spi_categories, "Food");
        assertEquals("[Bar / Coffee, Restaurant, Supermarket]", items(create, R.id.spi_subcategories).toString());
        select(create, R.id.spi_subcategories, "Restaurant");
        clickMenu(create, R.id.action_ok);
        assertEquals(string(R.string.message_budget_value) + " GBP", toast());
        assertFalse(create.isFinishing());
        click(create, R.id.et_budget);
        create.onDialogNumberSet(0, 300, 0, false, 300);
        clickMenu(create, R.id.action_ok);
        assertEquals(string(R.string.message_budget_registered), toast());
        assertTrue(create.isFinishing());
        assertEquals(300.0, db(d -> d.getSubcategoryById(d.getSubcategoryIdByName("Restaurant")).getBudget()), 0);
    }

    @Test
    public void withABudgetOnEverySubcategoryTheFormOpensAndSavesNothing() {
        setUpUser(1000);
        db(d -> {
            for (Category category : d.getAllCategory())
                for (Subcategory sub : d.getAllSubcategory(category.getId())) { sub.setBudget(10.0); d.updateSubcategory(sub); }
            return null;
        });
        BudgetCreateActivity create = start(BudgetCreateActivity.class);
        assertEquals(0, items(create, R.id.spi_categories).size());
        create.onDialogNumberSet(0, 300, 0, false, 300);
        clickMenu(create, R.id.action_ok);
        assertEquals(string(R.string.message_all_budgets_set), toast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void cardOffersEditAndDelete() {
        setUpUser(1000);
        budget("Food", "Restaurant", 300);
        budget("Car", "Gas", 100);
        BudgetsActivity budgets = start(BudgetsActivity.class);
        card(budgets, 1).performClick();
        press(dialog(), string(R.string.edit_budget));
        assertEquals((int) db(d -> d.getSubcategoryIdByName("Gas")),
                follow(budgets).getIntent().getIntExtra("subcategoryId", 0));
        card(budgets, 1).performClick();
        press(dialog(), string(R.string.delete_budget));
        assertEquals(string(R.string.message_budget_deleted), toast());
        assertEquals("[Food | Restaurant 300.0 GBP left 0.0 GBP of 300.0 GBP]", content(budgets));
        assertEquals("0.0 GBP of 300.0 GBP", bar(budgets, R.id.progress_budget).getProgressText());
        assertEquals(0.0, db(d -> d.getSubcategoryById(d.getSubcategoryIdByName("Gas")).getBudget()), 0);
    }

    /** Only this month's expenses in subcategories with a budget count, both month ends included. */
    @Test
    public void usedBudgetAndBudgetRowQueries() {
        setUpUser(1000);
        budget("Food", "Restaurant", 300);
        budget("Food", "Bar / Coffee", 20);
        budget("Car", "Gas", 100);
        expense(1, "Restaurant", "2024-02-29");
        expense(2, "Restaurant", "2024-03-01");
        expense(4, "Gas", "2024-03-31");
        expense(8, "Supermarket", "2024-03-10");
        expense(16, "Restaurant", "2024-04-01");
        register(new Operation(2, 32, "2024-03-05", 2, db(d -> d.getSubcategoryIdByName("Restaurant")), "", 1));
        DateTime march = new DateTime("2024-03-15");
        DateTime start = march.getStartOfMonth(), end = march.getEndOfMonth();
        assertEquals(6.0, db(d -> d.getMonthUsedBudget(start, end)), 0);
        assertEquals(420.0, db(d -> d.getTotalBudget()), 0);
        String rows = "";
        for (BudgetRow r : db(d -> d.getBudgets(start, end)))
            rows += r.getCategoryName() + "/" + r.getSubCategoryName() + " " + r.getBudgetUsed() + " of " + r.getBudgetLimit() + "; ";
        assertEquals("Car/Gas 4.0 of 100.0; Food/Bar / Coffee 0.0 of 20.0; Food/Restaurant 2.0 of 300.0; ", rows);
    }

    /** Cards: green under 75 %, orange from 75 %, red from 100 %. */
    @Test
    public void cardColours() {
        setUpUser(1000);
        String[] subs = {"Bar / Coffee", "Restaurant", "Supermarket"};
        double[] used = {74.9, 75, 100};
        for (int i = 0; i < 3; i++) {
            budget("Food", subs[i], 100);
            expense(used[i], subs[i], TODAY);
        }
        BudgetsActivity budgets = start(BudgetsActivity.class);
        assertEquals(color(R.color.app_green), cardBar(budgets, 1).getProgressColor());
        assertEquals(color(R.color.app_orange), cardBar(budgets, 2).getProgressColor());
        assertEquals(color(R.color.app_red), cardBar(budgets, 3).getProgressColor());
    }

    /** The global bar against the share of the month gone: red above it, orange 10 points below, green under. */
    @Test
    public void globalColourFollowsTheDay() {
        setUpUser(10000);
        budget("Food", "Restaurant", 1000);
        Calendar now = Calendar.getInstance();
        double day = MyUtils.round(100.0 * now.get(Calendar.DAY_OF_MONTH) / now.getActualMaximum(Calendar.DAY_OF_MONTH), 1);
        assertEquals(color(day > 10 ? R.color.app_green : R.color.app_orange), globalColour());
        expense(Math.round(day * 10) - Math.round(Math.min(day, 10) * 10), "Restaurant", TODAY);
        assertEquals(color(R.color.app_orange), globalColour());
        expense(Math.round(Math.min(day, 10) * 10), "Restaurant", TODAY);
        assertEquals(color(R.color.app_orange), globalColour());
        expense(1, "Restaurant", TODAY);
        assertEquals(color(R.color.app_red), globalColour());
    }

    private static int globalColour() {
        return bar(start(BudgetsActivity.class), R.id.progress_budget).getProgressColor();
    }

    private static void budget(String category, String subcategory, double amount) {
        BudgetCreateActivity create = start(BudgetCreateActivity.class);
        select(create, R.id.spi_categories, category);
        select(create, R.id.spi_subcategories, subcategory);
        create.onDialogNumberSet(0, (int) amount, 0, false, amount);
        clickMenu(create, R.id.action_ok);
    }

    private static void expense(double value, String subcategory, String date) {
        int sub = db(d -> d.getSubcategoryIdByName(subcategory));
        int category = db(d -> d.getSubcategoryById(sub).getCategoryId());
        register(new Operation(1, value, date, category, sub, "", 1));
    }

    private static TextRoundCornerProgressBar bar(Activity activity, int id) {
        return (TextRoundCornerProgressBar) activity.findViewById(id);
    }

    private static View card(Activity budgets, int index) {
        return ((ViewGroup) budgets.findViewById(R.id.ll_budgetContent)).getChildAt(index);
    }

    private static TextRoundCornerProgressBar cardBar(Activity budgets, int index) {
        return (TextRoundCornerProgressBar) ((ViewGroup) ((ViewGroup) card(budgets, index)).getChildAt(0)).getChildAt(1);
    }

    /** The texts of the budget content, one group per header or card. */
    private static String content(Activity budgets) {
        ViewGroup area = (ViewGroup) budgets.findViewById(R.id.ll_budgetContent);
        String[] parts = new String[area.getChildCount()];
        for (int i = 0; i < parts.length; i++) parts[i] = String.join(" ", texts(area.getChildAt(i)));
        return "[" + String.join(" | ", parts) + "]";
    }

    private static int color(int id) {
        return app().getResources().getColor(id);
    }
}
