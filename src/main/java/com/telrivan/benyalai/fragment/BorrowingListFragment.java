/*
 * Shows the signed-in user's borrowing history as a grid, filtered by the category passed in
 * through newInstance, and opens a detail screen for a tapped item. onCreate reads the arguments
 * and the saved token. onCreateView builds the adapter over reserveList and starts the first load.
 * Swipe-to-refresh and the timeout retry dialog repeat the same load, chosen by mCheck. Each Feed
 * method sends one Retrofit request on a new thread and handles it on the main thread: it checks
 * the HTTP code and a status field, then refills reserveList in place or shows an error dialog.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.gson.JsonElement;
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
 * Registers itself as the adapter's click listener, so a tapped item arrives in onViewButtonClick,
 * which fetches the detail and starts DetailActivity.
 */
public class BorrowingListFragment extends Fragment implements HistoryAdapter.OnItemClickListener {
    /**
     * Owned by this fragment but handed to HistoryAdapter as its data. The Feed methods clear and
     * refill this same instance and then notify the adapter, so it must never be replaced by a new
     * list.
     */
    private List<History.ResultBean> reserveList = new ArrayList<>();
    private AutofitRecyclerView recyclerView;
    private HistoryAdapter mDataAdapter;

    /**
     * Token comes from shared preferences in onCreate. mCheck selects which of the three list
     * loaders runs. mAid holds the node_id argument. title is set on each tap and read once the
     * detail response arrives.
     */
    String Token, mCheck, mType, mCategory, mAid, title;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Each Feed method adds its request here, so onDestroy cancels every call started.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Overwritten by every Feed call and only used to subscribe right after, so it holds nothing
     * between requests.
     */
    private Observable<Response<Object>> responseObservable;
    String mJson, mNode_id, mShow_option, mOrder, typeDetail;
    String Parent_aidDetail;

    /**
     * The node_id value is stored twice, under "node_id" and under "aid". onCreate reads both
     * keys, so mNode_id and mAid always start equal.
     */
    public static BorrowingListFragment newInstance(String json, String isCheck, String node_id) {
        BorrowingListFragment fragment = new BorrowingListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", isCheck);
        args.putString("node_id", node_id);
        args.putString("aid", node_id);

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Passing true shows the swipe spinner and false hides it. mSwipeRefreshLayout is set in
     * onCreateView, so this must not run before the view exists.
     */
    private void onRefreshCompleted(final boolean value) {
        mSwipeRefreshLayout.setRefreshing(value);
    }

    /**
     * Despite its name, this loads the history endpoint and keeps only magazines.
     * onRefreshListener and the retry dialog send it here when mCheck is "eMagazines".
     */
    public void FeedBorrow_ReturnData(String api_platform, String api_device_id, String token) {
        // subscribeOn runs the HTTP call on a new thread, and observeOn moves every callback to
        // the main thread, so the callbacks can update the adapter and show dialogs.
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getHistory(api_platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whatever the error, the spinner is stopped first, so a failed refresh
                        // does not leave it spinning.
                        onRefreshCompleted(false);
                        // A timeout gets a dialog whose button retries the current category. Other
                        // errors get a plain OK dialog whose text depends on whether the device
                        // reports any connection.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            // With no connection the message points to the user's internet; with a
                            // connection the failure is blamed on the server.
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        // Only HTTP 200 is parsed. Any other code falls through to the same
                        // connection-or-server dialog that onError shows.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement element = gson.toJsonTree(response.body());
                            JsonObject object = element.getAsJsonObject();
                            // The body arrives as an untyped Object, so it is turned back into a
                            // JSON tree to read the status field named by R.string.check_status.
                            // The body must be a JSON object carrying that field.
                            String check = object.get(getString(R.string.check_status)).getAsString();
                            if (check.equals(getString(R.string.check_success))) {
                                // Only after the status matches R.string.check_success is the
                                // whole object mapped onto History.
                                History recent = gson.fromJson(object, History.class);
                                // Cleared before filtering, so a refresh replaces the list instead
                                // of appending to it.
                                reserveList.clear();

                                // Keep only magazines that are on shelf
                                for (int i = 0; i < recent.getResult().size(); i++) {
                                    // Both conditions must match exactly. For items (on shelf,
                                    // magazine), (on shelf, book) and (borrowed, magazine), only
                                    // the first is kept.
                                    if (recent.getResult().get(i).getStatus().equals("on shelf") &&
                                            recent.getResult().get(i).getType().equals("magazine")) {
                                        reserveList.add(recent.getResult().get(i));
                                        // The adapter is notified after each kept item and once
                                        // more after the loop, so the grid refreshes even when
                                        // nothing passes the filter.
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                }
                                mDataAdapter.notifyDataSetChanged();

                            } else {
                                // A non-success status empties the grid rather than leaving the
                                // previous results on screen.
                                reserveList.clear();
                                mDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-200 reply shows the same two messages as a transport error,
                            // chosen by connectivity.
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * Sends a cancel request for the item identified by aid and cid. Unlike the loaders, any error
     * here, timeouts included, gets only the OK dialog without a retry.
     */
    public void FeedCancel(String api_platform, String api_device_id, String token, String aid, String cid) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getCancelReserveBook(api_platform, token, aid, cid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement element = gson.toJsonTree(response.body());
                            JsonObject object = element.getAsJsonObject();
                            String check = object.get(getString(R.string.check_status)).getAsString();
                            if (check.equals(getString(R.string.check_success))) {
                                // On success it reloads through FeedData, the book loader,
                                // whatever mCheck is, using the Token read in onCreate.
                                FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                            } else {
                                // A failed status is mapped to ErrorRequest, and its message is
                                // shown as it came from the server.
                                ErrorRequest error = gson.fromJson(object, ErrorRequest.class);
                                ProgressDialogBase.showDialog(getActivity(), error.getMsg(), getString(R.string.app_ok));
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * The loader for mCheck "Book". It uses the borrow/return endpoint instead of the history
     * endpoint used by the other two loaders.
     */
    public void FeedData(String api_platform, String api_device_id, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getBorrow_Return(api_platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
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
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement element = gson.toJsonTree(response.body());
                            JsonObject object = element.getAsJsonObject();
                            String check = object.get(getString(R.string.check_status)).getAsString();
                            if (check.equals(getString(R.string.check_success))) {
                                History recent = gson.fromJson(object, History.class);
                                reserveList.clear();
                                // Keep only books that have not been returned yet
                                for (int i = 0; i < recent.getResult().size(); i++) {
                                    // An item counts as not returned when its returning date is an
                                    // empty string, so the field must be present and non-null. For
                                    // example, a book with returning date "" is kept, and one with
                                    // any date is dropped.
                                    if (recent.getResult().get(i).getReturning_date().isEmpty() &&
                                            recent.getResult().get(i).getType().equals("book")) {
                                        reserveList.add(recent.getResult().get(i));
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                }
                                mDataAdapter.notifyDataSetChanged();
                            } else {
                                reserveList.clear();
                                mDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * The loader for mCheck "eBooks". It reads the same history endpoint as FeedBorrow_ReturnData
     * but keeps books instead of magazines.
     */
    public void FeedDataEbook(String api_platform, String api_device_id, String token) {
        // Unlike the other two loaders, it turns the spinner on itself, so the first load and a
        // retry also show it; the others show it only when the swipe gesture starts them.
        onRefreshCompleted(true);
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getHistory(api_platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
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
                    public void onNext(Response<Object> response) {
                        onRefreshCompleted(false);
                        Gson gson = new Gson();
                        if (response.code() == 200) {
                            JsonElement element = gson.toJsonTree(response.body());
                            JsonObject object = element.getAsJsonObject();
                            String check = object.get(getString(R.string.check_status)).getAsString();
                            if (check.equals(getString(R.string.check_success))) {
                                History recent = gson.fromJson(object, History.class);
                                reserveList.clear();
                                for (int i = 0; i < recent.getResult().size(); i++) {
                                    // The status test matches FeedBorrow_ReturnData and only the
                                    // type differs. For items (on shelf, book) and (on shelf,
                                    // magazine), only the first is kept here.
                                    if (recent.getResult().get(i).getStatus().equals("on shelf") &&
                                            recent.getResult().get(i).getType().equals("book")) {
                                        reserveList.add(recent.getResult().get(i));
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                }
                                mDataAdapter.notifyDataSetChanged();
                            } else {
                                reserveList.clear();
                                mDataAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * Fetches one item's detail by type and cid and opens DetailActivity with it. A modal progress
     * dialog is used instead of the swipe spinner, and it is hidden at the start of both onError
     * and onNext.
     */
    public void FeedDetail(String api_platform, String api_device_id, String token, String type, String cid) {
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getDetail(api_platform, token, type, cid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is hidden before any message dialog is shown, so the
                        // two never stack.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        ProgressDialogBase.hideProgressDialog();
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement element = gson.toJsonTree(response.body());
                            JsonObject object = element.getAsJsonObject();
                            String check = object.get(getString(R.string.check_status)).getAsString();
                            if (check.equals(getString(R.string.check_success))) {
                                String jsonResult = "";
                                // The "result" field is read as a string only when mAid equals
                                // "12". For every other mAid, an empty string is passed on.
                                if ("12".equals(mAid)) {
                                    jsonResult = object.get("result").getAsString();
                                }
                                // The full response JSON is passed as text under "Detail", so
                                // DetailActivity parses it again. cid goes out as parent_aid, next
                                // to mAid as main_aid.
                                Intent detail = new Intent(getActivity(), DetailActivity.class);
                                detail.putExtra("Detail", object.toString());
                                detail.putExtra("type", type);
                                detail.putExtra("parent_aid", cid);
                                detail.putExtra("main_aid", mAid);
                                detail.putExtra("result", jsonResult);
                                // title was stored by onViewButtonClick before this request began,
                                // so it belongs to the tapped item unless another tap came in
                                // first.
                                detail.putExtra("title", title);

                                // The activity starts only on HTTP 200 with a success status.
                                // Every other outcome ends in a dialog.
                                startActivity(detail);
                            } else {
                                ErrorRequest error = gson.fromJson(object, ErrorRequest.class);
                                ProgressDialogBase.showDialog(getActivity(), error.getMsg(), getString(R.string.app_ok));
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * Runs before onCreateView, so Token and mCheck are set before the first load is started
     * there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string is used when no token is saved, and it is sent as it is with every
        // request.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        mAid = getArguments().getString("aid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up from this inflated layout, so R.layout.fragment_bookstatus must
        // contain R.id.recycler and R.id.swipe_refresh.
        View rootView = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);

        // The adapter and listener are set up before any load starts, since every onNext calls
        // mDataAdapter.notifyDataSetChanged.
        mDataAdapter = new HistoryAdapter(getActivity(), reserveList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        // Assigned before the first load, because every Feed callback calls onRefreshCompleted on
        // it.
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        // The swipe gesture shows the spinner on its own. Each loader's callbacks hide it again on
        // success, on a non-200 reply and on error.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // equals is called on mCheck, so the "check" argument must not be null. A value
                // other than "Book", "eBooks" or "eMagazines" starts no request.
                if (mCheck.equals("Book")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                } else if (mCheck.equals("eBooks")) {
                    FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token);
                } else if (mCheck.equals("eMagazines")) {
                    FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });
        // The same three-way dispatch as the refresh listener runs once here, so the grid starts
        // filling as soon as the view is created.
        if (mCheck.equals("Book")) {
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
        } else if (mCheck.equals("eBooks")) {
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token);
        } else if (mCheck.equals("eMagazines")) {
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
        }
        // The view is returned while the first request may still be running; reserveList stays
        // empty until onNext refills it.
        return rootView;
    }

    /**
     * Cancelling here stops callbacks that would touch the adapter, dialogs or getActivity after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Once unsubscribed, an RxJava CompositeSubscription also unsubscribes anything added
            // to it later, so a Feed call made after this never delivers.
            subscription.unsubscribe();
        }
    }

    /**
     * position indexes the list the adapter passes in, which is reserveList.
     */
    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> json) {
        typeDetail = json.get(position).getType();
        Parent_aidDetail = json.get(position).getParent_aid();
        // The fields are stored before the request because FeedDetail's onNext reads title when
        // the response arrives.
        title = json.get(position).getTitle();
        // The item's parent aid is sent as the cid argument and becomes the parent_aid extra
        // passed to DetailActivity.
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, json.get(position).getType(), json.get(position).getParent_aid());
    }

    /**
     * Shows a retry dialog stored in the shared static ProgressDialogBase.mDialog. It is built
     * anew on every call, so it shows this call's content, button text and retry action.
     */
    public void showDialogAgain(String content, String positiveText){
            // Title and content both use the app font, and cancelable(false) stops back presses
            // and outside touches from dismissing the dialog.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(positiveText)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // The retry uses the same mCheck dispatch as swipe-to-refresh, so it
                        // repeats the load for the category currently shown.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mCheck.equals("Book")) {
                                FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                            } else if (mCheck.equals("eBooks")) {
                                FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token);
                            } else if (mCheck.equals("eMagazines")) {
                                FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                        }
                    })
                    .build();

        // Text sizes are applied on every call. A negative button is styled here even though the
        // builder sets only a positive one.
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        // Sizes are given in pixels from dimension resources, since getDimension already converts
        // them to pixels.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = dialog;

        // The dialog is shown only after all text sizes are set, so it first appears already
        // styled.
        ProgressDialogBase.mDialog.show();
    }
}
