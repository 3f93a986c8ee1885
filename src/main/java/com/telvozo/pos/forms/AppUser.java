/*
 * Immutable person at the till: id, name and role, as DataLogicSales reads them from the people
 * table.
 */
package com.telvozo.pos.forms;

public class AppUser {
	private final int id;
	private final String name;
	private final String role;

	public AppUser(int id, String name, String role) {
		this.id = id;
		this.name = name;
		this.role = role;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public String getRole() { return role; }
}
