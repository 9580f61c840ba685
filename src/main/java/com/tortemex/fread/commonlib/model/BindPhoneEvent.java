/*
 * Immutable event holding one int action code, fixed in the constructor and read back through
 * getAction.
 */
package com.tortemex.fread.commonlib.model;

/** Posted on the EventBus when a phone binding changes; action 1 is "bound". */
public class BindPhoneEvent {

    private final int action;

    public BindPhoneEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
