package com.telvozo.pos.ticket;

/**
 * A table of a salle's floor plan; type is "rectangle", "cercle" or "comptoir" (decoration).
 */
public class TableInfo {
	private final int id;
	private final int number;
	private final String type;
	private final double x, y;
	/**
	 * Computed from the pending orders when the tables are loaded; it changes only on reload.
	 */
	private final boolean available;

	public TableInfo(int id, int number, String type, double x, double y, boolean available) {
		this.id = id;
		this.number = number;
		this.type = type;
		this.x = x;
		this.y = y;
		this.available = available;
	}

	public int getId() { return id; }
	public int getNumber() { return number; }
	public String getType() { return type; }
	public double getX() { return x; }
	public double getY() { return y; }
	public boolean isAvailable() { return available; }
}
