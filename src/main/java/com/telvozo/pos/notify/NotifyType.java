/*
 * Notification kinds, each with the AWT background colour that NotifyWindow paints behind the
 * message.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
	SUCCESS_NOTIFICATION(new Color(46, 125, 50)), ERROR_NOTIFICATION(new Color(198, 40, 40));

	private final Color color;

	NotifyType(Color color) {
		this.color = color;
	}

	public Color getColor() { return color; }
}
