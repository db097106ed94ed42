package com.mg.pandaloan.event;

/**
 * Asks the main screen to switch to the loan tab.
 */
public class GoOptionalEvent {
}
