/*
 * One callback for either way the message dialog ends.
 */
package com.melrevia.common.view.base;

/** Told when the page's message dialog is answered or cancelled. */
public interface DialogCallback {

    void onDialogResult();
}
