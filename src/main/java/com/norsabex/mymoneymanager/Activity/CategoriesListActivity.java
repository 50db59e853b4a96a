/*
 * Lists every category with its icon and subcategory count, and offers a side drawer for moving
 * between the app's main screens. onCreate builds the ad banner, the material drawer and the
 * action-bar drawer toggle once. onResume rebuilds the database helper and reloads the list each
 * time the screen comes back, so categories added or edited on other screens appear on return.
 * Tapping a row opens the category details screen with that category's id. The add action and the
 * new button open the category editor. Back always goes to the main screen, and drawer navigation
 * finishes this screen.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.AdUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.CategoryListAdapter;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.TutorialAlert;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

public class CategoriesListActivity extends AppCompatActivity implements View.OnClickListener {

    private DatabaseHelper database;
    private List<Category> categories;
    private TextView totalCategories;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the normal title so it can be restored when the drawer closes, because opening the
     * drawer replaces it with the menu title.
     */
    private String mActivityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_list);
        setAdBanner();
        loadMenu();
        // setupDrawer uses the action bar and drawer layout, so it must run after setContentView.
        // mDrawerToggle must exist before onPostCreate and onConfigurationChanged use it.
        setupDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so loadData always has a helper and the
        // count view before it reads the database.
        initialize();
        loadData();
        showTutorial();
    }

    private void showTutorial() {
        // The tutorial is shown only while the stored flag equals "0". The call expects a non-null
        // value, because equals is called on the result.
        if (Settings.getCategoriesTutorial(this).equals("0")) {
            TutorialAlert tutorial = new TutorialAlert(this);
            tutorial.showCategoriesTutorial();
        }
    }

    private void setAdBanner() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ll_adArea);
        AdUtils.setAdBanner(this, adArea);
    }

    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_menu));
                // Makes the options menu rebuild, so onCreateOptionsMenu runs again while the
                // drawer is open.
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Restores the title saved in setupDrawer.
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // With the home button enabled, a tap on the app icon reaches onOptionsItemSelected, where
        // the toggle opens or closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the material drawer. changeActivity numbers entries by their place in the list with
     * dividers included: 0 home, 1 details, 2 budgets, 3 schedules (disabled), 4 divider, 5
     * categories, 6 accounts, 7 settings, 8 divider, 9 rate, 10 about.
     */
    private void loadMenu() {

        //Material Menu
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withDrawerWidthDp(220)
                .withCloseOnClick(true)
                .addDrawerItems(
                        //HOME
                        new PrimaryDrawerItem().withName(R.string.menu_home).withIcon(R.drawable.ic_menu_home),
                        new SecondaryDrawerItem().withName(R.string.menu_details).withIcon(R.drawable.ic_menu_reports),
                        new SecondaryDrawerItem().withName(R.string.menu_budget).withIcon(R.drawable.ic_menu_budgets),
                        new SecondaryDrawerItem().withName(R.string.menu_schedules).withIcon(R.drawable.ic_menu_schedules).withBadge(getResources().getString(R.string.badge_soon)).withBadgeTextColor(getResources().getColor(R.color.app_secondary)).setEnabled(false),

                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_categories).withIcon(R.drawable.ic_menu_categories),
                        new SecondaryDrawerItem().withName(R.string.menu_accounts).withIcon(R.drawable.ic_menu_accounts),
                        new SecondaryDrawerItem().withName(R.string.menu_settings).withIcon(R.drawable.ic_menu_settings),

                        //RATE
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_rate).withIcon(R.drawable.ic_menu_rate),

                        //ABOUT
                        new SecondaryDrawerItem().withName(R.string.menu_about).withIcon(R.drawable.ic_menu_about)

                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {

                        changeActivity(position);

                        return true;
                    }

                    private void changeActivity(int position) {
                        Intent intent;
                        // Positions 4, 5 and 8 have no case, so tapping a divider or the current
                        // categories entry starts nothing.
                        switch (position) {
                            case 0:  //HOME
                                intent = new Intent(CategoriesListActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing after each start keeps drawer moves from stacking
                                // screens, so back in the new screen does not return here.
                                finish();
                                break;
                            case 1: //DETAILS
                                intent = new Intent(CategoriesListActivity.this, MonthDetailsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 2: //BUDGETS
                                intent = new Intent(CategoriesListActivity.this, BudgetsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 3: //SCHEDULES
                                intent = new Intent(CategoriesListActivity.this, SchedulesListActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 6: //ACCOUNTS
                                intent = new Intent(CategoriesListActivity.this, AccountsListActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 7: //SETTINGS
                                intent = new Intent(CategoriesListActivity.this, SettingsActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 9: //RATE
                                // Rate first tries a store-app URI. If no app can handle it,
                                // startActivity throws ActivityNotFoundException and the same
                                // listing opens as a web page instead. This screen stays open in
                                // both cases.
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getApplicationContext().getPackageName())));
                                }
                                break;
                            case 10: // ABOUT
                                intent = new Intent(CategoriesListActivity.this, AboutActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                })
                .build();
        // Highlights position 5, the categories entry in the numbering used by changeActivity.
        result.setSelection(5);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the main screen and closes this one, whatever screen was open
        // before.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /** Set the text view showing the total categories and fill a list with all the categories (and relevant data) registered
     * */
    private void loadData() {
        database.open();
        categories = database.getAllCategory();
        database.close();
        // For example, 7 categories gives "7 " followed by the localized categories label.
        Integer countCategories = categories.size();
        String totalCategories = countCategories+" "+ getResources().getString(R.string.menu_categories);
        this.totalCategories.setText(totalCategories);
        // Four parallel arrays, where index x in each describes the same category. The adapter
        // reads them together to draw each row.
        Integer[] ids = new Integer[categories.size()];
        String[] categoryNames = new String[categories.size()];
        Integer[] totalSubcategories = new Integer[categories.size()];
        Integer[] icons = new Integer[categories.size()];
        int x = 0;
        for (final Category category : categories) {
            Integer categoryId = category.getId();
            ids[x] = categoryId;
            String categoryName = category.getName();
            categoryNames[x] = categoryName;
            Integer categoryIcon = category.getCategoryIcon(this, categoryId);
            icons[x] = categoryIcon;
            // The database is opened and closed once per category to count its subcategories, so
            // the number of queries grows with the number of categories.
            database.open();
            totalSubcategories[x] = database.getSubcategoryNrInCategory(category.getId());
            database.close();
            x++;
        }
        ListView list = (ListView) findViewById(R.id.lv_categories_list);
        final CategoryListAdapter adapter = new CategoryListAdapter(this, ids, categoryNames, totalSubcategories, icons);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps back to a category id through the adapter, using the ids
                // array filled above.
                Integer categoryId = adapter.getCategoryId(position);
                Intent newActivity = new Intent(CategoriesListActivity.this, CategoryDetailsActivity.class);
                // The receiving screen has to read the same "categoryId" key to know which
                // category was tapped.
                newActivity.putExtra("categoryId", categoryId);
                startActivity(newActivity);
            }
        });
    }

    private void initialize() {
        database = new DatabaseHelper(this);
        totalCategories = (TextView) findViewById(R.id.tv_total_categories);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_categories_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The editor is opened without finishing this screen, so returning to it triggers
        // onResume, which reloads the list and count.
        if (item.getItemId() == R.id.action_add) {
            Intent newIntent = new Intent(this, CategoryCreateEdit.class);
            startActivity(newIntent);
            return true;
        } else {
            // The action bar home/up action should open or close the drawer.
            // ActionBarDrawerToggle will take care of this.
            return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does the same as the add action in the action bar.
            case R.id.but_new:
                Intent newIntent = new Intent(this, CategoryCreateEdit.class);
                startActivity(newIntent);
                break;
        }
    }
}
