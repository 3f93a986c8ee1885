/*
 * Gives the current user and switches the shown task by class name.
 */
package com.telvozo.pos.forms;

public interface AppUserView {

	AppUser getUser();

	void showTask(String className);
}
