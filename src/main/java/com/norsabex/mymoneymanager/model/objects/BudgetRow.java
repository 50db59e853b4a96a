/*
 * Holds one budget line for display: a subcategory and its category name with a spending limit and
 * the amount spent so far, set through the constructor and then read or changed with plain getters
 * and setters.
 */
package com.norsabex.mymoneymanager.model.objects;

public class BudgetRow {
    String subCategoryName;
    String categoryName;
    Double budgetLimit;
    Double budgetUsed;

    public BudgetRow(String subCategoryName, String categoryName, Double budgetLimit, Double budgetUsed) {
        this.subCategoryName = subCategoryName;
        this.categoryName = categoryName;
        this.budgetLimit = budgetLimit;
        // A null used amount becomes 0.0 here, so a row built with nothing spent still reports a
        // number. The limit gets no such default, and setBudgetUsed stores null as given.
        if (budgetUsed!=null){
            this.budgetUsed = budgetUsed;
        }else{
            this.budgetUsed = 0.;
        }
    }

    public Double getBudgetLimit() {
        return budgetLimit;
    }

    public void setBudgetLimit(Double budgetLimit) {
        this.budgetLimit = budgetLimit;
    }

    public Double getBudgetUsed() {
        return budgetUsed;
    }

    public void setBudgetUsed(Double budgetUsed) {
        this.budgetUsed = budgetUsed;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String name) {
        this.subCategoryName = name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
