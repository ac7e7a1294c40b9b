/*
 * Drives the account screens end to end under Robolectric by clicking real views and typing into
 * real fields. Each test starts at the app's launch screen, opens the menu through
 * ElibraryFragment's toolbar and usually reaches LoginActivity from there. It then checks what
 * followed: toasts, MaterialDialog messages, the next started activity, the "my_user_prefs"
 * session values, the app prefs' "aid", and the URLs the test server received. waitFor polls a
 * condition wherever the screen's reaction is not immediate.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.microsoft.identity.client.PublicClientApplication;
import com.telrivan.benyalai.activity.CheckPassword;
import com.telrivan.benyalai.activity.LoginActivity;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.RegisterActivity;
import com.telrivan.benyalai.activity.SplashScreenActivity;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.ElibraryFragment;
import com.telrivan.benyalai.helper.MyDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J3–J9: log in, forgot / change password, register, Microsoft sign-in, skip, log out, CheckPassword. */
public class AccountTest extends AppTest {

    // ---------------------------------------------------------------- helpers

    /** The app's start, then the main screen's menu button (ElibraryFragment's toolbar). */
    private MenuActivity openMenu() {
        // Cast so the fragment manager can be read; the menu button sits on a fragment's toolbar,
        // not on the activity.
        AppCompatActivity main = (AppCompatActivity) startApp();
        // Each attached fragment is checked. If none is an ElibraryFragment, nothing is clicked
        // and the cast after follow fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ElibraryFragment) {
                ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu, 0);
            }
        }
        // follow returns the screen that main started; it must be MenuActivity or the cast throws.
        return (MenuActivity) follow(main);
    }

    /** A row of the menu list, tapped by its label. */
    private static void tapMenu(MenuActivity menu, String label) {
        // Only rows currently laid out are searched (getChildCount), so a row scrolled out of view
        // is reported as missing.
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by containment, so a label that is part of another row's text picks the
            // first such row.
            if (visibleText(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The error lists the visible text so a renamed label is easy to spot.
        throw new AssertionError("no menu row " + label + " in\n" + visibleText(list));
    }

    /** J38's signed-out "Login" row opens LoginActivity. */
    private LoginActivity openLogin() {
        MenuActivity menu = openMenu();
        tapMenu(menu, "Login");
        return (LoginActivity) follow(menu);
    }

    /**
     * Accepts an Activity, using its decor view, or a View such as a dialog's custom form; any
     * other object throws ClassCastException.
     */
    private static void type(Object screen, int id, String text) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Returns the most recent dialog, which may already be dismissed; dialogSaying adds the
     * isShowing check.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog shows this message. */
    private static MaterialDialog dialogSaying(String message) {
        // contentEquals compares the String to the view's CharSequence character by character, so
        // the message must match exactly, not just be contained.
        waitFor("a dialog saying " + message, () -> dialog() != null && dialog().isShowing()
                && dialog().getContentView() != null && message.contentEquals(dialog().getContentView().getText()));
        return dialog();
    }

    private Activity logIn(LoginActivity login, String user, String password) {
        type(login, R.id.edtEmail, user);
        type(login, R.id.edtPass, password);
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for a queued start; a refused login never satisfies this and the wait times out.
        waitFor("login to open the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /**
     * A missing key reads as "", so isEmpty checks cover both an absent and an empty value.
     */
    private String session(String key) {
        return app.getSharedPreferences("my_user_prefs", Context.MODE_PRIVATE).getString(key, "");
    }

    // ---------------------------------------------------------------- J3 log in

    @Test
    public void j3_logInSavesSessionAndOpensMain() {
        Activity next = logIn(openLogin(), "somchai", "library123");
        assertTrue(next instanceof MainActivity);
        assertEquals("somchai", session("username"));
        assertFalse(session("token").isEmpty());
        // "aid" sits in the app prefs, separate from the session file.
        assertEquals("1", MyApplication.prefs(app).getString("aid", ""));
    }

    @Test
    public void j3_loginRefusesEmptyFieldsUnknownUserWrongPasswordAndInactive() {
        LoginActivity login = openLogin();
        type(login, R.id.edtEmail, "somchai");
        // A password of spaces is refused locally with a toast, before any dialog, so it must
        // count as empty.
        type(login, R.id.edtPass, "  ");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.error_input), ShadowToast.getTextOfLatestToast());

        // Each row holds user, password and the exact dialog text expected; the last is the
        // message for an account not yet approved.
        String[][] cases = {{"somchai", "wrong", "Incorrect password. Please try again."},
                {"nobody", "x", "User not found."},
                {"newcomer", "waiting789", "กรุณารอเจ้าหน้าที่ทำการตรวจสอบและยืนยันบัญชีผู้ใช้งานให้กับท่าน"}};
        for (String[] c : cases) {
            type(login, R.id.edtEmail, c[0]);
            type(login, R.id.edtPass, c[1]);
            login.findViewById(R.id.btnLogin).performClick();
            // Closing each dialog returns to the same form, so the next case types over the
            // previous values.
            dialogSaying(c[2]).getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertTrue(session("token").isEmpty());
        // After every refusal no session token exists and no screen was started.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    // ---------------------------------------------------------------- J4 forgot / change password

    @Test
    public void j4_forgotSendsCodeThenChangePasswordLetsNewPasswordIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnForgot).performClick();
        // One custom view serves both steps, requesting the code and changing the password, so its
        // fields keep their values between them.
        View form = dialog().getCustomView();
        type(form, R.id.emailTxt, "malee@library.test");
        form.findViewById(R.id.btn_request).performClick();
        dialogSaying("Please check your email").getActionButton(DialogAction.POSITIVE).performClick();

        // The code is read from the test server for that email, not typed by hand.
        type(form, R.id.codeTxt, server.resetCode("malee@library.test"));
        type(form, R.id.pwdTxt, "newpass1");
        type(form, R.id.pwdAgainTxt, "newpass1");
        form.findViewById(R.id.btn_change).performClick();
        dialogSaying("You have successfully changed your password. Please use your new login password.");
        // The new password must not appear in any request URL.
        assertTrue(server.requestUrls().stream().noneMatch(url -> url.contains("newpass1")));

        // The same LoginActivity is reused once the reset dialog has finished.
        assertTrue(logIn(login, "malee", "newpass1") instanceof MainActivity);
    }

    @Test
    public void j4_passwordResetRefusesUnknownEmailMissingFieldsShortUnmatchedAndWrongCode() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnForgot).performClick();
        View form = dialog().getCustomView();
        type(form, R.id.emailTxt, "nobody@library.test");
        form.findViewById(R.id.btn_request).performClick();
        dialogSaying("Email not found.");

        // Each row is email, code, password, repeat, expected toast. Each row breaks one rule:
        // empty email, empty code, a 3-character password, a mismatch. Five characters pass the
        // length check.
        String[][] local = {{"", "1", "abcde", "abcde", app.getString(R.string.error_invalid_email)},
                {"malee@library.test", "", "abcde", "abcde", app.getString(R.string.error_code)},
                {"malee@library.test", "123", "abc", "abc", app.getString(R.string.error_invalid_password)},
                {"malee@library.test", "123", "abcde", "abcdf", app.getString(R.string.error_notmatch_password)}};
        for (String[] c : local) {
            type(form, R.id.emailTxt, c[0]);
            type(form, R.id.codeTxt, c[1]);
            type(form, R.id.pwdTxt, c[2]);
            type(form, R.id.pwdAgainTxt, c[3]);
            form.findViewById(R.id.btn_change).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        // Fixing the repeat leaves code "123" from the last row, which passes the local checks and
        // is refused by the server.
        type(form, R.id.pwdAgainTxt, "abcde");
        form.findViewById(R.id.btn_change).performClick();
        dialogSaying("The code is not correct.");
    }

    // ---------------------------------------------------------------- J5 register

    @Test
    public void j5_registerThenLogInAsTheNewUser() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnRegister).performClick();
        RegisterActivity register = (RegisterActivity) follow(login);
        type(register, R.id.edtEmail, "dao@library.test");
        type(register, R.id.edtPassword, "stars55");
        type(register, R.id.edtPasswordAgain, "stars55");
        type(register, R.id.edtFirstName, "Dao");
        type(register, R.id.edtLastName, "Sawang");
        register.findViewById(R.id.btnRegister).performClick();
        dialogSaying("Registration completed. You can now log in.").getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the success dialog finishes RegisterActivity.
        assertTrue(register.isFinishing());
        assertTrue(server.requestUrls().stream().noneMatch(url -> url.contains("stars55")));

        // The finishing screen still has its fields, so the same email is sent again and the
        // server refuses it.
        register.findViewById(R.id.btnRegister).performClick();
        dialogSaying("This email is already registered.");

        // The email works as the user name when logging in.
        assertTrue(logIn(login, "dao@library.test", "stars55") instanceof MainActivity);
        assertEquals("Dao", session("first_name"));
    }

    // ---------------------------------------------------------------- J6 Microsoft sign-in

    @Test
    public void j6_microsoftSignInOpensMainWithSessionThenSignOut() throws Exception {
        LoginActivity login = openLogin();
        // Both views are kept so their visibility can be read again after the sign-in flow.
        View signIn = login.findViewById(R.id.btnMicrosoft), signOut = login.findViewById(R.id.btnSignOut);
        signIn.performClick();
        waitFor("the social login to open the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(PublicClientApplication.TEST_USER_DISPLAYABLE_ID, session("email"));
        assertEquals("Test", session("first_name"));
        assertFalse(session("token").isEmpty());
        assertEquals(View.VISIBLE, signOut.getVisibility());
        assertEquals(View.GONE, signIn.getVisibility());

        // A new LoginActivity finds the remembered account on its own and shows sign-out.
        View keptSignOut = start(LoginActivity.class).findViewById(R.id.btnSignOut);
        waitFor("the kept account to show sign-out", () -> keptSignOut.getVisibility() == View.VISIBLE);
        signOut.performClick();
        assertEquals("Signed Out!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signIn.getVisibility());
        // A fresh client sees no users, so sign-out removed the stored account, not just the
        // buttons.
        assertTrue(new PublicClientApplication(app, "any").getUsers().isEmpty());
    }

    // ---------------------------------------------------------------- J7 skip

    @Test
    public void j7_skipOpensMainWithoutSession() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnSkip).performClick();
        assertTrue(follow(login) instanceof MainActivity);
        // Skip finishes the login screen so Back does not return to it.
        assertTrue(login.isFinishing());
        assertTrue(session("token").isEmpty());
    }

    // ---------------------------------------------------------------- J8 log out

    @Test
    public void j8_logOutLeavesNoSessionShelfRowsOrFilesAndOpensSplash() throws IOException {
        logIn(openLogin(), "somchai", "library123");
        SQLiteDatabase db = new MyDbHelper(app).getWritableDatabase();
        // The seeded rows and files are what log-out must remove: shelf tables plus a saved book
        // and a preview folder.
        db.execSQL("INSERT INTO book (title, path) VALUES ('A book', '7')");
        db.execSQL("INSERT INTO video (title, path) VALUES ('A video', '8')");
        db.execSQL("INSERT INTO isuse (aid, type, shelf) VALUES ('7', '3', 'book'), ('8', '5', 'vdo')");
        File book = new File(MyDbHelper.getBookSaveDirectory("7") + "/7/book.pdf");
        File preview = new File(MyDbHelper.getPreviwewDirectory() + "/3_B1/page-1.pdf");
        for (File f : new File[]{book, preview}) {
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
        }

        MenuActivity menu = openMenu();
        // Taps the log-out row by its label as the menu shows it.
        tapMenu(menu, "ออกจากระบบ");
        assertEquals(app.getString(R.string.txt_logout), dialog().getContentView().getText().toString());
        // Nothing is cleared until the confirmation dialog's positive button is pressed.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(follow(menu) instanceof SplashScreenActivity);
        // The whole session file is emptied, not only the token.
        assertTrue(app.getSharedPreferences("my_user_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("", MyApplication.prefs(app).getString("aid", ""));
        for (String table : new String[]{"book", "video", "isuse"}) {
            // The table name is the assertion message, so a failure names the table still holding
            // rows.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
        assertFalse(book.exists());
        assertFalse(preview.exists());
    }

    // ---------------------------------------------------------------- J9 CheckPassword

    @Test
    public void j9_checkPasswordSlideOpensLogin() {
        CheckPassword check = start(CheckPassword.class, new Intent(app, CheckPassword.class));
        SeekBar bar = check.findViewById(R.id.myseek);
        // A release at 60 is below the threshold: the bar snaps back to 5 and nothing starts.
        bar.setProgress(60);
        check.onStopTrackingTouch(bar);
        assertEquals(5, bar.getProgress());
        assertTrue(shadowOf(check).peekNextStartedActivity() == null);

        // A release at 90 passes the threshold, showing the support dialog whose confirm opens
        // LoginActivity.
        bar.setProgress(90);
        check.onStopTrackingTouch(bar);
        assertTrue(dialog().getContentView().getText().toString().contains("Please contact the IT support."));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(follow(check) instanceof LoginActivity);
        assertTrue(check.isFinishing());
    }
}
