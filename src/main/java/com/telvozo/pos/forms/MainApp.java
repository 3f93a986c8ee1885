/*
 * Starts the JavaFX application and serves as both AppView and AppUserView for the tasks. start
 * opens the connection, runs the schema script and registers DataLogicSales as a bean under its
 * class name. It then loads the user and shows the first task. showTask creates each task class
 * once by reflection, caches it, and sets whatever scene its activate call returns.
 */
package com.telvozo.pos.forms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * The start: opens the database (setting db.url), loads the person at the till (setting user) and
 * shows the order-tracking screen.
 */
public class MainApp extends Application implements AppView, AppUserView {
	/**
	 * Beans are keyed by full class name, so a task gets DataLogicSales with the string
	 * "com.telvozo.pos.forms.DataLogicSales".
	 */
	private final Map<String, Object> beans = new HashMap<>();
	/**
	 * One instance per class name, reused on later calls so the same task object handles every
	 * activate.
	 */
	private final Map<String, JPanelView> tasks = new HashMap<>();
	private Stage stage;
	private AppUser user;

	@Override
	public void start(Stage stage) throws Exception {
		this.stage = stage;
		// Falls back to a local H2 file database when the db.url property is unset.
		Connection con = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:./telvozo"));
		// RUNSCRIPT is an H2 command; it runs the bundled script on every start.
		con.createStatement().execute("RUNSCRIPT FROM 'classpath:/sql/telvozo.sql'");
		DataLogicSales dlSales = new DataLogicSales(con);
		beans.put("com.telvozo.pos.forms.DataLogicSales", dlSales);
		// A non-numeric user property throws NumberFormatException and stops start. An unknown id
		// leaves user null.
		user = dlSales.getUser(Integer.parseInt(System.getProperty("user", "1")));
		AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
		stage.setTitle("Suivi des commandes");
		showTask(AppLocal.view_current);
		stage.show();
	}

	@Override
	public Object getBean(String name) {
		return beans.get(name);
	}

	@Override
	public AppUserView getAppUserView() {
		return this;
	}

	@Override
	public String getInventoryLocation() {
		// Returns "0" when the inventory.location property is unset; this value becomes the stock
		// diary location.
		return System.getProperty("inventory.location", "0");
	}

	@Override
	public AppUser getUser() {
		return user;
	}

	@Override
	public void showTask(String className) {
		try {
			JPanelView task = tasks.get(className);
			if (task == null) {
				// The class must implement JPanelView and have an accessible no-argument
				// constructor. Any failure here or in activate is logged and the stage keeps its
				// current scene.
				task = (JPanelView) Class.forName(className).getDeclaredConstructor().newInstance();
				tasks.put(className, task);
			}
			stage.setScene(task.activate(this));
		} catch (Exception ex) {
			Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}
