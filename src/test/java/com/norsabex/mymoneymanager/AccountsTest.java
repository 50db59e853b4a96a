/*
 * Drives the account screens end to end under Robolectric through AppTest's helpers. Each test
 * sets up a user whose first account, Wallet, is id 1. It may add green accounts straight into the
 * database, then clicks through the list, details, create/edit and transfer screens. It checks
 * toasts, titles and rendered rows, and reads back what was stored. Stored rows come from
 * short-lived DatabaseHelper connections by name or account id. Each operation is flattened to one
 * string, so a whole account history compares with a single list equality.
 */
package com.norsabex.mymoneymanager;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsabex.mymoneymanager.Activity.AccountCreateEdit;
import com.norsabex.mymoneymanager.Activity.AccountDetailsActivity;
import com.norsabex.mymoneymanager.Activity.AccountTransfer;
import com.norsabex.mymoneymanager.Activity.AccountsListActivity;
import com.norsabex.mymoneymanager.Activity.MainActivity;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Operation;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import hirondelle.date4j.DateTime;
import yuku.ambilwarna.AmbilWarnaDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {

    /**
     * Opaque red, compared with the text colour the app gives negative balances; the last test
     * also stores it as an account colour.
     */
    private static final int RED = 0xFFE53935;

    @Test
    public void listsAccountsRichestFirstUnderTheirTotal() {
        MainActivity home = start(MainActivity.class, setUpUser(100));
        addAccount("Bank", 500);
        addAccount("Debt", -20);
        click(home, R.id.ll_view_accounts);
        AccountsListActivity list = (AccountsListActivity) follow(home);
        // The total is 500 + 100 - 20 = 580, in GBP because setUpUser picks English.
        assertEquals("580.0 GBP", text(list, R.id.tv_total_cash));
        ListView view = (ListView) list.findViewById(R.id.lv_accounts_list);
        List<String> rows = new ArrayList<>();
        // Calling getView with a null convertView builds each row fresh, so every row is read
        // whatever the ListView has laid out.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            TextView balance = (TextView) row.findViewById(R.id.tv_balance);
            rows.add(((TextView) row.findViewById(R.id.tv_account_name)).getText() + " " + balance.getText()
                    + (balance.getCurrentTextColor() == RED ? " red" : ""));
        }
        // Rows come richest first (500, 100, -20), and only the negative balance is drawn red.
        assertEquals(asList("Bank 500.0 GBP", "Wallet 100.0 GBP", "Debt -20.0 GBP red"), rows);

        clickMenu(list, R.id.action_add);
        assertEquals(AccountCreateEdit.class.getName(), started(list).getComponent().getClassName());
        // Position 0 is Bank, the second account created, so the details intent must carry
        // accountId 2; the default 0 would show a missing extra.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        assertEquals(2, started(list).getIntExtra("accountId", 0));
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(list).getComponent().getClassName());
    }

    /** A row's round icon is drawn: the account's colour, its initials in white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAccountIconShowsItsColourAndInitials() {
        setUpUser(100);
        addAccount("Sparkasse Giro", 500); // green
        ListView view = (ListView) start(AccountsListActivity.class).findViewById(R.id.lv_accounts_list);
        View row = view.getAdapter().getView(0, null, view);
        // An exact 600 px width and an unspecified height give the row real sizes; without measure
        // and layout the icon is 0 by 0, and createBitmap rejects that.
        row.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View icon = row.findViewById(R.id.iv_icon);
        Bitmap picture = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(picture));
        int size = picture.getWidth(), white = 0;
        // Counting pure white pixels shows the initials were drawn; both loops run to the width,
        // so this relies on the icon being square.
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) if (picture.getPixel(x, y) == Color.WHITE) white++;
        // At size/7 the pixel sits near the top middle, inside the disc but above the initials, so
        // it must be the account colour.
        assertEquals(0xFF00FF00, picture.getPixel(size / 2, size / 7)); // in the disc, above the text
        assertEquals(0, picture.getPixel(0, 0)); // round: the corner stays empty
        assertTrue(white > 0);
    }

    @Test
    public void createsAnAccountWithTheChosenBalanceAndColour() throws Exception {
        setUpUser(100);
        AccountsListActivity list = start(AccountsListActivity.class);
        clickMenu(list, R.id.action_add);
        AccountCreateEdit create = (AccountCreateEdit) follow(list);
        assertEquals(string(R.string.activity_create_account), create.getTitle());
        type(create, R.id.et_account_name, "Bank");
        // Calls the number picker's callback directly, as if 500 had been confirmed.
        create.onDialogNumberSet(0, 500, 0, false, 500);
        click(create, R.id.ll_color);
        // The latest dialog's cancel listener is an inner object of AmbilWarnaDialog, and its
        // synthetic this$0 field is the picker itself. The picker's private listener is then
        // called with onOk, as if the user confirmed 0xFF3366CC.
        AmbilWarnaDialog picker = (AmbilWarnaDialog) field(shadowOf(dialog()).getOnCancelListener(), "this$0");
        ((AmbilWarnaDialog.OnAmbilWarnaListener) field(picker, "listener")).onOk(picker, 0xFF3366CC);
        clickMenu(create, R.id.action_ok);

        assertEquals(string(R.string.message_account_created), toast());
        assertTrue(create.isFinishing());
        Account bank = account("Bank");
        assertEquals(asList(500.0, 0xFF3366CC), asList(bank.getBalance(), bank.getColor()));
    }

    @Test
    public void refusesAnEmptyOrTakenName() {
        setUpUser(100);
        AccountCreateEdit create = start(AccountCreateEdit.class);
        // An empty name is refused first; "wALLET" differs from Wallet only in case, so the
        // duplicate check must ignore case.
        clickMenu(create, R.id.action_ok);
        assertEquals(string(R.string.message_invalid_account), toast());
        type(create, R.id.et_account_name, "wALLET");
        clickMenu(create, R.id.action_ok);
        assertEquals(string(R.string.message_account_already_exist), toast());
        assertFalse(create.isFinishing());
        DatabaseHelper db = database();
        // After both refusals, Wallet is still the only account.
        assertEquals(1, db.getAllAccount().size());
        db.close();
    }

    @Test
    public void editingTheBalanceRecordsAnAdjustment() {
        setUpUser(100);
        addAccount("Bank", 500);
        AccountDetailsActivity details = start(AccountDetailsActivity.class, details(2));
        clickMenu(details, R.id.action_edit);
        AccountCreateEdit edit = (AccountCreateEdit) follow(details);
        assertEquals(string(R.string.activity_edit_account), edit.getTitle());
        // The edit form is prefilled with the name, the balance with its currency, and the colour
        // as the colour field's background.
        assertEquals(asList("Bank", "500.0 GBP", 0xFF00FF00), asList(text(edit, R.id.et_account_name),
                text(edit, R.id.et_balance), ((ColorDrawable) edit.findViewById(R.id.ll_color).getBackground()).getColor()));
        type(edit, R.id.et_account_name, "Savings");
        edit.onDialogNumberSet(0, 450, 0, false, 450);
        clickMenu(edit, R.id.action_ok);

        assertEquals(string(R.string.message_account_updated), toast());
        assertEquals(450.0, account("Savings").getBalance(), 0);
        // Lowering 500 to 450 records one type 1 operation of 50 in category 1, subcategory 2,
        // leaving 450.
        assertEquals(asList("1 50.0 1/2 450.0 " + string(R.string.message_account_value_update)), operations(2));
    }

    @Test
    public void anAdjustmentIsARevenueWhenHigherAndNoneWhenEqual() {
        setUpUser(100);
        // Saving Wallet at its own 100 records nothing; then 130 records a single type 2 operation
        // of 100 to 130, that is 30.
        for (double balance : new double[]{100, 130}) {
            AccountCreateEdit edit = start(AccountCreateEdit.class, new Intent(app(), AccountCreateEdit.class).putExtra("accountId", 1));
            edit.onDialogNumberSet(0, (int) balance, 0, false, balance);
            clickMenu(edit, R.id.action_ok);
        }
        assertEquals(asList("2 30.0 1/2 130.0 " + string(R.string.message_account_value_update)), operations(1));
    }

    @Test
    public void deletingAnAccountRemovesItAndItsOperations() {
        setUpUser(100);
        addAccount("Bank", 500);
        // Type 1 takes 20 from Bank (account 2) and 10 from Wallet, so Bank shows 500 - 20 = 480.
        register(new Operation(1, 20, today(), 2, 9, "", 2));
        register(new Operation(1, 10, today(), 2, 9, "", 1));
        AccountDetailsActivity details = start(AccountDetailsActivity.class, details(2));
        assertEquals(asList("Bank", "480.0 GBP"), asList(text(details, R.id.tv_account_name), text(details, R.id.tv_balance)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_transfer).getVisibility());
        assertTrue(menu(details).findItem(R.id.action_delete).isVisible());
        clickMenu(details, R.id.action_delete);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the results are checked.
        idle();

        assertEquals(string(R.string.message_account_deleted), toast());
        assertTrue(details.isFinishing());
        assertNull(account("Bank"));
        // Bank's operations go with it, while Wallet's single operation stays.
        assertEquals(0, operations(2).size());
        assertEquals(1, operations(1).size());
    }

    @Test
    public void aLoneAccountAtZeroIsNegativeAndCanNeitherTransferNorBeDeleted() {
        // With zero cash the lone Wallet is shown red, has no transfer row and offers no delete
        // item.
        setUpUser(0);
        AccountDetailsActivity details = start(AccountDetailsActivity.class, details(1));
        assertEquals(RED, ((TextView) details.findViewById(R.id.tv_balance)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.ll_transfer).getVisibility());
        assertFalse(menu(details).findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void transfersFromTheAccountToTheFirstOther() {
        setUpUser(100);
        addAccount("Bank", 450);
        AccountDetailsActivity details = start(AccountDetailsActivity.class, details(2));
        click(details, R.id.ll_transfer);
        AccountTransfer transfer = (AccountTransfer) follow(details);
        // The transfer form opens from the shown account, to the first other account, dated today.
        assertEquals(asList("Bank", "Wallet", today()), asList(selected(transfer, R.id.spi_from_account),
                selected(transfer, R.id.spi_to_account), text(transfer, R.id.et_date_value)));
        transfer.onDialogNumberSet(0, 125, 0, false, 125);
        clickMenu(transfer, R.id.action_ok);

        assertEquals(string(R.string.message_transter_done), toast());
        assertTrue(transfer.isFinishing());
        // 450 - 125 = 325 and 100 + 125 = 225; the sender gets type 1, the receiver type 2, both
        // in 1/1 with the other account's name in the details.
        assertEquals(asList(325.0, 225.0), asList(account("Bank").getBalance(), account("Wallet").getBalance()));
        assertEquals(asList("1 125.0 1/1 325.0 Sent to Wallet"), operations(2));
        assertEquals(asList("2 125.0 1/1 225.0 Received from Bank"), operations(1));
    }

    @Test
    public void refusesATransferToItselfOfNothingOrInTheFuture() {
        setUpUser(100);
        addAccount("Bank", 450);
        // Index 0 of the target list is Bank itself, so the first save is refused as a transfer to
        // the same account.
        AccountTransfer transfer = start(AccountTransfer.class, details(2));
        ((Spinner) transfer.findViewById(R.id.spi_to_account)).setSelection(0);
        clickMenu(transfer, R.id.action_ok);
        assertEquals(string(R.string.message_account_transfer), toast());
        ((Spinner) transfer.findViewById(R.id.spi_to_account)).setSelection(1);
        clickMenu(transfer, R.id.action_ok);
        // Wallet is now the target, but the amount is still 0, so the amount message with the
        // currency appears.
        assertEquals(string(R.string.message_account_transfer_value) + " GBP", toast());
        transfer.onDialogNumberSet(0, 125, 0, false, 125);
        DateTime tomorrow = MyUtils.getCurrentDate().plusDays(1);
        // onDateSet takes a zero-based month, as DatePicker gives it, while date4j months start at
        // 1, hence the - 1.
        transfer.onDateSet(null, tomorrow.getYear(), tomorrow.getMonth() - 1, tomorrow.getDay());
        clickMenu(transfer, R.id.action_ok);
        assertEquals(string(R.string.message_operation_date), toast());
        assertFalse(transfer.isFinishing());
        assertEquals(450.0, account("Bank").getBalance(), 0);
        // None of the three refusals touched a balance or wrote an operation.
        assertEquals(0, operations(1).size() + operations(2).size());
    }

    @Test
    public void anAccountObjectIsStoredWithItsBalanceAndColour() {
        // The lookup below is by name, so the id given to the object is not what is checked.
        db(d -> { d.addAccount(new Account(0, "Bank", 12.5, RED)); return null; });
        assertEquals(12.5 + " " + RED, account("Bank").getBalance() + " " + account("Bank").getColor());
    }

    /**
     * The deletion test expects null for a name with no account.
     */
    private static Account account(String name) {
        DatabaseHelper db = database();
        Account account = db.getAccountByName(name);
        db.close();
        return account;
    }

    /** Each operation of the account as "type value category/subcategory moneyAfter details". */
    private static List<String> operations(int accountId) {
        DatabaseHelper db = database();
        List<String> operations = new ArrayList<>();
        for (Operation o : db.getAllOperations(accountId)) {
            operations.add(o.getType() + " " + o.getValue() + " " + o.getCategoryId() + "/" + o.getSubcategoryId() + " "
                    + o.getMoneyAfter() + " " + o.getDetails());
        }
        db.close();
        return operations;
    }

    private static Intent details(int accountId) {
        return new Intent(app(), AccountDetailsActivity.class).putExtra("accountId", accountId);
    }

    /**
     * getDeclaredField finds only fields declared on the owner's own class, not inherited ones;
     * setAccessible opens private ones for reading.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
