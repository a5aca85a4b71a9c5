/*
 * Pairs numeric error codes with fixed message strings, each code constant followed by its
 * matching message.
 */
package com.telvevo.wmt.live.tic.core.impl;

public class Error {
    public static final int ERR_INVALID_PARAMS = 40001;
    public static final String ERR_MSG_INVALID_PARAMS = "invalid config params, pls check.";

    public static final int ERR_NOT_IN_CLASS = 40005;
    public static final String ERR_MSG_NOT_IN_CLASS = "please join class first.";
}
