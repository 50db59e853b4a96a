/*
 * Models one money movement on an account: its type, amount, date, category and subcategory ids,
 * details text and the balance after it. Each time the amount or balance is read, it is passed
 * through MyUtils.round(..., 2) and the result replaces the stored value. Static helpers total the
 * inflows (type 2) and outflows (type 1) of a list. The database helpers open a DatabaseHelper,
 * fetch one value and close it before using the result.
 */
package com.norsabex.mymoneymanager.model.objects;

import android.content.Context;
import android.content.res.Resources;

import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

import java.util.List;

public class Operation {
    private int id;
    private int type;
    private double value;
    private String date;
    private int categoryId;
    private int subcategoryId;
    private String details;
    private int accountId;
    private double moneyAfter;

    /**
     * Without a balance argument, moneyAfter starts at 0.
     */
    public Operation(int opType, double opValue, String opDate, int opCategoryId, int opSubcategoryId, String opDetails, int opAccountId) {
        this(opType, opValue, opDate, opCategoryId, opSubcategoryId, opDetails, opAccountId, 0);
    }

    public Operation(int opType, double opValue, String opDate, int opCategoryId, int opSubcategoryId, String opDetails, int opAccountId, double opMoneyAfter) {
        this.type = opType;
        this.value = opValue;
        this.date = opDate;
        this.categoryId = opCategoryId;
        this.subcategoryId = opSubcategoryId;
        this.details = opDetails;
        this.accountId = opAccountId;
        this.moneyAfter = opMoneyAfter;
    }

    /**
     * opValue is unboxed to double when passed on, so a null amount throws NullPointerException.
     * The id is set after delegation because the delegated constructor has no id parameter.
     */
    public Operation(int opId, int opType, Double opValue, String opDate, int opCategoryId, int opSubcategoryId, String opDetails, int opAccountId) {
        this(opType, opValue, opDate, opCategoryId, opSubcategoryId, opDetails, opAccountId, 0);
        this.id = opId;
    }

    public Operation(int opId, int opType, Double opValue, String opDate, int opCategoryId, int opSubcategoryId, String opDetails, int opAccountId, double opMoneyAfter) {
        this(opType, opValue, opDate, opCategoryId, opSubcategoryId, opDetails, opAccountId, opMoneyAfter);
        this.id = opId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getValue() {
        // Rounding writes back into the field, so calling this getter also changes the stored
        // amount.
        value = MyUtils.round(value, 2);
        return value;
    }

    public void setValue(int value) {
        // The int argument is widened to double on assignment.
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(int subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setMoneyAfter(Double opMoneyAfter) {
        // A null opMoneyAfter throws NullPointerException when it is unboxed into the double
        // field.
        moneyAfter = opMoneyAfter;
    }

    public double getMoneyAfter() {
        moneyAfter = MyUtils.round(moneyAfter, 2);
        return moneyAfter;
    }

    public static Double calculateTotalInflow(List<Operation> operations){
        // Each matching operation adds its rounded value. Example: type 2 at 100 and 20 plus type
        // 1 at 30 give an inflow of 120.0 and an outflow of 30.0. An empty list returns 0.0.
        Double inflow = 0.;
        for (Operation operation:operations){
            // if it is an inflow
            if (operation.getType()==2){
                inflow = inflow + operation.getValue();
            }
        }
        return inflow;
    }

    public static Double calculateTotalOutflow(List<Operation> operations){
        Double outflow = 0.;
        for (Operation operation:operations){
            // if it is an outflow
            if (operation.getType()==1){
                outflow = outflow + operation.getValue();
            }
        }
        return outflow;
    }

    public static String getOperationSubcategoryById(Context context, Integer id) {
        DatabaseHelper db=new DatabaseHelper(context);
        db.open();
        Subcategory subcategory = db.getSubcategoryById(id);
        db.close();
        // The connection is closed before getName, so the name comes from the object already
        // returned.
        return subcategory.getName();
    }

    //category logo
    public Integer getOperationCategoryIcon(Context context, Integer id) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        String iconName = db.getCategoryIconById(id);
        db.close();
        Resources resources = context.getResources();
        // Returns 0 when no drawable in this app's package has the stored icon name. The id
        // argument, not this operation's categoryId, picks the category.
        return resources.getIdentifier(iconName, "drawable",
                context.getPackageName());
    }

    //subcategory logo
    public Integer getOperationSubcategoryIcon(Context context, Integer id) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.open();
        String iconName = db.getSubcategoryIconById(id);
        db.close();
        Resources resources = context.getResources();
        // This is the same lookup as the category icon, but it uses the subcategory's stored icon
        // name.
        return resources.getIdentifier(iconName, "drawable",
                context.getPackageName());
    }

}
