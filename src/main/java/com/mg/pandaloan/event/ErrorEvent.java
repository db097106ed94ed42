package com.mg.pandaloan.event;

/**
 * A message a web page asks to show (panda.showAlert).
 */
public class ErrorEvent {
    /**
     * Shown as a toast by ProductWebActivity while it is registered.
     */
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
