package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
	SUCCESS_NOTIFICATION(new Color(46, 125, 50));

	private final Color color;

	NotifyType(Color color) {
		this.color = color;
	}

	public Color getColor() { return color; }
}
