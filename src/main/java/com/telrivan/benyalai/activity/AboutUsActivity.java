/*
 * Shows an About screen with three tabs, About Us, Service Rate and Map, filled from three server
 * calls. onCreate sets up the toolbar and tabs, then calls FeedAbout. FeedAbout runs the three
 * requests together and, once all have answered, setAdapter hands their JSON bodies as strings to
 * AboutAdapter behind the ViewPager. On any failure the tabs are still built with empty strings,
 * and a dialog explains the problem. A timeout offers a retry dialog that calls FeedAbout again.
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
import com.telrivan.benyalai.adapter.AboutAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.About;
import com.telrivan.benyalai.json.ErrorRequest;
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

public class AboutUsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AboutAdapter adapter;
    String Token;
    /**
     * Rebuilt on every FeedAbout call; each request is subscribed on a new thread and its result
     * delivered on the main thread.
     */
    private Observable<Response<Object>> responseAbout_us;
    private Observable<Response<Object>> responseService_rate;
    private Observable<Response<Object>> responseMap;

    /**
     * Shows the progress dialog, then zips the three calls. zip emits one About only after every
     * call has answered, and an error from any one of them goes to onError instead, so exactly one
     * of the two branches hides the dialog.
     */
    public void FeedAbout(String device, String deviceId, String token) {
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        responseAbout_us = apiService.getAbout(device)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseService_rate = apiService.getService_rate(device)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseMap = apiService.getMap(device)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = Observable.zip(responseAbout_us, responseService_rate, responseMap,
                new Func3<Response<Object>, Response<Object>, Response<Object>, About>() {
                    @Override
                    public About call(Response<Object> responseAbout, Response<Object> responseService, Response<Object> responseMap) {
                        return new About(responseAbout, responseService, responseMap);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<About>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // A timeout gets the retry dialog. Otherwise, lost connectivity and a
                        // server-side problem are told apart by checking the network now.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else if (!MyApplication.isInternetAvailable(getApplication())) {
                            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                        // Builds the tabs anyway, with empty content, so the pager is never left
                        // without an adapter.
                        setAdapter("", "", "");
                    }

                    @Override
                    public void onNext(About about) {
                        hideProgressDialog();
                        // All three HTTP codes must be 200, but one success status among the
                        // bodies is enough. For example, About succeeding while Service and Map
                        // report failure still fills all three tabs with their raw JSON.
                        if (about.response_About.code() == 200 && about.response_Service.code() == 200 && about.response_Map.code() == 200) {
                            JsonObject jsonAbout = gson.toJsonTree(about.response_About.body()).getAsJsonObject();
                            JsonObject jsonService = gson.toJsonTree(about.response_Service.body()).getAsJsonObject();
                            JsonObject jsonMap = gson.toJsonTree(about.response_Map.body()).getAsJsonObject();
                            if (jsonAbout.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ||
                                    jsonService.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ||
                                    jsonMap.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                setAdapter(jsonAbout.toString(), jsonService.toString(), jsonMap.toString());
                                // Returning here skips the empty-adapter call at the end of
                                // onNext.
                                return;
                            } else {
                                // The error message is read from the About body only, whichever
                                // body actually failed.
                                ErrorRequest Request = gson.fromJson(jsonAbout, ErrorRequest.class);
                                showDialog(Request.getMsg(), getString(R.string.app_ok));
                            }
                        } else {
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                        setAdapter("", "", "");
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_about);
        // The stored login token, or an empty string when none has been saved.
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");
        /*TOOLBAR*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("About Us");
        txtTitle.setTextSize(20);
        Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(typeface);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Tints the back arrow with colorbg_main before it replaces the default up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));

        /*
         * Initializing the TabLayout
         */
        tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("About Us"));
        tabLayout.addTab(tabLayout.newTab().setText("Service Rate"));
        tabLayout.addTab(tabLayout.newTab().setText("Map"));

        /**
         * Initializing ViewPager
         */
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);

        // The tabs and viewPager must already be assigned here, because the response, handled
        // later on the main thread, calls setAdapter, which reads both.
        FeedAbout("android", MyApplication.findDeviceID(activity), Token);

        // Must run after the three tabs are added, since it walks the tab views that already
        // exist.
        setCustomFont();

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

    public void setAdapter(String jsonAbout, String jsonService, String jsonMap) {
        // The page count comes from the tab count, three here, and each call replaces the previous
        // adapter.
        adapter = new AboutAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), jsonAbout, jsonService, jsonMap);
        viewPager.setAdapter(adapter);
        // The page listener moves the tab selection on swipe, and the tab listener below moves the
        // pager on tap, keeping both in step.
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
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab, and sets
        // the regular font on each TextView inside them.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CSPraJad.otf"));
                }
            }
        }
    }

    public void showDialogAgain(String msg, String confirm) {
        // Once built, the dialog is kept in mDialog and reused, so later calls show the text and
        // button of the first build.
        if (mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(msg).cancelable(false)
                    .positiveText(confirm)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // Pressing the button re-runs all three requests; the dialog cannot be
                            // cancelled any other way.
                            FeedAbout("android", MyApplication.findDeviceID(activity), Token);
                        }

                    })
                    .build();
        }
        MaterialDialog dialog = mDialog;
        // Text sizes are reapplied from dimension resources each time before showing.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog = dialog;
        mDialog.show();
    }
}
