/*
 * Shows one category's product list in two or three tabs, each sorted differently, with a bottom
 * bar for switching sections and a toolbar menu. onCreate reads the stored token and the intent
 * extras "Aid", "Title" and "Position", builds the tabs, and calls FeedTitleAndDate. That method
 * sends three getProductList requests, zips them, and passes the three JSON strings to setAdapter,
 * which builds the pager. FeedDataReserve and FeedDataBorrow run alongside and fill numberReserve
 * and numberBorrow, which are forwarded to MenuActivity. The book action loads categories once
 * through FeedData and caches them. Choosing one from the popup reloads the tabs filtered by that
 * category id.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.CategoriesPagerAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.MyShelfFragment;
import com.telrivan.benyalai.fragment.NewsFragment;
import com.telrivan.benyalai.json.Categories;
import com.telrivan.benyalai.json.DateAndTitle;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.json.Reserve;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class CategoriesActivity extends BaseActivity{

    /**
     * Rebuilt from zero on each successful reserve or borrow response and then turned into the
     * strings below.
     */
    int CountReserve;
    int CountBorrow;
    /**
     * These strings go to MenuActivity as extras. They stay "" until a response arrives, when the
     * count is zero, or when the server status is not success.
     */
    String numberReserve = "";
    String numberBorrow = "";
    /**
     * Read from the "my_user_prefs" store under "token", defaulting to "" when absent, and sent
     * with every request made here.
     */
    String Token;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoriesPagerAdapter adapter;
    /**
     * Hold the three sorted list requests between their creation and the zip in FeedTitleAndDate.
     * Each call replaces them.
     */
    private Observable<Response<Object>> responseDate;
    private Observable<Response<Object>> responseTitle;
    private Observable<Response<Object>> responseAuthor;
    /**
     * May be null. The popup listeners and showDialogAgain read "Aid" from it without a check, but
     * they are only reached through paths that first tested extras for null: onCreate's branch and
     * the action_book case.
     */
    private Bundle extras;
    /**
     * Null until FeedData gets a success status. After that, later taps on the book action show
     * the popup straight from this cached value.
     */
    private Categories categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_categories);

        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        Typeface tfFaceRegular = Typeface.createFromAsset(getApplication().getAssets(), "fonts/Kanit-Regular.ttf");
        txtTitle.setTypeface(tfFaceRegular);
        txtTitle.setTextSize(20);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        extras = getIntent().getExtras();
        // getInt returns 0 when "Position" is missing, so the first bottom tab is the default.
        if(extras != null) bottomBar.setDefaultTabPosition(extras.getInt("Position"));
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId){
                    case R.id.tab_elibrary:
                        // Selecting this tab does not navigate. It only attaches a click listener
                        // to the tab view, so a later click restarts MainActivity at Position 0.
                        // The clear-task flags drop this activity from the back stack, and finish
                        // closes it as well.
                        findViewById(R.id.tab_elibrary).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(activity, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("Position",0);
                                startActivity(i);
                                finish();
                            }
                        });
                        break;
                    case R.id.tab_news:
                        // The news and shelf tabs replace whatever is in R.id.container with a new
                        // fragment instance on every selection.
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,new NewsFragment()).commit();
                        break;
                    case R.id.tab_shelf:
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,new MyShelfFragment()).commit();
                        break;
                }

            }
        });

        // Reselecting any bottom tab does nothing.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the back icon's shape but paints it in colorbg_main.
        drawable.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        // This is called without a null check, unlike the calls in the if above. It depends on
        // setSupportActionBar above having installed the toolbar.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager_categories);

        // Without extras, no tabs are added and no list is requested; only the reserve and borrow
        // counts below are fetched.
        if(extras != null){
            txtTitle.setText(extras.getString("Title"));
            // Aid "1", "2" and "7" get three tabs, the Kanit font on the tab labels, and
            // "none_ebook" as the last argument. By position, "0", "20" and that string fill the
            // parameters named sort_by, offset and limit.
            if(extras.getString("Aid").equals("1") || extras.getString("Aid").equals("2") || extras.getString("Aid").equals("7")){
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_author));
                // Must run after the tabs are added, because it walks the tab views that addTab
                // creates.
                setCustomFont();
                FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" , extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "none_ebook");
            }
            else{
                // Only Aid "5" yields "vdo". That case gets two tabs and any other Aid gets three.
                // The count matters because setAdapter passes tabLayout.getTabCount() to the pager
                // adapter.
                String Video = extras.getString("Aid").equals("5") ? "vdo" : "";
                if(Video.equals("vdo")){
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                }
                else{
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_author));
                }
                // Other categories send "ebook" in the last position, and book_type carries "vdo"
                // only for Aid "5". setAdapter later receives that book_type as well.
                FeedTitleAndDate("android", MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" , extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "ebook");
            }
        }
        // Runs on every creation, even without extras. Each call overwrites the shared
        // responseObservable and subscription fields, so after onCreate, subscription refers to
        // the borrow request.
        FeedDataReserve("android", MyApplication.findDeviceID(activity),Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(activity),Token);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Stays null for the cases that return early. Only action_menu and action_search reach
        // startActivity below.
        Intent i = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow just closes this screen, acting like back.
                finish();
                return true;
            case R.id.action_book:
                if(extras == null) return true;
                // With no cached categories, the first tap only starts FeedData. Its success path
                // opens the popup, so the user sees it once the response arrives.
                if(categories == null){
                    FeedData("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"),"title_asc");
                    return true;
                }
                PopupMenu(categories);
                return true;
            case R.id.action_menu:
                i = new Intent(getApplication(), MenuActivity.class);
                // Both counts go out as strings and are "" when nothing was counted or the
                // requests have not finished yet.
                i.putExtra("numberReserve",numberReserve);
                i.putExtra("numberBorrow",numberBorrow);
                break;
            case R.id.action_search:
                i = new Intent(activity, SearchActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(i);
        return true;
    }

    /**
     * Requests the category list sorted "title_asc" behind a progress dialog. A success status
     * caches the list and opens the category popup. Any other status opens a popup with only
     * "All". A non-200 code or a failure shows a dialog whose message depends on whether the
     * device has a connection.
     */
    public void FeedData(String Device,String Device_Id,String Token,String aid,String sort_by) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getProductCategory(Device,Token,aid,sort_by)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // Both failure paths tell a lost device connection apart from a server problem by
                // checking connectivity after the fact.
                if(!MyApplication.isInternetAvailable(getApplication()))
                    showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                else
                    showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if(response.code() == 200) {
                    Gson gson = new Gson();
                    // Gson turns the untyped body into a JSON tree so the status field can be read
                    // before choosing a model class. The key and the success value both come from
                    // string resources.
                    JsonObject jObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    if (jObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        categories = gson.fromJson(jObject, Categories.class);
                        PopupMenu(categories);
                    } else {
                        PopupAllMenu();
                    }
                }
                else{
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * Counts the borrowed items due today and stores the count as text for the menu badge. No
     * progress dialog is shown, and failures are ignored.
     */
    public void FeedDataBorrow(String Device,String Device_Id,String Token) {
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getBorrow_Return(Device,Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                // Both branches are empty, so a failed request leaves CountBorrow and numberBorrow
                // as they were, "" on first load.
                if (e instanceof SocketTimeoutException) {

                }
                else {

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if(response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    if (jObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History BorrowReturn = gson.fromJson(jObject, History.class);
                        // Reset before counting so a repeated call does not add to an earlier
                        // total.
                        CountBorrow = 0;
                        numberBorrow = "";
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        // Uses the device's default time zone. The due_date strings must match
                        // this yyyy-MM-dd text exactly to be counted.
                        String date = formatter.format(new Date());
                        // count the borrowed items that are due today
                        for (int j = 0; j < BorrowReturn.getResult().size(); j++) {
                            String dueDate = BorrowReturn.getResult().get(j).getDue_date();
                            if(date.equals(dueDate)){
                                CountBorrow++;
                            }
                        }

                        // A zero count leaves "" rather than "0". For example, four items with one
                        // due today give "1".
                        if(CountBorrow != 0)
                            numberBorrow = Integer.toString(CountBorrow);
                    }
                    else{
                        numberBorrow = "";
                    }
                }
            }
        });
    }

    /**
     * Counts reservation entries whose status is 1, silently, just as the borrow count is done.
     * For example, statuses 1, 0, 1 give numberReserve "2".
     */
    public void FeedDataReserve(String Device,String Device_Id,String Token) {
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getReserveListCheck(Device,Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                // Errors are ignored here as well, keeping the previous numberReserve.
                if (e instanceof SocketTimeoutException) {

                }
                else {

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if(response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    if (jObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Reserve mReserve = gson.fromJson(jObject, Reserve.class);
                        // Reset first so repeated calls start from zero.
                        CountReserve = 0;
                        numberReserve = "";
                        for (int j = 0; j < mReserve.getResult().size(); j++) {
                            int status = mReserve.getResult().get(j).getStatus();
                            if(status == 1){
                                CountReserve++;
                            }
                        }

                        if(CountReserve != 0){
                            numberReserve = Integer.toString(CountReserve);
                        }
                    }
                    else{
                        numberReserve = "";
                    }
                }
            }
        });
    }

    /**
     * Loads the same list three times, differing only in sort order, and builds the pager once all
     * three have arrived. book_aid is "" for the unfiltered load and a category id when called
     * from a popup.
     */
    public void FeedTitleAndDate(String Device,String Device_Id,String Token,String aid, String book_aid , String book_type , String sort_by , String offset , String limit) {
        showProgressDialog();
        ApiInterface mAPI = ApiClient.getClient(activity).create(ApiInterface.class);
        // DateAndTitle and setAdapter receive them in the order date, title, author, so swapping
        // these calls changes which tab shows which list.
        responseDate = mAPI.getProductList(Device,Token,aid,"publish_date_desc",book_aid,book_type,sort_by,offset,limit)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseTitle = mAPI.getProductList(Device,Token,aid, "title_asc",book_aid,book_type,sort_by,offset,limit)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseAuthor = mAPI.getProductList(Device,Token,aid,"author_asc",book_aid,book_type,sort_by,offset,limit)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip emits only after each request has produced a response, pairing them into one
        // DateAndTitle. If any one request errors, the combined stream errors once and onError
        // runs instead of onNext.
        subscription = Observable.zip(responseDate, responseTitle, responseAuthor, new Func3<Response<Object>, Response<Object>, Response<Object>, DateAndTitle>() {
            @Override
            public DateAndTitle call(Response<Object> dateResponse, Response<Object> titleResponse, Response<Object> authorResponse) {
                return new DateAndTitle(dateResponse, titleResponse, authorResponse);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DateAndTitle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // Only a timeout offers the retry dialog. Its retry always reloads with
                        // book_aid "", so a category filter chosen earlier is not reapplied.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));
                        }
                        else {
                            if(!MyApplication.isInternetAvailable(getApplication()))
                                showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                            else
                                showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
                        }
                        // The pager is still built, with empty strings, so the tabs exist even
                        // when loading failed.
                        setAdapter("","","",aid,book_aid,book_type);
                    }

                    @Override
                    public void onNext(DateAndTitle dateAndTitle) {
                        hideProgressDialog();
                        // All three codes must be 200. Otherwise, after the dialog, control falls
                        // through to the empty adapter at the end.
                        if(dateAndTitle.responseTitle.code() == 200 && dateAndTitle.responseDate.code() == 200 && dateAndTitle.responseAuthor.code() == 200) {
                            JsonObject jObjectDate = gson.toJsonTree(dateAndTitle.responseDate.body()).getAsJsonObject();
                            JsonObject jObjectTitle = gson.toJsonTree(dateAndTitle.responseTitle.body()).getAsJsonObject();
                            JsonObject jObjectAuthor = gson.toJsonTree(dateAndTitle.responseAuthor.body()).getAsJsonObject();

                            // The full adapter is built only when every status is success. The
                            // return skips the empty-string fallback below.
                            if (jObjectTitle.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) && jObjectDate.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) && jObjectAuthor.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                setAdapter(jObjectDate.toString(), jObjectTitle.toString(), jObjectAuthor.toString(), aid,book_aid,book_type);
                                return;
                            } else {
                                // Takes the message from the first failing response, checked in
                                // the order title, date, then author.
                                ErrorRequest mErrorRequest = !jObjectTitle.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ? gson.fromJson(jObjectTitle, ErrorRequest.class) : !jObjectDate.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ? gson.fromJson(jObjectDate, ErrorRequest.class) : !jObjectAuthor.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ? gson.fromJson(jObjectAuthor, ErrorRequest.class) : null;
                                showDialog(mErrorRequest.getMsg(),getString(R.string.app_ok));
                            }
                        }
                        else{
                            if(!MyApplication.isInternetAvailable(getApplication()))
                                showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                            else
                                showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
                        }
                        // Reached after any non-success outcome in onNext, leaving tabs with empty
                        // data.
                        setAdapter("","","",aid,book_aid,book_type);
                    }
                });
    }

    /**
     * Shown when the category request returns a non-success status. Its single "All" item has id
     * 0, so selecting it reloads with book_aid "0", unlike the "" used on the first load.
     */
    public void PopupAllMenu(){
        // Anchored to the book action's view in the toolbar.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.action_book));
        popup.getMenu().add(1,0,0,"All");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same Aid split as onCreate: 1, 2 and 7 send "none_ebook" and other values send
                // "ebook".
                if(extras.getString("Aid").equals("1") || extras.getString("Aid").equals("2") || extras.getString("Aid").equals("7")){
                    FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" + item.getItemId(), extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "none_ebook");
                }
                else{
                    FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" + item.getItemId(), extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "ebook");
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Adds one item per category, using the parsed product_category_aid as the item id and its
     * name as the title, then an "All" item with id 0. Integer.parseInt throws if an aid is not a
     * whole number.
     */
    public void PopupMenu(Categories categories){
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.action_book));
        for(int i = 0; i < categories.getResult().size(); i++){
            int id = Integer.parseInt(categories.getResult().get(i).getProduct_category_aid());
            String Title = categories.getResult().get(i).getProduct_category_name();
            popup.getMenu().add(1,id,0,Title);
        }
        popup.getMenu().add(1,0,0,"All");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen item's id becomes book_aid as text. For example, a category with aid
                // "12" reloads the tabs with book_aid "12".
                if(extras.getString("Aid").equals("1") || extras.getString("Aid").equals("2") || extras.getString("Aid").equals("7")){
                    FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" + item.getItemId(), extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "none_ebook");
                }
                else{
                    FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" + item.getItemId(), extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "ebook");
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Builds a new pager adapter on each load, using the current tab count. Two or three tabs
     * produce that many pages, each given its sorted JSON string.
     */
    public void setAdapter(String date,String title,String author,String aid,String book_aid,String book_type){
        adapter = new CategoriesPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount(),date,title,author,aid,book_aid,book_type);
        viewPager.setAdapter(adapter);
        // Swiping a page moves the tab indicator. The tab listener below does the reverse, so tabs
        // and pages stay in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps the user's tab across reloads. If the title tab at position 1 is selected when a
        // category is picked, the new pager opens on page 1.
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
     * Applies the Kanit font to every TextView inside the tab views. It assumes TabLayout's first
     * child is a ViewGroup of tab ViewGroups, and the casts fail if that layout differs.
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
                    TextView tv = (TextView) tabViewChild;
                    // The font is loaded from assets again for each label found.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Kanit-Regular.ttf");
                    tv.setTypeface(font);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose positive button retries the unfiltered list load. The
     * dialog is built only when mDialog is null; otherwise the existing mDialog is shown as it is.
     */
    public void showDialogAgain(String Mess,String TextPositive) {
        if(mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(Mess)
                    .cancelable(false)
                    .positiveText(TextPositive)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The retry repeats onCreate's Aid split and passes book_aid "".
                            if (extras.getString("Aid").equals("1") || extras.getString("Aid").equals("2") || extras.getString("Aid").equals("7")) {
                                FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" , extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "none_ebook");
                            } else {
                                FeedTitleAndDate("android",MyApplication.findDeviceID(activity),Token,extras.getString("Aid"), "" , extras.getString("Aid").equals("5") ? "vdo" : "" , "0" ,"20" , "ebook");
                            }
                        }
                    })
                    .build();
        }
        MaterialDialog dialog = mDialog;
        // Text sizes are applied in pixels from dimension resources, after the dialog is built and
        // before each show.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        mDialog = dialog;
        mDialog.show();
    }

}
