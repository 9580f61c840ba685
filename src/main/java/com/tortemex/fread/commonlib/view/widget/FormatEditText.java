/*
 * Rebuilds the text after every edit into groups of 3, 4 and the rest, and getContentStr strips
 * the spaces again.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/** A phone number field shown as "138 0013 8000"; getContentStr gives the digits without the spaces. */
public class FormatEditText extends AppCompatEditText {

    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "13800138000" is rebuilt as "138 0013 8000". Spaces only go before
                // index 3 and 7, so any further digits all join the last group.
                String content = s.toString().replace(" ", "");
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < content.length(); i++) {
                    if (i == 3 || i == 7) {
                        shown.append(' ');
                    }
                    shown.append(content.charAt(i));
                }
                // The replace triggers this watcher again, and the equality check ends that second
                // pass without another edit.
                if (!shown.toString().equals(s.toString())) {
                    s.replace(0, s.length(), shown);
                }
            }
        });
    }

    public String getContentStr() {
        return getText().toString().replace(" ", "");
    }
}
