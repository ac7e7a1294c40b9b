/*
 * Shows a swipe-to-refresh grid of returned loans for one category, chosen by the "check"
 * argument. "Book" loads the borrow/return endpoint and keeps book entries that have a returning
 * date, while "eBooks" and "eMagazines" load the history endpoint and keep entries with status
 * "return" of type "book" or "magazine". Each load runs on a new thread, delivers on the main
 * thread, refills the shared reserveList in place and notifies the adapter. Adapter button clicks
 * either fetch an item's detail and open DetailActivity, or send a cancel request that is followed
 * by a reload of the book list. Failures show a dialog, and a timeout during a list load shows a
 * retry dialog that repeats the load for the current category.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.HistoryAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.model.AutofitRecyclerView;
import com.telrivan.benyalai.model.MarginDecoration;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the adapter's click listener in onCreateView, and onViewButtonClick is the
 * listener method it overrides. The three list loaders share the same response handling: they hide
 * the indicator, parse only HTTP 200, check a status field and filter.
 */
public class ReturnedListFragment extends Fragment
        implements HistoryAdapter.OnItemClickListener {

    private AutofitRecyclerView recyclerView;

    /**
     * Overwritten by every request method and read only right after assignment, because each
     * subscription is handed to the composite at once.
     */
    private Observable<Response<Object>> responseObservable;
    /**
     * Created with the fragment and unsubscribed in onDestroy. An RxJava 1 composite that has been
     * unsubscribed also unsubscribes, immediately, anything added to it later.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    private HistoryAdapter mDataAdapter;
    /**
     * The loaders never reassign this list. They clear and refill this one instance, which is the
     * one passed to HistoryAdapter, and then notify the adapter.
     */
    private List<History.ResultBean> reserveList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Token comes from preferences in onCreate. mJson, mCheck, mNode_id and mAid come from the
     * arguments. title is set by onViewButtonClick and forwarded by FeedDetail when the detail
     * response arrives.
     */
    String Token, mType, mJson, mNode_id, mOrder, mShow_option, mCheck,
            mCategory, mAid, title;

    /**
     * The framework recreates fragments through this public no-argument constructor, so all input
     * must travel in the arguments Bundle that newInstance builds.
     */
    public ReturnedListFragment() {}

    /**
     * The three arguments are read back in onCreate under the same keys. "check" must be non-null,
     * because onCreateView calls equals on it. The node id is also the "aid" (the main aid).
     */
    public static ReturnedListFragment newInstance(String json, String check, String nodeId) {
        ReturnedListFragment fragment = new ReturnedListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        args.putString("node_id", nodeId);
        // mAid reads this key back. FeedDetail forwards it as "main_aid" and compares it against
        // "12".
        args.putString("aid", nodeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MySharedPreferences preferences = MySharedPreferences.getInstance(this.getContext(),
                "my_user_prefs");
        // Without a stored token this is the empty string, and every request then sends that empty
        // token.
        Token = preferences.getString("token", "");

        // getArguments returns null unless setArguments was called, so this fragment must be
        // created through newInstance.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");
        mAid = getArguments().getString("aid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler);

        MarginDecoration marginDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(marginDecoration);

        recyclerView.setHasFixedSize(true);

        // The adapter is bound to the field list, so later loads only have to mutate reserveList
        // and notify.
        mDataAdapter = new HistoryAdapter(getActivity(), reserveList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        // Uses the same three-way dispatch as the initial load below and the retry dialog. A
        // "check" value outside these three makes no request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCheck.equals("Book")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                } else if (mCheck.equals("eBooks")) {
                    FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                } else if (mCheck.equals("eMagazines")) {
                    FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });

        // Runs on every view creation, so the list is fetched again whenever the view is rebuilt,
        // for example on return from the back stack.
        if (mCheck.equals("Book")) {
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
        } else if (mCheck.equals("eBooks")) {
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
        } else if (mCheck.equals("eMagazines")) {
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
        }

        return view;
    }

    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> resultBean) {

        // The title is stored before the request because FeedDetail reads it only when the
        // response arrives. A second tap before that response overwrites it.
        title = resultBean.get(position).getTitle();

        // The detail is requested with the tapped item's type and parent aid, not its copy aid.
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token,
                resultBean.get(position).getType(), resultBean.get(position).getParent_aid());
    }

    public void onOkButtonClick(int position, List<History.ResultBean> resultBean,
                                Button btnView) {
        // Acts only when the button's visible text is exactly "Cancel reserve". Any other label
        // makes this a no-op, so the check depends on the text the adapter shows.
        if (btnView.getText().toString().equals("Cancel reserve")) {
            FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token,
                    resultBean.get(position).getType(), resultBean.get(position).getCopy_aid());
        }
    }

    /**
     * Sends the cancel request unconditionally, keyed by the item's type and copy aid.
     */
    public void onCancelButtonClick(int position, List<History.ResultBean> resultBean) {
        FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token,
                resultBean.get(position).getType(), resultBean.get(position).getCopy_aid());
    }

    /**
     * true shows the refresh indicator and false hides it. Every response and error path of the
     * list loaders calls it with false.
     */
    private void onRefreshCompleted(boolean check) {
        mSwipeRefreshLayout.setRefreshing(check);
    }

    /**
     * Requests the borrow/return endpoint with device type and token only. It keeps entries whose
     * returning date is non-empty and whose type is "book".
     */
    public void FeedData(String deviceType, String deviceID, String token, String category) {

        // subscribeOn(newThread) gives each request its own thread. observeOn(mainThread) lets the
        // observer touch views and dialogs directly.
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getBorrow_Return(deviceType, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Every request adds its subscription to the field, and onDestroy unsubscribes them all.
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The indicator is hidden first, whatever the error turns out to be.
                onRefreshCompleted(false);

                // Only a socket timeout offers a retry. Every other error shows a one-button
                // dialog whose text depends on whether a connection exists.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout),
                            getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);

                // With Response<Object> as the element type, Retrofit delivers non-2xx replies
                // here as ordinary items, not through onError. That is why the status code is
                // checked in this method.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The generically typed body is turned back into a JSON tree, so the status
                    // member can be read before the tree is mapped to History. A null body becomes
                    // JsonNull, and getAsJsonObject then throws.
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The status key and its success value both come from string resources. They
                    // are not literals.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString()
                            .equals(getString(R.string.check_success))) {
                        History result = gson.fromJson(jsonObject, History.class);
                        // The list is cleared before filling, so a reload or a retry replaces the
                        // entries instead of appending duplicates.
                        reserveList.clear();

                        //double filter -> returned books
                        for (int i = 0; i < result.getResult().size(); i++) {
                            // Example: of {book, date set}, {book, date ""} and {magazine, date
                            // set}, only the first is kept.
                            if (!result.getResult().get(i).getReturning_date().isEmpty() &&
                                    result.getResult().get(i).getType().equals("book")) {
                                reserveList.add(result.getResult().get(i));
                                mDataAdapter.notifyDataSetChanged();
                            }
                        }
                        // Also runs when nothing matched, so an emptied list is redrawn as empty.
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status just empties the list with no message.
                        // FeedDataEbook, by contrast, shows the server's error text.
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 code leaves reserveList untouched, so the previous entries stay on
                    // screen while the dialog is shown.
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Loads the history and keeps only returned e-books (status "return", type "book"), as
     * FeedBorrow_ReturnData keeps the returned magazines of the same endpoint.
     */
    public void FeedDataEbook(String deviceType, String deviceID, String token, String category) {

        // Turns the indicator on itself, so it is also visible during the initial load from
        // onCreateView. The other two loaders only hide it.
        onRefreshCompleted(true);

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getHistory(deviceType, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);

                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout),
                            getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);

                // Gson is created before the status check so that the error branch can reuse it to
                // parse ErrorRequest.
                Gson gson = new Gson();

                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status))
                            .getAsString().equals(getString(R.string.check_success))) {

                        History itemRequest = gson.fromJson(jsonObject, History.class);

                        reserveList.clear();
                        //double filter -> return eBook
                        for (int i = 0; i < itemRequest.getResult().size(); i++) {
                            // Example: of entries with status "return" and type "book", status
                            // "borrow" and type "book", and status "return" and type "magazine",
                            // only the first is kept.
                            if (itemRequest.getResult().get(i).getStatus().equals("return") &&
                                    itemRequest.getResult().get(i).getType().equals("book")) {
                                reserveList.add(itemRequest.getResult().get(i));
                            }
                        }

                    } else {
                        // A non-success reply is read as ErrorRequest. Its message is shown, and
                        // the list is emptied.
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), error.getMsg(),
                                getString(R.string.app_ok));

                        reserveList.clear();
                    }
                    // One notification covers both branches, because each of them has already
                    // rewritten reserveList.
                    mDataAdapter.notifyDataSetChanged();
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Shows a blocking progress dialog that is hidden in both onNext and onError before anything
     * else happens, and it opens DetailActivity only on a successful status.
     */
    public void FeedDetail(String deviceType, String deviceID, String token,
                           final String type, final String aid) {

        ProgressDialogBase.showProgressDialog(getActivity());

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getDetail(deviceType, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();

                // Unlike the list loaders, this method gives timeouts no special handling. Any
                // error only picks the no-connection or the server message.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(),
                            getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(),
                            getString(R.string.app_internet_server),
                            getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();

                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status))
                            .getAsString().equals(getString(R.string.check_success))) {

                        // This stays empty unless the main aid branch below fills it, so the extra
                        // is always a non-null string.
                        String result = "";

                        // The "result" member is read as a string only when the main aid equals
                        // "12". For every other main aid it is not touched.
                        if ("12".equals(mAid)) {
                            result = jsonObject.get("result").getAsString();
                        }

                        // The whole reply is passed as a JSON string under "Detail". The item's
                        // type and parent aid, the main aid from the arguments and the stored
                        // title travel with it.
                        Intent i = new Intent(getActivity(), DetailActivity.class);
                        i.putExtra("Detail", jsonObject.toString());
                        i.putExtra("type", type);
                        i.putExtra("parent_aid", aid);
                        i.putExtra("main_aid", mAid);
                        i.putExtra("result", result);
                        i.putExtra("title", title);
                        startActivity(i);

                    } else {
                        // Same error handling as the list loaders: the server message is shown,
                        // and no activity is started.
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), error.getMsg(),
                                getString(R.string.app_ok));

                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Shows a retry dialog whose positive button reloads the current list. The dialog is built anew
     * on every call and kept in a shared static field.
     */
    public void showDialogAgain(String msg, String okBtn) {

            // The title and the content use the same application font.
            Typeface titleQuote = MyApplication.font(getActivity());
            Typeface contentQuote = MyApplication.font(getActivity());

            // cancelable(false) blocks back presses and outside taps, so the positive button is
            // the only way out of the dialog.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(titleQuote, contentQuote)
                    .title(R.string.app_name)
                    .content(msg)
                    .cancelable(false)
                    .positiveText(okBtn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // Repeats the load that matches mCheck. Its own failure can open this
                            // dialog again.
                            if (mCheck.equals("Book")) {
                                FeedData("android",
                                        MyApplication.findDeviceID(getActivity()), Token, "1");
                            } else if (mCheck.equals("eBooks")) {
                                FeedDataEbook("android",
                                        MyApplication.findDeviceID(getActivity()), Token, "3");
                            } else if (mCheck.equals("eMagazines")) {
                                FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                        }
                    }).build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        // The font sizes are applied on every call.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        // The sizes are in pixels because getDimension already converts the dimen resource to
        // pixels.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = dialog;
        // The dialog is shown only after the text sizes are set, so it first appears with its
        // final sizes.
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Sends a cancel for one item without a progress dialog. Success triggers a fresh load, and
     * any failure shows a dialog.
     */
    public void FeedCancel(String deviceType, String deviceID, String token, String type, String copy_aid) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getCancelReserveBook(deviceType, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Hides any refresh indicator still showing from a swipe, since this request
                // shares the same screen.
                onRefreshCompleted(false);

                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(),
                            getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(),
                            getString(R.string.app_internet_server),
                            getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);

                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status))
                            .getAsString().equals(getString(R.string.check_success))) {

                        // On success the list is reloaded through FeedData, which fetches the book
                        // category whatever mCheck holds.
                        FeedData("android",
                                MyApplication.findDeviceID(getActivity()), Token, "1");
                    } else {
                        // The cancellation was refused, so the server's message is shown and the
                        // list is left as it was.
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), error.getMsg(),
                                getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Uses the same history endpoint as FeedDataEbook, but keeps entries with status "return" and
     * type "magazine". It takes no category argument.
     */
    public void FeedBorrow_ReturnData(String deviceType, String deviceID, String token) {

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getHistory(deviceType, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);

                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout),
                            getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                // Hidden before the response is examined, so the indicator stops even when a
                // dialog follows.
                onRefreshCompleted(false);

                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString()
                            .equals(getString(R.string.check_success))) {
                        // The tree is mapped to History only after the status check passes.
                        History result = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();

                        //double filter -> return eMagazine
                        for (int i = 0; i < result.getResult().size(); i++) {
                            // Example: of entries with status "return" and type "magazine", and
                            // status "return" and type "book", only the magazine is kept.
                            if (result.getResult().get(i).getStatus().equals("return") &&
                                    result.getResult().get(i).getType().equals("magazine")) {
                                reserveList.add(result.getResult().get(i));
                                mDataAdapter.notifyDataSetChanged();
                            }
                        }
                        // Redraws the list even when no entry matched the filter.
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status empties the list silently, as in FeedData.
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(),
                                getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Unsubscribing stops the observers from touching views and dialogs after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe stops every loader's pending request at once. Any request added to the
        // composite afterwards is unsubscribed as soon as it is added.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
