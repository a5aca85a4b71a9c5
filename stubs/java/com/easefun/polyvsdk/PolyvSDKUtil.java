/*
 * Stand-in for the Polyv VOD SDK's PolyvSDKUtil: turns an exception, its stack and its causes into
 * text.
 */
package com.easefun.polyvsdk;

public class PolyvSDKUtil {
    /**
     * @param maxLines stack lines kept per exception, -1 for all
     */
    public static String getExceptionFullMessage(Throwable e, int maxLines) {
        StringBuilder sb = new StringBuilder(e.toString());
        StackTraceElement[] stack = e.getStackTrace();
        int n = maxLines < 0 ? stack.length : Math.min(maxLines, stack.length);
        for (int i = 0; i < n; i++) {
            sb.append("\n\tat ").append(stack[i]);
        }
        Throwable cause = e.getCause();
        if (cause != null && cause != e) {
            sb.append("\nCaused by: ").append(getExceptionFullMessage(cause, maxLines));
        }
        return sb.toString();
    }
}
