/*
 * Product name and printer id; PrinterHelper routes each menu product to the printer with this id.
 */
package com.telvozo.pos.ticket;

public class ProductInfoExt {
	private final String name;
	private final int printerID;

	public ProductInfoExt(String name, int printerID) {
		this.name = name;
		this.printerID = printerID;
	}

	public String getName() { return name; }
	public int getPrinterID() { return printerID; }
}
