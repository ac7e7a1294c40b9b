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
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.BookStatusPagerAdapter;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Status of the printed books the user reserved, in two tabs: reservations still waiting, and
 * reservations ready to borrow. Both tabs are ReserveAndBorrowReturnFragment pages; the list is
 * loaded once here (product/get_my_reserve_list for product_main_aid "1") and handed to both.
 */
@SuppressWarnings("deprecation")
public class BookStatusActivity extends BaseActivity {
    /**
     * The product_main_aid of printed books, as ReservingListFragment's "Book" mode sends it.
     */
    public static final String BOOK_MAIN_AID = "1";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BookStatusPagerAdapter adapter;
    String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);
        Token = MySharedPreferences.getInstance(this.getBaseContext(), "my_user_prefs").getString("token", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.screens_title_book_status);
        mTitle.setTextSize(20);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication()
                .getAssets(), "fonts/CSPraJad-bold.otf"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(getResources().getColor(
                    R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        }

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        // BookStatusPagerAdapter has exactly two pages: 0 = "reserve", 1 = "BorrowReturn".
        tabLayout.addTab(tabLayout.newTab().setText(R.string.screens_tab_reserve));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.screens_tab_borrow));
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        setCustomFont();

        FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity), Token);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once per load, on success or failure. An empty string makes each page fetch the
     * list itself.
     */
    public void setAdapter(String reserve, String borrowReturn) {
        adapter = new BookStatusPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), reserve, borrowReturn);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
     * Loads the printed-book reservations once and gives the same body to both tabs; each tab
     * keeps the rows it shows.
     */
    public void FeedReserveAndBorrow_Return(String platform, String device_id, String token) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getReserveAndBorrow_Return(platform, token, BOOK_MAIN_AID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    showDialog(MyApplication.isInternetAvailable(getApplication()) ?
                                    getString(R.string.app_internet_server) :
                                    getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                }
                setAdapter("", "");
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.has(getString(R.string.check_status))
                            && json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        setAdapter(json.toString(), json.toString());
                        return;
                    } else {
                        // A non-success answer (for example no reservation at all) is told, and
                        // the tabs show empty lists.
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        if (error.getMsg() != null) {
                            showDialog(error.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    showDialog(MyApplication.isInternetAvailable(getApplication()) ?
                                    getString(R.string.app_internet_server) :
                                    getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                }
                setAdapter("", "");
            }
        });
    }

    /**
     * Retry dialog for a timeout; its button reloads the list.
     */
    public void showDialogAgain(String message, String ok) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(message)
                .cancelable(false)
                .positiveText(ok)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity), Token);
                    }
                }).build();
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog = dialog;
        mDialog.show();
    }
}
