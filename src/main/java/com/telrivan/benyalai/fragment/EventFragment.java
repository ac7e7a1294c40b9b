/*
 * Shows a list of events in a swipe-to-refresh RecyclerView and gathers two counts for a menu
 * screen. onCreateView reads the stored token, builds the toolbar and list, and then starts three
 * requests at once: the event list, the reservation list and the borrow history. Each request runs
 * on a new thread, is observed on the main thread, and adds its subscription to one
 * CompositeSubscription that onDestroy unsubscribes. A category popup opened from the toolbar
 * requests the events again with a category id. The reservation and borrow results become two
 * count strings that are passed to MenuActivity when its toolbar item is tapped.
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
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.EventsAdapter;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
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
 * Listens both for toolbar menu taps and for the adapter's item callback, so both routes end in
 * methods of this class.
 */
public class EventFragment extends Fragment implements Toolbar.OnMenuItemClickListener, EventsAdapter.OnItemClickListener {

    /**
     * Created in setupView, which must run before any event-list response arrives, because that
     * response writes its items into this adapter.
     */
    private EventsAdapter eventsAdapter;


    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every request method overwrites responseObservable and adds its subscription here, and
     * onDestroy releases them all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private Observable<Response<Object>> responseObservable;

    /**
     * Count text passed to MenuActivity as extras. It stays empty when the count is zero, when the
     * server reports no success, or when the response has not arrived yet.
     */
    String numberReserve = "", numberBorrow = "";
    /**
     * Raw counts, reset to 0 at the start of each successful parse before the matching items are
     * counted.
     */
    int CountReserve, CountBorrow;

    /**
     * Holds the last successful category response; PopupMenu reads it through its parameter, not
     * through this field.
     */
    private CategoriesNews categoriesNews;
    /**
     * Read once when the view is created and reused by every request, refresh and retry, so a
     * token changed later is not seen until the view is rebuilt.
     */
    String Token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // Falls back to an empty token when none is stored under "token" in "my_user_prefs".
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        TextView textViewToolbarTitle = toolbar.findViewById(R.id.txtTitle);
        textViewToolbarTitle.setText("Event");
        textViewToolbarTitle.setTextSize(20);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CSPraJad-bold.otf");
        textViewToolbarTitle.setTypeface(typeface);

        toolbar.inflateMenu(R.menu.menu_events);
        // Toolbar items are handled in onMenuItemClick below.
        toolbar.setOnMenuItemClickListener(this);

        // bindView has to run before setupView, because setupView uses the recyclerView that
        // bindView finds. Both run before the requests, whose callbacks touch swipeRefreshLayout
        // and eventsAdapter.
        bindView(view);
        setupView();

        // An empty last argument requests the unfiltered event list. The "aid" preference defaults
        // to an empty string.
        FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                MyApplication.prefs(getActivity()).getString("aid",""), "");

        // These two requests show no progress dialog and change only the count fields, so their
        // results are not visible until the menu is opened.
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);

        return view;
    }

    private void bindView(final View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // The same colour is given three times, so the refresh spinner never changes colour.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorIndigo,
                R.color.colorIndigo,
                R.color.colorIndigo);

        // A pull repeats the same three requests as onCreateView. Only the event-list callbacks
        // stop the spinner, so it ends when the events finish, whatever the state of the other two
        // requests.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                        MyApplication.prefs(getActivity()).getString("aid",""), "");

                FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
                FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);
            }
        });
    }

    /**
     * Called only with false, to stop the spinner once the event list has answered or failed.
     */
    private void onRefreshCompleted(boolean status) {
        swipeRefreshLayout.setRefreshing(status);
    }

    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        eventsAdapter = new EventsAdapter(getActivity());
        recyclerView.setAdapter(eventsAdapter);
    }

    /**
     * Loads the event categories and opens the filter popup. If the server reports no success, it
     * shows a popup holding only "All".
     */
    public void FeedData(final String deviceType, final String deviceId, final String token, final String userAid) {
        // Hidden again in both onNext and onError, so every outcome closes it.
        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        // The request runs on a fresh thread and its result is delivered on the main thread, so
        // the callbacks can show popups and dialogs directly.
        responseObservable = apiService.getNewsCategory(deviceType, token, userAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                // A timeout offers a retry that calls FeedData again. Any other error shows a
                // one-button message that depends on whether a connection is present.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgainMenu(getString(R.string.app_internet_timeout)
                            , getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity()))
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your)
                                , getString(R.string.app_ok));
                    else
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server)
                                , getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                ProgressDialogBase.hideProgressDialog();
                int statusCode = objectResponse.code();
                if (statusCode == 200) {
                    Gson gson = new Gson();

                    // The body arrives as a plain Object; turning it into a JSON tree lets the
                    // status field be checked before the data is parsed into a typed class.
                    JsonElement element = gson.toJsonTree(objectResponse.body());
                    JsonObject jsonObject;
                    jsonObject = element.getAsJsonObject();

                    // A body that is not a JSON object makes getAsJsonObject throw; a missing
                    // status key makes get return null and getAsString throw a
                    // NullPointerException.
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        categoriesNews = gson.fromJson(jsonObject, CategoriesNews.class);

                        PopupMenu(categoriesNews);

                    } else {
                        PopupAllMenu();
                    }
                } else {
                    // For a non-200 code the message depends on connectivity: no connection gives
                    // app_internet_your, otherwise app_internet_server.
                    if (!MyApplication.isInternetAvailable(getActivity()))
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your)
                                , getString(R.string.app_ok));
                    else
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server)
                                , getString(R.string.app_ok));
                }
            }
        }));
    }

    // Popup menu
    public void PopupMenu(CategoriesNews result) {
        // The anchor is looked up in the activity's view hierarchy, so the toolbar's category item
        // must be on screen for the popup to attach to it.
        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_category_news));
        // "All" uses id 0 and order 0, so it is placed before every category.
        popup.getMenu().add(1, 0, 0, "All");
        for (int i = 0; i < result.getResult().size(); i++) {
            // Each category's aid is used both as item id and as order. For example, aid "7" makes
            // item id 7, placed after "All", and choosing it requests events with CID "7". An aid
            // that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
            popup.getMenu().add(1, Integer.parseInt(result.getResult().get(i).getAid())
                    , Integer.parseInt(result.getResult().get(i).getAid()), result.getResult().get(i).getName());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Id 0 ("All") sends an empty CID for the unfiltered list; any other id is sent
                // back as its decimal text.
                if (menuItem.getItemId() == 0) {
                    FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                            MyApplication.prefs(getActivity()).getString("aid",""), "");
                } else {
                    FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                            MyApplication.prefs(getActivity()).getString("aid",""), menuItem.getItemId() + "");
                }
                return false;
            }
        });
        popup.show();
    }

    public void PopupAllMenu() {
        // This is anchored to the category action like the category popup, and it always reloads
        // the full list.
        PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_category_news));
        popup.getMenu().add(1, 0, 0, "All");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                        MyApplication.prefs(getActivity()).getString("aid",""), "");
                return false;
            }
        });
        popup.show();
    }

    /**
     * Requests events for AID, filtered by CID when it is non-empty. On success the parsed items
     * are given to the adapter and the list is redrawn. On failure it shows a retry dialog for
     * timeouts and a message dialog otherwise.
     */
    public void FeedEventsList(final String deviceType, final String deviceId, final String token, final String AID, String CID) {
        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        responseObservable = apiService.getEventsList(deviceType, token, AID, CID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // Each call adds a new subscription, so repeated refreshes or filter choices can overlap.
        // Each response updates the adapter when it arrives.
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                // Stops the pull-to-refresh spinner on failure as well, so it never keeps spinning
                // after an error.
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout)
                            , getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity()))
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your)
                                , getString(R.string.app_ok));
                    else
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server)
                                , getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                // Both indicators are closed before the response is examined, so every branch
                // below, including the error dialogs, starts with them closed.
                onRefreshCompleted(false);
                ProgressDialogBase.hideProgressDialog();

                int statusCode = objectResponse.code();
                if (statusCode == 200) {
                    Gson gson = new Gson();

                    JsonElement element = gson.toJsonTree(objectResponse.body());
                    JsonObject jsonObject;
                    jsonObject = element.getAsJsonObject();

                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        News result = gson.fromJson(jsonObject, News.class);

                        List<BaseElibraryItem> listEvent = new ArrayList<>();
                        // The converter turns the parsed News into list items, and they are copied
                        // into a new list that is handed to the adapter.
                        listEvent.addAll(ElibraryConverter.createNews(result));

                        eventsAdapter.setOrderItemList(listEvent);

                        // A full data-set change is signalled, so every visible row is rebound
                        // from the new list.
                        eventsAdapter.notifyDataSetChanged();
                    } else {
                        // When the server answers 200 but without success, the body is parsed as
                        // ErrorRequest and its msg is shown as the dialog text.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity()))
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your)
                                , getString(R.string.app_ok));
                    else
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server)
                                , getString(R.string.app_ok));
                }
            }
        }));
    }

    /**
     * The dialog is built anew on every call and kept in ProgressDialogBase.mDialog, so it shows
     * this call's message and retry action. Retrying reloads the unfiltered event list.
     */
    public void showDialogAgain(String mess, String status) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(mess)
                    .cancelable(false)
                    .positiveText(status)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedEventsList("android", MyApplication.findDeviceID(getActivity()), Token,
                                    MyApplication.prefs(getActivity()).getString("aid",""), "");

                        }
                    })
                    .build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        // getDimension returns a value already scaled to pixels, so the size is set with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }


    /**
     * Works like showDialogAgain, but the retry calls FeedData, so a successful retry opens the
     * category popup instead of reloading the events.
     */
    public void showDialogAgainMenu(String mess, String status) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(mess)
                    .cancelable(false)
                    .positiveText(status)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token,
                                    MyApplication.prefs(getActivity()).getString("aid",""));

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

    @Override
    public void onContinueViewClick() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item opens MenuActivity with the two count strings. These hold whatever the
        // latest finished reserve and borrow responses set, and are empty if those responses have
        // not arrived.
        if (item.getItemId() == R.id.action_menu) {
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("numberReserve", numberReserve);
            intent.putExtra("numberBorrow", numberBorrow);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_category_news) {
            // The category item first fetches the categories; the popup opens only when that
            // request returns.
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, MyApplication.prefs(getActivity()).getString("aid",""));
        }
        return false;
    }

    /**
     * Counts the reservations whose status is 1 and stores the result as text in numberReserve.
     * The request shows no dialog in any case.
     */
    public void FeedDataReserve(final String deviceType, final String deviceId, final String token) {
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        responseObservable = apiService.getReserveListCheck(deviceType, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both branches are empty, so after a failure the count fields keep their earlier
                // values.
                if (e instanceof SocketTimeoutException) {

                } else {

                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                int statusCode = objectResponse.code();
                // A non-200 code also leaves numberReserve and CountReserve as they were.
                if (statusCode == 200) {


                    Gson gson = new Gson();

                    JsonElement element = gson.toJsonTree(objectResponse.body());
                    JsonObject jsonObject;
                    jsonObject = element.getAsJsonObject();

                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        Reserve result = gson.fromJson(jsonObject, Reserve.class);

                        // Count reservations with status 1
                        CountReserve = 0;
                        // Cleared before counting, so a count from an earlier refresh does not
                        // stay when nothing matches now.
                        numberReserve = "";
                        for (int i = 0; i < result.getResult().size(); i++) {
                            int status_reverse = result.getResult().get(i).getStatus();
                            // For statuses 1, 2 and 1, CountReserve ends at 2 and numberReserve
                            // becomes "2". With no status 1, numberReserve stays "".
                            if (status_reverse == 1) {
                                CountReserve++;
                            }
                        }

                        // A count of zero is kept as an empty string, not "0".
                        if (CountReserve != 0)
                            numberReserve = Integer.toString(CountReserve);

                    } else {
                        numberReserve = "";
                    }


                }
            }
        }));
    }

    /**
     * Counts the history items whose due date is today and stores the result as text in
     * numberBorrow. Like FeedDataReserve, it shows no dialog, and failures leave the fields
     * unchanged.
     */
    public void FeedDataBorrow(final String deviceType, final String deviceId, final String token) {

        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        responseObservable = apiService.getBorrow_Return(deviceType, token)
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
            public void onNext(Response<Object> objectResponse) {
                int statusCode = objectResponse.code();
                if (statusCode == 200) {


                    Gson gson = new Gson();

                    JsonElement element = gson.toJsonTree(objectResponse.body());
                    JsonObject jsonObject;
                    jsonObject = element.getAsJsonObject();

                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        History result = gson.fromJson(jsonObject, History.class);

                        // Count borrowed items due today
                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today's date is formatted as yyyy-MM-dd in the device's default time
                        // zone. The comparison below is an exact string match, so a due_date with
                        // any other format or extra characters never counts.
                        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        for (int i = 0; i < result.getResult().size(); i++) {
                            String duedate = result.getResult().get(i).getDue_date();

                            // If two items carry today's date and one carries another date,
                            // CountBorrow ends at 2 and numberBorrow becomes "2". A null due_date
                            // does not match.
                            if (currentDateandTime.equals(duedate))
                                CountBorrow++;

                        }

                        // As with reservations, zero leaves numberBorrow empty.
                        if (CountBorrow != 0)
                            numberBorrow = Integer.toString(CountBorrow);


                    } else {
                        numberBorrow = "";
                    }


                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        // After unsubscribe, the CompositeSubscription immediately unsubscribes anything added to
        // it later, so a request started after destruction does not deliver results.
        super.onDestroy();
        // Every feed call adds its subscription here, so all of them are released.
        if (subscription != null)
            subscription.unsubscribe();
    }
}
