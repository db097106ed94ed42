package com.mg.pandaloan.event;

/**
 * Posted when the cash book records changed, so the lists reload.
 */
public class RefreshEvent {
}
