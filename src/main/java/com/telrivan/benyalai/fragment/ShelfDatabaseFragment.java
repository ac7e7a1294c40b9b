/*
 * Shows the signed-in user's bookshelf from a local SQLite database, keeps that database in step
 * with the shelf API, and downloads, decrypts and opens the books and files listed on it.
 * onCreateView copies a bundled database into place when none exists, opens MyDbHelper and fills
 * shelfList through readShelfBase, while FeedData fetches shelf entries, inserts new ones, prunes
 * the ones the server no longer lists and reloads the list. A tap arrives in itemClicked, which
 * exports and opens a file already on disk, asks FeedRequesData for download links, or downloads
 * an uploaded document directly. Every download path writes into one set of dialog views (dialog,
 * positive, uploadCount, progressBar) that each show method replaces, and multi-page downloads
 * share the counters totalCounts, finalCounts and pageFailed that updateDisplay checks to finish a
 * batch. Network results are observed on the main thread, and only the latest Rx subscription is
 * kept, for cancelling.
 */
package com.telrivan.benyalai.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.MuPDFActivity;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.ShelfDatabaseAdapter;
import com.telrivan.benyalai.click.ClickListenerShelf;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.imageloader.Utils;
import com.telrivan.benyalai.json.Download;
import com.telrivan.benyalai.json.MyShelf;
import com.telrivan.benyalai.model.AutofitRecyclerView;
import com.telrivan.benyalai.reder.BFriendCryptoHandler;
import com.telrivan.benyalai.reder.Cryptography;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ClickListenerShelf so the adapter can hand taps back to itemClicked together with the
 * list the tapped row came from.
 */
public class ShelfDatabaseFragment extends Fragment implements ClickListenerShelf {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShelfDatabaseAdapter mDataAdapter;
    private AutofitRecyclerView recyclerView;
    private String mJson;
    private String mOrder;
    private ProgressDialog mLoading;
    /**
     * The list instance given to the adapter in onCreateView; readShelfBase clears and refills
     * this same object, because assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<HashMap<String, String>>();
    /**
     * Copy of the list passed to the latest itemClicked; openBook searches it by copy_aid after a
     * download finishes, so it must be filled before any Download call that ends in openBook.
     */
    private ArrayList<HashMap<String, String>> result_book = new ArrayList<HashMap<String, String>>();
    /**
     * Session token read in onCreate; an empty string means signed out, and both the first load
     * and pull-to-refresh are skipped in that case.
     */
    String Token;
    /**
     * Posts the delayed load-more request; runnable keeps the last posted task so onDestroy can
     * remove it before it touches a dead view.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Offset and page size, kept as strings because FeedData passes them to the API as strings;
     * initial fills them from shelfList.size() and end.
     */
    String mLimit_start;
    String mNo_record;
    /**
     * Page size: load-more asks for 20 more rows, and it only fires once the list holds at least
     * this many.
     */
    int end = 20;
    /**
     * "0" until the adapter first asks for more rows; onCreateView only runs the initial local
     * load while it is still "0".
     */
    String status_loadmore = "0";
    /**
     * Set to "1" when a pull-to-refresh starts its network request.
     */
    String status_refresh = "0";
    /**
     * Request code shared by the permission request in itemClicked and the switch in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;

    /**
     * Holds only the most recent subscription; each Download*, FeedData or FeedRequesData call
     * overwrites it, so cancel buttons and onDestroy can only stop the last request started.
     */
    private Subscription subscription;
    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;
    private Observable<Response<Object>> shelfObservable;
    private Observable<Response<ResponseBody>> downloadObservable;
    /**
     * The dialog currently in use; every show method assigns a new one here, and download
     * callbacks dismiss whatever dialog this field holds when they run.
     */
    private MaterialDialog dialog;
    /**
     * Views taken from the current progress dialog's custom layout; the write loops and download
     * callbacks update them, so a show method must run before any request that reports into them.
     */
    private TextView uploadCount;
    private ProgressBar progressBar;
    private View positive;
    private Boolean isExporting = false;
    private TextView downloadMsgTv;
    private Observable<Response<Download>> requestObservable;
    /**
     * Passed to the Custom Tabs builder in openCustomTabs.
     */
    private CustomTabsSession customTabsSession;
    private CustomTabsServiceConnection customTabsServiceConnection;
    /**
     * Number of page files queued for the current multi-page batch; reset to 0 in itemClicked and
     * raised by MultiDownload.
     */
    private int totalCounts;
    /**
     * Number of finished units: download tasks that reached completed, warn, error or paused, plus
     * exports finished in exportFile.
     */
    private int finalCounts;
    /**
     * Set by any task error in the current batch and cleared when MultiDownload queues a new
     * batch.
     */
    private boolean pageFailed;

    /**
     * From API 23 on, asks Settings.System.canWrite whether the app may modify system settings; on
     * older releases that permission is granted at install time, so the method returns true.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(getActivity());
        } else {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Stores the shelf JSON and the sort order in the arguments so they survive fragment
     * re-creation; onCreate reads them back, and the order is what readShelfBase passes to
     * SelectBookData.
     */
    public static ShelfDatabaseFragment newInstance(final String json, final String mOrder) {
        final ShelfDatabaseFragment f = new ShelfDatabaseFragment();
        final Bundle bdl = new Bundle();
        bdl.putString("json", json);
        bdl.putString("order", mOrder);
        f.setArguments(bdl);
        return f;
    }

    /**
     * Builds one listener shared by every task of a MultiDownload queue; copy_id and hashMap are
     * captured so the final callback can mark that book in the database. Callbacks that end a task
     * (completed, warn, error, paused) raise finalCounts before calling updateDisplay, which only
     * finishes the batch on completed or error when finalCounts reaches totalCounts.
     */
    private FileDownloadListener createListener(String copy_id, HashMap<String, String> hashMap) {
        return new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // For a three-page batch finalCounts goes 1, 2, 3; the third completion finds
                // finalCounts equal to totalCounts and runs the final database update.
                finalCounts++;
                updateDisplay("completed", task.getPath(), task.getId(), copy_id, hashMap);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                finalCounts++;
                updateDisplay("warn", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                updateDisplay("blockComplete", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                updateDisplay("retry", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                updateDisplay("connected", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("progress", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                finalCounts++;
                // Marks the whole batch as failed; when the last task ends, updateDisplay offers
                // the retry button instead of marking the book downloaded.
                pageFailed = true;
                updateDisplay("error", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Paused tasks count as finished, but updateDisplay only finalizes on completed or
                // error status, so a batch whose last finishing task is paused does not reach the
                // final step.
                finalCounts++;
                updateDisplay("paused", "", task.getId(), copy_id, hashMap);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("pending", "", task.getId(), copy_id, hashMap);
            }
        };
    }

    /**
     * Returns the full paths of the directory's direct children in the order listFiles gives them,
     * which is unsorted; the caller must pass an existing directory, since listFiles returns null
     * otherwise and the loop throws.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            inFiles.add(file.getPath());
        }
        return inFiles;
    }

    // Copies the content behind the uri into the app's files directory and returns the copy's path
    private static String getFilePathForN(Uri uri, Context context) {
        // Reads the provider's display name and size from the first row of the query; the name is
        // reduced to its last path segment by File.getName, so the copy is created directly in
        // getFilesDir().
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = Long.toString(returnCursor.getLong(sizeIndex));
        File file = new File(context.getFilesDir(), name);
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            // The buffer is as large as available() reports, capped at 1 MiB (1048576 bytes).
            byte[] buffer = new byte[Math.min(inputStream.available(), 1024 * 1024)];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }

    /**
     * Despite the name, the argument drives the spinner directly: true shows the refresh indicator
     * and false hides it.
     */
    private void onRefreshCompleted(final boolean completed) {
        mSwipeRefreshLayout.setRefreshing(completed);
    }

    /**
     * Reads the token from the "my_user_prefs" preferences with an empty default, then the
     * arguments set by newInstance; a fragment created without newInstance has no arguments and
     * fails here.
     */
    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }

    /**
     * Order matters: checkDatabase runs before MyDbHelper opens the database so the bundled file
     * is already in place, and the helper must be open before the first readShelfBase or load-more
     * call uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf, container, false);

        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        recyclerView = view.findViewById(R.id.recycler);

        final HorizontalDividerItemDecoration itemDecoration =
                new HorizontalDividerItemDecoration
                        .Builder(getActivity())
                        .drawable(R.drawable.icon_shelf)
                        .size(43)
                        .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                        .build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps a reference to shelfList itself, which is why later reloads change the
        // list in place.
        mDataAdapter = new ShelfDatabaseAdapter(getActivity(), shelfList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setClickListener(this);

        mLoading = new ProgressDialog(getActivity());
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches the first page (offset "0", 20 records); when signed
                // out it only hides the spinner again.
                if (!Token.equals("")) {
                    status_refresh = "1";
                    FeedData("android", MyApplication.findDeviceID(ShelfDatabaseFragment.this.getActivity()), Token, "0", "20");
                } else {
                    onRefreshCompleted(false);
                }
            }
        });

        // The first display comes from the local database only: doSomething just reloads shelfList
        // from MyDbHelper, and the network is contacted on refresh or load-more.
        if (status_loadmore.equals("0") && !Token.equals("")) {
            onRefreshCompleted(true);
            doSomething();
        }

        // AutofitRecyclerView's layout manager must be a LinearLayoutManager or a subclass of it,
        // or this cast fails.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter decides from the visible positions when to call the load-more
                // listener registered below.
                mDataAdapter.scrollFunction(linearLayoutManager);
            }
        });

        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With 15 rows nothing is requested; with 20 rows the next request asks for offset
                // 20 and 20 records after the delay.
                if (shelfList.size() >= end) {
                    status_loadmore = "1";
                    Log.e("haint", "Load More");
                    mLoading.show();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    // The 3000 ms delay keeps the loading dialog up before initial() runs; the
                    // runnable is kept so onDestroy can remove it if the fragment dies first.
                    handler.postDelayed(runnable, 3000);
                }
            }
        });

        return view;
    }

    /**
     * Reads the whole file with a single read into an array sized by available(); any exception,
     * such as a missing file, yields null, which callers test.
     */
    public byte[] getBytesFromInputStream(String fileName) {
        byte[] bytesArray = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);

            bytesArray = new byte[fis.available()];
            fis.read(bytesArray);
            fis.close();
        } catch (Exception e) {
            return null;
        }
        return bytesArray;
    }

    /**
     * Streams the body in 4096-byte chunks into getBookSaveDirectory(path)/path/fileName and
     * updates the dialog's percentage and bar after each chunk, so it must run on the main thread,
     * as it does from onNext. Returns true after the final flush and false on any IOException,
     * including a missing destination folder; both streams are closed in finally.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String path, String size, String fileName) {
        try {
            File destinationFile = new File(MyDbHelper.getBookSaveDirectory(path) + "/" + path + "/" + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // The percentage uses the size argument, not the response length: 2048 bytes
                    // written with size "4096" gives 50, shown as "50 / 100%".
                    uploadCount.setText(DFS.format((fileSizeDownloaded / Float.parseFloat(size)) * 100) + " / " + "100" + "%");

                    // Only IOException is caught, so a size that is not an integer string throws
                    // NumberFormatException out of this method into the caller.
                    progressBar.setMax(Integer.parseInt(size));
                    progressBar.setProgress(Integer.parseInt(fileSizeDownloaded + ""));
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same chunked copy as writeResponseBodyToDisk, but the file goes straight into
     * getBookSaveToDownload(path)/fileName without the extra path subfolder.
     */
    private boolean writeResponseBodyToDownload(ResponseBody body, String path, String size, String fileName) {
        try {
            File destinationFile = new File(MyDbHelper.getBookSaveToDownload(path) + "/" + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    uploadCount.setText(DFS.format((fileSizeDownloaded / Float.parseFloat(size)) * 100) + " / " + "100" + "%");

                    progressBar.setMax(Integer.parseInt(size));
                    progressBar.setProgress(Integer.parseInt(fileSizeDownloaded + ""));
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the progress dialog first so positive, uploadCount and progressBar exist before any
     * result arrives, then fetches the URL on a new thread and handles the result on the main
     * thread. On success the body is written under the book folder, the row for copy_aid is
     * updated with "1", the shelf is reloaded and openBook exports and opens the file; on failure
     * the retry button is enabled and an error message shown.
     */
    public void Download(String url, String type, String path, String content, String size, String copy_aid, String content_type) {
        // The save path handed to the dialog is getBookDirectory()/path/content_type, the file its
        // retry and cancel buttons delete.
        showCustomViewDownloadProgress(url, type, path, content, MyDbHelper.getBookDirectory() + "/" + path + "/" + content_type, size, copy_aid, content_type);

        downloadObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getDownload(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe
                (new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_server);
                        progressBar.setIndeterminate(false);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> myresponse) {
                        // Non-2xx responses reach onNext rather than onError, so they are handled
                        // here with the same retry state as a write failure.
                        if (!myresponse.isSuccessful()) {
                            positive.setEnabled(true);
                            uploadCount.setText(R.string.app_internet_no);
                            progressBar.setIndeterminate(false);
                        } else {
                            if (writeResponseBodyToDisk(myresponse.body(), path, size, content_type)) {
                                // UpdateData returns the number of rows changed; 0 means no row
                                // matched copy_aid, and the book is reported as failed even though
                                // the file was written.
                                if (mHelper.UpdateData(copy_aid, "1") > 0) {
                                    readShelfBase();
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // openBook finds the tapped row in result_book, so it depends
                                    // on the itemClicked call that led here.
                                    openBook(copy_aid);
                                    Toast.makeText(getActivity(), R.string.UpdateDataSuccessfully, Toast.LENGTH_LONG).show();
                                } else {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.UpdateDataFailed, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                positive.setEnabled(true);
                                uploadCount.setText(R.string.app_internet_no);
                                progressBar.setIndeterminate(false);
                            }
                        }
                    }
                });
    }

    /**
     * Used from itemClicked for tbt, brf, rar and zip uploads: saves the file into the download
     * folder, updates the row with "1" and reloads the shelf, without opening anything.
     */
    public void DownloadOnly(String url, String type, String path, String content, String size, String copy_aid, String content_type) {
        // The Doc dialog's button handlers are empty, so this download cannot be retried or
        // cancelled from its dialog.
        showCustomViewDownloadProgressDoc(url, type, path, content, MyDbHelper.getBookDirectory() + "/" + path + "/" + content_type, size, copy_aid, content_type);

        downloadObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getDownload(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe
                (new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_server);
                        progressBar.setIndeterminate(false);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> myresponse) {
                        if (!myresponse.isSuccessful()) {
                            positive.setEnabled(true);
                            uploadCount.setText(R.string.app_internet_no);
                            progressBar.setIndeterminate(false);
                        } else {
                            if (writeResponseBodyToDownload(myresponse.body(), path, size, content_type)) {
                                if (mHelper.UpdateData(copy_aid, "1") > 0) {
                                    readShelfBase();
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.DownloadDataSuccessfully, Toast.LENGTH_LONG).show();
                                } else {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.DownloadDataFailed, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                positive.setEnabled(true);
                                uploadCount.setText(R.string.app_internet_no);
                                progressBar.setIndeterminate(false);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as Download but with the Doc dialog and without opening the file after it is saved
     * and the row updated.
     */
    public void DownloadToStorage(String url, String type, String path, String content, String size, String copy_aid, String content_type, ArrayList<HashMap<String, String>> result, int i) {
        showCustomViewDownloadProgressDoc(url, type, path, content, MyDbHelper.getBookDirectory() + "/" + path + "/" + content_type, size, copy_aid, content_type);

        downloadObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getDownload(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe
                (new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_server);
                        progressBar.setIndeterminate(false);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> myresponse) {
                        if (!myresponse.isSuccessful()) {
                            positive.setEnabled(true);
                            uploadCount.setText(R.string.app_internet_no);
                            progressBar.setIndeterminate(false);
                        } else {
                            if (writeResponseBodyToDisk(myresponse.body(), path, size, content_type)) {
                                if (mHelper.UpdateData(copy_aid, "1") > 0) {
                                    readShelfBase();
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.UpdateDataSuccessfully, Toast.LENGTH_LONG).show();
                                } else {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.UpdateDataFailed, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                positive.setEnabled(true);
                                uploadCount.setText(R.string.app_internet_no);
                                progressBar.setIndeterminate(false);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as DownloadToStorage, but after a successful save and update it opens the file
     * through openOtherFile using the tapped row.
     */
    public void DownloadDoc(String url, String type, String path, String content, String size, String copy_aid, String content_type, ArrayList<HashMap<String, String>> result, int i) {
        showCustomViewDownloadProgressDoc(url, type, path, content, MyDbHelper.getBookDirectory() + "/" + path + "/" + content_type, size, copy_aid, content_type);

        downloadObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getDownload(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe
                (new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_server);
                        progressBar.setIndeterminate(false);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> myresponse) {
                        if (!myresponse.isSuccessful()) {
                            positive.setEnabled(true);
                            uploadCount.setText(R.string.app_internet_no);
                            progressBar.setIndeterminate(false);
                        } else {
                            if (writeResponseBodyToDisk(myresponse.body(), path, size, content_type)) {
                                if (mHelper.UpdateData(copy_aid, "1") > 0) {
                                    readShelfBase();
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // openOtherFile re-checks the row's status and the book folder
                                    // before opening, so nothing opens unless both say the file is
                                    // present.
                                    openOtherFile(result, i);
                                    Toast.makeText(getActivity(), R.string.UpdateDataSuccessfully, Toast.LENGTH_LONG).show();
                                } else {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(getActivity(), R.string.UpdateDataFailed, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                positive.setEnabled(true);
                                uploadCount.setText(R.string.app_internet_no);
                                progressBar.setIndeterminate(false);
                            }
                        }
                    }
                });
    }

    /**
     * Only when the database file is absent: opens and closes MyDbHelper once so the databases
     * folder and file exist, then overwrites that file with the bundled bc.sqlite asset. An
     * existing database is left as it is, and copy errors are only printed.
     */
    public void checkDatabase() {
        // The path is built by hand under /data/data/<package>/databases, so it must match where
        // MyDbHelper keeps bc.sqlite.
        String outFileName = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";

        File f = new File(outFileName);
        if (!f.exists()) {
            try {
                // Opening the helper first creates the databases directory, without which the
                // FileOutputStream below could not create the file.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                FileOutputStream myOutput = new FileOutputStream(outFileName);
                Utils.CopyStream(myInput, myOutput);
                myInput.close();
                myOutput.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "1" when the path is an existing directory and "0" otherwise, including when it is
     * an ordinary file; callers compare these strings.
     */
    public String chekPath(String fullPath) {
        String a = "1";
        String b = "0";

        File file = new File(fullPath);
        boolean fileExists = file.isDirectory();
        return fileExists ? a : b;
    }

    /**
     * Requests limitStart/noRecord shelf entries for the token (deviceId is not sent). On success
     * it records which copies the server lists, deletes local books it no longer lists, inserts
     * rows for new copies and reloads the list; a non-success status removes every downloaded book
     * folder; errors fall back to the local rows and show a message, with a retry dialog on
     * timeout.
     */
    public void FeedData(String platform, String deviceId, String token, String limitStart, String noRecord) {
        shelfObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getShelf(platform, token, limitStart, noRecord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = shelfObservable.subscribe
                (new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.dismiss();
                        onRefreshCompleted(false);
                        readShelfBase();
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> myresponse) {
                        // Both outcomes hide the load-more dialog and the refresh spinner first,
                        // whichever of them started this request.
                        mLoading.dismiss();
                        onRefreshCompleted(false);
                        // Only HTTP 200 is treated as success; any other code, including other 2xx
                        // codes, shows the connection or server message.
                        if (myresponse.code() == 200) {
                            Gson gson = new Gson();
                            // The body arrives as a generic Gson object, so it is turned back into
                            // a JsonObject to check the status field before binding it to MyShelf.
                            JsonObject jsonObject = gson.toJsonTree(myresponse.body()).getAsJsonObject();
                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                MyShelf mBooks = gson.fromJson(jsonObject, MyShelf.class);
                                // Pruning runs only when the response lists at least one book, so
                                // an empty result never deletes local books.
                                if (mBooks.getResult().size() != 0) {
                                    for (int i = 0; i < mBooks.getResult().size(); i++) {
                                        MyShelf.ResultBean myBook = mBooks.getResult().get(i);
                                        mHelper.InsertDataBookIsuse(myBook.getCopy_aid(), myBook.getType());
                                    }
                                    ArrayList<HashMap<String, String>> SelectBookDeleteData = mHelper.SelectBookDeleteData();
                                    if (SelectBookDeleteData.size() > 0) {
                                        for (int j = 0; j <= SelectBookDeleteData.size() - 1; j++) {
                                            // A null result means this copy_aid was not recorded
                                            // as in use by InsertDataBookIsuse, so clickdelete
                                            // removes its files and row.
                                            String[] mCheck = mHelper.SelectAllDataIsuse(SelectBookDeleteData.get(j).get("copy_aid"));
                                            if (mCheck == null) {
                                                clickdelete(SelectBookDeleteData.get(j).get("copy_aid"), SelectBookDeleteData.get(j).get("path"));
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < mBooks.getResult().size(); i++) {
                                    MyShelf.ResultBean myBook = mBooks.getResult().get(i);
                                    String myDataString = "";
                                    String[] myData = null;
                                    myData = mHelper.SelectData(myBook.getCopy_aid());
                                    // Rows already present for a copy_aid are left unchanged; only
                                    // unknown copies are inserted.
                                    if (myData == null) {
                                        // New rows get empty strings for the fields the server
                                        // does not supply and "0" in the place just before the
                                        // repeated copy_aid.
                                        mHelper.InsertDataBook(myBook.getType(),
                                                myBook.getTitle(),
                                                myBook.getAuthor(),
                                                myBook.getDescription(),
                                                myBook.getCover_image(),
                                                myBook.getIs_license(),
                                                myDataString,
                                                myDataString,
                                                myBook.getWelcome_msg(),
                                                myBook.getUser_aid(),
                                                myBook.getShelf_created_date(),
                                                myBook.getShelf_updated_date(),
                                                myBook.getShelf_expiration_date(),
                                                myBook.getCopy_aid(),
                                                myBook.getCopy_cid(),
                                                myBook.getCopy_barcode(),
                                                myBook.getCopy_upload_path(),
                                                myBook.getCopy_file_upload(),
                                                myBook.getCopy_publish_date(),
                                                myBook.getCopy_publish_day(),
                                                myBook.getCopy_publish_month(),
                                                myBook.getCopy_publish_year(),
                                                myBook.getCopy_updated_date(),
                                                myBook.getCopy_updated_day(),
                                                myBook.getCopy_updated_month(),
                                                myBook.getCopy_updated_year(),
                                                myBook.getParent_aid(),
                                                myBook.getParent_publish_date(),
                                                myBook.getParent_publish_day(),
                                                myBook.getParent_publish_month(),
                                                myBook.getParent_publish_year(),
                                                myBook.getParent_updated_date(),
                                                myBook.getParent_updated_day(),
                                                myBook.getParent_updated_month(),
                                                myBook.getParent_updated_year(),
                                                myBook.getCopy_digital_file_type(),
                                                myDataString,
                                                "0",
                                                myBook.getCopy_aid(),
                                                myBook.getProduct_type_aid());
                                    }
                                }
                                readShelfBase();
                            } else {
                                // A non-success status deletes the whole book directory tree from
                                // getBookDirectoryAll, while the database rows stay.
                                deleteRecursive(new File(MyDbHelper.getBookDirectoryAll()));
                            }
                        } else {
                            // Reached for any code other than 200; the message depends on whether
                            // the device has a connection at all.
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server for download details of one copy and decides what to do with the reply.
     * EPUB: download the first page link as epub.epub, or open the existing folder in
     * MuPDFActivity if the row is marked "1" and the folder exists. Other types: open the existing
     * folder the same way, download all page files with MultiDownload when no row exists, or
     * otherwise download the full PDF as pdf.pdf.
     */
    public void FeedRequesData(String platform, String deviceId, String token, String copyAid, final String type, String path, String title, HashMap<String, String> hashMap) {
        showIndeterminateProgressDialog(false);

        requestObservable = ApiClient
                .getClient(getActivity())
                .create(ApiInterface.class)
                .getShelfRequest(platform, token, copyAid, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = requestObservable.subscribe(new Observer<Response<Download>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        ProgressDialogBase.hideProgressDialog();
                        // A body that cannot be parsed as Download shows the no-file message
                        // instead of a connection message.
                        if (e instanceof JsonSyntaxException) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.no_file), getString(R.string.app_ok));
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(final Response<Download> myresponse) {
                        // The waiting dialog is dismissed first because the download methods below
                        // replace dialog with their own progress dialog.
                        dialog.dismiss();
                        if (myresponse.body().getStatus().equals("success")) {
                            if (myresponse.body().getResult().getDetail().getContent_type().equals("EPUB")) {
                                String[] mData = mHelper.SelectData(copyAid);
                                if (mData == null) {
                                    Download(myresponse.body().getResult().getPages().get(0).getLink(),
                                            type,
                                            path,
                                            title,
                                            "" + myresponse.body().getResult().getPages().get(0).getSize(),
                                            copyAid,
                                            "epub.epub");
                                } else {
                                    // Column 38 is the same value clickdelete and deletebook
                                    // compare with "1" before deleting a book folder; the folder
                                    // must also exist for the local copy to be opened.
                                    if (mData[38].equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + path).equals("1")) {
                                        // MuPDFActivity receives the book folder as data, plus the
                                        // type, the user's aid from preferences, the copy_aid and
                                        // an empty status.
                                        Intent reder = new Intent(getActivity(), MuPDFActivity.class);
                                        reder.setAction(Intent.ACTION_VIEW);
                                        File imageDir = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                        reder.setData(Uri.fromFile(imageDir));
                                        reder.putExtra("TYPE", type);
                                        reder.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                        reder.putExtra("AID", copyAid);
                                        reder.putExtra("STATUS", "");
                                        startActivity(reder);
                                    } else {
                                        Download(myresponse.body().getResult().getPages().get(0).getLink(),
                                                type,
                                                path,
                                                title,
                                                "" + myresponse.body().getResult().getPages().get(0).getSize(),
                                                copyAid,
                                                "epub.epub");
                                    }
                                }
                            } else {
                                String[] mData = mHelper.SelectData(copyAid);
                                if (mData == null) {
                                    // MultiDownload runs only when there is no row; a row whose
                                    // files are missing gets the single full PDF instead.
                                    MultiDownload(myresponse, path, copyAid, hashMap);
                                } else {
                                    if (mData[38].equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + path).equals("1")) {
                                        Intent reder = new Intent(getActivity(), MuPDFActivity.class);
                                        reder.setAction(Intent.ACTION_VIEW);
                                        File imageDir = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                        reder.setData(Uri.fromFile(imageDir));
                                        reder.putExtra("TYPE", type);
                                        reder.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                        reder.putExtra("AID", copyAid);
                                        reder.putExtra("STATUS", "");
                                        startActivity(reder);
                                    } else {
                                        Download(myresponse.body().getResult().getFull_pdf().getLink(),
                                                type,
                                                path,
                                                title,
                                                "" + myresponse.body().getResult().getFull_pdf().getSize(),
                                                copyAid,
                                                "pdf.pdf");
                                    }
                                }
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Observable.just emits mJson synchronously on the calling thread; both outcomes only hide the
     * spinner and reload from the database, and the JSON value itself is not read.
     */
    public void doSomething() {
        Observable.just(mJson)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        readShelfBase();
                    }

                    @Override
                    public void onNext(String jsonResponse) {
                        onRefreshCompleted(false);
                        readShelfBase();
                    }
                });
    }

    /**
     * Pauses every FileDownloader task, removes a pending load-more and drops the latest
     * subscription, so no callback updates this fragment's views afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloader.getImpl().pauseAll();
        handler.removeCallbacks(runnable);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Closes the helper and database on every pause; they are opened again only in onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    /**
     * Depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory. The return value reports only the top entry, so a child that cannot be
     * deleted shows up as a false result for the parent.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Removes the book folder only when column 38 is "1", then deletes the row either way; an
     * unknown copy_aid does nothing.
     */
    public void clickdelete(String copy_aid, String path) {
        String[] myData = mHelper.SelectData(copy_aid);
        if (myData != null) {
            if (myData[38].equals("1")) {
                deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + path));
            }
            mHelper.DeleteData(copy_aid);
        }
    }

    /**
     * The row is deleted only when the files are not marked "1" or the folder (named by column 39)
     * was deleted, so a failed folder deletion keeps the row.
     */
    public void deletebook(String copy_aid) {
        String[] myData = mHelper.SelectData(copy_aid);
        if (myData != null) {
            if (!myData[38].equals("1") || deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + myData[39]))) {
                mHelper.DeleteData(copy_aid);
            }
        }
    }

    /**
     * Requests the page after the rows already shown: with 20 rows, mLimit_start is "20" and
     * mNo_record "20", and readShelfBase then reloads the whole list from the database.
     */
    public void initial() {
        Log.e("haint", "Load More 2");
        mLimit_start = Integer.toString(shelfList.size());
        mNo_record = Integer.toString(end);
        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);
        FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mLimit_start, mNo_record);
    }

    /**
     * Pattern "0" formats without decimals, rounding half-even: 49.6 is shown as "50".
     */
    private static final DecimalFormat DFS = new DecimalFormat("0");

    /**
     * Resets the batch counters, keeps a copy of the list for openBook, and needs storage
     * permission: without it the permission is requested and the tap does nothing, so the user
     * must tap again. With permission, books (epub, or no uploaded file) are exported from disk or
     * fetched through FeedRequesData, and uploaded documents are downloaded or opened with another
     * app.
     */
    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> result) {
        totalCounts = 0;
        finalCounts = 0;

        // result_book is refilled on every tap, so a download started earlier finds the list of
        // the latest tap when openBook runs.
        result_book.clear();
        result_book.addAll(result);

        HashMap<String, String> map = result.get(position);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Items marked epub, or with no uploaded file, are treated as books served through the
            // shelf request; everything else is an uploaded document handled in the outer else.
            if (result.get(position).get("magazine_main_name").equals("epub") || result.get(position).get("copy_file_upload").equals("")) {
                // Marked "1" and its folder exists: the file is already on disk, so it is exported
                // and opened without a request.
                if (result.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path")).equals("1")) {
                    if (result.get(position).get("magazine_main_name").equals("epub")) {
                        // EPUB books are read from the fixed name epub.epub inside the book's path
                        // folder.
                        exportFile(getActivity(), MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path") + "/epub.epub",
                                result.get(position).get("parent_aid"),
                                result.get(position).get("main_aid"),
                                result.get(position).get("type"),
                                result.get(position).get("copy_barcode"),
                                result.get(position).get("path"),
                                result.get(position).get("cover_image"),
                                result.get(position).get("title"),
                                result.get(position).get("magazine_main_name"),
                                result.get(position).get("user_aid"),
                                "",
                                result.get(position).get("copy_aid"),
                                0, 0);
                    } else {
                        // Other books are read from the folder named by copy_aid rather than path,
                        // taking the first file listed; the folder must hold at least one file,
                        // and countfile receives how many it has.
                        ArrayList<String> Files = getListFiles(new File(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("copy_aid")));
                        exportFile(getActivity(), Files.get(0),
                                map.get("parent_aid"),
                                map.get("main_aid"),
                                map.get("type"),
                                map.get("copy_barcode"),
                                map.get("path"),
                                map.get("cover_image"),
                                map.get("title"),
                                map.get("magazine_main_name"),
                                map.get("user_aid"),
                                Files.get(0).substring(Files.get(0).lastIndexOf("/") + 1),
                                result.get(position).get("copy_aid"),
                                Files.size(),
                                0);
                    }
                } else if (result.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path")).equals("0") || result.get(position).get("status").equals("0")) {
                    // Reached when the row is "0", or is "1" but its folder is missing (&& binds
                    // tighter than ||); any other status value does nothing.
                    FeedRequesData(
                            "android",
                            MyApplication.findDeviceID(getActivity()),
                            Token,
                            result.get(position).get("copy_aid"),
                            result.get(position).get("type"),
                            result.get(position).get("path"),
                            result.get(position).get("title"),
                            map
                    );
                }
            } else {
                String fileName = result.get(position).get("copy_file_upload").split("/")[10];
                // These types are only saved to the download folder, with "100" passed as the size
                // for the progress display.
                if (result.get(position).get("magazine_main_name").equals("tbt") || result.get(position).get("magazine_main_name").equals("brf") || result.get(position).get("magazine_main_name").equals("rar") || result.get(position).get("magazine_main_name").equals("zip")) {
                    DownloadOnly(result.get(position).get("copy_file_upload"), result.get(position).get("type"), result.get(position).get("path"), result.get(position).get("title"), "100", result.get(position).get("copy_aid"), fileName);
                } else {
                    // A document already on disk is offered to other apps through a chooser;
                    // otherwise DownloadDoc fetches it and opens it afterwards.
                    if (result.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path")).equals("1")) {
                        File file = new File(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path") + "/" + fileName);
                        Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // The FileProvider authority is the package name plus ".provider", which
                        // must match the provider declared in the manifest.
                        viewerIntent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file), mimetype);
                        if (viewerIntent.resolveActivity(getActivity().getPackageManager()) != null)  {
                            viewerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(viewerIntent, "Open file with"));
                        }else{
                            // When no installed app handles the MIME type, the upload URL is
                            // opened in an online document viewer inside a Custom Tab.
                            openCustomTabs("https://docs.google.com/viewer?url=" + result.get(position).get("copy_file_upload"));
                        }
                    } else {
                        DownloadDoc(result.get(position).get("copy_file_upload"), result.get(position).get("type"), result.get(position).get("path"), result.get(position).get("title"), "100", result.get(position).get("copy_aid"), fileName, result, position);
                    }
                }
            }
        }
    }

    /**
     * Exports the first file of the folder named by aid for each row of result_book with that
     * copy_aid; the folder is listed once, and a duplicate copy_aid in the list exports the file
     * again.
     */
    public void openBook(String aid) {
        ArrayList<String> Files = getListFiles(new File(MyDbHelper.getBookDirectory() + "/" + aid));
        for (int i = 0; i < result_book.size(); i++) {
            if (result_book.get(i).get("copy_aid").equals(aid)) {
                exportFile(
                        getActivity(),
                        Files.get(0),
                        result_book.get(i).get("parent_aid"),
                        result_book.get(i).get("main_aid"),
                        result_book.get(i).get("type"),
                        result_book.get(i).get("copy_barcode"),
                        result_book.get(i).get("path"),
                        result_book.get(i).get("cover_image"),
                        result_book.get(i).get("title"),
                        result_book.get(i).get("magazine_main_name"),
                        result_book.get(i).get("user_aid"),
                        Files.get(0).substring(Files.get(0).lastIndexOf("/") + 1),
                        result_book.get(i).get("copy_aid"),
                        Files.size(),
                        0);
            }
        }
    }

    /**
     * Same opening logic as the on-disk branch of itemClicked; if the row is not marked "1" or its
     * folder is missing, nothing happens.
     */
    public void openOtherFile(ArrayList<HashMap<String, String>> result, int position) {
        String fileName = result.get(position).get("copy_file_upload").split("/")[10];
        if (result.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path")).equals("1")) {
            File file = new File(MyDbHelper.getBookDirectory() + "/" + result.get(position).get("path") + "/" + fileName);
            Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            viewerIntent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file), mimetype);
            if (viewerIntent.resolveActivity(getActivity().getPackageManager()) != null)  {
                viewerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(viewerIntent, "Open file with"));
            }else{
                openCustomTabs("https://docs.google.com/viewer?url=" + result.get(position).get("copy_file_upload"));
            }
        }
    }

    /**
     * Opens the URL in a Custom Tab with a white toolbar and the page title hidden, using
     * customTabsSession as the builder's session.
     */
    public void openCustomTabs(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
        builder.setShowTitle(false);
        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    /**
     * Writes a readable copy of a book into the cache "file" folder on a background thread, then
     * opens it in onPostExecute. EPUB bytes are copied unchanged to <copy_id><copy_barcode>.epub;
     * other files are Base64 text that is decoded and then decrypted by BFriendCryptoHandler into
     * <parent_aid><copy_barcode>.pdf. The key is the first 32 hex characters of a SHA-256 digest
     * and the IV the first 16 of an MD5 digest built from a fixed prefix and the barcode.
     */
    @SuppressLint("StaticFieldLeak")
    public void exportFile(Context mContext, String input, String parent_aid, String aid, String type, String copy_barcode, String path, String cover_image, String title, String magazine_main_name, String user_aid, String pages, String copy_id, int countfile, int i) {
        new AsyncTask<Void, Integer, Void>() {
            // Reuses the waiting dialog; if a dialog is already showing, that one stays and is
            // what onPostExecute dismisses.
            @Override
            protected void onPreExecute() {
                ShelfDatabaseFragment.this.showIndeterminateProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    BufferedOutputStream o = null;
                    if (magazine_main_name.equals("epub")) {
                        // The ids are added as numbers, not joined: parent_aid "12" and aid "30"
                        // give 42, and type "2" then makes the hashed text "422"; ids that are not
                        // numbers throw, and the catch below ends the export.
                        int strKey = Integer.valueOf(parent_aid) + Integer.valueOf(aid);

                        String mKey = Cryptography.sha256ToHexString(strKey + type).substring(0, 32);
                        String mIV = Cryptography.md5ToHexString(Cryptography.md5ToHexString("SALT_PLACEHOLDER" + copy_barcode)).substring(0, 16);

                        byte[] binaryData = getBytesFromInputStream(input);
                        if (binaryData == null)
                            return null;

                        FileOutputStream fos;
                        if (magazine_main_name.equals("epub")) {
                            // File.getName keeps only the last segment, so the copy lands directly
                            // in the cache folder under the name <copy_id><copy_barcode>.epub.
                            fos = new FileOutputStream(new File(StorageUtils.getCacheSubDirectory(mContext, "file"), new File(MyDbHelper.getBookDirectory() + "/" + path + "/" + copy_id + copy_barcode + ".epub").getName()));
                            o = new BufferedOutputStream(fos);
                            o.write(binaryData, 0, binaryData.length);
                            o.flush();
                        }
                    } else {
                        String mKey = "";
                        String mIV = "";

                        mIV = Cryptography.md5ToHexString("SALT_PLACEHOLDER" + copy_barcode).substring(0, 16);
                        mKey = Cryptography.sha256ToHexString(Integer.valueOf(parent_aid) + Integer.valueOf(aid) + type).substring(0, 32);

                        // The stored file holds Base64 text; if it cannot be read, decode receives
                        // null and throws, which the catch below turns into an early end.
                        byte[] binaryData = Base64.decode(getBytesFromInputStream(input), Base64.DEFAULT);
                        if (binaryData == null)
                            return null;

                        // Key and IV are passed as the ASCII bytes of the hex strings, so the key
                        // is 32 bytes and the IV 16 bytes.
                        BFriendCryptoHandler handler = new BFriendCryptoHandler(mKey.getBytes(), mIV.getBytes());
                        byte[] decodedData = handler.doDecrypt(binaryData);

                        FileOutputStream fos;
                        fos = new FileOutputStream(new File(StorageUtils.getCacheSubDirectory(mContext, "file"), new File(MyDbHelper.getBookDirectory() + "/" + path + "/" + parent_aid + copy_barcode + ".pdf").getName()));
                        o = new BufferedOutputStream(fos);
                        o.write(decodedData, 0, decodedData.length);
                        o.flush();
                    }
                    o.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the background work, counts the export as finished
                // and dismisses the dialog. EPUB books go to a specific external reader package:
                // if it is missing, its store listing opens instead (store app first, web page if
                // no store app is present); otherwise the original input file, not the cache copy,
                // is shared through an ACTION_SEND chooser.
                super.onPostExecute(result);
                isExporting = false;
                finalCounts++;
                if (magazine_main_name.equals("epub")) {
                    dialog.dismiss();
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent checkIntent = packageManager.getLaunchIntentForPackage("org.readium.r2reader");
                    if (checkIntent == null) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.readium.r2reader")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.readium.r2reader")));
                        }
                    } else {
                        File file = new File(input);
                        // This authority is written out as a literal, while other calls build it
                        // from the package name; they agree only while the application id matches
                        // that literal.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.telrivan.benyalai.provider", file);
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(input));

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType(mimetype);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Open file with"));
                    }
                } else {
                    dialog.dismiss();
                    // Rebuilds the same cache path the background step wrote to, so name changes
                    // there must be mirrored here.
                    File file = new File(StorageUtils.getCacheSubDirectory(mContext, "file"), new File(MyDbHelper.getBookDirectory() + "/" + path + "/" + parent_aid + copy_barcode + ".pdf").getName());

                    Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    viewerIntent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file), mimetype);
                    if (viewerIntent.resolveActivity(getActivity().getPackageManager()) != null)  {
                        viewerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(Intent.createChooser(viewerIntent, "Open file with"));
                    } else {
                        // No app can open the decrypted PDF: the method simply returns and the
                        // user sees nothing further.
                        return;
                    }
                }
            }
        }.execute();
    }

    /**
     * A grant does nothing further, so the tap must be repeated; a denial, or a cancelled request
     * with empty result arrays, sends the user to the app's system settings page to grant storage
     * access by hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns early while the current dialog is still showing, so waiting dialogs never stack;
     * otherwise it replaces dialog with a new non-cancelable indeterminate one (false gives the
     * circular style) and shows it.
     */
    private void showIndeterminateProgressDialog(boolean horizontal) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }

        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(R.string.app_please)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(horizontal).build();

        MaterialDialog progressbar = dialog;
        progressbar.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        progressbar.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressbar.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressbar.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog = progressbar;

        dialog.show();
    }

    /**
     * Single-file progress dialog: it cannot be dismissed with back, the retry button starts
     * disabled until a failure enables it, and its view references are stored in the shared
     * fields. Retry deletes the partial file at savepath and calls Download again with the same
     * arguments; cancel deletes the file and drops the latest subscription.
     */
    public void showCustomViewDownloadProgress(final String url, final String type, final String path, final String content, final String savepath, final String size, final String copy_aid, final String content_type) {
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + content)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The partial file is deleted before retrying so the new download starts
                        // from an empty destination.
                        File file = new File(savepath);
                        file.delete();
                        Download(url, type, path, content, size, copy_aid, content_type);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        File file = new File(savepath);
                        file.delete();
                        // Unsubscribing stops result callbacks; it assumes a request has already
                        // been started, since subscription is otherwise null.
                        subscription.unsubscribe();
                    }
                }).show();
        // These fields are overwritten on every show call, so callbacks of an older download
        // update the newest dialog's views.
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(getActivity()));
        uploadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        downloadMsgTv.setTypeface(MyApplication.font(getActivity()));
        downloadMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        positive.setEnabled(false);
    }

    /**
     * Same layout as the single-file dialog, but both button handlers are empty, so neither button
     * retries or cancels the download; retry stays disabled because nothing here enables it.
     */
    public void showCustomViewDownloadProgressDoc(final String url, final String type, final String path, String content, String savepath, String size, final String copy_aid, final String content_type) {
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + content)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                }).show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(getActivity()));
        downloadMsgTv.setTypeface(MyApplication.font(getActivity()));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        dialog.show();
        positive.setEnabled(false);
    }

    /**
     * Dialog for a MultiDownload batch: retry queues the same page links again, and cancel pauses
     * every FileDownloader task and drops the latest subscription. The bar is left in its layout
     * state; updateDisplay sets its maximum and progress as files finish.
     */
    public void showCustomViewDownloadProgress(final Response<Download> downloadResponse, final String mPath, final String copy_id, final HashMap<String, String> hashMap) {
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + hashMap.get("title"))
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A retry adds the same number of tasks to totalCounts while finalCounts
                        // keeps its value: with 3 pages and one error, finalCounts reaches 3 of 3;
                        // after retry the total is 6, and the batch ends when finalCounts reaches
                        // 6.
                        MultiDownload(downloadResponse, mPath, copy_id, hashMap);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Paused tasks raise finalCounts through the shared listener, but
                        // updateDisplay does not finish the batch on a pause.
                        FileDownloader.getImpl().pauseAll();
                        if (subscription != null) {
                            subscription.unsubscribe();
                        }
                    }
                }).show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(getActivity()));
        uploadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        downloadMsgTv.setTypeface(MyApplication.font(getActivity()));
        downloadMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        positive.setEnabled(false);
    }

    /**
     * Reload entry point for other screens; does nothing while signed out.
     */
    public void update() {
        if (!Token.equals("")) {
            readShelfBase();
        }
    }

    /**
     * Clears and refills the adapter's own list from the database in the fragment's sort order,
     * notifies the adapter, then tells it loading is done so the next load-more can fire.
     */
    public void readShelfBase() {
        shelfList.clear();
        shelfList.addAll(mHelper.SelectBookData(mOrder));
        mDataAdapter.notifyDataSetChanged();
        mDataAdapter.setLoaded();
    }

    /**
     * Only completed and error callbacks can finish a batch, and only when finalCounts equals
     * totalCounts; a failed batch enables retry, otherwise the row is updated with "1" and the
     * dialog closes with a success or failure message. Progress callbacks show finished files out
     * of total, so 1 of 3 done sets the bar to 1 with maximum 3.
     */
    private void updateDisplay(final String status, final String path, final int id, String copy_id, HashMap<String, String> hashMap) {
        Log.i("json", status);
        // With 3 tasks where one errors first and two complete later, the check fails at counts 1
        // and 2 and runs at 3, where pageFailed leads to the retry state.
        if (status.equals("completed") || status.equals("error")) {
            if (finalCounts == totalCounts) {
                if (pageFailed) {
                    positive.setEnabled(true);
                    uploadCount.setText(R.string.app_internet_no);
                } else if (mHelper.UpdateData(copy_id, "1") > 0) {
                    readShelfBase();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.UpdateDataSuccessfully, Toast.LENGTH_LONG).show();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.UpdateDataFailed, Toast.LENGTH_LONG).show();
                }
            }
        } else if (status.equals("progress")) {
            // The bar counts whole files rather than bytes.
            progressBar.setMax(totalCounts);
            progressBar.setProgress(finalCounts);
        } else if (status.equals("error") || status.equals("warn")) {

        } else if (status.equals("blockComplete")) {

        } else {

        }
    }

    /**
     * Queues one FileDownloader task per page link, saved as getBookDirectory()/path/<last URL
     * segment>, all sharing the listener from createListener, and starts them in parallel; the tag
     * holds each task's index in the queue.
     */
    public void MultiDownload(Response<Download> downloadResponse, String mPath, String copy_id, HashMap<String, String> hashMap) {
        showCustomViewDownloadProgress(downloadResponse, mPath, copy_id, hashMap);

        final FileDownloadListener queueTarget = createListener(copy_id, hashMap);

        int taskIndex = 0;
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        // Two pages whose links end in the same file name would write to the same path.
        for (int i = 0; i < downloadResponse.body().getResult().getPages().size(); i++) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(downloadResponse.body().getResult().getPages().get(i).getLink())
                    .setPath(MyDbHelper.getBookDirectory() + "/" + hashMap.get("path") + "/" + downloadResponse.body().getResult().getPages().get(i).getLink().substring(downloadResponse.body().getResult().getPages().get(i).getLink().lastIndexOf("/") + 1))
                    .setTag(taskIndex);
            tasks.add(task);
            taskIndex++;
        }

        // Added rather than assigned so a retry from the dialog extends the count that finalCounts
        // is still climbing toward; itemClicked resets both to 0 for a new tap.
        totalCounts += tasks.size();
        pageFailed = false;

        // setCallbackProgressTimes(1) limits how often each task reports progress, so the bar
        // moves mostly as files finish.
        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        queueSet.setCallbackProgressTimes(1)
                .downloadTogether(tasks)
                .start();
    }

    /**
     * Merges every file in the cache folder file/<copy_id>, sorted by path, into one document in
     * the app-private directory named by app_name, under the name copy_id followed by path. Merge
     * errors are only printed and the file is returned either way; the method then deletes the
     * cache folder named copy_id followed by path and dismisses the dialog.
     */
    private File downloadAndCombinePDFs(String copy_id, String path) throws IOException {
        PDFMergerUtility PDFmerger = new PDFMergerUtility();

        final ArrayList<String> pdflist = getListFiles(new File(StorageUtils.getCacheSubDirectory(getActivity(), "file/" + copy_id).getPath()));
        // The sort is by string, so "page10.pdf" comes before "page2.pdf".
        Collections.sort(pdflist);

        for (int j = 0; j < pdflist.size(); j++) {
            PDFmerger.addSource(pdflist.get(j));
        }

        ContextWrapper cw = new ContextWrapper(getContext());
        // getDir creates the folder on first use, under the app's data directory with an "app_"
        // prefix on the given name.
        final File directory = cw.getDir(getString(R.string.app_name), Context.MODE_PRIVATE);

        File file = new File(directory, copy_id + path);
        try {
            PDFmerger.setDestinationStream(new FileOutputStream(file));
            PDFmerger.mergeDocuments();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        deleteRecursive(new File(StorageUtils.getCacheSubDirectory(getActivity(), "file/" + copy_id + path).getPath()));

        dialog.dismiss();
        return file;
    }

    /**
     * Timeout dialog kept in the shared ProgressDialogBase.mDialog field; it cannot be dismissed
     * with back, and its only button retries the first page (offset "0", 20 records) with the
     * current token.
     */
    public void showDialogAgain(final String content, final String responseText) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(responseText)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The retry goes through FeedData again, so a second timeout shows
                            // this dialog again.
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
                        }
                    })
                    .build();
        MaterialDialog progressbar = ProgressDialogBase.mDialog;
        progressbar.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        progressbar.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressbar.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        progressbar.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = progressbar;
        ProgressDialogBase.mDialog.show();
    }
}
