/*
 * Builds the news screen: it inflates the layout, reads the stored token, styles the toolbar title
 * and menu, then starts the news, reserve and borrow fetches at once, and again on each swipe
 * refresh. Each fetch builds an ApiInterface through ApiClient, runs the call on a new thread and
 * handles the result on the main thread. It turns the body into a Gson tree and checks the status
 * field before picking a target class. The category action fetches categories once, caches them in
 * categoriesNews and shows a popup whose choice reloads the news list for that category. Timeout
 * dialogs offer a retry that repeats the failed fetch. All subscriptions share one
 * CompositeSubscription, which is released in onDestroy.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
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
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.PopularActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.SearchNewsActivity;
import com.telrivan.benyalai.adapter.NewsAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.CategoriesNews;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.json.News;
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
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the news list and, on load and on pull-to-refresh, fetches three things: the news list,
 * the reserve list and the borrow list. The reserve and borrow results only feed the two count
 * strings that the menu action passes to MenuActivity.
 */
public class NewsFragment extends Fragment implements  Toolbar.OnMenuItemClickListener,NewsAdapter.OnItemClickListener{
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by all four fetch methods. Each call adds its subscription here, and onDestroy
     * releases them all.
     */
    private Observable<Response<Object>> responseObservable;
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Null until the first successful category fetch. Once set, the category menu action shows the
     * popup from it without another request, and nothing in this class clears it.
     */
    private CategoriesNews categoriesNews;
    String Token;
    /**
     * Working counters, reset to zero at the start of each successful parse and then counted up.
     * The string fields below hold what is shown.
     */
    int CountReserve;
    int CountBorrow;
    /**
     * Empty when the count is zero or the last response reported a non-success status, otherwise
     * the decimal count, such as "3". HTTP errors and network failures leave the previous value in
     * place.
     */
    String numberReserve="";
    String numberBorrow = "";
    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Read once for each view creation; the value is an empty string when no token is stored.
        // Refresh, retry and popup actions all reuse this field rather than reading the
        // preferences again.
        Token = MySharedPreferences.getInstance(getContext(),"my_user_prefs").getString("token","");
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView txtTitle = (TextView)toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("ข่าวประชาสัมพันธ์");
        txtTitle.setTextSize(20);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(typeface);
        // The menu items are routed to onMenuItemClick, since this fragment is the listener.
        toolbar.inflateMenu(R.menu.menu_news);
        toolbar.setOnMenuItemClickListener(this);
        // bindView assigns recyclerView and swipeRefreshLayout, and setupView then uses
        // recyclerView, so this order is required. Both run before the fetches, whose callbacks
        // use swipeRefreshLayout and newsAdapter.
        bindView(view);
        setupView();
        // The stored aid is passed as userAid and the categoryAid argument is empty. This
        // selects the default, unfiltered list.
        FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""),"");
        // Runs in parallel with the news fetch on its own thread. It shows no dialog and only
        // updates numberReserve; the borrow fetch below does the same for numberBorrow.
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);
        return view;
    }

    private void bindView(View view){
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo,R.color.colorIndigo,R.color.colorIndigo);
        // Only FeedNewsList's callbacks stop the spinner. The reserve and borrow fetches never
        // touch it, so the spinner ends when the news list arrives or fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""),"");
                FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
                FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);



            }
        });
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = null;
        switch(item.getItemId()){
            case R.id.action_search:
                intent = new Intent(getActivity(), SearchNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_category_news:

                // On the first tap the popup appears only after the category response arrives,
                // from FeedData's success path. Later taps show it at once from the cache.
                if(categoriesNews == null) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""));
                } else {
                    PopupMenu(categoriesNews);
                }

                break;
            case R.id.action_popular:
                intent = new Intent(getActivity(), PopularActivity.class);
                startActivity(intent);
                break;
            case R.id.action_menu:
                intent = new Intent(getActivity(), MenuActivity.class);
                // Sends whatever counts are stored now. If the reserve or borrow fetch has not
                // finished yet, these are the previous values or empty strings.
                intent.putExtra("numberReserve",numberReserve);
                intent.putExtra("numberBorrow",numberBorrow);
                startActivity(intent);
                break;
        }
        // Returns false whichever item was chosen, after the action has already been started.
        return false;
    }
    /**
     * Every call in this class passes false, so it only hides the pull-to-refresh spinner.
     */
    private void onRefreshCompleted(final boolean shouldRefresh) {
        swipeRefreshLayout.setRefreshing(shouldRefresh);
    }
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
    }
    @Override
    public void onContinueViewClick() {

    }

    /**
     * Fetches news categories behind a blocking progress dialog. On success it caches them and
     * shows the category popup. On a non-success status it shows a popup with only "All". On a
     * timeout it offers a retry of this same call, and on other errors it shows a message chosen
     * by connectivity.
     */
    public void FeedData(String platform,String deviceid,String token,String userAid) {
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiService.getNewsCategory(platform, token, userAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                // A timeout gets a retry dialog. Any other failure gets a plain dialog whose text
                // depends on whether the device currently has internet access.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgainMenu(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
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
                ProgressDialogBase.hideProgressDialog();
                // Only HTTP 200 is parsed. Any other code goes to the same connectivity-based
                // message as a thrown error.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The body is turned back into a JSON tree so the status field can be read
                    // before choosing which class to map it to.
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The field name and the success value come from the check_status and
                    // check_success string resources.
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        categoriesNews = gson.fromJson(jsonObject, CategoriesNews.class);
                        PopupMenu(categoriesNews);
                    } else {
                        PopupAllMenu();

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
     * Produces only numberBorrow. There is no progress dialog, and errors and non-200 responses
     * leave the previous value unchanged.
     */
    public void FeedDataBorrow(String platform,String deviceid,String token) {
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiService.getBorrow_Return(platform, token)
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
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        History history = gson.fromJson(jsonObject, History.class);
                        // The count is reset before counting, so repeated refreshes replace the
                        // total instead of adding to it.
                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today's date in the device's default time zone, formatted yyyy-MM-dd.
                        // Each due date is compared as a plain string, so only the exact same text
                        // counts. For example, two loans due today and one due later give
                        // CountBorrow 2 and numberBorrow "2".
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf.format(new Date());
                        // Count loans that are due today
                        for (int i = 0; i < history.getResult().size(); i++) {
                            if (date.equals(history.getResult().get(i).getDue_date())) {
                                CountBorrow++;
                            }
                        }
                        // A zero count leaves the string empty instead of "0".
                        if (CountBorrow != 0) {
                            numberBorrow = Integer.toString(CountBorrow);
                        }
                    }else {
                        numberBorrow = "";
                    }
                } else {
                }
            }
        }));
    }
    /**
     * Produces only numberReserve, counting result entries whose status is 1. Failures and non-200
     * responses leave the previous value as it was.
     */
    public void FeedDataReserve(String platform, String deviceid, String token) {
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiService.getReserveListCheck(platform, token)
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
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {

                        Reserve reserves = gson.fromJson(jsonObject, Reserve.class);

                        CountReserve = 0;
                        numberReserve = "";
                        // For example, entries with statuses 1, 0 and 1 give CountReserve 2 and
                        // numberReserve "2". No entries, or none with status 1, leaves the string
                        // empty.
                        for (int i = 0; i < reserves.getResult().size(); i++) {
                            int status = reserves.getResult().get(i).getStatus();
                            if (status == 1) {
                                CountReserve++;
                            }
                        }
                        if (CountReserve != 0) {
                            numberReserve = Integer.toString(CountReserve);

                        }
                    } else {
                        numberReserve = "";
                    }
                } else {
                }
            }
        }));
    }
    /**
     * Replaces the adapter's whole list with the response. An empty categoryAid means no category
     * filter. Both success and failure stop the refresh spinner and hide the progress dialog.
     */
    public void FeedNewsList(String platform,String deviceid,String token,String userAid,String categoryAid) {
        // The progress dialog shown here is hidden in both onNext and onError.
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiService.getNewsList(platform, token, userAid,categoryAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    // The retry always reloads the unfiltered list, because the retry dialog
                    // passes an empty category rather than the category that failed.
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
                // The spinner and the dialog are cleared before the status is checked, so they go
                // away even when an error dialog follows.
                onRefreshCompleted(false);
                ProgressDialogBase.hideProgressDialog();
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        News news = gson.fromJson(jsonObject, News.class);

                        // The converter's items are copied into a new list, which replaces the
                        // adapter's contents. notifyDataSetChanged then redraws every row.
                        List<BaseElibraryItem> list = new ArrayList<>();
                        list.addAll(ElibraryConverter.createNews(news));
                        newsAdapter.setOrderItemList(list);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success status the server's own msg text is shown in the
                        // dialog.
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
    /**
     * A fallback popup with a single "All" entry, used when categories could not be loaded. It is
     * anchored to the action_category_news toolbar item, like the category popup.
     */
    public void PopupAllMenu() {
        // The anchor is looked up in the host activity's view tree, so the toolbar item must be
        // laid out when this runs.
        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_category_news));
        popup.getMenu().add(1,0,0,"All");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The popup has one item, so any click reloads the list without a category filter.
                FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""),"");
                return false;
            }
        });
        popup.show();
    }
    /**
     * Builds a non-cancelable retry dialog whose positive button reloads the unfiltered news list.
     * The text sizes come from dimension resources in pixels.
     */
    public void showDialogAgain(String message, String textpositive) {
        // A new dialog is built on every call and kept in ProgressDialogBase, so it shows this
        // call's message and retry action.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(textpositive)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""),"");
                        }
                    })
                    .build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        // Title, content and both action buttons are resized after build(), since their views
        // exist only once the dialog is built.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Same dialog as showDialogAgain, but the retry repeats the category fetch through FeedData
     * instead of reloading the news list.
     */
    public void showDialogAgainMenu(String message, String textpositive) {

            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(textpositive)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""));
                        }
                    })
                    .build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Shows a popup with "All" at id 0, followed by each category. Each aid must be integer text,
     * since Integer.parseInt parses it for the id and the order.
     */
    public void PopupMenu(CategoriesNews categoriesNews) {
        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_category_news));
        popup.getMenu().add(1,0,0,"All");
        // Each category's aid doubles as the menu item id and order
        for (int i=0;i<categoriesNews.getResult().size();i++){
            popup.getMenu().add(1,Integer.parseInt(categoriesNews.getResult().get(i).getAid()),Integer.parseInt(categoriesNews.getResult().get(i).getAid()),categoriesNews.getResult().get(i).getName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Id 0 means "All" and sends an empty category. Any other id is turned back into
                // text; for example, an aid of "12" becomes id 12 and then categoryAid "12". A
                // category whose aid is 0 is therefore treated as "All".
                if(item.getItemId() == 0){
                    FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""),"");
                } else {
                    FeedNewsList("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""), item.getItemId()+"");
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every feed call adds its subscription here, so all of them are released.
        if (subscription != null)
            subscription.unsubscribe();
    }

}
