/*
 * Shows one subcategory, chosen by the integer "subcategoryId" extra of the launching intent, as
 * its icon, name and budget, and lets the user edit or delete it from the action bar. onCreate
 * binds the views and reads the currency setting once. onResume reloads the subcategory every
 * time, so changes made in SubcategoryCreateEditActivity show on return. Deleting asks for
 * confirmation, then hands the id to OperationManager, which removes the subcategory's operations
 * and the subcategory, and this screen closes. The database is opened and closed around each block
 * of reads.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

public class SubcategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {


    // UI
    private TextView subcategoryName;
    private TextView budgetValue;
    private ImageView subcategoryIcon;
    private Switch budgetSwitch;
    private LinearLayout budgetValueArea;

    // Database
    private DatabaseHelper database;
    private String currency;
    /**
     * Refreshed from the intent on every resume, and used to load the subcategory, as the extra
     * for the edit screen and as the id to delete.
     */
    private Integer selectedSubcategoryId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory_details);

        initialize();
        setBackArrow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground, such as
        // after editing.
        loadData();
    }

    /*******************************************************************************************************
     | Custom Methods
     *******************************************************************************************************/

    private void setBackArrow() {
        // The stock back arrow is tinted with app_white, and SRC_ATOP keeps the arrow's shape
        // while replacing its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /*******************************************************************************************************
     | UI
     *******************************************************************************************************/

    private void initialize() {
        // Database
        database = new DatabaseHelper(this);

        // UI
        subcategoryName = (TextView) findViewById(R.id.tv_subcategory_name);
        subcategoryIcon = (ImageView) findViewById(R.id.iv_icon);
        budgetSwitch = (Switch) findViewById(R.id.s_budget);
        budgetValue = (TextView) findViewById(R.id.tv_budget);
        budgetValueArea = (LinearLayout) findViewById(R.id.ll_budget_value_area);

        database.open();
        // Read once per creation, so a currency changed elsewhere shows here only after the
        // activity is recreated.
        currency = database.getSettingsValue("currency");
        database.close();
    }


    private void loadData() {
        // The id must be set before the query below reads it.
        setBundleData();

        database.open();
        Subcategory currentSubcategory = database.getSubcategoryById(selectedSubcategoryId);
        Integer icon = currentSubcategory.getSubcategoryIcon(SubcategoryDetailsActivity.this, selectedSubcategoryId);
        database.close();
        subcategoryIcon.setImageResource(icon);
        subcategoryName.setText(currentSubcategory.getName());

        Double subcategoryBudget = currentSubcategory.getBudget();

        // For a budget of 25.5 this shows "25.5", a space and the stored currency text.
        budgetValue.setText(subcategoryBudget + " " + currency);
        // The switch only reflects whether a budget exists, and the user cannot toggle it here.
        budgetSwitch.setClickable(false);

        // A budget of zero or below counts as no budget.
        if (subcategoryBudget > 0) {
            budgetSwitch.setChecked(true);
            budgetValueArea.setVisibility(View.VISIBLE);
        }
        else {
            budgetSwitch.setChecked(false);
            // INVISIBLE rather than GONE keeps the area's space in the layout.
            budgetValueArea.setVisibility(View.INVISIBLE);
        }
    }



     /*******************************************************************************************************
     | Intent Data
     *******************************************************************************************************/

    private void setBundleData() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent.
        Integer subcategoryId = extras.getInt("subcategoryId");
        selectedSubcategoryId = subcategoryId;
    }


    /*******************************************************************************************************
     | Action Bar
     *******************************************************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subcategory_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();

        if (id == R.id.action_edit) {
            Intent mainIntent = new Intent(this, SubcategoryCreateEditActivity.class);
            // The edit screen receives the id under the same "subcategoryId" key this activity
            // reads.
            mainIntent.putExtra("subcategoryId", selectedSubcategoryId);
            startActivity(mainIntent);
        }

        else {
            if(id == R.id.action_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Two string resources joined by a newline form the confirmation text.
                builder.setMessage(getResources().getString(R.string.message_subcategory_confirm_delete_1) +"\n"+ getResources().getString(R.string.message_confirm_delete));
                builder.setTitle(getResources().getString(R.string.delete_subcategory));
                // Back or a touch outside dismisses the dialog without deleting.
                builder.setCancelable(true);
                builder.setPositiveButton(
                        getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                database.open();
                                // Delete operations and subcategory
                                OperationManager manager = new OperationManager(getBaseContext());
                                // Deletes each operation of the subcategory, which also corrects
                                // the account balance and the later running totals, then deletes
                                // the subcategory row.
                                manager.deleteSubcategory(selectedSubcategoryId);
                                database.close();

                                // Show message
                                Toast.makeText(SubcategoryDetailsActivity.this.getBaseContext(), getResources().getString(R.string.message_subcategory_deleted), Toast.LENGTH_SHORT).show();
                                // Close the activity
                                SubcategoryDetailsActivity.this.finish();
                                // Dismisses the dialog as well, since finish above is only a
                                // request to close.
                                dialog.cancel();

                            }
                        });

                builder.setNegativeButton(
                        getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing no only closes the dialog, and nothing is deleted.
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            // Back Arrow
            if (id == android.R.id.home) {
                // The tinted up arrow set in setBackArrow just closes this screen.
                finish();
            }

            else {
                // Delete also reaches this call after its dialog is shown, so the return value
                // then comes from the superclass.
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }



    /*******************************************************************************************************
     | Click Events
     *******************************************************************************************************/

    @Override
    public void onClick(View v) {

    }
}
