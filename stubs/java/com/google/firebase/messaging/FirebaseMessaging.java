// Stand-in for Firebase's FirebaseMessaging (com.google.firebase.messaging), written from the call
// in SplashScreenActivity: topic subscriptions are kept in the stand-in's preferences (in memory
// when no application runs); no message ever arrives.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> memoryTopics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        SharedPreferences prefs = FirebaseApp.preferences();
        if (prefs == null) {
            memoryTopics.add(topic);
            return;
        }
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
    }

    /** The topics subscribed to so far. */
    public synchronized Set<String> getTopics() {
        SharedPreferences prefs = FirebaseApp.preferences();
        if (prefs == null) {
            return new HashSet<>(memoryTopics);
        }
        return new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
    }
}
