/*
 * Moves money between two accounts by recording a matching pair of operations: one built with code
 * 1 on the source account and one with code 2 on the destination. Each operation carries that
 * account's balance after the move. The starting account comes from the "accountId" extra and is
 * preselected as the source, and the destination defaults to the first other account. Amount and
 * date are picked in dialogs whose callbacks write text back into the fields. The OK action reads
 * that text, validates it and then calls transferCash, which splits the "<number> <currency>"
 * amount text on its space.
 */
package com.norsabex.mymoneymanager.Activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Operation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccountTransfer extends AppCompatActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler, CalendarDatePickerDialogFragment.OnDateSetListener {

    DatabaseHelper database;
    private Spinner spinnerFrom;
    private Spinner spinnerTo;
    private EditText valueInput;
    private EditText dateInput;
    /**
     * The currency symbol from settings is appended after the number in the amount field and in
     * one validation message.
     */
    private String currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_transfer);

        initialize();
        loadData();
        setBackArrow();
    }

    private void setBackArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Instantiate every reference to this object plus some extra variables
     */
    private void initialize() {
        database = new DatabaseHelper(this);
        spinnerFrom = (Spinner) findViewById(R.id.spi_from_account);
        spinnerTo = (Spinner) findViewById(R.id.spi_to_account);
        valueInput = (EditText) findViewById(R.id.et_value_value);
        dateInput = (EditText) findViewById(R.id.et_date_value);

        valueInput.setOnClickListener(this);
        dateInput.setOnClickListener(this);
    }

    private void loadData() {

        // Get data passed from previous activity
        Integer accountId = getIntent().getExtras().getInt("accountId");

        // Set date in date field
        dateInput.setText(MyUtils.dateToString(MyUtils.getCurrentDate()));

        // Get all account to fill it int spinners
        database.open();
        // All accounts and the passed-in account are read in one open/close session.
        List<Account> accounts = database.getAllAccount();
        Account selectedtAccount = database.getAccountById(accountId);
        currency = database.getSettingsValue("currency");
        database.close();

        // Set the money input
        String valueDisplay = "0.0 " + currency;
        // The initial text already has the "<number> <currency>" shape that transferCash splits on
        // the first space.
        valueInput.setText(valueDisplay);

        // Save all account name into a list
        List<String> accountNames = new ArrayList<>();
        for (Account account : accounts) {
            accountNames.add(account.getName());
        }

        // Convert the list to Array
        String[] accountStrings = new String[accountNames.size()];
        accountStrings = accountNames.toArray(accountStrings);

        // Set the initial of the account for the dropdown
        TextDrawable[] accountIcons;
        // The icons are built in the same order as the names, so index x of the icon array matches
        // index x of accountStrings.
        accountIcons = new TextDrawable[accountNames.size()];

        // Get the icons of the account for the dropdown
        database.open();
        int x = 0;
        int id;
        for (String accountName : accountNames) {

            // Names act as keys here: each icon costs one id lookup by name and then one account
            // lookup by id.
            id = database.getAccountIdByName(accountName);
            String nameInitials = MyUtils.generateInitials(accountName);
            Account account = database.getAccountById(id);
            int color = account.getColor();
            TextDrawable accountIcon = TextDrawable.builder().buildRound(nameInitials, color);

            accountIcons[x] = accountIcon;
            x++;
        }
        database.close();

        LayoutInflater inflater = getLayoutInflater();
        DropdownImageAdapter adapter = new DropdownImageAdapter(this, R.layout.dropdown_row_image, accountStrings, accountIcons, inflater);

        // Both spinners share one adapter, so their entries and positions are identical.
        spinnerFrom.setAdapter(adapter);
        spinnerTo.setAdapter(adapter);

        // Select the passed account in the spinner
        int selectedPosition = adapter.getPosition(selectedtAccount.getName());
        // Preselects the account passed in as the source.
        spinnerFrom.setSelection(selectedPosition);


        // Select an different account from the current one
        String toName = "";
        // Picks the first account in list order whose name differs from the source. If every
        // account has the source's name, toName stays "".
        for (Account account : accounts) {
            if (!selectedtAccount.getName().equals(account.getName())) {
                toName = account.getName();
                break;
            }
        }

        selectedPosition = adapter.getPosition(toName);
        spinnerTo.setSelection(selectedPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the number dialog
            case R.id.et_value_value:
                // The chosen value comes back through onDialogNumberSet, which rewrites the amount
                // field.
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);

                numberBuilder.setPlusMinusVisibility(-1);
                numberBuilder.show();
                break;

            // Opens the date dialog
            case R.id.et_date_value:
                // The picked date is delivered to onDateSet, because this activity is registered
                // as the listener.
                CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(this).setFirstDayOfWeek(Calendar.SUNDAY).setThemeLight();

                datePicker.show(getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * Transfer the money from the account in the "from" dropdown to the account in the "to" dropdown.
     */
    private void transferCash() {
        // The spinner texts are turned back into accounts by name, so they must match the stored
        // names exactly.
        String fromAccountName = spinnerFrom.getSelectedItem().toString();
        String toAccountName = spinnerTo.getSelectedItem().toString();
        // Takes the text before the first space: for "25.5 €" this gives "25.5", which parses to
        // 25.5.
        String splitText = valueInput.getText().toString().split(" ")[0];
        Double value = Double.parseDouble(splitText);
        String date = dateInput.getText().toString();

        database.open();

        Account fromAccount = database.getAccountByName(fromAccountName);
        Account toAccount = database.getAccountByName(toAccountName);

        database.close();

        Integer fromAccountId = fromAccount.getId();
        Integer toAccountId = toAccount.getId();
        // New balances come from the balances read just above. For example, a source of 100.0 and
        // a destination of 40.0 with a value of 25.5 give 74.5 and 65.5.
        Double fromAccountValueNew = fromAccount.getBalance() - value;
        Double toAccountValueNew = toAccount.getBalance() + value;

        // Messages
        String sentMoneyMessage = getResources().getString(R.string.message_sent_money_to);
        String receivedMoneyMessage = getResources().getString(R.string.message_received_money_from);


        // Both operations share the same value and date, and each names the other account in its
        // description. They differ in the leading code (1 for source, 2 for destination), the
        // account id and the resulting balance.
        Operation fromOperation = new Operation(1, value, date, 1, 1, sentMoneyMessage + " " + toAccountName, fromAccountId, fromAccountValueNew);
        Operation toOperation = new Operation(2, value, date, 1, 1, receivedMoneyMessage + " " + fromAccountName, toAccountId, toAccountValueNew);

        OperationManager manager = new OperationManager(this);
        // The source operation is registered first, then the destination, as two separate calls.
        manager.registerOperation(fromOperation);
        manager.registerOperation(toOperation);

    }

    @Override
    public void onDialogNumberSet(int reference, int wholeNumber, double fraction, boolean isNegative, double completeNumber) {
        // completeNumber is a double, so a whole amount such as 25 is shown as "25.0" followed by
        // the currency.
        String inputNumber = completeNumber + " " + currency;
        valueInput.setText(inputNumber);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month counts from zero, so one is added before formatting.
        monthOfYear = monthOfYear + 1;

        String dayFixed;
        String monthFixed;

        // Day and month are zero-padded to two digits: monthOfYear 2 and dayOfMonth 7 yield
        // "-03-07".
        if (dayOfMonth < 10) {
            dayFixed = "0" + dayOfMonth;
        } else {
            dayFixed = "" + dayOfMonth;
        }

        if (monthOfYear < 10) {
            monthFixed = "0" + monthOfYear;
        } else {
            monthFixed = "" + monthOfYear;
        }

        // The result is year-month-day text, which the OK handler passes to MyUtils.stringToDate.
        String inputDate = year + "-" + monthFixed + "-" + dayFixed;
        dateInput.setText(inputDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_transfer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            result = true;
        } else if (id == R.id.action_ok) {

            String fromAccountName = spinnerFrom.getSelectedItem().toString();
            String toAccountName = spinnerTo.getSelectedItem().toString();

            String valueStr = valueInput.getText().toString();
            // Validation parses the amount with MyUtils.cashStringToDouble, while transferCash
            // splits on the space and uses Double.parseDouble; both read the same field text.
            Double value = MyUtils.cashStringToDouble(valueStr);
            String selectedDateText = dateInput.getText().toString();
            Date selectedDate = MyUtils.stringToDate(selectedDateText);
            // This is the current moment, so any selected date later than now is rejected.
            Date today = new Date();


            // Can't transfer from the same account
            if (fromAccountName.equals(toAccountName)) {
                Toast.makeText(this, getResources().getString(R.string.message_account_transfer), Toast.LENGTH_SHORT).show();

            }
            // Can't transfer 0 or negative values
            else if (value <= 0) {
                Toast.makeText(this, getResources().getString(R.string.message_account_transfer_value) + " " + currency, Toast.LENGTH_SHORT).show();

            }
            // Values saved must not be in the future
            else if (selectedDate.after(today)) {
                Toast message = Toast.makeText(this, getResources().getString(R.string.message_operation_date), Toast.LENGTH_SHORT);
                message.show();

            } else {

                // Runs only after all three checks pass: different accounts, a positive value, and
                // a date not after now.
                transferCash();

                Toast.makeText(this, getResources().getString(R.string.message_transter_done), Toast.LENGTH_SHORT).show();

                finish();
            }
            // Reached on every OK press, including failed validation. finish is called only after
            // a successful transfer, so the user can correct the input.
            result = super.onOptionsItemSelected(item);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
