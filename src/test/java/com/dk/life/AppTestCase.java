/*
 * Robolectric base class shared by the app tests. Before each test it starts LifeStubServer and
 * publishes its address in the life.server system property. After each test it waits for requests
 * still under way, stops image loading and the server, and nulls every singleton field it found.
 * start, follow, click and waitFor drive activities and run the main looper, so queued callbacks
 * are delivered. The singleton fields are found once per JVM by scanning the class directories on
 * the class path, and the result is cached.
 */
package com.dk.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dk.frame.dkhttp.HttpRequestManager;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import life.stub.LifeStubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh server stand-in per test, the app pointed at it through the
 * life.server setting, the app's singletons cleared, and helpers that let the main looper run
 * while the real network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Filled on first use by singletons() and reused by every later test in the same JVM.
     */
    private static List<Field> singletons;
    /**
     * The port that LifeStubServer.start returns for this test.
     */
    protected int port;

    @Before
    public void startServer() throws Exception {
        port = LifeStubServer.start(0);
        // Set before any activity launches, so the app reads this test's server address.
        System.setProperty("life.server", "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() throws Exception {
        // Requests and image loads still under way answer into this test: after it they would
        // reach the views of this test's screens during the next test's start.
        Field client = HttpRequestManager.class.getDeclaredField("asyncClient");
        client.setAccessible(true);
        // Reaches AsyncHttpClient's thread pool through the private asyncClient field of the
        // manager's singleton; the cast requires that pool to be a ThreadPoolExecutor.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(HttpRequestManager.getInstance())).getThreadPool();
        // Both conditions must hold together: no request thread is busy and no main-looper message
        // is waiting, because a finished request posts its answer to the looper.
        waitFor("requests under way", () -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // ImageLoader is stopped only when it was initialized.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
        LifeStubServer.stop();
        // Nulls each static field, so the next test starts without this test's instances.
        for (Field f : singletons()) {
            f.set(null, null);
        }
    }

    /** Static fields that hold an instance of their own class (the app's singletons), and the bus. */
    private static synchronized List<Field> singletons() throws Exception {
        // The scan runs only once; synchronized stops two callers from building the list at the
        // same time.
        if (singletons == null) {
            singletons = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = Paths.get(entry);
                // Only directories whose path ends in a classes segment are scanned, so jar files
                // are skipped.
                if (!Files.isDirectory(root) || !root.endsWith("classes")) continue;
                try (Stream<Path> s = Files.walk(root)) {
                    // Each relative path becomes a class name by dropping .class (6 characters)
                    // and swapping / for a dot, so com/dk/A.class becomes com.dk.A.
                    s.filter(p -> p.toString().endsWith(".class")).map(p -> root.relativize(p).toString())
                            .filter(n -> n.startsWith("com/dk/") || n.startsWith("cn/com/dk/") || n.startsWith("com/zenrorel/"))
                            .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
                }
            }
            // EventBus is added by name because its package lies outside the scanned prefixes.
            names.add("de.greenrobot.event.EventBus");
            for (String name : names) {
                Class<?> c;
                try {
                    // The false argument loads the class without running its static initializers.
                    c = Class.forName(name, false, AppTestCase.class.getClassLoader());
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        // A field counts when it is static, not final, and declared as the class
                        // itself or as one of its supertypes other than Object, for example a
                        // static Foo instance field inside Foo.
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType().isAssignableFrom(c)
                                && f.getType() != Object.class) {
                            f.setAccessible(true);
                            singletons.add(f);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return singletons;
    }

    /** The launcher's intent for the app, as the home screen gets it. */
    protected ActivityController<?> launchApp() {
        // Uses the same action, category and component that a launcher tap sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.com.dk.life", "com.dk.activity.HomeActivity");
        return start(com.dk.activity.HomeActivity.class, intent);
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible in that order.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The activity the app started last (implicit intents resolved through the manifest). */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity started from " + from);
        // The component is set explicitly, so even an implicit intent starts the given type.
        next.setClassName("cn.com.dk.life", type.getName());
        return start(type, next).get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 s, polling every 20 ms and running the looper before each check.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The dialog the screen showed last, not one another screen (the start's version check) showed. */
    protected Dialog dialogOf(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, so the latest dialog from this screen wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog's context may wrap the activity, for example in a theme wrapper, so the
            // loop unwraps it until it reaches the screen or a context that is not a wrapper.
            Context c = shown.get(i).getContext();
            while (c != screen && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == screen) return shown.get(i);
        }
        throw new AssertionError("no dialog shown by " + screen);
    }

    protected void idle() {
        // Runs every message that is due now on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void click(View v) {
        // Runs the looper after the click, so handlers the click posted have run before the next
        // check.
        v.performClick();
        idle();
    }
}
