// Stand-in for Firebase's FirebaseApp (com.google.firebase): nothing in the app calls it; it gives
// the push stand-in FirebaseInstanceId the running application's context and the preferences file
// it keeps its state in.
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    /**
     * The stand-in's preferences, or null when no application is running. The running application
     * is looked up on each call (not kept), so a new application (a new test) gets its own state.
     */
    public static synchronized SharedPreferences preferences() {
        Context c;
        try {
            c = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
        return c == null ? null : c.getSharedPreferences("firebase_stub", Context.MODE_PRIVATE);
    }
}
