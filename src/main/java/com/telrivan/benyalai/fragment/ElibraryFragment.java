/*
 * Builds the e-library home screen: a list made from three server feeds (banner, newest products
 * and categories), plus two background counts of reserved items and items due today, which are
 * handed to the menu screen. On creation, and again on each swipe refresh, the view fires
 * FeedReleasesAndCategories, FeedDataReserve and FeedDataBorrow with the stored token. Each
 * request runs on a new thread and reports back on the main thread, and every subscription goes
 * into one CompositeSubscription that onDestroy releases. Successful results show up through the
 * adapter's item list, or through the numberReserve and numberBorrow strings that onMenuItemClick
 * reads later.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.CategoriesActivity;
import com.telrivan.benyalai.activity.LoginActivity;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.SearchActivity;
import com.telrivan.benyalai.adapter.ElibraryAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.json.Banner;
import com.telrivan.benyalai.json.BannerAndReleasesAndCategories;
import com.telrivan.benyalai.json.Categories;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.json.Product;
import com.telrivan.benyalai.json.Reserve;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.telrivan.benyalai.utility.ElibraryConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as both the toolbar's menu listener and the adapter's click listener, so a tap on a
 * category row lands in onCategoriesClick here.
 */
public class ElibraryFragment extends Fragment implements Toolbar.OnMenuItemClickListener, ElibraryAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by FeedDataReserve and FeedDataBorrow, and each call overwrites it. Each call
     * subscribes at once, so a request already in flight keeps its own subscription after the
     * field is replaced.
     */
    private Observable<Response<Object>> responseObservable;
    /**
     * This field and the two below hold the three requests that FeedReleasesAndCategories zips
     * together. They are rebuilt on every call, and FeedReleases also reassigns responseReleases.
     */
    private Observable<Response<Object>> responseBanner;
    private Observable<Response<Object>> responseReleases;
    private Observable<Response<Object>> responseCategories;
    /**
     * Created with the fragment, so feeds can add to it from onCreateView on. In RxJava 1,
     * anything added after unsubscribe() is unsubscribed immediately instead of running.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Only showDiage assigns this field.
     */
    private MaterialDialog dialog;
    private ElibraryAdapter elibraryAdapter;
    /**
     * Read once in onCreateView, and empty when no token is saved. The refresh and retry handlers
     * reuse this copy, so a token saved later is only seen when the view is created again.
     */
    String Token;
    /**
     * Both counts are reset to zero before each successful count, so repeated refreshes do not add
     * up.
     */
    int CountReserve, CountBorrow;
    /**
     * An empty string means there is nothing to report: the count was zero, the server status was
     * not a success, or no reply has arrived yet. These strings are passed on as-is in the menu
     * intent.
     */
    String numberReserve = "";
    String numberBorrow = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view rather than the inflater.
        View rootView = inflater.inflate(R.layout.fragment_elibrary, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_elibrary);
        toolbar.setOnMenuItemClickListener(this);
        // Falls back to an empty string when the "token" key is missing from the "my_user_prefs"
        // store.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        ImageView imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        if (Token.equals("")) {
            imgLogo.setVisibility(View.VISIBLE);
        } else {
            imgLogo.setVisibility(View.VISIBLE);
        }
        // Must run before setupView, because setupView uses the recyclerView that bindView looks
        // up.
        bindView(rootView);
        setupView();
        // The first load passes an empty offset, whereas refresh and retry pass "0". Both ask for
        // 20 items sorted by publish date, newest first. The three feeds run in parallel, so their
        // replies can arrive in any order.
        FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "publish_date_desc", "", "", "", "20", "all");
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);
        return rootView;
    }

    private void bindView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The refresh spinner is later turned on and off by onRefreshCompleted, which needs this
        // reference.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo, R.color.colorIndigo, R.color.colorIndigo);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats all three feeds. Only the callbacks of the list feed stop the spinner,
                // while the reserve and borrow feeds never touch it.
                FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "publish_date_desc", "", "", "0", "20", "all");
                FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
                FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);
            }
        });
    }

    /**
     * Passing true shows the swipe spinner and false hides it. Every feed that shows it also calls
     * this with false in both onNext and onError.
     */
    private void onRefreshCompleted(boolean flag) {
        swipeRefreshLayout.setRefreshing(flag);
    }


    private void setupView() {
        // A vertical layout manager has to be set before the adapter, or the RecyclerView lays out
        // nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        elibraryAdapter = new ElibraryAdapter(getActivity());
        elibraryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(elibraryAdapter);
    }

    /**
     * Fetches only the product list and replaces the whole adapter list with a single "New
     * Releases" section. Any banner or category rows from an earlier load are dropped.
     */
    public void FeedReleases(String platform, String hardware_key, String token, String search, String sort, String category, String tag, String offset, String limit, String filter) {
        // The spinner is switched off again in whichever terminal callback runs first, onError or
        // onNext.
        onRefreshCompleted(true);
        responseReleases = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getProductList(platform, token, search, sort, category, tag, offset, limit, filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseReleases.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // The connectivity check picks which message to show: one for a device that is
                // offline, another for a server-side failure.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                // A non-200 reply is handled like a transport error, with the same
                // offline-or-server message and the list left unchanged.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The untyped body is turned into a Gson tree so its status field can be read
                    // before it is mapped to a typed class. This assumes the body is a JSON object
                    // that has that field.
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product result = gson.fromJson(jsonObject, Product.class);
                        List<BaseElibraryItem> flexibleItems = new ArrayList<>();
                        flexibleItems.add(ElibraryConverter.createReleases("New Releases", R.drawable.ic_line, result.getResult()));
                        // The new list replaces the old one outright, and notifyDataSetChanged
                        // redraws every row.
                        elibraryAdapter.setOrderItemList(flexibleItems);
                        elibraryAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success status, the same body is read as an ErrorRequest so its
                        // server message can be shown.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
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

    public void FeedReleasesAndCategories(String platform, String hardware_key, String token, String search, String sort, String category, String tag, String offset, String limit, String filter) {
        // A blocking progress dialog covers the first load. Both terminal callbacks of the zipped
        // stream hide it.
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface apiService =
                ApiClient.getClient(getActivity()).create(ApiInterface.class);

        // Banner, product list and categories each run on their own new thread, so the three
        // requests happen at the same time.
        responseBanner = apiService.getBanner(platform, token).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());


        responseReleases = apiService.getProductList(platform, token, search, sort, category, tag, offset, limit, filter)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCategories = apiService.getProductMainList(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());


        // zip waits until each of the three requests has produced its reply, then passes all three
        // together. The list is built only once, always in the order banner, releases, categories.
        // If any request fails, onError runs once and the replies from the others are thrown away.
        subscription.add(Observable.zip(responseBanner, responseReleases, responseCategories, new Func3<Response<Object>, Response<Object>, Response<Object>, BannerAndReleasesAndCategories>() {
            @Override
            public BannerAndReleasesAndCategories call(Response<Object> bannerResponse, Response<Object> releasesResponse, Response<Object> categoriesResponse) {
                return new BannerAndReleasesAndCategories(bannerResponse, releasesResponse, categoriesResponse);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerAndReleasesAndCategories>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        onRefreshCompleted(false);
                        // A timeout gets a non-cancelable retry dialog. Any other error gets a
                        // one-button message, chosen by the connectivity check.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getContext())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }


                    }

                    @Override
                    public void onNext(BannerAndReleasesAndCategories result) {
                        ProgressDialogBase.hideProgressDialog();
                        onRefreshCompleted(false);
                        // All three replies must be HTTP 200. Otherwise the offline-or-server
                        // message is shown and the adapter keeps its old rows.
                        if (result.responseBanner.code() == 200 && result.responseReleases.code() == 200 && result.responseCategories.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject JsonObjectBanner = gson.toJsonTree(result.responseBanner.body()).getAsJsonObject();
                            JsonObject JsonObjectReleases = gson.toJsonTree(result.responseReleases.body()).getAsJsonObject();
                            JsonObject JsonObjectCategories = gson.toJsonTree(result.responseCategories.body()).getAsJsonObject();
                            // The list is rebuilt from scratch. For example, if the banner status
                            // fails but releases and categories succeed, it holds a color banner,
                            // then the releases row, then the categories title and its rows.
                            List<BaseElibraryItem> flexibleItems = new ArrayList<>();
                            //--------------- Banner ----------------
                            if (JsonObjectBanner.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Banner resultbanner = gson.fromJson(JsonObjectBanner, Banner.class);
                                flexibleItems.add(ElibraryConverter.createBanner(resultbanner));
                            } else {
                                if (JsonObjectBanner.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                } else {
                                    // A banner status that is not a success is replaced by a
                                    // solid-color banner, so the top slot stays filled.
                                    flexibleItems.add(ElibraryConverter.createBannerColor(getResources().getColor(R.color.colorbanner)));
                                }
                            }
                            //--------------- Releases ----------------
                            if (JsonObjectReleases.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Product resultreleases = gson.fromJson(JsonObjectReleases, Product.class);
                                flexibleItems.add(ElibraryConverter.createReleases("New Releases", R.drawable.ic_line, resultreleases.getResult()));
                            } else {
                                if (JsonObjectReleases.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                                } else {
                                    ErrorRequest errorRequest = gson.fromJson(JsonObjectReleases, ErrorRequest.class);
                                    // Only this exact message sends the user to log in again. Any
                                    // other error text is shown in a dialog and the screen stays
                                    // as it is.
                                    if (errorRequest.getMsg().equals("Session time out : Do not find this token. Please try again later.")){

                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the current
                                        // task, so pressing back from the login screen does not
                                        // return here.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        // Finishing the host activity stops this screen from
                                        // staying behind the login screen.
                                        getActivity().finish();
                                    }else {
                                         ProgressDialogBase.showDialogBook(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                                    }

                                }
                            }
                            if (JsonObjectCategories.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Categories resultcategories = gson.fromJson(JsonObjectCategories, Categories.class);
                                // addAll is used because the converter returns several items: a
                                // title row followed by the category rows.
                                flexibleItems.addAll(ElibraryConverter.createTitleAndCategories(resultcategories, "Categories", R.drawable.ic_line));
                            } else {
                                if (JsonObjectCategories.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                                } else {
                                    ErrorRequest errorRequest = gson.fromJson(JsonObjectCategories, ErrorRequest.class);
                                    ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                                }
                            }
                            // The list is set even if some sections failed, so the screen shows
                            // whichever sections succeeded.
                            elibraryAdapter.setOrderItemList(flexibleItems);
                            elibraryAdapter.notifyDataSetChanged();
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
     * Counts active reservations for the menu badge and does not touch the list or show any
     * dialog. On an error or a non-200 reply, the earlier numberReserve is kept.
     */
    public void FeedDataReserve(String platform, String hardware_key, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getReserveListCheck(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof SocketTimeoutException) {
                } else {
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Reserve result = gson.fromJson(jsonObject, Reserve.class);
                        // The count starts from zero on each success. For example, statuses 1, 0
                        // and 1 give CountReserve 2 and numberReserve "2", while no status equal
                        // to 1 leaves numberReserve as "".
                        CountReserve = 0;
                        numberReserve = "";
                        for (int i = 0; i < result.getResult().size(); i++) {

                            int status = result.getResult().get(i).getStatus();
                            if (status == 1) {
                                CountReserve += 1;
                            }
                        }
                        if (CountReserve != 0) {
                            numberReserve = Integer.toString(CountReserve);
                        }
                    } else {
                        // A non-success status clears the badge text, but CountReserve keeps its
                        // last value.
                        numberReserve = "";
                    }
                }
            }

        }));
    }

    /**
     * Saves the open loans to the local transaction table and counts the loans due today for the
     * menu badge. On an error or a non-200 reply, nothing changes.
     */
    public void FeedDataBorrow(String platform, String hardware_key, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getBorrow_Return(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof SocketTimeoutException) {
                } else {
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History result = gson.fromJson(jsonObject, History.class);
                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today's date is formatted in the device's default time zone. It is
                        // compared as plain text with each due date, so a due date only matches if
                        // the server uses the same yyyy-MM-dd format.
                        DateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateNow = new Date();
                        String date = dateFormatDate.format(dateNow);
                        // The loans not yet returned replace the transaction table NotifyService
                        // reminds of.
                        ArrayList<String[]> loans = new ArrayList<>();
                        for (History.ResultBean loan : result.getResult()) {
                            // TextUtils.isEmpty treats both a null and an empty returning date as
                            // not yet returned.
                            if (TextUtils.isEmpty(loan.getReturning_date())) {
                                loans.add(new String[]{loan.getCopy_aid(), loan.getTitle(), loan.getDue_date()});
                            }
                        }
                        // The helper is opened and closed for each reply, on the main thread,
                        // because onNext is observed there.
                        MyDbHelper helper = new MyDbHelper(getActivity());
                        helper.ReplaceTransactionData(loans);
                        helper.close();
                        // Counts every entry in the result whose due date is today, whether
                        // returned or not. For example, three loans with two of them due today
                        // give numberBorrow "2".
                        for (int i = 0; i < result.getResult().size(); i++) {
                            if (date.equals(result.getResult().get(i).getDue_date())) {
                                CountBorrow += 1;
                            }

                        }
                        if (CountBorrow != 0) {
                            numberBorrow = Integer.toString(CountBorrow);
                        }
                    } else {
                        // A non-success status clears the badge text and leaves CountBorrow and
                        // the saved loans as they were.
                        numberBorrow = "";
                    }
                }
            }

        }));
    }

    @Override
    public void onDestroy() {
        // Unsubscribing the composite stops delivery of any in-flight replies, so their callbacks
        // cannot touch views or call getString after the fragment is gone.
        super.onDestroy();
        // Every feed call adds its subscription here, so all of them are released.
        if (subscription != null)
            subscription.unsubscribe();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every path through this switch returns false.
        switch (item.getItemId()) {
            case R.id.action_menu:
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                // The two extras carry the badge strings. They are empty when there is nothing to
                // show or the feeds have not answered yet.
                intent.putExtra("numberReserve", numberReserve);
                intent.putExtra("numberBorrow", numberBorrow);
                startActivity(intent);
                break;
            case R.id.action_search:
                Intent intent_search = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent_search);
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onCategoriesClick(String title, String id) {
        // The category title and id are passed under the keys "Title" and "Aid", which the
        // receiving activity reads.
        Intent categories = new Intent(getActivity(), CategoriesActivity.class);
        categories.putExtra("Title", title);
        categories.putExtra("Aid", id);
        startActivity(categories);
    }
    /**
     * Builds a light-theme dialog with OK and Cancel buttons, stores it in the dialog field and
     * shows it straight away.
     */
    public void showDiage(){

        dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.app_name)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT)
                .content("test")
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .build();
        MaterialDialog materialDialog = dialog;
        // The dimension values come back in pixels and are applied as pixels.
        materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        materialDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog = materialDialog;
        dialog.show();
    }
    /**
     * Shows a non-cancelable dialog whose only button repeats the main list load, so the user must
     * retry to close it. It is stored in the static ProgressDialogBase.mDialog that the other
     * dialog helpers also use.
     */
    public void showDialogAgain(String content, String again) {
        // The retry dialog is built anew on every call and kept in the shared field, so it shows
        // this call's content and retry action.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(again)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The retry reloads only the banner, releases and categories with
                            // offset "0". The reserve and borrow counts are not requested again.
                            FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "publish_date_desc", "", "", "0", "20", "all");
                        }
                    })
                    .build();
        MaterialDialog materialDialog = ProgressDialogBase.mDialog;
        // The text sizes are reapplied on every show.
        materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        materialDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = materialDialog;
        // The dialog is shown here, after its text sizes have been applied.
        ProgressDialogBase.mDialog.show();
    }

}
