/*
 * Shows the schedules screen with a side navigation drawer built by MaterialDrawer, in which the
 * schedules entry is preselected and disabled. An ActionBarDrawerToggle is attached to the
 * layout's DrawerLayout. It switches the action bar title between the menu label and the activity
 * title, and it handles the home button. onCreate builds the drawer and then the toggle, and
 * onPostCreate and onConfigurationChanged rely on the toggle already existing. Picking another
 * drawer entry starts that screen and finishes this one, and Back always leads to MainActivity.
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

import com.norsabex.mymoneymanager.R;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class SchedulesListActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the activity title as read in setupDrawer, so that closing the drawer can put it back
     * after the menu label replaced it.
     */
    private String mActivityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedules_list);

        //Navigation Drawer
        loadMenu();
        // Runs within onCreate so that mDrawerToggle is set before onPostCreate and
        // onConfigurationChanged use it; skipping it would leave the field null there.
        setupDrawer();
    }

    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The title is read once, before any drawer callback has changed it.
        mActivityTitle = getTitle().toString();

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // While the drawer is open the bar shows the menu label in place of the screen
                // title.
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_menu));
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Registers the toggle as the layout's listener; without this the opened and closed
        // callbacks above never run and the title never changes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Shows the home affordance so that the toggle's indicator appears and a tap on it reaches
        // onOptionsItemSelected.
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
        // Passes the new configuration to the toggle so its indicator stays in step after changes
        // such as rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Positions reported to the click listener count the dividers. The order is 0 home, 1 details,
     * 2 budget, 3 schedules, 4 divider, 5 categories, 6 accounts, 7 settings, 8 divider, 9 rate,
     * 10 about, and changeActivity's cases follow this numbering.
     */
    private void loadMenu() {
        //Navigation Drawer Items
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withDrawerWidthDp(220)
                .withCloseOnClick(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.menu_home).withIcon(R.drawable.ic_menu_home),
                        new SecondaryDrawerItem().withName(R.string.menu_details).withIcon(R.drawable.ic_menu_reports),
                        new SecondaryDrawerItem().withName(R.string.menu_budget).withIcon(R.drawable.ic_menu_budgets),
                        new SecondaryDrawerItem().withName(R.string.menu_schedules).withIcon(R.drawable.ic_menu_schedules).withBadge(getResources().getString(R.string.badge_soon)).withBadgeTextColor(getResources().getColor(R.color.app_secondary)).setEnabled(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_categories).withIcon(R.drawable.ic_menu_categories),
                        new SecondaryDrawerItem().withName(R.string.menu_accounts).withIcon(R.drawable.ic_menu_accounts),
                        new SecondaryDrawerItem().withName(R.string.menu_settings).withIcon(R.drawable.ic_menu_settings),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.menu_rate).withIcon(R.drawable.ic_menu_rate),
                        new SecondaryDrawerItem().withName(R.string.menu_about).withIcon(R.drawable.ic_menu_about)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        // Every click, including one on a divider position, goes through
                        // changeActivity, and the click is reported as handled.
                        changeActivity(position);
                        return true;
                    }

                    private void changeActivity(int position) {
                        // Positions 4 and 8 are the dividers and have no case, so clicks there do
                        // nothing.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(SchedulesListActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                Intent intent1 = new Intent(SchedulesListActivity.this, MonthDetailsActivity.class);
                                startActivity(intent1);
                                finish();
                                break;
                            case 2:
                                Intent intent2 = new Intent(SchedulesListActivity.this, BudgetsActivity.class);
                                startActivity(intent2);
                                finish();
                                break;
                            // Position 3 is this screen, which is also disabled in the drawer, so
                            // it stays put.
                            case 3:
                                break;
                            case 5:
                                Intent intent4 = new Intent(SchedulesListActivity.this, CategoriesListActivity.class);
                                startActivity(intent4);
                                finish();
                                break;
                            case 6:
                                Intent intent5 = new Intent(SchedulesListActivity.this, AccountsListActivity.class);
                                startActivity(intent5);
                                finish();
                                break;
                            case 7:
                                Intent intent6 = new Intent(SchedulesListActivity.this, SettingsActivity.class);
                                startActivity(intent6);
                                finish();
                                break;
                            case 9:
                                // Opens the app's store page by package name through a market URI,
                                // and falls back to the web URL when no app handles that scheme.
                                // This case does not finish the activity, so returning lands back
                                // here.
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }

                                break;
                            case 10:
                                Intent intent8 = new Intent(SchedulesListActivity.this, AboutActivity.class);
                                startActivity(intent8);
                                finish();
                                break;
                        }
                    }
                })
                .build();

        // Highlights position 3, the schedules entry, to mark the current screen.
        result.setSelection(3);
    }

    @Override
    public void onBackPressed() {
        // start MainActivity
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Back starts MainActivity and finishes this screen instead of popping the task stack,
        // which the drawer cases above have emptied by finishing their screens.
        startActivity(mainIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_schedules_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Navigation Drawer Menu Button
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        } else if (mDrawerToggle.onOptionsItemSelected(item)) {
            // Lets the toggle open or close the drawer when the home button is tapped.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
