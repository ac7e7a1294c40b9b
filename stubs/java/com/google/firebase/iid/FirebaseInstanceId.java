// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written from the call in
// SplashScreenActivity: the push token is a random id made on the device once and kept in the
// stand-in's preferences (in memory when no application runs).
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike the library before its token exists.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = FirebaseApp.preferences();
        if (prefs == null) {
            if (memoryToken == null) {
                memoryToken = UUID.randomUUID().toString();
            }
            return memoryToken;
        }
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
