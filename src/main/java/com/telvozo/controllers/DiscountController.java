/*
 * Backs a discount popup. init fills the two type choices and shows the current discount. validate
 * parses the typed value and closes the stage only when the value fits the range for the chosen
 * type.
 */
package com.telvozo.controllers;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Discount popup: getResult() is {discount, type}, the values it was given until Valider accepts
 * a value from 0 to 100 % or to the total.
 */
public class DiscountController {

	@FXML
	ComboBox<String> type_box;

	@FXML
	TextField value_field;

	@FXML
	Label message_label;

	private Stage stage;
	private double realTotal;
	private Object[] result;

	public void init(Stage stage, Scene scene, double realTotal, String type, double discount) {
		this.stage = stage;
		this.realTotal = realTotal;
		// Preset here so that closing the popup without a valid value hands back the starting
		// discount and type unchanged.
		result = new Object[] { discount, type };
		type_box.getItems().setAll("pourcentage", "montant");
		// A null type falls back to "pourcentage".
		type_box.setValue(type == null ? "pourcentage" : type);
		value_field.setText(String.valueOf(discount));
	}

	public Object[] getResult() {
		return result;
	}

	@FXML
	void validate() {
		try {
			// A comma is accepted as the decimal separator, so "12,5" parses as 12.5; an empty or
			// non-numeric text throws and is logged.
			double value = Double.parseDouble(value_field.getText().trim().replace(',', '.'));
			String type = type_box.getValue();
			// The upper bound depends on the type. With realTotal 40, "montant" accepts 0 to 40
			// and "pourcentage" accepts 0 to 100, whatever the total.
			if (value >= 0 && value <= ("pourcentage".equals(type) ? 100 : realTotal)) {
				result = new Object[] { value, type };
				stage.close();
				return;
			}
		} catch (NumberFormatException ex) {
			Logger.getLogger(DiscountController.class.getName()).log(Level.WARNING, null, ex);
		}
		// Reached both on a parse failure and on an out-of-range value; result keeps its previous
		// value.
		message_label.setText("Valeur incorrecte");
	}
}
