/*
 * Membership info from the userInfo object. getIsMonthly is true only when isMonthly is exactly 1,
 * and monthlyDes is passed on unchanged as the expiry text.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * “userInfo”: {
     *      “isMonthly”: 0, //是否是会员  1代表是会员
     *      “monthlyDes”: "vip到期日期" //"xxxx.mm.dd"
     *      }
     *      }
     */

    private int isMonthly;

    private String monthlyDes;

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }
}
