/*
 * Handles Huawei Mobile Services sign-in and payment through HMSAgent and the two server requests.
 * Login goes from loginHuawei through HMS sign-in to bindUser, which posts the openId and access
 * token and closes the activity on success. Payment goes from getHuaWeiPayInfo, which fetches an
 * order, to huaweiPay, which copies it into a PayReq and starts HMS pay. Every outcome the user
 * sees is a toast.
 */
package com.huawei.android.utils;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.model.HuaweiPayInfo;
import com.huawei.android.request.BindUserRequest;
import com.huawei.android.request.HuaweiPayRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.tortemex.fread.commonlib.task.user.LoginCallback;
import com.tortemex.fread.framework.AppContext;

public class HuaweiUtils {

    /**
     * 连接华为移动服务并检查更新
     */
    public static void initHuawei(Activity activity) {
        // Both handlers are empty, so the connect and update-check results are neither reported
        // nor waited for.
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
            }
        });
        // 检查华为移动服务更新
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
            }
        });
    }

    /**
     * 登录华为id
     */
    public static void loginHuawei(boolean isUpdate, final AppCompatActivity activity) {
        HMSAgent.Hwid.signIn(isUpdate, new SignInHandler() {
            @Override
            public void onResult(int retCode, SignInHuaweiId huaweiId) {
                // Binding happens only for a zero code with a non-null id; any other sign-in
                // result is dropped without a message, and "2" is always sent as the bind type.
                if (retCode == 0 && huaweiId != null) {
                    bindUser(activity, "2", huaweiId.getOpenId(), huaweiId.getAccessToken());
                }
            }
        });
    }

    /**
     * 绑定
     */
    private static void bindUser(final AppCompatActivity activity, String type, String openId, String accessToken) {
        // Every failure path, including verification failure, only toasts the server's message and
        // leaves the activity open.
        new BindUserRequest(activity, type, openId, accessToken, new LoginCallback() {
            @Override
            public void loginVerificationFail(String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void success(Object object) {
                // A null activity only skips the finish call; the toast still shows.
                CommonUtils.showToast(AppContext.context.getString(com.tortemex.android.common.R.string.fy_login_success) + "!", false);
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void loginAccountPasswordFail(final String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void fail(final String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * 获取华为支付信息并发起支付
     *
     * @param money 充值money
     * @param vipId
     */
    public static void getHuaWeiPayInfo(final AppCompatActivity activity, String type, String money, String vipId) {
        new HuaweiPayRequest(activity, type, money, vipId, new DataCallback() {
            @Override
            public void success(Object object) {
                HuaweiPayInfo bean = (HuaweiPayInfo) object;
                // If the bean or its pay info is missing, the flow ends with no message.
                if (bean != null && bean.getPayInfo() != null) {
                    huaweiPay(bean.getPayInfo());
                }
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * 华为支付
     */
    private static void huaweiPay(HuaweiPayInfo.PayInfoBean payInfo) {
        if (payInfo == null) return;
        PayReq payReq = createPayReq(payInfo);
        if (payReq != null) {
            HMSAgent.Pay.pay(payReq, new PayHandler() {
                @Override
                public void onResult(int retCode, PayResultInfo payInfo) {
                    // Zero is treated as success and 30000 as cancel, and any other code shows a
                    // generic failure toast; the PayResultInfo is not read.
                    if (retCode == 0) {
                        CommonUtils.showToast("支付成功", false);
                    } else if (retCode == 30000) {
                        CommonUtils.showToast("支付取消", false);
                    } else {
                        CommonUtils.showToast("支付失败", false);
                    }
                }
            });
        }
    }

    /**
     * Copies the server's order fields one by one into an HMS PayReq, including the
     * server-supplied sign, so nothing is computed or signed on the device.
     */
    private static PayReq createPayReq(HuaweiPayInfo.PayInfoBean payInfo) {
        PayReq payReq = new PayReq();
        payReq.productName = payInfo.getProductName();
        payReq.productDesc = payInfo.getProductDesc();
        payReq.merchantId = payInfo.getMerchantId();
        payReq.applicationID = payInfo.getApplicationId();
        payReq.amount = payInfo.getAmount();
        payReq.requestId = payInfo.getRequestId();
        payReq.url = payInfo.getUrl();
        payReq.sdkChannel = Integer.valueOf(payInfo.getSdkChannel());
        payReq.merchantName = payInfo.getMerchantName();
        payReq.serviceCatalog = payInfo.getServiceCatalog();
        payReq.sign = payInfo.getSign();
        return payReq;
    }

    /**
     * Empty, so calling it has no effect.
     */
    public static void signOut() {
    }

}
