package com.telvevo.wmt.account;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.utils.SPUtils;

import static org.junit.Assert.assertNotNull;

/** What the account tests share. */
abstract class AccountCase extends AppCase {

    /** The main screen on the "me" tab, as a returning user sees it. */
    MainActivity meTab() {
        // Set up before the screen opens, so MainActivity starts with the stored state of a
        // returning user.
        returningUser();
        MainActivity main = open(MainActivity.class);
        tap("rb_me");
        return main;
    }

    /** Asks for an SMS code with the screen's button and types the code the backend sent. */
    void smsCode(String button, String mobile, String field) {
        tap(button);
        // Lets the code request reach the backend first; read too early, lastSmsCode is still null
        // and the assert fails.
        settle();
        String code = backend.lastSmsCode(mobile);
        assertNotNull("no SMS code for " + mobile, code);
        type(field, code);
    }

    boolean loggedIn() {
        // Defaults to false, so a session that never wrote the flag counts as logged out.
        return (boolean) SPUtils.getData(context, "UserInfo", "loginstatus", false);
    }

    String user(String key) {
        // Defaults to "", so a missing key fails an equality check instead of throwing.
        return (String) SPUtils.getData(context, "UserInfo", key, "");
    }
}
