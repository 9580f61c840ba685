/*
 * Pairs a SetInfo block of app settings with an AdInfo, for instance as one result. Either part
 * stays null if never set, so readers must check both before use.
 */
package com.tortemex.android.model;

public class GetAdBean {

    private SetInfo setInfo;
    private AdInfo adInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public SetInfo getSetInfo() {
        return setInfo;
    }

    public void setSetInfo(SetInfo setInfo) {
        this.setInfo = setInfo;
    }


    /**
     * A non-static inner class: each SetInfo belongs to an enclosing GetAdBean, so code outside
     * must create it with outer.new SetInfo().
     */
    public class SetInfo {
        private int jumpBookNum;
        private String newbieUrl;
        /**
         * Kept as a String; nothing here interprets its values or links it to gameUrl.
         */
        private String gameSwitch;
        private String gameUrl;

        public int getJumpBookNum() {
            return jumpBookNum;
        }

        public void setJumpBookNum(int jumpBookNum) {
            this.jumpBookNum = jumpBookNum;
        }

        public String getNewbieUrl() {
            return newbieUrl;
        }

        public void setNewbieUrl(String newbieUrl) {
            this.newbieUrl = newbieUrl;
        }

        public String getGameSwitch() {
            return gameSwitch;
        }

        public void setGameSwitch(String gameSwitch) {
            this.gameSwitch = gameSwitch;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }
    }
}
