package com.norsabex.mymoneymanager.Activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Operation;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AccountCreateEdit extends AppCompatActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler {

    private EditText accountName;
    private EditText balanceInput;
    private LinearLayout accountColor;
    private Integer generatedColor;
    private DatabaseHelper database;
    private String currency;
    private boolean isNew;
    private Integer selectedAccountID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_create_edit);

        // initialize must run first because loadData and checkIfIsEdit use the database helper and
        // the views it finds.
        initialize();
        loadData();
        // Runs after loadData so the currency is known when an existing balance is written as
        // "<number> <currency>".
        checkIfIsEdit();
        setBackArrow();
    }


    private void setBackArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void loadData() {

        database.open();
        currency = database.getSettingsValue("currency");
        database.close();

        // Set the money input
        String valueDisplay = "0.0 " + currency;
        balanceInput.setText(valueDisplay);
    }

    /**
     * Create the database helper, find the views and register the click listeners
     */
    private void initialize() {
        database = new DatabaseHelper(this);
        accountColor = (LinearLayout) findViewById(R.id.ll_color);
        accountName = (EditText) findViewById(R.id.et_account_name);
        balanceInput = (EditText) findViewById(R.id.et_balance);

        balanceInput.setOnClickListener(this);
        accountColor.setOnClickListener(this);
    }

    /**
     * Check if it should load some data on create (if it is editing and not creating)
     */
    private void checkIfIsEdit() {

        Bundle extras = getIntent().getExtras();

        // Stays 0 when there are no extras, so the field fill below only runs in edit mode with a
        // non-zero id.
        Integer accountId = 0;
        if (extras != null) {
            accountId = extras.getInt("accountId");
            selectedAccountID = accountId;
            database.open();
            Account selectedAccount = database.getAccountById(accountId);
            database.close();

            // In edit mode the picker starts from the stored color, and the background is set from
            // the account further down.
            generatedColor = selectedAccount.getColor();
            isNew = false;

            setTitle(getResources().getString(R.string.activity_edit_account));
        } else {
            isNew = true;

            generatedColor = MyUtils.generateRandomColor();
            accountColor.setBackgroundColor(generatedColor);

            setTitle(getResources().getString(R.string.activity_create_account));
        }

        // getInt returns 0 when the extras have no "accountId", so the fill below is skipped in
        // that case even though isNew is false.
        if (accountId != 0) {
            database.open();
            Account currentAccount = database.getAccountById(accountId);
            database.close();

            accountName.setText(currentAccount.getName());

            String valueDisplay = currentAccount.getBalance() + " " + currency;
            balanceInput.setText(valueDisplay);

            Integer accountColor = currentAccount.getColor();
            this.accountColor.setBackgroundColor(accountColor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_create_edit, menu);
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

            String nameInput = accountName.getText().toString();


            // An empty name keeps the screen open without saving.
            if (nameInput.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.message_invalid_account), Toast.LENGTH_SHORT).show();

            } else {

                database.open();
                Boolean accountExist = database.checkIfAccountExist(nameInput);
                database.close();


                // If is a new account, not updating so dont check for other account with the same name.
                if (accountExist && isNew) {
                    Toast.makeText(this, getResources().getString(R.string.message_account_already_exist), Toast.LENGTH_SHORT).show();

                } else {
                    // The screen is finished only after a save; a failed check leaves it open.
                    if (isNew) {
                        registerAccount();
                    } else {
                        updateAccount();
                    }

                    finish();
                }
            }

            result = super.onOptionsItemSelected(item);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDialogNumberSet(int reference, int wholeNumber, double fraction, boolean isNegative, double completeNumber) {
        // The input value
        String inputNumber = completeNumber + " " + currency;
        // Keeps the "<number> <currency>" format, because saving parses the text before the first
        // space.
        balanceInput.setText(inputNumber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Account color selector
            case R.id.ll_color:
                // The dialog starts from the current color, and onOk stores the pick so a reopened
                // dialog shows it.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, generatedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // When ok button is clicked
                        accountColor.setBackgroundColor(color);
                        generatedColor = color;
                    }
                });
                dialog.show();
                break;

            // Opens the number dialog
            case R.id.et_balance:
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);

                numberBuilder.setPlusMinusVisibility(-1);
                numberBuilder.show();
                break;
        }
    }

    /**
     * Update the account
     */
    private void updateAccount() {

        // Get all vales from the UI
        String name = accountName.getText().toString();
        // Takes the number before the first space, so "12.5 EUR" is parsed as 12.5.
        String splitText = balanceInput.getText().toString().split(" ")[0];
        Double balance = Double.parseDouble(splitText);

        // Must run before updateAccount, because it reads the old balance from the database to
        // work out the difference.
        createOperationAfterUpdate(selectedAccountID, balance);

        Drawable drawable = accountColor.getBackground();
        // Reads the color back from the view, which holds a ColorDrawable only because
        // setBackgroundColor was used on it.
        Integer color = ((ColorDrawable) drawable).getColor();

        database.open();
        database.updateAccount(selectedAccountID, name, balance, color);
        database.close();


        // Warn user that the account has been updated
        Toast message = Toast.makeText(this, getResources().getString(R.string.message_account_updated), Toast.LENGTH_SHORT);
        message.show();
    }

    /**
     * Create the account and add it to the database
     */
    private void registerAccount() {

        database.open();

        // Get all vales from the UI
        String inputName = accountName.getText().toString();
        // Same "<number> <currency>" parsing as in updateAccount.
        String splitText = balanceInput.getText().toString().split(" ")[0];
        Double balance = Double.parseDouble(splitText);

        Drawable drawable = accountColor.getBackground();
        Integer color = ((ColorDrawable) drawable).getColor();


        database.addAccount(inputName, balance, color);
        database.close();


        // Warn user that the account has been created
        Toast message = Toast.makeText(this, getResources().getString(R.string.message_account_created), Toast.LENGTH_SHORT);
        message.show();
    }


    /**
     * Create an operation of the difference of money between previous balance and new balance in the account
     * Create as an income if the new balance as more money than before and as an expense if it has less than before
     *
     * @param selectedAccountID Current id
     * @param balance           The new balance of the account
     */
    private void createOperationAfterUpdate(Integer selectedAccountID, Double balance) {

        database.open();

        
        Double valueBefore = database.getAccountById(selectedAccountID).getBalance();
        // For example, a balance of 100 changed to 80 gives -20 (an expense of 20), and changed to
        // 130 gives 30 (an income). An unchanged balance creates no operation.
        Double operationValue = balance - valueBefore;

        DateTime todayDate = DateTime.today(TimeZone.getDefault());
        String today = MyUtils.dateToString(todayDate);

        Operation updatedOperation;

        // If the difference is negative, create a expense to make the account balance the same as thet input value
        if (operationValue < 0) {
            // Convert to positive value
            operationValue = operationValue * (-1);
            // The first argument is 1 here for the expense and 2 below for the income; the last
            // one is the new balance.
            updatedOperation = new Operation(1, operationValue, today, 1, 2, getResources().getString(R.string.message_account_value_update), selectedAccountID, balance);
            database.addOperation(updatedOperation);
        } else if (operationValue > 0) {
            // If is a positive value, create a income to make the account balance the same as the input value
            updatedOperation = new Operation(2, operationValue, today, 1, 2, getResources().getString(R.string.message_account_value_update), selectedAccountID, balance);
            database.addOperation(updatedOperation);
        }

        database.close();
    }
}
