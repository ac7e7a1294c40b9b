package com.telrivan.benyalai.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.epubtest.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shelf database bc.sqlite (the bundled asset of the same name holds this schema, empty) and
 * the folders downloaded books, videos and previews are kept in.
 *
 * Callers read rows of SelectData / SelectDataVdo by index, so the column order is fixed:
 * book[38] and video[23] are the downloaded flag ("0" on insert, "1" once the files are saved),
 * book[39] is the folder name under getBookDirectory() (the copy_aid). Row maps use the column
 * names as keys.
 *
 * <pre>
 * CREATE TABLE IF NOT EXISTS book (
 *     id INTEGER PRIMARY KEY AUTOINCREMENT,                                   -- 0
 *     type TEXT, title TEXT, author TEXT, description TEXT, cover_image TEXT, -- 1-5
 *     is_license TEXT, read_page TEXT, read_date TEXT, welcome_msg TEXT,      -- 6-9
 *     user_aid TEXT, shelf_created_date TEXT, shelf_updated_date TEXT,        -- 10-12
 *     shelf_expiration_date TEXT, copy_aid TEXT, copy_cid TEXT,               -- 13-15
 *     copy_barcode TEXT, copy_upload_path TEXT, copy_file_upload TEXT,        -- 16-18
 *     copy_publish_date TEXT, copy_publish_day TEXT, copy_publish_month TEXT, -- 19-21
 *     copy_publish_year TEXT, copy_updated_date TEXT, copy_updated_day TEXT,  -- 22-24
 *     copy_updated_month TEXT, copy_updated_year TEXT, parent_aid TEXT,       -- 25-27
 *     parent_publish_date TEXT, parent_publish_day TEXT,                      -- 28-29
 *     parent_publish_month TEXT, parent_publish_year TEXT,                    -- 30-31
 *     parent_updated_date TEXT, parent_updated_day TEXT,                      -- 32-33
 *     parent_updated_month TEXT, parent_updated_year TEXT,                    -- 34-35
 *     magazine_main_name TEXT, download_date TEXT, status TEXT, path TEXT,    -- 36-39
 *     main_aid TEXT);                                                         -- 40
 * CREATE TABLE IF NOT EXISTS video (
 *     id INTEGER PRIMARY KEY AUTOINCREMENT,                                   -- 0
 *     type TEXT, title TEXT, author TEXT, description TEXT, cover_image TEXT, -- 1-5
 *     user_aid TEXT, shelf_created_date TEXT, shelf_updated_date TEXT,        -- 6-8
 *     shelf_expiration_date TEXT, url TEXT, link_youtube TEXT,                -- 9-11
 *     parent_aid TEXT, parent_publish_date TEXT, parent_publish_day TEXT,     -- 12-14
 *     parent_publish_month TEXT, parent_publish_year TEXT,                    -- 15-16
 *     parent_updated_date TEXT, parent_updated_day TEXT,                      -- 17-18
 *     parent_updated_month TEXT, parent_updated_year TEXT,                    -- 19-20
 *     last_position TEXT, download_date TEXT, status TEXT,                    -- 21-23
 *     path TEXT, main_aid TEXT);                                              -- 24-25
 * CREATE TABLE IF NOT EXISTS isuse (
 *     id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT, type TEXT, shelf TEXT);
 * CREATE TABLE IF NOT EXISTS "transaction" (
 *     id INTEGER PRIMARY KEY AUTOINCREMENT, copy_aid TEXT, title TEXT, due_date TEXT);
 * </pre>
 *
 * isuse marks which shelf items the server still lists (shelf 'book' by copy_aid, 'vdo' by
 * parent_aid); items without a mark are removed by the shelf screens. "transaction" holds loans
 * whose due_date (yyyy-MM-dd) NotifyService reminds of. read_page, read_date, last_position and
 * download_date are written empty; nothing updates them yet.
 */
public class MyDbHelper extends SQLiteOpenHelper {

    /**
     * onCreate runs only when the database file is new. Raising this number calls onUpgrade, which
     * leaves every table and row as they are, so a changed schema reaches only fresh installs.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_BOOK = "book";
    public static final String TABLE_VIDEO = "video";
    public static final String TABLE_ISUSE = "isuse";
    /**
     * Quoted because TRANSACTION is an SQL keyword; the bare name fails in CREATE TABLE, SELECT
     * and DELETE. Use this constant, quotes included, wherever the table is named.
     */
    public static final String TABLE_TRANSACTION = "\"transaction\"";

    /**
     * These are the values of isuse.shelf. Books and videos share one table, so every mark query
     * and delete filters on one of them.
     */
    private static final String SHELF_BOOK = "book";
    private static final String SHELF_VDO = "vdo";

    /** Columns of book after id, in the order of InsertDataBook's parameters. */
    static final String[] BOOK_COLUMNS = {
            "type", "title", "author", "description", "cover_image",
            "is_license", "read_page", "read_date", "welcome_msg",
            "user_aid", "shelf_created_date", "shelf_updated_date",
            "shelf_expiration_date", "copy_aid", "copy_cid",
            "copy_barcode", "copy_upload_path", "copy_file_upload",
            "copy_publish_date", "copy_publish_day", "copy_publish_month",
            "copy_publish_year", "copy_updated_date", "copy_updated_day",
            "copy_updated_month", "copy_updated_year", "parent_aid",
            "parent_publish_date", "parent_publish_day",
            "parent_publish_month", "parent_publish_year",
            "parent_updated_date", "parent_updated_day",
            "parent_updated_month", "parent_updated_year",
            "magazine_main_name", "download_date", "status", "path",
            "main_aid"};

    /** Columns of "transaction" after id, in the order of ReplaceTransactionData's rows. */
    static final String[] TRANSACTION_COLUMNS = {"copy_aid", "title", "due_date"};

    /** Columns of video after id: InsertDataVdo's parameters in order, with download_date added. */
    static final String[] VIDEO_COLUMNS = {
            "type", "title", "author", "description", "cover_image",
            "user_aid", "shelf_created_date", "shelf_updated_date",
            "shelf_expiration_date", "url", "link_youtube",
            "parent_aid", "parent_publish_date", "parent_publish_day",
            "parent_publish_month", "parent_publish_year",
            "parent_updated_date", "parent_updated_day",
            "parent_updated_month", "parent_updated_year",
            "last_position", "download_date", "status",
            "path", "main_aid"};

    /**
     * Nothing is opened here. The file is created or opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public MyDbHelper(Context context) {
        super(context, MyApplication.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order comes from each array, and callers read rows by that index. Add columns
        // only at the end of an array: one inserted in the middle shifts book[38], book[39] and
        // video[23].
        db.execSQL(createTable(TABLE_BOOK, BOOK_COLUMNS));
        db.execSQL(createTable(TABLE_VIDEO, VIDEO_COLUMNS));
        // isuse keeps its schema inline. Its order (id, aid, type, shelf) is the index order of
        // the arrays SelectAllDataIsuse returns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ISUSE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, aid TEXT, type TEXT, shelf TEXT)");
        db.execSQL(createTable(TABLE_TRANSACTION, TRANSACTION_COLUMNS));
    }

    /**
     * Column names go in unquoted, so they must be plain identifiers that are not SQL keywords.
     * Example: ("t", {"a", "b"}) gives CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY
     * AUTOINCREMENT, a TEXT, b TEXT).
     */
    private static String createTable(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        return sql.append(")").toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---- book ----

    /** Adds a shelf book; returns its row id, or -1 on failure. */
    public long InsertDataBook(String type, String title, String author, String description,
                               String cover_image, String is_license, String read_page, String read_date,
                               String welcome_msg, String user_aid, String shelf_created_date,
                               String shelf_updated_date, String shelf_expiration_date, String copy_aid,
                               String copy_cid, String copy_barcode, String copy_upload_path,
                               String copy_file_upload, String copy_publish_date, String copy_publish_day,
                               String copy_publish_month, String copy_publish_year, String copy_updated_date,
                               String copy_updated_day, String copy_updated_month, String copy_updated_year,
                               String parent_aid, String parent_publish_date, String parent_publish_day,
                               String parent_publish_month, String parent_publish_year,
                               String parent_updated_date, String parent_updated_day,
                               String parent_updated_month, String parent_updated_year,
                               String magazine_main_name, String download_date, String status, String path,
                               String main_aid) {
        // Arguments follow BOOK_COLUMNS one for one. Moving a parameter without moving its column
        // name stores it under the wrong column. No constraint stops a second row with the same
        // copy_aid.
        return insert(TABLE_BOOK, BOOK_COLUMNS, type, title, author, description, cover_image,
                is_license, read_page, read_date, welcome_msg, user_aid, shelf_created_date,
                shelf_updated_date, shelf_expiration_date, copy_aid, copy_cid, copy_barcode,
                copy_upload_path, copy_file_upload, copy_publish_date, copy_publish_day,
                copy_publish_month, copy_publish_year, copy_updated_date, copy_updated_day,
                copy_updated_month, copy_updated_year, parent_aid, parent_publish_date,
                parent_publish_day, parent_publish_month, parent_publish_year, parent_updated_date,
                parent_updated_day, parent_updated_month, parent_updated_year, magazine_main_name,
                download_date, status, path, main_aid);
    }

    /** The book row of copy_aid, every column by index (see the class comment), or null. */
    public String[] SelectData(String copy_aid) {
        // If several rows share copy_aid, only the first the query yields is returned.
        return selectRow("SELECT * FROM " + TABLE_BOOK + " WHERE copy_aid = ?", copy_aid);
    }

    /** All book rows as column-name maps, sorted by the given " ORDER BY ..." clause. */
    public ArrayList<HashMap<String, String>> SelectBookData(String order) {
        // order is appended as raw SQL, so it must start with a space, e.g. " ORDER BY title ASC".
        // Pass "" for no sorting; null would be appended as the text null.
        return selectMaps("SELECT * FROM " + TABLE_BOOK + order);
    }

    /** All book rows, for the checks that decide which books to remove or remind of. */
    public ArrayList<HashMap<String, String>> SelectBookDeleteData() {
        return selectMaps("SELECT * FROM " + TABLE_BOOK);
    }

    /** All loans of the transaction table (copy_aid, title, due_date). */
    public ArrayList<HashMap<String, String>> SelectBookTransactionDeleteData() {
        return selectMaps("SELECT * FROM " + TABLE_TRANSACTION);
    }

    /** Replaces the transaction table's rows with the given loans, each {copy_aid, title, due_date}. */
    public void ReplaceTransactionData(ArrayList<String[]> loans) {
        // The delete and the inserts share one transaction, because insert() gets the same cached
        // database. An exception before setTransactionSuccessful rolls all of them back and keeps
        // the old loans. An empty list leaves the table empty.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TRANSACTION, null, null);
            for (String[] loan : loans) {
                // Each loan needs at least three entries in TRANSACTION_COLUMNS order. A shorter
                // array throws and rolls back the whole replacement.
                insert(TABLE_TRANSACTION, TRANSACTION_COLUMNS, loan);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Sets the downloaded flag of copy_aid's book; returns the number of rows changed. */
    public int UpdateData(String copy_aid, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Every row with this copy_aid is updated. A result of 0 means no book matched.
        return getWritableDatabase().update(TABLE_BOOK, values, "copy_aid = ?", new String[]{copy_aid});
    }

    /** Removes copy_aid's book row; returns the number of rows removed. */
    public int DeleteData(String copy_aid) {
        return getWritableDatabase().delete(TABLE_BOOK, "copy_aid = ?", new String[]{copy_aid});
    }

    /** Removes every book row. */
    public int DeleteAll() {
        return getWritableDatabase().delete(TABLE_BOOK, null, null);
    }

    // ---- video ----

    /** Adds a shelf video; returns its row id, or -1 on failure. */
    public long InsertDataVdo(String type, String title, String author, String description,
                              String cover_image, String user_aid, String shelf_created_date,
                              String shelf_updated_date, String shelf_expiration_date, String url,
                              String link_youtube, String parent_aid, String parent_publish_date,
                              String parent_publish_day, String parent_publish_month,
                              String parent_publish_year, String parent_updated_date,
                              String parent_updated_day, String parent_updated_month,
                              String parent_updated_year, String last_position, String status,
                              String path, String main_aid) {
        // The "" fills download_date, which has no parameter. It keeps status, path and main_aid
        // aligned with the last three VIDEO_COLUMNS entries.
        return insert(TABLE_VIDEO, VIDEO_COLUMNS, type, title, author, description, cover_image,
                user_aid, shelf_created_date, shelf_updated_date, shelf_expiration_date, url,
                link_youtube, parent_aid, parent_publish_date, parent_publish_day,
                parent_publish_month, parent_publish_year, parent_updated_date, parent_updated_day,
                parent_updated_month, parent_updated_year, last_position, "", status, path, main_aid);
    }

    /** The video row of parent_aid, every column by index (see the class comment), or null. */
    public String[] SelectDataVdo(String parent_aid) {
        return selectRow("SELECT * FROM " + TABLE_VIDEO + " WHERE parent_aid = ?", parent_aid);
    }

    /** All video rows as column-name maps, sorted by the given " ORDER BY ..." clause. */
    public ArrayList<HashMap<String, String>> SelectVdoData(String order) {
        return selectMaps("SELECT * FROM " + TABLE_VIDEO + order);
    }

    /** All video rows, for the check that removes videos the server no longer lists. */
    public ArrayList<HashMap<String, String>> SelectVdoDeleteData() {
        return selectMaps("SELECT * FROM " + TABLE_VIDEO);
    }

    /** Removes parent_aid's video row; returns the number of rows removed. */
    public int DeleteDataVdo(String parent_aid) {
        return getWritableDatabase().delete(TABLE_VIDEO, "parent_aid = ?", new String[]{parent_aid});
    }

    /** Removes every video row. */
    public int DeleteAllVdo() {
        return getWritableDatabase().delete(TABLE_VIDEO, null, null);
    }

    // ---- isuse ----

    /** Marks copy_aid as still on the server's shelf (once; a second mark is not added). */
    public long InsertDataBookIsuse(String copy_aid, String type) {
        return insertIsuse(SHELF_BOOK, copy_aid, type);
    }

    /** Marks parent_aid as still on the server's video shelf (once). */
    public long InsertDataVdoIsuse(String parent_aid, String type) {
        return insertIsuse(SHELF_VDO, parent_aid, type);
    }

    /** The mark of copy_aid (id, aid, type, shelf), or null when the book is not marked. */
    public String[] SelectAllDataIsuse(String copy_aid) {
        // shelf must be part of the filter, because a book mark and a video mark may hold the same
        // aid.
        return selectRow("SELECT * FROM " + TABLE_ISUSE + " WHERE shelf = ? AND aid = ?", SHELF_BOOK, copy_aid);
    }

    /** The mark of parent_aid (id, aid, type, shelf), or null when the video is not marked. */
    public String[] SelectAllDataIsuseVdo(String parent_aid) {
        return selectRow("SELECT * FROM " + TABLE_ISUSE + " WHERE shelf = ? AND aid = ?", SHELF_VDO, parent_aid);
    }

    /** Clears every book mark. */
    public int DeleteIsuse() {
        return getWritableDatabase().delete(TABLE_ISUSE, "shelf = ?", new String[]{SHELF_BOOK});
    }

    /** Clears every video mark. */
    public int DeleteIsuseVdo() {
        return getWritableDatabase().delete(TABLE_ISUSE, "shelf = ?", new String[]{SHELF_VDO});
    }

    private long insertIsuse(String shelf, String aid, String type) {
        // Looking up first keeps one mark per (shelf, aid). A repeat returns the existing id
        // instead of adding a row, and the stored type is not changed.
        String[] mark = selectRow("SELECT * FROM " + TABLE_ISUSE + " WHERE shelf = ? AND aid = ?", shelf, aid);
        if (mark != null) {
            // mark[0] is the id, the first column of SELECT *.
            return Long.parseLong(mark[0]);
        }
        ContentValues values = new ContentValues();
        values.put("aid", aid);
        values.put("type", type);
        values.put("shelf", shelf);
        return getWritableDatabase().insert(TABLE_ISUSE, null, values);
    }

    // ---- queries ----

    private long insert(String table, String[] columns, String... values) {
        // values must have at least columns.length entries, matched by position. A shorter array
        // throws ArrayIndexOutOfBoundsException, and extra entries are ignored. A null value is
        // stored as SQL NULL.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return getWritableDatabase().insert(table, null, row);
    }

    /** First row of the query, null columns as "", or null when there is none. */
    private String[] selectRow(String sql, String... args) {
        // The arguments are bound rather than pasted into the SQL, so quotes in an aid need no
        // escaping.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                String value = cursor.getString(i);
                // getString gives null for SQL NULL. Blanking it spares callers null checks, but
                // NULL and "" then read the same.
                row[i] = value == null ? "" : value;
            }
            return row;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<HashMap<String, String>> selectMaps(String sql) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // An empty table gives an empty list, never null.
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String value = cursor.getString(i);
                    // Keys are the column names of SELECT *, e.g. "id", "copy_aid", "title". NULL
                    // becomes "" here too.
                    map.put(cursor.getColumnName(i), value == null ? "" : value);
                }
                rows.add(map);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    // ---- folders ----

    /** Root of the app's own files: external app storage when mounted, else internal files. */
    private static File rootDirectory() {
        Context context = MyApplication.getContext();
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    private static String directory(File dir) {
        // mkdirs also creates missing parents. A folder that already exists is left as it is.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * Holds every downloaded book, one folder each (named by the row's path): the reader library's
     * book folder, which sign-out (MenuActivity) deletes.
     */
    public static String getBookDirectoryAll() {
        // Helper's path goes through directory() so the folder exists before anything is written
        // to it.
        return directory(new File(Helper.getBookDirectoryAll()));
    }

    /** Parent of the book folders: getBookDirectory() + "/" + path is one book's folder. */
    public static String getBookDirectory() {
        return getBookDirectoryAll();
    }

    /** Makes the folder of book path and returns its parent, getBookDirectory(). */
    public static String getBookSaveDirectory(String path) {
        // Example: path "1234" makes <books>/1234 and returns <books>. Callers append path
        // themselves.
        String books = getBookDirectory();
        directory(new File(books, path));
        return books;
    }

    /** Makes and returns the folder a plain download (attached file, archive) of path goes to. */
    public static String getBookSaveToDownload(String path) {
        Context context = MyApplication.getContext();
        // This is null when shared storage is unavailable. The download then goes under
        // rootDirectory()/download/<path> instead.
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloads == null) {
            downloads = new File(rootDirectory(), "download");
        }
        return directory(new File(downloads, path));
    }

    /**
     * Holds the encrypted preview pages, one folder per parent_aid + "_" + copy_barcode: the cache
     * sub-folder "previews" that sign-out deletes.
     */
    public static String getPreviwewDirectory() {
        Context context = MyApplication.getContext();
        // Unlike the other folders, this path is returned as StorageUtils gives it, with no mkdirs
        // here.
        return StorageUtils.getCacheSubDirectory(context, "previews").getPath();
    }

    /** Holds every downloaded video, one folder each; deleted when the video shelf is refused. */
    public static String getVdoDirectoryAll() {
        // With external storage this gives <external files>/videos, otherwise <internal
        // files>/videos. After a switch between the two, earlier videos are not found under the
        // new root.
        return directory(new File(rootDirectory(), "videos"));
    }

    /** Parent of the video folders: getVdoDirectory() + "/" + path is one video's folder. */
    public static String getVdoDirectory() {
        return getVdoDirectoryAll();
    }
}
