/*
 * Builds the comment input from the layout and picks the hint by type: 0 means a book comment and
 * any other value a reply. On send it trims the text, rejects it if empty, and posts it through
 * CommentTask. Success shows a toast, closes the dialog and then tells the optional callback;
 * failure shows a toast and keeps the typed text for another try.
 */
package com.tortemex.fread.commonlib.view.other;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.task.common.CommentTask;

/**
 * 写书评 / 回复: type 0 writes a comment on the book bookId, type 1 a reply to the comment cmId.
 * Shows itself on construction; the callback, if any, hears of a posted comment.
 */
public class CommentDialog extends AppDialog {

    private final AppCompatActivity activity;
    private final int type;
    private final String cmId;
    private final String bookId;
    private final Callback callback;
    private final EditText contentEt;

    public CommentDialog(AppCompatActivity activity, int type, String cmId, String bookId) {
        // The short form passes a null callback; the success path checks for null before calling
        // it.
        this(activity, type, cmId, bookId, null);
    }

    public CommentDialog(AppCompatActivity activity, int type, String cmId, String bookId, Callback callback) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.cmId = cmId;
        this.bookId = bookId;
        this.callback = callback;
        setContentView(R.layout.dialog_comment_layout);
        contentEt = findViewById(R.id.comment_et);
        // Any type other than 0 gets the reply hint, while CommentTask sends the raw type
        // unchanged.
        contentEt.setHint(type == 0 ? R.string.fy_comment_hint : R.string.fy_reply_hint);
        findViewById(R.id.comment_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        show();
    }

    private void send() {
        // Trimming first means text made only of spaces counts as empty and is never sent; the
        // trimmed text is what gets posted.
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(activity.getString(R.string.fy_comment_empty), false);
            return;
        }
        new CommentTask(activity, type, cmId, bookId, content, new DataCallback() {
            @Override
            public void success(Object data) {
                CommonUtils.showToast(activity.getString(R.string.fy_comment_success), false);
                dismiss();
                // The callback runs after dismiss, so the dialog is already closing when the
                // caller hears of the new comment.
                if (callback != null) {
                    callback.onCommentSuccess();
                }
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    public interface Callback {
        void onCommentSuccess();
    }
}
