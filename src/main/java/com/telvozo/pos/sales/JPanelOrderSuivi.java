package com.telvozo.pos.sales;

import com.telvozo.controllers.SuiviController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.JPanelView;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;

/**
 * The order-tracking task: builds the screen once, then refreshes it each time it is shown again.
 */
public class JPanelOrderSuivi implements JPanelView {
	private Scene scene;
	private SuiviController controller;

	@Override
	public Scene activate(AppView app) throws Exception {
		if (scene == null) {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/suivi.fxml"));
			scene = new Scene(loader.load());
			// Added only when the scene is built, so it is never duplicated.
			scene.getStylesheets().add("/styles/styles.css");
			controller = loader.getController();
			// init runs once with the new scene; later activations call load() on the same
			// controller.
			controller.init(app, scene);
		} else {
			controller.load();
		}
		return scene;
	}
}
