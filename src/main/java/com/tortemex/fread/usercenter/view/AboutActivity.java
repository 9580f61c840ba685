/*
 * Static about screen built once in initViews: it sets the title, fills the version line by
 * formatting a string resource with the app's version name from CommonUtils, and makes the back
 * arrow finish the activity.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

/**
 * @desc 关于我们：应用名与当前版本
 */
public class AboutActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.settings_about);
        ((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.settings_about_version, CommonUtils.getVersionName()));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
