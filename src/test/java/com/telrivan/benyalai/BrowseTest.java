/*
 * Drives the browsing journeys J10 to J14 end to end under Robolectric. Each test starts the app's
 * real screens against the local library server, polls the main looper until network results
 * arrive, and then asserts on the text the screens show or on the intents they start. Some tests
 * first change server state with direct HTTP calls (call, token) before signing in. Text checks go
 * through visibleText, so only visible TextViews count, and their order in the view tree matters.
 * The helpers at the end find and tap views by their text, read pager pages and popup windows, and
 * wait for message dialogs.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.roughike.bottombar.BottomBar;
import com.telrivan.benyalai.activity.CategoriesActivity;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.LoginActivity;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.SearchActivity;
import com.telrivan.benyalai.activity.SearchListQRcodeActivity;
import com.telrivan.benyalai.activity.SearchQRCodeActivity;
import com.telrivan.benyalai.activity.SearchScannerActivity;
import com.telrivan.benyalai.activity.SuggestionActivity;
import com.telrivan.benyalai.banner.MaterialBanner;
import com.telrivan.benyalai.helper.MyDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

/** J10 home, J11 category, J12 search, J13 ISBN scan, J14 ISBN search. */
public class BrowseTest extends AppTest {

    @Test
    public void j10_homeListsBannerNewReleasesCategoriesAndMenuBadges() throws Exception {
        // somchai queues for the e-book on malee's shelf; malee returns it, so his reservation is ready.
        call("reserve_product?copy_aid=3011&token=" + token("somchai", "library123"));
        // The return comes after the reservation on purpose: the server then has a queued
        // reservation on that copy to mark as ready. With the two calls swapped, no reservation
        // would be ready and the badge count checked below would read 0.
        call("remove_book_from_mybookshelf?copy_id=3011&token=" + token("malee", "reader456"));

        // signIn runs the splash screen and then login, and returns whatever screen login opens.
        // Here that screen is treated as MainActivity.
        Activity main = signIn("somchai", "library123");
        RecyclerView home = homeList(main);
        // The banner's pager must hold exactly 2 pages, as the server's banner list gives.
        assertEquals(2, ((MaterialBanner) main.findViewById(R.id.material_banner)).getViewPager().getAdapter().getCount());
        // contains checks one unbroken run of lines, so the section header and the three titles
        // must be adjacent TextViews in this exact order in the view tree.
        assertTrue(visibleText(home).contains("New Releases\nGreen Living Monthly (May)\nLibrary Forms Pack\nLibrary Tour\n"));
        // The category tiles sit at the end of the list and are not laid out until the list
        // scrolls there. The idle that follows lets the scroll and layout pass run.
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(visibleText(home).contains("Book\nE-book\nE-Magazine\nMultimedia\nAudio Book\nDownload\nDAISY\n"));
        // one loan due today, one reservation ready
        waitFor("the badge counts", () -> {
            // The tap happens inside the poll because the badge counts may still be loading at the
            // first tap. Each poll taps again and takes one started intent off Robolectric's
            // queue, so every check reads the extras of a fresh MenuActivity intent.
            menu(main, R.id.action_menu);
            Intent menu = shadowOf(main).getNextStartedActivity();
            return menu.getComponent().getClassName().equals(MenuActivity.class.getName())
                    && "1".equals(menu.getStringExtra("numberBorrow")) && "1".equals(menu.getStringExtra("numberReserve"));
        });
        // the loan not yet returned is kept for NotifyService's due-date reminders
        List<HashMap<String, String>> loans = new MyDbHelper(app).SelectBookTransactionDeleteData();
        // Exactly one row must be stored locally: the loan for copy 1012.
        assertEquals(1, loans.size());
        assertEquals("1012", loans.get(0).get("copy_aid"));
        // LocalDate.toString gives ISO yyyy-MM-dd text, so the stored due date must use that
        // format and today's date in the JVM's default zone.
        assertEquals(LocalDate.now().toString(), loans.get(0).get("due_date"));
    }

    @Test
    public void j10_sessionTimeOutOnHomeOpensLogin() {
        startApp();
        // startApp has already run, so the splash setup is done. The token is replaced before
        // MainActivity starts, which means its first request carries a token the server rejects.
        MySharedPreferences.getInstance(app, "my_user_prefs").putString("token", "expired").commit();
        Activity main = start(MainActivity.class);
        // The home screen finishing is taken as the sign that it gave up. The intent it started
        // last must then name LoginActivity.
        waitFor("the home screen to give up", main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j11_categoryTileOpensTabsByDateTitleAndAuthor() {
        Activity main = startApp();
        RecyclerView home = homeList(main);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        idle();
        // click climbs from the tile's TextView to the nearest view with a click listener, taps
        // it, and idles the looper.
        click(home, "E-book");
        Activity category = follow(main);
        assertTrue(category instanceof CategoriesActivity);
        assertEquals("E-book", ((TextView) category.findViewById(R.id.txtTitle)).getText().toString());
        ViewPager pager = category.findViewById(R.id.tabanim_viewpager_categories);
        // The pager's adapter and the fragments' contents both appear only after the category
        // request returns, so both conditions are polled.
        waitFor("the category lists", () -> pager.getAdapter() != null && !page(pager, 0).isEmpty());
        // Pages 0 and 1 hold the same four titles. Page 1 is in alphabetical order, and page 0 is
        // in the server's order.
        assertEquals("Clean Water Science\nShort Stories from the North\nPoems of the Rainy Season\nOpen Data Handbook\n", page(pager, 0));
        assertEquals("Clean Water Science\nOpen Data Handbook\nPoems of the Rainy Season\nShort Stories from the North\n", page(pager, 1));
        ((TabLayout) category.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        // By default a ViewPager keeps only the current page and its neighbours built, so page 2's
        // fragment view may not exist until tab 2 is selected. page() would return "" for it until
        // then.
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Poems of the Rainy Season\nShort Stories from the North\nOpen Data Handbook\nClean Water Science\n", page(pager, 2));
        // the sub-category popup narrows the lists
        shadowOf(category).clickMenuItem(R.id.action_book);
        // The popup is a separate window, found through WindowManagerGlobal. Its entries must be
        // exactly these three, in this order.
        waitFor("the sub-categories", () -> popup() != null && visibleText(popup()).equals("Literature\nScience\nAll\n"));
        click(popup(), "Literature");
        // Choosing Literature narrows page 2 to two titles in the same relative order as before.
        waitFor("the Literature list", () -> page(pager, 2).equals("Poems of the Rainy Season\nShort Stories from the North\n"));
    }

    @Test
    public void j11_bottomBarTakesTheTabPositionOfTheIntent() {
        startApp();
        Activity category = start(CategoriesActivity.class, new Intent(app, CategoriesActivity.class)
                .putExtra("Title", "Book").putExtra("Aid", "1").putExtra("Position", 1));
        // The Position extra of 1 alone must decide the bottom bar's selected tab.
        assertEquals(1, ((BottomBar) category.findViewById(R.id.bottomBar)).getCurrentTabPosition());
    }

    @Test
    public void j12_keywordSearchWithBookOrEbookOptionOpensDetailAndEmptyKeywordIsRefused() {
        Activity search = openSearch();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        ((EditText) search.findViewById(R.id.edtKeyword)).setText("river");
        search.findViewById(R.id.btn_search_keyword).performClick();
        // Each result shows its title and then its author, so this text stands for exactly two
        // results.
        String everyType = "Birds of the Mekong Basin\nAnan Sukjai\nThe River Boat (Audio)\nSuda Chaiyo\n";
        waitFor("the results", () -> visibleText(results).equals(everyType));
        // advanced search: e-books only
        search.findViewById(R.id.btn_ic_advance).performClick();
        // The idle lets the advanced-search panel show before its spinner is used.
        idle();
        ((Spinner) search.findViewById(R.id.thai_club)).setSelection(1);
        idle();
        // With index 1 chosen in the club spinner, the advanced search must narrow the results to
        // the single e-book.
        search.findViewById(R.id.btn_advance_search).performClick();
        waitFor("the e-book results", () -> visibleText(results).equals("The River Boat (Audio)\nSuda Chaiyo\n"));
        click(results, "The River Boat (Audio)");
        waitFor("the detail", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the chosen record's parent_aid, which is checked in place of
        // opening DetailActivity.
        assertEquals("1001", detail.getStringExtra("parent_aid"));
        // the type E-book, then the first entry ("all") again: every type is searched
        Spinner type = search.findViewById(R.id.spItems_type);
        // The types load from the server. Index 2 needs at least three entries, so the poll waits
        // for more than two.
        waitFor("the types", () -> type.getAdapter().getCount() > 2);
        type.setSelection(2);
        // Idling after each selection lets the spinner's listener see both changes. Index 0 comes
        // last, so "all" is the value in force when the search runs.
        idle();
        type.setSelection(0);
        idle();
        search.findViewById(R.id.btn_advance_search).performClick();
        waitFor("the results of every type", () -> visibleText(results).equals(everyType));

        ((EditText) search.findViewById(R.id.edtKeyword)).setText(" ");
        // A keyword made only of a space counts as empty. The search is refused with a message,
        // and the list that held results before is emptied.
        search.findViewById(R.id.btn_search_keyword).performClick();
        assertEquals("Please enter a keyword to search.", waitForDialog());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void j13_scannedIsbnListsTheBookAndLoadingMoreKeepsIt() {
        Activity search = openSearch();
        search.findViewById(R.id.btSearch_QRcode).performClick();
        // The scan button must start the scanner screen. Its result is then handed back by hand,
        // since no camera runs.
        Intent scan = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchScannerActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult delivers the code as if the scanner had returned an EAN_13 barcode to the
        // search screen.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "9786160000011").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        Activity list = follow(search);
        assertTrue(list instanceof SearchListQRcodeActivity);
        RecyclerView results = list.findViewById(R.id.recycler_view);
        waitFor("the scanned book", () -> visibleText(results).equals("Birds of the Mekong Basin\nAnan Sukjai\n"));
        // the short list asks for the next page at once; there is none, and the list stays as it is
        ShadowDialog.reset();
        // Five seconds of looper time pass the screen's wait before it asks for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the next page", () -> !ProgressDialogBase.mProgressDialog.isShowing());
        idle();
        assertEquals("Birds of the Mekong Basin\nAnan Sukjai\n", visibleText(results));
        // The latest dialog must still be the progress spinner, meaning no message dialog was
        // shown when the next page came back empty.
        assertSame("no message", ProgressDialogBase.mProgressDialog, ShadowDialog.getLatestDialog());
        click(results, "Birds of the Mekong Basin");
        waitFor("the detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("101", shadowOf(list).getNextStartedActivity().getStringExtra("parent_aid"));
    }

    @Test
    public void j13_leavingDuringTheLoadMoreWaitDoesNotBlockTheListOnReturn() {
        startApp();
        // The controller is kept, instead of using start(), so the test can drive pause, stop,
        // restart and resume itself.
        ActivityController<SearchListQRcodeActivity> screen = Robolectric.buildActivity(SearchListQRcodeActivity.class,
                new Intent(app, SearchListQRcodeActivity.class).putExtra("ISBN", "9786160000011")).setup();
        RecyclerView results = screen.get().findViewById(R.id.recycler_view);
        waitFor("the scanned book", () -> visibleText(results).equals("Birds of the Mekong Basin\nAnan Sukjai\n"));
        // the short list asks for the next page: a spinner and a loading row for five seconds
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Reaching a short list shows a ProgressDialog while the next page is awaited. It is
        // captured so it can be checked after the screen comes back.
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        screen.pause().stop();
        // back on the list, the end of it may ask for the next page again
        screen.restart().resume();
        // Six seconds of looper time run past the five-second wait, both for the load started
        // before leaving and for any load started on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Both the spinner captured earlier and whatever ProgressDialogBase holds now must be
        // closed, or the list would stay blocked.
        waitFor("the list without spinner", () -> !spinner.isShowing() && !ProgressDialogBase.mProgressDialog.isShowing());
        // One item means the book is shown with no loading row left behind.
        assertEquals(1, results.getAdapter().getItemCount());
    }

    /** J13 rule: after the search timed out once, a detail request that times out is the one retried. */
    @Test
    public void j13_detailTimingOutAfterTheSearchDidRetriesTheDetail() {
        startApp();
        // The first request to each path times out and later ones pass, so the list and the detail
        // each fail exactly once.
        timeOutOnce("get_product_list", "get_product_detail");
        Activity list = start(SearchListQRcodeActivity.class, new Intent(app, SearchListQRcodeActivity.class).putExtra("ISBN", "9786160000011"));
        RecyclerView results = list.findViewById(R.id.recycler_view);
        // This first offer belongs to the timed-out product list. Tapping its positive button must
        // retry the list.
        retryOffer().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the scanned book", () -> visibleText(results).equals("Birds of the Mekong Basin\nAnan Sukjai\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the next page", () -> !ProgressDialogBase.mProgressDialog.isShowing());
        click(results, "Birds of the Mekong Basin");
        // The tap on the row makes the detail request time out. retryOffer takes the last showing
        // offer, which must be the one for the detail, not the list.
        retryOffer().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the detail", () -> shadowOf(list).peekNextStartedActivity() != null);
        // A parent_aid of 101 in the started intent shows that the detail request, not the list
        // request, was the one retried.
        assertEquals("101", shadowOf(list).getNextStartedActivity().getStringExtra("parent_aid"));
    }

    @Test
    public void j14_isbnSearchListsTheMatchOrOffersASuggestion() {
        startApp();
        Activity isbn = start(SearchQRCodeActivity.class);
        // Typing goes into the search bar's inner EditText, which is where the editor action is
        // handled.
        EditText box = ((MaterialSearchBar) isbn.findViewById(R.id.searchBar)).getSearchEditText();
        RecyclerView results = isbn.findViewById(R.id.recycler_view);
        // The hyphens are part of the input. The match must still be found for the 13-digit ISBN.
        box.setText("978-616-000-002-8");
        // IME_ACTION_SEARCH stands in for the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> visibleText(results).equals("Old Trade Routes of Siam\nKanya Thongdee\n"));

        box.setText("9780000000000");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An ISBN with no match must produce this message and no results.
        assertEquals("Not ebook", waitForDialog());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A non-null window token shows the dialog is attached to the activity's window.
        assertNotNull("the dialog belongs to the screen's window", dialog.getWindow().getAttributes().token);
        assertEquals(0, results.getAdapter().getItemCount());
        // The positive button must both finish the ISBN screen and start SuggestionActivity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(isbn.isFinishing());
        Activity suggestion = follow(isbn);
        assertTrue(suggestion instanceof SuggestionActivity);
        TextView to = suggestion.findViewById(R.id.txtTo);
        // The recipient address arrives from the server after the screen opens, so it is polled.
        waitFor("the library's address", () -> to.getText().toString().contains("<contact@library.test>"));
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // idle runs only the tasks due now; it does not advance the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A library call made straight to the server, to set up its state. */
    private static JsonObject call(String path) throws Exception {
        // Goes straight to the server, past the app's client and any interceptor timeOutOnce
        // installs. The whole reply is parsed as one JSON object, and the stream is closed even
        // when parsing fails.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:18080/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private static String token(String user, String password) throws Exception {
        // The token sits at result.token. A reply without it throws here instead of returning
        // null.
        return call("login_ad?username=" + user + "&password=" + password).getAsJsonObject("result").get("token").getAsString();
    }

    /** The home list of MainActivity's first tab, once its sections have loaded. */
    private static RecyclerView homeList(Activity main) {
        RecyclerView home = main.findViewById(R.id.recycler_view);
        // Waits until the "New Releases" section has been bound, which happens only after the home
        // requests return.
        waitFor("the home lists", () -> visibleText(home).contains("New Releases"));
        return home;
    }

    /** A toolbar action of the home tab, as a tap on it. */
    private static void menu(Activity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** SearchActivity as the home tab's search action opens it. */
    private Activity openSearch() {
        Activity main = startApp();
        homeList(main);
        // The search action is fired through the toolbar menu, as a tap on it would be.
        menu(main, R.id.action_search);
        Activity search = follow(main);
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    /** The visible text of one page of the category pager. */
    private static String page(ViewPager pager, int position) {
        // instantiateItem hands back the fragment the adapter already holds for that position. Its
        // view is null until the pager has built that page, and then "" is returned.
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        return view == null ? "" : visibleText(view);
    }

    /** The window of the popup menu on show, if any. */
    private static View popup() {
        // WindowManagerGlobal keeps every window's root view in mViews. Robolectric has no public
        // call for listing popups, so the list is read by reflection.
        Object windows = ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance");
        View popup = null;
        for (View root : ReflectionHelpers.<List<View>>getField(windows, "mViews")) {
            // A popup's root view is a class nested in PopupWindow, so its name starts with
            // PopupWindow's name.
            if (root.getClass().getName().startsWith(PopupWindow.class.getName())) {
                // The loop keeps the last match, so the newest popup wins if several are open.
                popup = root;
            }
        }
        return popup;
    }

    /** Taps the row, tile or list entry that shows this text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // The climb stops at the first view with a click listener, or at a direct child of an
        // AdapterView, whose rows are tapped through the list instead.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // AdapterView rows carry no listener of their own. performItemClick calls the list's
            // item listener with the row's position.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        // Running the posted work here means the caller sees the tap's result at once.
        idle();
    }

    private static View find(View view, String text) {
        // Matching is exact and depth-first, and the first hit is returned. Unlike visibleText,
        // hidden views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the dialog the screen shows next. */
    private static String waitForDialog() {
        // Clearing the record first means a message already on show from earlier is not returned.
        ShadowDialog.reset();
        // A MaterialDialog with a progress bar is a loading spinner, not a message, so it is
        // skipped even if it has content text.
        waitFor("a message", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().length() > 0
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null);
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}
