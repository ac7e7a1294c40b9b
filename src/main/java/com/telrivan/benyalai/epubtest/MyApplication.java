package com.telrivan.benyalai.epubtest;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.telrivan.benyalai.imageloader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: sets the default font of every inflated view and holds the static helpers the
 * screens share (app-wide preferences, device id, network check, version, font, database copy).
 */
public class MyApplication extends Application {

    /** Name of the app-wide preferences (server config from the splash screen, profile ids). */
    public static final String PREFS_NAME = "benyalai_app_prefs";
    /** Regular text font; dialogs and text views that set a typeface use it. */
    public static final String FONT_PATH = "fonts/CSPraJad.otf";
    /** Database file name; the bundled asset of the same name holds the empty schema. */
    public static final String DATABASE_NAME = "bc.sqlite";

    /**
     * Only the application context is stored here. It lives as long as the process, so the static
     * reference does not hold on to an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        font = null;
        // Activities wrap their base context with ViewPumpContextWrapper; this makes every
        // inflated TextView use the app font unless its layout names another one.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(FONT_PATH)
                        .build()))
                .build());
        // FileDownloader (shelf pages, previews) needs the context before any task or pauseAll.
        FileDownloader.setup(this);
    }

    /** The application context, for code that has no context of its own (ApiClient, MyDbHelper). */
    public static Context getContext() {
        return context;
    }

    /** The app-wide preferences; the same store whatever context is passed. */
    public static SharedPreferences prefs(Context context) {
        // The application context is used so every caller reaches the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The regular app font, loaded once from the assets. */
    public static Typeface font(Context context) {
        if (font == null) {
            // Loaded on the first call. After that the cached Typeface is returned whatever
            // context is passed.
            font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return font;
    }

    /**
     * The id the server knows this device by: ANDROID_ID, or when the device has none, a random id
     * made once and kept in the app preferences.
     */
    @SuppressLint("HardwareIds")
    public static String findDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty covers both a null and an empty ANDROID_ID.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = prefs(context);
        id = prefs.getString("device_id", "");
        // An empty stored value means no id has been made yet. Once stored, later calls return the
        // same id.
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** True when the device has a connected network. */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return info != null && info.isConnected();
    }

    /** The app's versionName from the manifest, e.g. "1.0"; "" if it cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest does not set it.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Puts the shelf database in place before MyDbHelper opens it: when the file is missing, the
     * bundled asset bc.sqlite (the empty schema) is copied to the app's database path. Where no copy
     * is made, MyDbHelper creates the schema when it first opens the database.
     */
    public static void checkDatabase(Context context) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, so a database that already holds the user's shelf
        // is kept.
        if (dbFile.exists()) {
            return;
        }
        // The databases directory may not exist before the first database is opened.
        dbFile.getParentFile().mkdirs();
        // The asset is opened before the output file is created. If the asset cannot be opened, no
        // file is made, and MyDbHelper creates the schema instead.
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            Utils.CopyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns whether the top entry itself
     * was deleted (false when it did not exist).
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (children != null) {
                for (File child : children) {
                    // A child's result is ignored. If a child remains, the directory is not empty
                    // and its own delete returns false.
                    deleteRecursive(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }
}
