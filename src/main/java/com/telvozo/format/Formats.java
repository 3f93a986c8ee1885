/*
 * Formats numbers with a DecimalFormat pattern; CURRENCY gives 1234.5 as "1,234.50 €" in an
 * English locale.
 */
package com.telvozo.format;

import java.text.DecimalFormat;

public class Formats {
	public static final Formats CURRENCY = new Formats("#,##0.00 €");

	private final String pattern;

	private Formats(String pattern) {
		this.pattern = pattern;
	}

	public String formatValue(Object value) {
		return new DecimalFormat(pattern).format(value);
	}
}
