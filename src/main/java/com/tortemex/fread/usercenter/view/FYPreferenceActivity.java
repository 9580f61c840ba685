/*
 * Reading-preference screen that loads the saved choice on open and saves a new one on demand.
 * PreferenceTask returns a comma-separated id string, and each option whose tag appears in it is
 * checked. On save, the tags of the checked options are joined with commas and sent with
 * SetPreferenceTask, and the screen closes once that succeeds. Both steps walk the options
 * container by index, so its children are the only source of ids.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.PreferenceInfo;
import com.tortemex.fread.usercenter.task.PreferenceTask;
import com.tortemex.fread.usercenter.task.SetPreferenceTask;

import java.util.Arrays;
import java.util.List;

/**
 * @desc 阅读偏好：勾选的选项即用户的偏好；每个选项的 tag 是它的偏好 id
 */
public class FYPreferenceActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    /**
     * Every child must be a CheckBox whose tag is a String id: both loops cast each child, and
     * contains compares the tag against the split strings.
     */
    private ViewGroup optionsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.settings_preference);
        optionsLayout = findViewById(R.id.preference_options_layout);
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.preference_save_btn).setOnClickListener(this);
        new PreferenceTask(this, new DataCallback() {
            @Override
            public void success(Object data) {
                if (data instanceof PreferenceInfo) {
                    // For a saved value of "3,7" the list is [3, 7]. A box tagged "7" is checked,
                    // and every box not in the list is unchecked, which clears any earlier state.
                    List<String> ids = Arrays.asList(((PreferenceInfo) data).getPreferenceId().split(","));
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox option = (CheckBox) optionsLayout.getChildAt(i);
                        option.setChecked(ids.contains(option.getTag()));
                    }
                }
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nva_back) {
            finish();
        } else if (v.getId() == R.id.preference_save_btn) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                CheckBox option = (CheckBox) optionsLayout.getChildAt(i);
                if (option.isChecked()) {
                    // The comma goes only before the second and later ids, so boxes tagged 2 and 5
                    // give "2,5", and no checked box sends an empty string.
                    ids.append(ids.length() > 0 ? "," : "").append(option.getTag());
                }
            }
            new SetPreferenceTask(this, ids.toString(), new DataCallback() {
                @Override
                public void success(Object data) {
                    CommonUtils.showToast(getString(R.string.settings_preference_saved), false);
                    finish();
                }

                @Override
                public void fail(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            });
        }
    }
}
