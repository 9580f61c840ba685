/*
 * Only the layout differs from DefaultDialog. The dark layout must keep the same view ids, because
 * init looks them up.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;

import com.melrevia.common.R;

/** The default dialog in the dark style of the one page set in AppConfig.dialogStyle. */
public class SpecialDialog extends DefaultDialog {

    public SpecialDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_special;
    }
}
