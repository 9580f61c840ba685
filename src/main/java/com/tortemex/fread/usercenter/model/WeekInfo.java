/*
 * Holds one day of the sign-in week for display as plain fields with getters and setters; both
 * states are ints and stay 0 until set.
 */
package com.tortemex.fread.usercenter.model;

/**
 * One day of the sign-in week. status: 0 not signed, 1 and 2 signed, 3 today's reward waiting,
 * 4 a big gift waiting; localStatus 1 marks the day whose reward the screen offers.
 */
public class WeekInfo {
    private String weekId;
    private String subtitle;
    private String title;
    private int status;
    /**
     * Kept apart from status, so marking the offered day leaves the server's state for that day
     * unchanged.
     */
    private int localStatus;

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
