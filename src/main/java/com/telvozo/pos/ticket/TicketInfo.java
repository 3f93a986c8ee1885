/*
 * Holds an order row plus the lines and payments set on it, and derives its amounts from the
 * lines. getRealTotal sums the line values after their own discounts, and getTotal then applies
 * the global discount. The print methods format these amounts with CURRENCY. Both lists start
 * empty, so the totals are 0 until setLines is called.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order. Its lines and payments are loaded or set apart; totalOrder is the total stored on it.
 * The global discount is a percentage of the lines' total when typeDiscount is "pourcentage",
 * else an amount.
 */
public class TicketInfo {
	private final int id;
	private final int numero_order;
	private final Date date;
	private final String type;
	private final String status;
	/**
	 * The total as read from the database, shown by printTotalOrder; getTotal never reads it.
	 */
	private final double totalOrder;
	/**
	 * A percent or an amount, depending on typeDiscount; not final, so setDiscount can change it
	 * after loading.
	 */
	private double discount;
	/**
	 * Any value other than "pourcentage", including null, makes discount an amount.
	 */
	private String typeDiscount;
	private final AppUser user;
	private List<TicketLineInfo> lines = new ArrayList<>();
	private List<PaymentInfo> payments = new ArrayList<>();

	public TicketInfo(int id, int numero_order, Date date, String type, String status, double totalOrder,
			double discount, String typeDiscount, AppUser user) {
		this.id = id;
		this.numero_order = numero_order;
		this.date = date;
		this.type = type;
		this.status = status;
		this.totalOrder = totalOrder;
		this.discount = discount;
		this.typeDiscount = typeDiscount;
		this.user = user;
	}

	public int getId() { return id; }
	public int getNumero_order() { return numero_order; }
	public Date getDate() { return date; }
	public String getType() { return type; }
	public String getStatus() { return status; }
	public AppUser getUser() { return user; }
	/**
	 * Returns the field itself, so changes to the returned list change this ticket's lines.
	 */
	public List<TicketLineInfo> getLines() { return lines; }
	public void setLines(List<TicketLineInfo> lines) { this.lines = lines; }
	public int getLinesCount() { return lines.size(); }
	public List<PaymentInfo> getPayments() { return payments; }
	public void setPayments(List<PaymentInfo> payments) { this.payments = payments; }
	public double getDiscount() { return discount; }
	public void setDiscount(double discount) { this.discount = discount; }
	public String getTypeDiscount() { return typeDiscount; }
	public void setTypeDiscount(String typeDiscount) { this.typeDiscount = typeDiscount; }

	/**
	 * Returns 0 when there are no lines.
	 */
	public double getRealTotal() {
		double total = 0;
		for (TicketLineInfo line : lines) {
			total += line.getValue();
		}
		return total;
	}

	public double getTotal() {
		// With a real total of 80 and discount 25: "pourcentage" gives 80 × 75 / 100 = 60, and any
		// other type gives 80 − 25 = 55.
		if ("pourcentage".equals(typeDiscount)) {
			return getRealTotal() * (100 - discount) / 100;
		}
		return getRealTotal() - discount;
	}

	public String printTotal() {
		return Formats.CURRENCY.formatValue(getTotal());
	}

	/**
	 * Only the global discount's amount, because line discounts are already taken out of
	 * getRealTotal: a real total of 80 with 10 "pourcentage" prints "8.00 €".
	 */
	public String printDiscount() {
		return Formats.CURRENCY.formatValue(getRealTotal() - getTotal());
	}

	public String printTotalOrder() {
		return Formats.CURRENCY.formatValue(totalOrder);
	}
}
