/*
 * Immutable set of seven preformatted strings; all date, hour and currency formatting happens
 * before construction.
 */
package com.telvozo.pos.ticket;

/**
 * A row of the order table; the getters are the names its PropertyValueFactory reads.
 */
public class TicketInfoView {
	/**
	 * All fields are final, so a row cannot change in place; a changed order needs a new instance.
	 */
	private final String numOrder, dateOrder, hourOrder, typeOrder, etatOrder, totalOrder, serveurOrder;

	public TicketInfoView(String numOrder, String dateOrder, String hourOrder, String typeOrder, String etatOrder,
			String totalOrder, String serveurOrder) {
		this.numOrder = numOrder;
		this.dateOrder = dateOrder;
		this.hourOrder = hourOrder;
		this.typeOrder = typeOrder;
		this.etatOrder = etatOrder;
		this.totalOrder = totalOrder;
		this.serveurOrder = serveurOrder;
	}

	/**
	 * The getter names must match the property names given to PropertyValueFactory: "numOrder"
	 * reads getNumOrder.
	 */
	public String getNumOrder() { return numOrder; }
	public String getDateOrder() { return dateOrder; }
	public String getHourOrder() { return hourOrder; }
	public String getTypeOrder() { return typeOrder; }
	public String getEtatOrder() { return etatOrder; }
	public String getTotalOrder() { return totalOrder; }
	public String getServeurOrder() { return serveurOrder; }
}
