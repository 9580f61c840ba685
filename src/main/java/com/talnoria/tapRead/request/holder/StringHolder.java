/*
 * An abstract data callback that also carries one settable string value, null until setValue is
 * called, readable alongside the success and fail handling a subclass supplies.
 */
package com.talnoria.tapRead.request.holder;

import com.melrevia.common.net.callback.DataCallback;

public abstract class StringHolder implements DataCallback{
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
