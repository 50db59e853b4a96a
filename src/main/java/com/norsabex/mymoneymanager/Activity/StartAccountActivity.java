/*
 * First-run screen that creates the user's first account. The name field starts with a default
 * name and the cash field with "0.0" followed by the stored currency symbol. Tapping the cash
 * field opens a BetterPickers number dialog, and onDialogNumberSet writes the picked value back in
 * the same format. Finish parses the cash text, stores the account with a random color, marks
 * account "1" active, runs the update check and moves on to MainActivity.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.controller.VersionManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

public class StartAccountActivity extends AppCompatActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler {
    private Button finish;
    private EditText accountNameInput, accountCashInput;
    private DatabaseHelper database;
    /**
     * Currency symbol read in loadData and appended after every number written into the cash
     * field.
     */
    private String currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_account);

        initialize();
        loadData();
    }

    private void initialize() {
        database = new DatabaseHelper(this);
        finish = (Button) findViewById(R.id.but_finish);
        accountNameInput = (EditText) findViewById(R.id.et_account_name);
        accountCashInput = (EditText) findViewById(R.id.et_account_cash);


        // This activity is the click listener for both the cash field and the Finish button, and
        // onClick tells them apart by view id.
        accountCashInput.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    private void loadData() {
        //Load currency symbol
        database.open();
        // Reads the "currency" row directly from the settings table while the database is open.
        currency = database.getSettingsValue("currency");
        database.close();
        // Fill cash field
        accountCashInput.setText("0.0 " + currency);

        accountNameInput.setText(getResources().getString(R.string.default_account_name));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_start_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogNumberSet(int reference, int wholeNumber, double fraction, boolean isNegative, double completeNumber) {
        // Uses Java's double-to-string form, so picking 12.5 with currency "€" gives "12.5 €"; the
        // reference and the separate parts are not used.
        String inputNumber = completeNumber + " " + currency;
        accountCashInput.setText(inputNumber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_finish:
                // A local helper hides the database field. It is opened for the whole branch and
                // closed after it.
                DatabaseHelper database = new DatabaseHelper(this);
                database.open();

                if (accountNameInput.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.message_invalid_account), Toast.LENGTH_SHORT).show();
                } else {
                    String accountName = accountNameInput.getText().toString();
                    String cashAmmount = accountCashInput.getText().toString();
                    // The whole cash text, number and symbol together, goes to cashStringToDouble.
                    Double cashValue = MyUtils.cashStringToDouble(cashAmmount);
                    // Each new account gets a color from generateRandomColor.
                    Integer randomColor = MyUtils.generateRandomColor();


                    // Only a non-empty name and cash text create the account. Otherwise a toast
                    // asks for the name; empty cash text has already thrown in cashStringToDouble.
                    if (accountName != null && !accountName.isEmpty() && cashAmmount != null && !cashAmmount.isEmpty()) {
                        //Add account to database
                        database.addAccount(accountName, cashValue, randomColor);

                        //Set default account
                        Settings.setActiveAccount(this, "1");

                        // start MainActivity
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        //Check if there is a new update
                        VersionManager versionManager = new VersionManager(this);
                        // Same update check that SplashScreen runs when an account already exists.
                        versionManager.checkForUpdates();
                        startActivity(mainIntent);
                        // Finishing keeps this setup screen out of the back stack.
                        finish();
                    } else {
                        // Each empty field raises its own toast, so both can appear one after the
                        // other.
                        if (accountName == null || accountName.isEmpty()) {
                            Toast accountMessage = Toast.makeText(this, R.string.message_account_name, Toast.LENGTH_SHORT);
                            accountMessage.show();
                        }
                        if (cashAmmount == null || cashAmmount.isEmpty()) {
                            Toast cashMessage = Toast.makeText(this, R.string.message_account_cash, Toast.LENGTH_SHORT);
                            cashMessage.show();
                        }
                    }

                }
                database.close();
                break;
            case R.id.et_account_cash:
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                numberBuilder.setPlusMinusVisibility(-1);
                // The picked number comes back through onDialogNumberSet, which this activity
                // implements as the dialog's handler.
                numberBuilder.show();
                break;
        }
    }
}
