/*
 * Read-only holder of the user's recommendation and monthly vote counts; both default to 0 and no
 * method here changes them.
 */
package com.tortemex.fread.bookview.model;

/**
 * The signed-in user's vote tickets, from /api/bookstore/voteInfo.
 */
public class VoteBean {

    /**
     * {
     * "recommendVoteNum": 2,   //推荐票
     * "monthlyVoteNum": 1      //月票
     * }
     */
    private int recommendVoteNum;

    private int monthlyVoteNum;

    public int getRecommendVoteNum() {
        return recommendVoteNum;
    }

    public int getMonthlyVoteNum() {
        return monthlyVoteNum;
    }
}
