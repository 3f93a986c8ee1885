package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Payment popup: each mode button pays the typed amount (empty: what is still due) against what
 * is still due; the popup closes when nothing is due. Closed before that, it gives no payments.
 */
public class popUpPaymentController {

	@FXML
	Label due_label;

	@FXML
	TextField amount_field;

	private Stage stage;
	private double due;
	private final List<PaymentInfo> payments = new ArrayList<>();

	public void init(double total, Stage stage, DataLogicSales dlSales, Scene scene, boolean modify) {
		this.stage = stage;
		due = total;
		due_label.setText(Formats.CURRENCY.formatValue(due));
	}

	public Object[] getResult() {
		// Payments come back only once due reaches 0; closing a partly paid popup gives null.
		return new Object[] { payments.isEmpty() || due > 0 ? null : payments };
	}

	@FXML
	void pay(ActionEvent event) {
		try {
			String text = amount_field.getText().trim().replace(',', '.');
			// An empty field pays exactly what is due.
			double paid = text.isEmpty() ? due : Double.parseDouble(text);
			// 20 handed over for 12.30 due settles 12.30 and keeps 20 as paid, leaving 7.70
			// change.
			double total = Math.min(paid, due);
			// The clicked button's label becomes the payment's name.
			payments.add(new PaymentInfo(((Button) event.getSource()).getText(), total, paid));
			// Rounds to cents so float leftovers can't keep the popup open: 0.30 − 0.10 is
			// 0.19999999999999998, kept as 0.20.
			due = Math.round((due - total) * 100) / 100.0;
			amount_field.clear();
			due_label.setText(Formats.CURRENCY.formatValue(due));
			if (due <= 0) {
				stage.close();
			}
		} catch (NumberFormatException ex) {
			Logger.getLogger(popUpPaymentController.class.getName()).log(Level.WARNING, null, ex);
		}
	}
}
