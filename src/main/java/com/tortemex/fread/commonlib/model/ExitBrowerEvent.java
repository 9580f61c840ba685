/*
 * Immutable event holding one boolean, fixed at construction; subscribers read it unchanged
 * through isExit.
 */
package com.tortemex.fread.commonlib.model;

/** Posted on the EventBus to close the in-app browser. */
public class ExitBrowerEvent {

    private final boolean exit;

    public ExitBrowerEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
