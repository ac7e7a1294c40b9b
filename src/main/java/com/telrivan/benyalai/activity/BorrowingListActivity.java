/*
 * Shows a two-tab borrowing history screen whose pages are filled from three server calls made
 * together. onCreate reads the stored token and the node_aid extra, sets up the toolbar and tabs,
 * then calls FeedReserveAndBorrow_Return. That method shows a progress dialog, zips the three
 * responses and, on the main thread, passes their JSON bodies as text to setAdapter. Each branch
 * of onNext and onError ends in a setAdapter call, with empty strings when a request fails, so the
 * pager gets an adapter either way. On a socket timeout, showDialogAgain offers a retry that
 * reruns the whole fetch with the same token.
 */
package com.telrivan.benyalai.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.BorrowingAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.ReserveAndBorrow_Return;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public class BorrowingListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BorrowingAdapter adapter;
    /**
     * Request observables, rebuilt on every fetch so that a retry starts new calls instead of
     * resubscribing to old ones.
     */
    private Observable<Response<Object>> responseBorrow_Book;
    private Observable<Response<Object>> responseBorrow_Ebook;
    private Observable<Response<Object>> responseBorrow_Emagazine;
    /**
     * Read once in onCreate and reused by the retry button in showDialogAgain; it is an empty
     * string when no token is stored under "token".
     */
    String Token;
    /**
     * Passed to every page through BorrowingAdapter.
     */
    String node_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);
        Token = MySharedPreferences.getInstance(this
                .getBaseContext(), "my_user_prefs").getString("token", "");

        final Bundle args = getIntent().getExtras();
        // Only a missing extras bundle gives "10"; a bundle without a node_aid key leaves node_id
        // null.
        if (args != null) {
            node_id = args.getString("node_aid");
        } else {
            node_id = "10";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText("ประวัติการยืม");
        mTitle.setTextSize(20);

        mTitle.setTypeface(Typeface.createFromAsset(getApplication()
                .getAssets(), "fonts/CSPraJad-bold.otf"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // create an instance of the Drawable
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // tint the back arrow with the main background color
        upArrow.setColorFilter(getResources().getColor(
                R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));

        // Initializing the TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        // Only these two tabs are added, so getTabCount() in setAdapter gives BorrowingAdapter a
        // count of 2 while three data strings are passed.
        tabLayout.addTab(tabLayout.newTab().setText("eBooks"));
        tabLayout.addTab(tabLayout.newTab().setText("eMagazines"));


        // Initializing ViewPager
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // Must run after the tabs are added, because setCustomFont walks the tab views that addTab
        // creates; a tab added later keeps the default font.
        setCustomFont();

        // Starts the fetch; the pager has no adapter until the result or an error arrives.
        FeedReserveAndBorrow_Return(

                "android",
                MyApplication.findDeviceID(activity),
                Token);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen instead of navigating to a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes a new adapter on every call, from the tab count, the three JSON strings (empty after a
     * failure) and node_id. Each call also adds another page-change listener to the pager and
     * replaces the tab-selected listener, so swiping moves the tab and tapping a tab moves the
     * page.
     */
    public void setAdapter(final String book, final String ebook, String emagazine) {
        // Initializing a new BorrowingAdapter
        adapter = new BorrowingAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), book, ebook, emagazine, node_id);
        // Adding the Adapter to the ViewPager
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Opens on the tab that is currently selected, which is the first added tab unless the
        // user has picked another one.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab. It
     * sets the bold asset font on each TextView found directly inside a tab and loads a new
     * Typeface from assets for every label it finds.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplication()
                            .getAssets(), "fonts/CSPraJad-bold.otf"));
                }
            }
        }
    }

    /**
     * Builds the three requests from platform and token, combines them with zip, and sends the
     * combined result or any failure to the Observer below. device_id is received but is not
     * passed to any of the three requests.
     */
    public void FeedReserveAndBorrow_Return(String platform
            , String device_id,
                                            String token
    ) {

        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(activity)
                .create(ApiInterface.class);

        // Book data comes from getBorrow_Return; the ebook and emagazine observables below both
        // call getHistory with the same arguments.
        responseBorrow_Book = apiService.getBorrow_Return(platform
                        , token
                ).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseBorrow_Ebook = apiService.getHistory(platform
                        , token
                ).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseBorrow_Emagazine = apiService.getHistory(platform
                        , token
                ).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip emits one ReserveAndBorrow_Return only after every source has emitted; if any single
        // request errors, the zip errors and onNext does not run. The returned Subscription is
        // kept in the inherited subscription field.
        subscription = Observable.zip(responseBorrow_Book, responseBorrow_Ebook, responseBorrow_Emagazine,
                new Func3<Response<Object>, Response<Object>, Response<Object>, ReserveAndBorrow_Return>() {
                    @Override
                    public ReserveAndBorrow_Return call(Response<Object> responseBook,
                                                        Response<Object> responseEbook,
                                                        Response<Object> responseEmagazine) {
                        return new ReserveAndBorrow_Return(responseBook, responseEbook, responseEmagazine);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReserveAndBorrow_Return>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // A timeout gets the retry dialog. Any other error gets an OK-only dialog
                        // whose text depends on whether the device currently has internet access.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(

                                    getString(R.string.app_internet_timeout),
                                    getString(R.string.app_try_again));

                        } else {
                            showDialog(
                                    MyApplication.isInternetAvailable(
                                            getApplication()) ?
                                            getString(R.string.app_internet_server) :
                                            getString(R.string.app_internet_your)
                                    , getString(R.string.app_ok));
                        }
                        // Empty strings still install the adapter, so the tabs have pages after a
                        // failed fetch.
                        setAdapter("", "", "");
                    }

                    @Override
                    public void onNext(ReserveAndBorrow_Return response) {
                        hideProgressDialog();
                        // All three HTTP codes must be exactly 200; for example, the codes 200,
                        // 200 and 204 go to the generic server or network dialog below.
                        if (response.response_Book.code() == 200
                                && response.response_Ebook.code() == 200
                                && response.response_Emagazine.code() == 200
                                ) {
                            JsonObject f_book = gson.toJsonTree(response.response_Book.body()).getAsJsonObject();
                            JsonObject f_ebook= gson.toJsonTree(response.response_Ebook.body()).getAsJsonObject();
                            JsonObject f_emagazine = gson.toJsonTree(response.response_Emagazine.body()).getAsJsonObject();
                            JsonObject book_return;
                            JsonObject ebook_return;
                            JsonObject emagazine_return;
                            // One status equal to the success string is enough to load all three
                            // bodies, so a failed book status with a successful ebook status still
                            // takes this branch. Each body must be a JSON object with the status
                            // key, or this check throws.
                            if (f_book.get(getString(R.string.check_status)).getAsString()
                                    .equals(getString(R.string.check_success)) ||
                                    f_ebook.get(getString(R.string.check_status)).getAsString()
                                            .equals(getString(R.string.check_success)) ||
                                    f_emagazine.get(getString(R.string.check_status)).getAsString()
                                            .equals(getString(R.string.check_success))
                                    ) {

                                // The bodies are converted to JSON trees again and handed on as
                                // JSON text.
                                book_return = gson.toJsonTree(response.response_Book.body()).getAsJsonObject();
                                ebook_return = gson.toJsonTree(response.response_Ebook.body()).getAsJsonObject();
                                emagazine_return = gson.toJsonTree(response.response_Emagazine.body()).getAsJsonObject();
                                setAdapter(book_return.toString(), ebook_return.toString(), emagazine_return.toString());
                                // Returning here skips the empty-string setAdapter call at the
                                // end.
                                return;
                            } else {
                                // The error message shown comes from the book response only.
                                ErrorRequest error = gson.fromJson(f_book,
                                        ErrorRequest.class);
                                showDialog(error.getMsg(), getString(R.string.app_ok));
                            }
                        } else {
                            showDialog(MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                        }
                        setAdapter("", "", "");
                    }
                });
    }
    /**
     * The dialog is built once and kept in mDialog, so the message and retry callback from the
     * first build are reused on later calls. It can't be cancelled, and its positive button reruns
     * the full fetch with the stored Token. Text sizes are then read as pixel dimensions and
     * applied to the title, content and both action buttons before it is shown.
     */
    public void showDialogAgain(String message, String Ok) {
        if (mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(Ok)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedReserveAndBorrow_Return(
                                    "android",
                                    MyApplication.findDeviceID(activity),
                                    Token);
                        }
                    }).build();
        }
        // Text sizes are reapplied before every show, using the dimension values in pixels.
        MaterialDialog alertDialog = mDialog;
        alertDialog
                .getTitleView()
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.getResources().getDimension(R.dimen.text_dialog_title));
        alertDialog
                .getContentView()
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.getResources().getDimension(R.dimen.text_dialog_content));
        alertDialog.getActionButton(DialogAction.POSITIVE).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.text_dialog_content));
        alertDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.text_dialog_content));
        alertDialog.show();
    }
}
