/*
 * Builds and shows a notification on the Swing event thread, so the constructor returns at once.
 * The window is sized to fit its padded label and placed 20 pixels in from the bottom-right corner
 * of the usable screen area.
 */
package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A short message in a small window at the screen's bottom right, closed after millis.
 */
public class NotifyWindow {

	public NotifyWindow(JFrame owner, NotifyType type, String message, int millis, NPosition position) {
		SwingUtilities.invokeLater(() -> {
			JWindow window = new JWindow(owner);
			JLabel label = new JLabel(message);
			label.setOpaque(true);
			label.setBackground(type.getColor());
			label.setForeground(Color.WHITE);
			label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
			window.add(label);
			window.pack();
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// For usable bounds 0,0 1920×1040 and a 300×40 window, the window goes to x 1600, y
			// 980.
			window.setLocation(screen.x + screen.width - window.getWidth() - 20,
					screen.y + screen.height - window.getHeight() - 20);
			window.setAlwaysOnTop(true);
			window.setVisible(true);
			// The one-shot timer disposes owner after millis, which also disposes the notification
			// window that owner owns.
			Timer timer = new Timer(millis, e -> owner.dispose());
			timer.setRepeats(false);
			timer.start();
		});
	}
}
