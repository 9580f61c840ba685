/*
 * Shows ranking tabs in a ViewPager under a MagicIndicator, with tab titles taken from a
 * leaderboard request. initViews sets up the title bar, the back button, the pager and its
 * page-change logging, then starts the request. The success path and the fail path both end in
 * setTitles, which saves fresh titles to preferences. It then builds the indicator and the pager
 * adapter from the saved copy, so a failed request still shows the last saved tabs.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.indicator.TabIndicatorBinder;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.LeaderBoardRequest;
import com.tortemex.fread.bookstore.view.adapter.TabFragmentPagerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankActivity extends FYBaseFragmentActivity {

	private TabIndicatorBinder tabBinder;
	private MagicIndicator tabIndicator;
	private ViewPager viewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rank_layout;
	}

	@Override
	protected void initViews() {
		tabBinder = new TabIndicatorBinder();
		((TextView)findViewById(R.id.nva_title)).getPaint().setFakeBoldText(true);
		((TextView)findViewById(R.id.nva_title)).setText(getResources().getString(R.string.fy_book_rank_title));
		findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RankActivity.class);
				if (!isFinishing())
					RankActivity.this.finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.id_viewPager);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// their fragments.
		viewPager.setOffscreenPageLimit(3);
		tabIndicator = (MagicIndicator) findViewById(R.id.id_indicator);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				CrashTrail.getInstance().onPageSelectedEnter(position, RankActivity.class);
				// Each page switch sends a statistics event whose value holds the new page index.
				Map<String, String> contentMap = new HashMap<>();
				contentMap.put("IF_BOOK_RANK_CHANNEL_CHANGE",  "切换频道位置：" + position);
				StatisticsUtils.onEvent(RankActivity.this, "IF_BOOK_RANK_CHANNEL_CHANGE", contentMap);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		loadRankData();
	}

	public void loadRankData() {
		new LeaderBoardRequest(this, false, "", 1, new DataCallback() {
			@Override
			public void success(Object obj) {
				// A null result and a failed request are handled the same way: both pass null to
				// setTitles.
				BookRankBean bookRankBean = (BookRankBean) obj;
				if (null != bookRankBean) {
					setTitles(bookRankBean.getTitleItems());
				} else {
					setTitles(null);
				}
			}

			@Override
			public void fail(String error) {
				setTitles(null);
			}
		});
	}

	// Caches fresh titles, then always shows the cached ones.
	public void setTitles(List<TabTitleIBean> tabTitleIBeans) {
		if (tabTitleIBeans != null) {
			PrefUtils.putString("key_b_rank_titles", GsonUtils.toJson(tabTitleIBeans));
		}
		// Example: a request fails, but an earlier success saved three titles; the saved JSON is
		// parsed and three tabs are built. If nothing was ever saved, the null list is passed on
		// unchanged.
		String tabTitles = PrefUtils.getString("key_b_rank_titles");
		if (!StringUtils.isEmpty(tabTitles)) {
			tabTitleIBeans = GsonUtils.parseList(tabTitles, TabTitleIBean.class);
		}
		// The height is set before binding, so an empty title list leaves the indicator as a 1dp
		// strip.
		setIndicatorHeight(this, tabTitleIBeans);

		tabBinder.bindTabIndicator(this, tabIndicator, viewPager, tabTitleIBeans);
		// Each call sets a new adapter, which replaces any earlier pages.
		viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), tabTitleIBeans));
	}


	/**
	 * Uses 35dp when there is at least one title and 1dp otherwise; the context argument is not
	 * used.
	 */
	private void setIndicatorHeight(Context context,List<TabTitleIBean> titleItems) {
		if (titleItems != null && titleItems.size() > 0 ) {
			tabIndicator.getLayoutParams().height = CommonUtils.dpToPx(35f);
		} else {
			tabIndicator.getLayoutParams().height = CommonUtils.dpToPx(1f);
		}
	}

	@Override
	protected View getHeaderView() {
		return null;
	}
}
