/*
 * Robolectric tests that drive the app's news tab, news detail, events, search and popular screens
 * against a local LibraryServer, mostly after signing in through the shared AppTest helpers. Each
 * test finds a row by scrolling the list and reading its visible text, taps reaction icons, the
 * post button or popup entries, and then checks either the row's widgets or what the server holds,
 * read directly over HTTP by get, onServer and comments. Adapter tests skip the server and bind
 * hand-made NewsItem rows in a bare activity through show. Tests that leave a screen mid-load
 * reuse LoansTest.slowServer and LoansTest.assertNoCrashWhileIdle.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.benyalai.activity.NewsDetailActivity;
import com.telrivan.benyalai.activity.PopularActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.SearchNewsActivity;
import com.telrivan.benyalai.adapter.EventsAdapter;
import com.telrivan.benyalai.adapter.NewsAdapter;
import com.telrivan.benyalai.fragment.EventFragment;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.NewsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libraryserver.LibraryServer;

/** J33 news tab, J34 news detail, J35 events, J36 search news, J37 popular news. */
public class NewsTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void j33_newsTabListsNewsAndSendsACheer() {
        // newsTab opens the news tab and only returns once the list holds at least one item, so
        // rows(list) below reads a loaded list.
        RecyclerView list = newsTab(signIn("somchai", "library123"));
        String all = rows(list);
        assertTrue(all, all.contains("Longer opening hours during exams") && all.contains("Reading club starts again"));
        assertFalse("events stay off the news tab", all.contains("Storytelling afternoon"));
        // The count on the row must read 1 straight after the tap, while the server's total for
        // aid 4 is polled until it catches up.
        View row = row(list, "Reading club starts again");
        row.findViewById(R.id.icon_cheer).performClick();
        assertEquals("1", text(row, R.id.txt_number_cheer));
        waitFor("the cheer to reach the server", () -> "1".equals(onServer("4").get("total_cheer").getAsString()));
    }

    @Test
    public void j33_cheerOnARowKeepsTheWowOfARowWowedBefore() {
        RecyclerView list = newsTab(signIn("somchai", "library123"));
        // A wow on one row comes first, so the cheer on a second row below shows whether that tap
        // disturbs the wow count the second row displays.
        row(list, "Reading club starts again").findViewById(R.id.icon_wow).performClick();
        View other = row(list, "Longer opening hours during exams");
        other.findViewById(R.id.icon_cheer).performClick();
        assertEquals("1", text(other, R.id.txt_number_cheer));
        assertEquals("1", text(other, R.id.txt_number_wow));
    }

    @Test
    public void j33_newsRowShowsAJpegCoverAndTakesAnEmptyCoverPath() {
        // A bare AppCompatActivity hosts the adapter, so these adapter tests need no sign-in and
        // no server.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsAdapter adapter = new NewsAdapter(host);
        // One cover path ends in .jpeg and the other is empty; the first row must show its
        // feedImage and the second must hide it with GONE.
        adapter.setOrderItemList(new ArrayList<>(Arrays.asList(item("1", "files/cover/news-1.jpeg", "false"), item("2", "", "false"))));
        RecyclerView list = show(host, adapter);
        assertEquals(View.VISIBLE, row(list, "Item 1").findViewById(R.id.feedImage).getVisibility());
        assertEquals(View.GONE, row(list, "Item 2").findViewById(R.id.feedImage).getVisibility());
    }

    @Test
    public void j33_newsRowBoundAgainShowsOnlyItsOwnReaction() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsAdapter adapter = new NewsAdapter(host);
        // With cheered set to "true", item() also puts "1" in the sixth argument, so this row
        // starts cheered.
        List<BaseElibraryItem> items = new ArrayList<>(Arrays.asList(item("2", "files/cover/news-2.png", "true")));
        adapter.setOrderItemList(items);
        RecyclerView list = show(host, adapter);
        View shown = list.getChildAt(0);
        // The list is changed in place and the adapter is notified, so the same item view is bound
        // again with an item that has not been cheered.
        items.set(0, item("4", "files/cover/news-4.png", "false"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the view was reused, so the grey colour check shows that binding
        // clears the cheered look left by item 2.
        assertSame(shown, list.getChildAt(0));
        assertEquals(ContextCompat.getColor(host, R.color.colorGrey_b6), ((TextView) shown.findViewById(R.id.txt_number_cheer)).getCurrentTextColor());
    }

    @Test
    public void j33_categoryPopupFiltersTheNews() {
        Activity main = signIn("somchai", "library123");
        RecyclerView list = newsTab(main);
        // The popup is found through the window roots by popup(), not through this activity's
        // views.
        main.findViewById(R.id.action_category_news).performClick();
        waitFor("the category popup", () -> popup() != null);
        // Picking Activities must drop the exam-hours news and keep the donation week news.
        pick(popup(), "Activities");
        waitFor("the filtered list", () -> !rows(list).contains("Longer opening hours"));
        assertTrue(rows(list).contains("Book donation week"));
    }

    @Test
    public void j33_expiredSessionOffersOnlyAllCategories() {
        Activity main = signIn("somchai", "library123");
        // The restarted server no longer accepts the session from signIn, as the session error
        // awaited below shows.
        server.stop();
        server = LibraryServer.start();
        newsTabFragment(main);
        waitFor("the session error", () -> ProgressDialogBase.mDialog != null && ProgressDialogBase.mDialog.isShowing());
        ProgressDialogBase.mDialog.dismiss();
        main.findViewById(R.id.action_category_news).performClick();
        waitFor("the fallback popup", () -> popup() != null);
        // After the session error the popup holds a single entry, the All category.
        assertEquals(1, popup().getAdapter().getCount());
        // mDialog is cleared so that the wait below can only succeed once the reload shows a new
        // dialog.
        ProgressDialogBase.mDialog = null;
        pick(popup(), "All");
        waitFor("the reload to tell the session error again", () -> ProgressDialogBase.mDialog != null);
    }

    @Test
    public void j34_commentWowACommentAndReactionsAfterReload() {
        // openDetail returns only when the detail list holds more than one row, so the comments
        // are loaded before any tap.
        NewsDetailActivity detail = openDetail("New e-book platform");
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        View header = row(list, "New e-book platform");
        header.findViewById(R.id.icon_thanks).performClick();
        post(detail, "Will audio books come too?");
        waitFor("the new comment", () -> rows(list).contains("Will audio books come too?"));
        // The header is looked up again after the new comment appears, because the list was
        // reloaded and the earlier view may no longer be the one on screen.
        header = row(list, "New e-book platform");
        header.findViewById(R.id.icon_wow).performClick();
        waitFor("the wow to reach the server", () -> "1".equals(onServer("2").get("total_wow").getAsString()));
        // The cheer and thanks counts on the header must equal the server's totals for aid 2 after
        // the wow.
        assertEquals(onServer("2").get("total_cheer").getAsString(), text(header, R.id.txt_number_cheer));
        assertEquals(onServer("2").get("total_thanks").getAsString(), text(header, R.id.txt_number_thanks));
        row(list, "Reading on the phone works well.").findViewById(R.id.icon_wow_comment).performClick();
        // The first comment of news 2 on the server must reach a wow total of 1.
        waitFor("the comment wow", () -> "1".equals(comments("2").get(0).getAsJsonObject().get("total_wow").getAsString()));
    }

    @Test
    public void j34_emptyCommentIsNotPosted() {
        NewsDetailActivity detail = openDetail("Longer opening hours during exams");
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // An empty comment still goes to the server; the test waits for the refresh spinner to
        // stop as the sign of its answer.
        post(detail, "");
        SwipeRefreshLayout spinner = detail.findViewById(R.id.swipe_refresh);
        waitFor("the server's answer to the empty comment", () -> !spinner.isRefreshing());
        // The server keeps its two comments, and the list keeps three rows: the two comments plus
        // one more row.
        assertEquals(2, comments("1").size());
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor("the server's message", () -> ProgressDialogBase.mDialog != null && ProgressDialogBase.mDialog.isShowing()
                && "Please enter a comment.".contentEquals(ProgressDialogBase.mDialog.getContentView().getText()));
    }

    /** J34 rule: a comment that the server refuses stays in the box, to be sent again. */
    @Test
    public void j34_refusedCommentStaysInTheBox() {
        NewsDetailActivity detail = openDetail("Longer opening hours during exams");
        // The server restarts before posting, so the post meets a session error.
        server.stop();
        server = LibraryServer.start();
        post(detail, "Open on Sundays too?");
        waitFor("the session error", () -> ProgressDialogBase.mDialog != null && ProgressDialogBase.mDialog.isShowing()
                && ProgressDialogBase.mDialog.getContentView().getText().toString().startsWith("Session time out"));
        // The refused text must still be in the comment box afterwards.
        assertEquals("Open on Sundays too?", text(detail.getWindow().getDecorView(), R.id.editext_comment_post));
    }

    @Test
    public void j34_postTappedWhileNoViewHoldsFocusPostsTheComment() {
        NewsDetailActivity detail = openDetail("Longer opening hours during exams");
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        ((EditText) detail.findViewById(R.id.editext_comment_post)).setText("Open on Sundays too?");
        assertTrue(detail.getCurrentFocus() == null);
        detail.findViewById(R.id.btn_post).performClick();
        waitFor("the new comment", () -> rows(list).contains("Open on Sundays too?"));
        // After a successful post the box is emptied.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.editext_comment_post));
    }

    @Test
    public void j35_eventFragmentListsEventsAndOpensAnEvent() {
        signIn("somchai", "library123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its recycler_view can be found on the host
        // straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor("the events", () -> list.getAdapter().getItemCount() > 0);
        String all = rows(list);
        assertTrue(all, all.contains("Storytelling afternoon") && all.contains("Research skills workshop"));
        assertFalse(all.contains("Reading club starts again"));
        // Tapping the row's linearNews starts the detail activity; follow(host) picks it up and
        // the wait checks its text for EventsDetail.
        row(list, "Research skills workshop").findViewById(R.id.linearNews).performClick();
        Activity detail = follow(host);
        waitFor("the event detail", () -> visibleText(detail.getWindow().getDecorView()).contains("EventsDetail"));
    }

    /** J35: the events' category action opens the category popup, and a category filters the events. */
    @Test
    public void j35_categoryPopupFiltersTheEvents() {
        signIn("somchai", "library123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor("the events", () -> list.getAdapter().getItemCount() > 0);
        // The category action is found on the host, inside the event fragment's view.
        host.findViewById(R.id.action_category_news).performClick();
        waitFor("the category popup", () -> popup() != null);
        pick(popup(), "Activities");
        // Activities must drop the research workshop and keep the storytelling event.
        waitFor("the filtered list", () -> !rows(list).contains("Research skills workshop"));
        assertTrue(rows(list).contains("Storytelling afternoon"));
    }

    /** J33 rule: leaving the news tab while its loads still wait leaves no answer to the closed tab. */
    @Test
    public void j33_leavingTheNewsTabWhileItLoadsAnswersNoClosedTab() throws Exception {
        Activity main = signIn("somchai", "library123");
        // slowServer points the app at a socket that never replies, with a one-second read
        // time-out; closing it in try-with-resources restores the real server.
        try (AutoCloseable slow = LoansTest.slowServer()) {
            newsTabFragment(main);
            // Switching to the e-library tab leaves the news tab while its loads wait; the 2500 ms
            // idle outlasts the one-second time-outs, so their failures arrive after the tab is
            // gone.
            main.findViewById(R.id.tab_elibrary).performClick();
            LoansTest.assertNoCrashWhileIdle(2500);
        }
    }

    /** J35 rule: leaving the events while their loads still wait leaves no answer to the closed screen. */
    @Test
    public void j35_leavingTheEventsWhileTheyLoadAnswersNoClosedScreen() throws Exception {
        signIn("somchai", "library123");
        try (AutoCloseable slow = LoansTest.slowServer()) {
            // The host is destroyed right after the fragment is added, so the event loads end
            // after the screen has closed.
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
            host.pause().stop().destroy();
            LoansTest.assertNoCrashWhileIdle(2500);
        }
    }

    @Test
    public void j35_wowOnAnEventKeepsTheCheersOfOthers() {
        signIn("somchai", "library123");
        // Same check as the news cheer test, with the roles reversed: a cheer first, then a wow on
        // another event.
        RecyclerView list = eventList();
        row(list, "Research skills workshop").findViewById(R.id.icon_cheer).performClick();
        View other = row(list, "Storytelling afternoon");
        other.findViewById(R.id.icon_wow).performClick();
        assertEquals("1", text(other, R.id.txt_number_wow));
        assertEquals("1", text(other, R.id.txt_number_cheer));
    }

    @Test
    public void j35_eventRowShowsAJpegCoverAndTakesAnEmptyCoverPath() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventsAdapter adapter = new EventsAdapter(host);
        // Same cover check as for news rows, through EventsAdapter.
        adapter.setOrderItemList(new ArrayList<>(Arrays.asList(item("5", "files/cover/news-5.jpeg", "false"), item("6", "", "false"))));
        RecyclerView list = show(host, adapter);
        assertEquals(View.VISIBLE, row(list, "Item 5").findViewById(R.id.feedImage).getVisibility());
        assertEquals(View.GONE, row(list, "Item 6").findViewById(R.id.feedImage).getVisibility());
    }

    @Test
    public void j35_eventRowBoundAgainShowsOnlyItsOwnReaction() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventsAdapter adapter = new EventsAdapter(host);
        // Same rebinding check as for news rows: item 5 starts cheered and item 6 replaces it
        // uncheered.
        List<BaseElibraryItem> items = new ArrayList<>(Arrays.asList(item("5", "files/cover/news-5.png", "true")));
        adapter.setOrderItemList(items);
        RecyclerView list = show(host, adapter);
        View shown = list.getChildAt(0);
        items.set(0, item("6", "files/cover/news-6.png", "false"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, list.getChildAt(0));
        assertEquals(ContextCompat.getColor(host, R.color.colorGrey_b6), ((TextView) shown.findViewById(R.id.txt_number_cheer)).getCurrentTextColor());
    }

    @Test
    public void j36_searchNewsByKeywordAndNoMatch() {
        // The app is opened through startApp rather than signIn.
        Activity main = startApp();
        newsTab(main);
        // menu() fires the toolbar item directly by id instead of tapping a view.
        menu(main, R.id.action_search);
        SearchNewsActivity search = (SearchNewsActivity) follow(main);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("reading");
        search.findViewById(R.id.btnSearch).performClick();
        waitFor("the results", () -> list.getAdapter().getItemCount() > 0);
        String found = rows(list);
        assertTrue(found, found.contains("Reading club starts again") && found.contains("Longer opening hours during exams"));
        assertFalse(found.contains("Book donation week"));
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("zebra");
        search.findViewById(R.id.btnSearch).performClick();
        waitFor("the no-match message", () -> list.getAdapter().getItemCount() == 0 && ProgressDialogBase.mDialog != null);
    }

    @Test
    public void j37_popularListsMostReactedFirst() {
        Activity main = startApp();
        newsTab(main);
        menu(main, R.id.action_popular);
        PopularActivity popular = (PopularActivity) follow(main);
        RecyclerView list = popular.findViewById(R.id.recycler_view);
        waitFor("the popular list", () -> list.getAdapter().getItemCount() > 0);
        String all = rows(list);
        // The 0 <= check is needed because a missing title gives indexOf -1, which would pass
        // every < comparison; for example, -1 < 40 < 90 would hold with no exam-hours row at all.
        assertTrue(all, 0 <= all.indexOf("Longer opening hours") && all.indexOf("Longer opening hours") < all.indexOf("New e-book platform")
                && all.indexOf("New e-book platform") < all.indexOf("Book donation week"));
    }

    // ------------------------------------------------------------------ helpers

    private static Fragment newsTabFragment(Activity main) {
        // Idling the main looper lets the tab's fragment transaction run, so findFragmentById
        // finds the news fragment in contentContainer.
        main.findViewById(R.id.tab_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static RecyclerView newsTab(Activity main) {
        // The fragment's view must already exist here; the wait only covers the data.
        RecyclerView list = newsTabFragment(main).getView().findViewById(R.id.recycler_view);
        waitFor("the news list", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Builds its own host activity with an EventFragment and returns once the first events have
     * loaded.
     */
    private static RecyclerView eventList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor("the events", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A news item or event as the lists get it from the server, cheered by the reader or not. */
    private static NewsItem item(String aid, String cover, String cheered) {
        // Titles follow "Item " + aid, so item("5", ...) shows as "Item 5"; the cheered flag goes
        // in the tenth argument and, when "true", also sets the sixth to "1".
        return new NewsItem(aid, "Item " + aid, "ใจดี", "วิชัย", "0", "true".equals(cheered) ? "1" : "0", "0", "0",
                "false", cheered, "false", "http://127.0.0.1:18080/files/cover/staff.png", "1 Jan", "<p>Text</p>", "2 Jan", cover);
    }

    /** The rows as a list screen lays them out. */
    private static RecyclerView show(AppCompatActivity host, RecyclerView.Adapter<?> adapter) {
        // A LinearLayoutManager is needed for the list to lay out rows, and idling the looper
        // binds them before the list is returned.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private NewsDetailActivity openDetail(String title) {
        Activity main = signIn("somchai", "library123");
        row(newsTab(main), title).findViewById(R.id.linearNews).performClick();
        NewsDetailActivity detail = (NewsDetailActivity) follow(main);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // More than one row means something beyond a single row has loaded; an empty-comment test
        // sees three rows for two comments.
        waitFor("the comments", () -> list.getAdapter().getItemCount() > 1);
        return detail;
    }

    private static void post(Activity detail, String comment) {
        EditText box = detail.findViewById(R.id.editext_comment_post);
        // Robolectric keeps the activity's current focus only as set here (the user's tap into the box).
        box.requestFocus();
        shadowOf(detail).setCurrentFocus(box);
        box.setText(comment);
        detail.findViewById(R.id.btn_post).performClick();
    }

    /**
     * Flags 0 runs the item's action as a normal menu selection.
     */
    private static void menu(Activity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static String text(View row, int id) {
        // Works for any view with this id inside the row, including an EditText found on the decor
        // view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text, scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Only views for bound rows exist, so each position is scrolled to and the looper idled
        // before its holder is asked for.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Matching uses contains, so a title that also appears inside another row's text can
            // match that row first.
            if (holder != null && visibleText(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no row shows " + text);
        return null;
    }

    /** The visible text of every row of the list, in order. */
    private static String rows(RecyclerView list) {
        // Texts are joined with no separator, and positions whose holder is still null after
        // scrolling add nothing.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.append(visibleText(holder.itemView));
            }
        }
        return out.toString();
    }

    /** The list of the popup menu shown last, or null. */
    @SuppressWarnings("unchecked")
    private static ListView popup() {
        try {
            // WindowManagerGlobal is reached by reflection because popup windows are separate
            // window roots, not children of the activity.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The roots are copied before the search so that window changes during the walk do not
            // touch the live list.
            List<View> roots = new ArrayList<>((List<View>) views.get(instance));
            // Roots are searched from the last one added, so the most recently shown popup wins.
            for (int i = roots.size() - 1; i >= 0; i--) {
                ListView found = listIn(roots.get(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is rethrown unchecked, so the test fails rather than seeing
            // null.
            throw new RuntimeException(e);
        }
    }

    private static ListView listIn(View view) {
        // isShown skips lists that are hidden or whose parent is hidden; the search is
        // depth-first, so the first visible ListView is returned.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pick(ListView popup, String title) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // Entries are compared through String.valueOf, so the adapter's items must print as
            // their titles.
            if (title.equals(String.valueOf(popup.getAdapter().getItem(i)))) {
                // The click is sent with a null view, which triggers the list's item click
                // listener without a real tap.
                popup.performItemClick(null, i, popup.getAdapter().getItemId(i));
                return;
            }
        }
        // A missing title fails the test instead of quietly picking nothing.
        fail("no popup item " + title);
    }

    // ------------------------------------------------------------------ what the server holds

    private static JsonObject get(String path) {
        // Reads the server directly on LibraryServer.PORT, bypassing the app and its session;
        // try-with-resources closes the stream.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + LibraryServer.PORT + "/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A news item or event as the server now counts it. */
    private static JsonObject onServer(String aid) {
        // total_load=100 is meant to cover every item, and the list is scanned for the matching
        // aid.
        for (JsonElement e : get("news/get_list_popular?total_load=100").getAsJsonArray("result")) {
            if (e.getAsJsonObject().get("aid").getAsString().equals(aid)) {
                return e.getAsJsonObject();
            }
        }
        // A missing aid fails the test with an AssertionError.
        throw new AssertionError("no news " + aid);
    }

    private static com.google.gson.JsonArray comments(String newsAid) {
        // Returns the server's result array of comments for the news item, in the server's order.
        return get("news/get_comments?news_aid=" + newsAid).getAsJsonArray("result");
    }
}
