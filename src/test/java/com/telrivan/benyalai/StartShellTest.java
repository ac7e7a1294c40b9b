/*
 * Robolectric tests that drive the app's startup, main tabs, update check and push handling
 * against the in-process library server held in the inherited server field. Most tests start
 * SplashScreenActivity, idle the main looper so its delayed work runs, poll with waitFor until a
 * condition holds, then follow the activity the splash started. The tests share the inherited app
 * context and server, and one test stops that server and assigns a new one. Dialogs are found
 * through ShadowDialog and matched by their content text.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telrivan.benyalai.ServicePush.NotifyService;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.SplashScreenActivity;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.ElibraryFragment;
import com.telrivan.benyalai.fragment.MyShelfFragment;
import com.telrivan.benyalai.fragment.NewsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import libraryserver.LibraryServer;
import rx.Subscription;

/** J1 start, J2 main tabs and update check, J42 push. */
public class StartShellTest extends AppTest {

    /** The showing message dialog whose content is the given text. */
    private static MaterialDialog waitForDialog(String content) {
        // A one-element array lets the polling lambda hand its result back, since a captured local
        // must be effectively final.
        MaterialDialog[] found = new MaterialDialog[1];
        waitFor("a dialog saying " + content, () -> {
            // Every poll scans all dialogs shown so far, so when several showing dialogs match,
            // the last one in the list is kept.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs without a content view are skipped, and contentEquals compares the
                // CharSequence text without first turning it into a String.
                if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                        && content.contentEquals(((MaterialDialog) d).getContentView().getText())) {
                    found[0] = (MaterialDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void j1_splashSavesConfigRegistersPushAndOpensMain() {
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        // The splash must already have saved the server's root path into the app preferences.
        assertEquals("http://127.0.0.1:18080/", MyApplication.prefs(app).getString("webservice_root_path", ""));
        // Push registration runs asynchronously, so the test waits until the server has recorded a
        // device before it compares that first device's token.
        waitFor("the push registration", () -> !server.devices().isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.devices().get(0).get("device_token"));
    }

    @Test
    public void j1_serverDownOffersRetryAndALaterServerMessageClosesTheSplash() {
        // With the server stopped before the splash starts, the config request fails and the retry
        // dialog, with the app_internet_server text, appears.
        server.stop();
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MaterialDialog retry = waitForDialog(app.getString(R.string.app_internet_server));

        // The new server gets its status and message before retry is clicked, so the retried
        // request reads them.
        server = LibraryServer.start();
        server.config("SERVER_STATUS", "0");
        server.config("SERVER_MSG", "Closed for maintenance");
        retry.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog message = waitForDialog("Closed for maintenance");
        message.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(splash.isFinishing());
        // Closing on the server message leaves the splash without a push registration, so no
        // device is recorded.
        assertTrue(server.devices().isEmpty());
    }

    @Test
    public void j1_refusedPushRegistrationShowsNothingOnTheClosedSplash() {
        // a push token not ready yet: the server refuses the registration
        app.getSharedPreferences("firebase_stub", Context.MODE_PRIVATE).edit().putString("token", "").commit();
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash);
        // The private subscription is read by reflection; it reports unsubscribed once the refused
        // registration has answered.
        waitFor("the registration's answer", () -> ReflectionHelpers.<Subscription>getField(splash, "subscription").isUnsubscribed());
        assertTrue(splash.isFinishing());
        // No showing MaterialDialog may have been built on the finished splash's context.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog on the closed splash", d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getBuilder().getContext() == splash);
        }
    }

    @Test
    public void j2_bottomBarSwitchesTabsAndBackTwiceExits() {
        FragmentActivity main = (FragmentActivity) startApp();
        assertTrue(content(main) instanceof ElibraryFragment);
        main.findViewById(R.id.tab_shelf).performClick();
        // Idling after each click runs the fragment transaction, so findFragmentById sees the new
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof MyShelfFragment);
        main.findViewById(R.id.tab_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof NewsFragment);

        // The first back press only arms the exit and does not finish the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void j2_newerVersionOnTheServerShowsTheUpdateDialog() {
        // A server version far above the app's own version is what triggers the update dialog.
        server.config("VERSION_ANDROID", "99.0");
        Activity main = startApp();
        MaterialDialog update = waitForDialog("Please, update app to new version to continue reposting.");
        // the dialog's text keeps its resource size on a dense screen (pixels are not scaled again)
        assertEquals(main.getResources().getDimension(R.dimen.text_dialog_title), update.getTitleView().getTextSize(), 0.01f);
        update.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens the store; the started intent's data must be the updateUrl
        // saved in preferences.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(MyApplication.prefs(app).getString("updateUrl", null), store.getDataString());
    }

    @Test
    public void j2_updateIsNeededOnlyForANewerVersionPartByPart() {
        // Parts are compared numerically, one by one: 10 beats 9, so "1.10" is newer; "1.0"
        // against "1" is equal, so it is not newer.
        assertTrue(ForceUpdateChecker.isNewer("1.10", "1.9"));
        assertFalse(ForceUpdateChecker.isNewer("1.0", "1"));
        assertFalse(ForceUpdateChecker.isNewer("0.9.9", "1.0"));
        assertFalse(ForceUpdateChecker.isNewer("", "1.0"));
    }

    @Test
    public void j42_pushBroadcastHandledAndNotificationsClearedOnResume() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification.Builder(app, "push").setContentTitle("news").build());
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // The notification posted before the splash started must already be cleared once the
        // splash has resumed.
        assertEquals(0, shadowOf(manager).size());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = follow(splash);
        // The pushNotification broadcast must have led the main activity to start NotifyService.
        Intent service = shadowOf(main).getNextStartedService();
        assertNotNull(service);
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
    }
}
