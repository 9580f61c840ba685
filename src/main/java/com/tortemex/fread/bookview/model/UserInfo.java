/*
 * Serializable member flag and label; getIsMonthly is true only when the stored int is exactly 1.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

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
