/*
 * Enforces a maximum length on an EditText through a TextWatcher, showing a count such as "7/20"
 * and an optional toast when the limit is exceeded. bind must run first, because the watcher reads
 * the fields it sets. unbind detaches that same watcher instance.
 */
package com.tortemex.fread.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.utils.ToastUtils;

public class TextLengthLimiter {

    private int maxLength;
    private EditText editText;
    private TextView counterView;
    private String warningMessage;

    private TextWatcher watcher = new TextWatcher() {

        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only the reference is kept, and afterTextChanged reads its length when it runs.
            previousText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            if (counterView != null) {
                counterView.setText(s.length() + "/" + maxLength);
            }

            // Over the limit, it deletes from one before the cursor through the selection end. For
            // example, with a maximum of 10 and the cursor at 11 after typing, it removes the
            // range 10 to 11.
            if (previousText.length() > maxLength) {
                // The toast is skipped when no warning message was given.
                if (!StringUtils.isEmpty(warningMessage)) {
                    ToastUtils.show(warningMessage);
                }
                s.delete(selectionStart - 1, selectionEnd);
                int cursorPos = selectionStart;
                editText.setText(s);
                editText.setSelection(cursorPos);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    public void bind(EditText editText, TextView counterView, int maxLength, String warningMessage) {
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
        this.warningMessage = warningMessage;

        // Each bind adds the watcher again, and unbind removes it only from the most recently
        // bound EditText.
        if (editText != null && watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void unbind() {
        if (editText != null && watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }
}
