/*
 * Shows the app's operations as a list, filtered by a period spinner and a category spinner.
 * onResume runs loadData, which rebuilds both spinner adapters, reads the currency symbol and
 * fills the list. Each later spinner choice reruns refreshOperationList and refreshValues while
 * the database is open. Both list builders take their rows from getFilteredOperations and spread
 * each operation over parallel arrays at one index, which OperationListAdapter turns into rows.
 * Tapping a row opens OperationsDetails with that row's operation id, and both Up and Back return
 * to MainActivity.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.amulyakhare.textdrawable.TextDrawable;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;
import com.norsabex.mymoneymanager.model.lists.OperationListAdapter;
import com.norsabex.mymoneymanager.model.objects.Account;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Operation;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class OperationsListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened and closed around each batch of queries; refreshOperationList, refreshValues and
     * getFilteredOperations all query it and expect it to be open already.
     */
    private DatabaseHelper database;
    /**
     * Its labels come from string resources, and getFilteredOperations compares the selected text
     * with those same resources, so labels and checks must stay in step.
     */
    private Spinner periodSpinner;
    /**
     * Lists a show-all entry and then one category name per row; the selected name is turned back
     * into a category id by a name lookup.
     */
    private Spinner categorySpinner;
    /**
     * Set by refreshValues from the currency setting; row texts use whatever value it held when
     * they were built.
     */
    private String  currencySymbol;
    /**
     * Operations behind the rows currently shown, replaced on every rebuild of the list.
     */
    private List<Operation> displayedOperations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_list);

        // Only views and listeners are set up here; data is loaded in onResume, which always
        // follows onCreate.
        initialize();
        setBackArrow();
   }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the rows reflect operations edited or deleted in
        // OperationsDetails.
        loadData();
    }


   private void setBackArrow() {
       // Allows to have the arrow back at the top
       Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
       upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
       getSupportActionBar().setHomeAsUpIndicator(upArrow);
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   }


    private void initialize()
    {

        // Created once for the activity's life; each use opens and closes it.
        database = new DatabaseHelper(this);

        periodSpinner = (Spinner)findViewById(R.id.spi_periods);
        categorySpinner = (Spinner)findViewById(R.id.spi_categories);

        // A new period choice re-queries with both current selections, because the filter always
        // reads both spinners.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Opened first because both refresh calls query the database; it is closed once
                // they finish.
                database.open();
                refreshOperationList();
                refreshValues();
                database.close();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A category choice triggers the same refresh as a period choice.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                database.open();
                refreshOperationList();
                refreshValues();
                database.close();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    public void onClick(View v) {

    }




    /**
     * Rebuilds the list for the current spinner selections and today's date in the device time
     * zone.
     */
    private void refreshOperationList()
    {
        // filter On Period

        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        DateTime today = DateTime.today(TimeZone.getDefault());
        List<Operation> operations = getFilteredOperations(activeAccount, today);

        displayedOperations = operations;
        // Parallel arrays: for each operation, index x holds its id, icons, subcategory name,
        // date, amounts and account icon, so the adapter can rebuild a row from one position.
        Integer[] ids               = new Integer[operations.size()];
        Integer[] icons             = new Integer[operations.size()];
        Integer[] iconsSubcat       = new Integer[operations.size()];
        String[] subcategories      = new String[operations.size()];
        String[] dates              = new String[operations.size()];
        String[] values             = new String[operations.size()];
        String[] valuesAfter        = new String[operations.size()];
        TextDrawable[] accountIcons = new TextDrawable[operations.size()];


        int x = 0;
        String symbol;
        for ( Operation operation : operations )
        {
            // Ids
            Integer op = operation.getId();
            ids[x] = op;

            // Categories Icons
            Integer opCat = operation.getCategoryId();
            Integer opCatIcon = operation.getOperationCategoryIcon(this, opCat);
            icons[x] = opCatIcon;

            // Subcategory Name
            Integer opSubcat = operation.getSubcategoryId();
            String opSubcatName = Operation.getOperationSubcategoryById(this, opSubcat);
            subcategories[x] = opSubcatName;

            // Subcategory Icon
            Integer opSubcatIcon = operation.getOperationSubcategoryIcon(this,opSubcat);
            iconsSubcat[x] = opSubcatIcon;

            // Dates
            String date = operation.getDate();
            dates[x] = date;

            // Values
            if (operation.getType() == 1) symbol = "-";
            else symbol = "+";
            // The sign comes from the type: 1 is an expense and gets "-", every other type gets
            // "+". The amount is passed through MyUtils.round with 2 before sign and currency
            // symbol are joined around it.
            Double correctValue = MyUtils.round(operation.getValue(), 2);
            String opValue = symbol + correctValue + " " + currencySymbol;
            values[x] = opValue;

            // Values after
            String opAfter = MyUtils.round(operation.getMoneyAfter(), 2) + " " + currencySymbol;
            valuesAfter[x] = opAfter;

            // Accounts
            database.open();
            // Each row looks up its own account, so the icon names the account of that operation
            // rather than the active one.
            Account account = database.getAccountById(operation.getAccountId());

            database.open();
            String nameInitials     = MyUtils.generateInitials(account.getName());
            int color               = account.getColor();
            // A round drawable showing the account's initials on the account's own color.
            TextDrawable accountIcon       = TextDrawable.builder().buildRound(nameInitials, color);
            accountIcons[x]         = accountIcon;


            x++;
        }

        // Creates list objects
        ListView list = (ListView) findViewById(R.id.lv_operations_list);
        // The arrays go in at equal length and order, so the adapter's position i matches element
        // i of each.
        final OperationListAdapter adapter = new OperationListAdapter(this, ids, icons, iconsSubcat, subcategories, dates, values, valuesAfter, accountIcons);
        list.setAdapter(adapter);


        // Set onClick to every item
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same arrays the adapter was built from, so this is the
                // tapped row's id; it is sent under the key operationId, which OperationsDetails
                // reads with getInt.
                Integer operationId = adapter.getOperationId(position);

                Intent newActivity  = new Intent(OperationsListActivity.this, OperationsDetails.class);
                newActivity.putExtra("operationId", operationId);
                startActivity(newActivity);
            }
        });

    }


    /**
     * Rebuilds both spinners, reads the currency and fills the list once without waiting for a
     * spinner event. The fresh adapters leave each spinner on its first entry, the show-all label,
     * so this first list goes through the unfiltered branch of getFilteredOperations.
     */
    private void loadData()
    {

        // Fills period and Categories Spinners
        fillSpinners();


        /**
         * Default populating values for the list
         */

        // filter On Period
        database.open();
        int activeAccount = Integer.parseInt(Settings.getActiveAccount(this));
        DateTime today = DateTime.today(TimeZone.getDefault());
        today.getStartOfMonth();
        today.getEndOfMonth();

        // Queried while the database is open; refreshValues runs next so currencySymbol is set
        // before the row texts below are built.
        List<Operation> operations = getFilteredOperations(activeAccount, today);
        displayedOperations = operations;

        // Refreshes the currency symbol
        refreshValues();

        database.close();

        // Same row building as in refreshOperationList, now with the currency symbol that was just
        // read.
        Integer[] ids               = new Integer[operations.size()];
        Integer[] icons             = new Integer[operations.size()];
        Integer[] iconsSubcat       = new Integer[operations.size()];
        String[] subcategories      = new String[operations.size()];
        String[] dates              = new String[operations.size()];
        String[] values             = new String[operations.size()];
        String[] valuesAfter        = new String[operations.size()];
        TextDrawable[] accountIcons = new TextDrawable[operations.size()];

        int x = 0;
        String symbol;
        for ( Operation operation : operations )
        {
            // Ids
            Integer op = operation.getId();
            ids[x] = op;

            // Categories Icons
            Integer opCat = operation.getCategoryId();
            Integer opCatIcon = operation.getOperationCategoryIcon(this, opCat);
            icons[x] = opCatIcon;

            // Subcategory Name
            Integer opSubcat = operation.getSubcategoryId();
            String opSubcatName = Operation.getOperationSubcategoryById(this, opSubcat);
            subcategories[x] = opSubcatName;

            // Subcategory Icon
            Integer opSubcatIcon = operation.getOperationSubcategoryIcon(this,opSubcat);
            iconsSubcat[x] = opSubcatIcon;

            // Dates
            String date = operation.getDate();
            dates[x] = date;

            // Values
            if (operation.getType() == 1) symbol = "-";
            else symbol = "+";
            Double correctValue = MyUtils.round(operation.getValue(), 2);
            String opValue = symbol + correctValue + " " + currencySymbol;
            values[x] = opValue;

            // Values after
            Double correctValueAfter = MyUtils.round(operation.getMoneyAfter(), 2);
            String opAfter = correctValueAfter + " " + currencySymbol;
            valuesAfter[x] = opAfter;

            // Accounts
            database.open();
            Account account = database.getAccountById(operation.getAccountId());

            database.open();
            String nameInitials     = MyUtils.generateInitials(account.getName());
            int color               = account.getColor();
            TextDrawable accountIcon       = TextDrawable.builder().buildRound(nameInitials, color);
            accountIcons[x]         = accountIcon;


            x++;
        }

        // Creates list objects
        ListView list = (ListView) findViewById(R.id.lv_operations_list);
        final OperationListAdapter adapter = new OperationListAdapter(this, ids, icons, iconsSubcat, subcategories, dates, values, valuesAfter, accountIcons);
        list.setAdapter(adapter);


        // Set onClick to every item
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Integer operationId = adapter.getOperationId(position);

                Intent newActivity  = new Intent(OperationsListActivity.this, OperationsDetails.class);
                newActivity.putExtra("operationId", operationId);
                startActivity(newActivity);
            }
        });

    }


    private void refreshValues()
    {
        // Reads the setting stored under the key currency; the caller must have opened the
        // database.
        currencySymbol = database.getSettingsValue("currency");
    }


    /**
     * Picks one of four database queries from the two spinner texts. Every period ends at the end
     * of today and starts at the start of today for day, the week's Sunday for week, the first of
     * the month for month, or January 1 at midnight for year.
     */
    private List<Operation> getFilteredOperations(int activeAccount, DateTime today)
    {
        // Read the selected period and category
        String selectedPeriod   = periodSpinner.getSelectedItem().toString();
        String selectedCategory = categorySpinner.getSelectedItem().toString();
        // Looked up even when show-all is selected; the id is passed on only in the two branches
        // that filter by category.
        Integer categoryId      = database.getCategoryIdByName(selectedCategory);

        //Define periods filters according to period spinner
        DateTime start = null;
        DateTime end   = null;

        List<Operation> operations;
        String showAllString = getResources().getString(R.string.dropdown_show_all);

        // SHOW ALL OPERATIONS WITHOUT ANY FILTER
        if (selectedPeriod.equals(showAllString) == true && selectedCategory.equals(showAllString) == true) {
            operations = database.getAllOperations();
        }
        // FILTER BY PERIOD AND CATEGORY
        else if (selectedPeriod.equals(showAllString) == false && selectedCategory.equals(showAllString) == false) {
            if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_day)) == true) {
                start = today.getStartOfDay();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_week)) == true) {
                // Runs from the Sunday of the current week up to the end of today, so a week view
                // on a Sunday covers just that day.
                start = firstDayOfThisWeek();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_month)) == true) {
                start = today.getStartOfMonth();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_year)) == true) {
                // Built as text so the start is midnight on January 1 of today's year, in the
                // year-month-day hour:minute:second form that DateTime parses.
                String firstDayStr = today.getYear() + "-01-01" + " 00:00:00";
                start = new DateTime(firstDayStr);
                end = today.getEndOfDay();
            }
            // Both bounds and the category id narrow the query for the active account.
            operations = database.getAllOperations(activeAccount, start, end, categoryId);
        }

        // FILTER BY PERIOD ONLY
        else if (selectedPeriod.equals(showAllString) == false && selectedCategory.equals(showAllString) == true) {
            if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_day)) == true) {
                start = today.getStartOfDay();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_week)) == true) {
                start = firstDayOfThisWeek();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_month)) == true) {
                start = today.getStartOfMonth();
                end = today.getEndOfDay();
            }
            else if (selectedPeriod.equals(getResources().getString(R.string.dropdown_period_year)) == true) {
                String firstDayStr = today.getYear() + "-01-01" + " 00:00:00";
                start = new DateTime(firstDayStr);
                end = today.getEndOfDay();
            }
            // Same date bounds as the branch above, but every category of the active account is
            // included.
            operations = database.getAllOperations(activeAccount, start, end);
        }

        // FILTER BY CATEGORY ONLY (all time)
        else if (selectedPeriod.equals(showAllString) == true && selectedCategory.equals(showAllString) == false) {
            // No date bounds: the whole history of the active account in the chosen category.
            operations = database.getAllOperationsInCategory(activeAccount, categoryId);
        }

        // Default
        else {
            operations = database.getAllOperations();
        }
        return operations;
    }


    /**
     * Rebuilds both spinner adapters; setting a new adapter resets each spinner's selection to its
     * first entry.
     */
    private void fillSpinners()
    {
        List<String> periods = new ArrayList<String>();
        // Show-all is added first so it becomes the default selection at position 0.
        periods.add(getResources().getString(R.string.dropdown_show_all));
        periods.add(getResources().getString(R.string.dropdown_period_day));
        periods.add(getResources().getString(R.string.dropdown_period_week));
        periods.add(getResources().getString(R.string.dropdown_period_month));
        periods.add(getResources().getString(R.string.dropdown_period_year));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periods);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        periodSpinner.setAdapter(dataAdapter);

        database.open();
        List<Category> categories = database.getAllCategory();
        database.close();

        List<String> categorieNames = new ArrayList<String>();
        // Show-all also comes first here, so position 0 of the names matches position 0 of the
        // icons.
        categorieNames.add(getResources().getString(R.string.dropdown_show_all));

        for (Category cat : categories)
        {
            categorieNames.add(cat.getName());
        }

        String[] catStrings = new String[categorieNames.size()];
        catStrings = categorieNames.toArray(catStrings);


        // Sized to the names including show-all, so each name gets exactly one icon slot.
        int[] catIcons = new int[categorieNames.size()];
        database.open();
        int y = 0;
        for ( String catName : categorieNames)
        {
            try {
                int catId = database.getCategoryIdByName(catName);
                String catIconName = database.getCategoryIconById(catId);
                // get all the icons
                Resources resources = this.getResources();
                // The stored icon name is resolved as a drawable of this package; getIdentifier
                // returns 0 when no such drawable exists.
                int resourceId = resources.getIdentifier(catIconName, "drawable", getPackageName());
                catIcons[y] = resourceId;
                y++;
            }
            catch (Exception e)
            {
                System.out.println("Warning: this category doesnt exist:" + catName);
                // When any lookup for a name throws, the row gets the cat_planet drawable instead;
                // y advances in both branches so icons stay aligned with catStrings.
                int resourceId = getResources().getIdentifier("cat_planet", "drawable", getPackageName());
                catIcons[y] = resourceId;
                y++;
            }
        }
        database.close();

        LayoutInflater catInflater = getLayoutInflater();

        // The adapter pairs catStrings[i] with catIcons[i] for each dropdown row.
        DropdownImageAdapter catAdapter = new DropdownImageAdapter(this, R.layout.dropdown_row_image,catStrings,catIcons,catInflater);
        categorySpinner.setAdapter(catAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operations_list, menu);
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

            // The settings item is consumed here with no further action.
            return true;
        }

        if (id == android.R.id.home) {
            // Up starts MainActivity explicitly and finishes this screen, the same route Back
            // takes below.
            Intent mainIntent = new Intent(this,MainActivity.class);
            startActivity(mainIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back goes to MainActivity instead of whatever screen opened this one, and this screen is
        // finished.
        Intent mainIntent = new Intent(this,MainActivity.class);
        startActivity(mainIntent);
        finish();
    }


    // Returns Sunday for current week.
    private DateTime firstDayOfThisWeek() {
        DateTime today = DateTime.today(TimeZone.getDefault());
        DateTime firstDay = today;
        // date4j numbers weekdays from 1 for Sunday to 7 for Saturday. On a Wednesday, 4, it steps
        // back 4 - 1 = 3 days to Sunday; on a Sunday 1 is not above 1, so today itself is
        // returned.
        int todaysWeekday = today.getWeekDay();

        // Assumes week starts with Sunday.
        int SUNDAY = 1;
        if (todaysWeekday > SUNDAY) {
            int numDaysFromSunday = todaysWeekday - SUNDAY;
            firstDay = today.minusDays( numDaysFromSunday );
        }
        return  firstDay;
    }

}
