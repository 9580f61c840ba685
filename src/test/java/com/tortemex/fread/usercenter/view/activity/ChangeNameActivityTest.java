/*
 * Checks ChangeNameActivity without a server. It shows the name passed as old_name and checks the
 * typed nickname on save. An accepted name is returned trimmed, as RESULT_OK with new_name. It
 * also covers the activity's retry dialog and its two-step back confirmation.
 */
package com.tortemex.fread.usercenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.fread.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {

    private ChangeNameActivity open(String oldName) {
        // old_name fills the nick field. The last test passes null, since it checks only the
        // dialog and the exit.
        Intent intent = new Intent().putExtra("old_name", oldName);
        return Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
    }

    private void save(ChangeNameActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.nick_et)).setText(name);
        // Tapping save is the only path to the nickname check, so every case goes through this
        // helper.
        activity.findViewById(R.id.rl_save).performClick();
    }

    @Test
    public void showsTheOldNameAndReturnsAGoodNewOne() {
        ChangeNameActivity activity = open("reader");
        assertEquals("reader", ((EditText) activity.findViewById(R.id.nick_et)).getText().toString());

        // The spaces around the name are trimmed from the returned value.
        save(activity, " 读者_2 ");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("读者_2", shadowOf(activity).getResultIntent().getStringExtra("new_name"));
    }

    @Test
    public void refusesATooShortNameAndOneStartingWithADigit() {
        ChangeNameActivity activity = open("reader");

        // A single character breaks the length rule.
        save(activity, "a");
        assertEquals(activity.getString(R.string.fy_toast_nick_name_rule), ShadowToast.getTextOfLatestToast());

        // This name is long enough but starts with a digit, which is a separate rule with its own
        // message.
        save(activity, "1reader");
        assertEquals(activity.getString(R.string.fy_toast_nick_name_rule_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theRetryDialogCallsBackAndBackTwiceConfirmsExit() {
        ChangeNameActivity activity = open(null);
        // A one-element array lets the lambda set the flag.
        final boolean[] retried = {false};

        activity.showDialog("加载失败", true, () -> retried[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(com.melrevia.common.R.id.dialog_button);
        assertEquals(activity.getString(com.melrevia.common.R.string.retry), button.getText().toString());
        button.performClick();
        assertTrue(retried[0]);
        assertFalse(dialog.isShowing());

        // The first back press shows the exit toast and returns false, and the second returns
        // true.
        assertFalse(activity.confirmExit());
        assertEquals(activity.getString(com.melrevia.common.R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.confirmExit());
    }
}
