package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.JPanelView;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * The till's entry point as far as this code goes: it shows what it was handed (AppLocal.ticket,
 * else AppLocal.table) and goes back to AppLocal.view_back. The till's sales screen is not part of
 * this code.
 */
public class JCaissePanel implements JPanelView {
	private Scene scene;
	private final Label label = new Label();

	@Override
	public Scene activate(AppView app) {
		// A set ticket takes precedence over a set table.
		if (AppLocal.ticket != null) {
			label.setText("Commande N°" + AppLocal.ticket.getNumero_order() + "   " + AppLocal.ticket.printTotal());
		} else if (AppLocal.table != null) {
			label.setText("Table " + AppLocal.table.getNumber());
		} else {
			label.setText("Nouvelle commande");
		}
		if (scene == null) {
			Button btnBack = new Button("Retour");
			btnBack.setOnAction(e -> {
				// Clearing both makes the next activation show "Nouvelle commande" unless one is
				// set again.
				AppLocal.ticket = null;
				AppLocal.table = null;
				app.getAppUserView().showTask(AppLocal.view_back);
				// Set after showTask, so it names the task just shown.
				AppLocal.view_current = AppLocal.view_back;
			});
			VBox box = new VBox(20, label, btnBack);
			box.setStyle("-fx-padding: 20; -fx-font-size: 18px;");
			scene = new Scene(box, 1200, 700);
		}
		return scene;
	}
}
