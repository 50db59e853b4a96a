package com.norsabex.mymoneymanager.model.objects;

import java.util.List;

/**
 * Parallel lists: months.get(i) ("01" to "12") labels values.get(i), the money of that month.
 */
public class YearChartData {
    private List<String> months;
    private List<Float> values;

    public YearChartData(List<String> months, List<Float> values) {
        this.months = months;
        this.values = values;
    }

    public List<String> getMonths() {
        return months;
    }

    public List<Float> getValues() {
        return values;
    }
}
