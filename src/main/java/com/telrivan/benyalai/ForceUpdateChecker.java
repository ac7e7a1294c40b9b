package com.telrivan.benyalai;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrivan.benyalai.epubtest.MyApplication;

/**
 * Tells a screen that the app must be updated: the splash screen saves the server's
 * version_android and updateUrl in MyApplication.prefs, and when that version is newer than this
 * app's versionName the listener gets the update URL.
 *
 * Usage: {@code ForceUpdateChecker.with(this).onUpdateNeeded(this).check();}
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    /** Calls the listener when the saved version_android is newer than the installed version. */
    public void check() {
        SharedPreferences prefs = MyApplication.prefs(context);
        String required = prefs.getString("version_android", "");
        if (listener != null && isNewer(required, MyApplication.getVersion(context))) {
            listener.onUpdateNeeded(prefs.getString("updateUrl", ""));
        }
    }

    /**
     * Whether dotted version {@code required} is newer than {@code current}, part by part as
     * numbers: "1.10" is newer than "1.9", "2.0" equals "2". A part counts by its leading digits; an
     * empty or null required version is never newer.
     */
    public static boolean isNewer(String required, String current) {
        if (required == null || required.trim().isEmpty()) {
            return false;
        }
        String[] a = required.trim().split("\\.");
        String[] b = current == null ? new String[0] : current.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.trim().replaceFirst("^([0-9]*).*$", "$1");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
