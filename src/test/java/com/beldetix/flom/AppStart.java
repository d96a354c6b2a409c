package com.beldetix.flom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would (the README's start command; not part of the test run): the
 * Application from the manifest, then the LAUNCHER activity, the main looper run past the splash's
 * wait, and each activity that the screens start in turn. With -Dflom.actions=FILE it then does the
 * user's actions of that file, one a line (tap TEXT-OR-ID; tap ID N: the N-th row, from 1, of the list
 * with that id or of the one shown in it, for rows with no text or id of their own; hold TEXT-OR-ID: a
 * long press on the nearest view that takes it; type ID TEXT, enter ID, back, wait MS, allow,
 * pick FILE, location LAT LON, contact NUMBER NAME, photo FILE, share FILE, until TEXT-OR-ID, web TEXT), on the screen in front. Each screen is saved under target/app-start/ as a PNG and
 * the list of its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {com.beldetix.flom.testing.ServiceHost.class, com.beldetix.flom.testing.ServiceHost.Stopping.class, com.beldetix.flom.testing.GalleryBitmaps.class, com.beldetix.flom.testing.Microphone.class, com.beldetix.flom.testing.Gps.class})
public class AppStart {

    private static final int MAX_SCREENS = 8;
    private static final long UNTIL_MS = 180_000;
    private static final String PROVIDER = "com.beldetix.flom.messenger.provider";

    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File(System.getProperty("flom.screens", "target/app-start"));
    /** The activities, the one in front last. */
    private final List<Screen> stack = new ArrayList<>();
    /** What the screens asked of other apps (a permission dialog, the gallery, the camera), latest last. */
    private final List<Screen> asked = new ArrayList<>();
    private Activity last;
    /** The controls that a user can't use, as check() finds them on the screens in front: one line a control. */
    protected final List<String> unusable = new ArrayList<>();
    private int shots;
    private int toasts;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        IntentForResult from;
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        for (File old : out.listFiles()) old.delete();
        com.beldetix.flom.testing.TestServer.mainThreadCallbacks();
        // as a device's process start does: the manifest's androidx.startup provider starts the
        // process lifecycle, whose ON_START the app takes as coming to the foreground (its socket)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // and ML Kit's provider, which its image and barcode calls need (MlKitContext)
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class, app.getPackageName() + ".mlkitinitprovider");
        // the device's microphone gives AudioRecord silence in real time; its media player plays the
        // file it is given (Robolectric's knows none), a second of it
        com.beldetix.flom.testing.Microphone.listen();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(new IntentForResult(launch, -1));
        settle(1500, 10);
        save("start");
        run("start", false);
        String actions = System.getProperty("flom.actions");
        if (actions == null || actions.isEmpty()) return;
        for (String line : Files.readAllLines(new File(actions).toPath())) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            try {
                act(line.trim());
                run(line.trim(), true);
            } catch (Throwable t) {
                String why = "action failed: " + line.trim() + " (on "
                        + (stack.isEmpty() ? "no screen" : top().activity.getClass().getName()) + "): "
                        + (t instanceof AssertionError ? t.getMessage() : t + at(t));
                System.out.println(why);
                throw new AssertionError(why, t);
            }
        }
    }

    private void act(String line) throws Exception {
        if (stack.isEmpty()) throw new AssertionError("the app has no screen open");
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        View front = front();
        switch (words[0]) {
            case "tap":
                // "tap ID N": the N-th row (from 1) of the list with that id, or of the list shown in it (a pager's page)
                View list = words.length == 3 && words[2].matches("\\d+") ? list(find(front, words[1], true)) : null;
                if (list != null) click(row(list, Integer.parseInt(words[2])));
                else tap(front, rest);
                break;
            case "hold":
                // a long press, as a finger held on the view: the nearest one that takes it
                View held = find(front, rest, false);
                if (held == null) held = find(front, rest, true);
                if (held == null) throw new AssertionError("nothing to hold: no view with the text or id \"" + rest + "\"");
                while (held != null && !(held.isLongClickable() && held.isEnabled())) held = held.getParent() instanceof View ? (View) held.getParent() : null;
                if (held == null) throw new AssertionError("\"" + rest + "\" takes no long press");
                held.performLongClick();
                break;
            case "type":
                View field = find(front, words.length > 1 ? words[1] : "", true);
                if (field instanceof android.widget.DatePicker) {
                    // a date picker is set to the date given as yyyy-mm-dd, as the user turns its wheels
                    String[] date = (words.length > 2 ? words[2] : "").split("-");
                    ((android.widget.DatePicker) field).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                    break;
                }
                if (field != null && !(field instanceof TextView)) field = editText(field);
                if (!(field instanceof TextView)) throw new AssertionError("no text field with id " + words[1]);
                field.requestFocus();
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                if (field instanceof EditText) ((EditText) field).setSelection(((EditText) field).length());
                break;
            case "enter":
                // the keyboard's Done key on that text field
                View typed = find(front, rest, true);
                if (typed != null && !(typed instanceof TextView)) typed = editText(typed);
                if (!(typed instanceof TextView)) throw new AssertionError("no text field with id " + rest);
                ((TextView) typed).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                break;
            case "back":
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle(Long.parseLong(rest), 100);
                break;
            case "allow":
                allow();
                break;
            case "pick":
                pick(new File(rest));
                break;
            case "location":
                // the device's location fix (its GPS), which the fused location client reads
                com.beldetix.flom.testing.Gps.fix(app, Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            case "contact":
                PhoneBook.add(words.length > 2 ? words[2] : "", words.length > 1 ? words[1] : "");
                break;
            case "photo":
                Gallery.add(app, new File(rest));
                break;
            case "share":
                // another app shares that file with this one, as the system's share sheet does
                File shared = new File(new File(app.getCacheDir(), "shared"), new File(rest).getName());
                shared.getParentFile().mkdirs();
                Files.copy(new File(rest).toPath(), shared.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                open(new IntentForResult(new Intent(Intent.ACTION_SEND).setPackage(app.getPackageName())
                        .setType(java.net.URLConnection.guessContentTypeFromName(shared.getName()))
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(app, PROVIDER, shared))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), -1));
                break;
            case "web":
                web(front, rest);
                break;
            case "until":
                // another run's doing (a message, a call) shows here: the app runs until it does
                for (long end = System.currentTimeMillis() + UNTIL_MS; find(front(), rest, false) == null && find(front(), rest, true) == null; ) {
                    if (System.currentTimeMillis() > end) throw new AssertionError("\"" + rest + "\" didn't show within " + UNTIL_MS / 1000 + " s");
                    run(line, false);
                    if (stack.isEmpty()) throw new AssertionError("the app has no screen open");
                }
                break;
            default:
                throw new AssertionError("unknown action " + words[0]);
        }
    }

    /** The looper runs, then started and finished activities are followed; each new screen is saved. */
    private void run(String action, boolean save) throws IOException, InterruptedException {
        settle(1500, 10);
        for (int i = 0; i < MAX_SCREENS && follow(); i++) {
            settle(1500, 10);
            if (stack.isEmpty()) System.out.println("the app has no screen open (after: " + action + ")");
            if (stack.isEmpty()) return;
            save(action);
            save = false;
        }
        if (save) save(action);
    }

    /** Where in the app's own code a fault arose. */
    private static String at(Throwable t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (!e.getClassName().matches("(android|androidx|java|javax|jdk|sun|kotlin|dalvik|libcore|org|com\\.google|com\\.android)\\..*")) {
                return " at " + e;
            }
        }
        return "";
    }

    /** Runs the main looper for ms of its time in steps, with real sleeps for network threads. */
    private static void settle(long ms, long sleepPerStep) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(sleepPerStep);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private boolean follow() {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; last != null && (r = shadowOf(last).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            started.add(0, r);
        }
        boolean changed = false;
        for (IntentForResult r : started) changed |= open(r);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            changed = true;
            if (wasTop) s.controller.pause();
            if (wasTop && !stack.isEmpty()) {
                Screen below = top();
                below.controller.restart();
                if (s.from.requestCode >= 0) {
                    shadowOf(below.activity).receiveResult(s.from.intent,
                            shadowOf(s.activity).getResultCode(), shadowOf(s.activity).getResultIntent());
                }
                below.controller.resume().windowFocusChanged(true);
            }
            if (wasTop) s.controller.stop();
            s.controller.destroy();
        }
        return changed;
    }

    /** Builds and sets up the activity of the app that the intent names; other apps' screens are noted. */
    private boolean open(IntentForResult r) {
        String type = null;
        ComponentName component = r.intent.getComponent();
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            type = component.getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                type = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
            }
        }
        if (type == null) {
            System.out.println(PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())
                    ? "  asks for " + String.join(", ", r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow answers)"
                    : "  asks another app: " + r.intent + (r.requestCode >= 0 ? " (pick answers)" : ""));
            if (r.requestCode >= 0) {
                Screen s = new Screen();
                s.activity = stack.isEmpty() ? last : top().activity;
                s.from = r;
                asked.add(s);
            }
            return false;
        }
        // the activities that the intent's flags clear leave when the new one is in front
        int clear = (r.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
        for (int i = 0; i < stack.size() && (r.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
            if (stack.get(i).activity.getClass().getName().equals(type)) clear = Math.min(clear, i);
        }
        for (int i = clear; i < stack.size(); i++) stack.get(i).activity.finish();
        try {
            Class<? extends Activity> kind = Class.forName(type).asSubclass(Activity.class);
            if (!stack.isEmpty()) top().controller.pause();
            Screen s = new Screen();
            s.from = r;
            s.controller = Robolectric.buildActivity(kind, r.intent).setup();
            s.activity = s.controller.get();
            if (!stack.isEmpty()) top().controller.stop();
            stack.add(s);
            last = s.activity;
            return true;
        } catch (Throwable t) {
            System.out.println("screen " + (shots + 1) + ": " + type + " failed to open: " + t + at(t));
            throw new AssertionError(type + " failed to open: " + t + at(t), t);
        }
    }

    /** The windows of the activity in front: its own, then its dialogs, sheets, popups and menus. */
    private List<View> windows() {
        Activity activity = top().activity;
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view != decor && view.getVisibility() == View.VISIBLE && activityOf(view.getContext()) == activity) {
                windows.add(view);
            }
        }
        return windows;
    }

    private View front() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void tap(View front, String what) {
        View view = find(front, what, false);
        if (view == null) view = find(front, what, true);
        if (view != null) {
            click(view);
            return;
        }
        for (View v : shown(front, new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
                Spanned text = (Spanned) ((TextView) v).getText();
                for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                    String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
                    if (linked.trim().equalsIgnoreCase(what)) {
                        link.onClick(v);
                        return;
                    }
                }
            }
            Menu menu = menuOf(v);
            for (int i = 0; menu != null && i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && (what.equalsIgnoreCase(String.valueOf(item.getTitle()))
                        || what.equals(idName(v, item.getItemId())))) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap: no view with the text or id \"" + what + "\""
                + (front != top().activity.getWindow().getDecorView() ? " in the dialog or popup in front" : ""));
    }

    /** A real tap reaches the nearest view that takes it: a list row, a clickable view. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (touch(v)) return;
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                if (v.isEnabled()) v.performClick();
                else System.out.println("  " + idName(v, v.getId()) + " is disabled: the tap does nothing");
                return;
            }
        }
        view.performClick();
    }

    /** A view that reads its touches itself (a shutter) gets a finger's down and up at its middle. */
    private static boolean touch(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) return false;
            java.lang.reflect.Field onTouch = listeners.getClass().getDeclaredField("mOnTouchListener");
            onTouch.setAccessible(true);
            if (onTouch.get(listeners) == null) return false;
        } catch (ReflectiveOperationException e) {
            return false;
        }
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /**
     * The list that view is, or the innermost one shown inside it (one on the screen if there is one).
     * A list that its plain layout gives no room here is laid out at the screen's size, so that its
     * rows are there (a pager's page, with the list in it).
     */
    private static View list(View view) {
        View found = null;
        for (int pass = 0; pass < 3 && view != null; pass++) {
            View list = null, away = null;
            for (View v : shown(view, new ArrayList<>())) {
                if (!(v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof AdapterView)) continue;
                if (v.getGlobalVisibleRect(new Rect())) list = v;
                else away = v;
            }
            found = list != null ? list : away;
            if (!(found instanceof androidx.recyclerview.widget.RecyclerView) || ((ViewGroup) found).getChildCount() > 0) break;
            layOut(found);
        }
        return found;
    }

    /** The list laid out now at its size, or the screen's where its layout gives it none: its rows are there. */
    private static void layOut(View list) {
        android.util.DisplayMetrics screen = list.getResources().getDisplayMetrics();
        int width = list.getWidth() > 0 ? list.getWidth() : screen.widthPixels;
        int height = list.getHeight() > 0 ? list.getHeight() : screen.heightPixels;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
    }

    /** The view that a finger on the list's n-th row (from 1), scrolled to, taps: the first in the row that takes a tap. */
    private static View row(View list, int n) {
        View row;
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
            int rows = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            if (rows < n) throw new AssertionError("the list " + idName(list, list.getId()) + " has " + rows + " rows, not " + n);
            recycler.scrollToPosition(n - 1);
            layOut(recycler);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(n - 1);
            row = holder == null ? null : holder.itemView;
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(n - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            row = adapterView.getChildAt(n - 1 - adapterView.getFirstVisiblePosition());
            if (row != null) return row;
        }
        if (row == null) throw new AssertionError("the list " + idName(list, list.getId()) + " has no row " + n);
        for (View v : shown(row, new ArrayList<>())) if (v.isClickable() || v.hasOnClickListeners()) return v;
        throw new AssertionError("row " + n + " of the list " + idName(list, list.getId()) + " takes no tap");
    }

    private static Menu menuOf(View view) {
        try {
            Object menu = view.getClass().getMethod("getMenu").invoke(view);
            return menu instanceof Menu ? (Menu) menu : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The first shown view with that visible text or content description, or (byId) that id name:
     * one on the screen (not scrolled or paged out of it) if there is one.
     */
    private static View find(View root, String what, boolean byId) {
        View away = null;
        for (View v : shown(root, new ArrayList<>())) {
            if (byId ? what.equals(idName(v, v.getId()))
                    : v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)
                            || v.getContentDescription() != null && v.getContentDescription().toString().trim().equalsIgnoreCase(what)) {
                if (v.getGlobalVisibleRect(new Rect())) return v;
                if (away == null) away = v;
            }
        }
        return away;
    }

    private static View editText(View view) {
        for (View v : shown(view, new ArrayList<>())) if (v instanceof EditText) return v;
        return null;
    }

    private static List<View> shown(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) shown(group.getChildAt(i), into);
        }
        return into;
    }

    private static String idName(View view, int id) {
        try {
            return id == View.NO_ID ? null : view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A finger on the link or button with that text in the web page in front, which this host's
     * WebView doesn't load: the page is fetched, its link or form (GET or POST) followed, with the
     * server's redirects and the page's refresh, and each address the WebView comes to is handed to
     * its client as a device's WebView does (shouldOverrideUrlLoading, onPageStarted, onPageFinished).
     */
    public static void web(View front, String text) throws Exception {
        android.webkit.WebView web = null;
        for (View v : shown(front, new ArrayList<>())) if (v instanceof android.webkit.WebView) web = (android.webkit.WebView) v;
        if (web == null || web.getUrl() == null) throw new AssertionError("no web page in front");
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        java.net.http.HttpClient http = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build();
        String page = http.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.getUrl())).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString()).body();
        String method = "GET", target = null, named = "\\s*" + java.util.regex.Pattern.quote(text) + "\\s*";
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a\\b[^>]*href=\"([^\"]*)\"[^>]*>" + named + "</a>|<form\\b([^>]*)>"
                + "(?:(?!</form>).)*?(?:<button\\b[^>]*>" + named + "</button>|<input\\b[^>]*value=\"" + named + "\")",
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(page);
        if (!link.find()) throw new AssertionError("nothing to tap: no link or button \"" + text + "\" on the page " + web.getUrl());
        if (link.group(1) != null) target = link.group(1);
        else {
            java.util.regex.Matcher form = java.util.regex.Pattern.compile("(method|action)=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(link.group(2));
            target = web.getUrl();
            while (form.find()) if (form.group(1).equalsIgnoreCase("method")) method = form.group(2).toUpperCase(); else target = form.group(2);
        }
        for (int hop = 0; target != null && hop < 5; hop++) {
            String url = java.net.URI.create(web.getUrl()).resolve(target).toString();
            if (method.equals("GET") && client.shouldOverrideUrlLoading(web, new WebRequest(url))) return;
            java.net.http.HttpResponse<String> answer = http.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url))
                    .method(method, java.net.http.HttpRequest.BodyPublishers.noBody()).build(), java.net.http.HttpResponse.BodyHandlers.ofString());
            url = answer.uri().toString();
            System.out.println("  web page " + url + " (" + answer.statusCode() + ")");
            shadowOf(web).pushEntryToHistory(url);
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
            java.util.regex.Matcher refresh = java.util.regex.Pattern.compile("http-equiv=\"refresh\"[^>]*content=\"\\d+;\\s*url=([^\"]+)\"",
                    java.util.regex.Pattern.CASE_INSENSITIVE).matcher(answer.body());
            target = refresh.find() ? refresh.group(1) : null;
            method = "GET";
        }
    }

    /** A page's own request to go to an address (a link, a refresh), as the WebView hands it to its client. */
    private static class WebRequest implements android.webkit.WebResourceRequest {
        private final Uri url;

        WebRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
    }

    /** The pending runtime-permission request answered as granted, as the system's dialog would. */
    private void allow() {
        for (int i = asked.size() - 1; i >= 0; i--) {
            Intent request = asked.get(i).from.intent;
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) continue;
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] granted = new int[names.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(app).grantPermissions(names);
            Screen s = asked.remove(i);
            shadowOf(s.activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
            System.out.println("  allowed " + String.join(", ", names));
            return;
        }
        throw new AssertionError("nothing to allow: no permission request pending");
    }

    /** The pending request for a photo, video, file or camera shot answered with that file. */
    private void pick(File file) throws IOException {
        if (!file.isFile()) throw new AssertionError("no file " + file);
        for (int i = asked.size() - 1; i >= 0; i--) {
            Intent request = asked.get(i).from.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) continue;
            Intent wanted = Intent.ACTION_CHOOSER.equals(request.getAction())
                    ? request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
            Uri output = wanted == null ? null : wanted.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent result = new Intent();
            if (output != null) {
                try (OutputStream to = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(file.toPath(), to);
                }
            } else {
                File copy = new File(new File(app.getCacheDir(), "picked"), file.getName());
                copy.getParentFile().mkdirs();
                Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                Uri uri = FileProvider.getUriForFile(app, PROVIDER, copy);
                result.setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result.setClipData(ClipData.newRawUri(file.getName(), uri));
            }
            Screen s = asked.remove(i);
            shadowOf(s.activity).receiveResult(request, Activity.RESULT_OK, result);
            System.out.println("  picked " + file + " for " + (wanted != null ? wanted.getAction() : request));
            return;
        }
        throw new AssertionError("nothing to pick for: no request for a photo, video or file pending");
    }

    /** A store of the device that no provider stands for here: the rows its actions add, by column name. */
    public abstract static class DeviceRows extends ContentProvider {
        private final List<String> columns;

        DeviceRows(String... columns) {
            this.columns = Arrays.asList(columns);
        }

        abstract List<Object[]> rows();

        /** All rows, or those whose column equals the one argument of a "COLUMN =?" selection. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (projection == null) projection = columns.toArray(new String[0]);
            int where = selection == null ? -1 : columns.indexOf(selection.split("\\s*=")[0].trim());
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows()) {
                if (where >= 0 && args != null && !String.valueOf(row[where]).equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int at = columns.indexOf(projection[i]);
                    values[i] = at < 0 ? null : row[at];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's phone book: the entries that `contact` saves. */
    public static class PhoneBook extends DeviceRows {
        private static final List<Object[]> rows = new ArrayList<>();

        public PhoneBook() {
            super(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.LOOKUP_KEY,
                    ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP, ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE);
        }

        static void add(String name, String number) {
            if (rows.isEmpty()) Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
            rows.add(new Object[] {rows.size() + 1, "key" + (rows.size() + 1), System.currentTimeMillis(), name, 1, number,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }

        @Override
        List<Object[]> rows() {
            return rows;
        }
    }

    /** The device's gallery (MediaStore): the pictures and videos that `photo` saves, in the "Camera" folder. */
    public static class Gallery extends DeviceRows {
        private static final List<Object[]> images = new ArrayList<>();
        private static final List<Object[]> videos = new ArrayList<>();
        private boolean video;

        public Gallery() {
            super(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_ID);
        }

        static void add(Application app, File file) throws IOException {
            if (!file.isFile()) throw new AssertionError("no file " + file);
            if (images.isEmpty() && videos.isEmpty()) Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            File copy = new File(new File(app.getExternalFilesDir(null), "DCIM/Camera"), file.getName());
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
            boolean video = type != null && type.startsWith("video/");
            android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(copy.getPath(), size);
            (video ? videos : images).add(new Object[] {images.size() + videos.size() + 1, copy.getPath(), file.getName(), type,
                    copy.length(), System.currentTimeMillis() / 1000, size.outWidth, size.outHeight, video ? 1000 : 0, "Camera", 1});
            app.getContentResolver().notifyChange(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), null);
        }

        /** One query at a time: the gallery asks for its images and its videos from two threads at once. */
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            video = uri.getPathSegments().contains("video");
            return super.query(uri, projection, selection, args, order);
        }

        @Override
        List<Object[]> rows() {
            List<Object[]> newestFirst = new ArrayList<>(video ? videos : images);
            java.util.Collections.reverse(newestFirst);
            return newestFirst;
        }
    }

    /** Draws the activity in front with the windows it shows over it, and lists their texts. */
    private void save(String action) throws IOException {
        Activity activity = top().activity;
        List<View> windows = windows();
        String name = ++shots + "-" + activity.getClass().getSimpleName() + (windows.size() > 1 ? "-dialog" : "");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect front = new Rect();
        try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            for (View root : windows) {
                WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        && root != activity.getWindow().getDecorView() ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
                root.measure(spec(params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width, width),
                        spec(params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.height, height));
                Rect at = new Rect();
                Gravity.apply(params == null || params.gravity == 0 ? Gravity.CENTER : params.gravity,
                        root.getMeasuredWidth(), root.getMeasuredHeight(), new Rect(0, 0, width, height),
                        params == null ? 0 : params.x, params == null ? 0 : params.y, at);
                Gravity.applyDisplay(0, new Rect(0, 0, width, height), at); // a device keeps a window on its screen
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawARGB((int) (255 * params.dimAmount), 0, 0, 0);
                }
                front = at;
                canvas.save();
                canvas.translate(at.left, at.top);
                root.draw(canvas);
                canvas.restore();
                if (root != windows.get(0)) texts.println("---");
                writeTexts(root, texts);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                texts.println("--- toast");
                View view = ShadowToast.getLatestToast().getView();
                if (view == null) {
                    texts.println(ShadowToast.getTextOfLatestToast());
                } else { // a toast of its own layout, drawn where its gravity puts it
                    view.measure(spec(ViewGroup.LayoutParams.WRAP_CONTENT, width), spec(ViewGroup.LayoutParams.WRAP_CONTENT, height));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    Rect at = new Rect();
                    Gravity.apply(ShadowToast.getLatestToast().getGravity() | Gravity.CENTER_HORIZONTAL, view.getMeasuredWidth(),
                            view.getMeasuredHeight(), new Rect(0, 0, width, height), 0, 0, at);
                    canvas.save();
                    canvas.translate(at.left, at.top);
                    view.draw(canvas);
                    canvas.restore();
                    writeTexts(view, texts);
                }
            }
        }
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        check(windows.get(windows.size() - 1), front, new Rect(0, 0, width, height), name);
        System.out.println("screen " + shots + ": " + activity.getClass().getName()
                + (windows.size() > 1 ? " with a dialog" : "") + " (after: " + action + ")");
    }

    /**
     * Lists each shown view of the window in front with its place and size on the screen (NAME-views.txt),
     * and notes each control (a view with an id that takes a tap, or a text field) that is 0 px, lies off
     * the screen (or its parents clip it away) with no scrolling parent, or that a finger on its middle
     * doesn't reach, as another view takes that touch.
     */
    private void check(View root, Rect window, Rect screen, String name) throws IOException {
        try (PrintWriter views = new PrintWriter(new File(out, name + "-views.txt"), "UTF-8")) {
            for (View v : shown(root, new ArrayList<>())) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                Rect place = new Rect(window.left + at[0], window.top + at[1], window.left + at[0] + v.getWidth(), window.top + at[1] + v.getHeight());
                String id = idName(v, v.getId());
                views.println((id == null ? "-" : id) + " " + v.getClass().getSimpleName() + " x=" + place.left + " y=" + place.top + " w=" + place.width() + " h=" + place.height());
                // a constraint layout's group or helper has no place of its own
                if (id == null || !(v instanceof EditText || v.hasOnClickListeners()) || v instanceof androidx.constraintlayout.widget.ConstraintHelper) continue;
                String fault = null;
                if ((v.getWidth() == 0 || v.getHeight() == 0) && !id.contains("intercept")) { // a touch catcher over a hidden field
                    fault = "is " + v.getWidth() + "x" + v.getHeight() + " px";
                } else if (!scrolls(v) && (!screen.contains(place.centerX(), place.centerY()) || !v.getGlobalVisibleRect(new Rect()))) {
                    fault = "is off the screen at " + place.toShortString();
                } else if (!scrolls(v) && v.isEnabled() && v.isClickable() && !id.equals("touch_outside")) {
                    // one the code leaves unclickable refuses taps itself; a sheet's outside lies under the sheet
                    View hit = hit(root, place.centerX() - window.left, place.centerY() - window.top);
                    // a view laid exactly over the control to catch its taps (a click intercept) stands for it
                    if (hit == null || !(hit == v || within(hit, v) || within(v, hit) || sameplace(hit, v))) {
                        fault = "isn't reached by a touch: " + (hit == null ? "nothing takes it" : (idName(hit, hit.getId()) + " " + hit.getClass().getSimpleName() + " takes it"));
                    }
                }
                String line = top().activity.getClass().getSimpleName() + ": " + id + " (" + v.getClass().getSimpleName() + ") " + fault;
                if (fault != null && !unusable.contains(line)) {
                    unusable.add(line);
                    System.out.println("  unusable on screen " + shots + ", " + line);
                }
            }
        }
    }

    /** The view that a touch at x, y (in v's own place) reaches: the topmost one there that takes touches, as ViewGroup hands it down. */
    private static View hit(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = children.get(i);
                View found = hit(child, x + group.getScrollX() - child.getLeft() - child.getTranslationX(),
                        y + group.getScrollY() - child.getTop() - child.getTranslationY());
                if (found != null) return found;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean sameplace(View a, View b) {
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        return Arrays.equals(at, bt) && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
    }

    private static boolean within(View view, View parent) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == parent) return true;
        return false;
    }

    /** A list, pager or scroll view around the view brings it on the screen. */
    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView || p instanceof AdapterView
                    || p instanceof androidx.core.widget.NestedScrollView || p instanceof androidx.recyclerview.widget.RecyclerView
                    || p instanceof androidx.viewpager.widget.ViewPager) return true;
        }
        return false;
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    private static void writeTexts(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) return; // its parents are shown: the lists start at a window's root
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) writeTexts(group.getChildAt(i), texts);
        }
    }
}
