// Stand-in for the YouTube player library's YouTubeInitializationResult
// (com.google.android.youtube.player), written from the calls in AboutListFragment's failure
// branch. The stand-in player never fails, so nothing hands one out.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube: " + name()).create();
    }
}
