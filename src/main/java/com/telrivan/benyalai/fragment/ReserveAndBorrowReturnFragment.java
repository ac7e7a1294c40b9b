/*
 * Shows one of two pages of the user's printed-book reservations and handles cancel,
 * borrow-confirm and detail taps. The list JSON comes from the "json" argument or from
 * getReserveAndBorrow_Return. showList filters it through isReady against mCheck into reserveList,
 * the list the adapter holds. The button callbacks pick FeedConfirm or FeedCancelBook, and both
 * run through FeedAction. On a success status FeedAction calls FeedData, so the server's new
 * statuses decide which rows each page keeps. A view tap calls FeedDetail, which opens
 * DetailActivity. Only the latest request is kept in subscription, and onDestroy unsubscribes it.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.BookStatusActivity;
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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One page of BookStatusActivity. The "check" argument picks the page: "reserve" lists the
 * printed-book reservations still waiting (status other than 1), shown in the adapter's "Book"
 * mode with a cancel button; "BorrowReturn" lists those the library has made ready (status 1),
 * where the first in the queue may borrow (confirm) or cancel. The "json" argument is the first
 * list the activity loaded; refresh and every action reload it from getReserveAndBorrow_Return.
 */
public class ReserveAndBorrowReturnFragment extends Fragment
        implements ReserveAndBorrowReturnAdapter.OnItemClickListener {

    /**
     * The two "check" argument values; any mCheck other than CHECK_BORROW_RETURN, including null,
     * filters like the waiting page.
     */
    public static final String CHECK_RESERVE = "reserve";
    public static final String CHECK_BORROW_RETURN = "BorrowReturn";

    /**
     * mJson and mCheck come from the arguments without defaults and may be null; title is set on a
     * tap and read when the detail arrives.
     */
    String Token, mJson, mCheck, title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Given to the adapter once; it is cleared and refilled in place.
     */
    private List<ReserveAndBorrowReturn.ResultBean> reserveList = new ArrayList<>();
    private ReserveAndBorrowReturnAdapter mDataAdapter;
    private AutofitRecyclerView recyclerView;
    /**
     * Holds only the latest load, action or detail request; onDestroy unsubscribes that one.
     */
    private Subscription subscription;
    private Observable<Response<Object>> responseObservable;

    /**
     * Both pages are built from the same list body; only "check" differs, and it chooses the
     * filter and the adapter mode.
     */
    public static ReserveAndBorrowReturnFragment newInstance(String json, String check) {
        ReserveAndBorrowReturnFragment fragment = new ReserveAndBorrowReturnFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        Bundle args = getArguments();
        // A missing "json" gives null, which onCreateView treats like an empty string and fetches
        // the list itself.
        mJson = args.getString("json");
        mCheck = args.getString("check");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // The item size does not depend on the content, so changes in reserveList need no relayout
        // of the recycler.
        recyclerView.setHasFixedSize(true);
        // The waiting page uses the adapter's "Book" mode: every row waits on the librarian and
        // offers only cancelling. The ready page uses the queue mode: borrow or cancel.
        mDataAdapter = new ReserveAndBorrowReturnAdapter(getActivity(), reserveList,
                CHECK_RESERVE.equals(mCheck) ? "Book" : mCheck);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
            }
        });

        if (mJson != null && !mJson.equals("")) {
            // Uses the list the activity already loaded, so no request is made when the page first
            // opens.
            showList(new Gson().fromJson(mJson, JsonObject.class));
        } else {
            // No first list was passed, so the page loads it now with the refresh spinner showing.
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
        }
        return rootView;
    }

    private void onRefreshCompleted(boolean status) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(status);
        }
    }

    /**
     * Keeps the rows of this page from a list body: status 1 (ready) for "BorrowReturn", any
     * other status for "reserve". A body whose status is not success empties the page.
     */
    private void showList(JsonObject json) {
        // Cleared first so rows from an earlier load never stay behind a new body.
        reserveList.clear();
        if (json.has(getString(R.string.check_status))
                && json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
            ReserveAndBorrowReturn reserves = new Gson().fromJson(json, ReserveAndBorrowReturn.class);
            if (reserves.getResult() != null) {
                for (ReserveAndBorrowReturn.ResultBean bean : reserves.getResult()) {
                    boolean ready = isReady(bean);
                    // The kept rows are those where "is ready" matches "is the ready page". On
                    // "BorrowReturn" a status-1 row gives true == true and is kept. On "reserve"
                    // the same row gives false == true and is dropped.
                    if (CHECK_BORROW_RETURN.equals(mCheck) == ready) {
                        reserveList.add(bean);
                    }
                }
            }
        }
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Status 1: the library has made the reserved copy ready.
     */
    static boolean isReady(ReserveAndBorrowReturn.ResultBean bean) {
        // Compared as text through String.valueOf, so any status whose text is not exactly "1"
        // counts as not ready.
        return "1".equals(String.valueOf(bean.getStatus()));
    }

    private void showNetworkError() {
        // No timeout case here: any failure shows either the no-connection or the server message.
        if (!MyApplication.isInternetAvailable(getActivity())) {
            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
        } else {
            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
        }
    }

    /**
     * Loads the printed-book reservations (product_main_aid "1") and keeps this page's rows.
     */
    public void FeedData(final String platform, final String device_id, final String mToken) {
        // The spinner shows for every load, including the first fetch and the reload after an
        // action.
        onRefreshCompleted(true);
        // Always asks for the printed-book aid; both pages fetch the same list and differ only in
        // filtering.
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getReserveAndBorrow_Return(platform, mToken, BookStatusActivity.BOOK_MAIN_AID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                onRefreshCompleted(false);
                showNetworkError();
            }

            @Override
            public void onNext(Response<Object> response) {
                if (!isAdded()) return;
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    // A body with a failure status reaches showList too and empties the page.
                    showList(new Gson().toJsonTree(response.body()).getAsJsonObject());
                } else {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Sends a cancel or confirm request; on success the page is reloaded and, for a confirm, the
     * user is told the copy is now theirs.
     */
    private void FeedAction(Observable<Response<Object>> request, final boolean confirm) {
        // The modal dialog covers the page until the cancel or confirm answer arrives, and each
        // callback hides it before anything else.
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                if (!isAdded()) return;
                showNetworkError();
            }

            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();
                if (!isAdded()) return;
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // Reloads instead of editing reserveList locally, so a confirmed or
                        // cancelled row moves or vanishes as the server reports.
                        FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                        if (confirm) {
                            // Shown together with the reload, which keeps its own refresh spinner.
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_shelf_reserve), getString(R.string.app_ok));
                        }
                    } else {
                        // A failure status carries the server's message, shown as is; the list is
                        // not reloaded.
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    showNetworkError();
                }
            }
        });
    }

    public void FeedCancelBook(String platform, String mToken, String type, String copy_aid) {
        // Cancelling needs only the row's type and copy_aid; false means no borrow message on
        // success.
        FeedAction(ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getCancelReserveBook(platform, mToken, type, copy_aid), false);
    }

    public void FeedConfirm(String platform, String mToken, ReserveAndBorrowReturn.ResultBean bean) {
        // Confirming sends the copy with its confirm code and product type aid taken from the row;
        // true adds the borrow message on success.
        FeedAction(ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getconfirmReserve(platform, mToken, bean.getType(), bean.getCopy_aid(),
                        bean.getConfirm_code(), bean.getProduct_type_aid()), true);
    }

    @Override
    public void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList) {
        // Ignores a position that is out of range for the list the adapter passed back.
        if (position < 0 || position >= mList.size()) return;
        title = mList.get(position).getTitle();
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, mList.get(position).getType(), mList.get(position).getParent_aid());
    }

    /**
     * The ok button borrows only where the adapter offered it (queue mode, first in the queue and
     * ready); everywhere else it is the cancel button.
     */
    @Override
    public void onOkButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList, Button btn, String check) {
        if (position < 0 || position >= mList.size()) return;
        ReserveAndBorrowReturn.ResultBean bean = mList.get(position);
        // On the "BorrowReturn" page, a row with my_queue 1 and status 1 confirms. The same row
        // with my_queue 2 cancels, and on the "Book" page the ok button always cancels.
        if (!"Book".equals(check) && bean.getMy_queue() == 1 && isReady(bean)) {
            FeedConfirm("android", Token, bean);
        } else {
            FeedCancelBook("android", Token, bean.getType(), bean.getCopy_aid());
        }
    }

    @Override
    public void onCancelButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mList, String check) {
        if (position < 0 || position >= mList.size()) return;
        // Cancels in either mode, whatever the row's status or place in the queue.
        FeedCancelBook("android", Token, mList.get(position).getType(), mList.get(position).getCopy_aid());
    }

    public void FeedDetail(final String platform, final String device_id,
                           final String mToken, final String type, final String id) {
        // The dialog is hidden in both callbacks before the isAdded check, so it closes even after
        // the fragment has left.
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getDetail(platform, mToken, type, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                if (!isAdded()) return;
                showNetworkError();
            }

            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();
                if (!isAdded()) return;
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The success body goes to DetailActivity as a string, unparsed beyond the
                    // status check.
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // The rows are printed books of product_main_aid "1", never the DAISY
                        // kind ("12"), so no "result" text goes along.
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("Detail", json.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", id);
                        intent.putExtra("main_aid", BookStatusActivity.BOOK_MAIN_AID);
                        intent.putExtra("result", "");
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    showNetworkError();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks of the latest request so none touches the fragment after destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
