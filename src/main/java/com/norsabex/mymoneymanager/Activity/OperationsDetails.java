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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Operation;

/**
 * Shows one operation, picked by the "operationId" int extra, and offers edit and delete in the
 * action bar except for category 1.
 */
public class OperationsDetails extends AppCompatActivity implements View.OnClickListener {

    private Button            typeView;
    private TextView          categoryView;
    private TextView          subcategoryView;
    private TextView          valueView;
    private TextView          moneyAfterView;
    private TextView          dateView;
    private TextView          descriptionView;
    private ImageView         categoryImage;
    private ImageView         subcategoryImage;
    private ImageView         accountImage;
    private TextView          accountName;
    private DatabaseHelper    database;
    private int               currentOperationId;
    private LinearLayout      descriptionArea;
    private Menu              menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_details);

        // The helper is created once per screen; each use below opens it, queries and closes it
        // again.
        database = new DatabaseHelper(this);
        initialize();
        loadData();
        setBackArrow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloaded on return from another screen, such as the editor, so no outdated values show.
        loadData();
    }


    /**
     * Tints the back arrow white and shows it as the Up button. This needs the activity theme to
     * provide a support action bar.
     */
    private void setBackArrow()
    {
        // Allows to have the arrow back at the top
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void initialize()
    {
        typeView         = (Button)findViewById(R.id.b_type);
        categoryView     = (TextView)findViewById(R.id.tv_category_value);
        subcategoryView  = (TextView)findViewById(R.id.tv_subcategory_value);
        valueView        = (TextView)findViewById(R.id.tv_value_value);
        moneyAfterView   = (TextView)findViewById(R.id.tv_money_after_value);
        dateView         = (TextView)findViewById(R.id.tv_date_value);
        descriptionView  = (TextView)findViewById(R.id.tv_description_value);
        categoryImage    = (ImageView)findViewById(R.id.iv_icon_cat);
        subcategoryImage = (ImageView)findViewById(R.id.iv_icon_subcat);
        accountName      = (TextView)findViewById(R.id.tv_account_name);
        accountImage     = (ImageView)findViewById(R.id.iv_account_icon);
        descriptionArea  = (LinearLayout)findViewById(R.id.ll_description_area);

    }


    @Override
    public void onClick(View v) {

    }


    private void loadData()
    {
        // get the operationId to find in the Database
        Intent intent = getIntent();
        // The launching intent must carry an "operationId" int extra. Both click handlers in
        // OperationsListActivity put it under this key.
        Integer operationId = intent.getExtras().getInt("operationId");

        // Get Operations Details
        database.open();
        Operation clickedOperation = database.getOperationById(operationId);
        // A saved edit stores the operation anew under another id, and a delete removes it: then
        // there is nothing left to show here.
        if (clickedOperation == null) {
            database.close();
            finish();
            return;
        }
        // The id is kept in a field because the menu and the delete dialog reload the operation
        // later, after this method has closed the database.
        currentOperationId = clickedOperation.getId();

        // Print Data in Fields
        printOperationValues(clickedOperation);

        // Close db
        database.close();

    }


    /**
     * Print Operation Row Data in UI
     * @param clickedOperation
     */
    private void printOperationValues(Operation clickedOperation)
    {
        // Transformations
        // Check whether operation is expense or revenue
        String type = "";
        // The type is matched as text: 1 is an expense shown on red, 2 is revenue shown on green.
        // Any other value leaves the label empty and the button background unchanged.
        if (String.valueOf(clickedOperation.getType()).equals("1")) {
            type = getResources().getString(R.string.label_expense);
            typeView.setBackground(getResources().getDrawable(R.color.app_red));
        }
        else if (String.valueOf(clickedOperation.getType()).equals("2")) {
            type = getResources().getString(R.string.label_revenue);
            typeView.setBackground(getResources().getDrawable(R.color.app_green));
        }

        // Get category and subcategory names
        String category      = database.getCategoryById(clickedOperation.getCategoryId()).getName();
        String subcategory   = database.getSubcategoryById(clickedOperation.getSubcategoryId()).getName();

        // Print values with currency
        String value         = String.valueOf(clickedOperation.getValue()) + " " + Settings.getCurrency(this);
        // Only money-after is rounded to two places; the value above is printed as stored. With
        // 150.25 and currency "EUR" this line gives "150.25 EUR", and the next line wraps it as
        // "(150.25 EUR)".
        String moneyAfter    = MyUtils.round(clickedOperation.getMoneyAfter(), 2) + " " + Settings.getCurrency(this);
        moneyAfter           = "(" + moneyAfter + ")";

        String date          = clickedOperation.getDate();
        String details       = clickedOperation.getDetails();
        // The account lookup runs while the database is still open; loadData closes it only after
        // this method returns.
        Account selectedAccount = database.getAccountById(clickedOperation.getAccountId());
        String nameAccount      = selectedAccount.getName();
        String nameInitials     = MyUtils.generateInitials(selectedAccount.getName());
        int color               = selectedAccount.getColor();
        TextDrawable icon       = TextDrawable.builder().buildRound(nameInitials, color);

        accountName.setText(nameAccount);

        // Assing data into the view
        typeView.setText(type);
        categoryView.setText(category);
        subcategoryView.setText(subcategory);
        valueView.setText(value);
        moneyAfterView.setText(moneyAfter);
        dateView.setText(date);
        descriptionView.setText(details);
        accountImage.setImageDrawable(icon);


        // Removes the description area if there is no details
        if (details == null || details.isEmpty()) {
            // This empties the description container so the label and its value disappear; the
            // LinearLayout itself stays in the layout.
            descriptionArea.removeAllViews();
        }


        /**
         *                Icon Checks
         */

        String catString    = database.getCategoryById(clickedOperation.getCategoryId()).getLogo();
        // Category and subcategory are looked up a second time to read their icon names. Each
        // stored name must match an existing drawable once its extension is removed.
        String subcatString = database.getSubcategoryById(clickedOperation.getSubcategoryId()).getIcon();
        catString    = MyUtils.removeFileExtension(catString);
        subcatString = MyUtils.removeFileExtension(subcatString);

        // getIdentifier needs the bare resource name, which is why the extension is removed first.
        // A name with no drawable gives id 0, and getDrawable then throws.
        Drawable catIcon    =  getResources().getDrawable( getResources().getIdentifier(catString, "drawable", getPackageName()) );
        Drawable subcatIcon =  getResources().getDrawable( getResources().getIdentifier(subcatString, "drawable", getPackageName()) );

        categoryImage.setImageDrawable(catIcon);
        subcategoryImage.setImageDrawable(subcatIcon);
    }


    /**
     *  Builds menu object
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operations_details, menu);
        // The menu reference is kept so the menu can be reached after it is built.
        this.menu = menu;

        // Hides edit and delete buttons in case of system categories
        database.open();
        // The database is reopened here because loadData has already closed it; this method can
        // run after onCreate.
        Integer operationCategory = database.getOperationById(currentOperationId).getCategoryId();
        database.close();

        // Category id 1 is treated as a system category, so its operations cannot be edited or
        // deleted from this screen.
        if (operationCategory == 1) {
            // EDIT ACTION
            MenuItem menuEdit = menu.findItem(R.id.action_edit);
            menuEdit.setVisible(false);

            // DELETE ACTION
            MenuItem menuDelete = menu.findItem(R.id.action_delete);
            menuDelete.setVisible(false);
        }

        return true;
    }


    /**
     * Performs onClick actions for the different menu buttons
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_edit) {
            // handle the action

            // Open EDIT Activity
            Intent mainIntent = new Intent(this,OperationsCreateEdit.class);
            // The edit screen receives the id under the same "operationId" key.
            mainIntent.putExtra("operationId",currentOperationId);
            startActivity(mainIntent);
            return true;
        }

        // Delete Operation
        if (id == R.id.action_delete) {
            // Delete from database
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            // set message
            dialogBuilder
                    .setMessage(getResources().getString(R.string.message_confirm_delete));

            // set dialog title
            dialogBuilder.setTitle(getResources().getString(R.string.delete_operation));

            // set dialog cancelable
            dialogBuilder.setCancelable(true);

            // set positive button: yes

                dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Delete
                        database.open();

                        // Load Operation
                        Operation currentOperation = database.getOperationById(currentOperationId);

                        // Delete and recalculate
                        OperationManager opMng = new OperationManager(getBaseContext());
                        // The operation is reloaded inside the dialog so the delete acts on the
                        // current database row, not on the copy shown on screen.
                        opMng.deleteOperation(currentOperation);

                        database.close();

                        Toast.makeText(getBaseContext(), getResources().getString(R.string.message_operation_deleted), Toast.LENGTH_SHORT).show();

                        // close the details screen
                        finish();
                        dialog.cancel();
                    }
                });

            // set negative button: no
            dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // if this button is clicked, just close the dialog box and do nothing
                    dialog.cancel();
                }
            });

            // create alert dialog
            AlertDialog deleteDialog = dialogBuilder.create();

            // show it
            deleteDialog.show();
        }

        // Up closes this screen and returns to whichever screen started it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
