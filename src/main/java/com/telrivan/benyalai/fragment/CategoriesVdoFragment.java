/*
 * Shows one sort tab of video products as a paged list that grows from an offset and is shared in
 * place with the adapter. onCreateView parses the first page from the "json" argument. After that,
 * the adapter's scroll check calls the load-more listener, which posts loadMore. loadMore appends
 * a null loading row and calls FeedData with the count of real rows as the offset. A pull calls
 * FeedData("0", false), and its response replaces the list. isLastPage stops further paging until
 * a refresh. A tap fetches the detail through FeedDetail, which opens DetailActivity. onDestroy
 * drops posted loads and unsubscribes the latest request.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.CategoriesVdoAdapter;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Product;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One sort tab of CategoriesActivity for videos (aid "5"): a list of video covers. Works like
 * CategoriesFragment: the first page comes in the "json" argument, scrolling near the end loads
 * the next 20 with the tab's sort key, pulling down reloads, and a tap opens the detail.
 */
public class CategoriesVdoFragment extends Fragment implements CategoriesVdoAdapter.OnItemClickListener {

    /**
     * Rows asked for on each page, as CategoriesActivity asks for the first.
     */
    static final int PAGE_SIZE = CategoriesFragment.PAGE_SIZE;

    /**
     * Given to the adapter once; refilled in place. A null entry is the loading row.
     */
    private List<Product.ResultBean> productList = new ArrayList<>();
    /**
     * Built in onCreateView over productList; its scrollFunction decides when onLoadMore fires,
     * and setLoaded lets it fire again.
     */
    private CategoriesVdoAdapter mDataAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds only the most recent list or detail request, and onDestroy unsubscribes that one.
     */
    private Subscription subscription;
    private Observable<Response<Object>> responseObservable;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to defer loadMore
     * and cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Set once a page comes back shorter than PAGE_SIZE (or empty): no further page is asked for
     * until a refresh.
     */
    private boolean isLastPage;
    /**
     * Token and the argument fields go into every list request; title is set on a tap and read
     * when that detail response arrives.
     */
    String Token, mJson, mAid, mOrder, mCategory, mType, title;

    /**
     * Arguments as CategoriesPagerAdapter passes them: the first page's JSON, the product main
     * aid, the sort key of the tab, the sub-category and the book type.
     */
    public static CategoriesVdoFragment newInstance(String json, String aid, String order, String category, String type) {
        // The arguments bundle is kept across recreation, and onCreate reads each key back with a
        // default.
        CategoriesVdoFragment fragment = new CategoriesVdoFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("aid", aid);
        args.putString("order", order);
        args.putString("category", category);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing token reads as "", which is still sent with each request.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        Bundle args = getArguments();
        mJson = args.getString("json", "");
        mAid = args.getString("aid", "");
        // Without an "order" argument the tab sorts by "publish_date_desc".
        mOrder = args.getString("order", "publish_date_desc");
        mCategory = args.getString("category", "");
        mType = args.getString("type", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mDataAdapter = new CategoriesVdoAdapter(getActivity(), productList);
        mDataAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mDataAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll so the adapter can compare the last visible row with the
                // item count and call onLoadMore.
                mDataAdapter.scrollFunction(layoutManager);
            }
        });
        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLastPage) {
                    // The adapter stays in its loading state, so no further page is asked for.
                    return;
                }
                // The loading row is added outside the scroll callback that called us.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offset "0" with more false: the response clears the list before adding the page.
                FeedData("0", false);
            }
        });

        // An empty first page means the activity's load failed and it has told the user already;
        // pulling down tries again.
        if (mJson != null && !mJson.equals("")) {
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(mJson, JsonObject.class);
            // Only a body whose status equals the success string fills the list; any other body
            // leaves it empty.
            if (json.has(getString(R.string.check_status))
                    && json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                Product product = gson.fromJson(json, Product.class);
                if (product.getResult() != null) {
                    productList.addAll(product.getResult());
                }
            }
        }
        // With a page size of 20, a first page of 7 rows sets isLastPage, so scrolling never asks
        // for a second page; exactly 20 rows leaves it false.
        isLastPage = productList.size() < PAGE_SIZE;
        mDataAdapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Videos are asked for with "ebook", as CategoriesActivity asks for the first page of aid "5".
     */
    String showOption() {
        return "ebook";
    }

    private void onRefreshCompleted(boolean status) {
        // The layout exists only after onCreateView, and FeedData may be called before it.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(status);
        }
    }

    private void loadMore() {
        // The posted runnable can run after the fragment is detached, when getString and the
        // adapter must not be touched.
        if (!isAdded()) return;
        // The null row is the adapter's loading row and is added before the request so it shows
        // while waiting.
        productList.add(null);
        mDataAdapter.notifyItemInserted(productList.size() - 1);
        // The null was just added, so size - 1 counts real rows only: with 20 real rows the
        // request starts at offset "20".
        FeedData(Integer.toString(productList.size() - 1), true);
    }

    private void removeLoadingRow() {
        int last = productList.size() - 1;
        // Removes only a trailing null, so it does nothing after a refresh, where no loading row
        // was added.
        if (last >= 0 && productList.get(last) == null) {
            productList.remove(last);
            mDataAdapter.notifyItemRemoved(last);
        }
    }

    private void showNetworkError(Throwable e) {
        // A null throwable fails the instanceof test, so non-200 answers fall through to the
        // connectivity check.
        if (e instanceof SocketTimeoutException) {
            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_timeout), getString(R.string.app_ok));
        } else if (!MyApplication.isInternetAvailable(getActivity())) {
            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
        } else {
            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
        }
    }

    /**
     * Loads one page from limitStart. more = true appends it after the loading row; false
     * replaces the list (refresh).
     */
    public void FeedData(String limitStart, final boolean more) {
        // Only a refresh shows the pull spinner; a load-more shows the loading row instead.
        if (!more) {
            onRefreshCompleted(true);
        }
        // The arguments go in the interface's order: platform, token, aid, sort key, category,
        // type, offset, page size and showOption.
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getProductList("android", Token, mAid, mOrder, mCategory, mType, limitStart,
                        Integer.toString(PAGE_SIZE), showOption())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A response may arrive after the fragment leaves, and getString would then throw.
                if (!isAdded()) return;
                onRefreshCompleted(false);
                // The loading row goes before the new page is appended, so new rows follow the old
                // real rows directly.
                removeLoadingRow();
                // A failed page may be asked for again by scrolling.
                mDataAdapter.setLoaded();
                showNetworkError(e);
            }

            @Override
            public void onNext(Response<Object> response) {
                if (!isAdded()) return;
                onRefreshCompleted(false);
                removeLoadingRow();
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product product = gson.fromJson(json, Product.class);
                        // A null result counts as an empty page, which then sets isLastPage.
                        List<Product.ResultBean> page = product.getResult() != null ? product.getResult() : new ArrayList<Product.ResultBean>();
                        if (!more) {
                            // Cleared only on refresh; a load-more page is added after the rows
                            // already shown.
                            productList.clear();
                        }
                        productList.addAll(page);
                        // A full page of PAGE_SIZE rows keeps paging on; 13 rows of 20 ends it.
                        isLastPage = page.size() < PAGE_SIZE;
                        mDataAdapter.notifyDataSetChanged();
                        mDataAdapter.setLoaded();
                    } else if (more) {
                        // Past the last page the server answers with a failure status: the list
                        // simply ends.
                        isLastPage = true;
                    } else {
                        // A refresh answered with a failure status empties the list and shows the
                        // server's message from the body.
                        productList.clear();
                        mDataAdapter.notifyDataSetChanged();
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // Re-arming the adapter lets the next scroll ask for the same page again after
                    // a non-200 answer.
                    mDataAdapter.setLoaded();
                    showNetworkError(null);
                }
            }
        });
    }

    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> mPosts) {
        // Kept in a field because the detail response needs it later; a second tap before that
        // response replaces it.
        title = mPosts.get(position).getTitle();
        // The row's type and parent_aid pick the detail to fetch.
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, mPosts.get(position).getType(), mPosts.get(position).getParent_aid());
    }

    /**
     * Fetches the item's detail and opens DetailActivity with the raw JSON, as the other lists do.
     */
    public void FeedDetail(final String platform, final String device_id,
                           final String mToken, final String type, final String id) {
        // The dialog is hidden in both callbacks before the isAdded check, so it closes even if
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
                showNetworkError(e);
            }

            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();
                if (!isAdded()) return;
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        // The whole success body goes along as a string, with the tab's aid as
                        // main_aid.
                        intent.putExtra("Detail", json.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", id);
                        intent.putExtra("main_aid", mAid);
                        intent.putExtra("result", "");
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        ErrorRequest mRequest = gson.fromJson(json, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    showNetworkError(null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any posted loadMore so none runs after destruction, then stops callbacks of the
        // latest request.
        handler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
