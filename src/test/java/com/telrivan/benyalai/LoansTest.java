package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrivan.benyalai.activity.BookStatusActivity;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.HistoryActivity;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.ReserveActivity;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import libraryserver.LibraryServer;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import rx.Observable;

/**
 * J27-J32: borrowing and returned history, reservations (menu), ReserveActivity, HistoryActivity
 * and book status, against the server; the reservations come from the calls the detail screen makes.
 */
public class LoansTest extends AppTest {

    /**
     * Rows are matched on their whole first line, so this must be the title exactly as the lists
     * print it.
     */
    private static final String CLEAN_WATER = "Clean Water Science"; // e-copy 3011, one licence, on malee's shelf

    @Test
    public void j27_borrowingHistoryTabsOpenDetail() {
        signIn("somchai", "library123");
        // Putting the magazine on the shelf gives the eMagazines tab (page 1) a row to show.
        body(api().getAddShelf("android", token(), "magazine", "4011"));
        Activity list = fromMenu("ประวัติการยืม");
        assertTrue(rowText(page(list, 1), "Green Living Monthly (May)").contains("สถานะ : on shelf"));
        clickRow(page(list, 0), "Short Stories from the North");
        assertDetail(list, "302");
    }

    @Test
    public void j28_returnedHistoryOpensDetail() {
        signIn("somchai", "library123");
        // Returned today, so its return date below is today's. The magazine keeps the earlier date
        // the server gives it.
        body(api().getDeleteShelf("android", token(), "book", "3021")); // Short Stories from the North goes back
        Activity list = fromMenu("ประวัติการคืน");
        assertTrue(rowText(page(list, 1), "Green Living Monthly (May)").contains("วันที่คืน : " + LocalDate.now().minusDays(20)));
        assertTrue(rowText(page(list, 0), "Short Stories from the North").contains("วันที่คืน : " + LocalDate.now()));
        assertNull("the eBooks tab lists returned e-books only", row(page(list, 0), "Green Living Monthly (May)"));
        clickRow(page(list, 1), "Green Living Monthly (May)");
        assertDetail(list, "401");
    }

    @Test
    public void j29_readyReservationOpensDetailAndIsConfirmed() {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        // Once the licence is freed, the row shows a confirm prompt instead of a queue number.
        maleeReturnsCleanWater();
        Activity list = fromMenu("ประวัติการจอง");
        RecyclerView ebooks = page(list, 0);
        assertTrue(rowText(ebooks, CLEAN_WATER).contains("ยืนยันการยืม?"));
        clickRow(ebooks, CLEAN_WATER);
        assertDetail(list, "301");
        // Leaves an earlier message in the shared dialog, so the check below proves the confirm
        // shows its own text.
        ProgressDialogBase.showDialog(list, "Reservation not found.", "OK"); // an earlier message
        button(ebooks, CLEAN_WATER, R.id.btnok).performClick();
        waitFor("the confirmed reservation to leave", () -> row(ebooks, CLEAN_WATER) == null);
        assertEquals(app.getString(R.string.app_shelf_reserve), dialog());
        // Read back from the server, not from the screen.
        assertTrue(onShelf("3011"));
    }

    /** J29 rule: every cancel button of the reservations list cancels; only "borrow" confirms. */
    @Test
    public void reservationCancelButtonsCancel() {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        RecyclerView queued = page(fromMenu("ประวัติการจอง"), 0);
        assertTrue(rowText(queued, CLEAN_WATER).contains("หมายเลขคิวของคุณคือ 1"));
        // On a queued row btnok cancels, yet the same id confirms on a ready row. The id alone
        // does not tell the action.
        button(queued, CLEAN_WATER, R.id.btnok).performClick();
        waitFor("the cancelled reservation to leave", () -> row(queued, CLEAN_WATER) == null);
        assertFalse(reserved());

        body(api().getReserve("android", token(), "book", "3011"));
        maleeReturnsCleanWater();
        RecyclerView ready = page(fromMenu("ประวัติการจอง"), 0);
        // On a ready row the cancel is btncancel. It must free the reservation without borrowing,
        // hence both checks after.
        button(ready, CLEAN_WATER, R.id.btncancel).performClick();
        waitFor("the cancelled reservation to leave", () -> row(ready, CLEAN_WATER) == null);
        assertFalse(reserved());
        assertFalse(onShelf("3011"));
    }

    @Test
    public void j30_reserveActivityConfirmsReadyReservation() {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        maleeReturnsCleanWater();
        ReserveActivity reserve = start(ReserveActivity.class);
        RecyclerView list = reserve.findViewById(R.id.recycler_view);
        assertTrue(rowText(list, CLEAN_WATER).contains("Available now? Confirm borrow?"));
        button(list, CLEAN_WATER, R.id.btnok).performClick();
        waitFor("the confirmed reservation to leave", () -> row(list, CLEAN_WATER) == null);
        assertTrue(onShelf("3011"));
    }

    /** J30 error paths: each message of ReserveActivity shows its own text; a queued reservation cancels. */
    @Test
    public void reserveActivityShowsEachMessage() {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        ReserveActivity reserve = start(ReserveActivity.class);
        RecyclerView list = reserve.findViewById(R.id.recycler_view);
        assertTrue(rowText(list, CLEAN_WATER).contains("Your queue number is 1"));
        // Cancelled through the service, so the row is still shown while the server no longer has
        // the reservation.
        body(api().getCancelReserve("android", token(), "book", "3011")); // cancelled elsewhere
        button(list, CLEAN_WATER, R.id.btnok).performClick();
        waitFor("the refusal", () -> dialog().contains("Reservation not found."));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        body(api().getReserve("android", token(), "book", "3011"));
        button(list, CLEAN_WATER, R.id.btnok).performClick();
        // Both conditions are needed, since the row can leave before the message shows.
        waitFor("the emptied list", () -> row(list, CLEAN_WATER) == null && !dialog().isEmpty());
        assertEquals("Data not found.", dialog());
        assertFalse(reserved());
    }

    /** J30: a list reload that times out after the confirm message offers its own retry, not that message. */
    @Test
    public void j30_reloadTimingOutAfterTheConfirmMessageOffersItsRetry() {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        maleeReturnsCleanWater();
        ReserveActivity reserve = start(ReserveActivity.class);
        RecyclerView list = reserve.findViewById(R.id.recycler_view);
        // Only the reload that follows the confirm times out, so the dialog must be that reload's
        // retry.
        timeOutOnce("get_my_reserve_list");
        button(list, CLEAN_WATER, R.id.btnok).performClick();
        retryOffer().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the reloaded list", () -> row(list, CLEAN_WATER) == null);
        // The retry reloads in place; the screen must stay open.
        assertFalse(reserve.isFinishing());
    }

    @Test
    public void j31_historyActivityListsHistoryAndOpensDetail() {
        signIn("somchai", "library123");
        HistoryActivity history = start(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertTrue(rowText(list, "Short Stories from the North").contains("สถานะ : on shelf"));
        assertTrue(rowText(list, "Green Living Monthly (May)").contains("วันที่คืน : " + LocalDate.now().minusDays(20)));
        clickRow(list, "Green Living Monthly (May)");
        assertDetail(history, "401");
    }

    /** J31: after the list timed out once, a detail request that times out is the one retried. */
    @Test
    public void j31_detailTimingOutAfterTheListDidRetriesTheDetail() {
        signIn("somchai", "library123");
        // Each named call times out once, the list first, so the second retry belongs to the
        // detail request.
        timeOutOnce("get_history", "get_product_detail");
        HistoryActivity history = start(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        retryOffer().getActionButton(DialogAction.POSITIVE).performClick();
        clickRow(list, "Green Living Monthly (May)");
        retryOffer().getActionButton(DialogAction.POSITIVE).performClick();
        assertDetail(history, "401");
    }

    @Test
    public void j32_bookStatusListsWaitingReservationCancelsAndBorrowsReadyOne() {
        signIn("somchai", "library123");
        // This copy is out on loan, so the reservation waits on page 0 and the ready page (1)
        // stays empty.
        body(api().getReserveBook("android", token(), "book", "1011"));
        BookStatusActivity status = start(BookStatusActivity.class);
        RecyclerView waiting = page(status, 0);
        assertTrue(rowText(waiting, "Birds of the Mekong Basin").contains("รอการยืนยันจากบรรณารักษ์"));
        assertEquals(0, page(status, 1).getChildCount());
        button(waiting, "Birds of the Mekong Basin", R.id.btnok).performClick();
        waitFor("the cancelled reservation to leave", () -> row(waiting, "Birds of the Mekong Basin") == null);
        // After the cancel, the server answers error to this borrow request.
        assertEquals("error", body(api().getReserveAndBorrow_Return("android", token(), "1")).get("status").getAsString());

        body(api().getReserveBook("android", token(), "book", "1021")); // not out on loan: ready
        // A new screen, so both pages load again from the server.
        BookStatusActivity again = start(BookStatusActivity.class);
        RecyclerView ready = page(again, 1);
        button(ready, "Old Trade Routes of Siam", R.id.btnok).performClick();
        waitFor("the borrowed reservation to leave", () -> row(ready, "Old Trade Routes of Siam") == null);
        // The due date is fourteen days on: borrowed on the 1st, due on the 15th.
        // JsonObject.toString writes no spaces, hence the exact pattern.
        assertTrue(body(api().getBorrow_Return("android", token())).toString()
                .contains("\"due_date\":\"" + LocalDate.now().plusDays(14) + "\""));
    }

    /** J27 rule: a magazine taken off the shelf leaves the eMagazines tab on the next pull. */
    @Test
    public void j27_returnedMagazineLeavesTheTabOnRefresh() throws Exception {
        signIn("somchai", "library123");
        body(api().getAddShelf("android", token(), "magazine", "4011"));
        Activity list = fromMenu("ประวัติการยืม");
        RecyclerView magazines = page(list, 1);
        // Waits for the row first, so a null row below means it left rather than never loaded.
        rowText(magazines, "Green Living Monthly (May)");
        body(api().getDeleteShelf("android", token(), "magazine", "4011"));
        ((ViewPager) list.findViewById(R.id.tabanim_viewpager)).setCurrentItem(1);
        pull(magazines);
        waitFor("the returned magazine to leave", () -> row(magazines, "Green Living Monthly (May)") == null);
    }

    /** J27 rule: a pull on the eMagazines tab while its first load waits, then Back, leaves no answer to the closed screen. */
    @Test
    public void j27_leavingWhileTwoLoadsWaitAnswersNoClosedScreen() throws Exception {
        signIn("somchai", "library123");
        try (AutoCloseable slow = slowServer()) {
            leaveAfterPullOnMagazines("ประวัติการยืม");
        }
    }

    /** J29 rule: the same on the reservations' eMagazines tab. */
    @Test
    public void j29_leavingWhileTwoLoadsWaitAnswersNoClosedScreen() throws Exception {
        signIn("somchai", "library123");
        try (AutoCloseable slow = slowServer()) {
            leaveAfterPullOnMagazines("ประวัติการจอง");
        }
    }

    /** J27 rule: a time-out after an earlier message offers its own retry, which reloads a tab of this screen. */
    @Test
    public void j27_timeoutAfterAnEarlierMessageOffersItsOwnRetry() throws Exception {
        signIn("somchai", "library123");
        body(api().getAddShelf("android", token(), "magazine", "4011"));
        Activity list;
        try (AutoCloseable slow = slowServer()) {
            list = afterEarlierMessage("ประวัติการยืม", 3); // the screen's own load and its two tabs'
        }
        // The slow server is closed by now, so this retry reaches the real service. Either tab
        // counts, since the test does not fix whose retry sits in the shared slot.
        ProgressDialogBase.mDialog.getActionButton(DialogAction.POSITIVE).performClick();
        RecyclerView ebooks = page(list, 0), magazines = page(list, 1);
        waitFor("the reloaded tab", () -> row(ebooks, "Short Stories from the North") != null
                || row(magazines, "Green Living Monthly (May)") != null);
    }

    /** J29 rule: the same on the reservations; each tab's retry reloads it. */
    @Test
    public void j29_timeoutAfterAnEarlierMessageOffersItsOwnRetry() throws Exception {
        signIn("somchai", "library123");
        body(api().getReserve("android", token(), "book", "3011"));
        Activity list;
        try (AutoCloseable slow = slowServer()) {
            list = afterEarlierMessage("ประวัติการจอง", 2);
        }
        // Every retry is pressed, so the eBooks page reloads whichever dialog is its own.
        for (MaterialDialog retry : retries()) {
            retry.getActionButton(DialogAction.POSITIVE).performClick();
        }
        rowText(page(list, 0), CLEAN_WATER);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the menu (signed in) and taps the row with this label. */
    private static Activity fromMenu(String label) {
        MenuActivity menu = start(MenuActivity.class);
        clickRow(menu.findViewById(R.id.recycler_view), label);
        return follow(menu);
    }

    /** The list of the pager's page at this position. */
    private static RecyclerView page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.tabanim_viewpager);
        // The adapter is null until the screen has built its pages.
        waitFor("the pages", () -> pager.getAdapter() != null);
        // instantiateItem returns the fragment already held for this position and creates one only
        // if none exists. Page 1 is therefore reachable without a swipe.
        Fragment f = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        // The fragment's view exists only after its transaction has run.
        waitFor("page " + position, () -> f.getView() != null);
        return f.getView().findViewById(R.id.recycler);
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A title matches only as a whole first line, so a title that starts a longer one does
            // not match it. Only laid-out children are searched, and a row off screen reads as
            // null.
            if (visibleText(list.getChildAt(i)).startsWith(title + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, String title) {
        // Lists fill after their server call answers, so this waits for the row before reading it.
        waitFor("a row of " + title, () -> row(list, title) != null);
        return visibleText(row(list, title));
    }

    private static View button(RecyclerView list, String title, int id) {
        rowText(list, title);
        return row(list, title).findViewById(id);
    }

    private static void clickRow(RecyclerView list, String title) {
        rowText(list, title);
        row(list, title).performClick();
    }

    /** The list asked the server for the item's detail and opened the detail screen with it. */
    private static void assertDetail(Activity list, String parentAid) {
        // peek leaves the intent in place, so getNextStartedActivity still gets it after the wait.
        waitFor("the detail screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(parentAid, detail.getStringExtra("parent_aid"));
        // The detail extra must carry the server's item for this aid.
        assertTrue(detail.getStringExtra("Detail").contains("\"aid\":\"" + parentAid + "\""));
    }

    private static String dialog() {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Returns empty, never null, when no dialog is up or it was dismissed. Wait conditions can
        // call contains or isEmpty directly.
        return d == null || !d.isShowing() ? "" : d.getContentView().getText().toString();
    }

    private ApiInterface api() {
        return ApiClient.getClient(app).create(ApiInterface.class);
    }

    private static JsonObject body(Observable<Response<Object>> call) {
        // Blocks until the call answers. Gson turns the plain Object body back into a tree; a
        // missing body becomes JsonNull, and getAsJsonObject then throws.
        return new Gson().toJsonTree(call.toBlocking().first().body()).getAsJsonObject();
    }

    private String token() {
        // Empty when no one is signed in.
        return MySharedPreferences.getInstance(app, "my_user_prefs").getString("token", "");
    }

    /** Malee takes Clean Water Science off her shelf, so its one licence goes to the first in the queue. */
    private void maleeReturnsCleanWater() {
        // Signs the second reader in through the service, to get a token for that account.
        String malee = body(api().getLogin("android", "malee", "reader456")).getAsJsonObject("result").get("token").getAsString();
        // Must succeed. Otherwise the licence is never freed, and later checks fail for a
        // misleading reason.
        assertEquals("success", body(api().getDeleteShelf("android", malee, "book", "3011")).get("status").getAsString());
    }

    private boolean reserved() {
        // Any status other than success counts as no reservation.
        return body(api().getReserveListCheck("android", token())).get("status").getAsString().equals("success");
    }

    private boolean onShelf(String copy) {
        // Searches the compact JSON text for the exact copy id.
        return body(api().getShelf("android", token(), "0", "20")).toString().contains("\"copy_aid\":\"" + copy + "\"");
    }

    /**
     * With a message left in the shared dialog slot, opens the menu row's screen while the server
     * is slow; returns it once each of its loads' time-outs shows its own retry dialog.
     */
    private Activity afterEarlierMessage(String label, int loads) {
        MenuActivity menu = start(MenuActivity.class);
        // Shown and then dismissed, so the shared dialog slot holds an old, closed dialog when the
        // time-outs arrive.
        ProgressDialogBase.showDialog(menu, "Reservation not found.", "OK"); // an earlier message
        ProgressDialogBase.mDialog.dismiss();
        clickRow(menu.findViewById(R.id.recycler_view), label);
        Activity list = follow(menu);
        // Exactly one retry per load; with fewer, some load is still waiting.
        waitFor("a retry for each time-out", () -> retries().size() == loads);
        return list;
    }

    /** The dialogs on screen that tell of a time-out and offer to try again. */

    /**
     * Opens the menu row's screen, shows its eMagazines tab, pulls to refresh while the first load
     * still waits, then leaves with Back; the two loads end after the screen is gone, and the app
     * must not crash on them.
     */
    private static void leaveAfterPullOnMagazines(String label) throws Exception {
        MenuActivity menu = start(MenuActivity.class);
        clickRow(menu.findViewById(R.id.recycler_view), label);
        Intent next = shadowOf(menu).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        RecyclerView magazines = page(screen.get(), 1);
        ((ViewPager) screen.get().findViewById(R.id.tabanim_viewpager)).setCurrentItem(1);
        pull(magazines);
        // The screen goes away while both loads still wait on the silent socket.
        screen.pause().stop().destroy();
        // 2.5 s outlasts the 1 s read time-out, so both loads end while this watches.
        assertNoCrashWhileIdle(2500);
    }

    /**
     * Lets the app run for the given time; an exception that reaches the main thread's handler
     * (which on a device ends the app) fails the test.
     */
    static void assertNoCrashWhileIdle(long millis) throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        // Under Robolectric the test thread runs the main looper, so a main-thread crash reaches
        // this handler.
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                // Runs what the ended loads posted to the main looper, where an answer to the
                // closed screen would throw.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Restored even on failure, so later tests keep the usual handler.
            main.setUncaughtExceptionHandler(before);
        }
        // The first crash's stack trace becomes the failure message.
        assertTrue(crashes.isEmpty() ? "" : Log.getStackTraceString(crashes.get(0)), crashes.isEmpty());
    }

    /**
     * The library's web service stops answering: requests wait on a socket that takes them and never
     * replies, and end in a read time-out (after a second here; the app's own minute is too long for a
     * test). close() brings the service back.
     */
    static AutoCloseable slowServer() throws Exception {
        // Port 0 takes any free port. The socket never accepts, yet connections queue in its
        // backlog, so requests connect and then wait for a reply.
        ServerSocket silent = new ServerSocket(0);
        SharedPreferences prefs = MyApplication.prefs(RuntimeEnvironment.getApplication());
        // Only the port in the stored root changes. A root without that port part is left as is,
        // and requests still reach the real service.
        String root = prefs.getString("webservice_root_path", "");
        prefs.edit().putString("webservice_root_path",
                root.replace(":" + LibraryServer.PORT + "/", ":" + silent.getLocalPort() + "/")).commit();
        ReflectionHelpers.setStaticField(ApiClient.class, "okHttpClient", new OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build());
        return () -> {
            // Restores the root and sets the field back to null before closing the socket.
            prefs.edit().putString("webservice_root_path", root).commit();
            ReflectionHelpers.setStaticField(ApiClient.class, "okHttpClient", null);
            silent.close();
        };
    }
}
