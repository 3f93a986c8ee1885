package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * What one task hands to the next: the table or order to open, and the navigation between tasks.
 */
public class AppLocal {
	/**
	 * Static fields shared by all tasks; JCaissePanel clears table and ticket on Retour.
	 */
	public static TableInfo table;
	public static TicketInfo ticket;
	public static String view, view_back, view_current;
}
