/*
 * Shows the address of a newly created account and lets the user back it up or skip. The
 * AccountInfo comes from the intent's account extra. A backup first passes SessionManager's
 * storage-permission check, then exports to a path from BlockChainUtils and reports the outcome. A
 * successful backup shows a dialog whose dismissal calls skip, so both routes end with RESULT_OK
 * and the screen closed.
 */
package com.tortemex.fread.blockchain.view.createaccount;

import com.melrevia.common.utils.CommonUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.blockchain.view.dialog.ConfirmDialog;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.framework.AppContext;

/**
 * 创建账户成功之后，跳转页面
 */
@Instrumented
public class FYCreateAccountSuccessActivity extends FYBaseBlockChainActivity implements View.OnClickListener{

    private View skipButton;//跳过备份按钮
    private View backupButton;//备份按钮
    private TextView addressText;//地址文本框
    /**
     * Set only by showAddress; the backup methods read its address, so they rely on the opener
     * having supplied the account extra.
     */
    private AccountInfo accountInfo;//账户信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fycreate_account_success;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {

        addressText = (TextView) findViewById(R.id.account_address);

        backupButton = findViewById(R.id.account_success_backup);

        skipButton = findViewById(R.id.fy_skip);

        setListeners();
        // Runs after the views are found because it writes into addressText.
        showAddress();
    }

    private void setListeners(){
        skipButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
    }


    /**展示地址*/
    private void showAddress(){
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or null extra leaves accountInfo null and the address label unchanged.
            accountInfo = (AccountInfo) intent.getSerializableExtra("account");
            if (accountInfo != null) {
                addressText.setText(accountInfo.getAddress());
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither the request code nor the permission list is checked; a grant of the first entry
        // runs the backup directly, without repeating the storage check.
        if(grantResults.length > 0 && grantResults[0]
                ==PackageManager.PERMISSION_GRANTED){
            backupAccount();
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FYCreateAccountSuccessActivity.class);
        int id = view.getId();
        if (id == R.id.account_success_backup) {
            confirmBackup();
        } else if (id == R.id.fy_skip) {
            skip();
        }
    }

    /**
     * 备份账户
     */
    private void backupAccount(){
        // The same path is used for the export and, prefixed by SessionManager.accountDir, in the
        // success message.
        String path = BlockChainUtils.getBackupPath(accountInfo.getAddress());
        int result = BlockChainUtils.exportAccount(path, accountInfo.getAddress());
        // exportAccount results: 0 shows the not-successful toast, 1 the success dialog, and any
        // other value the generic failure toast.
        if (result == 0) {//备份不成功
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_backup_detail), false);
        }else if(result == 1) {//备份成功弹窗
            ConfirmDialog dialog = new ConfirmDialog(this, false);
            dialog
                    .setTitle(AppContext.context.getString(R.string.fy_backup_success))
                    .setContent(AppContext.context.getString(R.string.fy_backup_success_detail)+SessionManager.accountDir + path);
            dialog.show();
            // The listener is attached after show; any dismissal of the dialog then leads to skip,
            // closing this screen with RESULT_OK.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    //弹窗关闭后跳过
                    skip();
                }
            });
        }else{
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_backup_fail), false);
        }
    }

    /**
     * 账户备份
     */
    private void confirmBackup() {
        //监测是否有读写存储卡权限

        if (SessionManager.checkStoragePermission(this, accountInfo)) {
            // When the check returns false nothing happens here, and the backup runs only if a
            // later permission grant reaches onRequestPermissionsResult.
            backupAccount();
        }

    }

    /**
     * 跳过按钮逻辑，返回成功结果并关闭
     */
    private void skip() {
        setResult(RESULT_OK);
        finish();
    }
}
