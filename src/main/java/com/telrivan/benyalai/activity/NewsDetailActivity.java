/*
 * Shows one news or event item followed by its comments in a pull-to-refresh list, and lets a
 * signed-in user post new comments. onCreate reads the item's fields from the launching Intent's
 * extras and the stored token, builds the list, and starts the first load. The refresh gesture, a
 * successful post and the timeout dialog's retry button all call the same loader again. Each load
 * rebuilds the whole list, with a header made from the extras first and the server's comments
 * after it. Both network methods share the responseWriteComment field and the inherited
 * subscription field, and they rely on onCreate having set extras, Token and detailAdapter first.
 */
package com.telrivan.benyalai.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.NewsDeatilAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.Detail;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.NewsComment;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.telrivan.benyalai.utility.ElibraryConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsDetailActivity extends BaseActivity {

    private Detail mDetail;
    /**
     * Read from "my_user_prefs" under "token", and an empty string when nothing is stored there.
     * It is sent as the token argument of both requests, and an empty value hides the comment box.
     */
    String Token;
    private NewsDeatilAdapter detailAdapter;
    /**
     * Kept for the activity's whole life because every load reads the header fields from it again,
     * so it must hold the Intent's extras before any load runs.
     */
    private Bundle extras;
    private ArrayList mPath = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Observable<Response<ResponseBody>> downloadObservable;
    /**
     * The "type" extra. It picks the toolbar title in onCreate and is handed to the adapter in
     * setupView.
     */
    String titleType;
    private int totalCounts = 0;
    private int finalCounts = 0;

    /**
     * Holds the request chain of whichever network method ran last. Each call to either method
     * overwrites it.
     */
    private Observable<Response<Object>> responseWriteComment;

    /**
     * Must run before setupView and before any load, because onRefreshCompleted uses
     * swipeRefreshLayout and the loaders call it first.
     */
    private void bindView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list with the same arguments as the first load in
                // onCreate.
                FeedCommentNewsList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
            }
        });
    }

    /**
     * The flag goes straight to the spinner: true shows it and false hides it. Each network method
     * passes true before its request and false in every callback that handles a result or an
     * error.
     */
    private void onRefreshCompleted(final boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(isRefresh);
    }

    /**
     * The adapter starts empty. Items reach it only through setOrderItemList in
     * FeedCommentNewsList, so this must run before the first load.
     */
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new NewsDeatilAdapter(this,titleType);
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Posts a comment, and clears the comment box and reloads the list only when the response status
     * equals check_success. The deviceID argument is not used in the request.
     */
    public void FeedAddCommentNews(String platform, String deviceID, final String mTokenApp,
                                   String newsAid,
                                   String content) {
        // Shows the spinner while the post is in flight. onNext and onError both hide it again.
        onRefreshCompleted(true);
        ApiInterface apiService =
                ApiClient.getClient(activity).create(ApiInterface.class);
        // subscribeOn and observeOn are applied again below. In RxJava 1 the first
        // subscribeOn wins, so the network call runs on a new thread and the results arrive on the
        // main thread.
        responseWriteComment = apiService.getAddCommentNews(platform,mTokenApp, newsAid, content)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription is kept in the inherited subscription field, which replaces whatever
        // reference that field held from an earlier call.
        subscription = responseWriteComment.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        // The two failure cases are told apart by checking connectivity when the
                        // error arrives. No connection shows the own-internet message, and
                        // anything else shows the server message.
                        if (!MyApplication.isInternetAvailable(getApplication())) {
                            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        // Only HTTP 200 has its body parsed. Every other code goes through the
                        // same connectivity check as onError.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jo = gson.toJsonTree(response.body()).getAsJsonObject();
                            // This throws if the body is not a JSON object or has no status key. A
                            // status other than success shows the server's message.
                            if (jo.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))){
                                ((EditText) findViewById(R.id.editext_comment_post)).setText("");
                                // After a successful post the whole list is fetched again, so the
                                // new comment appears as the server returns it.
                                FeedCommentNewsList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
                            }else {
                                if (jo.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                }
                                // When the status is not success, the same JSON is read as an
                                // ErrorRequest and its msg is shown in a dialog.
                                ErrorRequest error = gson.fromJson(jo, ErrorRequest.class);
                                showDialog(error.getMsg(), getString(R.string.app_ok));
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
     * Fetches the comments for newsAid and replaces the adapter's whole list with them. The
     * deviceID argument is not used in the request; only platform, token and news id are sent.
     */
    public void FeedCommentNewsList(String platform, String deviceID, final String mTokenApp,
                                          String newsAid) {
        onRefreshCompleted(true);
        ApiInterface apiService =
                ApiClient.getClient(activity).create(ApiInterface.class);
        responseWriteComment = apiService.getCommentNewsList(platform,mTokenApp, newsAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseWriteComment.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        // A timeout shows a dialog whose button runs this method again. Any other
                        // error only shows a message, and the list keeps its current items.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jo = gson.toJsonTree(response.body()).getAsJsonObject();
                            // On success the header goes at position 0, followed by the items that
                            // createNewsComment builds from the parsed NewsComment.
                            if (jo.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                NewsComment list = gson.fromJson(jo,NewsComment.class);
                                List<BaseElibraryItem> elibraryItems = new ArrayList<>();
                                // Every header field comes from the launch extras, not from the
                                // response. Counts such as total_comment therefore keep their
                                // launch values even after a comment is posted and the list
                                // reloads.
                                elibraryItems.add(ElibraryConverter.createNewsDetail(
                                        extras.getString("news_aid"),
                                        extras.getString("title"),
                                        extras.getString("last_name"),
                                        extras.getString("first_name"),
                                        extras.getString("total_wow"),
                                        extras.getString("total_cheer"),
                                        extras.getString("total_thanks"),
                                        extras.getString("total_comment"),
                                        extras.getString("has_wowed"),
                                        extras.getString("has_cheered"),
                                        extras.getString("has_thanked"),
                                        extras.getString("avatar_mini_path"),
                                        extras.getString("publish_date_txt"),
                                        extras.getString("description"),
                                        extras.getString("end_date_txt")
                                ));
                                elibraryItems.addAll(ElibraryConverter.createNewsComment(list));
                                detailAdapter.setOrderItemList(elibraryItems);
                            } else {
                                if (jo.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                    return;
                                }else {
                                    // Any status other than success still shows the item, as a
                                    // list holding only the header, and no error message is shown.
                                    List<BaseElibraryItem> elibraryItems = new ArrayList<>();
                                    elibraryItems.add(ElibraryConverter.createNewsDetail(
                                            extras.getString("news_aid"),
                                            extras.getString("title"),
                                            extras.getString("last_name"),
                                            extras.getString("first_name"),
                                            extras.getString("total_wow"),
                                            extras.getString("total_cheer"),
                                            extras.getString("total_thanks"),
                                            extras.getString("total_comment"),
                                            extras.getString("has_wowed"),
                                            extras.getString("has_cheered"),
                                            extras.getString("has_thanked"),
                                            extras.getString("avatar_mini_path"),
                                            extras.getString("publish_date_txt"),
                                            extras.getString("description"),
                                            extras.getString("end_date_txt")
                                    ));
                                    detailAdapter.setOrderItemList(elibraryItems);
                                }
                            }
                            // Redraws the list after either branch has replaced the adapter's
                            // items.
                            detailAdapter.notifyDataSetChanged();
                        } else {
                            // A response code other than 200 leaves the list unchanged and only
                            // shows the connectivity or server message.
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
     * The order of steps matters: extras, titleType and Token are read before bindView and
     * setupView, and those run before the first load. This is because the loader uses
     * swipeRefreshLayout, detailAdapter, extras and Token.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_newsdetail);
        // FLAG_SECURE stops screenshots of this screen and blanks its preview in the recent-apps
        // list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The activity expects these extras to hold "type", "news_aid" and every header field the
        // loader reads.
        extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setTextSize(20f);
        txtTitle.setTypeface(
                Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf"));

        titleType = extras.getString("type");

        // Either "news" or the same fixed local title text gives that title, and every other type
        // gives the events title.
        if (titleType.equals("news") || titleType.equals("ข่าวประชาสัมพันธ์")){
            txtTitle.setText("ข่าวประชาสัมพันธ์");
        }else {
            txtTitle.setText("EventsDetail");
        }
        SharedPreferences user = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = user.getString("token", "");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // SRC_ATOP keeps the arrow's shape but paints it fully in colorbg_main.
        Drawable icon = getResources().getDrawable(R.drawable.ic_back);
        icon.setColorFilter(getResources()
                .getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        // With no stored token the comment box is hidden. The list still loads and sends the empty
        // token.
        if (Token.equals("")){
            FrameLayout lnMessages = findViewById(R.id.layout_writecomment);
            lnMessages.setVisibility(View.GONE);
        }
        bindView();
        setupView();
        // The first load, made once the adapter and the refresh layout exist.
        FeedCommentNewsList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
        final EditText comment = findViewById(R.id.editext_comment_post);
        findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String content = comment.getText().toString();
                // The keyboard is hidden through the tapped button's window, which is there even
                // when no view holds focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                // The box is cleared only when the post succeeds, so a refused comment stays to be
                // sent again. Empty content is still sent.
                FeedAddCommentNews("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"), content);
            }
        });
    }

    /**
     * The toolbar's up arrow closes this screen. Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a dialog whose only button reloads the comment list.
     */
    public void showDialogAgain(String content, String submit) {
        if (mDialog == null) {
            // The dialog is built only while mDialog is null. If it already exists it is shown
            // again as it is, so the content and submit arguments take effect only on the first
            // build. It cannot be cancelled, so only the button closes it.
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(submit)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retries with the same arguments as the first load, and shows the
                            // spinner again.
                            FeedCommentNewsList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
                        }
                    })
                    .build();
        }
        // The text sizes are set again on every show. getDimension returns pixels, which is why
        // COMPLEX_UNIT_PX is used.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.show();
    }

}
