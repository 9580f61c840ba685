package com.tortemex.fread.framework.exception;

/** A download or request failed on the network. */
public class NetworkException extends Exception {
}
