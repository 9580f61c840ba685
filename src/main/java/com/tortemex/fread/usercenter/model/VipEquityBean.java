/*
 * Holds one parsed VIP equity payload: a user summary, a list of purchase options, a list of
 * privilege entries and several link strings. VipEquityBean is the root, and its three static
 * nested classes are the element types of userInfo, payList and privilegeList. A mapper that
 * matches keys to field names can therefore fill the whole tree from text shaped like sample. The
 * four int flags (isMonthly, wechatPay, aliPay, isContinuously) are each exposed through a boolean
 * getter that is true only for 1. No method calls another, so calls can come in any order.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * VIP 权益中心数据 bean
 */
public class VipEquityBean {
    /**
     * Each reference field stays null when the payload has no key for it. In sample,
     * cancelConsecutiveUrl has no key, so it would read null.
     */
    private UserInfoBean userInfo;
    /**
     * Like the other String links below, this is kept exactly as the payload sends it and is never
     * checked or parsed; in sample every link key carries the same text.
     */
    private String monthlyPrivilege;
    private String monthlyStackUrl;
    private String serviceClauseUrl;
    private String argumentUrl;
    private String cancelConsecutiveUrl;
    /**
     * Both lists stay null, not empty, when the payload omits them, so iterating code must check
     * first; changes made through the returned lists show up in this bean.
     */
    private List<PayListBean> payList;
    private List<PrivilegeListBean> privilegeList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getMonthlyPrivilege() {
        return monthlyPrivilege;
    }

    public void setMonthlyPrivilege(String monthlyPrivilege) {
        this.monthlyPrivilege = monthlyPrivilege;
    }

    public String getMonthlyStackUrl() {
        return monthlyStackUrl;
    }

    public void setMonthlyStackUrl(String monthlyStackUrl) {
        this.monthlyStackUrl = monthlyStackUrl;
    }

    public String getServiceClauseUrl() {
        return serviceClauseUrl;
    }

    public void setServiceClauseUrl(String serviceClauseUrl) {
        this.serviceClauseUrl = serviceClauseUrl;
    }

    public String getArgumentUrl() {
        return argumentUrl;
    }

    public void setArgumentUrl(String argumentUrl) {
        this.argumentUrl = argumentUrl;
    }

    public String getCancelConsecutiveUrl() {
        return cancelConsecutiveUrl;
    }

    public void setCancelConsecutiveUrl(String cancelConsecutiveUrl) {
        this.cancelConsecutiveUrl = cancelConsecutiveUrl;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public void setPayList(List<PayListBean> payList) {
        this.payList = payList;
    }

    public List<PrivilegeListBean> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<PrivilegeListBean> privilegeList) {
        this.privilegeList = privilegeList;
    }

    /**
     * Nested type for the userInfo object; it shares its simple name with
     * VoteListsBean.UserInfoBean, so code that uses both must qualify one of them.
     */
    public static class UserInfoBean {

        /**
         * exprirationTime : 2018-12-18
         * nickName : 哈哈哈
         * avatarUrl : avatarUrl
         */

        private int isMonthly;
        /**
         * The spelling exprirationTime matches the key used in sample, and a mapper that matches by
         * field name fills it only while both agree. The value stays raw date text such as
         * "2018-12-18" and is never parsed here.
         */
        private String exprirationTime;
        private String nickName;
        private String avatarUrl;

        /**
         * Returns true only when the stored int is exactly 1. A 0, any other number or an unset
         * field reads false. The sample sends "isVip" instead, which no field here takes, so
         * for that sample isMonthly stays 0.
         */
        public boolean getIsMonthly() {
            return isMonthly == 1;
        }

        /**
         * Takes the raw int while getIsMonthly hands out a boolean, so the property is written and
         * read as different types; setting 2 stores 2 but still reads false.
         */
        public void setIsMonthly(int isMonthly) {
            this.isMonthly = isMonthly;
        }

        public String getExprirationTime() {
            return exprirationTime;
        }

        public void setExprirationTime(String exprirationTime) {
            this.exprirationTime = exprirationTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * One purchase option from payList. The public isChecked flag has no key in sample and no
     * accessor, so it starts false and changes only when code writes the field directly.
     */
    public static class PayListBean {

        /**
         * price : 30
         * priceOrigin : 30
         * monthNumber : 1
         * subTitle : 3000书币
         * payId : 0
         * wechatPay : 0
         * aliPay : 0
         * isContinuously : 1
         */
        public boolean isChecked;
        /**
         * price and priceOrigin are stored separately and never compared here; the third sample
         * entry has 90 and 100 for a monthNumber of 3, and the fifth has 360 and 400 for 12. As
         * doubles, whole numbers from the payload come back as 30.0 and so on.
         */
        private double price;
        private double priceOrigin;
        private int monthNumber;
        /**
         * title has no key in sample, so it stays null unless the payload sends one. subTitle may
         * arrive as an empty string, as in the second sample entry.
         */
        private String title;
        private String subTitle;
        /**
         * payId is text ("0" to "4" in sample), so compare it with equals, not as a number.
         */
        private String payId;
        /**
         * wechatPay, aliPay and isContinuously each hold 0 or 1 in sample; each has an int setter
         * and a boolean getter that tests for exactly 1.
         */
        private int wechatPay;
        private int aliPay;
        private int isContinuously;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPriceOrigin() {
            return priceOrigin;
        }

        public void setPriceOrigin(double priceOrigin) {
            this.priceOrigin = priceOrigin;
        }

        public int getMonthNumber() {
            return monthNumber;
        }

        public void setMonthNumber(int monthNumber) {
            this.monthNumber = monthNumber;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        /**
         * Trace: the first sample entry sends 0 and reads false, and the second sends 1 and reads
         * true; any value other than 1, including a missing key, reads false.
         */
        public boolean getWechatPay() {
            return wechatPay == 1;
        }

        public void setWechatPay(int wechatPay) {
            this.wechatPay = wechatPay;
        }

        /**
         * In the fifth sample entry aliPay is 0 while wechatPay is 1, so the two getters can
         * disagree for one option.
         */
        public boolean getAliPay() {
            return aliPay == 1;
        }

        public void setAliPay(int aliPay) {
            this.aliPay = aliPay;
        }

        /**
         * Only the first sample entry (payId "0") has isContinuously 1, so it is the only option
         * in sample whose getter returns true.
         */
        public boolean getIsContinuously() {
            return isContinuously == 1;
        }

        public void setIsContinuously(int isContinuously) {
            this.isContinuously = isContinuously;
        }

    }

    /**
     * One entry of privilegeList; every field is text, including id ("1" to "5" in sample), and
     * none is checked here.
     */
    public static class PrivilegeListBean {

        /**
         * imageUrl : https://res.reader.example/images/voiced/l10104.png
         * title : 免费书库
         */


        private String id;
        /**
         * Several sample entries share the same imageUrl, so it cannot tell entries apart; id and
         * title differ across all five.
         */
        private String imageUrl;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * A public static JSON text that gives one example payload in the shape above. No field in
     * VipEquityBean or its nested types takes the keys isVip, exchangeCodeUrl and
     * vipQulificationUrl. The text has no cancelConsecutiveUrl and no PayListBean title, so those
     * fields stay at their defaults when it is mapped.
     */
    public static String sample = "{\n" +
            "\t\t\"userInfo\": {\n" +
            "\t\t\t\"isVip\": 0,\n" +
            "\t\t\t\"exprirationTime\": \"2018-12-18\",\n" +
            "\t\t\t\"nickName\": \"哈哈哈\",\n" +
            "\t\t\t\"avatarUrl\": \"avatarUrl\"\n" +
            "\t\t},\n" +
            "\t\t\"payList\": [{\n" +
            "\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\"priceOrigin\": 30,\n" +
            "\t\t\t\t\"monthNumber\": 1,\n" +
            "\t\t\t\t\"subTitle\": \"3000书币\",\n" +
            "\t\t\t\t\"payId\": \"0\",\n" +
            "\t\t\t\t\"wechatPay\": 0,\n" +
            "\t\t\t\t\"aliPay\": 0,\n" +
            "\t\t\t\t\"isContinuously\": 1\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\"priceOrigin\": 30,\n" +
            "\t\t\t\t\"monthNumber\": 1,\n" +
            "\t\t\t\t\"subTitle\": \"\",\n" +
            "\t\t\t\t\"payId\": \"1\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 90,\n" +
            "\t\t\t\t\"priceOrigin\": 100,\n" +
            "\t\t\t\t\"monthNumber\": 3,\n" +
            "\t\t\t\t\"subTitle\": \"赠送1个月\",\n" +
            "\t\t\t\t\"payId\": \"2\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 150,\n" +
            "\t\t\t\t\"priceOrigin\": 150,\n" +
            "\t\t\t\t\"monthNumber\": 5,\n" +
            "\t\t\t\t\"subTitle\": \"赠送2个月\",\n" +
            "\t\t\t\t\"payId\": \"3\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 360,\n" +
            "\t\t\t\t\"priceOrigin\": 400,\n" +
            "\t\t\t\t\"monthNumber\": 12,\n" +
            "\t\t\t\t\"subTitle\": \"赠送6个月\",\n" +
            "\t\t\t\t\"payId\": \"4\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 0,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t}\n" +
            "\t\t],\n" +
            "\t\t\"privilegeList\": [{\n" +
            "\t\t\t\"id\": \"1\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.reader.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"title\": \"免费书库\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"2\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.reader.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"title\": \"章节折扣\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"3\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.reader.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"好书提前看\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"4\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.reader.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"尊贵标识\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"5\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.reader.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"赠卡特权\"\n" +
            "\t\t}],\n" +
            "\t\t\"monthlyPrivilege\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"monthlyStackUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"exchangeCodeUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"vipQulificationUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"serviceClauseUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"argumentUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\"\n" +
            "\t}";
}
