/*
 * Builds the reward screen once: a balance line, one inflated TextView per FYRewardPay in
 * amountsLayout, and one plain TextView per rewarder. chosen holds the selected FYRewardPay;
 * choose updates it together with the selected state of every amount view, and reward sends
 * chosen's rewardId through RewardTask. Success shows a toast and closes the dialog; failure shows
 * a toast and keeps it open.
 */
package com.tortemex.fread.commonlib.view.other;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.task.common.RewardTask;

/**
 * 打赏: the user's balance, the amounts to choose from (the first chosen at start) and the book's
 * top rewarders; the button gives the chosen amount. Shows itself on construction.
 * isConfig, chapterNum and isVote are taken as BookActions passes them; nothing here reads them.
 */
public class RewardDialog extends AppDialog {

    private final AppCompatActivity activity;
    private final String bookId;
    private final LinearLayout amountsLayout;
    /**
     * Null until the first amount is added, and stays null only when rewardPays is empty.
     */
    private RewardInfo.FYRewardPay chosen;

    public RewardDialog(AppCompatActivity activity, RewardInfo info, String bookId, boolean isConfig, int chapterNum, boolean isVote) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        setContentView(R.layout.dialog_reward_layout);
        ((TextView) findViewById(R.id.reward_balance_tv)).setText(activity.getString(R.string.fy_reward_balance, info.getAccount()));
        // info must not be null, and both of its lists must be set, because the constructor reads
        // them without any checks.
        amountsLayout = findViewById(R.id.reward_amounts_layout);
        for (final RewardInfo.FYRewardPay pay : info.getRewardPays()) {
            // Inflated with attachToRoot false so the layout params come from amountsLayout; the
            // view is added by hand below.
            final TextView amount = (TextView) getLayoutInflater().inflate(R.layout.dialog_reward_amount_item, amountsLayout, false);
            amount.setText(activity.getString(R.string.fy_reward_amount, pay.getRewardMoney()));
            amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(amount, pay);
                }
            });
            amountsLayout.addView(amount);
            // Only the first pay finds chosen null, so it is the one preselected: for amounts 10,
            // 50 and 100, the 10 starts selected.
            if (chosen == null) {
                choose(amount, pay);
            }
        }
        LinearLayout usersLayout = findViewById(R.id.reward_users_layout);
        // Rewarder rows are plain TextViews with no listener, so they only display a line.
        for (RewardInfo.FYUserInfo user : info.getUserInfos()) {
            TextView row = new TextView(activity);
            row.setText(activity.getString(R.string.fy_reward_user, user.getNickname(), user.getRewardMoney()));
            usersLayout.addView(row);
        }
        findViewById(R.id.reward_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reward();
            }
        });
        show();
    }

    /**
     * During construction this runs before later amounts are added; new views start unselected, so
     * the first one stays the only selected view.
     */
    private void choose(TextView amount, RewardInfo.FYRewardPay pay) {
        chosen = pay;
        // The tapped view is selected and every other child is cleared, so exactly one amount is
        // marked at a time.
        for (int i = 0; i < amountsLayout.getChildCount(); i++) {
            amountsLayout.getChildAt(i).setSelected(amountsLayout.getChildAt(i) == amount);
        }
    }

    private void reward() {
        // With no amounts on offer nothing is chosen, and the button quietly does nothing.
        if (chosen == null) {
            return;
        }
        // chosen is read when the button is tapped, so the amount picked last is the one given.
        new RewardTask(activity, bookId, chosen.getRewardId(), new DataCallback() {
            @Override
            public void success(Object account) {
                CommonUtils.showToast(activity.getString(R.string.fy_reward_success), false);
                dismiss();
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
