/*
 * Services handed to every task: named beans, the user view and the inventory location.
 */
package com.telvozo.pos.forms;

public interface AppView {

	Object getBean(String name);

	AppUserView getAppUserView();

	String getInventoryLocation();
}
