/*
 * Stand-in for the JD pay SDK's Constants: the SDK's debug switch (request/response logging).
 */
package com.quanotor.author;

public class Constants {
    /**
     * Nothing in this stub reads the flag, so setting it turns on no logging.
     */
    public static boolean ISDEBUG = false;
}
