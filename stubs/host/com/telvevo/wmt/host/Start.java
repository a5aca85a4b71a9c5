/*
 * Host side, not app code: the start. Runs the manifest's launcher, StartActivity, under
 * Robolectric with the backend stand-in up, and reads plain lines from standard input that stand
 * for a finger and a screen:
 *   tap <id name or text, or parent/index for a view without either>
 *   type <id name> <text>      back       allow / deny (the permission dialog)
 *   screen                      png <file>                 wait <ms>          quit
 */
package com.telvevo.wmt.host;

import android.content.Intent;

import com.telvevo.wmt.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        Device device = new Device();
        device.start(new Intent(device.app(), StartActivity.class));
        device.waitMs(500);
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap": device.tap(rest); break;
                    case "type": String[] t = rest.split(" ", 2); device.type(t[0], t.length > 1 ? t[1] : ""); break;
                    case "back": device.back(); break;
                    case "allow": device.answerPermissions(true); break;
                    case "deny": device.answerPermissions(false); break;
                    case "screen": System.out.print(device.screen()); break;
                    case "png": device.png(new File(rest)); break;
                    case "wait": device.waitMs(Long.parseLong(rest)); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("commands: tap, type, back, allow, deny, screen, png, wait, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (device.current() == null) {
                System.out.println("the app has ended");
                return;
            }
        }
    }
}
