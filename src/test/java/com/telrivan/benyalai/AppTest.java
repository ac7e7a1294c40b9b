package com.telrivan.benyalai;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrivan.benyalai.activity.LoginActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.SplashScreenActivity;
import com.telrivan.benyalai.rest.ApiClient;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;
import okhttp3.OkHttpClient;

/** Runs the app's own screens under Robolectric against the library server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected LibraryServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = LibraryServer.start();
        // The app keeps its dialogs in static fields; a dialog left by an earlier test is not this test's.
        ProgressDialogBase.mProgressDialog = null;
        ProgressDialogBase.mDialog = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears any client that timeOutOnce installed, so its interceptor does not reach later
        // tests.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "okHttpClient", null);
    }

    /** The first request to each of these paths times out, as on a slow network; the rest pass. */
    protected static void timeOutOnce(String... paths) {
        // Synchronized because OkHttp runs interceptors on its own threads, and two requests can
        // check the set at once.
        Set<String> pending = Collections.synchronizedSet(new HashSet<>(Arrays.asList(paths)));
        // Retrofit is cleared together with the client, so a Retrofit built on an earlier client
        // does not stay in use.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "okHttpClient", new OkHttpClient.Builder().addInterceptor(chain -> {
            // encodedPath starts with a slash, so "/get_product_list" becomes "get_product_list";
            // a path with further segments never matches. remove() is true only the first time, so
            // only that first request throws.
            if (pending.remove(chain.request().url().encodedPath().substring(1))) {
                throw new SocketTimeoutException("timeout");
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** Idles the main looper until the condition holds; network calls run on real threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline of 15 s, because responses come from real threads and not from the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the callbacks that the network threads posted to the main looper since the last
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives the background threads time to move on between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The showing offers to retry a request that timed out. */
    protected static List<MaterialDialog> retries() {
        Application app = RuntimeEnvironment.getApplication();
        List<MaterialDialog> found = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were dismissed, so only those still showing
            // count.
            if (shown.isShowing() && shown instanceof MaterialDialog
                    && ((MaterialDialog) shown).getContentView().getText().toString().equals(app.getString(R.string.app_internet_timeout))
                    && ((MaterialDialog) shown).getActionButton(DialogAction.POSITIVE).getText().toString().equals(app.getString(R.string.app_try_again))) {
                found.add((MaterialDialog) shown);
            }
        }
        return found;
    }

    /** Waits for an offer to retry a request that timed out, and returns the last one shown. */
    protected static MaterialDialog retryOffer() {
        waitFor("the retry offer", () -> !retries().isEmpty());
        List<MaterialDialog> offers = retries();
        // When several offers are open, the newest one is the one that answers the latest timeout.
        return offers.get(offers.size() - 1);
    }

    /**
     * A pull-to-refresh gesture on the list's SwipeRefreshLayout. Robolectric draws no frames, so the
     * end of the spinner's animation, which tells the refresh listener, is called here.
     */
    protected static void pull(RecyclerView list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves in 30 px steps down to y=900, far past the pull distance, so the release starts a
        // refresh.
        for (int y = 30; y <= 900; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // Fails here if the gesture was too short to trigger a refresh, before the listener is
        // called by hand.
        assertTrue(swipe.isRefreshing());
        // Private field read by name; if the library renames it, getDeclaredField throws here.
        Field animationEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        animationEnd.setAccessible(true);
        ((Animation.AnimationListener) animationEnd.get(swipe)).onAnimationEnd(null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the given one started last, built and shown as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            // Works only for explicit intents; an implicit one has no component and fails here.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** J1 as a user runs it: the splash screen fetches the config and opens the main screen. */
    protected Activity startApp() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Moves the looper clock 3 s forward, so the splash screen's delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the splash screen to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** The app's start, then J3 log in through LoginActivity; returns the screen that login opens. */
    protected Activity signIn(String username, String password) {
        startApp();
        // Started directly rather than through follow(), because the main screen is not asked to
        // open it.
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText(username);
        ((EditText) login.findViewById(R.id.edtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("login to open the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** The visible text of a view tree, one line per TextView. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Skips INVISIBLE and GONE subtrees entirely; text is gathered depth-first, in child
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line, so a blank label does not leave a stray "\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
