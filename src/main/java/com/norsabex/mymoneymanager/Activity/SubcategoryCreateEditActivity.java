/*
 * Form screen that creates a subcategory, or edits an existing one, under a parent category given
 * in the intent extras. A "subcategoryId" of 0 selects create mode; any other value loads that row
 * for editing. The icon comes back from SelectIconActivity, and the budget comes from a number
 * picker dialog. The budget is kept as text in the form "<number> <currency>" and parsed back with
 * MyUtils.cashStringToDouble on save. The OK action validates the name, creates or updates through
 * DatabaseHelper, which is opened and closed around each use, then finishes the screen.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

public class SubcategoryCreateEditActivity extends AppCompatActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler {
    /**
     * Matched in onActivityResult to recognise the icon picker's result.
     */
    private static final int REQUEST_ICON_CODE = 1;
    private EditText subcategoryName;
    private ImageView subcategoryIcon;
    private EditText budgetValue;
    private Switch budgetSwitch;
    private LinearLayout budgetValueArea;
    /**
     * Read from the extras and used only when creating, as the new subcategory's parent.
     */
    private Integer parentCategoryId;
    private DatabaseHelper database;
    /**
     * Stays null until an icon is picked. Create then uses a default file name, and update keeps
     * the stored icon.
     */
    private String newIcon;
    private boolean isNew;
    private Integer selectedSubcategoryId;
    /**
     * Suffix for budget text, read once from the settings table in initialize.
     */
    private String currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory_create_edit);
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

    private void initialize() {
        database = new DatabaseHelper(this);
        subcategoryName = (EditText) findViewById(R.id.et_subcategory_name);
        subcategoryIcon = (ImageView) findViewById(R.id.iv_icon);
        budgetSwitch = (Switch) findViewById(R.id.s_budget);
        budgetValue = (EditText) findViewById(R.id.et_budget);
        budgetValueArea = (LinearLayout) findViewById(R.id.ll_budget_value_area);

        // The database is opened only for this read and closed again; every later access follows
        // the same open-then-close pattern.
        database.open();
        currency = database.getSettingsValue("currency");
        database.close();

        budgetValue.setOnClickListener(this);
        subcategoryIcon.setOnClickListener(this);
    }

    private void loadData() {
        setBundleData();
        if (!isNew) {
            database.open();
            Subcategory currentSubcategory = database.getSubcategoryById(selectedSubcategoryId);
            // The icon is looked up as a drawable resource id before the database closes.
            Integer subcategoryIcon = currentSubcategory.getSubcategoryIcon(this, selectedSubcategoryId);
            database.close();
            this.subcategoryIcon.setImageResource(subcategoryIcon);
            subcategoryName.setText(currentSubcategory.getName());
            Double subcategoryBudget = currentSubcategory.getBudget();
            // Builds text such as 150.0 + " " + "EUR" = "150.0 EUR", the same format the save path
            // parses.
            String budgetString = subcategoryBudget + " " + currency;
            budgetValue.setText(budgetString);

            // Only a budget above zero switches the budget on; zero or less hides the value area.
            if (subcategoryBudget > 0) {
                budgetSwitch.setChecked(true);
                budgetValueArea.setVisibility(View.VISIBLE);
            } else {
                budgetSwitch.setChecked(false);
                budgetValueArea.setVisibility(View.INVISIBLE);
            }

        } else {
            budgetSwitch.setChecked(false);
            budgetValueArea.setVisibility(View.INVISIBLE);
        }

        // The listeners are attached after the initial switch state is set.
        budgetSwitch.setOnClickListener(this);
        budgetValue.setOnClickListener(this);
    }

    private void setBundleData() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a missing subcategoryId also means create.
        // The activity must be started with extras, since a null bundle would fail here.
        Integer subcategoryId = extras.getInt("subcategoryId");
        parentCategoryId = extras.getInt("categoryId");

        if (subcategoryId == 0) {
            setTitle(getResources().getString(R.string.activity_create_subcategory));
            isNew = true;
        } else {
            setTitle(getResources().getString(R.string.activity_update_subcategory));
            selectedSubcategoryId = subcategoryId;
            isNew = false;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                Intent newIntent = new Intent(this, SelectIconActivity.class);
                startActivityForResult(newIntent, REQUEST_ICON_CODE);
                break;
            case R.id.et_budget:
                // The activity implements the picker's handler interface, and the chosen value
                // arrives in onDialogNumberSet.
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                numberBuilder.setPlusMinusVisibility(-1);
                numberBuilder.show();
                break;
            case R.id.s_budget:
                // Toggles by the value area's current visibility, not by the switch's checked
                // state. Turning the area on resets the text to zero in the currency from
                // Settings, discarding any earlier value.
                int valueIsVisible = budgetValueArea.getVisibility();
                if (valueIsVisible == View.VISIBLE) {
                    budgetValueArea.setVisibility(View.INVISIBLE);
                } else {
                    budgetValueArea.setVisibility(View.VISIBLE);
                    budgetValue.setText("0 " +  Settings.getCurrency(this));
                }
                break;
            default:
                break;
        }
    }

    private void createSubcategory() {
        String newName = subcategoryName.getText().toString();
        String budgetString = budgetValue.getText().toString();
        Double newBudget = MyUtils.cashStringToDouble(budgetString);


        // Falls back to a default icon file name when no icon was picked.
        if (newIcon == null) {
            newIcon = "ic_app.png";
        }

        Subcategory newSubcategory = new Subcategory(newName, parentCategoryId, newIcon, newBudget);
        database.open();
        database.addSubcategory(newSubcategory);
        database.close();
        Toast message = Toast.makeText(this, getResources().getString(R.string.message_subcategory_added), Toast.LENGTH_SHORT);
        message.show();
    }

    private void updateSubcategory() {
        String newName = subcategoryName.getText().toString();
        String budgetString = budgetValue.getText().toString();
        Double newBudget = MyUtils.cashStringToDouble(budgetString);

        database.open();
        // The row is reloaded, so fields this form does not edit keep their stored values.
        Subcategory currentSubcategory = database.getSubcategoryById(selectedSubcategoryId);
        currentSubcategory.setName(newName);
        currentSubcategory.setBudget(newBudget);

        if (newIcon != null) {
            currentSubcategory.setIcon(newIcon);
        }

        database.updateSubcategory(currentSubcategory);
        database.close();
        Toast message = Toast.makeText(this, getResources().getString(R.string.message_subcategory_updated), Toast.LENGTH_SHORT);
        message.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ICON_CODE:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply must carry an "icon" extra holding the chosen icon's file
                    // name.
                    String selectedIcon = data.getExtras().get("icon").toString();
                    newIcon = selectedIcon;
                    Drawable iconDrawable = MyUtils.getDrawableByFileName(this, selectedIcon);
                    subcategoryIcon.setImageDrawable(iconDrawable);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogNumberSet(int reference, int wholeNumber, double fraction, boolean isNegative, double completeNumber) {
        // For example, 12.5 with currency "EUR" becomes "12.5 EUR"; a whole number prints as
        // "12.0".
        String inputNumber = completeNumber + " " + currency;
        budgetValue.setText(inputNumber);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subcategory_create_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == R.id.action_ok) {

            // With the switch off, the budget text is forced to zero before createSubcategory or
            // updateSubcategory reads it.
            if (!budgetSwitch.isChecked()){
                budgetValue.setText( "0 " + currency);
            }

            String nameInput = subcategoryName.getText().toString();

            // An empty name shows a message and leaves the screen open.
            if (nameInput.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.message_invalid_subcategory), Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }

            database.open();
            Boolean subcategoryExist = database.checkIfSubcategoryExist(nameInput);
            database.close();

            // The duplicate-name check applies only when creating, so saving an edit under its own
            // unchanged name is not rejected.
            if (subcategoryExist && isNew) {
                Toast.makeText(this, getResources().getString(R.string.message_subcategory_already_exist), Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }

            if (isNew) {
                createSubcategory();
            } else {
                updateSubcategory();
            }
            // The screen closes after either save path runs.
            this.finish();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

}
