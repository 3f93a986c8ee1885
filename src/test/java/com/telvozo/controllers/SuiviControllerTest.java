/*
 * Tests the order tracking screen by starting MainApp on a fresh in-memory H2 database that is
 * loaded from a sample script for each test. Every UI action goes through fx or run, which post it
 * to the JavaFX thread and block until it finishes. Results are read back from scene nodes by id
 * or style class, from the database through query, and from printer slips written as text files
 * under target. Each test starts with no slip files, because open deletes them. After each test,
 * every window is hidden.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.MainApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.*;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the tracking screen as MainApp starts it, on the sample rows. */
class SuiviControllerTest {
	/**
	 * Incremented by each open, so every test gets its own database name; the third open uses
	 * jdbc:h2:mem:suivi3.
	 */
	private static int db;
	private String url;
	private Stage stage;

	@BeforeAll
	static void startFx() throws Exception {
		// Platform.startup may run only once per JVM, hence BeforeAll; the latch blocks until the
		// toolkit is running.
		CountDownLatch started = new CountDownLatch(1);
		Platform.startup(started::countDown);
		started.await();
		// Without this, hiding the last window in closeWindows would shut the toolkit down, and
		// later runLater calls would never run.
		Platform.setImplicitExit(false);
		System.setProperty("printer.ticket", "target/ticket.txt");
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Hiding a window removes it from Window.getWindows(), so the loop walks a copy.
		run(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
	}

	/**
	 * Exceptions thrown by the task come back from get wrapped in an ExecutionException. A task
	 * that hangs fails the test after ten seconds with a TimeoutException.
	 */
	static <T> T fx(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		return future.get(10, TimeUnit.SECONDS);
	}

	static void run(Runnable task) throws Exception {
		fx(() -> { task.run(); return null; });
	}

	Scene open(String user) throws Exception {
		for (String device : List.of("cuisine", "bar", "ticket")) {
			Files.deleteIfExists(Path.of("target", device + ".txt"));
		}
		// url must be set before query runs, since query connects to this field. DB_CLOSE_DELAY=-1
		// keeps the in-memory database alive between the separate connections that query and the
		// app open.
		url = "jdbc:h2:mem:suivi" + (++db) + ";DB_CLOSE_DELAY=-1";
		query("RUNSCRIPT FROM 'classpath:/sample.sql'");
		System.setProperty("db.url", url);
		System.setProperty("user", user);
		stage = fx(() -> {
			Stage s = new Stage();
			new MainApp().start(s);
			return s;
		});
		return stage.getScene();
	}

	/**
	 * Returns the first column of each row joined with ", ". A statement without a result set,
	 * such as UPDATE, returns an empty string.
	 */
	String query(String sql) throws Exception {
		Statement statement = DriverManager.getConnection(url).createStatement();
		List<String> rows = new ArrayList<>();
		ResultSet rs = statement.execute(sql) ? statement.getResultSet() : null;
		while (rs != null && rs.next()) {
			rows.add(rs.getString(1));
		}
		return String.join(", ", rows);
	}

	static String eur(double value) {
		return Formats.CURRENCY.formatValue(value);
	}

	static String read(String device) throws Exception {
		// Clock times become HH:mm, so slips compare equal whenever the test runs.
		return Files.readString(Path.of("target", device + ".txt")).replaceAll("\\d\\d:\\d\\d", "HH:mm");
	}

	/**
	 * Matches the exact button text and takes the first match. Throws NoSuchElementException if no
	 * button matches.
	 */
	static Button button(Scene scene, String text) {
		return (Button) scene.getRoot().lookupAll(".button").stream()
				.filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
	}

	static void fire(Scene scene, String text) throws Exception {
		run(() -> button(scene, text).fire());
	}

	static void type(Scene scene, String id, String text) throws Exception {
		run(() -> ((TextField) scene.lookup("#" + id)).setText(text));
	}

	static String text(Scene scene, String id) {
		// Takes a full selector such as "#id" or ".label", unlike type, which adds the "#" itself.
		return ((Labeled) scene.lookup(id)).getText();
	}

	static TableView<?> orders(Scene scene) {
		return (TableView<?>) scene.lookup("#tableView");
	}

	static void select(Scene scene, int row) throws Exception {
		run(() -> orders(scene).getSelectionModel().select(row));
	}

	/**
	 * Each list item is an HBox. Its Label texts are joined with single spaces and other nodes are
	 * dropped, so a name label and a price label give "1 Salade" followed by the price.
	 */
	static List<String> detail(Scene scene) {
		return ((ListView<?>) scene.lookup("#list_detail")).getItems().stream().map(line -> String.join(" ",
				((HBox) line).getChildren().stream().filter(n -> n instanceof Label).map(n -> ((Label) n).getText()).toList()))
				.toList();
	}

	/**
	 * The first showing window other than the main stage. Throws if no popup is open.
	 */
	Scene popup() {
		return Window.getWindows().stream().filter(w -> w != stage && w.isShowing()).findFirst().orElseThrow().getScene();
	}

	@Test
	void listsPendingCounterOrdersOfEveryoneOrOfTheWaiter() throws Exception {
		// User "1" sees all three pending orders, while user "2" sees only order 102.
		TableView<?> table = orders(open("1"));
		assertEquals(3, table.getItems().size());
		List<Object> cells = new ArrayList<>();
		table.getColumns().forEach(column -> cells.add(column.getCellData(1)));
		assertEquals(List.of("102", "12-12-2026", "12:10", "Emporter", "En attente", eur(23.8), "Bruno"), cells);
		table = orders(open("2"));
		assertEquals(1, table.getItems().size());
		assertEquals("102", table.getColumns().get(0).getCellData(0));
	}

	@Test
	void selectingAnOrderShowsItsLinesAndTotal() throws Exception {
		Scene scene = open("1");
		select(scene, 1);
		assertEquals("Commande N°102", text(scene, "#num_order_label"));
		// The total follows from these lines: 12 + 1 + 1.5 + 7 - 0.7 + 5 - 2 = 23.8.
		assertEquals(List.of("1 Menu Midi " + eur(12), " Burger", " Coca", "+2 Cheddar " + eur(1), "+Bacon " + eur(1.5),
				"-Oignon", "1 Salade " + eur(7), " promotion 10% -" + eur(0.7), "2 Coca " + eur(5),
				"Promotion globale -" + eur(2)), detail(scene));
		assertEquals(eur(23.8), text(scene, "#total_order_label"));
	}

	@Test
	void salleShowsItsFloorPlanAndComptoirBringsTheOrdersBack() throws Exception {
		Scene scene = open("1");
		select(scene, 1);
		fire(scene, "Terrasse");
		// On the floor plan, Encaisser opens no popup even with an order selected.
		fire(scene, "Encaisser");
		assertEquals(List.of(stage), Window.getWindows());
		Pane plan = (Pane) scene.lookup("#pane_table");
		Pane reclame = (Pane) scene.lookup("#grid_reclame");
		assertEquals(List.of(plan), ((Pane) scene.lookup("#orders_pane")).getChildren());
		// Each entry is a node's layoutX followed by its style classes.
		assertEquals(List.of("20.0 button bg_reserved btn_table", "140.0 button bg_table btn_table",
				"260.0 button btn_bar bg_table", "20.0 button btn_comptoir"),
				plan.getChildren().stream().map(n -> n.getLayoutX() + " " + n.getStyleClass()).toList());
		assertEquals(List.of("btn_reclame_plat", "btn_reclame_dessert"), reclame.getChildren().stream().map(Node::getId).toList());
		fire(scene, "Comptoir");
		assertEquals(List.of(orders(scene)), ((Pane) scene.lookup("#orders_pane")).getChildren());
		assertEquals(List.of("btn_reclame_order"), reclame.getChildren().stream().map(Node::getId).toList());
	}

	@Test
	void occupiedTableTurnsRedWithItsOrderAndFreeRoundTableClears() throws Exception {
		Scene scene = open("1");
		fire(scene, "Terrasse");
		// Table 1 holds order 104, so the button turns red and the order's lines are shown.
		fire(scene, "1");
		assertTrue(button(scene, "1").getStyleClass().contains("bg-red"));
		assertEquals("Commande N°104", text(scene, "#num_order_label"));
		assertEquals(List.of("1 Salade " + eur(7), "1 Burger " + eur(9.5), "1 Tiramisu " + eur(5)), detail(scene));
		fire(scene, "3");
		assertEquals(List.of(), detail(scene));
		assertSame(scene, stage.getScene());
	}

	@Test
	void freeRectangleTableOpensTheTillAndRetourRefreshesTheSalle() throws Exception {
		Scene scene = open("1");
		fire(scene, "Terrasse");
		fire(scene, "2");
		assertEquals("Table 2", text(stage.getScene(), ".label"));
		// Changes the data behind the till's back, so table 2 can only look reserved if Retour
		// reloads the floor plan from the database.
		query("UPDATE tickets SET table_id = 2 WHERE id = 3");
		fire(stage.getScene(), "Retour");
		assertSame(scene, stage.getScene());
		assertTrue(button(scene, "2").getStyleClass().contains("bg_reserved"));
	}

	@Test
	void modifierOpensTheTillWithTheOrderAndRetourRefreshes() throws Exception {
		Scene scene = open("1");
		select(scene, 0);
		fire(scene, "Modifier");
		assertEquals("Commande N°101   " + eur(15.5), text(stage.getScene(), ".label"));
		query("UPDATE tickets SET status = 'Payé' WHERE id = 1");
		fire(stage.getScene(), "Retour");
		assertSame(scene, stage.getScene());
		assertEquals(2, orders(scene).getItems().size());
	}

	@Test
	void encaisserPaysTheOrderAndPrintsAnAvoirOnlyWhenTicketRestoCovers() throws Exception {
		Scene scene = open("1");
		select(scene, 0);
		fire(scene, "Encaisser");
		// Closing the payment popup without paying must leave the order pending.
		run(() -> popup().getWindow().hide());
		assertEquals("En attente", query("SELECT status FROM tickets WHERE id = 1"));
		fire(scene, "Encaisser");
		type(popup(), "amount_field", "10");
		fire(popup(), "Ticket Resto");
		fire(popup(), "Espèces");
		// 10 in meal vouchers plus 5.5 in cash settles the 15.5 order exactly, so no ticket slip
		// is printed.
		assertEquals("Payé 15.5", query("SELECT status || ' ' || total FROM tickets WHERE id = 1"));
		assertEquals("Ticket Resto 10.0 10.0, Espèces 5.5 5.5", query("SELECT name || ' ' || total || ' ' || paid FROM payments"));
		assertFalse(Files.exists(Path.of("target", "ticket.txt")));
		select(scene, 1);
		fire(scene, "Encaisser");
		// A 25 voucher is more than the 23.8 total, so the order is paid and leaves the list, and
		// an avoir slip is printed.
		type(popup(), "amount_field", "25");
		fire(popup(), "Ticket Resto");
		assertEquals(1, orders(scene).getItems().size());
		assertEquals("0 1 1, 0 2 2, 0 5 4", query("SELECT location || ' ' || product || ' ' || units FROM stockdiary ORDER BY product"));
		assertTrue(read("ticket").startsWith("Le Petit Zinc\n12 rue des Lilas, Lyon\n\nAVOIR\n" + eur(5) + "\n"));
	}

	@Test
	void reclamePrintsOneSlipPerPrinterWithItsCourse() throws Exception {
		Scene scene = open("1");
		select(scene, 1);
		fire(scene, "Réclame \nCommande");
		String head = "RECLAME COMMANDE\nCommande N°102\nHH:mm\n\n1 Menu Midi\n";
		assertEquals(head + "  +2 Cheddar\n  +1 Bacon\n  -Oignon\n  Burger\n1 Salade\n\n\n", read("cuisine"));
		assertEquals(head + "  Coca\n2 Coca\n\n\n", read("bar"));
		fire(scene, "Terrasse");
		fire(scene, "1");
		// Removes the slip from the first reclame, so the file holds only the two slips for order
		// 104, in the order they were fired.
		Files.delete(Path.of("target", "cuisine.txt"));
		fire(scene, "Réclame \nPlat");
		fire(scene, "Réclame \nDessert");
		assertEquals("RECLAME PLAT\nCommande N°104\nHH:mm\n\n1 Burger\n\n\nRECLAME DESSERT\nCommande N°104\nHH:mm\n\n"
				+ "1 Tiramisu\n\n\n", read("cuisine"));
	}

	@Test
	void annulerNeedsAReasonThenCancelsAndNotifies() throws Exception {
		Scene scene = open("1");
		select(scene, 0);
		fire(scene, "Annuler");
		Scene popup = popup();
		// With the reason empty, Confirmer leaves the popup open and cancels nothing.
		fire(popup, "Confirmer");
		assertTrue(popup.getWindow().isShowing());
		type(popup, "reason_field", "Client parti");
		fire(popup, "Confirmer");
		assertEquals("Annulé Client parti", query("SELECT status || ' ' || reason FROM tickets WHERE id = 1"));
		assertEquals(2, orders(scene).getItems().size());
		List<String> shown = new ArrayList<>();
		// The notice is a Swing JWindow, so it is read on the Swing event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JWindow && w.isShowing()) {
					shown.add(((JLabel) ((JWindow) w).getContentPane().getComponent(0)).getText());
				}
			}
		});
		assertEquals(List.of("Commande annulé."), shown);
	}

	/**
	 * Returns true while the popup is still open, meaning the value was refused.
	 */
	static boolean valider(Scene popup, String type, String value) throws Exception {
		run(() -> ((ComboBox<String>) popup.lookup("#type_box")).setValue(type));
		type(popup, "value_field", value);
		fire(popup, "Valider");
		return popup.getWindow().isShowing();
	}

	@Test
	void remiseRefusesBadValuesAndShowsTheGlobalDiscount() throws Exception {
		Scene scene = open("1");
		select(scene, 2);
		fire(scene, "Remise");
		Scene popup = popup();
		assertTrue(valider(popup, "pourcentage", "abc"));
		assertTrue(valider(popup, "pourcentage", "150"));
		// 10% of the 20 Tiramisu line takes 2 off, giving a total of 18.
		assertFalse(valider(popup, "pourcentage", "10"));
		assertEquals(List.of("4 Tiramisu " + eur(20), "Promotion globale 10% -" + eur(2)), detail(scene));
		assertEquals(eur(18), text(scene, "#total_order_label"));
		fire(scene, "Remise");
		// A fixed amount of 5 replaces the percentage, so the total becomes 20 - 5 = 15.
		assertFalse(valider(popup(), "montant", "5"));
		assertEquals("Promotion globale -" + eur(5), detail(scene).get(1));
		assertEquals(eur(15), text(scene, "#total_order_label"));
	}
}
