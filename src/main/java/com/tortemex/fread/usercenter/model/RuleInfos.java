/*
 * Being an ArrayList itself, the rules need no wrapper object; each RuleInfo has only getters, so
 * its title and content stay null until filled from outside.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;

/**
 * The voucher rules: the array the server sends, one rule a row.
 */
public class RuleInfos extends ArrayList<RuleInfos.RuleInfo> {

    public static class RuleInfo {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
