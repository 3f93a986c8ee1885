package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prints plain-text slips by appending them to a printer's device. The "suite" lines split an
 * order into courses: course 0 comes before the first, course 1 after it, and so on.
 */
public class PrinterHelper {

	public void printOrder(TicketInfo ticket, List<PrinterInfo> printers) {
		// Every course from 0 on, which is the whole order.
		printReclame("RECLAME COMMANDE", ticket, printers, 0, Integer.MAX_VALUE);
	}

	public void printPlat(TicketInfo ticket, List<PrinterInfo> printers) {
		// Course 1 only.
		printReclame("RECLAME PLAT", ticket, printers, 1, 1);
	}

	public void printDessert(TicketInfo ticket, List<PrinterInfo> printers) {
		// Course 2 and everything after it.
		printReclame("RECLAME DESSERT", ticket, printers, 2, Integer.MAX_VALUE);
	}

	/** The voucher for the change of a "Ticket Resto", on the receipt printer (setting printer.ticket). */
	public void printAvoir(double change, EnteteInfo entete) {
		write(System.getProperty("printer.ticket", "/dev/usb/lp0"), entete.getName() + "\n" + entete.getAddress()
				+ "\n\nAVOIR\n" + Formats.CURRENCY.formatValue(change) + "\n"
				+ new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()) + "\n\n");
	}

	/** One slip per printer, with the lines of the courses from..to that go to it; none when it has no line. */
	private void printReclame(String title, TicketInfo ticket, List<PrinterInfo> printers, int from, int to) {
		for (PrinterInfo printer : printers) {
			StringBuilder text = new StringBuilder();
			// Lines A, suite, B, suite, C put A in course 0, B in 1 and C in 2.
			int course = 0;
			for (TicketLineInfo line : ticket.getLines()) {
				if (line.isNext()) {
					course++;
				} else if (course >= from && course <= to) {
					boolean own = line.getPrinterID() == printer.getId();
					StringBuilder items = new StringBuilder();
					// Supplements and removed ingredients print only on the line's own printer.
					if (own) {
						for (OptionItemOrder supplement : line.getListSupplements()) {
							items.append("  +").append(supplement.getNumberOption()).append(" ")
									.append(supplement.getNameSupplement()).append("\n");
						}
						for (ItemOrderInfo ingredient : line.getListIngredients()) {
							items.append("  -").append(ingredient.getNameSupplement()).append("\n");
						}
					}
					// A menu product prints on its own printer, which then also gets the menu
					// line's heading.
					for (ProductInfoExt product : line.getListProducts()) {
						if (product.getPrinterID() == printer.getId()) {
							items.append("  ").append(product.getName()).append("\n");
						}
					}
					if (own || items.length() > 0) {
						text.append(line.getMultiply()).append(" ").append(line.getProductName()).append("\n")
								.append(items);
					}
				}
			}
			if (text.length() > 0) {
				write(printer.getDevice(), title + "\nCommande N°" + ticket.getNumero_order() + "\n"
						+ new SimpleDateFormat("HH:mm").format(new Date()) + "\n\n" + text + "\n\n");
			}
		}
	}

	private void write(String device, String text) {
		// true appends, so earlier slips on the device are kept; on failure only this slip is
		// lost.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(device, true), StandardCharsets.UTF_8)) {
			out.write(text);
		} catch (IOException ex) {
			Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
