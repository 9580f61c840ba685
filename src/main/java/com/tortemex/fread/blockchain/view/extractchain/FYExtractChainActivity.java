/*
 * Moves the eggs held by the account in the intent out through a phone-verified extraction.
 * loadAccount shows the address and calls loadEggs, which fills both the count label and the
 * amount to extract from GetChainTask. The code button sends MsgAuthCodeTask for the typed phone
 * and starts the countdown on success. The extract button checks phone, amount and code, then
 * sends ExtractChainTask with the account address. A successful extraction toasts, posts the
 * file_account_chang event and closes the screen.
 */
package com.tortemex.fread.blockchain.view.extractchain;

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
import com.tortemex.fread.blockchain.request.ExtractChainTask;
import com.tortemex.fread.blockchain.request.GetChainTask;
import com.tortemex.fread.blockchain.request.MsgAuthCodeTask;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.commonlib.view.widget.VerCountButton;
import com.tortemex.fread.framework.AppContext;

/**
 * 提取鸡蛋
 */
@Instrumented
public class FYExtractChainActivity extends FYBaseBlockChainActivity implements View.OnClickListener{

    private View extractButton;//提取鸡蛋按钮
    private EditText phoneInput;//三方提取输入手机
    private EditText smsCodeInput;//三方输入验证码
    /**
     * In this class its text comes only from loadEggs, and extractChain sends that text as the
     * amount.
     */
    private TextView eggText;//三方提取鸡蛋数量
    private TextView eggAddressText;//三方鸡蛋地址

    private VerCountButton smsButton;//验证码按钮
    private TextView eggNumText;//鸡蛋数量

    /**
     * Stays null when the intent lacks the account extra; then neither the address nor the egg
     * count is loaded.
     */
    private AccountInfo accountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyextract_chain;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        extractButton = findViewById(R.id.extract_extractchain);
        phoneInput = (EditText) findViewById(R.id.extract_phone);
        smsCodeInput = (EditText) findViewById(R.id.extract_sms_code);
        eggText = (TextView) findViewById(R.id.extract_egg);
        eggAddressText = (TextView) findViewById(R.id.extract_egg_address);

        smsButton = (VerCountButton) findViewById(R.id.extract_getsms);
        eggNumText = (TextView) findViewById(R.id.extract_egg_num);

        // Listeners and the countdown handler are set before loadAccount, so they are in place
        // even when it returns early.
        setListeners();

        loadAccount();

    }

    private void setListeners(){
        extractButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        setupCounter();
    }

    /**
     * 设置验证码按钮的计时器
     */
    private void setupCounter() {
        smsButton.setOnCountDownListener(new VerCountButton.CountDownListener() {
            @Override
            public void onTick(long seconds) {
                // Each tick writes the reported seconds as the label, so 59 shows as 59.
                smsButton.setText("" + seconds);
            }

            // Nothing changes at start, so the label keeps its text until the first tick.
            @Override
            public void onStart(long seconds) {
            }

            @Override
            public void onFinish() {
                // When the countdown ends the label goes back to the get-code text, ready for
                // another request.
                smsButton.setText(getResources().getString(R.string.fy_exceptiongal_get_code));
            }
        });
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FYExtractChainActivity.class);
        int id = view.getId();
        if (id == R.id.extract_getsms) {  //请求验证码
            requestSmsCode();
        } else if (id == R.id.extract_extractchain) {//提取鸡蛋
            extractChain();
        }
    }

    /**执行三方提取鸡蛋逻辑*/
    private void extractChain(){
        // Checks run phone, amount, code, and the first empty one is toasted before any request is
        // sent.
        String phone = phoneInput.getText().toString();
        if(phone==null||phone.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_intput_phonenum), false);
            return;
        }
        String txChain = eggText.getText().toString();
        // If loadEggs failed or never ran, this text is empty and extraction stops at this toast.
        if(txChain==null||txChain.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_please_enter_the_number_of_extracted_eggs), false);
            return;

        }
        String smsCode = smsCodeInput.getText().toString();
        if(smsCode==null||smsCode.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_intput_code), false);
            return;

        }
        //提交提取请求
         new ExtractChainTask(this, new DataCallback() {
             @Override
             public void success(Object result) {

                 CommonUtils.showToast(AppContext.context.getString(R.string.fy_extracted_eggs_success), false);
                 // A successful extraction sends the file_account_chang event, the same as a
                 // finished reward.
                 EventManager.getInstance().notifyEvent("file_account_chang");
                 finish();
             }

             // A failure only toasts the error; the entered phone and code stay for another try.
             @Override
             public void fail(String error) {
                 //失败回调
                 CommonUtils.showToast(error, false);

             }
         },txChain,phone,smsCode,accountInfo.getAddress());

    }


    /**发送验证码，成功后开始倒计时执行*/
    private void requestSmsCode(){
        String phone = phoneInput.getText().toString();

        // Same phone check as extractChain; the code request needs nothing else.
        if(phone==null||phone.equals("")){
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_intput_phonenum), false);
            return;
        }
        //请求验证码
        new MsgAuthCodeTask(this, new DataCallback() {
            @Override
            public void success(Object result) {
                // The countdown starts only after the task reports success, so a failed request
                // leaves the button ready to press again.
                smsButton.startCountDown();
            }

            @Override
            public void fail(String error) {
                CommonUtils.showToast(error, false);

            }
        },phone);

    }

    /**获取鸡蛋数量*/
    private void loadEggs(){
        // This call is given no address or phone; the count is whatever the task returns.
        new GetChainTask(this, new DataCallback() {
            @Override
            public void success(Object result) {
                //成功回调，显示数据
                eggNumText.setText((String)result);
                // Both labels get the same string, which becomes the amount extractChain sends.
                eggText.setText((String)result);
            }

            @Override
            public void fail(String error) {
                //失败回调
                CommonUtils.showToast(error, false);

            }
        });

    }

    /**
     * 加载账户数据
     */
    private void loadAccount() {
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra("account");
            if(accountInfo==null){
                return;
            }
            eggAddressText.setText(accountInfo.getAddress());
            // Runs only after an account is found and its address shown.
            loadEggs();
        }
    }


}
