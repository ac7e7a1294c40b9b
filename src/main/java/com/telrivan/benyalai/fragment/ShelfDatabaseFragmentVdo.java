/*
 * Shows a shelf of video entries held in a local SQLite database and opens the tapped entry in a
 * player activity. Swipe refresh, scroll-driven load-more and a retry dialog all call FeedDataVdo,
 * which fetches a page from the API with Retrofit and RxJava. On success it marks the returned
 * parent_aid values, removes local rows (and their folders) that the check no longer finds,
 * inserts rows it lacks, then rebuilds the list through readShelfBase. shelfList is both the
 * adapter's data and the source of the next page offset. checkDatabase must run before the helper
 * is opened.
 */
package com.telrivan.benyalai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.UrlVideoActivity;
import com.telrivan.benyalai.activity.YoutubeVideoActivity;
import com.telrivan.benyalai.adapter.ShelfDatabaseAdapterVdo;
import com.telrivan.benyalai.click.ClickListenerShelf;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.imageloader.Utils;
import com.telrivan.benyalai.json.Download;
import com.telrivan.benyalai.json.MyShelfVideo;
import com.telrivan.benyalai.model.AutofitRecyclerView;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShelfDatabaseFragmentVdo extends Fragment implements ClickListenerShelf {
    /**
     * Only emitted as-is by doSomething; its contents are never parsed here.
     */
    private String mJson;
    /**
     * Passed to SelectVdoData on every rebuild, so it decides the row order the adapter shows.
     */
    private String mOrder;
    private AutofitRecyclerView recyclerView;
    private ShelfDatabaseAdapterVdo mDataAdapter;
    private SQLiteDatabase mDb;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog mLoading;
    /**
     * Read once in onCreate; an empty value disables the first load and swipe refresh.
     */
    String Token;

    /**
     * Paging values, as strings, that initial builds from shelfList before each load-more request.
     */
    String mLimit_start;
    String mNo_record;
    Runnable runnable;


    private MyDbHelper mHelper;

    private TextView uploadCount;
    private int totalCounts;
    private int finalCounts;
    private ProgressBar progressBar;
    private Observable<Response<ResponseBody>> downloadObservable;
    private Observable<Response<Download>> requestObservable;
    private Observable<Response<Object>> shelfObservable;
    private MaterialDialog dialog;
    private View positive;
    private TextView downloadMsgTv;


    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();
    static private final DecimalFormat DFS = new DecimalFormat("0");

    /**
     * Becomes "1" on the first load-more and never resets, so a later onCreateView on this
     * instance skips the startup load.
     */
    String status_loadmore = "0";
    Handler handler = new Handler();
    /**
     * Page size for load-more requests and the minimum list size before load-more fires.
     */
    int end = 20;
    private Boolean isExporting = false;
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    String status_refresh = "0";

    public ShelfDatabaseFragmentVdo() {
        // Required empty public constructor
    }

    /**
     * Arguments go into the Bundle rather than fields so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static ShelfDatabaseFragmentVdo newInstance(String json, String order) {

        ShelfDatabaseFragmentVdo f = new ShelfDatabaseFragmentVdo();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("order", order);
        f.setArguments(args);

        return f;
    }

    /**
     * true shows the swipe spinner, false hides it.
     */
    private void onRefreshCompleted(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    /**
     * The request runs on a new thread and results arrive on the main thread; only the latest
     * subscription is kept for onDestroy to cancel.
     */
    public void FeedDataVdo(String platform, final String deviceId, String Token, String limitStart, String noRecord) {
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        shelfObservable = apiService.getShelfVdo(platform,Token,limitStart,noRecord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = shelfObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure still rebuilds the list from the local database, so the shelf works
                // offline.
                mLoading.dismiss();
                onRefreshCompleted(false);
                readShelfBase();

                // Only a timeout offers the retry dialog; other failures show a plain OK dialog.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> jsonObjectResponse) {

                 mLoading.dismiss();
                 onRefreshCompleted(false);

                // A non-200 reply leaves the database and list untouched and shows only a message.
                if(jsonObjectResponse.code()==200){
                    Gson gson = new Gson();
                    // The body arrives as a generic Object, so it is turned back into a JSON tree
                    // to read the status field before mapping it onto MyShelfVideo.
                    JsonObject jsonObject = gson.toJsonTree(jsonObjectResponse.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        MyShelfVideo data = gson.fromJson(jsonObject, MyShelfVideo.class);
                        // Marking and the delete sweep run only when the page has results. For
                        // example, if the page holds A and B and a local row C is not found by
                        // SelectAllDataIsuseVdo, clickdelete removes C and its folder.
                        if(data.getResult().size()!=0){
                            for(int i=0; i<data.getResult().size(); i++){
                                MyShelfVideo.ResultBean book = data.getResult().get(i);
                                mHelper.InsertDataVdoIsuse(book.getParent_aid(), book.getType());
                            }
                            ArrayList<HashMap<String, String>> allVdoData = mHelper.SelectVdoDeleteData();
                            if (allVdoData.size() > 0) {
                                for (int i = 0; i <= allVdoData.size() - 1; i++) {
                                    if(mHelper.SelectAllDataIsuseVdo(allVdoData.get(i).get("parent_aid"))==null){
                                        clickdelete(allVdoData.get(i).get("parent_aid"),allVdoData.get(i).get("path"));
                                    }
                                }
                            }
                        }

                        // Rows whose parent_aid already exists are skipped, so entries repeated
                        // across pages or refreshes are not duplicated.
                        for(int i=0; i<data.getResult().size(); i++){
                            MyShelfVideo.ResultBean book = data.getResult().get(i);
                            if(mHelper.SelectDataVdo(book.getParent_aid())==null) {
                                mHelper.InsertDataVdo(book.getType(),book.getTitle(),book.getAuthor(),book.getDescription(),book.getCover_image(),book.getUser_aid(),
                                        book.getShelf_created_date(),book.getShelf_updated_date(),book.getShelf_expiration_date(),book.getUrl(),book.getLink_youtube(),
                                        book.getParent_aid(),book.getParent_publish_date(),book.getParent_publish_day(),book.getParent_publish_month(),book.getParent_publish_year(),
                                        book.getParent_updated_date(),book.getParent_updated_day(),book.getParent_updated_month(),book.getParent_updated_year(),
                                         "", "0", book.getParent_aid(), book.getProduct_type_aid());
                            }
                        }
                        readShelfBase();
                    }else{
                        // A non-success status deletes the whole video directory but leaves
                        // database rows in place.
                        deleteRecursive(new File(MyDbHelper.getVdoDirectoryAll()));
                    }
                }else {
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
     * The path is fixed under the app's data directory. When the file is missing, opening and
     * closing the helper first creates the databases folder, then the bundled asset is copied over
     * the new file. Copy errors are only printed, and the fragment carries on.
     */
    public void checkDatabase() {
        String path = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";
        File f = new File(path);

        if (!f.exists()) {
            try {
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream input = getActivity().getAssets().open("bc.sqlite");
                FileOutputStream output = new FileOutputStream(path);

                Utils.CopyStream(input, output);

                input.close();
                output.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "1" for an existing directory and "0" for anything else, including a missing path.
     */
    public String chekPath(String path) {
        File mFolder = new File(path);
        if (mFolder.isDirectory()) {
            return "1";
        } else {
            return "0";
        }
    }



    /**
     * The row is deleted whenever it exists, but its folder under the video directory is removed
     * only when column 23 of the row equals "1".
     */
    public void clickdelete(String parent_aid,String path) {
        String selectData[] = mHelper.SelectDataVdo(parent_aid);
        if (selectData != null) {
            if (selectData[23].equals("1")) {
                deleteRecursive(new File(MyDbHelper.getVdoDirectory() + "/" + path));
            }
            mHelper.DeleteDataVdo(parent_aid);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; only the
     * top-level delete result is returned.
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
     * When column 38 is "1", the row is removed only if deleting the folder named in column 39
     * succeeds, so a failed delete keeps the path recorded.
     */
    public void deletebook(String aid) {
        String selectData[] = mHelper.SelectData(aid);
        if (selectData != null) {
            if (selectData[38].equals("1")) {
                if (deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + selectData[39]))) {
                    mHelper.DeleteData(aid);
                }
            } else {
                mHelper.DeleteData(aid);
            }
        }
    }

    /**
     * Observable.just with no scheduler emits at once on the calling thread, so this only stops
     * the spinner and reloads from the database; no network call is made.
     */
    public void doSomething() {
        Observable.just(mJson).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                readShelfBase();
            }
            @Override
            public void onNext(String o) {
                onRefreshCompleted(false);
                readShelfBase();
            }
        });
    }

    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfData) {
        totalCounts=0;
        finalCounts=0;
        Intent intent;
        if (!shelfData.get(position).get("link_youtube").equals("")) {
            intent = new Intent(getActivity(), YoutubeVideoActivity.class);
            intent.putExtra("url", shelfData.get(position).get("url"));
            intent.putExtra("title",shelfData.get(position).get("title"));
            intent.putExtra("link_youtube",shelfData.get(position).get("link_youtube"));
        } else {
            intent = new Intent(getActivity(), UrlVideoActivity.class);
            intent.putExtra("title",shelfData.get(position).get("title"));
            intent.putExtra("url", shelfData.get(position).get("url"));
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A token saved after onCreate is not seen until the fragment is recreated.
        MySharedPreferences pre = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = pre.getString("token", "");
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shelf_vdo, container, false);

        // Must come before the helper below opens the database, so the bundled copy is in place
        // first.
        checkDatabase();

        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.icon_shelf)
                .size(43)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        recyclerView.setHasFixedSize(true);

        // Passing shelfList itself lets readShelfBase update the adapter through
        // notifyDataSetChanged alone.
        mDataAdapter = new ShelfDatabaseAdapterVdo(getActivity(), shelfList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setClickListener(this);

        mLoading = new ProgressDialog(getActivity());
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));
        //Refreshing shelf
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a token, refresh asks for the first page, offset "0" and 20 records;
                // without one it just hides the spinner.
                if(!Token.equals("")) {
                    status_refresh="1";
                    FeedDataVdo("android",  MyApplication.findDeviceID(getActivity()),Token,"0","20");
                }else{
                    onRefreshCompleted(false);
                }
            }
        });

        // The cast requires the recycler's layout manager to be a LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter checks scroll position on each scroll and decides when to call
                // onLoadMore.
                mDataAdapter.scrollFunction(linearLayoutManager);
            }
        });

        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A shelf with fewer than 20 rows cannot need another page: with 15 rows nothing
                // happens, with 20 a request is scheduled.
                if(shelfList.size() >= end ) {
                    status_loadmore = "1";
                    Log.e("ShelfVdo", "Load More");
                    mLoading.show();
                    //Load data
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    // The 3-second delay keeps the blocking loading dialog up before the request.
                    // onDestroy removes the runnable, so it never fires after the fragment is gone.
                    handler.postDelayed(runnable, 3000);
                }
            }
        });

        // The startup load reads only the local database; the network is contacted on refresh,
        // load-more or retry.
        if ((status_loadmore.equals("0")) && !Token.equals("")) {
            onRefreshCompleted(true);
            doSomething();
        }

        return rootView;
    }

    /**
     * The offset is the current list size. With 20 rows the request is start "20", count "20";
     * afterwards readShelfBase reloads every row, so the list grows by the rows inserted.
     */
    public void initial() {
        Log.e("ShelfVdo", "Load More 2");
        mLimit_start = Integer.toString(shelfList.size());
        mNo_record = Integer.toString(end);
        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);
        FeedDataVdo("android",  MyApplication.findDeviceID(getActivity()),Token,mLimit_start,mNo_record);
    }

    private Subscription subscription;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // FileDownloader.getImpl is app-wide, so this pauses every running download, not only ones
        // started here.
        FileDownloader.getImpl().pauseAll();
        handler.removeCallbacks(runnable);
        // Stops a pending request from calling back into a destroyed fragment.
        if(subscription!=null){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The helper and database are opened in onCreateView and closed here.
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 124 is handled; a denial opens this app's system settings page so the
        // user can grant the permission there.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted: nothing to do
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                return;
        }
    }

    /**
     * Rebuilds the whole list from the database on every call, then calls setLoaded so the adapter
     * is told loading has finished, also after errors.
     */
    public void readShelfBase() {
        shelfList.clear();
        shelfList.addAll(mHelper.SelectVdoData(mOrder));
        mDataAdapter.notifyDataSetChanged();
        mDataAdapter.setLoaded();
    }

    /**
     * The retry always asks for the first page, offset "0" and 20 records, whichever page failed;
     * the dialog is kept in the static ProgressDialogBase.mDialog.
     */
    public void showDialogAgain(String content, String button) {
        // A new dialog is built on each call, so its text and retry belong to this fragment.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedDataVdo("android",  MyApplication.findDeviceID(getActivity()),Token,"0","20");
                        }
                    })
                    .build();
        // getDimension returns pixels, so sizes are set in COMPLEX_UNIT_PX to keep the dimen
        // values unscaled.
        ProgressDialogBase.mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        ProgressDialogBase.mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog.show();
    }
    /**
     * Reloads from the database only, and only when a token is present.
     */
    public void update() {
        if (!Token.equals("")) {
            readShelfBase();
        }
    }


}
