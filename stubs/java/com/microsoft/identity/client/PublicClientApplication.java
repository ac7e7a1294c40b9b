// Stand-in for the Microsoft sign-in library's PublicClientApplication
// (com.microsoft.identity.client): no real sign-in. acquireToken answers with one local test
// account, which is kept (in the stand-in's preferences) until remove. Written from the calls in
// LoginActivity; callbacks run on the main thread after the current work, as a real sign-in would.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublicClientApplication {
    /** The one local account every sign-in gives. */
    public static final String TEST_USER_IDENTIFIER = "local-test-student";
    public static final String TEST_USER_DISPLAYABLE_ID = "student@library.test";
    public static final String TEST_USER_NAME = "Test Student";

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PublicClientApplication(Context context, String clientId) {
        // The client id is ignored; the library signs in against the app registered under it.
        this.prefs = context.getApplicationContext().getSharedPreferences("msal_stub", Context.MODE_PRIVATE);
    }

    /** "Interactive" sign-in: signs the test account in with a new token and answers onSuccess. */
    public void acquireToken(Activity activity, String[] scopes, final AuthenticationCallback callback) {
        // Activity and scopes are ignored; the library opens a sign-in page for them.
        final String token = UUID.randomUUID().toString();
        prefs.edit().putString("token", token).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new AuthenticationResult(token));
            }
        });
    }

    /** Answers with the kept account, or MsalUiRequiredException when none is signed in. */
    public void acquireTokenSilentAsync(String[] scopes, User user, final AuthenticationCallback callback) {
        final String token = prefs.getString("token", null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onError(new MsalUiRequiredException("No account signed in"));
                } else {
                    callback.onSuccess(new AuthenticationResult(token));
                }
            }
        });
    }

    /** The signed-in accounts: the test account once signed in, else none. */
    public List<User> getUsers() throws MsalClientException {
        List<User> users = new ArrayList<>();
        if (prefs.getString("token", null) != null) {
            users.add(testUser());
        }
        return users;
    }

    /** Signs the account out. */
    public void remove(User user) {
        if (user != null && TEST_USER_IDENTIFIER.equals(user.getUserIdentifier())) {
            prefs.edit().remove("token").apply();
        }
    }

    /** Nothing to finish: acquireToken answers by itself. */
    public void handleInteractiveRequestRedirect(int requestCode, int resultCode, Intent data) {
    }

    private static User testUser() {
        return new User(TEST_USER_IDENTIFIER, TEST_USER_NAME);
    }
}
