/*
 * The two outcomes of one piece of work: success carries the result, fail carries a message.
 */
package com.melrevia.common.net.callback;

/** The result of a task or request. */
public interface DataCallback {

    void success(Object data);

    void fail(String msg);
}
