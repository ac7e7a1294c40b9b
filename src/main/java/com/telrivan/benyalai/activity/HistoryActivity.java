/*
 * Shows the signed-in user's history as a pull-to-refresh list loaded from the server, and opens a
 * detail screen for a chosen entry. The token is read once from the "my_user_prefs" preferences in
 * onCreate and passed to every request. FeedData fills the shared historyList that the adapter
 * displays: at start, on pull-to-refresh and on a timeout retry. Tapping an entry's view button
 * runs FeedDetail, which hands the whole JSON reply to DetailActivity. Both requests run on a new
 * thread and report back on the main thread. Both store their handles in the same inherited
 * responseObservable and subscription fields, so each call replaces the previous one's handles.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.HistoryAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the adapter's click listener in setupView, so onViewButtonClick receives
 * taps on list entries.
 */
public class HistoryActivity extends BaseActivity implements HistoryAdapter.OnItemClickListener {

    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HistoryAdapter historyAdapter;
    /**
     * Handed to the adapter in setupView. A successful FeedData clears and refills it in place
     * rather than reassigning it, then calls notifyDataSetChanged.
     */
    private List<History.ResultBean> historyList = new ArrayList<>();
    /**
     * Holds an empty string when nothing is stored under "token". It is read only in onCreate, so
     * a token saved later is not seen until the activity is created again.
     */
    String Token ;
    /**
     * Set from the last tapped entry in onViewButtonClick and read back by showDialogAgainDetail,
     * together with typeDetail.
     */
    String Parent_aidDetail;
    String typeDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_history);
        // Marks the window secure, so the system blocks screenshots and hides its content in the
        // recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token","");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle= toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("History");
        txtTitle.setTextSize(20);
        // Loads the bold font from the app's assets on each onCreate. The path must exist under
        // assets, or createFromAsset throws.
        Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(typeface);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Drawable myDrawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the back icon's shape and paints it in colorbg_main.
        myDrawable.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(myDrawable);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));

        // bindView must run before setupView, which uses recycler_view. Both must run before
        // FeedData, which drives the spinner and the adapter.
        bindView();
        setupView();
        FeedData("android", MyApplication.findDeviceID(activity),Token);

    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes this screen. Other items go
     * to the superclass, whose result is returned instead of true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void bindView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        // Pulling down reloads the whole list through FeedData, which clears the spinner itself
        // when the reply or error arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedData("android", MyApplication.findDeviceID(activity),Token);
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so content
        // updates need not resize the view itself.
        recycler_view.setHasFixedSize(true);
    }

    /**
     * Passing true shows the pull-to-refresh spinner and false hides it. FeedData passes true
     * before the request and false in both onNext and onError.
     */
    private void onRefreshCompleted(final boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void setupView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter(this, historyList);
        historyAdapter.setOnItemClickListener(this);
        recycler_view.setAdapter(historyAdapter);
    }

    /**
     * The list is replaced only when the HTTP code is 200 and the status field equals
     * check_success. Any other status is parsed as an ErrorRequest and its message is shown. A
     * non-200 code or a failure shows a connection or server message, and only a timeout offers a
     * retry.
     */
    public void FeedData(String os, String deviceid, String token) {
        onRefreshCompleted(true);
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        // subscribeOn runs the network call on a fresh thread, and observeOn moves the callbacks
        // to the UI thread, which they need because they touch views and the adapter.
        responseObservable = apiService.getHistory(os, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // A timeout is the only error that gets a retry button. For anything else, the
                // message depends on whether a connection is available: it points to the user's
                // own internet when none is found and to the server otherwise.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                } else if (!MyApplication.isInternetAvailable(getApplication())){
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                }else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The body arrives as an untyped Object, so it is turned into a JSON tree
                    // first. The status field is read from the tree before choosing which class to
                    // parse it as.
                    com.google.gson.JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        History history = gson.fromJson(jsonObject, History.class);
                        // Clearing before adding replaces the previous result instead of appending
                        // to it on each refresh. notifyDataSetChanged then redraws every row.
                        historyList.clear();
                        historyList.addAll(history.getResult());
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // A non-200 reply gets the same connectivity check as a failed request, but no
                    // retry button.
                    if (!MyApplication.isInternetAvailable(getApplication())){
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }
        });
    }

    /**
     * Fetches one entry's detail behind a progress dialog instead of the spinner, and reports
     * errors the same way FeedData does. On success it opens DetailActivity with the JSON reply as
     * text under "Detail", plus the type and parent_aid used for the request.
     */
    public void FeedDetail(String os, String deviceid, String token, String type, String parent_id) {
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getDetail(os, token, type, parent_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                } else if (!MyApplication.isInternetAvailable(getApplication())){
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                }else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    com.google.gson.JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {

                        Intent intent = new Intent(getApplication(), DetailActivity.class);
                        // The reply is passed as its JSON string, so the receiving screen gets
                        // text rather than a parsed object.
                        intent.putExtra("Detail", jsonObject.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", parent_id);
                        startActivity(intent);
                    } else {
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())){
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }

            }
        });
    }

    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> result) {
        // position indexes the list the adapter passes in. The entry's type and parent id are
        // saved before the request, so a timeout retry asks for this same entry.
        typeDetail=result.get(position).getType();
        Parent_aidDetail=result.get(position).getParent_aid();
        FeedDetail("android", MyApplication.findDeviceID(activity),Token,result.get(position).getType(),result.get(position).getParent_aid());
    }

    /**
     * Built anew on each call and kept in mDialog, as showDialogAgainDetail does, so each retry
     * repeats the request that timed out.
     */
    public void showDialogAgain(String message, String buttonText) {
            // Not cancelable, so back presses and outside taps leave it open and the positive
            // button is its only way out.
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(buttonText)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData("android", MyApplication.findDeviceID(activity),Token);
                        }
                    })
                    .build();
        mDialog.show();
    }

    /**
     * Builds the same non-cancelable retry dialog, but its button calls FeedDetail with typeDetail
     * and Parent_aidDetail. It therefore retries the entry last tapped, even if the list has been
     * refreshed since.
     */
    public void showDialogAgainDetail(String message, String buttonText) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(buttonText)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedDetail("android", MyApplication.findDeviceID(activity),Token,typeDetail,Parent_aidDetail);
                        }
                    })
                    .build();
        mDialog.show();
    }

}
