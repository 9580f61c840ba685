/*
 * Daily sign-in screen built around a week of seven day items. onResume loads the sign info when
 * the user is logged in. A successful load stores signInfo and calls refreshSignUi, which first
 * lets updateWeekInfos rebuild the reward state (canGetReward, rewardWeekId, rewardIndex) and bind
 * the seven items. refreshSignUi then picks one of four states for the submit button and records
 * it in shelf_sign_key. The button's click handler reads the same reward state to open the weekly
 * gift dialog, claim a single day, or claim the 7-day gift, and each success dialog reloads the
 * info when it calls back.
 */
package com.tortemex.fread.usercenter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.login.UserNavigator;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;
import com.tortemex.fread.usercenter.task.SignGiftTask;
import com.tortemex.fread.usercenter.task.WeekSignInfoTask;
import com.tortemex.fread.usercenter.task.WeekSignInTask;
import com.tortemex.fread.usercenter.view.widget.SignItemView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SignActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    /**
     * Seven view ids in day order. Item i is bound to weekInfos index i, which is why
     * updateWeekInfos insists on exactly seven entries.
     */
    private int[] signItemIds = new int[]{R.id.sign_item_1, R.id.sign_item_2, R.id.sign_item_3,
            R.id.sign_item_4, R.id.sign_item_5, R.id.sign_item_6, R.id.sign_item_7};

    private List<SignItemView> signItemViews;

    private FYSignInfo signInfo;//签到信息
    private boolean canGetReward;//是否可以获取奖励
    private String rewardWeekId = "";
    /**
     * -1 means no single day is currently claimable. Otherwise it holds the index of the first day
     * with status 3.
     */
    private int rewardIndex = -1;

    private TextView signEndTv;//累计签到
    private TextView signMissTv;//漏签天数
    private TextView signDetailTv;//签到详情

    private TextView submitBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        TextView navTitleTv = findViewById(R.id.nva_title);
        navTitleTv.setText(AppContext.context.getString(R.string.fy_sign_in_every_day));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SignActivity.class);
                finish();
            }
        });
        signEndTv = (TextView) findViewById(R.id.sign_end);
        signMissTv = (TextView) findViewById(R.id.sign_miss);
        signDetailTv = (TextView) findViewById(R.id.sign_detail);

        submitBtn = (TextView) findViewById(R.id.custom_submit_tv_btn);
        submitBtn.setOnClickListener(this);

        initSignItems();
    }

    private void initSignItems() {
        signItemViews = new ArrayList<>();
        for (int signItemId : signItemIds) {
            SignItemView signItemView = (SignItemView) findViewById(signItemId);
            signItemViews.add(signItemView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApiConfig.isLoggedIn()) {
            loadSignInfo();
        }
    }

    private void loadSignInfo() {
        // Starts a user-info task with no callback, next to the sign-info request. The balance
        // check later reads the user info through AppConfigHelper.
        new UserInfoTask(this, null);
        // 获取签到信息
        new WeekSignInfoTask(this, new DataCallback() {
            @Override
            public void success(Object object) {
                // A null result is ignored, so the screen keeps whatever it showed before.
                if (object != null) {
                    signInfo = (FYSignInfo) object;
                    refreshSignUi();
                }
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message, false);
            }
        });
    }

    private void refreshSignUi() {
        // Stores today's sign key under lastSignKey each time sign info loads. Logout blanks it.
        PrefUtils.putString("lastSignKey", CommonUtils.getSignKey());
        signEndTv.setText(signInfo.getSignInNum() + AppContext.context.getString(R.string._day));
        signMissTv.setText(signInfo.getUnSignNum() + AppContext.context.getString(R.string._day));
        signDetailTv.setText(signInfo.getSignExplain());
        updateWeekInfos(signInfo.getWeekInfos());
        // The red background is set again on every refresh because the "all signed" branch
        // replaces it with a gray one.
        submitBtn.setBackgroundResource(R.drawable.fy_selector_btn_red_shadow_bg);
        // Order of priority: weekly gift (shelf_sign_key "0"), then a claimable day ("1"), then
        // the 7-day gift, then all done; the last two both store "2". The first two branches also
        // reset sign_gift_get_key to false.
        if (canGetReward) {//领取大礼包
            submitBtn.setClickable(true);
            submitBtn.setText(AppContext.context.getString(R.string.usercenter_sign_text));
            PrefUtils.putString("shelf_sign_key", "0");
            PrefUtils.putBoolean("sign_gift_get_key", false);
        } else if (rewardIndex != -1) {
            submitBtn.setClickable(true);
            submitBtn.setText(AppContext.context.getString(R.string.fy_signed_in));
            PrefUtils.putString("shelf_sign_key", "1");
            PrefUtils.putBoolean("sign_gift_get_key", false);
            // Marks only the claimable day with local status 1 and rebinds that one item;
            // updateWeekInfos has already reset every day to 0. For example, statuses
            // [1,1,3,3,0,0,0] give rewardIndex 2, so the third item is highlighted.
            signInfo.getWeekInfos().get(rewardIndex).setLocalStatus(1);
            signItemViews.get(rewardIndex).setWeekInfo(signInfo.getWeekInfos().get(rewardIndex));
        } else if (signInfo.getSignStatus() == 1 && !PrefUtils.getBoolean("sign_gift_get_key", false)) {//领取7日禮包
            PrefUtils.putString("shelf_sign_key", "2");
            submitBtn.setText(AppContext.context.getString(R.string.fy_take_7_days_to_sign_a_big_bag));//领取7日禮包
            submitBtn.setClickable(true);
        } else {
            //全部签到
            submitBtn.setText(AppContext.context.getString(R.string.fy_have_signed_in_));
            submitBtn.setClickable(false);
            submitBtn.setBackgroundResource(R.mipmap.btn_gray_bg);
            PrefUtils.putString("shelf_sign_key", "2");
        }
    }

    private void updateWeekInfos(ArrayList<WeekInfo> weekInfos) {
        canGetReward = false;
        rewardWeekId = "";
        rewardIndex = -1;
        // With any list size other than seven, or a null list, no item is rebound and the state
        // stays reset (canGetReward false, rewardIndex -1). refreshSignUi then falls through to
        // the signStatus check.
        if (weekInfos != null && weekInfos.size() == 7) {
            for (int i = 0; i < weekInfos.size(); i++) {
                SignItemView signItemView = signItemViews.get(i);
                WeekInfo weekInfo = weekInfos.get(i);
                //重置签到列表本地状态
                weekInfo.setLocalStatus(0);
                // The first day with status 3 wins, and later ones are ignored. A status-4 day
                // sets canGetReward, and if several days have status 4, the last one's weekId is
                // kept.
                if (weekInfo.getStatus() == 3 && rewardIndex == -1) { // 领取普通签到
                    rewardIndex = i;
                } else if (weekInfo.getStatus() == 4) { // 领取大礼包
                    canGetReward = true;
                    rewardWeekId = weekInfo.getWeekId();
                }
                signItemView.setWeekInfo(weekInfo);
            }
        }
    }

    /**
     * 执行签到
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, SignActivity.class);
        if (v.getId() == R.id.custom_submit_tv_btn) {
            // Every action needs a logged-in user. When checkLogin fails, the click does nothing
            // further here.
            if (!ApiConfig.checkLogin(this)){
                return;
            }
            if (canGetReward) {
                // The dialog receives the week id taken from the status-4 entry and reloads the
                // sign info when it calls back.
                new SignRewardDialog(this, rewardWeekId, new FYBookCallBack() {
                    @Override
                    public void onCallback(Object object, int type, FYCallbackType callbackType) {
                        loadSignInfo();
                    }
                });
            } else if (rewardIndex != -1) {
                takeSignReward();
            } else if (signInfo != null && signInfo.getSignStatus() == 1){//领取7日禮包
                new SignGiftTask(this, new DataCallback() {
                    @Override
                    public void success(Object object) {
                        CommonUtils.showToast(AppContext.context.getString(R.string.fy_get_the_success_of_the_package), false);
                        String giftContent = (String) object;
                        // The gift flag and dialog are applied only for a non-empty gift text.
                        // Otherwise the button stays on the 7-day gift.
                        if (!TextUtils.isEmpty(giftContent)) {
                            PrefUtils.putBoolean("sign_gift_get_key", true);
                            new SignGiftDialog(SignActivity.this, 2, giftContent, new FYBookCallBack() {
                                @Override
                                public void onCallback(Object object, int type, FYCallbackType callbackType) {
                                    loadSignInfo();
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(String message) {
                        CommonUtils.showToast(""+message, false);
                    }
                });

            }
        }
    }


    /**
     * 领取一天的签到奖励
     */
    private void takeSignReward() {
        if (checkSignBalance()){

            // Signs in for the day at rewardIndex, using that entry's week id.
            new WeekSignInTask(this, signInfo.getWeekInfos().get(rewardIndex).getWeekId(), "0", new DataCallback() {
                @Override
                public void success(Object object) {
                    //签到成功
                    new SignGiftDialog(SignActivity.this, 1, "" + signInfo.getSignGetScrolls(), new FYBookCallBack() {
                        @Override
                        public void onCallback(Object object, int type, FYCallbackType callbackType) {
                            loadSignInfo();
                        }
                    });
                    CommonUtils.showToast(AppContext.context.getString(R.string.fy_sign_in_success),false);
                }

                @Override
                public void fail(String message) {
                    CommonUtils.showToast(message, false);
                }
            });
        }
    }

    /**
     * 校验余额是否足够签到
     */
    private boolean checkSignBalance() {
        // Returns true only when signInfo exists, its sign balance is non-zero, and the stored
        // user balance parses to a strictly greater number. For example, with a sign balance of
        // 100, a balance of "120" passes, while "100" opens the recharge screen and returns false.
        // An empty balance, or a sign balance of 0, returns false without opening recharge.
        if(signInfo!=null && signInfo.getSignBalance()!=0) {
            AppConfigHelper helper = new AppConfigHelper();
            UserInfo userInfo = helper.getUserInfo();

            if (!TextUtils.isEmpty(userInfo.getBalance())) {
                int totalBalance = Integer.parseInt(userInfo.getBalance());
                if (totalBalance > signInfo.getSignBalance()) {
                    return true;
                }else {
                    //余额不足时跳转
                    UserNavigator.openRecharge(this);
                    return false;
                }
            }
        }
        return false;
    }

}
