/*
 * Immutable supplement of a line: its name, count and unit price, as loaded from
 * ticketline_options.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * A supplement added to a line.
 */
public class OptionItemOrder {
	private final String nameSupplement;
	private final int numberOption;
	private final double price;

	public OptionItemOrder(String nameSupplement, int numberOption, double price) {
		this.nameSupplement = nameSupplement;
		this.numberOption = numberOption;
		this.price = price;
	}

	public String getNameSupplement() { return nameSupplement; }
	public int getNumberOption() { return numberOption; }
	public double getPrice() { return price; }

	/**
	 * Gives the unit price times the count; a price of 1.50 with a count of 2 gives "3.00 €", the
	 * same amount TicketLineInfo adds to its subtotal.
	 */
	public String printPrice() {
		return Formats.CURRENCY.formatValue(price * numberOption);
	}
}
