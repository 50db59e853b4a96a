/*
 * Shows one account's initials icon, name and balance, and offers edit, delete and transfer
 * actions for it. The account id arrives as the "accountId" intent extra. onResume rereads it
 * through loadData, so the screen reflects changes made by the edit and transfer screens it
 * launches, which receive the same id. Each database read opens and closes the shared helper
 * around the call. The transfer row is hidden, and delete is removed from the menu, when at most
 * one account exists.
 */
package com.norsabex.mymoneymanager.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Account;

public class AccountDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout transfer;
    TextView accountName;
    TextView accountBalance;
    ImageView accountIcon;
    DatabaseHelper database;
    /**
     * Filled by loadData from the intent extra. onResume runs before any user interaction, so the
     * menu and click handlers always see it set.
     */
    private Integer currentAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);

        initialize();
        setBackArrow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the name, color and balance after
        // returning from the edit or transfer screen.
        loadData();
    }

    private void setBackArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initialize() {
        database = new DatabaseHelper(this);
        transfer = (LinearLayout) findViewById(R.id.ll_transfer);

        accountName = (TextView) findViewById(R.id.tv_account_name);
        accountBalance = (TextView) findViewById(R.id.tv_balance);
        accountIcon = (ImageView) findViewById(R.id.iv_icon);

        transfer.setOnClickListener(this);
    }

    private void loadData() {

        // The caller must supply the "accountId" extra; unlike the create/edit screen, there is no
        // branch for a missing bundle.
        Integer accountId = getIntent().getExtras().getInt("accountId");
        currentAccountId = accountId;

        database.open();
        Account currentAccount = database.getAccountById(accountId);
        String currencySymbol = database.getSettingsValue("currency");
        database.close();

        // Set the name icon
        String nameInitials = MyUtils.generateInitials(currentAccount.getName());
        int color = currentAccount.getColor();
        TextDrawable profileIcon = TextDrawable.builder().buildRound(nameInitials, color);
        accountIcon.setImageDrawable(profileIcon);

        accountName.setText(currentAccount.getName());
        // The balance is rounded to two places only for display; the stored value is not changed.
        accountBalance.setText(MyUtils.round(currentAccount.getBalance(), 2) + " " + currencySymbol);
        // Zero counts with the negative values here, so an empty account gets the negative style.
        if(currentAccount.getBalance() <= 0){
            accountBalance.setTextAppearance(this, R.style.CashTitleNegativeGiant);
        } else {
            accountBalance.setTextAppearance(this, R.style.CashTitlePositiveGiant);
        }

        // If there are only 1 account disable account transfer as it has no sense
        database.open();
        Integer accountsNr = database.getAllAccount().size();
        database.close();

        // With a single account there is no other target, so the transfer row is hidden; INVISIBLE
        // keeps its layout space. Nothing here makes it visible again, so once hidden it stays
        // hidden for this activity's life.
        if (accountsNr <= 1) {
            transfer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_details, menu);
        MenuItem deleteAccount = menu.findItem(R.id.action_delete);

        database.open();
        Integer totalAccounts = database.getAllAccount().size();
        database.close();

        // If there are only 1 account, remove the delete action as there are no point
        if (totalAccounts <= 1) {
            // Hiding the action prevents deleting the last remaining account.
            deleteAccount.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that the edit and home branches report the item as handled.
        boolean result = true;

        int id = item.getItemId();


        if (id == R.id.action_edit) {
            Intent mainIntent = new Intent(this, AccountCreateEdit.class);
            mainIntent.putExtra("accountId", currentAccountId);
            startActivity(mainIntent);
        } else if (id == R.id.action_delete) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getResources().getString(R.string.message_account_confirm_delete_1) + "\n" + getResources().getString(R.string.message_confirm_delete));
            dialogBuilder.setTitle(getResources().getString(R.string.delete_account));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The removal itself is done by OperationManager.deleteAccount; the
                            // open/close pair wraps it on this activity's own helper instance.
                            database.open();
                            OperationManager manager = new OperationManager(getBaseContext());
                            manager.deleteAccount(currentAccountId);
                            database.close();

                            Toast.makeText(getBaseContext(), getResources().getString(R.string.message_account_deleted), Toast.LENGTH_SHORT).show();
                            // The account shown no longer exists, so the screen closes instead of
                            // reloading.
                            finish();
                            dialog.cancel();
                        }
                    });
            dialogBuilder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog deleteDialog = dialogBuilder.create();
            deleteDialog.show();

            // The dialog does not block, so this returns while the confirmation is still on
            // screen; the deletion happens later in the positive button's callback.
            result = super.onOptionsItemSelected(item);
        } else if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_transfer:
                // AccountTransfer reads the same "accountId" key and preselects this account as
                // the source.
                Intent mainIntent = new Intent(this, AccountTransfer.class);
                mainIntent.putExtra("accountId", currentAccountId);
                startActivity(mainIntent);
                break;
        }
    }
}
