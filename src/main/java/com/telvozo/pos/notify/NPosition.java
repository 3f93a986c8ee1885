/*
 * Screen corner for a notification; BOTTOM_RIGHT is its only value.
 */
package com.telvozo.pos.notify;

public enum NPosition {
	BOTTOM_RIGHT
}
