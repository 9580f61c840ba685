/*
 * Two-tab voucher screen. Both tabs load page 1 when it opens, and each loads later pages as its
 * list scrolls to the end. All per-tab state sits in parallel arrays indexed by voucher type,
 * which is also the pager position and the type sent to TicketListTask. The rules button fetches
 * the rules each time and shows them in an alert.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RuleInfos;
import com.tortemex.fread.usercenter.model.TickectIBean;
import com.tortemex.fread.usercenter.task.TicketListTask;
import com.tortemex.fread.usercenter.task.TicketRuleTask;
import com.tortemex.fread.usercenter.view.widget.PullToVouncherList;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;

import java.util.ArrayList;
import java.util.List;

/**
 * My vouchers: the usable ones (type 0) and the used or expired ones (type 1), each a list loaded
 * ten a page as it scrolls to its footer; the rules button shows the voucher rules.
 */
public class VoucherActivity extends FYBaseFragmentActivity {

    /**
     * Indexed by type 0 or 1: the list view, the last page loaded successfully, and whether a
     * request is in flight.
     */
    private final VoucherList[] lists = new VoucherList[2];
    private final int[] pages = new int[2];
    private final boolean[] requesting = new boolean[2];
    private TextView[] tabs;
    private TextView tipsTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voucher_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_voucher_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.voucher_rule_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRules();
            }
        });
        tipsTv = (TextView) findViewById(R.id.voucher_tips);
        final TabViewpager pager = (TabViewpager) findViewById(R.id.voucher_pager);
        tabs = new TextView[]{(TextView) findViewById(R.id.voucher_tab_usable), (TextView) findViewById(R.id.voucher_tab_history)};
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int type = i;
            PullToVouncherList pullList = new PullToVouncherList(this, null);
            final VoucherList list = (VoucherList) pullList.getContentView();
            list.setVoucherType(type);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
                    // onScrolled fires many times, and the request guard in loadPage keeps
                    // repeated calls to one request. Reaching the adapter's last position while
                    // the list still reports loading asks for the page after pages[type], for
                    // example page 2 after page 1.
                    if (list.isLoading() && manager.findLastVisibleItemPosition() >= list.getAdapter().getItemCount() - 1) {
                        loadPage(type, pages[type] + 1);
                    }
                }
            });
            lists[i] = list;
            views.add(pullList);
            // A tab tap moves the pager, and the page-change listener then highlights the tab, so
            // taps and swipes both keep the highlight in step.
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(type);
                }
            });
        }
        pager.setTabViews(views);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        loadPage(0, 1);
        loadPage(1, 1);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    private void loadPage(final int type, final int page) {
        // Only one request per type runs at a time; both callbacks clear the flag.
        if (requesting[type]) return;
        requesting[type] = true;
        // Type and page are sent as strings after the callback, for example "1" and "2" for the
        // second history page.
        new TicketListTask(this, new DataCallback() {
            @Override
            public void success(Object object) {
                requesting[type] = false;
                TickectIBean bean = (TickectIBean) object;
                // pages advances only on success, so the next scroll asks for the page after the
                // last one that loaded.
                pages[type] = page;
                if (type == 0) {
                    // The tips line is set only from the responses for usable vouchers.
                    tipsTv.setText(bean.getTicketUseTips());
                }
                VoucherList list = lists[type];
                int count = bean.getTicketsList() == null ? 0 : bean.getTicketsList().size();
                if (count > 0) {
                    // Page 1 replaces the adapter data and later pages append to it; a page with
                    // no vouchers changes no data.
                    if (page == 1) {
                        list.getAdapter().setData(new ArrayList<Object>(bean.getTicketsList()));
                    } else {
                        list.getAdapter().appendData(new ArrayList<Object>(bean.getTicketsList()));
                    }
                }
                // A short page ends the list: a page of 10 vouchers leaves loading on, and a page
                // of 7 turns it off.
                if (count < 10) {
                    list.updateLoadingState(false);
                }
            }

            @Override
            public void fail(String message) {
                requesting[type] = false;
                // A failure also turns loading off for that type.
                lists[type].updateLoadingState(false);
            }
        }, String.valueOf(type), String.valueOf(page));
    }

    private void showRules() {
        new TicketRuleTask(this, new DataCallback() {
            @Override
            public void success(Object object) {
                // Each rule becomes its title, a line break and its content, followed by a blank
                // line. trim drops the trailing newlines, and a null result shows the dialog with
                // an empty message.
                StringBuilder text = new StringBuilder();
                if (object != null) {
                    for (RuleInfos.RuleInfo rule : (RuleInfos) object) {
                        text.append(rule.getTitle()).append('\n').append(rule.getContent()).append("\n\n");
                    }
                }
                new AlertDialog.Builder(VoucherActivity.this)
                        .setTitle(R.string.fy_voucher_rule)
                        .setMessage(text.toString().trim())
                        .setPositiveButton(R.string.fy_certain, null)
                        .show();
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message, false);
            }
        });
    }
}
