/*
 * Sends a reward of eggs from the account passed in the intent to an address the user types.
 * loadAccount shows the sender's address and balance, or toasts and closes when the extra is
 * missing. On submit, the recipient and amount are checked for emptiness, a PasswordDialog
 * collects the password, and sendReward runs ExceptionalTask. A non-null String result starts
 * another ExceptionalTask with that string in the public-key slot, while a null result posts the
 * file_account_chang event and closes the screen.
 */
package com.tortemex.fread.blockchain.view.exceptional;

import com.melrevia.common.utils.CommonUtils;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.EventManager;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.request.ExceptionalTask;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.dialog.PasswordDialog;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.FYEncryptTextView;
import com.tortemex.fread.framework.AppContext;

/**
 * 打赏页面，账户（客户端展示），收款账户（输入），打赏鸡蛋数量（输入），支付
 */
@Instrumented
public class FYExceptionalActivity extends FYBaseBlockChainActivity implements View.OnClickListener {

    private View submitButton; //提交按钮

    private FYEncryptTextView addressView;//账户view
    private EditText toAddressInput;//对方收款账户
    private EditText chainInput;//输入打赏的鸡蛋数量

    private TextView chainsText;//鸡蛋总数
    private TextView chainNumText;//鸡蛋数量后缀

    /**
     * Filled by loadAccount; submitReward reads the sender's address and public key from it.
     */
    private AccountInfo accountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyexceptional;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        addressView = (FYEncryptTextView) findViewById(R.id.exceptiona_exceptiona_address);
        toAddressInput = (EditText) findViewById(R.id.exceptiona_exceptiona_toaddress);

        chainInput = (EditText) findViewById(R.id.exceptiona_exceptiona_chain);
        chainNumText = (TextView) findViewById(R.id.exceptiona_exceptiona_chain_num);
        submitButton = findViewById(R.id.exceptiona_exceptiona_btn);

        chainsText = (TextView) findViewById(R.id.exceptiona_exceptiona_chains);

        // finish() inside loadAccount does not stop initViews, so setListeners still runs when the
        // account is missing.
        loadAccount();
        setListeners();
    }


    private void loadAccount(){
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra("account");
            if (accountInfo != null) {
                addressView.setEncryptText(accountInfo.getAddress());
                chainsText.setText(accountInfo.getBalance());
            }else{
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_try_again), false);
                finish();
            }
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FYExceptionalActivity.class);
        if (view.getId() == R.id.exceptiona_exceptiona_btn) {
            submitReward();
        }
    }

    /**
     * 提交打赏
     */
    private void submitReward() {
        //点击提交按钮，判断账户信息是否完整
        final String address = accountInfo.getAddress();
        // Values are read once here; the password callback uses these captured copies even if the
        // fields change while the dialog is open.
        final String toAddress = toAddressInput.getText().toString();
        final String chain = chainInput.getText().toString();

        // Only emptiness is checked; a whitespace-only recipient or a non-numeric amount goes on
        // to the task unchanged.
        if (toAddress.equals("")) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_a_reward_income_account), false);
            return;
        }
        if (chain.equals("")) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_fill_in_the_number_of_eggs), false);
            return;
        }

        //输入密码后发起打赏请求
        final PasswordDialog passwordDialog = new PasswordDialog(this);

        passwordDialog.show();
        // The callback is attached after show, and each confirm starts its own request chain.
        passwordDialog.setCallback(new PasswordDialog.OnPasswordConfirmListener() {
            @Override
            public void onConfirm(String password) {
                // The first request carries the account's public key as its last argument.
                sendReward(password,address,toAddress,chain,accountInfo.getPublicKey());//发送请求

            }
        });



    }

    /**
     * 发请求，同时带着校验密码所需参数
     *
     **/
    private void sendReward(final String password,final String address,final String toAddress,final String chain,final String publicKey) {
        // Every call reuses the first four arguments. For example, a first call with key pk that
        // returns 'x' leads to a second call with 'x' in place of pk; the chain repeats for as
        // long as each result is non-null.
        new ExceptionalTask(this, new DataCallback() {
            @Override
            public void success(Object result) {
                //返回结果不为空时，用返回值再次发起请求
                if(result!=null){
                    String chainInfo = (String) result;
                    sendReward(password, address, toAddress, chain, chainInfo);
                }else{
                    // A null result means the reward is finished. The file_account_chang event
                    // tells the details screen, and the page closes.
                    EventManager.getInstance().notifyEvent("file_account_chang");

                    finish();

                }
            }

            @Override
            public void fail(String error) {

                // A failure at any step of the chain only toasts the error, leaving the screen
                // open to submit again.
                CommonUtils.showToast(error, false);

            }
        },address, toAddress, chain, password,publicKey);
    }

}
