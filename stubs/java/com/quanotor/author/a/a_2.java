/*
 * Stand-in for the JD pay SDK's error info (a.a_2): a() is the message, b() the error code.
 */
package com.quanotor.author.a;

public class a_2 {
    private final String code;
    private final String message;

    public a_2(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public String b() {
        return code;
    }
}
