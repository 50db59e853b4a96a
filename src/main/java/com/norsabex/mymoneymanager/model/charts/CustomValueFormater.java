package com.norsabex.mymoneymanager.model.charts;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Labels the values of a money axis with the currency, like CustomMarkerView: 54.3 gives
 * "54.3 EUR".
 */
public class CustomValueFormater implements ValueFormatter {
	private String currencySymbol;

	public CustomValueFormater(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	@Override
	public String getFormattedValue(float value) {
		return value + " " + currencySymbol;
	}
}
