/*
 * Marker contract for the recharge screen's view; it adds nothing to BaseView.
 */
package com.tortemex.fread.usercenter.view.contract;

import com.tortemex.mvp.BaseView;

public interface RechargeView extends BaseView {
}
