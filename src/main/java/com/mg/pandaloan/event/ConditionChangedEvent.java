/*
 * Immutable event holding the chosen guarantee's id and its label, both fixed at construction.
 */
package com.mg.pandaloan.event;

/**
 * The guarantee filter chosen in the condition pop-up.
 */
public class ConditionChangedEvent {
    private final int guaranteeId;
    private final String name;

    public ConditionChangedEvent(int guaranteeId, String name) {
        this.guaranteeId = guaranteeId;
        this.name = name;
    }

    public int getGuaranteeId() {
        return guaranteeId;
    }

    public String getName() {
        return name;
    }
}
