/*
 * Lets the user edit a nickname and returns the accepted value to the screen that opened it.
 * initViews sets the title, binds the back, save and clear controls, then fills the field from the
 * "old_name" extra. On save, the trimmed text must be 2 to 12 characters long and pass
 * isValidNickname. Only then is it sent back as "new_name" with RESULT_OK and the screen closes;
 * any failed check shows a toast and keeps the screen open.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称
 */
@Instrumented
public class ChangeNameActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private EditText nickEditText;
    private ImageView clearIcon;
    /**
     * Nickname passed in by the caller; it stays null when the extra is absent.
     */
    private String oldName;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_name;
    }

    @Override
    protected void initViews() {
        TextView mTitle = (TextView) findViewById(R.id.nva_title);
        mTitle.setText(R.string.fy_usercenter_title_nick);

        nickEditText = (EditText) findViewById(R.id.nick_et);
        clearIcon = (ImageView) findViewById(R.id.iv_close_icon);

        bindListeners();

        initOldName();
    }

    private void initOldName() {

        if (null != getIntent()) {
            oldName = getIntent().getStringExtra("old_name");
            // A null extra becomes an empty field rather than the text "null".
            nickEditText.setText(oldName == null ? "" : oldName);
        }


        // The clear icon is shown only when there is a starting name. Its visibility is set here
        // once and is not updated on later edits.
        if (TextUtils.isEmpty(oldName)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
            // Puts the cursor after the last character, for example after the third one for "Tom".
            nickEditText.setSelection(oldName.length());
        }

    }

    private void bindListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ChangeNameActivity.class);
        if (v.getId() == R.id.nva_back) {
            finish();
        } else if (v.getId() == R.id.iv_close_icon) {
            // Clearing the text does not close the screen or change the result.
            nickEditText.setText("");
        } else if (v.getId() == R.id.rl_save) {
            String nickName = nickEditText.getText().toString().trim();
            // Length is counted on the trimmed text in UTF-16 units, so "  A " (length 1) is
            // rejected while "张三" (length 2) passes. This check also means isValidNickname never
            // receives an empty string from here.
            if (nickName.length() < 2 || nickName.length() > 12) {
                ToastUtils.show(getString(R.string.fy_toast_nick_name_rule));
                return;
            }

            // 如果包含特殊字符
            if (!isValidNickname(nickEditText.getText().toString().trim())) {
                ToastUtils.show(getString(R.string.fy_toast_nick_name_rule_error));
                return;
            }

            if (!TextUtils.isEmpty(nickEditText.getText().toString())) {
                Intent intent = new Intent();
                // The caller receives the trimmed text, not the raw field content.
                intent.putExtra("new_name", nickEditText.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 正则表达式：验证昵称 只允许数字、汉字、字母、下划线；且开头不能是数字
     */
    public boolean isValidNickname(String nick) {
        // Null is rejected. A non-null argument must also be non-empty, because substring(0, 1)
        // throws on an empty string.
        if (nick == null) {
            return false;
        }

        // In Java, \w covers letters, digits and underscore, and the range covers common CJK
        // ideographs. The whole string must match, so "ab_1" passes and "a b" fails on the space.
        String reg = "[\u4E00-\u9FA5\\w]+";
        String digits = "[0-9]*";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(nick);


        Pattern pDigits = Pattern.compile(digits);
        // Tests only the first character: "1ab" matches the digit pattern and is rejected, while
        // "a1b" is not.
        Matcher mDigits = pDigits.matcher(nick.substring(0, 1));

        return m.matches() && !mDigits.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
