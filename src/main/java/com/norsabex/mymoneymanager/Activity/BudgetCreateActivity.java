/*
 * Lets the user give a budget to a subcategory that has none yet: pick a category, then one of its
 * unbudgeted subcategories, enter an amount in a number picker dialog, and confirm. onCreate finds
 * the views first, then loadData reads the currency, fills the category spinner, and fills the
 * subcategory spinner for whichever category is selected. Each later category selection refills
 * the subcategory spinner. The amount is kept only as "value currency" text in the budget field
 * and is parsed back into a number when the OK action saves it. The database is opened and closed
 * around each group of queries.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import java.util.ArrayList;
import java.util.List;

public class BudgetCreateActivity extends AppCompatActivity implements View.OnClickListener, NumberPickerDialogFragment.NumberPickerDialogHandler {

    private DatabaseHelper database;
    private Spinner categorySpinner, subcategorySpinner;
    private EditText budgetInput;
    private String currency;
    /**
     * Counts category selection callbacks. Android usually delivers one when the spinner first
     * shows its initial item, so only the second and later selections open the subcategory
     * dropdown automatically.
     */
    private int clicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_create);
        // This has to run before loadData, because loading uses the database helper and the views
        // found here.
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
        categorySpinner = (Spinner) findViewById(R.id.spi_categories);
        subcategorySpinner = (Spinner) findViewById(R.id.spi_subcategories);
        budgetInput = (EditText) findViewById(R.id.et_budget);
        budgetInput.setOnClickListener(this);
    }

    private void loadData() {
        setInitialBudget();
        fillCategorySpinner();
        // The listener set in fillCategorySpinner also refills this spinner, so the subcategory
        // list can be built twice at startup; each call just replaces the adapter.
        fillSubcategorySpinner();
    }

    /** Sets the default budget
     * */
    private void setInitialBudget() {
        database.open();
        currency = database.getSettingsValue("currency");
        database.close();
        // With a currency setting of "EUR" the field starts as "0.0 EUR", which parses to zero and
        // is rejected by the OK action until the user picks an amount.
        String valueDisplay = "0.0 " + currency;
        budgetInput.setText(valueDisplay);
    }

    /** Load the Category Spinner list from all categories without budget defined
     * */
    private void fillCategorySpinner() {
        database.open();
        // Only categories that still have no budget are offered, so a category whose subcategories
        // all have budgets never appears here.
        List<Category> noBudgetCategories = database.getAllCategoryNoBudget();
        database.close();
        List<String> categoryNames = new ArrayList<>();
        for (Category category : noBudgetCategories) {
            categoryNames.add(category.getName());
        }
        String[] categoryNamesBuffer = new String[categoryNames.size()];
        String[] categoryNamesArray = categoryNames.toArray(categoryNamesBuffer);
        // Icon ids run parallel to categoryNamesArray: index x in one matches index x in the other.
        int[] catIcons = new int[categoryNames.size()];
        database.open();
        int x = 0;
        for (String catName : categoryNames) {
            // The icon is found by name, then id, then icon name, then drawable id. getIdentifier
            // returns 0 when no drawable has that name, and a repeated category name resolves to
            // whichever id the lookup returns.
            int catId = database.getCategoryIdByName(catName);
            String categoryIconName = database.getCategoryIconById(catId);
            Resources resources = this.getResources();
            final int resourceId = resources.getIdentifier(categoryIconName, "drawable", getPackageName());
            catIcons[x] = resourceId;
            x++;
        }
        database.close();
        LayoutInflater categoryInflater = getLayoutInflater();
        categorySpinner.setAdapter(new DropdownImageAdapter(this, R.layout.dropdown_row_image, categoryNamesArray, catIcons, categoryInflater));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clicked++;
                fillSubcategorySpinner();
                // Skips the first callback, which is not a user pick, so the subcategory list does
                // not pop open as soon as the screen appears.
                if (clicked > 1) {
                    subcategorySpinner.performClick();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /** Load the Subcategory Spinner list from all subcategories without budget defined
     * */
    private void fillSubcategorySpinner() {
        // The category is found again by its displayed name, so this relies on the category
        // adapter already being set. When every category has its budgets, none is listed.
        if (categorySpinner.getSelectedItem() == null) {
            return;
        }
        String selectedCategory = categorySpinner.getSelectedItem().toString();
        database.open();
        // The id is found from the displayed name, so two categories sharing a name would resolve
        // to the same one.
        Integer categoryId = database.getCategoryIdByName(selectedCategory);
        List<Subcategory> noBudgetSubcategories = database.getAllSubcategoryNoBudget(categoryId);
        database.close();
        List<String> subcategorieNames = new ArrayList<>();
        for (Subcategory subcategory : noBudgetSubcategories) {
            subcategorieNames.add(subcategory.getName());
        }
        String[] subcatNamesBuffer = new String[subcategorieNames.size()];
        String[] subcatNamesArray = subcategorieNames.toArray(subcatNamesBuffer);
        // Same parallel layout as the category icons: subcatIcons[y] belongs to subcatNamesArray[y].
        int[] subcatIcons = new int[subcategorieNames.size()];
        database.open();
        int y = 0;
        for (String subcatName : subcategorieNames) {
            // The subcategory is looked up by name alone, not within the selected category, so
            // equal names in different categories resolve to one id.
            int subcatId = database.getSubcategoryIdByName(subcatName);
            String subcatIconName = database.getSubcategoryIconById(subcatId);
            Resources resources = this.getResources();
            final int resourceId = resources.getIdentifier(subcatIconName, "drawable", getPackageName());
            subcatIcons[y] = resourceId;
            y++;
        }
        database.close();
        LayoutInflater subcatInflater = getLayoutInflater();
        subcategorySpinner.setAdapter(new DropdownImageAdapter(this, R.layout.dropdown_row_image, subcatNamesArray, subcatIcons, subcatInflater));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_budget:
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);
                numberBuilder.setPlusMinusVisibility(-1);
                numberBuilder.show();
            default:
                break;
        }
    }

    @Override
    public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
        // For example, a picked value of 12.5 with currency "EUR" gives "12.5 EUR". This is the
        // same text that MyUtils.cashStringToDouble reads back on OK.
        String inputNumber = fullNumber + " " + currency;
        budgetInput.setText(inputNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_budgets_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow leaves without saving anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_ok) {
            // Two checks run in order: the amount must be above zero, and a subcategory must be
            // selected. The selection is null when the chosen category has no unbudgeted
            // subcategory left or no category is listed at all.
            String selectedCashValue = budgetInput.getText().toString();
            Double cash = MyUtils.cashStringToDouble(selectedCashValue);
            if (cash <= 0) {
                Toast message = Toast.makeText(this, getResources().getString(R.string.message_budget_value) + " " + currency, Toast.LENGTH_SHORT);
                message.show();
            } else if (subcategorySpinner.getSelectedItem() == null) {
                Toast.makeText(this, getResources().getString(R.string.message_all_budgets_set), Toast.LENGTH_SHORT).show();
            } else {
                String subcategoryName = subcategorySpinner.getSelectedItem().toString();
                database.open();
                // This is a read-modify-write: the whole subcategory row is loaded, only its
                // budget is changed, and the row is written back.
                Integer subcatId = database.getSubcategoryIdByName(subcategoryName);
                Subcategory selectedSubcat = database.getSubcategoryById(subcatId);
                selectedSubcat.setBudget(cash);
                database.updateSubcategory(selectedSubcat);
                database.close();
                Toast message = Toast.makeText(this, getResources().getString(R.string.message_budget_registered), Toast.LENGTH_SHORT);
                message.show();
                // Closing this screen returns to the caller. A reopened screen re-queries the
                // database, so the subcategory just given a budget is no longer offered.
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
