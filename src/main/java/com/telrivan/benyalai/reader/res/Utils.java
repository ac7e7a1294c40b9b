package com.telrivan.benyalai.reader.res;

import android.content.Context;

import com.telrivan.benyalai.helper.MyDbHelper;

/**
 * Reader file helpers.
 */
public class Utils {

    /**
     * Makes the folders downloaded books, videos and previews are saved in, so the shelf and the
     * reader find them in place. Called when the main screen starts.
     */
    public static void initMainFolder(Context context) {
        // These run only to make the folders. The returned paths are ignored.
        MyDbHelper.getBookDirectory();
        MyDbHelper.getVdoDirectory();
        MyDbHelper.getPreviwewDirectory();
    }
}
