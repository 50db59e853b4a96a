package com.norsabex.mymoneymanager.model.objects;

import android.content.Context;
import android.content.res.Resources;

import com.norsabex.mymoneymanager.model.DatabaseHelper;

import java.util.List;

/**
 * A subcategory of a category, with the file name of its icon drawable and its monthly budget.
 * A budget of 0 means no budget. id stays 0 unless the five-argument constructor supplies it.
 */
public class Subcategory {
    private int id;
    private String name;
    private int categoryId;
    private String icon;
    private Double budget;

    public Subcategory(String subName, int subCategoryId, String subIcon, Double subBudget) {
        this.name = subName;
        this.categoryId = subCategoryId;
        this.icon = subIcon;
        this.budget = subBudget;
    }

    public Subcategory(int subId, String subName, int subCategoryId, String subIcon, Double subBudget) {
        this(subName, subCategoryId, subIcon, subBudget);
        this.id = subId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Double getBudget() {
        return budget;
    }

    public void setBudget(Double budget) {
        this.budget = budget;
    }

    /**
     * Inserts each subcategory through one connection; the database gives each its id.
     */
    public static void fillDefaultSubcategories(Context context, List<Subcategory> list) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        for (Subcategory subcategory : list) {
            db.addSubcategory(subcategory);
        }
        db.close();
    }

    //subcategory logo
    public Integer getSubcategoryIcon(Context context, Integer id) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        String iconName = db.getSubcategoryIconById(id);
        db.close();
        Resources resources = context.getResources();
        return resources.getIdentifier(iconName, "drawable",
                context.getPackageName());
    }
}
