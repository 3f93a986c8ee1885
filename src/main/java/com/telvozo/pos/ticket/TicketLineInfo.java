/*
 * Holds one order line as loaded, with its three sub-lists, and computes its value: price times
 * units, plus supplements, less the line's percentage discount. Only printerID can change after
 * construction.
 */
package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A line of an order, with its menu products, supplements and removed ingredients. A "suite"
 * line (next) has no product: it separates the courses.
 */
public class TicketLineInfo {
	private final int productID;
	private final String productName;
	private final int multiply;
	private final double price;
	/**
	 * A percentage, not an amount: 10 means 10 % off the subtotal.
	 */
	private final double valueDiscount;
	private final boolean next;
	/**
	 * Not final, so setPrinterID can send the line to another printer in PrinterHelper.
	 * DataLogicSales sets it to -1 when the product has no printer.
	 */
	private int printerID;
	/**
	 * Menu products; a non-empty list makes isMenu true.
	 */
	private final List<ProductInfoExt> listProducts;
	private final List<OptionItemOrder> listSupplements;
	private final List<ItemOrderInfo> listIngredients;

	public TicketLineInfo(int productID, String productName, int multiply, double price, double valueDiscount,
			boolean next, int printerID, List<ProductInfoExt> listProducts, List<OptionItemOrder> listSupplements,
			List<ItemOrderInfo> listIngredients) {
		this.productID = productID;
		this.productName = productName;
		this.multiply = multiply;
		this.price = price;
		this.valueDiscount = valueDiscount;
		this.next = next;
		this.printerID = printerID;
		this.listProducts = listProducts;
		this.listSupplements = listSupplements;
		this.listIngredients = listIngredients;
	}

	public boolean isNext() { return next; }
	/**
	 * The three lists must not be null, or isMenu and the totals throw NullPointerException.
	 */
	public boolean isMenu() { return !listProducts.isEmpty(); }
	public int getProductID() { return productID; }
	public String getProductName() { return productName; }
	public int getMultiply() { return multiply; }
	public double getPrice() { return price; }
	public int getPrinterID() { return printerID; }
	public void setPrinterID(int printerID) { this.printerID = printerID; }
	public List<ProductInfoExt> getListProducts() { return listProducts; }
	public List<OptionItemOrder> getListSupplements() { return listSupplements; }
	public List<ItemOrderInfo> getListIngredients() { return listIngredients; }
	public double getValueDiscount() { return valueDiscount; }

	/**
	 * A price of 12 with 2 units and one supplement at 1.50 × 2 gives 24 + 3 = 27.
	 */
	private double getSubTotal() {
		double total = price * multiply;
		for (OptionItemOrder supplement : listSupplements) {
			total += supplement.getPrice() * supplement.getNumberOption();
		}
		return total;
	}

	/** The line discount's amount: valueDiscount percent of price × units and supplements. */
	public double getDiscount() {
		// With that subtotal of 27 and valueDiscount 10, the discount is 2.70.
		return getSubTotal() * valueDiscount / 100;
	}

	/**
	 * That gives 27 − 2.70 = 24.30, and TicketInfo.getRealTotal sums these values over the lines.
	 */
	public double getValue() {
		return getSubTotal() - getDiscount();
	}
}
