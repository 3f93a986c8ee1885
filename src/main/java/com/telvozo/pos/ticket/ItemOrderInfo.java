package com.telvozo.pos.ticket;

/**
 * An ingredient removed from a line.
 */
public class ItemOrderInfo {
	/**
	 * Read from a ticketline_options row whose supplement flag is false.
	 */
	private final String nameSupplement;

	public ItemOrderInfo(String nameSupplement) {
		this.nameSupplement = nameSupplement;
	}

	public String getNameSupplement() { return nameSupplement; }
}
