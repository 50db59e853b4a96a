/*
 * Keeps two parallel lists, category labels and their amounts, where one index in each describes
 * one chart slice. groupValues uses getTotalValue to fold every slice below a percentage threshold
 * into a single slice appended at the end.
 */
package com.norsabex.mymoneymanager.model.objects;

import com.norsabex.mymoneymanager.controller.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryChartData {
    private List<String> categories = new ArrayList<>();
    private List<Double> values = new ArrayList<>();

    /**
     * The given lists are kept, not copied, so later changes made here show in the caller's lists.
     */
    public CategoryChartData(List<String> categories, List<Double> values) {
        this.categories = categories;
        this.values = values;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void addRecord(String categoryName, Double value){
        this.categories.add(categoryName);
        this.values.add(value);
    }

    /** This methods gets the categories with percentages under the provided value
     * and groups them in a new category*/
    public void groupValues(Double minPercentage, String groupName){
        int totalRecords = this.getCategories().size();
        Double totalValue = this.getTotalValue();
        Double categoryPercentage;
        List<Integer> categoriesToMerge = new ArrayList<>();
        List<String> newCategories = new ArrayList<>();
        List<Double> newValues = new ArrayList<>();
        for (int x=0; x< totalRecords; x++){
            String category = this.getCategories().get(x);
            Double value = this.getValues().get(x);
            // Example: values 50, 45, 3 and 2 total 100, and with minPercentage 5 the last two
            // merge into one 5.0 slice named groupName. A total of 0 gives NaN percentages, which
            // never compare below the threshold, so nothing merges.
            categoryPercentage = (value/totalValue)*100;
            if (categoryPercentage < minPercentage){
                categoriesToMerge.add(x);
            }else{
                newCategories.add(category);
                newValues.add(value);
            }
        }
        Double mergedValue = 0.;
        for (Integer catPosition:categoriesToMerge){
            // These values are read before the lists are cleared below, since clearing would drop
            // them.
            mergedValue = mergedValue + this.getValues().get(catPosition);

        }
        this.categories.clear();
        this.values.clear();
        this.categories.addAll(newCategories);
        this.values.addAll(newValues);
        // A merged sum of 0 or less adds no group slice, yet the small entries stay dropped.
        if (mergedValue>0){
            this.addRecord(groupName, mergedValue);
        }
    }

    public Double getTotalValue(){
        Double totalValue = 0.;
        int totalRecords = this.getCategories().size();
        for (int x=0; x < totalRecords ; x++){
            Double value = this.getValues().get(x);
            totalValue = totalValue + value;
        }
        return MyUtils.round(totalValue, 2);
    }
}
