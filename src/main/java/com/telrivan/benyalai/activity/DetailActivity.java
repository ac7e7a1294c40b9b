/*
 * Shows one catalogue item from a JSON "Detail" passed in the launching intent, or raw HTML in a
 * WebView when main_aid is "12", and handles the item's actions. onCreate picks a preview status
 * from the first copy's file type and either builds the list at once through setOrderDetail or
 * first asks the server for a preview. A successful preview answer queues up to ten encrypted page
 * downloads. Each finished page is decrypted by exportFile and turned into a PNG thumbnail by
 * renderThumb, with totalCounts, finalCounts and mPath kept in step. Button taps arrive through
 * onDownloadButtonClick, are dispatched by label text to reserve, shelf, link or file-download
 * calls, and their results are reported back by rewriting the same button.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.MuPDFThumb;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.DetailAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.MyShelfFragment;
import com.telrivan.benyalai.fragment.NewsFragment;
import com.telrivan.benyalai.fragment.ShelfDatabaseFragment;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.json.Detail;
import com.telrivan.benyalai.json.Download;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.reder.BFriendCryptoHandler;
import com.telrivan.benyalai.reder.Cryptography;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.telrivan.benyalai.utility.ElibraryConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's click listener, so the share, video and download buttons drawn by
 * DetailAdapter call back into the methods below.
 */
public class DetailActivity extends BaseActivity implements DetailAdapter.OnItemClickListener {
    /**
     * Intent extras saved in onCreate; the share handlers and FeedRequesData parse the "Detail"
     * JSON from it again each time they need the item.
     */
    private Bundle extras;
    /**
     * Audio control views from the layout, handed to DetailAdapter so it can drive playback for
     * playlist items.
     */
    ImageButton bt_prev_buttom,bt_next_buttom,bt_play_buttom;
    WebView webview_daisy;
    LinearLayout linear_audio_buttom;
    TextView selectedfile_buttom,txtspeed_bottom;
    SeekBar seekbar_speed;
    ShelfDatabaseFragment shelfDatabaseFragment;
    /**
     * status_type holds the intent's "type" extra, which FeedData checks for "vdo"; url_access
     * becomes "ext-source" once any bibliographic field carries that id and is never reset
     * afterwards.
     */
    String status_type,url_access="";
    private DetailAdapter detailAdapter;
    private RecyclerView recyclerView;
    private CustomTabsSession customTabsSession;
    String Token;
    /**
     * Preview state read by setOrderDetail and the adapter: empty, "epub", an office or archive
     * file type, "no files", "have file", or the server's error message when a preview request is
     * refused.
     */
    String status_preview="";
    String parentAid;
    String copyBarcode;

    private MyDbHelper mHelper;

    /**
     * Pattern with no decimal places, so download percentages print as whole numbers.
     */
    private static final DecimalFormat DFS = new DecimalFormat("0");
    private Detail mDetail;
    /**
     * Holds the most recent file request; each call to Download or DownloadOnly replaces it.
     */
    private Observable<Response<ResponseBody>> downloadObservable;
    /**
     * These views and the ones below are only set by showCustomViewDownloadProgressDoc, which must
     * run before any download callback touches them.
     */
    private TextView uploadCount,downloadMsgTv;
    private ProgressBar progressBar;
    /**
     * Number of preview page tasks queued so far; compared with finalCounts to detect the end of
     * the batch.
     */
    private int totalCounts = 0;
    /**
     * Incremented once per terminal download callback (completed, paused, error or warn), so after
     * the n-th finished page it equals n and indexes that page's path in mPath.
     */
    private int finalCounts = 0;
    private View positive;
    private MaterialDialog dialog;
    /**
     * Local paths of the queued preview pages, in queue order; updateDisplay reads entry
     * finalCounts-1 for the page that just completed.
     */
    private ArrayList mPath = new ArrayList();

    /**
     * Looks up the views used later and opens the database helper; it must run before setupView,
     * which passes these views to the adapter.
     */
    private void bindView() {
        recyclerView = findViewById(R.id.recycler_view);
        linear_audio_buttom=(LinearLayout)findViewById(R.id.linear_audio_buttom);
        selectedfile_buttom=findViewById(R.id.selectedfile_buttom);
        txtspeed_bottom=findViewById(R.id.txtspeed_bottom);
        seekbar_speed=findViewById(R.id.seekbar_speed);
        bt_prev_buttom=findViewById(R.id.bt_prev_buttom);
        bt_next_buttom=findViewById(R.id.bt_next_buttom);
        bt_play_buttom=findViewById(R.id.bt_play_buttom);

        webview_daisy=findViewById(R.id.webview_daisy);
        mHelper = new MyDbHelper(activity);
    }

    /**
     * Creates the adapter with the audio controls and registers this activity as its listener
     * before it is attached to the list.
     */
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new DetailAdapter(this,linear_audio_buttom,selectedfile_buttom,seekbar_speed,bt_prev_buttom,bt_next_buttom,bt_play_buttom,txtspeed_bottom);
        detailAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(detailAdapter);
        shelfDatabaseFragment = new ShelfDatabaseFragment();
    }

    /**
     * Parses as detail == null || (A && B && C), so it returns false for a null detail or when the
     * category, copy and bibliographic lists are all null or empty; one non-empty list is enough
     * for true.
     */
    private boolean isDetailAvailable(Detail detail) {
        return !(detail == null ||
                (detail.getResult().getCategory_list() == null || detail.getResult().getCategory_list().isEmpty()) &&
                        (detail.getResult().getCopy_list() == null || detail.getResult().getCopy_list().isEmpty()) &&
                        (detail.getResult().getBiblio_field_result() == null || detail.getResult().getBiblio_field_result().isEmpty()));
    }

    /**
     * Builds the ordered item list the adapter renders and remembers the detail for later page
     * decryption. Example: a PDF ebook whose preview request succeeded ("have file") gets title,
     * detail, preview and download items, four in all.
     */
    private void setOrderDetail(Detail detail) {
        this.mDetail = detail;
        List<BaseElibraryItem> mOrderItems = new ArrayList<>();
        // Product "10" takes a shorter path: title and detail, a playlist if the first copy has
        // tracks, and a download item when that copy is an ebook. It never adds preview or
        // copy-list items.
        if(detail.getResult().getProduct_main_aid().equals("10")){
            mOrderItems.add(ElibraryConverter.createTitle(detail.getResult().getCover_image(),detail.getResult().getPublish_date(),detail.getResult().getBiblio_field_result(),detail.getResult().getCategory_list(),detail.getResult().getPublisher_name(),detail));
            mOrderItems.add(ElibraryConverter.createDetail(detail.getResult().getTitle(),detail.getResult().getAuthor(),detail.getResult().getDescription()));
            if (!detail.getResult().getCopy_list().isEmpty()) {
                if (!detail.getResult().getCopy_list().get(0).getPlaylist().isEmpty()) {
                    mOrderItems.add(ElibraryConverter.createPlaylist(detail));
                }
            }
            if (!detail.getResult().getCopy_list().isEmpty()) {
                if (!detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                    mOrderItems.add(ElibraryConverter.createDownload(detail));
                }
            }
        }
        else {
            // Videos get a video header that opens the YouTube link, or the plain url when the
            // YouTube link is empty. Every other type gets the usual cover header.
            mOrderItems.add(detail.getResult().getType().equals("vdo") ?
                    ElibraryConverter.createTitleVdo(detail.getResult().getCover_image(), detail.getResult().getLink_youtube().equals("") ? detail.getResult().getUrl() : detail.getResult().getLink_youtube()) :
                    ElibraryConverter.createTitle(detail.getResult().getCover_image(), detail.getResult().getPublish_date(), detail.getResult().getBiblio_field_result(), detail.getResult().getCategory_list(), detail.getResult().getPublisher_name(),detail));
            mOrderItems.add(ElibraryConverter.createDetail(detail.getResult().getTitle(), detail.getResult().getAuthor(), detail.getResult().getDescription()));

            // Scans every bibliographic field, so url_access ends up "ext-source" if any field has
            // that id; a match switches off the preview item below.
            for(int i=0;i<detail.getResult().getBiblio_field_result().size();i++){
                if(detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null &&
                        detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")){
                    url_access=detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid();
                }
            }
            if (!detail.getResult().getType().equals("vdo")) {
                if (!detail.getResult().getCopy_list().isEmpty()) {
                    // Copy flag "0" marks a non-ebook, which lists physical copies unless the
                    // product is "2"; ebooks may instead get a preview item.
                    if(detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")){
                        if(!detail.getResult().getProduct_main_aid().equals("2")){
                            mOrderItems.add(ElibraryConverter.createCopyBookList(detail.getResult().getCopy_list()));
                        }
                    }else{
                        if(!detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("epub")) {
                            if (!url_access.equals("ext-source")) {
                                // No preview item when the item has no details, when no file is
                                // known, or when the file type is one of the formats onCreate
                                // marks as unpreviewable.
                                if ((isDetailAvailable(detail)) && (!status_preview.equals("no files") &&
                                        !status_preview.equals("doc") &&
                                        !status_preview.equals("docx") &&
                                        !status_preview.equals("xls") &&
                                        !status_preview.equals("xlsx") &&
                                        !status_preview.equals("pptx") &&
                                        !status_preview.equals("ppt") &&
                                        !status_preview.equals("pps") &&
                                        !status_preview.equals("tbt") &&
                                        !status_preview.equals("brf") &&
                                        !status_preview.equals("rar") &&
                                        !status_preview.equals("zip"))) {
                                    mOrderItems.add(ElibraryConverter.createPreview(detail.getResult().getParent_aid(), detail.getResult().getCopy_list().get(0).getCopy_barcode()));
                                }
                            }
                        }
                    }
                }
            }
            if (!detail.getResult().getCopy_list().isEmpty()) {
                // Items with no file still get a download item, and so does every ebook copy. The
                // "vdo" check below adds one more for videos regardless of copies.
                if (status_preview.equals("no files") || !detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                    mOrderItems.add(ElibraryConverter.createDownload(detail));
                }
            }
            if (detail.getResult().getType().equals("vdo")) {
                mOrderItems.add(ElibraryConverter.createDownload(detail));
            }
        }
        // The adapter receives status_preview along with the items and uses it in how they are
        // drawn.
        detailAdapter.setOrderItemList(mOrderItems,status_preview);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the labels passed by the download listener; only "error" and "completed" trigger
     * any work here.
     */
    private void updateDisplay(String message)
    {
        if(message.equals("error"))
        {
            // A failed page closes the progress dialog and redraws the list with whatever
            // thumbnails already exist.
            hideProgressDialog();
            detailAdapter.notifyDataSetChanged();
        }
        if(message.equals("completed"))
        {
            // Decrypt the preview page that has just finished downloading and build its thumbnail
            exportFile(mPath.get(finalCounts-1).toString(),mDetail.getResult().getParent_aid(),mDetail.getResult().getProduct_type_aid(),mDetail.getResult().getType(),mDetail.getResult().getCopy_list().get(0).getCopy_barcode(),"page-"+finalCounts,mDetail.getResult().getCopy_list().get(0).getCopy_aid());
        }
    }

    /**
     * Sets up the secure, screen-on window and the toolbar and bottom bar, then binds the views
     * and chooses how to show the item from the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_detail);
        Window window = getWindow();
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        // An empty token is used when no user is logged in; it is sent as-is with the reserve,
        // shelf and preview calls.
        Token = mySharedPreferences.getString("token", "");

        Typeface myTypeface;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.txtTitle);
        mTitle.setText("");
        myTypeface = Typeface.createFromAsset(getApplication().getAssets(), "fonts/Kanit-Regular.ttf");
        mTitle.setTypeface(myTypeface);
        mTitle.setTextSize(20);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Tints the back arrow and gives it an accessible label before installing it as the up
        // indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));

        final int keepOnFlag = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Keeps the screen on while this activity is visible, for example during audio playback or
        // long downloads.
        window.setFlags(keepOnFlag, keepOnFlag);

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelected(@IdRes int tabId) {
                // News and shelf tabs swap a fragment into the container. The eLibrary tab does
                // not navigate when selected; it only attaches a click listener, so a later tap on
                // it restarts MainActivity at position 0 in a fresh task.
                switch (tabId) {
                    case R.id.tab_news:
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, new NewsFragment()).commit();
                        break;
                    case R.id.tab_elibrary:
                        findViewById(R.id.tab_elibrary).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Position", 0);
                                startActivity(intent);
                                finish();
                            }
                        });
                        break;
                    case R.id.tab_shelf:
                        FragmentTransaction transactionShelf = getSupportFragmentManager().beginTransaction();
                        transactionShelf.replace(R.id.container, new MyShelfFragment()).commit();
                        break;
                }
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });

        // Order matters: setupView needs the views from bindView, and the branches below need the
        // adapter from setupView.
        bindView();
        setupView();

        extras = getIntent().getExtras();
        if (extras != null) {

            // main_aid "12" means the extra "result" is an HTML fragment. It is shown in the
            // WebView with JavaScript on and media allowed to autoplay, and the list is hidden.
            if("12".equals(extras.getString("main_aid"))){
                mTitle.setText(extras.getString("title"));

                recyclerView.setVisibility(View.GONE);

                webview_daisy.loadDataWithBaseURL("https://daisy.elibrary.example",getHtmlData(extras.getString("result")), "text/html", "UTF-8", "UTF-8");

                WebSettings webSettings = webview_daisy.getSettings();
                webSettings.setDefaultFontSize(15);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            else {
                // Parsed once only to choose status_preview; setOrderDetail is handed a fresh
                // parse of the same JSON.
                Detail detail = gson.fromJson(extras.getString("Detail"), Detail.class);

                if (!detail.getResult().getProduct_main_aid().equals("10")) {
                    if (!detail.getResult().getCopy_list().isEmpty()) {
                        if (!detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {

                            // For ebooks, "epub" and the listed office or archive types decide the
                            // status locally. Any other file type (a PDF, say) needs a server
                            // preview request, which builds the list only when it answers.
                            if (detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("epub")) {
                                status_preview = "epub";
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                            }
                            else if (detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("doc") ||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("docx")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("xls")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("xlsx")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("pptx")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("ppt")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("pps")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("tbt")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("brf")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("rar")||
                                    detail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("zip")) {
                                // Storing the type itself makes setOrderDetail skip the preview
                                // item. Example: a "docx" copy yields title, detail and download.
                                status_preview = detail.getResult().getCopy_list().get(0).getCopy_digital_file_type();
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                            }
                            else{
                                FeedRequesData("android", MyApplication.findDeviceID(activity), Token, detail);
                            }

                        }else{
                            status_preview = "no files";
                            setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                        }
                    }else{
                        // With no copies, a video still counts as having content if it has either
                        // a YouTube link or a url. Any other type is marked "no files".
                        if (detail.getResult().getType().equals("vdo")) {
                            if(detail.getResult().getLink_youtube().equals("") && detail.getResult().getUrl().equals("")) {
                                status_preview = "no files";
                            }
                        }else{
                            status_preview = "no files";
                        }
                        setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                    }
                } else {
                    // Product "10" hides the bottom bar and keeps status_preview empty.
                    bottomBar.setVisibility(View.GONE);
                    setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                }
            }

            // Read after the list is built; FeedData reads it only once a shelf request succeeds.
            status_type=extras.getString("type");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Pauses every FileDownloader task, not just this screen's, and stops any audio the adapter is
     * playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloader.getImpl().pauseAll();
        detailAdapter.stopMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads the cover as a 100x100 bitmap, saves it to a shareable file and offers it to apps
     * whose package or class name contains "twitter". If the cover fails to load, the book icon is
     * shared instead.
     */
    @Override
    public void onTwitterImageViewClick() {
        if (extras != null) {
            Glide.with(getApplicationContext())
                    .load(gson.fromJson(extras.getString("Detail"), Detail.class).getResult().getCover_image())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book)
                    .error(R.drawable.ic_book)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_book);
                            share("twitter", getLocalBitmapUri(icon), "Reading this book from Sample eLibrary.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            share("twitter", getLocalBitmapUri(bitmap), "Reading this book from Sample eLibrary.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        }
                    });
        }
    }

    /**
     * Same flow as the Twitter handler, filtered on "facebook".
     */
    @Override
    public void onFacebookImageViewClick() {
        if (extras != null) {
            Glide.with(getApplicationContext())
                    .load(gson.fromJson(extras.getString("Detail"), Detail.class).getResult().getCover_image())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book)
                    .error(R.drawable.ic_book)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);

                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_book);
                            share("facebook", getLocalBitmapUri(icon), "Reading this book from Sample eLibrary.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            share("facebook", getLocalBitmapUri(bitmap), "Reading this book from Sample eLibrary.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        }
                    });
        }
    }

    /**
     * Hands the cover URL to shareEmail, which loads it and opens a generic send chooser.
     */
    @Override
    public void onEmailImageViewClick() {
        if (extras != null) {
            shareEmail("plain/text", gson.fromJson(extras.getString("Detail"), Detail.class).getResult().getCover_image());
        }
    }

    @Override
    public void onVdoImageViewClick(String link) {
        openCustomTabs(link);
    }

    /**
     * Queries every activity that accepts an image/jpeg send, keeps those whose package or class
     * name contains appName, and opens a chooser whose first entry is the first match, with the
     * rest as extra choices.
     */
    public void share(final String appName, Uri imagePath, final String message) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");
                    // Matches on lower-cased names, so appName must already be lower case, as both
                    // callers pass it.
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appName) || resolveInfo.activityInfo.name.toLowerCase().contains(appName)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Shared from Sample eLibrary App");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, message);
                        targetedShare.putExtra(Intent.EXTRA_STREAM, imagePath);
                        targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // remove(0) throws when no installed app matched; the catch below then falls back
                // to a plain send chooser built by shareEmail.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Shared from Sample eLibrary App.");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        }catch (Exception e){
            shareEmail("text/plain", imagePath.getPath());
        }
    }

    /**
     * Loads icon (a URL or a file path) as a 100x100 bitmap and sends it, with the promotional
     * text, through a system chooser using txt_type as the MIME type. If loading fails, the
     * bundled book icon is sent instead.
     */
    public void shareEmail(final String txt_type, final String icon) {
        Glide.with(getApplicationContext())
                .load(icon)
                .asBitmap()
                .placeholder(R.drawable.ic_book)
                .error(R.drawable.ic_book)
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_book);
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Sample eLibrary App");
                        intent.putExtra(Intent.EXTRA_TEXT, "Reading this book from Sample eLibrary App.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        intent.setType(txt_type);
                        startActivity(Intent.createChooser(intent, "Shared from Sample eLibrary App"));
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Sample eLibrary App");
                        intent.putExtra(Intent.EXTRA_TEXT, "Reading this book from Sample eLibrary App.\nDownload\niOS app. >> \nAndroid app. >> https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
                        intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        intent.setType(txt_type);
                        startActivity(Intent.createChooser(intent, "Shared from Sample eLibrary App"));
                    }
                });
    }

    /**
     * Dispatches on the button's current label, so FeedData keeps the flow going by rewriting that
     * label after each request. Example: "reserve" succeeds, the label becomes "cancel reserve",
     * and the next tap cancels.
     */
    @Override
    public void onDownloadButtonClick(Button btnDownload, Detail detail) {
        // Both navigation labels restart the target activity in a new task that clears the back
        // stack and close this screen. "Position" selects the login or shelf page.
        if (btnDownload.getText().toString().equals(getString(R.string.btn_login))) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Position", 0);
            startActivity(intent);
            finish();
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_open_shelf))) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Position", 1);
            startActivity(intent);
            finish();
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_reserve))) {
            // A first copy flagged "0" (not an ebook) uses the book reservation endpoints; ebooks
            // use the other pair. The observable is cold, so nothing is sent until FeedData
            // subscribes.
            Observable<Response<Object>> responseObservable = detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0") ? ReserveBook("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()) : Reserve("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid());

            FeedData(responseObservable, getString(R.string.btn_reserve), btnDownload);
        }else if (btnDownload.getText().toString().equals(getString(R.string.btn_cancel_reserve))) {
            Observable<Response<Object>> responseObservable = detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0") ? CancelReserveBook("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()) : CancelReserve("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid());

            FeedData(responseObservable, getString(R.string.btn_cancel_reserve), btnDownload);
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_add_to_shelf))) {
            Observable<Response<Object>> responseObservable;
            // Items with copies are shelved by copy id; copy-less items (videos) are shelved
            // through the video endpoint by parent id.
            responseObservable = !detail.getResult().getCopy_list().isEmpty() ? AddShelf("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()) : AddShelfVdo("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getParent_aid());

            FeedData(responseObservable, getString(R.string.btn_add_to_shelf), btnDownload);
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_open_vdo))) {
            openCustomTabs(detail.getResult().getLink_youtube().equals("") ? detail.getResult().getUrl() : detail.getResult().getLink_youtube());
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_access))) {
            for(int i=0;i<detail.getResult().getBiblio_field_result().size();i++){
                if(detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null &&
                        detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")){
                    String url_se=detail.getResult().getBiblio_field_result().get(i).getField_data();
                    if(!url_se.contains("http://") && !url_se.contains("https://")){
                        url_se="http://"+url_se;
                    }
                    openCustomTabs(url_se);
                }
            }
        }  else if (btnDownload.getText().toString().equals(getString(R.string.btn_download))) {
            String[] arr = detail.getResult().getCopy_list().get(0).getCopy_file_upload().split("/");
            // Arguments map to DownloadOnly as pathFile = parent aid, size = "100", directory =
            // copy aid and fileName = that segment.
            DownloadOnly(detail.getResult().getCopy_list().get(0).getCopy_file_upload(), detail.getResult().getType(), detail.getResult().getParent_aid(), detail.getResult().getTitle(), "100", detail.getResult().getCopy_list().get(0).getCopy_aid(), arr[10]);
        }
    }

    /**
     * Requests path on a new thread with results on the main thread, and hides the progress dialog
     * on the first response or on an error.
     */
    public void Download(String path, String type, String title, int position, String parentAid, String productTypeAid, String copyBarcode, String copyAid, String directory, String fileName, int total) {
        downloadObservable = ApiClient.getClient(activity).create(ApiInterface.class).getDownload(path)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Opens the progress dialog first, because the callbacks below and writeResponseBodyToDownload
     * use the views it stores. It then fetches path and writes the body under the download folder
     * for pathFile.
     */
    public void DownloadOnly(final String path, String type , final String pathFile, final String title, final String size,final String directory, final String fileName) {
        showCustomViewDownloadProgressDoc(path, type, pathFile, title, MyDbHelper.getBookDirectory() + "/" + pathFile + "/" + fileName, size, directory, fileName);

        downloadObservable = ApiClient.getClient(activity).create(ApiInterface.class).getDownload(path)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = downloadObservable.subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the retry button is enabled and the bar leaves indeterminate mode so
                // the message stays readable.
                positive.setEnabled(true);
                uploadCount.setText(R.string.app_internet_server);
                progressBar.setIndeterminate(false);
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Runs inside onNext, so on the main thread, which is why
                    // writeResponseBodyToDownload can update the progress views directly.
                    if (writeResponseBodyToDownload(response.body(), pathFile, size, fileName)) {
                        if (dialog.isShowing() ) {
                            dialog.dismiss();
                        }
                        Toast.makeText(activity, "ดาวน์โหลดไฟล์ \"" + fileName + "\" สำเร็จแล้ว", Toast.LENGTH_LONG).show();
                    } else {
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_no);
                        progressBar.setIndeterminate(false);
                    }
                } else {
                    positive.setEnabled(true);
                    uploadCount.setText(R.string.app_internet_no);
                    progressBar.setIndeterminate(false);
                }
            }
        });
    }

    /**
     * Streams the body in 4 KB chunks into the download folder for path, named fileName, and
     * updates the percentage and bar after each chunk. Returns true after the final flush, and
     * false on any read, write or close failure.
     */
    private boolean writeResponseBodyToDownload(ResponseBody body, String path, String size, String fileName) {
        try {
            String mfolder = MyDbHelper.getBookSaveToDownload(path);
            File outputFile = new File(mfolder + "/" + fileName);

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += Long.valueOf(read);
                    // Percentage = bytes so far / size × 100, printed with DFS. Example: size
                    // "2048000" and 512000 bytes read give 25, shown as "25 / 100%". A non-numeric
                    // size throws NumberFormatException, which this method does not catch.
                    uploadCount.setText(DFS.format((fileSizeDownloaded / Float.parseFloat(size)) * 100F) + " / 100%");
                    progressBar.setMax(Integer.parseInt(size));
                    // The long byte count goes through a string back to an int for the bar, whose
                    // maximum is size.
                    progressBar.setProgress(Integer.parseInt(fileSizeDownloaded + ""));
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whatever happens; an IOException from close reaches the
                // outer catch and turns the result into false.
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
     * Like the five builders below, it only assembles a request that runs on a new thread and
     * reports on the main thread. deviceId is accepted but not put into the request.
     */
    public Observable<Response<Object>> Reserve(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getReserve(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> CancelReserveBook(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getCancelReserveBook(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> ReserveBook(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getReserveBook(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> CancelReserve(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getCancelReserve(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> AddShelf(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getAddShelf(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> AddShelfVdo(String platformType, String deviceId, String Token, String productType, String copyAid) {
        return ApiClient.getClient(this).create(ApiInterface.class).getAddVdoShelf(platformType, Token, productType, copyAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs a reserve, cancel or shelf request with the progress dialog shown. On success it flips
     * btnDownload's label to the next action; otherwise it shows the server's message or a
     * connectivity message.
     */
    public void FeedData(Observable<Response<Object>> responseObservable, final String typeBtn, final Button btnDownload) {
        showProgressDialog();

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // Connectivity is checked after the failure to tell "no internet on this device"
                // apart from "server problem".
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    // The body arrives as an untyped object, so it is turned into a JSON tree to
                    // read the status field whose name comes from a string resource.
                    JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonResponse.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        if (typeBtn.equals(getString(R.string.btn_reserve))) {
                            btnDownload.setText(R.string.btn_cancel_reserve);
                            return;
                        } else if(typeBtn.equals(getString(R.string.btn_cancel_reserve))){
                            btnDownload.setText(R.string.btn_reserve);
                            return;
                        } else if (typeBtn.equals(getString(R.string.btn_add_to_shelf))) {
                            btnDownload.setText(R.string.btn_open_shelf);
                            // Clearing the drawables drops the add icon once the button becomes
                            // "open shelf"; the confirmation text differs for videos, as told by
                            // status_type.
                            btnDownload.setCompoundDrawables(null, null, null, null);
                            if(status_type.equals("vdo")){
                                showDialog(getString(R.string.app_shelf_vdo), getString(R.string.app_ok));
                            }else{
                                showDialog(getString(R.string.app_shelf), getString(R.string.app_ok));
                            }
                            return;
                        }
                    } else {
                        // Any response whose status is not the success value is read as an
                        // ErrorRequest, and its message is shown.
                        ErrorRequest errorRequest = gson.fromJson(jsonResponse, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }
        });
    }

    /**
     * Decrypts one downloaded preview page off the main thread and, back on the main thread,
     * passes the resulting PDF to renderThumb. Any exception yields null, so no thumbnail is made
     * for that page.
     */
    public void exportFile(String path,String parent_aid,String product_type_aid,String type,String copybarcode,String page,String copy_aid){
            (new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {

                    try {
                        // Evaluated left to right: the two ids are added as integers, then
                        // concatenated with type. Example: "12", "3" and "book" give "15book"; the
                        // first 32 hex characters of its SHA-256 form the key.
                        String key= Cryptography.sha256ToHexString(Integer.valueOf(parent_aid) + Integer.valueOf(product_type_aid)+"" + type).substring(0,32);

                        // The IV is the first 16 hex characters of a double MD5 over a fixed
                        // prefix followed by the copy barcode, so each copy gets its own IV.
                        String iv = Cryptography.md5ToHexString((Cryptography.md5ToHexString("SALT_PLACEHOLDER" + copybarcode))).substring(0, 16);

                        String decrypted;
                        byte[] temp = getBytesFromInputStream(path);
                        // The file holds Base64 text; flag 0 is Base64.DEFAULT.
                        byte[] eBookData2 = Base64.decode(temp, 0);
                        if (eBookData2 != null) {
                            BFriendCryptoHandler bfc=new BFriendCryptoHandler(key.getBytes(),iv.getBytes());
                            byte[] decrypData=bfc.doDecrypt(eBookData2);

                            // Only the name "<page>.pdf" is taken from the preview-directory path;
                            // the file is written into the cache folder
                            // covers/<parent_aid>_<copybarcode>.
                            FileOutputStream fos = new FileOutputStream(new File(StorageUtils.getCacheSubDirectory(activity,"covers/"+parent_aid+"_"+copybarcode), new File(MyDbHelper.getPreviwewDirectory() + "/" + page + ".pdf").getName()));
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                                bos.write(decrypData, 0, decrypData.length);
                                bos.flush();
                                bos.close();

                            decrypted = StorageUtils.getCacheSubDirectory(activity,"covers/"+parent_aid+"_"+copybarcode+"/" + page + ".pdf").getPath();

                            // Saves the ids of the last decrypted page in fields, where other code
                            // in the activity can read them.
                            parentAid = parent_aid;
                            copyBarcode = copybarcode;

                            return decrypted;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if(result!=null){
                        renderThumb(result);
                    }
                }
            }).execute();


    }

    /**
     * Reads a whole local file into one array sized by available(). Returns null if the file
     * cannot be opened or read.
     */
    public byte[] getBytesFromInputStream(String strPedPath) {
        try {
            InputStream inputStream = new FileInputStream(strPedPath);

            byte[] bytes;
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            bytes = buffer;

            inputStream.close();
            return bytes;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the decrypted PDF, draws its first page at 300x405 and saves it as PNG next to it with
     * the .pdf extension replaced. It then deletes the PDF, so only the thumbnail stays in the
     * cache.
     */
    public void renderThumb(String path) {
        try {
            MuPDFThumb thumb = new MuPDFThumb(getApplication(), path);
            if (thumb.countPages() > 0) {
                Bitmap bmp = thumb.thumbOfFirstPage(300, 405);

                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 90 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, bytestream);
                byte[] imageData = bytestream.toByteArray();

                FileOutputStream fos = new FileOutputStream(new File(Helper.removeExtention(path)+".png"));
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                    bos.write(imageData, 0,imageData.length);
                    bos.flush();
                    bos.close();
                File fdelete = new File(path);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                // Once every queued page has reached a terminal callback, the list is redrawn to
                // show the thumbnails and the progress dialog closes. Example: 10 queued pages
                // make both counts 10 at the end.
                if (totalCounts == finalCounts) {
                    detailAdapter.notifyDataSetChanged();
                    hideProgressDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bmp as a time-stamped PNG in the app's external pictures folder and returns a content
     * URI through the "<package>.provider" FileProvider authority, which must match the provider
     * declared for the app. Returns null if writing fails.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this,  getApplicationContext().getPackageName()  + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public void downloadFile() {
    }

    /**
     * Asks the server for preview pages of the first copy. On success it rebuilds the list with
     * "have file" and queues the page downloads; on refusal the server's message becomes
     * status_preview and the list is rebuilt with it.
     */
    public void FeedRequesData(String platformType, String deviceId, String Token, final Detail detail) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class).getRequestPreview(platformType, Token, detail.getResult().getCopy_list().get(0).getCopy_aid(), detail.getResult().getType())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonResponse.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        status_preview = "have file";
                        // The list is rebuilt before the pages arrive; thumbnails appear later
                        // when renderThumb triggers a redraw.
                        setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));

                        final Download download = gson.fromJson(jsonResponse, Download.class);
                        List<BaseDownloadTask> tasks = new ArrayList<>();
                        final FileDownloadListener listener = createListener();

                        // Only the first pages (at most 10) are fetched for the preview
                        int dowmloadSize=0;
                        // Example: 25 pages give 10 tasks, and 4 pages give 4.
                        if(download.getResult().getPages().size()<10){
                            dowmloadSize=download.getResult().getPages().size();
                        }else{
                            dowmloadSize=10;
                        }

                        for (int i = 0; i < dowmloadSize; i++) {
                            // Each page lands at <preview dir>/<parent aid>_<copy barcode>/<page
                            // name>.pdf, using the page name sent by the server.
                            String strPath=MyDbHelper.getPreviwewDirectory() + "/" + detail.getResult().getParent_aid()+"_"+ detail.getResult().getCopy_list().get(0).getCopy_barcode()+ "/" + download.getResult().getPages().get(i).getPage() + ".pdf";
                            // Pages whose resolved path falls outside the preview directory (for
                            // instance a name containing "../") are left out of both tasks and
                            // mPath, so mPath indexes still match the queued tasks.
                            if (!isInsideDirectory(MyDbHelper.getPreviwewDirectory(), strPath)) {
                                continue;
                            }
                            BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(download.getResult().getPages().get(i).getLink()).setPath(strPath);
                            // The tag is the page's index in the server list.
                            baseDownloadTask.setTag(i);
                            tasks.add(baseDownloadTask);
                            mPath.add(strPath);
                        }
                        // Added to rather than replaced, so the count covers every batch queued
                        // while the activity lives.
                        totalCounts = totalCounts + tasks.size();
                        // Sequential downloading delivers pages in queue order, which
                        // updateDisplay needs so that finalCounts-1 points at the page that just
                        // finished. One progress callback per task is requested.
                        new FileDownloadQueueSet(listener).setCallbackProgressTimes(1).downloadSequentially(tasks).start();

                    } else {
                        hideProgressDialog();
                        ErrorRequest errorRequest=gson.fromJson(jsonResponse, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                        status_preview=errorRequest.getMsg();
                        setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class));
                    }
                } else {
                    hideProgressDialog();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator to
     * the base so a sibling such as "/data/preview2" does not pass as inside "/data/preview". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every event is forwarded to updateDisplay as a label. Only the four terminal events
     * (completed, paused, error, warn) increment finalCounts, so each task moves the count once.
     */
    private FileDownloadListener createListener() {

        return new FileDownloadListener() {

            @Override
            protected boolean isInvalid() {
                // Reports the listener as invalid once the activity is finishing, so late events
                // are not applied to a closing screen.
                return isFinishing();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("pending");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                updateDisplay("connected");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("progress");
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                updateDisplay("blockComplete");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                updateDisplay("retry");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                finalCounts++;
                updateDisplay("completed");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                finalCounts++;
                updateDisplay("paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                finalCounts++;
                updateDisplay("error");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                finalCounts++;
                updateDisplay("warn");
            }
        };
    }

    /**
     * Builds and shows a non-cancelable progress dialog and stores its retry button, count text
     * and bar in fields for the download callbacks. It starts indeterminate with retry disabled,
     * and only a failure enables retry.
     */
    public void showCustomViewDownloadProgressDoc(final String path, String type , String dir, final String title, final String directoryPath, final String size, final String directory, final String fileName) {
        dialog = new MaterialDialog.Builder(activity)
                .title(getString(R.string.app_download) + " " + title)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                }).show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv= (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(activity));
        downloadMsgTv.setTypeface(MyApplication.font(activity));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        dialog.show();
        positive.setEnabled(false); // disable

    }

    /**
     * Wraps an HTML fragment in a page whose CSS limits images and iframes to the screen width, so
     * the WebView content fits without sideways scrolling.
     */
    private String getHtmlData(String bodyHTML) {
        String head =  "<html><head><style>img{max-width: 100%; width:auto; height: auto;} iframe { display: block; max-width:100%; border: 0; padding:0px; margin:0px; allowfullscreen}</style></head><body>";
        String tail = "</body></html>";
        return head + bodyHTML + tail;
    }

    /**
     * Only the toolbar's up arrow is handled here, by closing this activity; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
