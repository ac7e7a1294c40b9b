/*
 * Shows a user's reservation list for one of three modes ("Book", "eBooks" or "eMagazines"),
 * chosen by the "check" argument, and lets the user open, cancel or confirm a reservation. Each
 * Feed method builds a Retrofit call that returns an RxJava 1 Observable, runs it off the main
 * thread and handles the reply on the main thread. List loads replace the contents of reserveList,
 * which the adapter shares, and then notify the adapter. Cancel and confirm requests reload the
 * list when they succeed. Every subscription goes into one CompositeSubscription that onDestroy
 * cancels, and dialogs are kept in the static ProgressDialogBase.mDialog slot.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.telrivan.benyalai.adapter.ReserveAndBorrowReturnAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.ReserveAndBorrowReturn;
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
 * Receives the adapter's per-row button callbacks, so each row action ends in one of the Feed
 * requests below.
 */
public class ReservingListFragment extends Fragment
        implements ReserveAndBorrowReturnAdapter.OnItemClickListener {

    /**
     * Token is read from preferences in onCreate, and mJson, mCheck, mNode_id and mAid come from
     * the arguments. title is overwritten on each view click and later placed in the detail
     * intent.
     */
    String Token, mType, mJson, mCheck, mNode_id, mShow_option, mOrder, title;
    String mAid, mCategory;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The adapter holds this same list instance, so every load clears and refills it in place and
     * then calls notifyDataSetChanged. Assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<ReserveAndBorrowReturn.ResultBean> reserveList = new ArrayList<>();

    private ReserveAndBorrowReturnAdapter mDataAdapter;
    private AutofitRecyclerView recyclerView;
    /**
     * Holds every request started here, so onDestroy cancels them all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Each Feed method overwrites this field before subscribing, so it only points to the latest
     * request. Only the subscription keeps hold of earlier ones.
     */
    private Observable<Response<Object>> responseObservable;

    /**
     * node_id is stored under both "node_id" and "aid", so mAid always equals mNode_id for
     * fragments built here.
     */
    public static ReservingListFragment newInstance(String json, String check, String node_id) {
        ReservingListFragment fragment = new ReservingListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        args.putString("node_id", node_id);
        args.putString("aid", node_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no token was saved, the empty default is what every request sends.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        // getArguments() is null for a fragment not created through newInstance, and this line
        // would then throw.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");
        mAid = getArguments().getString("aid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter gets mCheck so it can render rows for the current mode, and it gets
        // reserveList itself rather than a copy.
        mDataAdapter = new ReserveAndBorrowReturnAdapter(getActivity(), reserveList, mCheck);

        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo,
                R.color.colorIndigo,
                R.color.colorIndigo);


        // The pull-to-refresh gesture reloads the list for the current mode with the type codes
        // "1", "3" and "4". If mCheck matches none of them, nothing is requested.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCheck.equals("Book")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                } else if (mCheck.equals("eBooks")) {
                    FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                } else if (mCheck.equals("eMagazines")) {
                    FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                }
            }
        });

        // The first load sends "book" and "magazine" as the type for the two digital modes.
        // Refresh, retry and the reloads after a cancel or confirm send "3" and "4" instead.
        if (mCheck.equals("Book")) {
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
        } else if (mCheck.equals("eBooks")) {
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "book");
        } else if (mCheck.equals("eMagazines")) {
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token, "magazine");
        }
        return rootView;
    }

    /**
     * true shows the swipe spinner and false hides it. Only FeedDataEbook passes true, and every
     * callback passes false.
     */
    private void onRefreshCompleted(boolean status) {
        mSwipeRefreshLayout.setRefreshing(status);
    }


    /**
     * Confirms a reservation with the row's confirm_code and product_type_aid. The mCheck
     * parameter hides the field of the same name, so the reload below follows the adapter's check
     * value. Any value other than "eBooks", "Book" included, reloads through FeedBorrow_ReturnData
     * with type "4".
     */
    public void FeedAdd(final String platform, final String device_id,
                        final String mToken, final String type,
                        final String copy_aid, final String confirm_code,
                        final String product_type_aid,
                        final String mCheck) {


        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getconfirmReserve(platform, mToken,
                type, copy_aid, confirm_code, product_type_aid);

        // subscribeOn moves the network call to a new thread. observeOn brings the callbacks back
        // to the main thread, where they can touch views, dialogs and the adapter.
        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Adding to the composite is what lets onDestroy cancel this request.
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // The connectivity check decides which message appears: the "no internet" text
                // when the device is offline, otherwise the server error text.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);

                // Only HTTP 200 bodies are parsed. Any other code falls through to the same
                // connectivity-based message as a transport error.
                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    // toJsonTree turns the untyped body back into a JSON tree. getAsJsonObject
                    // throws if the body is not a JSON object.
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    // The status key and its success value come from string resources. If the key
                    // is absent, json.get returns null and getAsString throws.
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        if (mCheck.equals("eBooks")) {
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        } else {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                        }
                        // The confirmation uses showDialog, which builds a new dialog for it.
                        showDialog(getString(R.string.app_shelf_reserve), getString(R.string.app_ok));
                    } else {
                        // A non-success status reuses the same JSON as an ErrorRequest and shows
                        // its message.
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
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
     * Loads the reservation list through getReserveList and replaces the shown rows with the
     * result. It does the same work as FeedDataEbook, except that it does not turn the spinner on
     * first.
     */
    public void FeedBorrow_ReturnData(final String platform, final String device_id,
                                      final String mToken, final String type) {

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getReserveList(platform, mToken, type);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // A timeout gets the retry dialog, which reloads the current mode. Every other
                // error gets a one-button message.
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
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);

                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    // On success the rows are replaced. If getResult() returned null, addAll would
                    // throw after the clear.
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn reserves = gson.fromJson(json, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(reserves.getResult());
                    } else {
                        // A non-success status empties the list instead of leaving stale rows.
                        // Both branches then notify the adapter.
                        reserveList.clear();
                    }
                    mDataAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 reply leaves the current rows as they are and only shows a
                    // message.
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
     * Cancels a digital reservation by type and copy_aid. On success it reloads according to the
     * fragment's own mCheck field: "eBooks" through FeedDataEbook with "3", and anything else
     * through FeedBorrow_ReturnData with "4".
     */
    public void FeedCancel(final String platform, final String device_id,
                           final String mToken, final String type, final String copy_aid) {


        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getCancelReserve(platform, mToken,
                type, copy_aid);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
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
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);

                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    // A successful cancel shows no message; the reloaded list is the only
                    // feedback.
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        if (mCheck.equals("eBooks")) {
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        } else {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                        }
                    } else {
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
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
     * Cancels a printed-book reservation through getCancelReserveBook. On success it reloads the
     * printed-book list with FeedData type "1".
     */
    public void FeedCancelBook(final String platform, final String device_id,
                               final String mToken, final String type, final String copy_aid) {


        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getCancelReserveBook(platform, mToken,
                type, copy_aid);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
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
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);

                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                    } else {
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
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
     * Loads the printed-book list through getReserveAndBorrow_Return and replaces the rows the
     * same way FeedBorrow_ReturnData does.
     */
    public void FeedData(final String platform, final String device_id,
                         final String mToken, final String type) {


        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getReserveAndBorrow_Return(platform, mToken, type);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // Same error split as the other loaders: a timeout offers a retry, and other
                // errors get a one-button message.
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
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);

                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn reserves = gson.fromJson(json, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(reserves.getResult());
                    } else {
                        reserveList.clear();
                    }
                    mDataAdapter.notifyDataSetChanged();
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
     * The only loader that turns the spinner on before the request. Each callback turns it off
     * again.
     */
    public void FeedDataEbook(final String platform, final String device_id,
                              final String mToken, final String type) {

        onRefreshCompleted(true);
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getReserveList(platform, mToken, type);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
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
            public void onNext(Response<Object> responseBodyResponse) {
                onRefreshCompleted(false);
                Gson gson = new Gson();
                if (responseBodyResponse.code() == 200) {
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    // Success refills the rows, and a non-success status empties them before the
                    // adapter is notified.
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn reserves = gson.fromJson(json, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(reserves.getResult());
                    } else {
                        reserveList.clear();
                    }
                    mDataAdapter.notifyDataSetChanged();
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

    @Override
    public void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList) {
        // title is stored in a field because FeedDetail's callback reads it later. If two rows are
        // clicked before a reply arrives, the intent carries the later title.
        title = mList.get(position).getTitle();
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getParent_aid());
    }

    /**
     * Fetches an item's details by type and parent aid, then opens DetailActivity with the raw
     * response. Failures are shown as dialogs instead.
     */
    public void FeedDetail(final String platform, final String device_id,
                           final String mToken, final String type, final String id) {


        // The modal progress dialog stays up until either onError or onNext hides it as its first
        // step.
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getDetail(platform, mToken, type, id);

        responseObservable = responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> responseBodyResponse) {
                ProgressDialogBase.hideProgressDialog();
                if (responseBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(responseBodyResponse.body());
                    JsonObject json = jsonElement.getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        String result = "";
                        // "result" is read only when mAid is "12". Otherwise an empty string is
                        // passed on.
                        if ("12".equals(mAid)) {
                            result = json.get("result").getAsString();
                        }
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        // The whole response goes to DetailActivity as a JSON string, together
                        // with the request's type and id, mAid and the stored title.
                        intent.putExtra("Detail", json.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", id);
                        intent.putExtra("main_aid", mAid);
                        intent.putExtra("result", result);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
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
     * Always calls FeedCancel with the row's type and copy_aid. The check argument does not choose
     * an endpoint here, unlike in onOkButtonClick.
     */
    @Override
    public void onCancelButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList, String check) {
        FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getCopy_aid());
    }

    @Override
    public void onOkButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList, Button btn, String check) {
        // The action is chosen by the button's visible label: ReserveAndBorrowReturnAdapter's
        // cancel labels ("ยกเลิก", "ยกเลิกการจอง") cancel; its "ยืม" confirms the reservation.
        if (btn.getText().toString().startsWith("ยกเลิก")) {
            // "Book" is the adapter's printed-book mode (the fragment's mCheck), whose reservations
            // are cancelled through the printed-book endpoint.
            if (check.equals("Book")) {
                FeedCancelBook("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getCopy_aid());
            } else {
                FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getCopy_aid());
            }
        } else {
            // Any other label confirms the reservation. The row's confirm_code and
            // product_type_aid are passed along with the adapter's check value, which decides the
            // reload after success.
            FeedAdd("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getCopy_aid(), mList.get(position).getConfirm_code(), mList.get(position).getProduct_type_aid(), check);
        }
    }

    /**
     * Builds a two-button message dialog. Its positive callback is empty, so pressing a button
     * only closes it, and nothing runs afterwards.
     */
    public void showDialog(String message, String btn) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(message)
                    .positiveText(btn)
                    .theme(Theme.LIGHT)
                    .positiveText(R.string.app_ok)
                    .negativeText(R.string.app_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .build();
        MaterialDialog mDialog = ProgressDialogBase.mDialog;
        // getDimension already returns pixels scaled for the screen, so the sizes are applied as
        // COMPLEX_UNIT_PX to avoid scaling them a second time.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        // The dialog is written back to the same static slot, where hideDialog and the closing
        // screen still find it.
        ProgressDialogBase.mDialog = mDialog;
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Shows a retry dialog after a load timeout. cancelable(false) means it can only be closed
     * through its button.
     */
    public void showDialogAgain(String message, String btn) {
        // A new dialog is built on every call, so it carries this call's message and the retry
        // handler below.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(btn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Retrying reloads the current mode with the type codes "1", "3" and "4",
                        // the same as pull-to-refresh.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mCheck.equals("Book")) {
                                FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                            } else if (mCheck.equals("eBooks")) {
                                FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                            } else if (mCheck.equals("eMagazines")) {
                                FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                            }
                        }
                    })
                    .build();
        MaterialDialog mDialog = ProgressDialogBase.mDialog;
        // Text sizes are set the same way as in showDialog, in pixels taken from the dimension
        // resources.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = mDialog;
        ProgressDialogBase.mDialog.show();
    }


    /**
     * Cancels every request still in flight, so none calls back after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set when it is declared, so this check only guards against it being cleared
        // elsewhere. After unsubscribe, the composite also unsubscribes any subscription added to
        // it later, so no request started after this point can deliver results.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
