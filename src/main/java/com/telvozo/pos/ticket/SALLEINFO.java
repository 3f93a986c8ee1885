/*
 * Immutable id and name of a salle, listed by DataLogicSales in id order.
 */
package com.telvozo.pos.ticket;

public class SALLEINFO {
	private final int id;
	private final String name;

	public SALLEINFO(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
