/*
 * Lets the user search products by keyword, lists the matches in a RecyclerView that pages in more
 * results on scroll, and opens a detail screen for a tapped item. Confirming a search calls
 * FeedData, which replaces searchList with the first page. When the adapter fires its load-more
 * callback, a null placeholder is appended, and after five seconds initial() removes it and calls
 * FeedDataLoad, which appends the next page. Tapping an item stores its main aid and title in
 * fields, and FeedDetail's callback reads them when starting DetailActivity. mKeyword is only set
 * by a confirmed search, so paging and the retry dialog depend on a search having run first.
 */
package com.telrivan.benyalai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.SearchQRCodeAdapter;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Product;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchQRCodeActivity extends BaseActivity implements SearchQRCodeAdapter.OnItemClickListener, MaterialSearchBar.OnSearchActionListener {

    /**
     * Holds the suggestion dialog; diageSuggestion builds a new one on every call.
     */
    private MaterialDialog dialog;
    String typeDetail, Parent_aidDetail;
    private RecyclerView recycler_view;
    private SearchQRCodeAdapter adapterSearch;
    /**
     * The adapter receives this same list, so every add, remove or clear here, followed by a
     * notify call, is what the screen shows. While a page is loading, the list can end with a null
     * entry.
     */
    private List<Product.ResultBean> searchList = new ArrayList<>();
    private MaterialSearchBar searchBar;
    /**
     * mKeyword is assigned only in onSearchConfirmed, and initial() and the retry button call
     * toString() on it. mAid and title are written by onViewButtonClick and read later in
     * FeedDetail's asynchronous callback. mNo_record is only logged.
     */
    String mKeyword, mAid, Token, title, mLimit_start, mNo_record;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so posted
     * runnables run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * The most recently scheduled page fetch; onDestroy removes this one from the handler.
     */
    Runnable runnable;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoadMore = false;
    /**
     * A non-cancelable spinner shown while a further page loads; every result and error path of
     * the fetches dismisses it.
     */
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("");

        setContentView(R.layout.activity_search_qrcode);

        // FLAG_SECURE blocks screenshots of this screen and showing it on non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // An empty string is used when no token is stored, and it is sent to the server unchanged.
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        recycler_view = (RecyclerView) this.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Passing searchList itself, not a copy, is what keeps the adapter in step with the list.
        adapterSearch = new SearchQRCodeAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(SearchQRCodeActivity.this);

        searchBar = (MaterialSearchBar) this.findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setText("");
        searchBar.setCardViewElevation(10);
        searchBar.enableSearch();

        mLoading = new ProgressDialog(activity);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        //------- Listener LoadMore --------
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event passes the layout manager to the adapter; the load-more
                // callback below is registered on the same adapter.
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });

        //--- SetOnLoadMoreListener --
        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");
                // 30 is the size of the first page requested by onSearchConfirmed, so a search
                // that returned fewer than 30 results never asks for more pages.
                if (searchList.size() >= 30) {

                    mLoading.show();

                    //add null , so the adapter will check view_type and show progress bar at bottom
                    searchList.add(null);
                    // The placeholder is the last element, so its index is size - 1; initial()
                    // relies on it staying last.
                    adapterSearch.notifyItemInserted(searchList.size() - 1);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    //5s
                    handler.postDelayed(runnable, 5000);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page fetch still waiting would otherwise run against the destroyed screen.
        handler.removeCallbacks(runnable);
    }

    /**
     * Precondition: the last element of searchList is the null placeholder added by the load-more
     * callback. Example: 30 results plus the placeholder make 31 entries, and after removal the
     * list holds 30, so the next request starts at offset "30".
     */
    public void initial() {
        Log.e("haint", "Load More 2");
        //   remove progress item
        searchList.remove(searchList.size() - 1);
        // After the removal, size() equals the index the placeholder had, which is the position
        // the adapter must drop.
        adapterSearch.notifyItemRemoved(searchList.size());
        mLimit_start = Integer.toString(searchList.size());

        mNo_record = Integer.toString(30);

        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);

        // Spaces in the keyword become commas (for example "red car" becomes "red,car"), and this
        // request asks for 40 records even though mNo_record says 30.
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, mKeyword.toString().replace(" ", ","), mLimit_start, "40");

    }

    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> productList) {

        // These values go into fields because they are only read once the detail response arrives.
        // A second tap before that response overwrites them.
        mAid = productList.get(position).getProduct_main_aid();
        title = productList.get(position).getTitle();
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, productList.get(position).getType(), productList.get(position).getParent_aid());
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Only the navigation button is handled, and it closes the screen; any other button code
        // does nothing.
        if (buttonCode == MaterialSearchBar.BUTTON_NAVIGATION) {
            this.finish();
        }
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Closes any load-more spinner still on screen before a new search begins.
        mLoading.dismiss();

        // The first request sends the raw text, while later pages and the retry send it with
        // spaces changed to commas.
        mKeyword = text.toString();

        FeedData("android", MyApplication.findDeviceID(activity), Token, text.toString(), "0", "30");
    }

    /**
     * Runs the request on a new thread and delivers the result on the main thread, so searchList
     * and the adapter are only touched on the UI thread. Each call overwrites responseObservable
     * and subscription. deviceid and limitStart/noRecord are sent as given; here the result
     * replaces the whole list.
     */
    public void FeedData(final String platform, String deviceid, String token, String keyword, String limitStart, String noRecord) {
        showProgressDialog();

        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getSearchQRCode(platform, token, keyword, limitStart, noRecord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                hideProgressDialog();

                mLoading.dismiss();

                hideProgressDialog();

                // A socket timeout offers a retry dialog. Any other error shows a plain message,
                // chosen by whether the device has an internet connection.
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
                hideProgressDialog();

                // Only HTTP 200 bodies are parsed. The body must be a JSON object holding the
                // status field named by the check_status string resource.
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        Product product = gson.fromJson(jsonObject, Product.class);

                        // clear() before addAll() replaces the old results and drops any
                        // placeholder. setLoaded() runs only after the new data is in place.
                        searchList.clear();
                        searchList.addAll(product.getResult());
                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();

                    } else {
                        // A non-success status empties the list and offers a suggestion dialog
                        // instead of results.
                        mLoading.dismiss();

                        searchList.clear();

                        adapterSearch.notifyDataSetChanged();

                        diageSuggestion("Not ebook");

                    }
                } else {
                    mLoading.dismiss();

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
     * Works like FeedData but appends the page to searchList instead of replacing it, and it
     * dismisses the load-more spinner on every path.
     */
    public void FeedDataLoad(final String platform, String deviceid, String token, String keyword, String limitStart, String noRecord) {
        showProgressDialog();

        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getSearchQRCode(platform, token, keyword, limitStart, noRecord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                hideProgressDialog();

                mLoading.dismiss();

                hideProgressDialog();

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
                hideProgressDialog();

                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        Product product = gson.fromJson(jsonObject, Product.class);

                        // An empty page leaves the list as it is and only shows a toast. Example:
                        // 30 items plus a page of 12 gives 42 items, so the next offset is "42".
                        if (product.getResult().size() > 0) {

                            searchList.addAll(product.getResult());

                            adapterSearch.notifyDataSetChanged();
                        } else
                            Toast.makeText(activity, "No More Data Available", Toast.LENGTH_LONG).show();

                        mLoading.dismiss();

                        // Called on both the non-empty and the empty success path.
                        adapterSearch.setLoaded();

                    } else {
                        mLoading.dismiss();
                        Toast.makeText(activity, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mLoading.dismiss();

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
     * type and aid are sent as request parameters and passed on into the intent. mAid and title
     * come from the fields set when the item was tapped.
     */
    public void FeedDetail(final String platform, String deviceid, String token, String type, String aid) {

        showProgressDialog();

        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getDetail(platform, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                hideProgressDialog();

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

                    // This local Gson shadows the inherited gson field inside this callback, and
                    // the error branch below uses it too.
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();

                    if (check.equals(getString(R.string.check_success))) {

                        String mResultDVD = "";

                        // The "result" field is read as a string only when the main aid is "12";
                        // it must then be a JSON primitive. For every other aid, an empty string
                        // is passed on.
                        if (mAid.equals("12")) {
                            mResultDVD = jsonObject.get("result").getAsString();
                        }

                        // The full detail JSON travels as a string extra, together with the
                        // identifiers needed to request it again.
                        Intent intent = new Intent(getApplication(), DetailActivity.class);
                        intent.putExtra("Detail", jsonObject.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", aid);
                        intent.putExtra("main_aid", mAid);
                        intent.putExtra("result", mResultDVD);
                        intent.putExtra("title", title);
                        startActivity(intent);

                    } else {

                        // On a non-success status, the body is parsed as an ErrorRequest and the
                        // server's own message is shown.
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);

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
     * The positive button opens SuggestionActivity and finishes this screen. The negative button
     * has no callback of its own.
     */
    public void diageSuggestion(final String mess) {

        dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(mess)
                .positiveText(R.string.btn_suggestion)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        Intent intent = new Intent(SearchQRCodeActivity.this.getApplication(), SuggestionActivity.class);
                        startActivity(intent);
                        SearchQRCodeActivity.this.finish();

                    }
                })
                .build();

        // The text sizes are set after build() because the title, content and button views only
        // exist once the dialog is built. Values from dimens are applied in raw pixels.
        MaterialDialog dialog_instance = this.dialog;

        dialog_instance.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));

        dialog_instance.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog_instance.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog_instance.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        this.dialog = dialog_instance;

        this.dialog.show();
    }

    /**
     * The dialog is built only while mDialog is null, so its message and button text come from the
     * first call and later calls reuse it. The retry restarts FeedData at offset "0" with 40
     * records and the comma-joined keyword, which replaces the whole list.
     */
    public void showDialogAgain(String mess, String mess_button) {
        if(mDialog == null){
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(mess)
                    .cancelable(false)
                    .positiveText(mess_button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            FeedData("android", MyApplication.findDeviceID(activity), Token, mKeyword.toString().replace(" ", ","), "0", "40");


                        }
                    })
                    .build();
        }

        // These sizes are reapplied on every call, even when the dialog already exists.
        MaterialDialog dialog_instance = mDialog;

        dialog_instance.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));

        dialog_instance.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog_instance.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog_instance.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog_instance;

        // Because the dialog is not cancelable, the positive button is the only way to close it.
        mDialog.show();
    }
}
