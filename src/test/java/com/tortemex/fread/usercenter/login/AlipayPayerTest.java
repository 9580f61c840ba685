/*
 * Checks AlipayPayer against a PayTask whose result the test sets. A paid result reaches
 * onPaySuccess with the request URL extended by the trade numbers. With no result set, onPayFail
 * runs with a status code. The order is parsed from JSON by GsonUtils, and outcome records which
 * callback fired and with what arguments.
 */
package com.tortemex.fread.usercenter.login;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.PayCallback;
import com.tortemex.fread.framework.utils.GsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayerTest {

    /**
     * Filled by whichever PayCallback method runs; pay awaits it turning non-null.
     */
    private final String[] outcome = new String[1];

    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(String outTradeNo, String afterDealUrl) {
            outcome[0] = "paid " + outTradeNo + " " + afterDealUrl;
        }

        @Override
        public void onPayFail(String outTradeNo, String resultStatus, String memo) {
            outcome[0] = "failed " + outTradeNo + " " + resultStatus;
        }
    };

    @After
    public void resetAlipay() {
        // Cleared so a result set in one test does not carry into the next.
        PayTask.setPayResult(null);
    }

    private void pay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayInfoData.PayInfoNew order = GsonUtils.fromJson("{\"orderInfo\":\"app_id=1&biz_content=x\","
                + "\"requestUrl\":\"/h5/recharge/done?from=ali\",\"out_trade_no\":\"T100\"}", PayInfoData.PayInfoNew.class);
        new AlipayPayer(activity, callback).pay(order);
        // await polls and idles the main looper until a callback has set outcome.
        await(() -> outcome[0] != null);
    }

    @Test
    public void aPaidOrderComesBackWithItsTradeNumbersOnTheRequestUrl() throws Exception {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        // The result JSON nests trade_no and out_trade_no under the app pay response object.
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"2024A\",\"out_trade_no\":\"T100\"}}");
        PayTask.setPayResult(paid);

        pay();

        // Worked example: requestUrl "/h5/recharge/done?from=ali" gets
        // "&trade_no=2024A&out_trade_no=T100&refresh=true" appended after its existing query.
        assertEquals("paid T100 /h5/recharge/done?from=ali&trade_no=2024A&out_trade_no=T100&refresh=true", outcome[0]);
    }

    @Test
    public void aPaymentNotMadeFails() throws Exception {
        // With no result set, the payer reports status 6001 together with the order's out_trade_no
        // T100.
        pay();

        assertEquals("failed T100 6001", outcome[0]);
    }
}
