/*
 * Empty class with no fields or methods, so it adds no behaviour.
 */
package com.telvozo.controllers;

public class Controller {
}
