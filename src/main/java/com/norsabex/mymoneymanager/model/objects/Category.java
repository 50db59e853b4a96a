/*
 * Models a category by id, name and logo, with static helpers that each open a DatabaseHelper, run
 * their queries or inserts, and close it before returning. Subcategories are found by first
 * turning a category name into its id. Icon names stored in the database are turned into drawable
 * resource ids.
 */
package com.norsabex.mymoneymanager.model.objects;

import android.content.Context;
import android.content.res.Resources;

import com.norsabex.mymoneymanager.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Category {
    private int id;
    private String name;
    private String logo;

    public Category(String catName, String catLogo) {
        this.name = catName;
        this.logo = catLogo;
    }

    public Category(int catId, String catName, String catLogo) {
        this(catName, catLogo);
        this.id = catId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public static List<String> getCategoryNames(List<Category> list){
        List<String> categories = new ArrayList<>();
        for(Category category:list){
            String name = category.getName();
            categories.add(name);
        }
        // Sorts in natural String order, so case matters. Duplicates are kept, and an empty input
        // gives an empty list.
        Collections.sort(categories);
        return categories;
    }

    public static List<Subcategory> getCategorySubcategories(Context context, String categoryName) {
        DatabaseHelper db=new DatabaseHelper(context);
        db.open();
        Integer categoryId = db.getCategoryIdByName(categoryName);
        List<Subcategory> subcategories = db.getAllSubcategory(categoryId);
        db.close();
        return subcategories;
    }

    public static void filldefaultCategories(Context context, List<Category> list){
        DatabaseHelper db=new DatabaseHelper(context);
        db.open();
        for(Category category:list){
            // Each category is inserted with the id it carries, which is 0 unless it was set.
            db.addCategory(category.getId(), category.getName(), category.getLogo());
        }
        db.close();
    }

    //category logo
    public Integer getCategoryIcon(Context context, Integer id) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        String iconName = db.getCategoryIconById(id);
        db.close();
        Resources resources = context.getResources();
        // Android returns 0 when no drawable in this package has that name. The id argument, not
        // this object's id, selects the category.
        return resources.getIdentifier(iconName, "drawable",
                context.getPackageName());
    }
}
