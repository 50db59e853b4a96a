/*
 * Screen for creating a new money operation or editing a stored one. Each time it resumes, it
 * binds its views and rebuilds the account, category and subcategory dropdowns from the database.
 * If the launching intent carries extras, it then fills the form from the operation whose id they
 * hold. The amount and date pickers write their results back into text fields as strings. The OK
 * action validates those strings and the spinner selections, then passes an Operation to
 * OperationManager to register or update. operationType, isNew, selectedOperationID and
 * editSelectedSubcat are set on resume and by click handlers, and are read again at save time.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, the number picker, the date picker and spinner
 * selection, and each callback tells its sources apart by view id.
 */
public class OperationsCreateEdit extends AppCompatActivity  implements
        View.OnClickListener,
        NumberPickerDialogFragment.NumberPickerDialogHandler,
        CalendarDatePickerDialogFragment.OnDateSetListener,
        AdapterView.OnItemSelectedListener{

    /**
     * A new helper is made on every resume and opened and closed around each batch of queries.
     */
    private DatabaseHelper database;
    private Button expense;
    private Button revenue;
    private LinearLayout addAccount;
    private LinearLayout addCategory;
    private LinearLayout addSubcategory;

    private EditText valueInput;
    private EditText dateInput;
    private EditText descriptionInput;

    private Spinner accountsSpinner;
    private Spinner categoriesSpinner;
    private Spinner subcategoriesSpinner;

    /**
     * Set only when extras are absent. It chooses between registerOperation and updateOperation,
     * and decides whether leaving the screen opens MainActivity.
     */
    private boolean isNew;

    /**
     * Holds "Expense" or "Revenue", which is mapped to 1 or 2 on save. Each resume resets it to
     * "Expense", and edit mode then overwrites it from the stored type.
     */
    private String operationType;
    /**
     * Suffix shown after the amount. It is first read from Settings, then overwritten by the
     * database "currency" setting while the account and category spinners are built.
     */
    private String currency;
    /**
     * Assigned only when extras exist; updateOperation uses it to fetch the operation as it was
     * before the edit.
     */
    private Integer selectedOperationID;

    /**
     * Counts onItemSelected calls from all three spinners since the last resume, so a category
     * change opens the subcategory dropdown only after the early selection events have passed.
     */
    private int totalTimeSpinnerSelected;
    /**
     * Name of the edited operation's subcategory. It is reselected each time the subcategory list
     * is rebuilt.
     */
    private String editSelectedSubcat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_create_edit);
        setBackArrow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initialize();
        loadData();
        checkIfIsEdit();
    }

    /**
     * Tints the back arrow white with SRC_ATOP and turns on up navigation, which
     * onOptionsItemSelected handles under android.R.id.home.
     */
    private void setBackArrow(){
        //Back button
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed(){
        if(isNew){
            Intent mainIntent = new Intent(OperationsCreateEdit.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * All seven clickable views share this activity as listener. The value and date fields open
     * pickers on click, and the three add rows open other screens.
     */
    private void initialize(){
        //Database
        database = new DatabaseHelper(OperationsCreateEdit.this);
        //Spinners
        accountsSpinner = (Spinner) findViewById(R.id.spi_accounts);
        categoriesSpinner = (Spinner) findViewById(R.id.spi_categories);
        subcategoriesSpinner = (Spinner) findViewById(R.id.spi_subcategories);
        //Input
        valueInput = (EditText) findViewById(R.id.et_value_value);
        dateInput =  (EditText) findViewById(R.id.et_date_value);
        descriptionInput = (EditText) findViewById(R.id.et_description);
        //Buttons
        expense = (Button) findViewById(R.id.b_expense);
        revenue = (Button) findViewById(R.id.b_revenue);
        //Add Buttons
        addAccount = (LinearLayout) findViewById(R.id.ll_add_account);
        addCategory = (LinearLayout) findViewById(R.id.ll_add_cat);
        addSubcategory = (LinearLayout) findViewById(R.id.ll_add_subcat);
        //Buttons Listerners
        expense.setOnClickListener(this);
        revenue.setOnClickListener(this);
        valueInput.setOnClickListener(this);
        dateInput.setOnClickListener(this);
        addAccount.setOnClickListener(this);
        addCategory.setOnClickListener(this);
        addSubcategory.setOnClickListener(this);

        //Load place holders
        operationType = "Expense";

        // Reset on each resume so the threshold in onItemSelected counts from a fresh load.
        totalTimeSpinnerSelected = 0;
    }

    /**
     * The category spinner must be filled before setSubcategorySpinner, which reads its selected
     * item. Listeners are attached last, and the spinners' initial selections still reach
     * onItemSelected.
     */
    private void loadData(){
        //Set the value and date input
        setValueAndDate();
        //Set the accounts spinner
        setAccountsSpinner();
        //Set the categories spinner
        setCategorySpinner();
        //Set the subcategories spinner
        setSubcategorySpinner();
        //Set Spinner Listeners
        setSpinnerListeners();
    }

    private void setSpinnerListeners(){
        //Categories spinner listener
        categoriesSpinner.setOnItemSelectedListener(this);
        //Subcategories spinner listener
        subcategoriesSpinner.setOnItemSelectedListener(this);
        //Accounts spinner listener
        accountsSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Any extras at all count as edit mode. If they lack "operationId", getInt returns 0, so the
     * title says edit but no operation is loaded.
     */
    private void checkIfIsEdit(){
        Bundle extras = getIntent().getExtras();
        Integer operationId = 0;
        if (extras != null) {
            operationId = extras.getInt("operationId");
            selectedOperationID = operationId;
            isNew = false;
            setTitle(getResources().getString(R.string.activity_edit_operation));
        } else {
            isNew = true;
            setTitle(getResources().getString(R.string.activity_create_operation));
        }

        // An id of 0 means there is nothing to load into the form.
        if (operationId!=0){
            //Get data based on id
            database.open();
            // Names are fetched because the spinners are selected by display name through
            // MyUtils.getSpinnerItemIndex.
            Operation currentOperation = database.getOperationById(operationId);
            String category = database.getCategoryById(currentOperation.getCategoryId()).getName();
            String subcategory = database.getSubcategoryById(currentOperation.getSubcategoryId()).getName();
            String account = database.getAccountById(currentOperation.getAccountId()).getName();
            // Kept because selecting the category fires onItemSelected, and
            // refreshSubcategoriesSpinner replaces the subcategory adapter, which would drop the
            // selection made below. That refresh reselects by this name.
            editSelectedSubcat = subcategory;
            database.close();

            //Load information to the screen
            //Load operation type
            if (currentOperation.getType() == 1){
                operationType = "Expense";
                expense.setBackground( getResources().getDrawable(R.drawable.button_red));
                expense.setTextColor(getResources().getColor(R.color.app_white));
                revenue.setBackground(getResources().getDrawable(R.drawable.button_normal));
                revenue.setTextColor(getResources().getColor(R.color.app_simple));
            } else if (currentOperation.getType() == 2){
                operationType = "Revenue";
                revenue.setBackground( getResources().getDrawable(R.drawable.button_green));
                revenue.setTextColor(getResources().getColor(R.color.app_white));
                expense.setBackground(getResources().getDrawable(R.drawable.button_normal));
                expense.setTextColor(getResources().getColor(R.color.app_simple));
            }

            //Load account
            accountsSpinner.setSelection(MyUtils.getSpinnerItemIndex(accountsSpinner, account));

            //Load category
            int categoryIndex = MyUtils.getSpinnerItemIndex(categoriesSpinner, category);
            categoriesSpinner.setSelection(categoryIndex);

            //Load Subcategory
            int subcategoryIndex = MyUtils.getSpinnerItemIndex(subcategoriesSpinner, subcategory);
            subcategoriesSpinner.setSelection(subcategoryIndex);

            //Load Value
            valueInput.setText(String.valueOf(currentOperation.getValue()));

            //Load date
            dateInput.setText(currentOperation.getDate());

            //Description
            descriptionInput.setText(currentOperation.getDetails());
        }
    }

    /**
     * The placeholder amount "0.0 " plus currency fails the positive-value check on save, so an
     * amount must be picked. The date defaults to today, formatted by MyUtils.dateToString.
     */
    private void setValueAndDate(){
        //Load currency
        currency = Settings.getCurrency(OperationsCreateEdit.this);
        String valueDisplay = "0.0 " + currency;
        valueInput.setText(valueDisplay);

        //Load Date as current date
        DateTime currentDate = MyUtils.getCurrentDate();
        String currentDateString = MyUtils.dateToString(currentDate);
        dateInput.setText(currentDateString);
    }

    /**
     * Builds two arrays by position: names, and round initials icons in each account's color.
     * Entry i of the icons belongs to name i.
     */
    private void setAccountsSpinner(){
        //Get accounts
        database.open();
        List<Account> accounts = database.getAllAccount();
        currency = database.getSettingsValue("currency");
        database.close();

        List<String> accountNames = new ArrayList<>();

        for (Account account : accounts){
            accountNames.add(account.getName());
        }

        String[] accountNamesBuffer = new String[accountNames.size()];
        String[] accountNamesArray = accountNames.toArray(accountNamesBuffer);

        TextDrawable[] accountIcons = new TextDrawable[accountNames.size()];

        int accountIndex = 0;

        // Each account is fetched again by name to get its color. Two accounts with the same name
        // both get the id that getAccountIdByName returns for that name.
        database.open();
        for (String accountName : accountNames){
            int accountId = database.getAccountIdByName(accountName);
            String nameInitials = MyUtils.generateInitials(accountName);
            Account account = database.getAccountById(accountId);
            int color = account.getColor();

            TextDrawable accountIcon = TextDrawable.builder().buildRound(nameInitials, color);
            accountIcons[accountIndex] = accountIcon;

            accountIndex ++ ;
        }
        database.close();

        LayoutInflater inflater = getLayoutInflater();

        DropdownImageAdapter dropdownAdapter = new DropdownImageAdapter(this, R.layout.dropdown_row_image, accountNamesArray, accountIcons, inflater);
        accountsSpinner.setAdapter(dropdownAdapter);
    }

    /**
     * Category icon names stored in the database are turned into drawable resource ids with
     * getIdentifier. A name with no matching drawable gives 0.
     */
    private void setCategorySpinner(){
        //Get categories
        database.open();
        List<Category> categories = database.getAllCategory();
        currency = database.getSettingsValue("currency");
        database.close();

        List<String> categorieNames = new ArrayList<>();

        for (Category category : categories){
            categorieNames.add(category.getName());
        }

        String[] categoryNamesBuffer = new String[categorieNames.size()];
        String[] categoryNamesArray = categorieNames.toArray(categoryNamesBuffer);

        int[] icons = new int[categorieNames.size()];

        int categoryIndex = 0;
        database.open();
        for (String catName: categorieNames){
            int catId = database.getCategoryIdByName(catName);
            String catIconName = database.getCategoryIconById(catId);
            Resources resources = getResources();
            int resourceId = resources.getIdentifier(catIconName, "drawable", getPackageName());
            icons[categoryIndex] = resourceId;
            categoryIndex ++;
        }
        database.close();

        LayoutInflater inflater = getLayoutInflater();

        DropdownImageAdapter dropdownAdapter = new DropdownImageAdapter(this, R.layout.dropdown_row_image, categoryNamesArray, icons, inflater);
        categoriesSpinner.setAdapter(dropdownAdapter);
    }

    /**
     * Builds the subcategory list only when a category is selected and more than one category
     * exists. Otherwise the adapter is left unchanged here, and refreshSubcategoriesSpinner fills
     * it when the category spinner reports a selection.
     */
    private void setSubcategorySpinner(){
        Object selectedCategory = categoriesSpinner.getSelectedItem();
        Integer totalCategories = categoriesSpinner.getAdapter().getCount();
        if(selectedCategory != null && totalCategories > 1){
            String selectedCategoryName = selectedCategory.toString();
            List<Subcategory> subcategories = Category.getCategorySubcategories(this, selectedCategoryName);

            List<String> subcategorieNames = new ArrayList<>();
            for (Subcategory subcategory : subcategories){
                subcategorieNames.add(subcategory.getName());
            }

            String[] subcatNamesBuffer = new String[subcategorieNames.size()];
            String[] subcatNamesArray = subcategorieNames.toArray(subcatNamesBuffer);

            int[] subcatIcons = new int[subcategorieNames.size()];

            int subcatIndex = 0;
            database.open();

            for (String subcatName : subcategorieNames){
                int subcatId = database.getSubcategoryIdByName(subcatName);
                String subcatIconName = database.getSubcategoryIconById(subcatId);
                Resources resources = getResources();
                int resourceId = resources.getIdentifier(subcatIconName, "drawable", getPackageName());
                subcatIcons[subcatIndex] = resourceId;
                subcatIndex ++;

            }
            database.close();

            LayoutInflater inflater = getLayoutInflater();
            subcategoriesSpinner.setAdapter(new DropdownImageAdapter(this, R.layout.dropdown_row_image, subcatNamesArray, subcatIcons, inflater));
        }
    }

    /**
     * Runs on every category selection. It rebuilds the subcategory list without the guards of
     * setSubcategorySpinner, so it relies on a category being selected.
     */
    private void refreshSubcategoriesSpinner(){
        List<Subcategory> subcategories = Category.getCategorySubcategories(this, categoriesSpinner.getSelectedItem().toString());

        List<String> subcategorieNames = new ArrayList<>();
        for (Subcategory subcategory : subcategories){
            subcategorieNames.add(subcategory.getName());
        }

        String[] subcatNamesBuffer = new String[subcategorieNames.size()];
        String[] subcatNamesArray = subcategorieNames.toArray(subcatNamesBuffer);

        int[] subcatIcons = new int[subcategorieNames.size()];

        int subcatIndex = 0;
        database.open();

        for (String subcatName : subcategorieNames){
            int subcatId = database.getSubcategoryIdByName(subcatName);
            String subcatIconName = database.getSubcategoryIconById(subcatId);
            Resources resources = getResources();
            int resourceId = resources.getIdentifier(subcatIconName, "drawable", getPackageName());
            subcatIcons[subcatIndex] = resourceId;
            subcatIndex ++;
        }
        database.close();

        LayoutInflater inflater = getLayoutInflater();
        subcategoriesSpinner.setAdapter(new DropdownImageAdapter(this, R.layout.dropdown_row_image, subcatNamesArray, subcatIcons, inflater));

        //When editing, keep the operation's subcategory selected
        if(!isNew){
            Integer subcatIndexSelected = MyUtils.getSpinnerItemIndex(subcategoriesSpinner, editSelectedSubcat);
            subcategoriesSpinner.setSelection(subcatIndexSelected);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operations_create_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action. Home returns like onBackPressed, and
        // OK saves after validation.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if(id == android.R.id.home){

            if(isNew){
                //If it is new should go to the Main Activity
                Intent newIntent = new Intent(OperationsCreateEdit.this, MainActivity.class);
                startActivity(newIntent);
            }
            finish();
            return true;
        }else if(id == R.id.action_ok){
            //Verfication of inputs, value != 0  date is valid ...
            String selectedCashValue = valueInput.getText().toString();
            String selectedDateText = dateInput.getText().toString();

            Double cash = MyUtils.cashStringToDouble(selectedCashValue);
            Date selectedDate = MyUtils.stringToDate(selectedDateText);

            // new Date() includes the current time, so the chosen date is compared against this
            // exact moment.
            Date today = new Date();

            // Catches the "0.0" placeholder and any non-positive amount; the message names the
            // currency.
            if (cash <= 0){
                Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_operation_value) + " " + currency, Toast.LENGTH_SHORT);
                message.show();
            } else if (selectedDate.after(today)){
                Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_operation_date), Toast.LENGTH_SHORT);
                message.show();
            } else if(categoriesSpinner.getAdapter().getCount() < 1 || categoriesSpinner.getSelectedItem() == null){
                Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_category_valid), Toast.LENGTH_SHORT);
                message.show();
            } else if(subcategoriesSpinner.getAdapter().getCount() < 1 || subcategoriesSpinner.getSelectedItem() == null){
                Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_subcategory_valid), Toast.LENGTH_SHORT);
                message.show();
            } else if (accountsSpinner.getAdapter().getCount() < 1 || accountsSpinner.getSelectedItem() == null){
                Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_account_valid), Toast.LENGTH_SHORT);
                message.show();
            } else {
                if (isNew){
                    registerOperation();
                    Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_operation_added), Toast.LENGTH_SHORT);
                    message.show();
                } else {
                    updateOperation();
                    Toast message = Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_operation_updated), Toast.LENGTH_SHORT);
                    message.show();
                }
                // After either save, control always goes to MainActivity, an interstitial load is
                // attempted, and the screen finishes.
                Intent newIntent = new Intent(OperationsCreateEdit.this, MainActivity.class);
                startActivity(newIntent);
                //Try to load an adds
                AdUtils.loadInterstitial(this);
                finish();
            }
        }

        // Reached for every id, including after a save or a failed validation, because the OK
        // branch does not return.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_value_value:
                NumberPickerBuilder numberBuilder = new NumberPickerBuilder()
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light);

                //Hide the plus/minus key
                numberBuilder.setPlusMinusVisibility(-1);

                // The picked number arrives in onDialogNumberSet, which writes it together with
                // the currency suffix.
                numberBuilder.show();
                break;
            case R.id.et_date_value:
                // Weeks start on Sunday, and the picked date arrives in onDateSet.
                CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight();
                datePicker.show(getSupportFragmentManager(), null);
                break;
            case R.id.ll_add_subcat:
                // The subcategory screen gets the id of the category selected here; when it
                // returns, onResume rebuilds the lists. With no category there is none to add to.
                if (categoriesSpinner.getSelectedItem() == null) {
                    Toast.makeText(OperationsCreateEdit.this, getResources().getString(R.string.message_category_valid), Toast.LENGTH_SHORT).show();
                    break;
                }
                String selectedCategory = categoriesSpinner.getSelectedItem().toString();
                database.open();
                Integer categoryId = database.getCategoryIdByName(selectedCategory);
                database.close();

                // The subcategory screen gets the id of the category selected here.
                Intent newIntent = new Intent(OperationsCreateEdit.this, SubcategoryCreateEditActivity.class);
                newIntent.putExtra("categoryId", categoryId);
                startActivity(newIntent);
                break;
            case R.id.ll_add_cat:
                Intent newIntent1 = new Intent(OperationsCreateEdit.this, CategoryCreateEdit.class);
                startActivity(newIntent1);
                break;
            case R.id.ll_add_account:
                Intent newIntent2 = new Intent(OperationsCreateEdit.this, AccountCreateEdit.class);
                startActivity(newIntent2);
                break;
            // The button colors here mirror those applied in checkIfIsEdit for a stored expense.
            case R.id.b_expense:
                operationType = "Expense";
                expense.setBackground( getResources().getDrawable(R.drawable.button_red));
                expense.setTextColor(getResources().getColor(R.color.app_white));
                revenue.setBackground(getResources().getDrawable(R.drawable.button_normal));
                revenue.setTextColor(getResources().getColor(R.color.app_simple));
                break;
            // Revenue uses the green button, and expense is reset to the normal style.
            case R.id.b_revenue:
                operationType = "Revenue";
                revenue.setBackground( getResources().getDrawable(R.drawable.button_green));
                revenue.setTextColor(getResources().getColor(R.color.app_white));
                expense.setBackground(getResources().getDrawable(R.drawable.button_normal));
                expense.setTextColor(getResources().getColor(R.color.app_simple));
                break;
            default:
                break;
        }
    }

    /**
     * Maps operationType to 1 or 2, with 0 for anything else. The amount is the text before the
     * first space, parsed as a double. Category, subcategory and account ids are looked up from
     * the spinners' display names.
     */
    private void registerOperation(){
        Integer type;
        switch (operationType){
            case "Revenue": type = 2;
                break;
            case "Expense": type = 1;
                break;
            default: type = 0;
                break;
        }

        String splitText = valueInput.getText().toString().split(" ")[0];
        // Double.parseDouble throws NumberFormatException if the first token is not a number.
        double value = Double.parseDouble(splitText);
        String date = dateInput.getText().toString();

        String description = descriptionInput.getText().toString();

        database.open();
        Integer categoryId = database.getCategoryIdByName(categoriesSpinner.getSelectedItem().toString());
        Integer subcategoryId = database.getSubcategoryIdByName(subcategoriesSpinner.getSelectedItem().toString());
        Integer accountId = database.getAccountIdByName(accountsSpinner.getSelectedItem().toString());
        database.close();

        Operation newOperation = new Operation(type, value, date, categoryId, subcategoryId, description, accountId);
        OperationManager manager = new OperationManager(OperationsCreateEdit.this);
        manager.registerOperation(newOperation);
    }

    /**
     * Builds the new operation the same way as registerOperation. It also loads the stored
     * operation first, so OperationManager.updateOperation receives both the old and the new
     * versions.
     */
    private void updateOperation(){
        Integer type;
        switch (operationType){
            case "Revenue": type = 2;
                break;
            case "Expense": type = 1;
                break;
            default: type = 0;
                break;
        }

        String splitText = valueInput.getText().toString().split(" ")[0];
        Double value = Double.parseDouble(splitText);
        String date = dateInput.getText().toString();
        String description = descriptionInput.getText().toString();

        database.open();
        Integer categoryId = database.getCategoryIdByName(categoriesSpinner.getSelectedItem().toString());
        Integer subcategoryId = database.getSubcategoryIdByName(subcategoriesSpinner.getSelectedItem().toString());
        Integer accountId = database.getAccountIdByName(accountsSpinner.getSelectedItem().toString());

        // Must be fetched before the update, since it holds the values being replaced.
        Operation oldOperation = database.getOperationById(selectedOperationID);

        Operation newOperation = new Operation(type, value, date, categoryId, subcategoryId, description, accountId);
        database.close();
        OperationManager manager = new OperationManager(OperationsCreateEdit.this);
        manager.updateOperation(newOperation, oldOperation);
    }

    @Override
    public void onDialogNumberSet(int reference, int wholeNumber, double fraction, boolean isNegative, double completeNumber) {
        // Joins the double's Java text form with the currency. For example, 1250.75 gives "1250.75
        // " plus the currency, and a large value such as 1.0E7 keeps its exponent form, which
        // parseDouble still reads.
        String inputNumber = completeNumber + " " + currency;
        valueInput.setText(inputNumber);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so 1 is added. Day and month are then zero-padded, so
        // monthOfYear 2 and day 5 give "-03-05" after the year.
        int month = monthOfYear + 1;

        String dayFixed = "";
        String monthFixed = "";

        if (dayOfMonth < 10){
            dayFixed = "0" + dayOfMonth;
        } else {
            dayFixed = dayOfMonth + "";
        }

        if (month < 10){
            monthFixed = "0" + month;
        } else {
            monthFixed = month + "";
        }

        String inputDate = year + "-" + monthFixed + "-" + dayFixed;
        dateInput.setText(inputDate);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Counts events from every spinner. A threshold of 4 keeps the subcategory dropdown from
        // opening on its own during the first four selection events after each resume, which
        // include the spinners' initial selections. After that, choosing a category opens the
        // subcategory list.
        totalTimeSpinnerSelected++;
        switch(parent.getId()){
            case R.id.spi_categories:
                System.out.println("Categories");
                refreshSubcategoriesSpinner();
                if (totalTimeSpinnerSelected > 4){
                    subcategoriesSpinner.performClick();
                }
                break;
            case R.id.spi_subcategories:
                System.out.println("Subcategories");
                break;
            case R.id.spi_accounts:
                System.out.println("Accounts");
                break;
            default: break;
        }
    }

    /**
     * Left empty because no action is taken when a spinner's selection disappears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
