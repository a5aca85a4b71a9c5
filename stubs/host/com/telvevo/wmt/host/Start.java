/*
 * Host side, not app code: the start. Runs the manifest's launcher, StartActivity, under
 * Robolectric with the backend stand-in up, and reads plain lines from standard input that stand
 * for a finger, a screen, the phone and the other party (the README lists them):
 *   tap <id name or text, or parent/index for a view without either>
 *   type <id name> <text, or @sms for the latest SMS code>       enter <id name>
 *   swipe <what> <dx> <dy> [<x%> <y%>] [screen]      back      allow / deny (the permission dialog)
 *   answer ok|cancel            js <method> [args]                call ringing|offhook|idle
 *   authorize <platform>        teacher <room> join|leave|video on|off|mic on|off|say <text>
 *   relaunch                    screen    png <file>     wait <ms>     quit
 */
package com.telvevo.wmt.host;

import android.content.Intent;

import com.telvevo.wmt.ui.activity.StartActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.tencent.liveclass.LiveCloud;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The latest SMS code that reached a phone. */
    private volatile String sms = "";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        Api.phone = (mobile, code) -> {
            sms = code;
            System.out.println("sms " + mobile + ": " + code);
        };
        Device device = new Device();
        Intent launcher = new Intent(device.app(), StartActivity.class);
        device.start(launcher);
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
                    case "type": String[] t = rest.split(" ", 2); device.type(t[0], t.length < 2 ? "" : t[1].equals("@sms") ? sms : t[1]); break;
                    case "enter": device.enter(rest); break;
                    case "swipe": swipe(device, rest.split(" ")); break;
                    case "back": device.back(); break;
                    case "allow": device.answerPermissions(true); break;
                    case "deny": device.answerPermissions(false); break;
                    case "answer": device.answer(rest.equals("ok")); break;
                    case "js": String[] j = rest.split(" ", 2); Object answer = device.js(j[0], j.length > 1 ? j[1] : "");
                        if (answer != null) System.out.println("js: " + answer);
                        break;
                    case "call": device.call(rest); break;
                    case "authorize": Platform.setTestUser(rest, rest + "-user", rest + "用户", "http://api.course-app.example/img/" + rest + ".png", "m", rest + "-token"); break;
                    case "teacher": teacher(backend, device, rest); break;
                    case "relaunch": device.relaunch(launcher); break;
                    case "screen": System.out.print(device.screen()); break;
                    case "png": device.png(new File(rest)); break;
                    case "wait": device.waitMs(Long.parseLong(rest)); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("commands: tap, type, enter, swipe, back, allow, deny, answer, js, call, authorize, teacher, relaunch, screen, png, wait, quit");
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (device.current() == null) {
                System.out.println("the app has ended");
                return;
            }
        }
    }

    /** swipe <what> <dx> <dy> [<x%> <y%>] [screen]: from the view's middle or the given point; screen prints it before the finger lifts. */
    private static void swipe(Device device, String[] w) {
        boolean show = w[w.length - 1].equals("screen");
        boolean from = w.length - (show ? 1 : 0) >= 5;
        device.swipe(w[0], Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                from ? Float.parseFloat(w[3]) / 100 : 0.5f, from ? Float.parseFloat(w[4]) / 100 : 0.5f,
                () -> {
                    if (show) System.out.print(device.screen());
                });
    }

    /** The teacher of the live class in the room, as the teacher's app would act, through the live cloud. */
    private static void teacher(Backend backend, Device device, String args) {
        String[] w = args.split(" ", 3);
        int room = Integer.parseInt(w[0]);
        String teacher = backend.teacherOf(room), rest = w.length > 2 ? w[2] : "";
        boolean on = rest.equals("on");
        switch (w[1]) {
            case "join": LiveCloud.enterRoom(room, teacher); break;
            case "leave": LiveCloud.exitRoom(room, teacher); break;
            case "video": LiveCloud.setVideo(room, teacher, on); break;
            case "mic": // the console lets the signed-in student on the mic (or off), then tells the class
                int uid = SPUtils.getUid(device.app());
                if (on) backend.approveHandUp(uid);
                else backend.endMic(uid);
                LiveCloud.sendGroupText(room, teacher, on ? "##31#playing_y##" : "##32#playing_n##");
                break;
            case "say": LiveCloud.sendGroupText(room, teacher, rest); break;
            default: throw new IllegalArgumentException("teacher <room> join|leave|video on|off|mic on|off|say <text>");
        }
        device.waitMs(100);
    }
}
