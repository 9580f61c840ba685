/*
 * Plain data holder for the reward dialog: a balance string, a recharge link and two lists of
 * nested records. RewardDialog writes the balance into its header, builds one selectable row per
 * FYRewardPay and one text row per FYUserInfo, and then sends the chosen FYRewardPay's rewardId
 * through RewardTask. Money values stay strings throughout; they are only formatted into display
 * text and never parsed.
 */
package com.tortemex.fread.commonlib.model;

import java.util.List;

/**
 * 打赏信息: the user's balance in book coins ("account"), the amounts one can give and the book's top
 * rewarders.
 */
public class RewardInfo {

    /**
     * Kept as text and only formatted into R.string.fy_reward_balance by RewardDialog.
     */
    private String account;
    /**
     * There is no getter, so nothing shown here reads this link back.
     */
    private String rechargeUrl;
    /**
     * RewardDialog loops over both lists with no null check, so each must be set, even if empty,
     * before the dialog is built; an empty rewardPays leaves nothing chosen.
     */
    private List<FYUserInfo> userInfos;
    private List<FYRewardPay> rewardPays;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public List<FYUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<FYUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public List<FYRewardPay> getRewardPays() {
        return rewardPays;
    }

    public void setRewardPays(List<FYRewardPay> rewardPays) {
        this.rewardPays = rewardPays;
    }

    /** One of the book's rewarders and the coins given in all. */
    public static class FYUserInfo {
        private String username;
        private String avatarUrl;
        private String rewardMoney;
        private String nickname;
        private int sex;
        private int isMonthly;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setIsMonthly(int isMonthly) {
            this.isMonthly = isMonthly;
        }
    }

    /** One amount that can be given, with the id the reward request sends. */
    public static class FYRewardPay {
        private String rewardMoney;
        private String rewardId;

        public String getRewardMoney() {
            return rewardMoney;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }

        public String getRewardId() {
            return rewardId;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }
    }
}
