/*
 * Backs the cancel popup. confirm closes the stage only when the reason is not blank, while back
 * closes it and leaves the unconfirmed default result.
 */
package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Cancel popup: getResult() is {reason, confirmed}, {"", false} until confirmed with a reason.
 */
public class cancelOrderController {

	@FXML
	TextField reason_field;

	private Stage stage;
	private Object[] result = { "", false };

	public void init(Stage stage, Scene scene) {
		this.stage = stage;
	}

	public Object[] getResult() {
		return result;
	}

	@FXML
	void confirm() {
		// Trimming makes a reason of only spaces count as empty, which leaves the popup open and
		// result unchanged.
		String reason = reason_field.getText().trim();
		if (!reason.isEmpty()) {
			result = new Object[] { reason, true };
			stage.close();
		}
	}

	@FXML
	void back() {
		stage.close();
	}
}
