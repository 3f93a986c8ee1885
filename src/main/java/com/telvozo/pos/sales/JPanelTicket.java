package com.telvozo.pos.sales;

/**
 * Empty class with no fields or methods.
 */
public class JPanelTicket {
}
