/*
 * Lets the user set a password and create a blockchain account, or pick a backup file instead.
 * initViews binds the two password fields and the two buttons, and clicks are routed through
 * onClick. The create path hides the keyboard and runs validatePasswords, then hands the trimmed
 * password to CreateAccountTask; on success the new address is appended through SessionManager and
 * the success screen opens. The file path opens a picker, saves the first chosen path under the
 * file_account_addres preference and closes the screen.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.request.CreateAccountTask;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.filepicker.constants.FilePickerKeys;
import com.tortemex.fread.framework.AppContext;

import java.util.List;

/**
 * 创建账户页面
 */
@Instrumented
public class FYCreatAccountActivity extends FYBaseBlockChainActivity implements View.OnClickListener{
    private View chooseFilesButton;//选择文件按钮
    private View createAccountButton;//创建账户按钮

    private EditText passwordInput;//密码输入框
    private EditText confirmPasswordInput;//密码确定框


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreat_account;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        passwordInput = (EditText) findViewById(R.id.create_account_password);
        confirmPasswordInput = (EditText) findViewById(R.id.create_account_confirm_password);

        chooseFilesButton = findViewById(R.id.fy_create_account_btn_choose_files);
        createAccountButton = findViewById(R.id.fy_create_account_btn_create_account);

        // Listeners are attached only after both buttons are found, since setListeners reads those
        // fields.
        setListeners();
    }

    private void setListeners(){
        chooseFilesButton.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FYCreatAccountActivity.class);
        int id = view.getId();
        if(id == R.id.fy_create_account_btn_choose_files){
            chooseFile();
        }else if(id == R.id.fy_create_account_btn_create_account){
            createAccount();
        }
    }


    /**选择账户备份文件*/
    private void chooseFile(){
        BlockChainUtils.openFilePicker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored and the screen
        // stays open.
        if(resultCode == RESULT_OK){

            if (requestCode == BlockChainUtils.REQUEST_PICK_FILE) {//选择文件的操作
                List<String> list = data.getStringArrayListExtra(FilePickerKeys.KEY_SELECTED_PATHS);
                // Only the first selected path is stored, then the screen closes.
                PrefUtils.putString("file_account_addres",list.get(0));//保存地址
                finish();
            }
            // A RESULT_OK under request code 32 also closes this screen, without reading the
            // returned data.
            if(requestCode == 32){
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so a grant of the first permission in any request
        // reopens the picker; a denial does nothing.
        if(grantResults.length > 0 && grantResults[0]
                ==PackageManager.PERMISSION_GRANTED){
            chooseFile();
        }
    }

    /**创建账户*/
    private void createAccount(){
        // The keyboard closes before validation, whether or not the checks pass.
        CommonUtils.hideKeyboard(this);
        // Validation compares the untrimmed text, and the password sent is trimmed. Leading or
        // trailing spaces do not count toward the eight-character minimum.
        if (validatePasswords()) {

            new CreateAccountTask(this, new DataCallback() {
                @Override
                public void success(Object result) {
                    // The callback treats the task's result as an AccountInfo.
                    AccountInfo accountInfo = (AccountInfo) result;

                    // The new address goes first in the user's address list before the success
                    // page opens.
                    SessionManager.appendAccount(accountInfo.getAddress());
                    AccountNavigator.openCreateSuccess(FYCreatAccountActivity.this,accountInfo);
                }

                // On failure the task's error text is toasted as is, and the typed passwords stay
                // for another try.
                @Override
                public void fail(String error) {
                    //失败提示
                    CommonUtils.showToast(error,false);
                }
            },passwordInput.getText().toString().trim());

        }
    }


    /**
     * 校验密码
     *
     * @return
     */
    private boolean validatePasswords() {
        // Checks run in order and stop at the first failure: mismatch first, then emptiness, then
        // length. For example, 'abc' against an empty confirm field shows the mismatch toast,
        // while two empty fields are equal and reach the empty-input toast.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_blockchain_password_fail_detail), false);
            return false;
        }
        if (passwordInput.getText().toString().equals("") || confirmPasswordInput.getText().toString().equals("")) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_intput_password), false);
            return false;
        }
        // The minimum is 8 characters of trimmed input, the password that is sent. The confirm field
        // needs no length check of its own, because it equals the password by this point.
        if(passwordInput.getText().toString().trim().length()<8){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_blockchain_password_detail), false);
            return false;
        }
        return true;

    }



}
