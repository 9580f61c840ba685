/*
 * Extends ConfirmDialog with a single-line name field set as its custom content. Callers read the
 * typed text through getName, for example after confirming.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.widget.EditText;

import com.talnoria.blockChain.R;

/** A ConfirmDialog whose content is a field for the account's new name. */
public class RenameDialog extends ConfirmDialog {

    private final EditText nameInput;

    public RenameDialog(Context context, boolean hasConfirm) {
        super(context, hasConfirm);
        setTitle(context.getString(R.string.fy_rename));
        nameInput = new EditText(context);
        nameInput.setId(R.id.rename_account_name);
        nameInput.setHint(R.string.fy_rename_hint);
        nameInput.setSingleLine(true);
        setCustomContent(nameInput);
    }

    public String getName() {
        // Returns the raw text, untrimmed and possibly empty; checking it is left to the caller.
        return nameInput.getText().toString();
    }
}
