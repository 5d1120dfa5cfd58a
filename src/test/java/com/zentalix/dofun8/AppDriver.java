/*
 * Starts in-app Activities onto `stack`, a list of Entry records with the top screen last. Starts
 * that leave the app are queued in `external` until result() or wechat() answers them. Each public
 * action ends in settle(), which repeats until nothing changes: it runs posted work, builds the
 * starts the top screen's shadow recorded, answers permission requests, removes finishing screens
 * and hands their results to their starters, and reorders the stack when a task moves back. The
 * view helpers search the topmost attached window by resource entry name or by label text. Every
 * instance joins the static LIVE list, and closeAll() destroys their screens and clears it.
 */
package com.zentalix.dofun8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app under Robolectric as its host would: starts the launcher Activity, builds every
 * Activity the app starts, hands results back, grants the permissions the manifest declares, and
 * lets a person (AppConsole) or a test tap, type and read the screen by view id names.
 */
public class AppDriver {
    /**
     * Action of the intent a permission request starts; settle() answers it instead of building an
     * Activity.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** An Activity on the stack, with the request code its starter waits on (-1: none). */
    static final class Entry {
        /**
         * The controller drives this Activity through its lifecycle; close() and settle() pause,
         * stop, restart and destroy it through it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The Entry that was on top when this one started; a result reaches it only while it is
         * still on the stack.
         */
        final Entry starter;
        /**
         * Below zero, settle() delivers no result when this screen finishes.
         */
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The drivers of the running test, so that its end can close their screens. */
    static final List<AppDriver> LIVE = new ArrayList<>();

    /**
     * Index 0 is the bottom; the last entry is the foreground screen that top(), settle() and
     * back() act on.
     */
    public final List<Entry> stack = new ArrayList<>();

    /**
     * Registering here is the only way closeAll() reaches this driver's screens.
     */
    public AppDriver() {
        LIVE.add(this);
    }

    /** Destroys every screen still open, as the end of a process would. */
    public static void closeAll() {
        for (AppDriver d : LIVE) {
            // Closes from the top down, in reverse of the order the screens were pushed.
            for (int i = d.stack.size() - 1; i >= 0; i--) d.close(d.stack.get(i));
            d.stack.clear();
        }
        // Emptying the list keeps one test's drivers from being closed again by the next.
        LIVE.clear();
    }
    /** Intents for other apps (pickers, settings, browsers): the starter waits for `result`. */
    public final List<ShadowActivity.IntentForResult> external = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /**
     * Toast count takeLog() saw last; a higher count means a toast was shown since then.
     */
    private int toasts;
    /**
     * The permission request answered last, compared by identity so that one request, which the
     * shadow keeps reporting, is answered only once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** Any Activity the app ran: the starts it records are read through it. */
    private Activity lastActivity;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher, as the manifest names it. */
    public AppDriver launch() {
        // The launch intent names the launcher Activity; no starter and code -1 mean nothing waits
        // on its result.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(intent, null, -1);
        settle();
        return this;
    }

    public Activity top() {
        // Null when no screen is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public List<String> takeLog() {
        // The app reuses one Toast for every message, so each show counts, not each new Toast.
        int n = org.robolectric.shadows.ShadowToast.shownToastCount();
        // At most one toast line per call, with the latest text: three toasts between calls give
        // one line.
        if (n > toasts) log.add("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        toasts = n;
        // Copied, then cleared, so each line is returned once.
        List<String> out = new ArrayList<>(log);
        log.clear();
        return out;
    }

    /**
     * Starts an in-app Activity, or records one that leaves the app. An in-app start either brings
     * a running instance to the front or builds a new one and pushes it.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, Entry starter, int requestCode) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            // An implicit intent counts as in-app only when it resolves to this package.
            android.content.pm.ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app().getPackageName().equals(ri.activityInfo.packageName)) {
                c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        // Anything that is unresolved or belongs to another package is queued for result() or
        // wechat(), oldest first.
        if (c == null || !c.getPackageName().equals(app().getPackageName())) {
            external.add(new ShadowActivity.IntentForResult(intent, requestCode, null));
            boolean weChat = c != null && "com.tencent.mm".equals(c.getPackageName());
            // The hint names the console command that answers this kind of start.
            log.add("started outside the app: " + intent + (weChat ? " (answer: `wechat ok CODE` or `wechat cancel`)"
                    : requestCode >= 0 ? " (waits for `result`)" : ""));
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            // The Activity gets its own copy, so later changes by the caller do not reach it.
            intent = copy(intent);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // With CLEAR_TASK, every open screen is destroyed first, so the new one is alone.
                for (Entry e : new ArrayList<>(stack)) close(e);
                stack.clear();
            }
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // The screen below stops before the new one is created; one that is already finishing
            // is left for settle() to tear down.
            if (below != null && !below.activity().isFinishing()) below.controller.pause().stop();
            Entry running = null;
            // If several instances match, the last one found, which is the topmost, is used.
            for (Entry e : stack) if (e.activity().getClass() == cls && !e.activity().isFinishing()) running = e;
            int mode = launchMode(c);
            // Reuse happens for singleInstance, for singleTask, or when both CLEAR_TOP and
            // SINGLE_TOP are set; CLEAR_TOP alone builds a new instance.
            if (running != null && (mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    == (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP))) {
                // As Android does, the running one comes to the front with the new Intent; in its task the screens above it close.
                for (int i = stack.indexOf(running) + 1; mode != ActivityInfo.LAUNCH_SINGLE_INSTANCE && i < stack.size(); i++) {
                    // singleInstance screens above are their own task, so they stay open; for a
                    // singleInstance target the loop does not run. Finished screens leave the
                    // stack in settle().
                    if (launchMode(stack.get(i).activity().getComponentName()) != ActivityInfo.LAUNCH_SINGLE_INSTANCE) stack.get(i).activity().finish();
                }
                stack.remove(running);
                // Moving the entry to the end makes it the top.
                stack.add(running);
                log.add("to the front " + cls.getSimpleName());
                // A task moved to the back hid this window, so it is shown again.
                running.activity().getWindow().getDecorView().setVisibility(View.VISIBLE);
                // onRestart and onStart, then onNewIntent with the copy, then onResume.
                running.controller.restart().newIntent(intent).resume();
                return;
            }
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
            Entry e = new Entry(ctl, starter, requestCode);
            // Pushed before create(), so a screen that finishes in onCreate is found in the stack
            // by settle() and its result is delivered.
            stack.add(e);
            log.add("start " + cls.getSimpleName());
            // As Android does, an Activity that finishes while it is created is not started.
            ctl.create();
            // No saved state is passed; visible() attaches the window, so topWindow() can find it.
            if (!ctl.get().isFinishing()) ctl.start().postCreate(null).resume().visible();
        } catch (ClassNotFoundException ex) {
            // A missing class is logged, not thrown, so the run goes on.
            log.add("no such activity: " + c.getClassName());
        }
    }

    private void close(Entry e) {
        try {
            // Already destroyed screens are skipped.
            if (!e.activity().isDestroyed()) e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already torn down part way
        }
    }

    /** Runs posted work, then starts, finishes and answers Activities until nothing changes. */
    public void settle() {
        // At most 50 rounds, so a screen that keeps starting others cannot loop forever; the
        // method returns early once a round changes nothing.
        for (int round = 0; round < 50; round++) {
            // Idling first lets posted work record its starts, finishes and permission requests
            // before they are read.
            idle();
            boolean changed = false;
            Entry topEntry = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (topEntry != null) changed |= grantPermissions(topEntry.activity());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // Kept after the stack empties, so starts recorded by the last screen are still read.
            if (topEntry != null) lastActivity = topEntry.activity();
            while (lastActivity != null && (next = shadowOf(lastActivity).getNextStartedActivityForResult()) != null) {
                // Each one goes to the front, so the list runs in reverse of the order the shadow
                // returns them.
                started.add(0, next);
            }
            // Clears the application's own record of starts; starts are read here only through
            // `lastActivity`.
            shadowOf(app()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult ifr : started) {
                if (REQUEST_PERMISSIONS.equals(ifr.intent.getAction()) && topEntry != null) {
                    // A permission request goes to the top screen and is not pushed as a screen.
                    answerPermissions(topEntry.activity(), ifr.intent);
                    changed = true;
                    continue;
                }
                // The new screen records the current top as its starter, whichever screen made the
                // call.
                start(ifr.intent, topEntry, ifr.requestCode);
                changed = true;
            }
            // Scans from the top down, so a removal does not shift the indices still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    log.add("finish " + e.activity().getClass().getSimpleName());
                    close(e);
                    // Delivered only with a code of zero or more and while the starter is still
                    // open; the result intent is copied as a real handover would be.
                    if (e.starter != null && e.requestCode >= 0 && stack.contains(e.starter)) {
                        ShadowActivity sa = shadowOf(e.activity());
                        deliver(e.starter.activity(), e.requestCode, sa.getResultCode(), copy(sa.getResultIntent()));
                    }
                    // Only a removed top brings the next one back: with [A, B], B finishing
                    // restarts and resumes A unless A is finishing too.
                    if (wasTop && !stack.isEmpty()) {
                        Entry now = stack.get(stack.size() - 1);
                        if (!now.activity().isFinishing()) now.controller.restart().resume();
                    }
                    changed = true;
                }
            }
            for (Entry e : new ArrayList<>(stack)) {
                // The shadow flag is reset through reflection, so each move to the back is handled
                // once.
                if (!shadowOf(e.activity()).isTaskMovedToBack()) continue;
                ReflectionHelpers.setField(shadowOf(e.activity()), "isTaskMovedToBack", false);
                // Its task goes behind the app's other: a singleInstance screen is a task alone, the rest share one.
                boolean alone = launchMode(e.activity().getComponentName()) == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
                Entry was = stack.get(stack.size() - 1);
                for (Entry o : new ArrayList<>(stack)) {
                    // Example: with [A, S], S singleInstance and calling moveTaskToBack, only S
                    // moves to the front, giving [S, A]; A becomes top, S is hidden and stopped, A
                    // restarts.
                    if (alone ? o == e : launchMode(o.activity().getComponentName()) != ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                        stack.remove(o);
                        stack.add(0, o);
                    }
                }
                log.add("task to the back: " + e.activity().getClass().getSimpleName());
                Entry now = stack.get(stack.size() - 1);
                // Nothing is hidden or restarted when the same screen stays on top.
                if (now != was) {
                    was.activity().getWindow().getDecorView().setVisibility(View.INVISIBLE);
                    was.controller.pause().stop();
                    now.controller.restart().resume();
                }
                changed = true;
            }
            if (!changed) return;
        }
    }

    /**
     * Launch mode from the manifest; an unknown component counts as standard.
     */
    private int launchMode(ComponentName c) {
        try {
            return app().getPackageManager().getActivityInfo(c, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** As Android hands each start and result over: a copy, through a Parcel. */
    private Intent copy(Intent intent) {
        // A start or result without an intent stays null.
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // Rewinds so reading begins where writing began.
            p.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(p);
            // Without the app's class loader, app classes put as extras could not be read back.
            out.setExtrasClassLoader(app().getClassLoader());
            return out;
        } finally {
            p.recycle();
        }
    }

    /** Grants what the top Activity asked for when the manifest declares it, as a user tapping Allow. */
    private boolean grantPermissions(Activity a) {
        // The shadow keeps the latest request until a new one replaces it.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null || req == answered) return false;
        answered = req;
        List<String> declared = declaredPermissions();
        // One result per requested name: with [CAMERA, X] and only CAMERA declared, the results
        // are [GRANTED, DENIED], and only CAMERA is granted to the app.
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String p = req.requestedPermissions[i];
            if (declared.contains(p)) {
                shadowOf(app()).grantPermissions(p);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        log.add("permissions answered: " + Arrays.toString(req.requestedPermissions));
        // Called on the Activity directly, with the request's own code.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        return true;
    }

    /** Answers a permission request a Fragment made (it arrives as a started Activity). */
    private void answerPermissions(Activity a, Intent request) {
        // A request without names is still answered, with empty arrays.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (names == null) names = new String[0];
        List<String> declared = declaredPermissions();
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (declared.contains(names[i])) shadowOf(app()).grantPermissions(names[i]);
            results[i] = declared.contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The names and results go back under the same extra keys, with RESULT_OK, to the screen
        // that made the request.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        log.add("permissions answered: " + Arrays.toString(names));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }

    private List<String> declaredPermissions() {
        try {
            PackageInfo pi = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
            // Names from the manifest's uses-permission entries; an empty list when there are
            // none.
            return pi.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Calls the nearest onActivityResult up the class chain, even a protected one; Activity
     * declares it, so the walk ends there at the latest.
     */
    private static void deliver(Activity to, int requestCode, int resultCode, Intent data) {
        try {
            for (Class<?> k = to.getClass(); k != null; k = k.getSuperclass()) {
                try {
                    Method m = k.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(to, requestCode, resultCode, data);
                    return;
                } catch (NoSuchMethodException ignored) {
                    // look in the superclass
                }
            }
        } catch (ReflectiveOperationException e) {
            // An exception thrown by the app's handler is rethrown as the cause, so the test sees
            // the app's own error.
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Answers the oldest Activity of another app that the app waits on. */
    public void result(int resultCode, Intent data) {
        if (external.isEmpty()) throw new IllegalStateException("nothing waits for a result");
        // Index 0 holds the oldest waiting start.
        ShadowActivity.IntentForResult ifr = external.remove(0);
        Activity to = top();
        // Delivered to the current top screen; a start with no request code is just removed.
        if (ifr.requestCode >= 0 && to != null) deliver(to, ifr.requestCode, resultCode, copy(data));
        settle();
    }

    /**
     * Answers the oldest waiting WeChat request as the WeChat app does: through the open SDK's own
     * channel to the app's wxapi.WXEntryActivity, sign-in granted with the given code (null: cancelled).
     */
    public void wechat(String code) {
        ShadowActivity.IntentForResult asked = null;
        // The first match in the list is the oldest waiting request.
        for (ShadowActivity.IntentForResult ifr : external) {
            if (asked == null && ifr.intent.getComponent() != null && "com.tencent.mm".equals(ifr.intent.getComponent().getPackageName())) asked = ifr;
        }
        if (asked == null) throw new IllegalStateException("no WeChat request waits");
        external.remove(asked);
        // The request is rebuilt from the start's extras, so that the response can carry back its
        // transaction and state.
        SendAuth.Req req = new SendAuth.Req(asked.intent.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.code = code;
        // A null code answers as a cancel by the user.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package and content are taken from the request, so the answer goes back to
        // the app that asked.
        args.targetPkgName = asked.intent.getStringExtra(ConstantsAPI.APP_PACKAGE);
        args.content = asked.intent.getStringExtra(ConstantsAPI.CONTENT);
        args.bundle = b;
        // The wrapper reports the other app's package name, so the send carries it as the sender;
        // everything else comes from the app's context.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Settling builds the entry Activity that the send started and runs its handling.
        settle();
    }

    public static Intent resultIntent(String[] args, int from) {
        Intent data = new Intent();
        for (int i = from; i < args.length; i++) {
            String a = args[i];
            int eq = a.indexOf('=');
            if (eq > 0) data.putExtra(a.substring(0, eq), a.substring(eq + 1));
            else data.setData(a.startsWith("/") ? Uri.fromFile(new File(a)) : Uri.parse(a));
        }
        return data;
    }

    public static void idle() {
        // Runs the tasks due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets network threads and timers run for the given time of the app's clock. */
    public void waitFor(long ms) {
        // Each step moves the clock 100 ms and sleeps 40 ms of real time so that background
        // threads can progress: 250 ms gives three steps and 300 ms of clock; zero or less only
        // settles.
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        settle();
    }

    /** The root view of the top window: a dialog or popup over the Activity, or the Activity. */
    public View topWindow() {
        View best = null;
        // The last attached, visible root in the window manager's list is taken as the topmost.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) best = v;
        }
        Activity a = top();
        if (best == null && a != null) best = a.getWindow().getDecorView();
        return best;
    }

    public String idName(View v) {
        // Null for a view without an id, or one the resources cannot name.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<View> find(String id) {
        List<View> out = new ArrayList<>();
        collect(topWindow(), id, out);
        return out;
    }

    private void collect(View v, String id, List<View> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // A view matches by its id's entry name or, when it has no id, by TextView text equal to
        // `id`, so buttons can be named by their label. Hidden views and everything under them are
        // skipped, and matches come in depth-first order.
        if (id.equals(idName(v)) || v.getId() == View.NO_ID && v instanceof TextView && id.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /**
     * `n` is zero-based among the matches in find()'s order.
     */
    public View view(String id, int n) {
        List<View> all = find(id);
        // A loading dialog may still cover the screen while a request runs: wait for it, as a user would.
        for (int i = 0; all.size() <= n && i < 12; i++) {
            waitFor(250);
            all = find(id);
        }
        if (all.size() <= n) throw new IllegalArgumentException("no view " + id + (n > 0 ? " #" + n : "") + " on screen");
        return all.get(n);
    }

    /** Taps a view; for a list, row n. */
    public void tap(String id, int n, boolean longTap) {
        List<View> all = find(id);
        // For a single RecyclerView, `n` is an adapter position; measuring and laying it out again
        // creates the holder of the row it scrolled to.
        if (all.size() == 1 && all.get(0) instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) all.get(0);
            rv.scrollToPosition(n);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) throw new IllegalArgumentException("no row " + n + " in " + id);
            press(h.itemView, longTap);
        } else if (all.size() == 1 && all.get(0) instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) all.get(0);
            // The child index is `n` less the first visible position, so `n` is an adapter
            // position among the rows on screen.
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            if (longTap) list.getOnItemLongClickListener().onItemLongClick(list, row, n, list.getItemIdAtPosition(n));
            else list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else {
            // Otherwise `n` picks one of the matching views.
            press(view(id, n), longTap);
        }
        settle();
    }

    private static void press(View v, boolean longTap) {
        View target = v;
        // Climbs to the nearest clickable ancestor: tapping a label inside a clickable row clicks
        // the row; if none qualifies, the view itself is pressed.
        while (!(longTap ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!(longTap ? target.isLongClickable() : target.isClickable())) target = v;
        if (longTap) target.performLongClick();
        else target.performClick();
    }

    public void type(String id, int n, String text) {
        View v = view(id, n);
        // A composite text box (a counter under its field) takes the text into its one EditText.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i) instanceof EditText) v = ((ViewGroup) v).getChildAt(i);
        }
        if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(Float.parseFloat(text));
            settle();
            return;
        }
        if (!(v instanceof EditText)) throw new IllegalArgumentException(id + " is not a text field");
        ((EditText) v).setText(text);
        // A picker column takes the typed value when its field loses focus, as on a device.
        if (v.getParent() instanceof NumberPicker) v.getOnFocusChangeListener().onFocusChange(v, false);
        settle();
    }

    public void back() {
        View w = topWindow();
        Activity a = top();
        // The Activity's own window takes the back press; a dialog or popup gets a key down and
        // key up instead.
        if (a != null && w == a.getWindow().getDecorView()) {
            a.onBackPressed();
        } else if (w != null) {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The screen as text: the Activity's name, then each visible view of the top window. */
    public String show() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getName());
        View w = topWindow();
        // Notes when a dialog or popup lies over the Activity.
        if (a != null && w != a.getWindow().getDecorView()) sb.append("  [window over it: ").append(w.getClass().getSimpleName()).append(']');
        sb.append('\n');
        if (w != null) dump(w, sb, "  ");
        return sb.toString();
    }

    /**
     * Writes a line for each visible view with an id name, text or list type, as `indent name
     * Class text`, with `-` for a missing name; an empty EditText shows its hint. Children are
     * indented further only under a written named view or list, and list rows are labelled by
     * adapter position.
     */
    private void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = idName(v);
        String text = null;
        if (v instanceof RatingBar) {
            text = "stars " + ((RatingBar) v).getRating();
        } else if (v instanceof CompoundButton) {
            text = "\"" + ((TextView) v).getText() + "\" " + (((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t.length() > 0) text = "\"" + t + "\"";
            else if (v instanceof EditText && hint != null) text = "(hint \"" + hint + "\")";
        }
        boolean list = v instanceof RecyclerView || v instanceof AdapterView;
        if (name != null || text != null || list) {
            sb.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null) sb.append(' ').append(text);
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                String inner = indent + (name != null || list ? "  " : "");
                if (v instanceof RecyclerView) {
                    sb.append(inner).append("row ").append(((RecyclerView) v).getChildAdapterPosition(c)).append(":\n");
                    inner += "  ";
                } else if (v instanceof AdapterView) {
                    sb.append(inner).append("row ").append(((AdapterView<?>) v).getPositionForView(c)).append(":\n");
                    inner += "  ";
                }
                dump(c, sb, inner);
            }
        }
    }

    public void shot(String file) throws Exception {
        View w = topWindow();
        // At least 1×1, since a bitmap cannot have a zero size; PNG ignores the quality value.
        Bitmap b = Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
        w.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
