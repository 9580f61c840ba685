/*
 * Shows two vote-list tabs, recommend votes and monthly votes, in a pager linked to an indicator.
 * It starts on the tab given by the intent's "position" extra, or 0 when the extra is absent, and
 * the pager adapter receives the same start index. The introduce link opens a web page only after
 * setIntroduceUrl has supplied a non-empty URL; until then its taps do nothing.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.bookview.controller.MagicIndicatorHelper;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VotePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Instrumented
public class VoteListActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView backView;
    private TextView introduceView;
    /**
     * Set only through setIntroduceUrl and null until then, so the introduce tap does nothing
     * before it is set.
     */
    private String introduceUrl;
    private int initialPosition;
    private MagicIndicator magicIndicator;
    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_list;
    }

    @Override
    protected void initViews() {

        if (null != getIntent()) {
            initialPosition = getIntent().getIntExtra("position", 0);
        }
        magicIndicator = (MagicIndicator) findViewById(R.id.id_indicator);
        viewPager =(ViewPager)findViewById(R.id.viewPager);
        backView = (ImageView)findViewById(R.id.iv_back);
        introduceView = (TextView)findViewById(R.id.tv_troduce);
        ArrayList<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.fy_string_recommend_vote));
        tabList.add(getString(R.string.fy_string_monthly_vote));

        MagicIndicatorHelper magicIndicatorHelper = new MagicIndicatorHelper();
        // The indicator is linked to the pager with the same tab titles that the adapter receives.
        magicIndicatorHelper.setupIndicator(this,magicIndicator,viewPager,tabList);
        viewPager.setAdapter(new VotePagerAdapter(getSupportFragmentManager(),this,tabList,initialPosition));
        viewPager.setCurrentItem(initialPosition);
        bindClickListeners();
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to the crash trail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v,VoteListActivity.class);
        if (v.getId()==R.id.iv_back){
            finish();
        }else if (v.getId()==R.id.tv_troduce){
            if (!StringUtils.isEmpty(introduceUrl)){
                trackClickEvent(this,"IF_INTRODUCE_TICKET_LIST_CLICK");
                ApiConfig.openWebPage(this,introduceUrl,"", ApiConfig.WEB_TYPE_DEFAULT);
            }
        }
    }

    /**
     * Supplies the page the introduce tap opens; the URL is read on each tap, so it can be set
     * after initViews.
     */
    public void setIntroduceUrl(String url) {
        this.introduceUrl = url;
    }

    /**
     * Sends one click event with no parameters to both the statistics and the analytics reporters.
     */
    private void trackClickEvent(Context context, String eventId) {
        StatisticsUtils.onEvent(context, eventId);
        AnalyticsReporter.reportEventWithParams(context, eventId, new HashMap());
    }
}
