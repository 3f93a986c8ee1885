package com.telvozo.pos.payment;

/**
 * A payment: total is what it settles, paid what was handed over.
 */
public class PaymentInfo {
	private final String name;
	private final double total;
	private final double paid;

	public PaymentInfo(String name, double total, double paid) {
		this.name = name;
		this.total = total;
		this.paid = paid;
	}

	public String getName() { return name; }
	public double getTotal() { return total; }
	public double getPaid() { return paid; }

	/**
	 * Never negative: 20 paid on 12.30 gives 7.70, 10 paid on 12.30 gives 0.
	 */
	public double getChange() {
		return Math.max(paid - total, 0);
	}
}
