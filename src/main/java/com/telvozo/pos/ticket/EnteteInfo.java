/*
 * Immutable name and address, read by DataLogicSales and printed by PrinterHelper at the top of a
 * voucher.
 */
package com.telvozo.pos.ticket;

/**
 * The header printed on a ticket.
 */
public class EnteteInfo {
	private final String name;
	private final String address;

	public EnteteInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() { return name; }
	public String getAddress() { return address; }
}
