/*
 * Host side, not app code: the finger and the screen under Robolectric. It keeps the stack of the
 * activities that the app starts and finishes (built through their real lifecycle), runs the
 * services that it starts, and taps, types, swipes, goes back, reads and draws the windows on
 * screen. It also plays what the phone and other apps do: the keyboard's action key, the answer of
 * the gallery, camera or crop app, a page's script, a phone call, the SD card's free space and
 * opening the app again.
 */
package com.telvevo.wmt.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Intents that leave the app (browser, dialer, camera, gallery), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    /** The latest of them that waits for a result, and the activity that asked for it. */
    private ShadowActivity.IntentForResult asked;
    private Activity asker;

    /** One SD card for the whole run: the app keeps its paths in static fields. */
    private static java.nio.file.Path sdCard;

    public Device() {
        try {
            if (sdCard == null) sdCard = java.nio.file.Files.createTempDirectory("sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdCard);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // StatFs: the SD card folder's real space on this machine's disk (Robolectric knows none)
        File card = sdCard.toFile();
        // Robolectric knows no disk space for the card, so the free and total space come from the
        // real disk under the temporary folder. Counts above Integer.MAX_VALUE blocks are capped
        // at that value.
        ShadowStatFs.registerStats(card, blocks(card.getTotalSpace()), blocks(card.getFreeSpace()), blocks(card.getUsableSpace()));
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the activity that the intent names and puts it on top. */
    public <T extends Activity> T start(Intent intent) {
        push(intent, -1);
        sync();
        return (T) current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public int depth() {
        return stack.size();
    }

    /** Follows what the app did: activities and services started, activities finished. */
    public void sync() {
        for (int round = 0; round < 20; round++) {
            idle();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = shadowApp().getNextStartedActivityForResult()) != null) {
                if (!isOurs(next.intent)) {
                    // the permission dialog is answered with answerPermissions, not followed
                    if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                        outside.add(next.intent);
                        if (next.requestCode >= 0) {
                            asked = next;
                            asker = current();
                        }
                    }
                    continue;
                }
                push(next.intent, next.requestCode);
                changed = true;
            }
            Intent service;
            while ((service = shadowApp().getNextStartedService()) != null) {
                startService(service);
            }
            while ((service = shadowApp().getNextStoppedService()) != null) {
                stopService(service);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    pop(i);
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    /** Runs the main looper's due tasks. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass, in real time for the network threads and in the looper's clock. */
    public void waitMs(long ms) {
        // Time passes in 50 ms steps, so the wait is rounded up: waitMs(120) sleeps and idles for
        // 150 ms.
        for (long done = 0; done < ms; done += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sync();
        }
    }

    /** Lets time pass until the condition holds; false if it did not within timeoutMs. */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
        for (long done = 0; !condition.getAsBoolean(); done += 50) {
            if (done >= timeoutMs) return false;
            waitMs(50);
        }
        return true;
    }

    /** Taps the topmost shown view whose id name or text is the given one. */
    public void tap(String what) {
        click(shown(what, View.class));
        sync();
    }

    public void type(String what, String text) {
        EditText field = shown(what, EditText.class);
        if (!field.isEnabled()) throw new IllegalArgumentException("text field '" + what + "' is not enabled");
        field.setText(text);
        sync();
    }

    /** The shown view of that type with this id name or text; fails if there is none. */
    private <T extends View> T shown(String what, Class<T> type) {
        View view = find(what);
        if (!type.isInstance(view)) {
            throw new IllegalArgumentException("no " + (type == EditText.class ? "text field" : "view") + " '" + what + "' on screen");
        }
        return type.cast(view);
    }

    /** The keyboard's action key on the field: the action that the field declares (done if none). */
    public void enter(String what) {
        EditText field = shown(what, EditText.class);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        sync();
    }

    /**
     * A finger drag by dx, dy pixels in steps of 16 ms, from the point of the view at fx, fy
     * (fractions of its width and height); beforeUp runs while the finger is still down.
     */
    public void swipe(String what, int dx, int dy, float fx, float fy, Runnable beforeUp) {
        View view = shown(what, View.class);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            if (step == 11) beforeUp.run();
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float done = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * done, y + dy * done, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        sync();
    }

    /**
     * Answers the latest outside request for a result, as the gallery, camera or crop app would:
     * on ok, a plain picture written where the intent asks (EXTRA_OUTPUT), or else picked from
     * the SD card and handed back as the result's data.
     */
    public void answer(boolean ok) throws IOException {
        if (asked == null) throw new IllegalStateException("no outside app was asked for a result");
        ShadowActivity.IntentForResult request = asked;
        asked = null;
        Intent data = null;
        if (ok) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                output = Uri.fromFile(sdCard.resolve("picked.jpg").toFile());
                data = new Intent().setData(output);
            }
            try (OutputStream stream = app().getContentResolver().openOutputStream(output)) {
                stream.write(Media.image(output.toString(), "jpg"));
            }
        }
        shadowOf(asker).receiveResult(request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        sync();
    }

    /** Calls a method of the JavaScript interface that the shown WebView registered, as the page's script would; its answer. */
    public Object js(String method, String args) throws ReflectiveOperationException {
        WebView web = (WebView) find(view -> view instanceof WebView);
        if (web == null) throw new IllegalStateException("no web page on screen");
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            for (Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Class<?>[] types = m.getParameterTypes();
                String[] words = types.length == 1 ? new String[]{args} : args.isEmpty() ? new String[0] : args.split(" ");
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) values[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(words[i]) : words[i];
                m.setAccessible(true);
                Object answer = m.invoke(bridge, values);
                sync();
                return answer;
            }
        }
        throw new IllegalArgumentException("the page's script interface has no method " + method);
    }

    /** The phone's call state that the app listens to: ringing, offhook or idle. */
    public void call(String state) {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state.equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                : state.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE, "10086");
        sync();
    }

    /** The user opens the app again: its activities end, the launcher starts; what the app stored stays. */
    public void relaunch(Intent launcher) {
        while (!stack.isEmpty()) {
            requestCodes.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        start(launcher);
    }

    public void back() {
        List<View> roots = roots();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        sync();
    }

    /** The permission request that the current activity waits on, or null. */
    public ShadowActivity.PermissionsRequest permissionRequest() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        return request == null || request == answered ? null : request;
    }

    /** Answers the system's permission dialog, as the user would. */
    public void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = permissionRequest();
        if (request == null) throw new IllegalStateException("no permission request");
        answered = request;
        // With allow, results stays all zeros, which is PERMISSION_GRANTED. Only a denial has to
        // fill the array.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) shadowApp().grantPermissions(request.requestedPermissions);
        else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        sync();
    }

    /** The current activity, the toast, and the id and text of each visible view of each window. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("activity: ").append(activity == null ? "(none)" : activity.getClass().getName()).append('\n');
        String toast = toast();
        if (toast != null) out.append("toast: ").append(toast).append('\n');
        ShadowActivity.PermissionsRequest request = permissionRequest();
        if (request != null) {
            out.append("permission request: ").append(String.join(", ", request.requestedPermissions)).append(" (allow / deny)\n");
        }
        for (View root : roots()) {
            out.append(activity != null && root == activity.getWindow().getDecorView() ? "window:\n" : "pop-up:\n");
            describe(root, out, 1);
        }
        for (Intent intent : outside) out.append("outside: ").append(intent).append('\n');
        return out.toString();
    }

    public void png(File file) throws IOException {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        // Bitmap.createBitmap throws on a width or height of 0, which a window that was never laid
        // out has.
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** The shown windows, bottom first: the activity's and those of its dialogs and pop-ups. */
    public List<View> roots() {
        List<View> shown = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : new ArrayList<>((List<?>) views.get(instance))) {
                View root = (View) view;
                Object owner = unwrap(root);
                if (root.isShown() && !belowTop(root) && (!(owner instanceof Activity) || owner == current())) {
                    if (current() != null && root == current().getWindow().getDecorView()) shown.add(0, root);
                    else shown.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    public View find(String what) {
        return find(view -> what.equals(name(view)) || (view instanceof TextView && what.contentEquals(((TextView) view).getText())));
    }

    /** The first shown view that matches, topmost window first. */
    private View find(java.util.function.Predicate<View> match) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Touches the view as a finger would: the nearest clickable view (one with a click listener, or a
     * leaf) takes the touch and clicks only if it is enabled, or else the adapter item that holds it.
     */
    private void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && (v.hasOnClickListeners() || !(v instanceof ViewGroup))) {
                if (v.isEnabled()) v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private void describe(View view, StringBuilder out, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID && view.hasOnClickListeners() ? name(view) : idName(view);
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : null;
        }
        if (id != null || text != null) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) out.append(" #").append(id);
            if (text != null) out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out, depth + 1);
        }
    }

    /** The id name, or for a view without one, its parent's name and its place there: "vp_start/2". */
    private static String name(View view) {
        String id = idName(view);
        if (id != null || !(view.getParent() instanceof ViewGroup)) return id;
        ViewGroup parent = (ViewGroup) view.getParent();
        return name(parent) + "/" + parent.indexOfChild(view);
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The window of an activity under the current one (a decor view does not lead to its activity). */
    private boolean belowTop(View root) {
        for (int i = 0; i < stack.size() - 1; i++) {
            if (stack.get(i).get().getWindow().getDecorView() == root) return true;
        }
        return false;
    }

    /** The latest toast's text; for a toast with a view of its own, the texts in that view, joined by spaces. */
    public String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (text == null && toast != null && toast.getView() != null) {
            List<String> texts = new ArrayList<>();
            texts(toast.getView(), texts);
            return String.join(" ", texts);
        }
        return text == null ? null : text.toString();
    }

    /** The non-empty texts in the view, as they are (a toast's own spacing included). */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).length() > 0) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }

    private static Object unwrap(View root) {
        android.content.Context context = root.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private boolean isOurs(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName());
    }

    private void push(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pop(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = controller.get();
        boolean top = index == stack.size();
        controller.pause().stop().destroy();
        if (top && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().resume();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            for (ServiceController<? extends Service> running : services) {
                if (running.get().getClass() == type) {
                    // Each start of a running service passes startId 1 again. Android gives every
                    // start a new, higher startId, so code that calls stopSelf(startId) behaves
                    // differently here.
                    running.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            services.add(controller);
            controller.create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(Intent intent) {
        for (ServiceController<? extends Service> running : new ArrayList<>(services)) {
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                running.destroy();
                services.remove(running);
            }
        }
    }

    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> running : services) {
            if (type.isInstance(running.get())) return type.cast(running.get());
        }
        return null;
    }

    public static ShadowApplication shadowApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
