/*
 * Answers whether the channel from ApiConfig belongs to one of several fixed channel groups. Each
 * group check first requires the environment to be "app", so any other environment reports no
 * group. A substring test on the channel comes before an exact match against that group's
 * ten-entry table, so a channel that contains the tag but is not listed still returns false.
 * openActiveScheme instead maps four specific channels to a book-detail scheme stored in
 * preferences.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.commonlib.external.ApiConfig;

public class AdChannelUtils {
    /**
     * Exact channel values per group: a group check returns true only for a value listed in its
     * array, so a new channel must be added here.
     */
    private static String[] gdtChannels = {"50057_gdt", "50058_gdt1", "50059_gdt2", "50060_gdt3", "50061_gdt4", "50062_gdt5", "50063_gdt6", "50064_gdt7", "50065_gdt8", "50065_gdt9"};
    private static String[] ksChannels = {"50182_ks", "50183_ks1", "50184_ks2", "50185_ks3", "50186_ks4", "50187_ks5", "50188_ks6", "50189_ks7", "50190_ks8", "50191_ks9"};
    private static String[] qttChannels = {"50192_qtt", "50193_qtt1", "50194_qtt2", "50195_qtt3", "50196_qtt4", "50221_qtt5", "50222_qtt6", "50223_qtt7", "50224_qtt8", "50225_qtt9"};
    private static String[] dcttChannels = {"50198_dctt", "50199_dctt", "50200_dctt", "50201_dctt", "50202_dctt", "50215_dctt", "50216_dctt", "50217_dctt", "50218_dctt", "50219_dctt"};
    private static String[] gdtbcChannels = {"50205_gdtbc", "50206_gdtbc1", "50207_gdtbc2", "50208_gdtbc3", "50209_gdtbc4", "50210_gdtbc5", "50211_gdtbc6", "50212_gdtbc7", "50213_gdtbc8", "50214_gdtbc9"};

    public static boolean isGdtChannel() {
        // equals is called on the literal, so a null environment returns false instead of
        // throwing.
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        // The null check guards contains, and the loop's exact equals decides. For example,
        // "50205_gdtbc" contains "gdt" but is not in gdtChannels, so it returns false here.
        if (ApiConfig.getChannel() != null && ApiConfig.getChannel().contains("gdt")) {
            for (String channel : gdtChannels) {
                if (channel.equals(ApiConfig.getChannel())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean isKsChannel() {
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        // "50182_ks" is true, while a value such as "50182_ksx" passes this filter but fails the
        // exact match.
        if (ApiConfig.getChannel() != null && ApiConfig.getChannel().contains("ks")) {
            for (String channel : ksChannels) {
                if (channel.equals(ApiConfig.getChannel())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean isQttChannel() {
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        if (ApiConfig.getChannel() != null && ApiConfig.getChannel().contains("qtt")) {
            for (String channel : qttChannels) {
                if (channel.equals(ApiConfig.getChannel())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean isDcttChannel() {
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        if (ApiConfig.getChannel() != null && ApiConfig.getChannel().contains("dctt")) {
            for (String channel : dcttChannels) {
                if (channel.equals(ApiConfig.getChannel())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Unlike the is* checks, this ignores the environment. For any channel other than the four
     * listed, including null, the stored Active_Scheme value is left untouched.
     */
    public static void openActiveScheme() {
        if ("50215_dctt".equals(ApiConfig.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3056365");
        } else if ("50202_dctt".equals(ApiConfig.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3045590");
        } else if ("50219_dctt".equals(ApiConfig.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3181611");
        } else if ("50216_dctt".equals(ApiConfig.getChannel())) {
            PrefUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3050953");
        }
    }

    public static boolean isHuaweiChannel() {
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        // Exact match only, with no substring filter or table.
        if ("50026_huawei".equals(ApiConfig.getChannel())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGdtbcChannel() {
        if (!"app".equals(ApiConfig.getEnv()))
            return false;
        // A gdtbc value satisfies only this method, since gdtChannels does not list it.
        if (ApiConfig.getChannel() != null && ApiConfig.getChannel().contains("gdtbc")) {
            for (String channel : gdtbcChannels) {
                if (channel.equals(ApiConfig.getChannel())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
