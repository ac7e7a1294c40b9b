// Stand-in for the PDF-reader library's StorageUtils (com.artifex.mupdflib): folders under the
// app's cache directory, written from the calls in DetailActivity, DetailAdapter, MenuActivity and
// ShelfDatabaseFragment.
package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /**
     * Returns the cache sub-folder of this relative name ("covers", "file/12", ...), creating it
     * (and its parents) when missing. When the path already names a file, it is returned as is.
     */
    public static File getCacheSubDirectory(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
