// Stand-in for Firebase's FirebaseMessaging (com.google.firebase.messaging), written from the call
// in SplashScreenActivity: a topic subscription is accepted and not kept; no message ever arrives.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
    }
}
