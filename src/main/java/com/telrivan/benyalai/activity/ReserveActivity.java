/*
 * Shows the signed-in user's reservation list, fetched from the server with a stored token, and
 * lets the user reload it by swiping, confirm or cancel a reservation per row, or open a detail
 * screen for a row. Every request runs on a new thread, and its result is delivered on the main
 * thread, where it updates views or shows a dialog. A successful confirm or cancel ends by calling
 * FeedData, so the list is always reloaded from the server rather than edited locally. Token is
 * read once in onCreate and used by every request, while mAid and title are set by a row click and
 * read later by FeedDetail's callback.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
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
import com.telrivan.benyalai.adapter.ReserveAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Reserve;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the adapter's row listener, so the three click callbacks below receive the
 * clicked position together with the adapter's list.
 */
public class ReserveActivity extends BaseActivity implements ReserveAdapter.OnItemClickListener{
    private RecyclerView recycler_view;
    private ReserveAdapter reserveAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object is handed to the adapter in setupView, and FeedData refills it in place
     * with clear and addAll instead of assigning a new list.
     */
    private List<Reserve.ResultBean> ReserveList = new ArrayList<>();
    /**
     * Filled in onCreate from preferences; it is the only credential sent with each request.
     */
    String Token;
    /**
     * Written by onViewButtonClick and read by FeedDetail's callback, which runs later, so they
     * must be kept as fields rather than passed as locals.
     */
    String mAid,title;

    private void bindView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        // A swipe reloads with the stored token; FeedData itself turns the spinner on, so the
        // listener does not need to.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedData("android", MyApplication.findDeviceID(activity), Token);
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
    }
    /**
     * Despite the name, true shows the spinner and false hides it; FeedData passes true when it
     * starts and false in both result callbacks.
     */
    private void onRefreshCompleted(boolean value) {
        swipeRefreshLayout.setRefreshing(value);
    }
    private void setupView() {
        // Runs after bindView, because recycler_view is null until bindView has looked it up.
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        reserveAdapter = new ReserveAdapter(this,ReserveList);
        reserveAdapter.setOnItemClickListener(this);
        recycler_view.setAdapter(reserveAdapter);
    }
    /**
     * Sends a reservation confirmation for one copy. On success it reloads the list, so the row's
     * button state reflects the new reservation, then shows the confirmation message. The deviceId
     * argument is not sent.
     */
    public void FeedAdd(String platform, String deviceId, String token,String type, String copy_aid,String Confirm_code,String product_code) {
        showProgressDialog();
        // subscribeOn moves the network call off the UI thread, and observeOn brings the callbacks
        // back to the main thread, which they need because they change views and show dialogs.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getconfirmReserve(platform, token,type,copy_aid,Confirm_code,product_code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Each call overwrites the shared subscription and responseObservable, so after several
        // quick clicks those fields refer only to the most recent request.
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // A thrown error is reported as either no connectivity or a server problem; both
                // go through showDialog, so pressing OK also closes this screen.
                if (!MyApplication.isInternetAvailable(getApplication()))
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                else
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));

            }
            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                // Only an HTTP 200 body is parsed. It is converted to a JsonObject first so the
                // status field can be read before deciding whether to map it to a result or to
                // ErrorRequest.
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // The reload starts before the dialog is shown. Because the message dialog
                        // finishes the activity on OK, the refreshed list is visible only until
                        // the user dismisses it.
                        FeedData("android", MyApplication.findDeviceID(activity), Token);
                        showDialog(getString(R.string.app_shelf_reserve), getString(R.string.app_ok));
                    } else {
                        // A 200 reply whose status is not the success value is mapped to
                        // ErrorRequest, and the server's own message is shown.
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

        });
    }
    /**
     * Sends the row's type and copy aid to cancel a reservation; deviceId is not sent. Unlike
     * FeedAdd, success shows no dialog and only reloads the list.
     */
    public void FeedCancel(String platform, String deviceId, String token,String type, String copy_aid) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getCancelReserve(platform, token,type,copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication()))
                     showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));

            }
            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // Reloading refreshes every row from the server, which is how the
                        // cancelled row's button changes state.
                        FeedData("android", MyApplication.findDeviceID(activity), Token);
                    } else {
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

        });
    }
    /**
     * Requests the list using only platform and token; deviceId is not sent. It drives the swipe
     * spinner instead of the progress dialog.
     */
    public void FeedData(String platform, String deviceId, String token) {
        onRefreshCompleted(true);
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getReserveListCheck(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // The timeout test comes first, so a timeout gets a retry dialog even when the
                // device is also offline; every other error gets a dialog that closes the screen
                // on OK.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else if (!MyApplication.isInternetAvailable(getApplication()))
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    // On success the list contents are replaced outright, so rows the server no
                    // longer returns disappear.
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Reserve result = gson.fromJson(json, Reserve.class);
                        ReserveList.clear();
                        ReserveList.addAll(result.getResult());
                    } else {
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                        // On an error status the list is emptied, so stale rows from an earlier
                        // load are not left on screen behind the error dialog.
                        ReserveList.clear();
                    }
                    // Called in both status branches. A non-200 reply skips it and leaves the list
                    // and adapter exactly as they were.
                    reserveAdapter.notifyDataSetChanged();
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }
        });
    }
    /**
     * Loads one row's details by type and parent aid and opens DetailActivity. It depends on mAid
     * and title already being set by onViewButtonClick. deviceId is not sent.
     */
    public void FeedDetail(String platform, String deviceId, String token,String type, String id) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getDetail(platform, token,type,id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication()))
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));

            }
            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    // A fresh local Gson is used here, hiding the shared gson field for this
                    // callback.
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        // product type "12" carries its payload as a plain string in "result"
                        String music="";
                        // equals is called on mAid, so it must be non-null at this point; for any
                        // product type other than "12", the result extra below stays an empty
                        // string.
                        if(mAid.equals("12")){
                            music = json.get("result").getAsString();
                        }

                        Intent i = new Intent(getApplication(), DetailActivity.class);
                        // The whole response JSON is forwarded as a string, together with the
                        // clicked row's type, parent aid, product type and title, for
                        // DetailActivity to parse.
                        i.putExtra("Detail", json.toString());
                        i.putExtra("type", type);
                        i.putExtra("parent_aid", id);
                        i.putExtra("main_aid", mAid);
                        i.putExtra("result",music);
                        i.putExtra("title", title);

                        startActivity(i);
                    } else {
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setTitle("");
        setContentView(R.layout.activity_history);
        // FLAG_SECURE prevents screenshots of this window and keeps its content from appearing on
        // non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // If no token has been saved, the empty default is sent as is, and the server's reply
            // decides which dialog appears.
            Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
            mTitle.setText("Reservation List");
            mTitle.setTextSize(20);
            // The title font is loaded from assets each time onCreate runs.
            Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf");
            mTitle.setTypeface(typeface);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            // SRC_ATOP tints the back arrow with the given color while keeping its shape.
            upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
            // Order matters here. bindView must create the views before setupView attaches the
            // adapter, and both must finish before FeedData, whose callbacks touch
            // swipeRefreshLayout and reserveAdapter.
            bindView();
            setupView();
            FeedData("android", MyApplication.findDeviceID(activity), Token);
    }

    @Override
    public void onViewButtonClick(int position, List<Reserve.ResultBean> resultBeans) {
        // Both values are stored before the request is sent, because FeedDetail's callback reads
        // them once the response arrives.
        mAid = resultBeans.get(position).getProduct_type_aid();
        title=resultBeans.get(position).getTitle();
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, resultBeans.get(position).getType(),resultBeans.get(position).getParent_aid());

    }

    @Override
    public void onOkButtonClick(int position, List<Reserve.ResultBean> resultBeans, Button button) {
        // The action is chosen by the button's visible text. A label of exactly "Cancel reserve"
        // calls FeedCancel with the copy aid; any other label calls FeedAdd, which also sends the
        // confirm code and product type aid.
        if(button.getText().toString().equals("Cancel reserve")){
            FeedCancel("android", MyApplication.findDeviceID(activity), Token, resultBeans.get(position).getType(),resultBeans.get(position).getCopy_aid());

        }else FeedAdd("android", MyApplication.findDeviceID(activity), Token, resultBeans.get(position).getType(),resultBeans.get(position).getCopy_aid(),resultBeans.get(position).getConfirm_code(),resultBeans.get(position).getProduct_type_aid());

    }

    @Override
    public void onCancelButtonClick(int position, List<Reserve.ResultBean> resultBeans) {
        // This button always cancels, whatever its label, using the row's type and copy aid.
        FeedCancel("android", MyApplication.findDeviceID(activity), Token, resultBeans.get(position).getType(),resultBeans.get(position).getCopy_aid());

    }

    /**
     * The toolbar's up arrow, which has the id android.R.id.home, closes the screen; all other
     * items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog anew on each call and keeps it in mDialog; the button label is always OK.
     * The positive action always finishes the activity, so every message shown here leaves the
     * screen on OK.
     */
    public void showDialog(String value, String button) {
            // Every shown message goes through this builder, including server error text and
            // network failures from all four requests.
            mDialog = new MaterialDialog.Builder(this)
                    .typeface(MyApplication.font(this), MyApplication.font(this))
                    .title(R.string.app_name)
                    .content(value)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .positiveText(R.string.app_ok)
                    .negativeText(R.string.app_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .build();
        MaterialDialog d = mDialog;
        // getDimension already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to
        // avoid scaling them a second time.
        d.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        d.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        d.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        d.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog = d;
        mDialog.show();
    }
    /**
     * Builds its own dialog on each call and keeps it in mDialog, as showDialog does. It cannot be
     * dismissed by back or outside touch, and OK re-runs FeedData to retry the list load.
     */
    public void showDialogAgain(String value, String button) {
            // Used only for list-load timeouts. It is built from the activity field rather than
            // this, and it sets no negative text.
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(value)
                    .cancelable(false)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retrying calls FeedData again, which turns the spinner back on; a
                            // further timeout shows this dialog again, so the loop continues until
                            // the load succeeds or fails in some other way.
                            FeedData("android", MyApplication.findDeviceID(activity), Token);
                        }
                    })
                    .build();
        MaterialDialog d = mDialog;
        d.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        d.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        d.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        d.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog = d;
        mDialog.show();
    }
}
