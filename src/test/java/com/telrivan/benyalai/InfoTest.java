/*
 * Robolectric tests that open the app's menu, contact, about and help screens and check what they
 * show against data served on a local address. A test gets its screen the way a user would where
 * it can. openMenu presses the toolbar's menu action on the activity returned by startApp or
 * signIn, then starts MenuActivity with the intent that press produced. tap clicks a menu row by
 * its label, and follow gives the activity started next. The text and fragment helpers read views
 * and attached fragments. serverMessageShownBy checks that the latest dialog belongs to a given
 * activity and shows the server error string.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.telrivan.benyalai.activity.AboutUsActivity;
import com.telrivan.benyalai.activity.ContactUsActivity;
import com.telrivan.benyalai.activity.HelpActivity;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.banner.MaterialBanner;
import com.telrivan.benyalai.fragment.AboutListFragment;
import com.telrivan.benyalai.fragment.AboutMapFragment;
import com.telrivan.benyalai.fragment.AboutServiceFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J38 menu, J39 contact us, J40 about us, J41 help. */
public class InfoTest extends AppTest {

    @Test
    public void j38_signedOutMenuOffersLoginAndWebsiteInACustomTab() {
        // The empty badge means the signed-out tab must send an empty numberBorrow extra before
        // the menu is opened.
        MenuActivity menu = openMenu(startApp());
        assertEquals("Login\nWebsite\n", visibleText(menu.findViewById(R.id.recycler_view)));
        assertEquals("เวอร์ชั่น 1.0", text(menu, R.id.txtVersion));

        // Website first asks for confirmation in a MaterialDialog. Only its positive button starts
        // the browser intent. The session extra shows the intent was built as a custom tab, not as
        // a plain ACTION_VIEW.
        tap(menu, "Website");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent tab = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1:18080/", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void j38_signedInMenuShowsAccountItemsBadgesFromTheTabAndAvatar() {
        // The badge "1" travels in the intent and shows up as the line after the borrow-history
        // row.
        MenuActivity menu = openMenu(signIn("somchai", "library123"), "1");
        assertEquals("Somchai Deejai\nประวัติการจอง\nประวัติการยืม\n1\nประวัติการคืน\nติดต่อเรา\nออกจากระบบ\n",
                visibleText(menu.findViewById(R.id.recycler_view)));
        assertEquals("somchai", text(menu, R.id.txttitle));
        assertEquals("เวอร์ชั่น 1.0", text(menu, R.id.txtVersion));
        ImageView avatar = menu.findViewById(R.id.icon_phofile);
        // The avatar loads after the screen is built, so the test polls instead of asserting at
        // once.
        waitFor("the avatar", () -> avatar.getDrawable() != null);
    }

    @Test
    public void j39_contactUsFromTheMenuShowsServerDetailsMapAndTappableLinks() {
        MenuActivity menu = openMenu(signIn("somchai", "library123"), "1");
        tap(menu, "ติดต่อเรา");
        ContactUsActivity contact = (ContactUsActivity) follow(menu);
        // The contact fields fill in only after the server replies, so the test waits on the
        // mobile number before asserting the rest.
        waitFor("the contact details", () -> text(contact, R.id.txt_mobile).contains("080-000-0100"));
        assertEquals("Tel : 053-000-100", text(contact, R.id.txt_tel));
        assertEquals("Central Library, 1 Library Road, Mueang, Chiang Mai 50200", text(contact, R.id.txt_address));
        assertTrue(visibleText(contact.findViewById(R.id.map)).contains("Riverside Reading Center"));
        // A field is tappable only with LinkMovementMethod. The resource entry name in the message
        // tells which field failed.
        for (int id : new int[]{R.id.txt_email, R.id.txt_line, R.id.txt_google, R.id.txt_youtube, R.id.txt_twitter}) {
            assertTrue(contact.getResources().getResourceEntryName(id) + " is tappable",
                    ((TextView) contact.findViewById(id)).getMovementMethod() instanceof LinkMovementMethod);
        }
        assertTrue(text(contact, R.id.txt_email).contains("contact@library.test"));

        // Tapping the map image opens a dialog whose image view must be a PhotoView.
        contact.findViewById(R.id.img_map).performClick();
        View photo = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        assertTrue(photo instanceof com.github.chrisbanes.photoview.PhotoView);
    }

    @Test
    public void j40_aboutUsFillsItsThreeTabsFromTheServer() {
        startApp();
        AboutUsActivity about = start(AboutUsActivity.class);
        ViewPager pager = about.findViewById(R.id.tabanim_viewpager);
        // The pager has no adapter at first. fragment only returns pages that already have a view.
        waitFor("the pages", () -> pager.getAdapter() != null);

        AboutListFragment list = fragment(about, AboutListFragment.class);
        waitFor("the about text", () -> text(list.getView(), R.id.txtAbout_us).contains("books, e-books"));
        assertEquals("Membership", text(list.getView(), R.id.txtTitleRule1));
        assertEquals("E-books", text(list.getView(), R.id.txtTitleRule3));
        assertEquals("Up to 5 e-books on your shelf at a time.", text(list.getView(), R.id.txtDetailRule3).trim());
        // The video fragment is nested in the list page's child fragment manager, not in the
        // activity's.
        YouTubePlayerSupportFragment video = (YouTubePlayerSupportFragment) list.getChildFragmentManager().findFragmentById(R.id.youtube_view);
        assertEquals("M7lc1UVf-VE", video.getVideoId());
        assertEquals("test-api-key-0001", video.getDeveloperKey());

        AboutServiceFragment rate = fragment(about, AboutServiceFragment.class);
        waitFor("the service rates", () -> text(rate.getView(), R.id.txtRate_3_title).equals("Lost card"));
        assertEquals("Service rates", text(rate.getView(), R.id.txtHeader));

        ((TabLayout) about.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        waitFor("the map page", () -> fragment(about, AboutMapFragment.class) != null);
        AboutMapFragment map = fragment(about, AboutMapFragment.class);
        waitFor("the map text", () -> text(map.getView(), R.id.txtHeaderMap).equals("How to find us"));
        assertTrue(visibleText(map.getView()).contains("Sample Reading Hall"));
        // The map page gets its content as a json string argument.
        assertTrue(map.getArguments().getString("json").contains("How to find us"));
    }

    @Test
    public void j41_menuHelpHandlerOpensTheHelpBanner() {
        MenuActivity menu = openMenu(startApp());
        // Calls the click handler directly instead of tapping a row.
        menu.onPositiveViewClick("Help");
        // peek leaves the intent queued, so follow can still take it after the menu is checked as
        // finishing.
        waitFor("the help screen", () -> shadowOf(menu).peekNextStartedActivity() != null);
        assertTrue(menu.isFinishing());
        HelpActivity help = (HelpActivity) follow(menu);
        MaterialBanner banner = help.findViewById(R.id.material_banner);
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        assertTrue(help.getIntent().getStringExtra("Help").contains("files/cover/help-3.png"));
        help.findViewById(R.id.txtClose).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void serverDown_helpAndContactShowTheServerMessageAndStay() {
        MenuActivity menu = openMenu(startApp());
        // With the server stopped, the help request fails. The menu must then show the error
        // dialog, start nothing and stay open.
        server.stop();
        menu.onPositiveViewClick("Help");
        waitFor("the menu's error message", () -> serverMessageShownBy(menu));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());

        ContactUsActivity contact = start(ContactUsActivity.class);
        waitFor("the contact error message", () -> serverMessageShownBy(contact));
        // No details arrive, so the mobile field stays empty.
        assertEquals("", text(contact, R.id.txt_mobile));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the e-library tab's menu action, as a user does, once the tab passes the given borrow badge. */
    private static MenuActivity openMenu(Activity main, String borrowBadge) {
        // Each poll presses the action again, because the tab's badges may not be set yet.
        // getNextStartedActivity takes the intent it returns, so only the latest press is checked.
        // The one-slot array lets the lambda hand that intent back.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Intent[] opened = new Intent[1];
        waitFor("the tab's badges", () -> {
            toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
            opened[0] = shadowOf(main).getNextStartedActivity();
            return borrowBadge.equals(opened[0].getStringExtra("numberBorrow"));
        });
        return start(MenuActivity.class, opened[0]);
    }

    /**
     * An empty badge is what a signed-out tab sends.
     */
    private static MenuActivity openMenu(Activity main) {
        return openMenu(main, "");
    }

    /** Taps the menu row with the given label. */
    private static void tap(MenuActivity menu, String label) {
        // Only rows that are laid out now are searched. A row scrolled out of view is not found.
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txttitle)).getText().toString().equals(label)) {
                row.performClick();
                return;
            }
        }
        // Reached when no visible row matches, so a wrong label fails the test here instead of
        // later.
        throw new AssertionError("no menu row " + label);
    }

    /**
     * The context check stops a dialog left open by another activity from passing. The text must
     * match the app's server-error string exactly.
     */
    private boolean serverMessageShownBy(Activity activity) {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getBuilder().getContext() == activity
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals(app.getString(R.string.app_internet_server));
    }

    /**
     * Searches the whole window, including views outside the content layout.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the type that has a view. It returns null when there
     * is none, such as a pager page not yet created.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
