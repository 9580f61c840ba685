package com.tortemex.fread.framework.exception;

/** The external storage cannot be written. */
public class SdcardException extends Exception {
}
