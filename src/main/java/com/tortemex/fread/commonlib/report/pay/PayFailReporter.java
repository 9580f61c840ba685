/*
 * Sends one statistics event from the constructor, tagging the order number under out_trade_no;
 * the object keeps no state afterward.
 */
package com.tortemex.fread.commonlib.report.pay;

import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.framework.AppContext;

/** Reports a failed payment, by its order number, as soon as it is made. */
public class PayFailReporter {

    public PayFailReporter(String outTradeNo) {
        StatisticsUtils.onEventWithValue(AppContext.context, "IF_PAY_FAIL", "out_trade_no", outTradeNo);
    }
}
