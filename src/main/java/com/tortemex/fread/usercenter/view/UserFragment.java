/*
 * On each resume the screen is first drawn from the cached UserInfo. For a logged-in user it then
 * starts UserInfoTask, whose success redraws from the cache and posts an UpdateUserInfoEvent. All
 * taps go through one handler that checks the row id, with settings and questions handled before
 * the login check. A rename comes back through onActivityResult, uploads the changed user info,
 * and on success runs the refresh again.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.talnoria.tapRead.helper.Navigator;
import com.tortemex.fread.blockchain.account.AccountNavigator;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.AppConfigHelper;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.task.user.UserInfoTask;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.login.UserNavigator;
import com.tortemex.fread.usercenter.task.UserInfoUploadTask;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.activity.QuestionActivity;
import com.tortemex.fread.usercenter.view.activity.VoucherActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The Me tab: the user's name, avatar, coins, vouchers and VIP state from the cached UserInfo,
 * refreshed from the server on every resume, and the rows to the user's screens. A guest's tap on
 * anything but settings and questions opens login. Tapping the name renames the user.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the rename screen; onActivityResult ignores any result that carries another
     * code.
     */
    private static final int REQUEST_NAME = 1;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView vipStateTv;
    private TextView balanceTv;
    private TextView scrollsTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fy_user_fragment_layout, container, false);
        avatarIv = (ImageView) view.findViewById(R.id.user_avatar);
        nameTv = (TextView) view.findViewById(R.id.user_name);
        vipStateTv = (TextView) view.findViewById(R.id.user_vip_state);
        balanceTv = (TextView) view.findViewById(R.id.user_balance);
        scrollsTv = (TextView) view.findViewById(R.id.user_scrolls);
        // Every id here must exist in the inflated layout, because each view found this way gets
        // this fragment as its click listener.
        int[] rows = {R.id.user_header, R.id.user_sign_row, R.id.user_account_row, R.id.user_recharge_row,
                R.id.user_vip_row, R.id.user_vote_row, R.id.user_voucher_row, R.id.user_chain_row, R.id.user_story_row,
                R.id.user_question_row, R.id.user_setting_row};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached values are drawn before any request, so the screen is filled at once, and a
        // guest sees the logged-out state with no network call.
        showUserInfo();
        if (ApiConfig.isLoggedIn()) {
            refreshUserInfo();
        }
    }

    /**
     * Success ignores the returned object and redraws from AppConfigHelper, so new values appear
     * only through the cached user info; a failure leaves the screen as it was drawn.
     */
    private void refreshUserInfo() {
        new UserInfoTask(getActivity(), new DataCallback() {
            @Override
            public void success(Object object) {
                showUserInfo();
                // the home screen redraws the Me tab's red dot from the new user info
                EventBus.getDefault().post(new UpdateUserInfoEvent());
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    private void showUserInfo() {
        // The views are bound in onCreateView; until then there is nothing to fill, so the call
        // returns.
        if (nameTv == null) return;
        UserInfo userInfo = new AppConfigHelper().getUserInfo();
        boolean loggedIn = ApiConfig.isLoggedIn();
        // A user counts as VIP only when logged in and the flag is exactly "1"; any other value,
        // null included, counts as not VIP.
        boolean vip = loggedIn && "1".equals(userInfo.getIsMonthly());
        nameTv.setText(loggedIn ? userInfo.getNickname() : getString(R.string.fy_user_click_login));
        // There are three texts. Not VIP shows the offer to open VIP. VIP with no expiry time
        // shows plain membership. VIP with an expiry time shows that time formatted into the until
        // string.
        if (!vip) {
            vipStateTv.setText(R.string.fy_user_vip_open);
        } else if (TextUtils.isEmpty(userInfo.getExprirationTime())) {
            vipStateTv.setText(R.string.fy_user_vip_member);
        } else {
            vipStateTv.setText(getString(R.string.fy_user_vip_until, userInfo.getExprirationTime()));
        }
        // Guests and empty values both show "0" rather than a blank or a stale number.
        balanceTv.setText(loggedIn && !TextUtils.isEmpty(userInfo.getBalance()) ? userInfo.getBalance() : "0");
        scrollsTv.setText(loggedIn && !TextUtils.isEmpty(userInfo.getScrolls()) ? userInfo.getScrolls() : "0");
        // A guest passes an empty URL. The default head passed with it is the VIP one only when
        // vip is true.
        ImageUtils.loadImage(avatarIv, loggedIn ? userInfo.getAvatarUrl() : "", true,
                vip ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_man, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_setting_row) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
            return;
        }
        if (id == R.id.user_question_row) {
            startActivity(new Intent(getActivity(), QuestionActivity.class));
            return;
        }
        // Every branch below needs a login; when checkLogin returns false, this handler does
        // nothing more.
        if (!ApiConfig.checkLogin(getActivity())) {
            return;
        }
        if (id == R.id.user_header) {
            Intent intent = new Intent(getActivity(), ChangeNameActivity.class);
            // The current nickname goes out as "old_name", and the new one is read back from
            // "new_name" in onActivityResult.
            intent.putExtra("old_name", new AppConfigHelper().getUserInfo().getNickname());
            startActivityForResult(intent, REQUEST_NAME);
        } else if (id == R.id.user_sign_row) {
            startActivity(new Intent(getActivity(), SignActivity.class));
        } else if (id == R.id.user_account_row) {
            UserNavigator.openMyAccount(getActivity());
        } else if (id == R.id.user_recharge_row) {
            UserNavigator.openRecharge(getActivity());
        } else if (id == R.id.user_vip_row) {
            PrefUtils.putBoolean("KeyFirstVipClicked", false); // home's red dot waits for the first VIP click
            UserNavigator.openVipEquity(getActivity());
        } else if (id == R.id.user_vote_row) {
            UserNavigator.openVoteList(getActivity(), 0);
        } else if (id == R.id.user_voucher_row) {
            startActivity(new Intent(getActivity(), VoucherActivity.class));
        } else if (id == R.id.user_chain_row) {
            AccountNavigator.openAccount(getActivity());
        } else if (id == R.id.user_story_row) {
            // With no stored bid, the action argument is null as well. With a stored bid, the
            // literal action string is passed along with the stored bid and cid.
            String bid = PrefUtils.getString("key_story_bid", null);
            Navigator.openStory(getActivity(), bid == null ? null : "loadsotry", bid, PrefUtils.getString("key_story_cid", null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns for other request codes, a cancelled rename, or a result with no intent.
        if (requestCode != REQUEST_NAME || resultCode != Activity.RESULT_OK || data == null) return;
        String newName = data.getStringExtra("new_name");
        // A null or empty name uploads nothing and keeps the old one.
        if (TextUtils.isEmpty(newName)) return;
        // The whole cached user info is uploaded with only the nickname changed. A successful
        // upload calls refreshUserInfo to fetch and redraw; a failure is silent.
        UserInfo userInfo = new AppConfigHelper().getUserInfo();
        userInfo.setNickname(newName);
        // getActivity() must be an AppCompatActivity for this cast.
        new UserInfoUploadTask((AppCompatActivity) getActivity(), null, userInfo, new DataCallback() {
            @Override
            public void success(Object object) {
                refreshUserInfo();
            }

            @Override
            public void fail(String message) {
            }
        });
    }
}
