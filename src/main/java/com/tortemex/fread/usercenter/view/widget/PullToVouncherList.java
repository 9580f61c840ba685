/*
 * Hosts a VoucherList as the refreshable view of the pull-to-refresh base, allowing pull-down only
 * when the list is scrolled to its top and pull-up at any time.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToVouncherList extends PullToRefreshBase {


    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createVoucherList(context, attrs);
    }


    public PullToVouncherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needs voucherList to be set already, meaning createVoucherList must have run within
        // super(). It replaces the layout manager that VoucherList installs on itself.
        voucherList.setLayoutManager(new LinearLayoutManager(context));
    }

    VoucherList voucherList;

    protected VoucherList createVoucherList(Context context, AttributeSet attrs) {
        voucherList = new VoucherList(context);
        return voucherList;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !voucherList.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return true;
    }

}
