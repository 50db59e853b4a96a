/*
 * Shows a form that creates a new category or edits an existing one. The mode comes from the
 * "categoryId" intent extra: absent or 0 means create. onCreate finds the views, then loadData
 * sets the mode and, when editing, fills in the stored name and icon. Tapping the icon opens
 * SelectIconActivity for a result, and the chosen file name is held in newIcon until save. The OK
 * item rejects an empty or duplicate name, writes through createCategory or updateCategory, and
 * finishes. A create first opens CategoryDetailsActivity for the new row, whose id is looked up by
 * name.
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
import android.widget.Toast;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Category;

public class CategoryCreateEdit extends AppCompatActivity implements View.OnClickListener{

    private DatabaseHelper database;
    private EditText categoryName;
    private ImageView categoryIcon;
    /**
     * Set only by setBundleData; true means no category id was passed, so saving inserts a new
     * row.
     */
    private boolean isNew;
    /**
     * Left null in create mode; loadData, the duplicate check and updateCategory read it only when
     * isNew is false.
     */
    private Integer currentCategoryId;
    private static final int REQUEST_ICON_CODE = 1;
    /**
     * File name picked in SelectIconActivity, or null if nothing was picked on this screen;
     * createCategory swaps null for a default, and updateCategory then keeps the stored icon.
     */
    private String newIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_create_edit);

        initialize();
        // Must follow initialize, because it writes into the views found there.
        loadData();
        setBackArrow();
    }

    private void setBackArrow()
    {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha); //Tint the arrow of the toolbar.
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initialize()
    {
        database = new DatabaseHelper(this);
        categoryName = (EditText) findViewById(R.id.et_category_name);
        categoryIcon = (ImageView) findViewById(R.id.iv_icon_cat);
        categoryIcon.setOnClickListener(this);
    }

    private void loadData()
    {
        // Must run first: it sets isNew and currentCategoryId, which the branch below reads.
        setBundleData();

        if(!isNew)
        {
            database.open();
            Category currentCategory = database.getCategoryById(currentCategoryId);
            // This local resource id shadows the ImageView field, hence the explicit
            // this.categoryIcon below.
            Integer categoryIcon = currentCategory.getCategoryIcon(this, currentCategoryId);
            database.close();
            this.categoryIcon.setImageResource(categoryIcon);
            categoryName.setText(currentCategory.getName());
        }
    }

    //Get bundle data and sets the page data
    private void setBundleData()
    {
        Bundle extras = getIntent().getExtras();
        Integer categoryId;

        // Both a missing bundle and a missing key give 0, because getInt falls back to 0. For
        // example, extras {"categoryId": 7} select edit mode for id 7, while no extras select
        // create mode.
        if(extras == null)
            categoryId = 0;
        else
            categoryId = extras.getInt("categoryId");

        if(categoryId != 0)
        {
            setTitle(getResources().getString(R.string.activity_update_category));
            currentCategoryId = categoryId;
            isNew = false;
        }
        else
        {
            setTitle(getResources().getString(R.string.activity_create_category));
            isNew = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category_create_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();

        if(id != R.id.action_settings)
        {
            if(id == android.R.id.home) //Close the activity with no changes
                finish();
            else
            {
                if(id == R.id.action_ok)
                {
                    String nameInput = categoryName.getText().toString();

                    if(nameInput.equals(""))
                        Toast.makeText(this, getResources().getString(R.string.message_invalid_category), Toast.LENGTH_SHORT).show();
                    else
                    {
                        database.open();
                        // In edit mode the category's own current name is no duplicate.
                        Boolean categoryExist = database.checkIfCategoryExist(nameInput)
                                && (isNew || !database.getCategoryById(currentCategoryId).getName().equalsIgnoreCase(nameInput));
                        database.close();

                        if(categoryExist)
                            Toast.makeText(this, getResources().getString(R.string.message_category_already_exist), Toast.LENGTH_SHORT).show();
                        else // If the category does not exist (Create or update)
                        {
                            if(isNew)
                            {
                                // The row is written before the lookup below, so
                                // getCategoryIdByName can find the id just created.
                                createCategory();
                                Intent newIntent = new Intent(this, CategoryDetailsActivity.class);
                                String categoryName = this.categoryName.getText().toString();
                                database.open();
                                Integer newCatId = database.getCategoryIdByName(categoryName);
                                database.close();
                                newIntent.putExtra("categoryId", newCatId);
                                startActivity(newIntent);
                            }
                            else
                            {
                                updateCategory();
                            }

                            // Closing the form means Back from the details screen does not return
                            // to it. After an edit, the details screen underneath reloads in onResume.
                            finish();
                        }
                    }
                }

                // For OK and any other unhandled item, the return value comes from the superclass;
                // only Home and action_settings keep consumed as true.
                consumed = super.onOptionsItemSelected(item);
            }
        }
        return consumed;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_icon_cat:
                Intent newIntent = new Intent(this, SelectIconActivity.class);
                // The pick comes back through onActivityResult under REQUEST_ICON_CODE.
                startActivityForResult(newIntent, REQUEST_ICON_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            case REQUEST_ICON_CODE:
                if(resultCode == RESULT_OK)
                {
                    // Expects an "icon" extra holding the file name. A cancelled pick skips this
                    // block and leaves newIcon and the preview unchanged.
                    String selectedIcon = data.getExtras().get("icon").toString();
                    newIcon = selectedIcon;
                    Drawable iconDrawable = MyUtils.getDrawableByFileName(this, selectedIcon);
                    categoryIcon.setImageDrawable(iconDrawable);
                }
                break;
        }
    }

    private void createCategory()
    {
        String newName = categoryName.getText().toString();

        // With no pick, the category is stored with "ic_app.png" as its icon.
        if(newIcon == null)
            newIcon = "ic_app.png";

        Category newCategory = new Category(newName, newIcon);

        database.open();
        database.addCategory(newCategory);
        database.close();

        Toast message = Toast.makeText(this, getResources().getString(R.string.message_category_added), Toast.LENGTH_SHORT);
        message.show();
    }

    private void updateCategory()
    {
        database.open();
        // Reloads the stored row so that only the name, and the logo when one was picked, change
        // before it is written back.
        Category category = database.getCategoryById(currentCategoryId);
        category.setName(categoryName.getText().toString());

        if(newIcon != null)
            category.setLogo(newIcon);

        database.updateCategory(category);
        database.close();

        Toast message = Toast.makeText(this, getResources().getString(R.string.message_category_updated), Toast.LENGTH_SHORT);
        message.show();
    }
}
