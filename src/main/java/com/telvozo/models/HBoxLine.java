package com.telvozo.models;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * One line of the detail list: a text, and a price pushed to the right.
 */
public class HBoxLine extends HBox {

	public HBoxLine(String text) {
		getChildren().add(new Label(text));
	}

	public HBoxLine(String text, String price) {
		this(text);
		Region space = new Region();
		// The growing spacer takes the spare width and pushes the price label to the right edge.
		HBox.setHgrow(space, Priority.ALWAYS);
		getChildren().addAll(space, new Label(price));
	}

	public HBoxLine(TicketLineInfo line) {
		// Price × units only, without supplements or line discount: 3 × 4.50 gives 13.50.
		this(line.getMultiply() + " " + line.getProductName(),
				Formats.CURRENCY.formatValue(line.getPrice() * line.getMultiply()));
	}
}
