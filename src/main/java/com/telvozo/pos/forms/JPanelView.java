package com.telvozo.pos.forms;

import javafx.scene.Scene;

/**
 * A task of the till: builds its scene on the first call and refreshes it on every later call.
 */
public interface JPanelView {

	/**
	 * Exceptions are logged by MainApp.showTask, which then keeps the previous scene.
	 */
	Scene activate(AppView app) throws Exception;
}
