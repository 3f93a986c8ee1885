/*
 * Printer id, compared against line and product printer ids, plus the device path that slips are
 * appended to.
 */
package com.telvozo.pos.ticket;

public class PrinterInfo {
	private final int id;
	private final String device;

	public PrinterInfo(int id, String device) {
		this.id = id;
		this.device = device;
	}

	public int getId() { return id; }
	public String getDevice() { return device; }
}
