/*
 * End-to-end Robolectric tests of creating, editing, deleting, listing and viewing operations
 * through the app's screens. Tests register operations in account 1 directly, drive an activity,
 * then compare toasts, started intents and state(). state() renders account 1's balance and each
 * operation's fields newest first, so one assertion checks both the money-after chain and the
 * stored values. Dates are offsets from today through day(), so the expected texts follow the
 * current date.
 */
package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsabex.mymoneymanager.Activity.AccountCreateEdit;
import com.norsabex.mymoneymanager.Activity.MainActivity;
import com.norsabex.mymoneymanager.Activity.OperationsCreateEdit;
import com.norsabex.mymoneymanager.Activity.OperationsDetails;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Operation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hirondelle.date4j.DateTime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OperationsTest extends AppTest {

    @Test
    public void addsARevenueDatedFiveDaysAgo() {
        // Wallet starts at 100.
        MainActivity home = start(MainActivity.class, setUpUser(100));
        // Today's expense of 20 becomes operation 1, before the new one is added.
        register(1, 20, 0, 2, 9, "");
        click(home, R.id.but_new);
        OperationsCreateEdit add = (OperationsCreateEdit) follow(home);
        // A new operation's date starts at today.
        assertEquals(day(0), text(add, R.id.et_date_value));
        click(add, R.id.b_revenue);
        // The chosen type button shows white text.
        assertEquals(0xFFFFFFFF, ((Button) add.findViewById(R.id.b_revenue)).getCurrentTextColor());
        select(add, R.id.spi_categories, "Job");
        // Choosing Job refills the subcategory spinner with Job's subcategories only.
        assertEquals(asList("Salary", "Extras"), items(add, R.id.spi_subcategories));
        select(add, R.id.spi_subcategories, "Extras");
        // Sets the amount through the number dialog callback, as if 50 had been entered.
        add.onDialogNumberSet(0, 50, 0, false, 50);
        DateTime date = MyUtils.getCurrentDate().minusDays(5);
        // onDateSet takes a zero-based month while date4j months start at 1, hence getMonth() - 1.
        add.onDateSet(null, date.getYear(), date.getMonth() - 1, date.getDay());
        type(add, R.id.et_description, "Bonus");
        assertEquals(asList("50.0 GBP", day(5)), texts(add, R.id.et_value_value, R.id.et_date_value));
        clickMenu(add, R.id.action_ok);

        assertEquals(string(R.string.message_operation_added), toast());
        assertEquals(MainActivity.class.getName(), started(add).getComponent().getClassName());
        assertTrue(add.isFinishing());
        // The revenue from five days ago sits before the expense: 100 + 50 = 150, then 150 - 20 =
        // 130 for the expense and the balance. The double space comes from the expense's empty
        // details, and 4/16 is Job/Extras.
        assertEquals("130.0 [1 20.0 2/9 130.0  " + day(0) + ", 2 50.0 4/16 150.0 Bonus " + day(5) + "]", state());
    }

    @Test
    public void refusesAZeroAmountAndAFutureDate() {
        setUpUser(100);
        OperationsCreateEdit add = start(OperationsCreateEdit.class);
        clickMenu(add, R.id.action_ok);
        // Saving with no amount is refused first, with the message followed by the currency.
        assertEquals(string(R.string.message_operation_value) + " GBP", toast());
        add.onDialogNumberSet(0, 20, 0, false, 20);
        DateTime tomorrow = MyUtils.getCurrentDate().plusDays(1);
        add.onDateSet(null, tomorrow.getYear(), tomorrow.getMonth() - 1, tomorrow.getDay());
        clickMenu(add, R.id.action_ok);
        // A date of tomorrow is refused even with a valid amount.
        assertEquals(string(R.string.message_operation_date), toast());
        assertFalse(add.isFinishing());
        // The editor stays open and nothing is stored.
        assertEquals("100.0 []", state());
    }

    @Test
    public void shortcutsOpenTheEditorsAndTheSpinnersFollowOnReturn() {
        MainActivity home = start(MainActivity.class, setUpUser(100));
        click(home, R.id.fab_operation);
        // Built from the intent home started, as a controller, so the editor can be paused and
        // resumed later.
        ActivityController<OperationsCreateEdit> editor = Robolectric.buildActivity(OperationsCreateEdit.class, started(home)).setup();
        OperationsCreateEdit add = editor.get();
        select(add, R.id.spi_categories, "Food");
        click(add, R.id.ll_add_subcat);
        // The add-subcategory shortcut passes the selected category's id, 2 for Food.
        assertEquals(2, started(add).getIntExtra("categoryId", 0));
        click(add, R.id.ll_add_account);
        AccountCreateEdit account = (AccountCreateEdit) follow(add);
        type(account, R.id.et_account_name, "Bank");
        clickMenu(account, R.id.action_ok);
        // Pausing and resuming the editor must reload the account spinner so that Bank follows
        // Wallet.
        editor.pause().resume();
        idle();
        assertEquals(asList("Wallet", "Bank"), items(add, R.id.spi_accounts));
    }

    /** Wallet is listed after Bank, and its operation stays in it; the details of the replaced operation close on return. */
    @Test
    public void editsAnExpenseFromItsDetails() {
        setUpUser(100);
        // Bank is account 2, with 500; register still writes to account 1, Wallet.
        addAccount("Bank", 500);
        register(1, 20, 0, 2, 9, "Lunch");
        register(2, 50, 5, 4, 15, "");
        // Operation 1 is the Lunch expense.
        ActivityController<OperationsDetails> details = Robolectric.buildActivity(OperationsDetails.class, opened(1)).setup();
        clickMenu(details.get(), R.id.action_edit);
        OperationsCreateEdit edit = (OperationsCreateEdit) follow(details.get());
        // Bank sorts before Wallet here, yet the operation's own account, Wallet, stays selected.
        assertEquals(asList("Bank", "Wallet"), asList(items(edit, R.id.spi_accounts).get(0), selected(edit, R.id.spi_accounts)));
        assertEquals(string(R.string.activity_edit_operation), edit.getTitle());
        assertEquals(0xFFFFFFFF, ((Button) edit.findViewById(R.id.b_expense)).getCurrentTextColor());
        // When editing, the value field shows "20.0" without the currency.
        assertEquals(asList("20.0", day(0), "Lunch"), texts(edit, R.id.et_value_value, R.id.et_date_value, R.id.et_description));
        assertEquals(asList("Food", "Restaurant"), asList(selected(edit, R.id.spi_categories), selected(edit, R.id.spi_subcategories)));
        edit.onDialogNumberSet(0, 30, 0, false, 30);
        clickMenu(edit, R.id.action_ok);

        assertEquals(string(R.string.message_operation_updated), toast());
        // 100 + 50 = 150 after the revenue, then 150 - 30 = 120 after the edited expense.
        assertEquals("120.0 [1 30.0 2/9 120.0 Lunch " + day(0) + ", 2 50.0 4/15 150.0  " + day(5) + "]", state());
        // Returning to the details after the edit must close them.
        details.pause().stop().restart().start().resume();
        assertTrue(details.get().isFinishing());
    }

    @Test
    public void addingASubcategoryWithNoCategoryAsksForOne() {
        setUpUser(100);
        // Deletes every category, so the editor has none selected.
        db(d -> { for (Category category : d.getAllCategory()) d.deleteCategory(category); return null; });
        OperationsCreateEdit add = start(OperationsCreateEdit.class);
        click(add, R.id.ll_add_subcat);
        assertEquals(string(R.string.message_category_valid), toast());
    }

    @Test
    public void deletesARevenueFromItsDetails() {
        setUpUser(100);
        register(1, 20, 0, 2, 9, "");
        register(2, 50, 5, 4, 15, "");
        OperationsDetails details = start(OperationsDetails.class, opened(2));
        // Delete asks for confirmation, which is accepted with the positive button; operation 2 is
        // the revenue.
        clickMenu(details, R.id.action_delete);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(string(R.string.message_operation_deleted), toast());
        assertTrue(details.isFinishing());
        // Without the revenue, the expense's money after drops from 130 to 80.
        assertEquals("80.0 [1 20.0 2/9 80.0  " + day(0) + "]", state());
    }

    @Test
    public void listsOperationsByPeriodAndCategory() {
        MainActivity home = start(MainActivity.class, setUpUser(100));
        // Ids 1 to 3: today's Restaurant, then Salary and Supermarket both 400 days ago, where
        // Supermarket, registered later, counts as newer.
        register(1, 20, 0, 2, 9, "");
        register(2, 50, 400, 4, 15, "");
        register(1, 5, 400, 2, 10, "");
        click(home, R.id.ll_view_operations);
        Activity list = follow(home);
        // 100 + 50 = 150, then -5 = 145, then -20 = 125, listed newest first.
        assertEquals(asList("Restaurant " + day(0) + " -20.0 GBP 125.0 GBP", "Supermarket " + day(400) + " -5.0 GBP 145.0 GBP",
                "Salary " + day(400) + " +50.0 GBP 150.0 GBP"), rows(list));
        select(list, R.id.spi_periods, "Month");
        // 400 days ago is outside the month, leaving only today's row.
        assertEquals(1, rows(list).size());
        select(list, R.id.spi_periods, "Show all");
        select(list, R.id.spi_categories, "Food");
        // Food keeps Restaurant and Supermarket.
        assertEquals(2, rows(list).size());
        select(list, R.id.spi_periods, "Year");
        // Year also drops the Supermarket row from 400 days ago.
        assertEquals(1, rows(list).size());

        ListView view = (ListView) list.findViewById(R.id.lv_operations_list);
        view.performItemClick(null, 0, 0);
        // Row 0 is operation 1, the newest, and tapping it opens its details with that id.
        assertEquals(1, started(list).getIntExtra("operationId", 0));
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void detailsShowTheOperationAndHideEditingForSystemOperations() {
        setUpUser(100);
        register(2, 50, 5, 4, 15, "Bonus");
        OperationsDetails details = start(OperationsDetails.class, opened(1));
        // Money after is shown in brackets: 100 + 50 = 150.
        assertEquals(asList("Revenue", "Job", "Salary", "50.0 GBP", "(150.0 GBP)", day(5), "Bonus", "Wallet"),
                texts(details, R.id.b_type, R.id.tv_category_value, R.id.tv_subcategory_value, R.id.tv_value_value,
                        R.id.tv_money_after_value, R.id.tv_date_value, R.id.tv_description_value, R.id.tv_account_name));
        assertEquals(0xFF43A047, ((ColorDrawable) details.findViewById(R.id.b_type).getBackground()).getColor());
        assertTrue(menu(details).findItem(R.id.action_delete).isVisible());

        // Category 1/2 is System/Balance. This operation, id 2, must show neither edit nor delete.
        register(1, 10, 0, 1, 2, "");
        details = start(OperationsDetails.class, opened(2));
        assertEquals(string(R.string.label_expense), text(details, R.id.b_type));
        assertEquals(0xFFE53935, ((ColorDrawable) details.findViewById(R.id.b_type).getBackground()).getColor());
        // Empty details leave the description area with no children.
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.ll_description_area)).getChildCount());
        assertFalse(menu(details).findItem(R.id.action_edit).isVisible());
        assertFalse(menu(details).findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void anOperationAddedWithADateIsFoundOnThatDay() {
        setUpUser(100);
        db(d -> { d.addOperation(1, 10, 90, new Date(), 2, 9, "", 1); return null; });
        // Stored with a java.util.Date of now, the operation must be found by a query from today
        // to today.
        assertEquals(1, (int) db(d -> d.getAllOperations(1, MyUtils.getCurrentDate(), MyUtils.getCurrentDate()).size()));
    }

    /** Registers in account 1 as the app does; ids 1/2 System/Balance, 2/9 Food/Restaurant, 2/10 Food/Supermarket,
     *  4/15 Job/Salary, 4/16 Job/Extras. Rows get ids 1, 2... */
    private static void register(int type, double value, int daysAgo, int category, int subcategory, String details) {
        register(new Operation(type, value, day(daysAgo), category, subcategory, details, 1));
    }

    /** Account 1's balance, then its operations newest first. */
    private static String state() {
        DatabaseHelper db = database();
        List<String> rows = new ArrayList<>();
        // Values are joined in a fixed order, so an empty details field shows as a double space.
        for (Operation o : db.getAllOperations(1)) {
            rows.add(o.getType() + " " + o.getValue() + " " + o.getCategoryId() + "/" + o.getSubcategoryId() + " "
                    + o.getMoneyAfter() + " " + o.getDetails() + " " + o.getDate());
        }
        String state = db.getAccountById(1).getBalance() + " " + rows;
        db.close();
        return state;
    }

    private static Intent opened(int operationId) {
        // Explicit intent for the details screen, with the id under "operationId".
        return new Intent(app(), OperationsDetails.class).putExtra("operationId", operationId);
    }

    private static String day(int daysAgo) {
        // Uses the app's own date format, so the strings compare directly with the screens' texts.
        return MyUtils.dateToString(MyUtils.getCurrentDate().minusDays(daysAgo));
    }

    /** Each row's subcategory, date, value and money after, as the list shows them. */
    private static List<String> rows(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.lv_operations_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convertView builds each row fresh, independent of which rows the list has
            // laid out.
            View row = view.getAdapter().getView(i, null, view);
            String shown = "";
            for (int id : new int[]{R.id.tv_subcategory, R.id.tv_date, R.id.tv_value, R.id.tv_value_after}) {
                shown += " " + ((TextView) row.findViewById(id)).getText();
            }
            // trim drops the leading space added before the first field.
            rows.add(shown.trim());
        }
        return rows;
    }
}
