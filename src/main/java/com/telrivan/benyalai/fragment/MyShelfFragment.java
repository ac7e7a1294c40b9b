/*
 * Shows the signed-in user's e-book and video shelves, each in a two-tab ViewPager, and keeps a
 * local SQLite copy of each shelf in step with the server. onCreateView builds the screen and
 * starts the feed for the active shelf. The shelf buttons switch between the book and video
 * pagers, and the toolbar bin toggles an edit mode that rebuilds the pager with a different page
 * type. The feed callbacks prune and insert database rows, delete downloaded files, and then hand
 * JSON to the pager. Both pagers share one TabLayout, and the reserve and borrow feeds fill the
 * counts passed to MenuActivity.
 */
package com.telrivan.benyalai.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.MenuActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.ShelfPagerAdapter;
import com.telrivan.benyalai.adapter.ShelfVideoAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.imageloader.Utils;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.History;
import com.telrivan.benyalai.json.MyShelf;
import com.telrivan.benyalai.json.MyShelfVideo;
import com.telrivan.benyalai.json.Reserve;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyShelfFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Edit-mode flag toggled by the bin item: 0 is normal mode and 1 is edit mode. Switching
     * shelves resets it to 0.
     */
    private int mCheck = 0;

    /**
     * One TabLayout serves both pagers, and whichever of setAdapter or setAdapterVdo ran last
     * decides which pager its tab clicks drive.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager viewPagerVDO;
    private ShelfPagerAdapter adapter;
    private ShelfVideoAdapter adapterVdo;

    /**
     * Opened in onCreateView and closed in onPause, and used by all feed callbacks and delete
     * helpers.
     */
    MyDbHelper mHelper;
    SQLiteDatabase mDb;
    LinearLayout layout_shelf_ebook, layout_shelf_btn_vdo;
    TextView txt_shelf_ebook, txt_btn_vdo_act;
    /**
     * status_shelf holds "book" or "vdo" and picks which pager, feed and adapter the screen and
     * bin item use. Token is read from preferences in onCreateView, and an empty value means not
     * logged in.
     */
    String status_shelf = "book", Token;
    /**
     * Badge counts as strings, kept as "" when the count is zero or no successful response has
     * arrived.
     */
    String numberReserve = "", numberBorrow = "";
    /**
     * Running totals rebuilt from zero on each successful reserve or borrow response.
     */
    int CountReserve, CountBorrow;

    /**
     * Overwritten by every feed method and only subscribed right after assignment, so it holds no
     * state between calls.
     */
    private Observable<Response<Object>> responseObservable;
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Holds whichever 200 response arrived last, book or video, and the bin item rebuilds the
     * active pager from it.
     */
    private JsonObject mJsonObject;

    /**
     * Builds the toolbar, tabs and shelf buttons, then loads the active shelf. With a token it
     * calls FeedData or FeedDataVdo. Without one it shows a login dialog and builds an empty
     * pager. The reserve and borrow feeds start at the end whatever Token holds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myshelf, container, false);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView txtTitle = (TextView)toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("ชั้นวางหนังสือ");
        txtTitle.setTextSize(20f);
        // The same font asset is applied to the title, the shelf labels and, through
        // setCustomFont, the tab labels.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(font);
        toolbar.inflateMenu(R.menu.menu_shelf);
        toolbar.setOnMenuItemClickListener(this);

        // Runs before the helper below is opened. checkDatabase assigns and closes mHelper and mDb
        // itself, which is why they are opened again here.
        checkDatabase();

        MySharedPreferences pref = MySharedPreferences.getInstance(this.getContext(), "my_user_prefs");
        Token = pref.getString("token", "");

        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        tabLayout = (TabLayout) view.findViewById(R.id.tabanim_tabs);
        // Both pagers are built with tabLayout.getTabCount(), so these two tabs set the page count
        // of each adapter.
        tabLayout.addTab(tabLayout.newTab().setText("วันที่นำเข้า"));
        tabLayout.addTab(tabLayout.newTab().setText("ชื่อเรื่อง"));

        txt_shelf_ebook = (TextView) view.findViewById(R.id.txt_shelf_ebook);
        txt_btn_vdo_act = (TextView) view.findViewById(R.id.txt_btn_vdo_act);
        txt_shelf_ebook.setTypeface(font);
        txt_btn_vdo_act.setTypeface(font);

        layout_shelf_ebook = (LinearLayout)view.findViewById(R.id.layout_shelf_ebook);
        layout_shelf_btn_vdo = (LinearLayout)view.findViewById(R.id.layout_shelf_btn_vdo);
        viewPager = (ViewPager) view.findViewById(R.id.tabanim_viewpager);
        viewPagerVDO = (ViewPager) view.findViewById(R.id.tabanim_viewpager_vdo);

        // Must come after the tabs are added, since it only styles tab views that already exist.
        setCustomFont();

        // status_shelf starts as "book", but as an instance field it keeps its value if only the
        // view is rebuilt, so the video branch can run here.
        if (status_shelf.equals("book")) {
            txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorWhite));
            txt_btn_vdo_act.setTextColor(getResources().getColor(R.color.colorbg_main_dark));
            txt_shelf_ebook.setAlpha(1);
            txt_btn_vdo_act.setAlpha(1);
            // Each feed starts at "0" with limit "20". Every caller in this class passes these
            // same values.
            if (!Token.equals("")) {
                FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
            } else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_please_login),
                        getString(R.string.app_ok));
                setAdapter("", "shelf");
            }
            viewPager.setVisibility(View.VISIBLE);
            viewPagerVDO.setVisibility(View.GONE);
        } else if (status_shelf.equals("vdo")) {
            txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorbg_main_dark));
            txt_btn_vdo_act.setTextColor(getResources().getColor(R.color.colorWhite));
            txt_btn_vdo_act.setAlpha(1);
            txt_shelf_ebook.setAlpha(1);
            if (!Token.equals("")) {
                FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
            } else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_please_login),
                        getString(R.string.app_ok));
                setAdapterVdo("", "shelf_vdo");
            }
        }

        // Switching shelves leaves edit mode by resetting mCheck and the bin icon. Without a token
        // it only shows the login dialog, so the pager keeps what it showed before.
        layout_shelf_ebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.VISIBLE);
                viewPagerVDO.setVisibility(View.GONE);

                status_shelf = "book";
                mCheck = 0;
                toolbar.getMenu().findItem(R.id.action_bin).setIcon(getResources().getDrawable(R.drawable.ic_delete));
                txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorWhite));
                txt_btn_vdo_act.setTextColor(getResources().getColor(R.color.colorbg_main_dark));
                txt_shelf_ebook.setAlpha(1);
                txt_btn_vdo_act.setAlpha(1);
                if (!Token.equals("")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_please_login),
                            getString(R.string.app_ok));
                }
            }
        });

        // Mirrors the book handler for the video pager.
        layout_shelf_btn_vdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.GONE);
                viewPagerVDO.setVisibility(View.VISIBLE);

                status_shelf = "vdo";
                mCheck = 0;
                toolbar.getMenu().findItem(R.id.action_bin).setIcon(getResources().getDrawable(R.drawable.ic_delete));
                txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorbg_main_dark));
                txt_btn_vdo_act.setTextColor(getResources().getColor(R.color.colorWhite));
                txt_btn_vdo_act.setAlpha(1);
                txt_shelf_ebook.setAlpha(1);
                if (!Token.equals("")) {
                    FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_please_login),
                            getString(R.string.app_ok));
                }
            }
        });

        // The results only update numberReserve and numberBorrow, which are read when the menu
        // item opens MenuActivity.
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);

        return view;
    }

    /**
     * The bin item toggles mCheck. Entering edit mode passes check "" so the tab listener uses the
     * edit pages. Leaving it passes "shelf" or "shelf_vdo" to return to the database pages. For
     * example, the first bin press on the book shelf sets mCheck to 1 and calls setAdapter with
     * check "". The next press restores "shelf".
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bin:
                if (status_shelf.equals("book")) {
                    if (mCheck==0) {
                        mCheck = 1;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_green));
                        // mJsonObject is null until a 200 response arrives, so "" is passed then.
                        setAdapter((mJsonObject==null?"":mJsonObject.toString()), "");
                    } else {
                        mCheck = 0;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete));
                        setAdapter((mJsonObject!=null?mJsonObject.toString():""), "shelf");
                    }
                } else if (status_shelf.equals("vdo")) {
                    if (mCheck==0) {
                        mCheck = 1;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_green));
                        setAdapterVdo((mJsonObject==null?"":mJsonObject.toString()), "");
                    } else {
                        mCheck = 0;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete));
                        setAdapterVdo((mJsonObject!=null?mJsonObject.toString():""), "shelf_vdo");
                    }
                }
                break;
            case R.id.action_menu:
                // Extras are "" when no count was found, and "2" when two matching items were
                // counted.
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("numberReserve", numberReserve);
                intent.putExtra("numberBorrow", numberBorrow);
                startActivity(intent);
                break;
        }

        return false;
    }

    /**
     * Makes a new adapter on each call, with page count equal to the tab count. check picks the
     * page type that a tab click refreshes: "" means ShelfEditFragment, and any other value means
     * ShelfDatabaseFragment.
     */
    public void setAdapter(String json, final String check) {
        adapter = new ShelfPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), json, check);
        viewPager.setAdapter(adapter);

        // Keeps the selected tab in step with swipes. Each call adds one more such listener to
        // this pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Replaces the listener set by any earlier setAdapter or setAdapterVdo call, so tab clicks
        // drive only the pager built most recently.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // instantiateItem returns the page at that position so it can be told to reload.
                // The cast must match the type the adapter creates for this check value.
                if (!check.equals("")) {
                    ShelfDatabaseFragment screen =
                            (ShelfDatabaseFragment) adapter.instantiateItem(viewPager, tab.getPosition());
                    if (screen != null) {
                        screen.update();
                    }
                } else {
                    ShelfEditFragment screen =
                            (ShelfEditFragment) adapter.instantiateItem(viewPager, tab.getPosition());
                    if (screen != null) {
                        screen.update();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setAdapterVdo(String json, final String check) {
        // Same as setAdapter, but for the video pager and its ShelfDatabaseFragmentVdo and
        // ShelfEditFragmentVdo pages.
        adapterVdo = new ShelfVideoAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), json, check);
        viewPagerVDO.setAdapter(adapterVdo);

        viewPagerVDO.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerVDO.setCurrentItem(tab.getPosition());
                // Empty check means edit pages, and any other value means database pages, as in
                // setAdapter.
                if (!check.equals("")) {
                    ShelfDatabaseFragmentVdo screen =
                            (ShelfDatabaseFragmentVdo) adapterVdo.instantiateItem(viewPagerVDO, tab.getPosition());
                    if (screen != null) {
                        screen.update();
                    }
                } else {
                    ShelfEditFragmentVdo screen =
                            (ShelfEditFragmentVdo) adapterVdo.instantiateItem(viewPagerVDO, tab.getPosition());
                    if (screen != null) {
                        screen.update();
                    }
                }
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
     * Loads the book shelf and syncs it into the database before building the book pager. A
     * success status rewrites the in-use list, prunes local books, inserts new ones and passes the
     * JSON on. A failed status wipes every book file and row. device_id is not passed to getShelf.
     */
    public void FeedData(String platform, String device_id, String token, final String startEbook, final String limitEbook) {
        // Hidden again in onNext or onError. A timeout leaves it to the retry dialog path.
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getShelf(platform, token, startEbook, limitEbook)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Each feed call adds its subscription to this one field, so onDestroy cancels them all.
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }
            // เมื่อ error
            @Override
            public void onError(Throwable e) {
                // A timeout offers a retry that calls FeedData again and builds no pager here.
                // Other errors build an empty pager.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    // When this first check finds no connection, the progress dialog is only
                    // hidden with no message. Otherwise a second check picks between the two
                    // messages.
                    if (!MyApplication.isInternetAvailable(getContext())) {
                        ProgressDialogBase.hideProgressDialog();
                    } else {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                    // Runs after every non-timeout error, so the pager always exists even with no
                    // data.
                    setAdapter("", "shelf");
                }
            }

            // เมื่อดึงข้อมูล
            @Override
            public void onNext(Response<Object> response) {
                // Hidden before any branch, so every response path ends the progress dialog.
                ProgressDialogBase.hideProgressDialog();
                String shelfJson = "";
                // A non-200 code skips all database work and leaves shelfJson as "".
                if (response.code() == 200) {

                    Gson gson = new Gson();
                    // The body is read as a generic tree so the status field can be checked before
                    // mapping it to MyShelf or ErrorRequest.
                    mJsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    // Assumes the status member is present in every 200 body.
                    String status = mJsonObject.get(getString(R.string.check_status)).getAsString();

                    if (status.equals(getString(R.string.check_success))) {

                        MyShelf myShelf = gson.fromJson(mJsonObject, MyShelf.class);

                        // Clears the in-use list on every success, even when the result is empty.
                        mHelper.DeleteIsuse();
                        // With an empty result no books are pruned, so locally stored books stay.
                        if (myShelf.getResult().size()!=0) {

                            for (int is = 0; is < myShelf.getResult().size(); is++) {
                                MyShelf.ResultBean myShelf_isuse = myShelf.getResult().get(is);
                                mHelper.InsertDataBookIsuse(myShelf_isuse.getCopy_aid(), myShelf_isuse.getType());
                            }
                            // Example: the server returns copy_aid A and B, which go into the
                            // in-use list. A row returned here with copy_aid C has no in-use
                            // match, so clickdelete removes C's row and any file it holds.
                            ArrayList<HashMap<String, String>> ResultDelete = mHelper.SelectBookDeleteData();
                            if (ResultDelete.size() > 0) {
                                for (int d = 0; d <= (ResultDelete.size() - 1); d++) {
                                    String[] m = mHelper.SelectAllDataIsuse(ResultDelete.get(d).get("copy_aid"));
                                    // A null from SelectAllDataIsuse means the copy_aid is not in
                                    // the in-use list just written.
                                    if (m == null) {
                                            clickdelete(ResultDelete.get(d).get("copy_aid"), ResultDelete.get(d).get("path"));
                                    }

                                }
                            }

                        }

                        // Only copy_aids not yet stored are inserted. Rows SelectData already
                        // finds are left unchanged, so server edits to existing books are not
                        // copied.
                        for (int i = 0; i < myShelf.getResult().size(); i++) {
                            MyShelf.ResultBean myShelf_result = myShelf.getResult().get(i);

                            String[] m = mHelper.SelectData(myShelf_result.getCopy_aid());
                            // The two "" values and the "0" are fixed values written for every new
                            // row. The copy_aid goes in twice.
                            if (m == null) {
                                mHelper.InsertDataBook(
                                        myShelf_result.getType(),
                                        myShelf_result.getTitle(),
                                        myShelf_result.getAuthor(),
                                        myShelf_result.getDescription(),
                                        myShelf_result.getCover_image(),
                                        myShelf_result.getIs_license(),
                                        "",
                                        "",
                                        myShelf_result.getWelcome_msg(),
                                        myShelf_result.getUser_aid(),
                                        myShelf_result.getShelf_created_date(),
                                        myShelf_result.getShelf_updated_date(),
                                        myShelf_result.getShelf_expiration_date(),
                                        myShelf_result.getCopy_aid(),
                                        myShelf_result.getCopy_cid(),
                                        myShelf_result.getCopy_barcode(),
                                        myShelf_result.getCopy_upload_path(),
                                        myShelf_result.getCopy_file_upload(),
                                        myShelf_result.getCopy_publish_date(),
                                        myShelf_result.getCopy_publish_day(),
                                        myShelf_result.getCopy_publish_month(),
                                        myShelf_result.getCopy_publish_year(),
                                        myShelf_result.getCopy_updated_date(),
                                        myShelf_result.getCopy_updated_day(),
                                        myShelf_result.getCopy_updated_month(),
                                        myShelf_result.getCopy_updated_year(),
                                        myShelf_result.getParent_aid(),
                                        myShelf_result.getParent_publish_date(),
                                        myShelf_result.getParent_publish_day(),
                                        myShelf_result.getParent_publish_month(),
                                        myShelf_result.getParent_publish_year(),
                                        myShelf_result.getParent_updated_date(),
                                        myShelf_result.getParent_updated_day(),
                                        myShelf_result.getParent_updated_month(),
                                        myShelf_result.getParent_updated_year(),
                                        myShelf_result.getCopy_digital_file_type(),
                                        "",
                                        "0",
                                        myShelf_result.getCopy_aid(),
                                        myShelf_result.getProduct_type_aid());
                            }
                        }
                        // Only a successful response hands its JSON to the pager. A failed status
                        // or a non-200 code leaves shelfJson as "", so the pager is built from an
                        // empty string.
                        shelfJson = mJsonObject.toString();
                    } else {
                        // On a failed status every downloaded book under the book directory and
                        // every book row is removed before the server message is shown.
                        deleteRecursive(new File(MyDbHelper.getBookDirectoryAll()));
                        mHelper.DeleteAll();

                        ErrorRequest errorRequest = gson.fromJson(mJsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // Picks between the two connection messages by checking connectivity at the
                    // time of the response.
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
                // Runs on every response path. shelfJson is non-empty only on success.
                setAdapter(shelfJson, "shelf");
            }

        }));
    }

    /**
     * Counts the user's reserve entries with status 1 into numberReserve. device_id is not sent.
     * Errors and non-200 responses are ignored, so the earlier count stays.
     */
    public void FeedDataReserve(String platform, String device_id, String token) {

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getReserveListCheck(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Response<Object> response) {
                // Only a 200 response touches the count. A failed status inside it clears
                // numberReserve, but CountReserve keeps its old value.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject json_data = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json_data.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        Reserve reserve = gson.fromJson(json_data, Reserve.class);

                        // Reset before counting so a repeated call does not add to the last total.
                        CountReserve = 0;
                        numberReserve = "";
                        // Example: statuses 1, 0, 1 give CountReserve 2 and numberReserve "2". No
                        // status 1 leaves "".
                        for(int i=0; i< reserve.getResult().size(); i++){
                            int n_reserve = reserve.getResult().get(i).getStatus();
                            if(n_reserve==1){
                                CountReserve++;
                            }
                        }
                        if(CountReserve!=0){
                            numberReserve = Integer.toString(CountReserve);
                        }

                    } else {
                        numberReserve = "";
                    }
                }
            }

        }));

    }

    /**
     * Counts borrow entries whose due date equals today into numberBorrow. Errors and non-200
     * responses leave the earlier value.
     */
    public void FeedDataBorrow(String platform, String device_id, String token) {

        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getBorrow_Return(platform, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            // เมื่อ error
            @Override
            public void onError(Throwable e) {
            }

            // เมื่อดึงข้อมูล
            @Override
            public void onNext(Response<Object> response) {

                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject json_data = gson.toJsonTree(response.body()).getAsJsonObject();

                    String status = json_data.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        History history = gson.fromJson(json_data, History.class);

                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today is formatted with the default time zone and locale as
                        // year-month-day digits.
                        SimpleDateFormat simpleDateFormatDB = new SimpleDateFormat("yyyy-MM-dd");
                        String cDate = simpleDateFormatDB.format(new Date());
                        for(int i=0; i< history.getResult().size(); i++){
                            // An exact string compare, so a due date in any other format, or with
                            // a time part, never matches.
                            if(cDate.equals(history.getResult().get(i).getDue_date())) {
                                CountBorrow++;
                            }

                        }

                        // Example: three entries with one due today give numberBorrow "1". None
                        // due gives "".
                        if(CountBorrow!=0){
                            numberBorrow = Integer.toString(CountBorrow);
                        }

                    } else {
                        numberBorrow = "";
                    }
                }
            }

        }));
    }

    /**
     * Video counterpart of FeedData, keyed on parent_aid instead of copy_aid. It rebuilds the
     * video pager with "" on every path, so the pages get no JSON from here. A failed status
     * removes all video rows but, unlike FeedData, deletes no files here.
     */
    public void FeedDataVdo(String platform, String device_id, String token, final String startEbook, final String limitEbook) {
        ProgressDialogBase.showProgressDialog(getActivity());
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getShelfVdo(platform, token, startEbook, limitEbook)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }
            // เมื่อ error
            @Override
            public void onError(Throwable e) {
                // A timeout offers a retry through showDialogAgainMyshelfVDO and builds no pager
                // here.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgainMyshelfVDO(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getContext())) {
                        ProgressDialogBase.hideProgressDialog();
                    } else {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                    // Non-timeout errors still build an empty video pager.
                    setAdapterVdo("", "shelf_vdo");
                }
            }

            // เมื่อดึงข้อมูล
            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();

                if (response.code() == 200) {

                    Gson gson = new Gson();
                    // Also stored for the bin item, replacing any book response held in
                    // mJsonObject.
                    mJsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

                    String status = mJsonObject.get(getString(R.string.check_status)).getAsString();

                    if (status.equals(getString(R.string.check_success))) {

                        MyShelfVideo myShelfVdo = gson.fromJson(mJsonObject, MyShelfVideo.class);

                        // The in-use video list is cleared on every success, as in FeedData.
                        mHelper.DeleteIsuseVdo();
                        if (myShelfVdo.getResult().size()!=0) {

                            for (int is = 0; is < myShelfVdo.getResult().size(); is++) {
                                MyShelfVideo.ResultBean myShelf_isuse = myShelfVdo.getResult().get(is);
                                mHelper.InsertDataVdoIsuse(myShelf_isuse.getParent_aid(), myShelf_isuse.getType());
                            }
                            ArrayList<HashMap<String, String>> ResultDelete = mHelper.SelectVdoDeleteData();
                            if (ResultDelete.size() > 0) {
                                for (int d = 0; d <= (ResultDelete.size() - 1); d++) {
                                    // Any video row whose parent_aid is missing from the new
                                    // in-use list is removed through clickdeleteVdo, with its file
                                    // if it holds one.
                                    String[] m = mHelper.SelectAllDataIsuseVdo(ResultDelete.get(d).get("parent_aid"));
                                    if (m == null) {
                                        clickdeleteVdo(ResultDelete.get(d).get("parent_aid"), ResultDelete.get(d).get("path"));
                                    }

                                }
                            }

                        }

                        // Only parent_aids not yet stored are inserted, so existing rows keep
                        // their old values.
                        for (int i = 0; i < myShelfVdo.getResult().size(); i++) {
                            MyShelfVideo.ResultBean myShelf_result = myShelfVdo.getResult().get(i);

                            String[] m = mHelper.SelectDataVdo(myShelf_result.getParent_aid());
                            if (m == null) {
                                mHelper.InsertDataVdo(
                                        myShelf_result.getType(),
                                        myShelf_result.getTitle(),
                                        myShelf_result.getAuthor(),
                                        myShelf_result.getDescription(),
                                        myShelf_result.getCover_image(),
                                        myShelf_result.getUser_aid(),
                                        myShelf_result.getShelf_created_date(),
                                        myShelf_result.getShelf_updated_date(),
                                        myShelf_result.getShelf_expiration_date(),
                                        myShelf_result.getUrl(),
                                        myShelf_result.getLink_youtube(),
                                        myShelf_result.getParent_aid(),
                                        myShelf_result.getParent_publish_date(),
                                        myShelf_result.getParent_publish_day(),
                                        myShelf_result.getParent_publish_month(),
                                        myShelf_result.getParent_publish_year(),
                                        myShelf_result.getParent_updated_date(),
                                        myShelf_result.getParent_updated_day(),
                                        myShelf_result.getParent_updated_month(),
                                        myShelf_result.getParent_updated_year(),
                                        "",
                                        "0",
                                        myShelf_result.getParent_aid(),
                                        myShelf_result.getProduct_type_aid());
                            }
                        }

                    } else {
                        // On a failed status every video row is removed.
                        mHelper.DeleteAllVdo();
                        ErrorRequest errorRequest = gson.fromJson(mJsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
                // The video pager always gets "" as JSON, whatever the response was.
                setAdapterVdo("", "shelf_vdo");
            }

        }));
    }

    /**
     * Removes one book row and, when the row's value at index 38 is "1", the file or folder at
     * path under the book directory. The path comes from the caller, not from the row. The row is
     * removed even if the file delete fails.
     */
    public void clickdelete(String copy_aid, String path) {
        String[] m = mHelper.SelectData(copy_aid);
        if (m != null) {
            // Assumes the row array from SelectData has at least 39 entries.
            if (m[38].equals("1")) {
                deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + path));
            }
            mHelper.DeleteData(copy_aid);
        }
    }

    /**
     * Video counterpart of clickdelete. It checks index 23 of the row and deletes under the video
     * directory.
     */
    public void clickdeleteVdo(String parent_aid, String path) {
        String[] m = mHelper.SelectDataVdo(parent_aid);
        if (m != null) {
            if (m[23].equals("1")) {
                deleteRecursive(new File(MyDbHelper.getVdoDirectory() + "/" + path));
            }
            mHelper.DeleteDataVdo(parent_aid);
        }
    }

    /**
     * Like clickdelete, but it takes the path from index 39 of the row. When index 38 is "1", the
     * row is removed only if deleting that path succeeds, so a failed file delete keeps the row.
     */
    public void deletebook(String copy_aid) {
        String[] m = mHelper.SelectData(copy_aid);
        if (m != null) {
            if (!(m[38].equals("1"))) {
                mHelper.DeleteData(copy_aid);
            } else {
                if (deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + m[39]))) {
                    mHelper.DeleteData(copy_aid);
                }
            }
        }
    }

    /**
     * Depth-first delete. Children go first because File.delete cannot remove a non-empty
     * directory. Child results are ignored, so one child that is not removed makes its parent's
     * delete, and the returned value, false.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        // Also returns false for a path that does not exist.
        return fileOrDirectory.delete();
    }

    /**
     * Walks the TabLayout's first child and each tab view in it, setting the bold font on every
     * TextView found. It only styles tabs present when it runs.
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
                    // A typeface is created from the asset again for each TextView found.
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CSPraJad-bold.otf");
                    ((TextView) tabViewChild).setTypeface(font);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose positive button calls FeedData again with the same token
     * and "0"/"20" arguments. Text sizes come from dimension resources in pixels. The dialog is
     * kept in the shared ProgressDialogBase.mDialog field.
     */
    public void showDialogAgain(String Content, String button) {
        // A new dialog is built on each call, so its text and retry belong to this fragment.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(Content)
                    .cancelable(false)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The retry shows its own progress dialog and, on a further timeout,
                            // this dialog again.
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
                        }
                    }).build();
        // The views can only be resized after build(), so the dialog is fetched back from the
        // shared field.
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        // Stores the same dialog object back before showing it.
        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Same as showDialogAgain, but its retry calls FeedDataVdo.
     */
    public void showDialogAgainMyshelfVDO(String Content, String button) {
        // Built anew on each call, as in showDialogAgain.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(Content)
                    .cancelable(false)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retries the video feed with the same token and "0"/"20" arguments.
                            FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token, "0", "20");
                        }
                    }).build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_dialog_content));
        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }

    /**
     * When bc.sqlite is missing from the app's databases folder, it opens and closes the helper
     * once, then copies the bc.sqlite asset to that path. I/O errors are printed and not rethrown,
     * so the fragment carries on.
     */
    public void checkDatabase() {
        // The path is built from the package name under /data/data. It is only used when the file
        // does not exist yet.
        String destPath = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";
        File file = new File(destPath);
        //Check database exist or not
        if (!file.exists()) {
            try {

                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                FileOutputStream myOutput = new FileOutputStream(destPath);
                // The asset is copied over the file the helper has just created.
                Utils.CopyStream(myInput, myOutput);
                myInput.close();
                myOutput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the helper and database that onCreateView opened. The feed callbacks and delete
     * helpers use mHelper, and only onCreateView opens it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every feed call adds its subscription here, so all of them are released.
        if (subscription != null) {
            // Cancels pending feeds so their callbacks do not run after the fragment is gone.
            subscription.unsubscribe();
        }
    }

}
