package com.melrevia.common.config;

/** Settings of the common library. */
public class AppConfig {

    /** Simple class name of the one page whose loading dialog is the special one; empty for none. */
    public static String dialogStyle = "";
}
