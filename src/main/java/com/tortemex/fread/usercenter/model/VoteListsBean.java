/*
 * Holds one parsed voting-history payload: a user summary with the remaining vote count and an
 * instruction link, plus a list of vote records that each give a book name, a count and a time
 * string. VoteListsBean is the root, and its two nested classes are the types of userInfo and of
 * the list elements. The static sample string holds one example payload in that shape.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class VoteListsBean {
    /**
     * Null when the payload has no userInfo object, so check it before reading remainVoteNum or
     * voteInstructionUrl.
     */
    private UserInfoBean userInfo;
    /**
     * The field name matches the payload key "voteList" in sample, while the accessors are named
     * getVoteInfoList/setVoteInfoList. A mapper that matches fields and one that matches accessors
     * therefore see different property names. The getter returns the stored list itself.
     */
    private List<VoteInfoListBean> voteList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns null, not an empty list, when the payload carried no voteList.
     */
    public List<VoteInfoListBean> getVoteInfoList() {
        return voteList;
    }

    public void setVoteInfoList(List<VoteInfoListBean> voteInfoList) {
        this.voteList = voteInfoList;
    }

    /**
     * Separate from VipEquityBean.UserInfoBean despite the same simple name; this one carries only
     * the vote balance and the instruction link.
     */
    public static class UserInfoBean {

        /**
         * remainVoteNum : 10000
         * voteInstructionUrl : http://203.0.113.10:8881/android/charge/type/?v=5.5.23.10
         */

        private int remainVoteNum;
        /**
         * Kept as raw text from the payload; nothing here opens or checks it.
         */
        private String voteInstructionUrl;

        public int getRemainVoteNum() {
            return remainVoteNum;
        }

        public void setRemainVoteNum(int remainVoteNum) {
            this.remainVoteNum = remainVoteNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }

        public void setVoteInstructionUrl(String voteInstructionUrl) {
            this.voteInstructionUrl = voteInstructionUrl;
        }
    }

    public static class VoteInfoListBean {
        /**
         * voteCount : 12
         * bookName : 剑来
         * voteTime : 2019-04-04 09:09:09
         */

        private int voteCount;
        private String bookName;
        /**
         * voteTime is raw date-time text and is never parsed. Because sample uses one fixed
         * zero-padded form, comparing two such strings lexically orders them by time, but that
         * breaks for any other format.
         */
        private String voteTime;
        /**
         * isChecked has no key in sample and no accessor; it starts false and changes only when
         * code writes the public field.
         */
        public boolean isChecked;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getVoteTime() {
            return voteTime;
        }

        public void setVoteTime(String voteTime) {
            this.voteTime = voteTime;
        }

        /**
         * voteCount is an int, so a missing key leaves it at 0 rather than null; every sample
         * entry sends 12.
         */
        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }
    }

    /**
     * Example payload in the shape above, with a leading space before the opening brace. Its keys
     * userInfo and voteList match the field names, and every entry repeats the same book and
     * count.
     */
    public static String sample = " {\n" +
            "\t\t\"userInfo\": {\n" +
            "\t\t\t\"remainVoteNum\": 10000,\n" +
            "\t\t\t\"voteInstructionUrl\": \"http://203.0.113.10:8881/android/charge/type/?v=5.5.23.10\"\n" +
            "\t\t},\n" +
            "\t\t\"voteList\": [{\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-04 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}]\n" +
            "\t}";
}
