/*
 * Robolectric tests of MainActivity's My shelf tab, run against the local library server that the
 * base class starts as `server`. Each test signs in, opens the shelf, acts on the app, and reads
 * the result from fragment lists, started intents, dialogs, toasts, notifications, MyDbHelper rows
 * and files. The list helpers find a shelf page by its fragment class and by the sort word in its
 * "order" argument, and lay the page out so its rows exist as child views. Work done off the main
 * thread is awaited with waitFor, and the main looper is idled or its clock moved. Some state is
 * static and outlives a test: the FileProvider root cache and the FileDownloader service link are
 * cleared before each test, and the default time zone, which the notice tests move, is restored in
 * finally blocks.
 */
package com.telrivan.benyalai;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.artifex.mupdflib.MuPDFActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrivan.benyalai.ServicePush.AlertReceiver;
import com.telrivan.benyalai.ServicePush.NotifyService;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.UrlVideoActivity;
import com.telrivan.benyalai.activity.YoutubeVideoActivity;
import com.telrivan.benyalai.fragment.MyShelfFragment;
import com.telrivan.benyalai.fragment.ShelfDatabaseFragment;
import com.telrivan.benyalai.fragment.ShelfDatabaseFragmentVdo;
import com.telrivan.benyalai.fragment.ShelfEditFragment;
import com.telrivan.benyalai.fragment.ShelfEditFragmentVdo;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.videoplayer.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;

/** J22–J26: the My shelf tab (sync and sorted lists, open a book, play a video, edit, reminders). */
public class ShelfTest extends AppTest {
    /**
     * The title of the shelf book with copy 3021, looked up as a row in the lists and as part of
     * notice titles.
     */
    private static final String STORIES = "Short Stories from the North";

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, which outlives the
        // directories Robolectric makes for each test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it; clearing the map makes the next lookup
        // build the roots again against this test's directories.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void disconnectFileDownloader() {
        // FileDownloader keeps its service connection in a static field, which outlives the
        // service built for an earlier test.
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void j22_syncRefreshSortAndRemovedBookLeaves() throws Exception {
        MainActivity main = openShelf("malee", "reader456");
        MyDbHelper db = new MyDbHelper(app);
        // Copy 3011 is already on this member's shelf before any call is made.
        assertNotNull(db.SelectData("3011"));

        // The book is added straight on the server, as another device would add it, so only a
        // refresh can show it in the app.
        call("add_book_to_mybookshelf?device=android&type=book&copy_id=3021");
        pull(list(main, ShelfDatabaseFragment.class, 0));
        // Both the database row and the date list must show the new book before the order can be
        // checked.
        waitFor("the refresh to bring the added book", () -> db.SelectData("3021") != null && count(main, ShelfDatabaseFragment.class, 0) == 2);
        assertEquals(asList(STORIES, "Clean Water Science"), titles(list(main, ShelfDatabaseFragment.class, 0)));
        selectTab(main, 1);
        // The title tab sorts alphabetically, so the same two books come in the reverse order of
        // the date tab.
        assertEquals(asList("Clean Water Science", STORIES), titles(list(main, ShelfDatabaseFragment.class, 1)));

        call("remove_book_from_mybookshelf?device=android&type=book&copy_id=3021");
        // Tapping the e-book button again starts a sync, and that sync should drop the copy that
        // was removed on the server.
        shelf(main).getView().findViewById(R.id.layout_shelf_ebook).performClick();
        waitFor("the sync to drop the removed book", () -> db.SelectData("3021") == null && count(main, ShelfDatabaseFragment.class, 1) == 1);
        assertNotNull(db.SelectData("3011"));

        // a loan past its expiration date leaves the shelf, is not downloaded and frees its one licence
        server.backdate("2", "3011", 20);
        shelf(main).getView().findViewById(R.id.layout_shelf_ebook).performClick();
        waitFor("the sync to drop the expired book", () -> db.SelectData("3011") == null);
        // The server refuses the expired copy, and the body is read without the success check so
        // the refusal text can be matched.
        assertTrue(call("request_download?device=android&copy_id=3011", false).contains("its loan has expired"));
        // This call keeps the success check, so the test also fails unless the server accepts the
        // freed copy back onto the shelf.
        call("add_book_to_mybookshelf?device=android&type=book&copy_id=3011");
    }

    @Test
    public void j22_loadMoreAsksForEachNextPage() {
        MainActivity main = signInAs("somchai", "library123");
        server.shelve("1", "304", 22);
        openShelf(main);
        RecyclerView list = list(main, ShelfDatabaseFragment.class, 0);
        // The first page holds 20 rows. After the second page the total is 23.
        assertEquals(20, count(main, ShelfDatabaseFragment.class, 0));
        scrollToEnd(list);
        // Load more waits three seconds before it asks, so the main looper's clock has to move
        // past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the second page", () -> count(main, ShelfDatabaseFragment.class, 0) == 23);
        scrollToEnd(list);
        // Each scroll to the end logs "Load More" under this tag, the one after the full list
        // included, so two scrolls give exactly two entries.
        assertEquals(2, ShadowLog.getLogsForTag("haint").stream().filter(l -> l.msg.equals("Load More")).count());
    }

    @Test
    public void j22_leavingWithinThreeSecondsOfLoadMoreLeavesNoDelayedPage() {
        signInAs("somchai", "library123");
        server.shelve("1", "304", 22);
        // The test builds its own controller so it can drive the screen's lifecycle; setup takes
        // the activity through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        scrollToEnd(list(openShelf(screen.get()), ShelfDatabaseFragment.class, 0));
        // The member leaves the app before the three seconds that load more waits are up.
        screen.pause().stop().destroy();
        // No assertion follows: the test passes only if moving the clock past the delay throws
        // nothing through the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void j22_leavingTheShelfWhileItLoadsDropsAllItsRequests() throws Throwable {
        MainActivity main = signInAs("somchai", "library123");
        // An empty list means no exception reached the main thread's handler while the steps ran
        // or in the half second after.
        assertEquals(asList(), crashes(() -> {
            // The server answers one call at a time under its own lock: here, once the shelf is left.
            synchronized (server) {
                main.findViewById(R.id.tab_shelf).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                main.findViewById(R.id.tab_elibrary).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // This wait is outside the lock, so the server's late answers to the shelf's requests
            // arrive while the e-library screen is up.
            waitFor("the e-library screen", () -> visibleText(main.getWindow().getDecorView()).contains("Library Tour"));
        }));
    }

    @Test
    public void j23_openBookDecryptsPdfIntoReader() {
        MainActivity main = openShelf("somchai", "library123");
        row(list(main, ShelfDatabaseFragment.class, 0), STORIES).performClick();
        // The book is offered through a chooser, and the intent inside it holds the file as a
        // content URI.
        Intent view = started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        MuPDFActivity reader = start(MuPDFActivity.class, view);
        // The decrypted PDF must open as a real document of four pages.
        assertEquals(4, reader.getPageCount());
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("Pages: 4"));
        // Column 38 of the book's row is the downloaded mark, which the database test shows starts
        // at "0".
        assertEquals("1", new MyDbHelper(app).SelectData("3021")[38]);
    }

    @Test
    public void j23_epubGoesToReaderAppThroughFileProvider() throws Exception {
        MainActivity main = signInAs("somchai", "library123");
        call("add_book_to_mybookshelf?device=android&type=book&copy_id=3031");
        // Registering a launchable activity in this package lets a package manager query find it,
        // as if a reader app were installed.
        ComponentName r2 = new ComponentName("org.readium.r2reader", "org.readium.r2reader.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(r2);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(r2, launcher);
        openShelf(main);
        row(list(main, ShelfDatabaseFragment.class, 0), "Poems of the Rainy Season").performClick();
        Intent send = started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // An EPUB is a ZIP container, so the shared stream has to begin with the ZIP signature
            // "PK".
            assertEquals("PK", new String(in.readNBytes(2), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void j23_bookWhoseRowIsGoneIsFetchedPageByPage() {
        MainActivity main = openShelf("somchai", "library123");
        // The row is gone (as another screen's sync can leave it) while the list still shows the book.
        new MyDbHelper(app).DeleteData("3021");
        row(list(main, ShelfDatabaseFragment.class, 0), STORIES).performClick();
        // FileDownloader starts its download service; the system's part (create, start) is done here.
        Intent start = downloadServiceStart();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start).create().startCommand(0, 1);
        // FileDownloader posts its callbacks with a short delay, so the clock must move.
        waitFor("the pages", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ShadowToast.shownToastCount() > 0;
        });
        // The four pages are still saved, although the app reports its data update as failed
        // because the book's row is gone.
        assertEquals(app.getString(R.string.UpdateDataFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("page-1.pdf", "page-2.pdf", "page-3.pdf", "page-4.pdf"),
                sorted(new File(MyDbHelper.getBookDirectory(), "3021").list()));
    }

    @Test
    public void j23_leavingWhileTheBookIsAskedForDropsTheRequest() throws Throwable {
        signInAs("somchai", "library123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = openShelf(screen.get());
        assertEquals(asList(), crashes(() -> {
            synchronized (server) { // the server answers once the member has left the app
                row(list(main, ShelfDatabaseFragment.class, 0), STORIES).performClick();
                // The screen is destroyed while the server still holds its answer, so that answer
                // reaches a screen that is already gone.
                screen.pause().stop().destroy();
            }
        }));
    }

    @Test
    public void j23_pagesThatFailEndTheDownloadWithRetry() {
        MainActivity main = openShelf("somchai", "library123");
        new MyDbHelper(app).DeleteData("3021");
        row(list(main, ShelfDatabaseFragment.class, 0), STORIES).performClick();
        Intent start = downloadServiceStart();
        server.stop(); // the connection is lost before the pages come
        try {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start).create().startCommand(0, 1);
            // The latest dialog is the download's progress dialog, opened by the tap on the row.
            MaterialDialog download = (MaterialDialog) ShadowDialog.getLatestDialog();
            waitFor("the retry button", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // The positive action is the retry button, and it is enabled only once the
                // download has ended in failure.
                return download.getActionButton(DialogAction.POSITIVE).isEnabled();
            });
            // The dialog's count line is replaced by the no-internet message.
            assertEquals(app.getString(R.string.app_internet_no),
                    ((TextView) download.getCustomView().findViewById(R.id.upload_count)).getText().toString());
        } finally {
            // The stopped server is replaced by a fresh one even when an assertion above fails.
            server = LibraryServer.start();
        }
    }

    @Test
    public void j24_shelfVideosOpenTheirPlayers() throws Exception {
        // The key the server hands out must reach the YouTube player fragment unchanged.
        server.config("API_KEY", "player-key");
        MainActivity main = signInAs("somchai", "library123");
        call("add_vdo_to_mybookshelf?device=android&type=vdo&parent_aid=502");
        openShelf(main);
        shelf(main).getView().findViewById(R.id.layout_shelf_btn_vdo).performClick();
        // Adding the video with parent aid 502 makes two videos on the shelf.
        waitFor("the video list", () -> count(main, ShelfDatabaseFragmentVdo.class, 0) == 2);
        row(list(main, ShelfDatabaseFragmentVdo.class, 0), "How Rice Grows").performClick();
        YoutubeVideoActivity youtube = (YoutubeVideoActivity) follow(main);
        YouTubePlayerSupportFragment fragment = (YouTubePlayerSupportFragment) youtube.getSupportFragmentManager()
                .findFragmentById(R.id.youtube_container);
        assertEquals("M7lc1UVf-VE", fragment.getVideoId());
        assertEquals("player-key", fragment.getDeveloperKey());
        row(list(main, ShelfDatabaseFragmentVdo.class, 0), "Library Tour").performClick();
        UrlVideoActivity player = (UrlVideoActivity) follow(main);
        // A video that is not on YouTube plays from the server's file URL, which is built from the
        // video's parent aid of 502.
        assertEquals("http://127.0.0.1:18080/files/video/502.mp4", ((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    /** J22 rule: the video list timing out after an earlier message offers its own retry, which asks again. */
    @Test
    public void j22_videoListTimingOutAfterAnEarlierMessageRetriesTheList() throws Exception {
        MainActivity main = openShelf("somchai", "library123");
        shelf(main).getView().findViewById(R.id.layout_shelf_btn_vdo).performClick();
        waitFor("the video list", () -> count(main, ShelfDatabaseFragmentVdo.class, 0) == 1);
        // This dialog is already showing when the timeout comes, so the retry offer has to be a
        // dialog of its own.
        ProgressDialogBase.showDialog(main, "Reservation not found.", "OK"); // an earlier message
        timeOutOnce("get_mybookshelf_vdo");
        pull(list(main, ShelfDatabaseFragmentVdo.class, 0));
        MaterialDialog retry = retryOffer();
        // Requests are counted before the tap, so the retry shows as exactly one more request for
        // the video list.
        long asked = server.requestUrls().stream().filter(url -> url.contains("get_mybookshelf_vdo")).count();
        retry.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the list asked for again", () -> server.requestUrls().stream().filter(url -> url.contains("get_mybookshelf_vdo")).count() == asked + 1);
    }

    @Test
    public void j25_editDeletesBookAndVideoWithRowsAndFiles() throws Exception {
        MainActivity main = openShelf("somchai", "library123");
        MyDbHelper db = new MyDbHelper(app);
        // The book is marked downloaded and given a file, so the delete can be seen to remove both
        // the row and the folder.
        File book = downloaded(db, "3021");
        // The first tap on the bin turns on edit mode.
        bin(main);
        selectTab(main, 1);
        assertEquals(1, count(main, ShelfEditFragment.class, 1));
        row(list(main, ShelfEditFragment.class, 1), STORIES).performClick();
        confirm();
        waitFor("the book to leave the shelf", () -> db.SelectData("3021") == null);
        // The whole copy folder goes, not only the file in it.
        assertFalse(book.getParentFile().exists());
        assertEquals(0, count(main, ShelfEditFragment.class, 1));

        shelf(main).getView().findViewById(R.id.layout_shelf_btn_vdo).performClick();
        waitFor("the video list", () -> count(main, ShelfDatabaseFragmentVdo.class, 0) == 1);
        bin(main);
        selectTab(main, 0);
        assertEquals(1, count(main, ShelfEditFragmentVdo.class, 0));
        row(list(main, ShelfEditFragmentVdo.class, 0), "How Rice Grows").performClick();
        confirm();
        waitFor("the video to leave the shelf", () -> db.SelectDataVdo("501") == null);
        // The server's own video shelf must also be empty, which shows that the app's delete
        // reached the server.
        assertTrue(call("get_mybookshelf_vdo?device=android&limit_start=0&no_record=20", false).contains("\"result\":[]"));
    }

    @Test
    public void refusedShelfWipesLocalBooksAndShowsServerMessage() throws Exception {
        MainActivity main = openShelf("somchai", "library123");
        MyDbHelper db = new MyDbHelper(app);
        File book = downloaded(db, "3021");
        // A stored token that the server refuses makes the next shelf sync fail.
        MySharedPreferences.getInstance(app, "my_user_prefs").putString("token", "expired").commit();
        main.findViewById(R.id.tab_elibrary).performClick();
        // Leaving the tab and coming back starts a new sync with the refused token.
        main.findViewById(R.id.tab_shelf).performClick();
        waitFor("the refused sync", () -> db.SelectData("3021") == null);
        // The refused sync removes both the database row and the downloaded file.
        assertFalse(book.exists());
        String refusal = call("get_mybookshelf?device=android&limit_start=0&no_record=20&token=expired", false);
        // The dialog must show the server's own message, so its text is looked for in the body the
        // server sends back for the same token.
        assertTrue(refusal.contains(ProgressDialogBase.mDialog.getContentView().getText().toString()));
    }

    @Test
    public void j26_notifyServicePostsLicenceAndDueDateNotices() throws Exception {
        MainActivity main = openShelf("somchai", "library123");
        // Opening the shelf starts NotifyService, but Robolectric only records the start, so the
        // test builds the service from the recorded intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TimeZone zone = TimeZone.getDefault();
        try {
            // This is the creation time, which is the base that atClock uses to place the
            // service's timer ticks.
            long created = System.currentTimeMillis();
            ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
            // At 07:31 the licence notice names the shelf book and carries the message string.
            atClock(created, 7, 31, () -> notice(nm, "หนังสือ " + STORIES + " ", app.getString(R.string.message)));
            platformAccepts(shadowOf(nm).getNotification(0).contentIntent);

            ContentValues loan = new ContentValues();
            loan.put("copy_aid", "1012");
            loan.put("title", "Birds of the Mekong Basin");
            // The due date is three days ahead: 3 × 86,400,000 ms added to now, written as
            // yyyy-MM-dd.
            loan.put("due_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86_400_000L)));
            new MyDbHelper(app).getWritableDatabase().insert(MyDbHelper.TABLE_TRANSACTION, null, loan);
            // At 07:37 a loan that is due soon gets its own notice, with the before-due message.
            atClock(created, 7, 37, () -> notice(nm, "หนังสือ Birds of the Mekong Basin ", app.getString(R.string.message_before)));
            service.destroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void j26_noticeComesOnceADayFromItsTimeOnUntilTheServiceStops() throws Exception {
        openShelf("somchai", "library123");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TimeZone zone = TimeZone.getDefault();
        long day = 86_400_000L;
        // The service's first tick, five seconds after it starts, comes at 07:33:30: no tick at 07:31:00.
        int offset = (int) Math.floorMod((7 * 60 + 33) * 60_000L + 30_000 - (System.currentTimeMillis() + 5000), day);
        try {
            TimeZone.setDefault(new SimpleTimeZone(offset, "Shelf"));
            ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
            waitFor("the licence notice", () -> notice(nm, "หนังสือ " + STORIES + " ", app.getString(R.string.message)));
            // After the notice is cleared, ticks keep coming each second on the same day, so an
            // empty manager after 1.5 s shows there was no second notice.
            nm.cancelAll();
            Thread.sleep(1500);
            assertEquals("once a day", 0, shadowOf(nm).size());
            service.destroy();
            // Adding one day plus 90,000 ms moves the local clock from about 07:33:30 to about
            // 07:35:00 on the next day.
            TimeZone.setDefault(new SimpleTimeZone(offset + (int) day + 90_000, "Shelf")); // the next day, at 07:35
            Thread.sleep(1500);
            // Even on a new day after the notice time, no notice comes once the service is
            // destroyed.
            assertEquals("after the service stopped", 0, shadowOf(nm).size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alertReceiverPostsOnlyBookAfterNotice() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(alert("vdo", "after"));
        app.sendBroadcast(alert("book", "before"));
        shadowOf(Looper.getMainLooper()).idle();
        // A video alert, and a book alert whose time is before, post nothing.
        assertEquals(0, shadowOf(nm).size());
        app.sendBroadcast(alert("book", "after"));
        shadowOf(Looper.getMainLooper()).idle();
        // The book alert posts a notice whose title joins the same prefix as the service's
        // notices, the title and the message, with empty text.
        assertTrue(notice(nm, "หนังสือ Birds " + app.getString(R.string.message), ""));
        platformAccepts(shadowOf(nm).getNotification(0).contentIntent);
    }

    @Test
    public void dbHelperKeepsRowsMarksAndOrder() {
        MyDbHelper db = new MyDbHelper(app);
        book(db, "7", "Zebra", "2024-01-02");
        book(db, "8", "Apple", "2024-01-01");
        // Column 2 of SelectData is the title, and columns 38 and 39 read back the next-to-last
        // arguments given to InsertDataBook.
        assertEquals("Zebra", db.SelectData("7")[2]);
        assertEquals("0", db.SelectData("7")[38]);
        assertEquals("7", db.SelectData("7")[39]);
        assertNull(db.SelectData("9"));
        // UpdateData returns the number of rows it changed, so an absent copy gives 0.
        assertEquals(1, db.UpdateData("7", "1"));
        assertEquals("1", db.SelectData("7")[38]);
        assertEquals(0, db.UpdateData("9", "1"));
        // SelectBookData appends its argument to the query, so the order clause begins with a
        // space.
        assertEquals("[Zebra, Apple]", column(db.SelectBookData(" ORDER BY shelf_created_date DESC"), "title"));
        assertEquals("[Apple, Zebra]", column(db.SelectBookData(" ORDER BY title ASC"), "title"));

        long mark = db.InsertDataBookIsuse("7", "book");
        // Marking the same copy again returns the same id instead of adding a second mark.
        assertEquals(mark, db.InsertDataBookIsuse("7", "book"));
        db.InsertDataVdoIsuse("7", "vdo");
        assertNotNull(db.SelectAllDataIsuse("7"));
        assertNull(db.SelectAllDataIsuse("8"));
        // DeleteIsuse removes the one book mark, and the video mark for the same aid stays.
        assertEquals(1, db.DeleteIsuse());
        assertNull(db.SelectAllDataIsuse("7"));
        assertNotNull(db.SelectAllDataIsuseVdo("7"));

        assertEquals(1, db.DeleteData("7"));
        assertEquals(0, db.DeleteData("7"));
        // After Zebra is deleted, only Apple is left.
        assertEquals("[Apple]", column(db.SelectBookDeleteData(), "title"));
        db.InsertDataVdo("vdo", "Rice", "", "", "", "1", "", "", "", "u", "", "501", "", "", "", "", "", "", "", "", "", "0", "501", "1");
        // Column 23 of the video row reads "0".
        assertEquals("0", db.SelectDataVdo("501")[23]);
        assertEquals(1, db.DeleteDataVdo("501"));
        assertNull(db.SelectDataVdo("501"));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity signInAs(String user, String password) {
        return (MainActivity) signIn(user, password);
    }

    private MainActivity openShelf(String user, String password) {
        return openShelf(signInAs(user, password));
    }

    /** MainActivity's My shelf tab, once its e-book list is filled. */
    private static MainActivity openShelf(MainActivity main) {
        main.findViewById(R.id.tab_shelf).performClick();
        // The shelf counts as open only once its date list shows at least one row.
        waitFor("the shelf lists", () -> count(main, ShelfDatabaseFragment.class, 0) > 0);
        return main;
    }

    private static MyShelfFragment shelf(FragmentActivity main) {
        // The shelf fragment lives in MainActivity's content container.
        return (MyShelfFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static void selectTab(FragmentActivity main, int tab) {
        ((TabLayout) shelf(main).getView().findViewById(R.id.tabanim_tabs)).getTabAt(tab).select();
        // Idling lets the tab switch finish before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar's bin: edit mode on the first tap, back to the lists on the next. */
    private static void bin(FragmentActivity main) {
        Toolbar toolbar = shelf(main).getView().findViewById(R.id.toolbar);
        // The action is run by its menu id, as a tap on the toolbar item would run it.
        toolbar.getMenu().performIdentifierAction(R.id.action_bin, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The list of the given shelf page (sort tab 0 by date, 1 by title), laid out. */
    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> page, int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A shelf page is matched by class, by having a view, and by the "date" or "title"
            // word in its "order" argument.
            if (page.isInstance(f) && f.getView() != null && f.getArguments().getString("order").contains(tab == 0 ? "date" : "title")) {
                RecyclerView list = f.getView().findViewById(R.id.recycler);
                // A list that was never laid out has no child rows, so titles and row would find
                // nothing. It is given a 480 by 800 pixel frame once.
                if (list.getWidth() == 0) {
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 800);
                }
                return list;
            }
        }
        // Without a match the result is null, and count then gives -1, so waitFor keeps waiting.
        return null;
    }

    private static int count(FragmentActivity main, Class<? extends Fragment> page, int tab) {
        RecyclerView list = list(main, page, tab);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out rows are child views, so only the rows that fit in 800 pixels are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** The intent by which FileDownloader starts its download service (the system's part is the test's). */
    private Intent downloadServiceStart() {
        // The one-element array lets the lambda hand the intent out.
        Intent[] start = new Intent[1];
        waitFor("the download service to be started", () -> {
            // Started services are drained one by one; those of other classes are consumed and
            // skipped.
            for (Intent next; start[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                start[0] = next.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName()) ? next : null;
            }
            return start[0] != null;
        });
        return start[0];
    }

    private static void scrollToEnd(RecyclerView list) {
        // 100,000 pixels is more than any list here holds, so the scroll always reaches the last
        // row.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The exceptions that reach the main thread's handler, which on a device end the app, while the
     * steps run and for half a second after, with the main looper idled.
     */
    private static List<Throwable> crashes(ThrowingRunnable steps) throws Throwable {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler platform = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is swapped in only while the steps run and is put back in finally, even when
        // a step throws.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
            // The half-second sleep gives background answers time to post to the main looper
            // before it is idled.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(platform);
        }
        return crashes;
    }

    /** The next activity intent with the given action that the app started. */
    private static Intent started(Activity from, String action) {
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            Intent next;
            // Started activities are drained, and those with another action are passed over and
            // lost.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Marks the book downloaded, with a file in its folder, as J23 leaves it. */
    private static File downloaded(MyDbHelper db, String copyAid) throws Exception {
        // The file goes in the copy's folder under the book save directory, so deleting the book
        // must remove that folder.
        File file = new File(MyDbHelper.getBookSaveDirectory(copyAid) + "/" + copyAid + "/pdf.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Exactly one row must be marked downloaded, so the book has to be on the shelf already.
        assertEquals(1, db.UpdateData(copyAid, "1"));
        return file;
    }

    /**
     * Sets the wall clock (through the default time zone) so that one of NotifyService's timer ticks
     * (every second from five seconds after it was created) falls half a second into h:m:00, and
     * waits for that tick's notice.
     */
    private static void atClock(long created, int h, int m, BooleanSupplier posted) {
        long day = 86_400_000L;
        for (int attempt = 0; attempt < 3; attempt++) {
            // Worked example: with created at 0 and now at 7,250 ms, (7,250 + 400 − 5,000 + 999) /
            // 1000 = 3, so the tick is 8,000 ms, the first tick at least 400 ms ahead.
            long tick = created + 5000 + 1000 * Math.max(0, (System.currentTimeMillis() + 400 - created - 5000 + 999) / 1000);
            // The offset makes the tick's time of day equal h:m:00.5, and floorMod keeps the
            // result within one day.
            long offset = Math.floorMod((h * 60L + m) * 60_000L + 500 - Math.floorMod(tick, day), day);
            // Offsets over half a day are made negative, so the zone stays within twelve hours
            // either side.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Shelf"));
            // The wait runs to 800 ms past the tick, which leaves room for the timer to fire
            // before the looper is idled.
            while (System.currentTimeMillis() < tick + 800) {
                SystemClock.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A tick can be missed, for example when the thread is slow, so up to three ticks are
            // tried before the test fails.
            if (posted.getAsBoolean()) {
                return;
            }
        }
        fail("no notice at " + h + ":" + m);
    }

    private static boolean notice(NotificationManager nm, String title, String text) {
        Notification n = shadowOf(nm).getNotification(0);
        // String.valueOf turns a missing title into "null", and missing text reads as "", so an
        // absent value never matches by chance.
        return n != null && title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT, "")));
    }

    /**
     * The platform's own check of a PendingIntent's flags, which Robolectric's PendingIntent skips:
     * from target 31 on it throws unless FLAG_IMMUTABLE or FLAG_MUTABLE is given.
     */
    private void platformAccepts(PendingIntent intent) throws Exception {
        Method check = PendingIntent.class.getDeclaredMethod("checkPendingIntent", int.class, Intent.class, Context.class, boolean.class);
        check.setAccessible(true);
        try {
            // The flags and intent come from Robolectric's shadow, and the platform's static check
            // is called on them directly.
            check.invoke(null, shadowOf(intent).getFlags(), shadowOf(intent).getSavedIntent(), app, false);
        } catch (InvocationTargetException e) {
            // The exception the check throws is passed on in place of the reflection wrapper.
            throw (Exception) e.getCause();
        }
    }

    private Intent alert(String type, String time) {
        return new Intent(app, AlertReceiver.class).putExtra("title", "Birds").putExtra("type", type).putExtra("time", time);
    }

    private static void book(MyDbHelper db, String aid, String title, String created) {
        // The created date fills two date columns; "0" and the aid are the arguments read back at
        // indexes 38 and 39.
        db.InsertDataBook("book", title, "", "", "", "1", "", "", "", "1", created, created, "2099-01-01", aid, aid, "B" + aid, "",
                "", "", "", "", "", "", "", "", "", "304", "", "", "", "", "", "", "", "", "pdf", "", "0", aid, "1");
    }

    private static String column(List<? extends java.util.Map<String, String>> rows, String name) {
        List<String> out = new ArrayList<>();
        for (java.util.Map<String, String> row : rows) {
            out.add(row.get(name));
        }
        return out.toString();
    }

    private static List<String> sorted(String[] names) {
        // File.list gives null for a missing folder, which becomes an empty list here.
        List<String> out = new ArrayList<>(asList(names == null ? new String[0] : names));
        // Passing null sorts the names in their natural, alphabetical order.
        out.sort(null);
        return out;
    }

    private String call(String query) throws Exception {
        return call(query, true);
    }

    /** A call made straight to the server with the member's token, as another device would make it. */
    private String call(String query, boolean mustSucceed) throws Exception {
        String token = MySharedPreferences.getInstance(app, "my_user_prefs").getString("token", "");
        // The stored token is appended unless the query already names one, as the refusal check
        // does with "expired".
        URL url = new URL("http://127.0.0.1:18080/" + query + (query.contains("token=") ? "" : "&token=" + token));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The body is the assertion message, so a failed call shows what the server said.
            assertTrue(body, !mustSucceed || body.contains("\"status\":\"success\""));
            return body;
        }
    }
}
