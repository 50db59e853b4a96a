/*
 * Shows one category, chosen by the "categoryId" intent extra, with its icon, name and a list of
 * its subcategories. From here the user can edit the category, add a subcategory or open one.
 * loadData reads the category and its subcategories within one open/close of the database and
 * rebuilds the list adapter from parallel arrays. It runs from both onCreate and onResume, so
 * changes made on the screens started here show up on return. The delete item asks for
 * confirmation, removes the category through OperationManager and finishes.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.SubcategoryListAdapter;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import java.util.List;

public class CategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener{

        private TextView categoryName;
        private ImageView categoryIcon;
        private LinearLayout addSubcategory;
        /**
         * Reset by each loadData from the intent; passed on to the edit screen, the
         * add-subcategory screen and the delete.
         */
        private Integer currentCategoryId;

        DatabaseHelper database;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_category_details);

            initialize();
            loadData();
            setBackArrow();
        }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display loads twice. Later calls
        // refresh after the edit, add-subcategory or subcategory screens close.
        loadData();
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
        categoryName = (TextView) findViewById(R.id.tv_category_name);
        categoryIcon = (ImageView) findViewById(R.id.iv_icon);
        addSubcategory = (LinearLayout) findViewById(R.id.ll_add_subcat);
        addSubcategory.setOnClickListener(this);
    }

    private void loadData()
    {
        Bundle extras = getIntent().getExtras();
        // Needs a non-null bundle; if the key is missing, getInt returns 0.
        Integer categoryId = extras.getInt("categoryId");
        currentCategoryId = categoryId;

        database.open();
        Category currentCategory = database.getCategoryById(categoryId);
        List<Subcategory> subcategories = database.getAllSubcategory(categoryId);
        Integer categoryIcon = currentCategory.getCategoryIcon(this, categoryId);
        database.close();

        this.categoryIcon.setImageResource(categoryIcon);

        categoryName.setText(currentCategory.getName());
        //Init listview arrays
        Integer total = subcategories.size();
        // The three arrays share one index: slot i holds the id, name and icon of the i-th
        // subcategory, in the order getAllSubcategory returns them. With 3 subcategories, each
        // array has length 3 and index runs 0 to 2.
        Integer[] ids = new Integer[total];
        String[] subcategoryNames = new String[total];
        Integer[] icons = new Integer[total];
        int index = 0;

        for(Subcategory subcategory : subcategories)
        {
            Integer id = subcategory.getId();
            ids[index] = id;

            String subcategoryName = subcategory.getName();
            subcategoryNames[index] = subcategoryName;

            Integer icon = subcategory.getSubcategoryIcon(this, id);
            icons[index] = icon;
            index++;
        }

        ListView list = (ListView) findViewById(R.id.lv_subcategories_list);

        // Declared final so the click listener can read it; each loadData builds a fresh adapter
        // that replaces the previous one.
        final SubcategoryListAdapter adapter = new SubcategoryListAdapter(this, ids, subcategoryNames, icons);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subcategory id comes from the adapter's ids array by position, not from the
                // listener's row id argument.
                Integer subcategoryId = adapter.getSubcategoryId(position);
                Intent newActivity = new Intent(CategoryDetailsActivity.this, SubcategoryDetailsActivity.class);
                newActivity.putExtra("subcategoryId", subcategoryId);
                startActivity(newActivity);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();

        // On save, the edit screen finishes. This instance refreshes through onResume when it is
        // reached again.
        if(id == R.id.action_edit)
        {
            Intent mainIntent = new Intent(this, CategoryCreateEdit.class);
            mainIntent.putExtra("categoryId", currentCategoryId);
            startActivity(mainIntent);
        }
        else
        {
            // This is a plain if, not else-if, so after the dialog is shown the Home check below
            // fails and the superclass result is returned.
            if(id == R.id.action_delete) // Delete the current record
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(getResources().getString(
                        R.string.message_category_confirm_delete_1)+"\n"+getResources().getString(R.string.message_confirm_delete));
                dialogBuilder.setTitle(getResources().getString(R.string.delete_category));
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        database.open();
                        // The deletion goes through OperationManager, built on the base context,
                        // while this activity's helper is held open.
                        OperationManager manager = new OperationManager(getBaseContext());
                        manager.deleteCategory(currentCategoryId);
                        database.close();
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.message_category_deleted), Toast.LENGTH_SHORT).show();
                        // Returns to the previous screen, since the category shown here is gone.
                        finish();
                        dialog.cancel();
                    }
                });

                dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog deleteDialog = dialogBuilder.create();
                deleteDialog.show();
            }
            if(id == android.R.id.home) //Close the activity
                finish();
            else
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_add_subcat:
                // The new subcategory is tied to this category through the "categoryId" extra.
                Intent newIntent = new Intent(this, SubcategoryCreateEditActivity.class);
                newIntent.putExtra("categoryId", currentCategoryId);
                startActivity(newIntent);
                break;
        }
    }

    private void showMessage(String str)
    {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }
}
