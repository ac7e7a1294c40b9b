// Stand-in for the PDF-reader library's Helper (com.artifex.mupdflib): path helpers, written from
// the calls in DetailActivity and MenuActivity.
package com.artifex.mupdflib;

import android.os.Environment;

import java.io.File;

public class Helper {
    /** Name of the folder, under external storage, that holds every downloaded book. */
    public static final String BOOK_FOLDER = "Benyalai";

    /** The path without its extension ("a/b/3.pdf" gives "a/b/3"); a path without one is kept. */
    public static String removeExtention(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        return dot > slash ? path.substring(0, dot) : path;
    }

    /** The folder that holds all downloaded books. */
    public static String getBookDirectoryAll() {
        return new File(Environment.getExternalStorageDirectory(), BOOK_FOLDER).getPath();
    }
}
