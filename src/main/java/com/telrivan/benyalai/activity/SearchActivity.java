/*
 * Runs a catalog search screen: a keyword box and type, field, order and show-option spinners
 * supply the parameters for one search request, and the results fill a RecyclerView through
 * SearchAdapter. Each request is a Retrofit call wrapped in an RxJava observable that runs on a
 * new thread and reports back on the main thread. The handlers read a status member from the JSON
 * body before parsing it into Categories, Product or ErrorRequest. A first search loads 40 rows
 * into searchList, replacing what was there; a load-more event adds a null placeholder row, waits
 * five seconds on handler, then initial() removes the placeholder and FeedDataLoad appends the
 * next page. Tapping a row fetches details and opens DetailActivity, and a scanned code opens
 * SearchListQRcodeActivity.
 */
package com.telrivan.benyalai.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.SearchAdapter;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.Categories;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Product;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity implements SearchAdapter.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Created in onCreate on the main thread, so the posted runnable also runs on the main thread
     * and may touch views and searchList.
     */
    Handler               handler;
    /**
     * The pending next-page fetch posted by the load-more listener. onPause, onStop, onDestroy and
     * a successful detail response all remove it.
     */
    Runnable runnable;
    Animation slideUpAnimation,slideDownAnimation;

    ImageButton  btSearch_QRcode;
    ImageButton  btn_back;
    ImageButton  btn_search_normal, btn_ic_advance;
    Button       btn_advance_search;
    EditText     edtKeyword;

    private SearchAdapter          adapterSearch;
    private RecyclerView           recycler_view;
    LinearLayout linear_advance_search;
    /**
     * Mirrors whether linear_advance_search is visible. The advance icon toggles it, and a
     * successful search resets it to false.
     */
    Boolean show_advance = false;

    /**
     * The same list instance is handed to SearchAdapter in onCreate, so every change here must be
     * followed by an adapter notify call. While a page is pending it ends with one null
     * placeholder element.
     */
    private List<Product.ResultBean> searchList = new ArrayList<>();

    /**
     * The name_ fields hold the values sent as request parameters, and the item_ fields hold the
     * spinner label last selected. Token is the saved login token. Parent_aidDetail, typeDetail,
     * mAid and title describe the row last tapped, for the detail response and its retry.
     */
    String  name_type, item_type, name_field_search_in,
            item_field, name_show_option,
            name_product_main_aid,
            name_order_by, item_orderby,
            Token, Parent_aidDetail, title, typeDetail, mAid;
    private String show_option;

    /**
     * A non-cancelable spinner dialog, separate from the one behind showProgressDialog. The
     * load-more path shows it, and the callbacks dismiss both.
     */
    private ProgressDialog mLoading;

    List<String>      listField  = new ArrayList<>();
    List<String>      listOrderby= new ArrayList<>();
    /**
     * Backs the type spinner. Its first element is the fixed entry added in onCreate, and fetched
     * category names are appended after it.
     */
    ArrayList<String> arrlistType= new ArrayList<>();

    private OnLoadMoreListener mOnLoadMoreListener;

    //pagination
    String mNo_record,mLimit_start,mKeyword;
    private boolean isLoadMore = false;
    Spinner spItems_orderby,spItems_field,spItems_type;

    private Spinner mShowOptionSpinner;
    /**
     * Backs mShowOptionSpinner. Its order matters, because the listener maps position 0 to
     * "none_ebook" and any other position to "ebook".
     */
    private ArrayList<String> mShowOptions = new ArrayList<>();

    /**
     * Fetches the product category list and appends each product_main_name to arrlistType, after
     * the fixed first entry. The spinner adapter built in onCreate wraps this same list. A non-200
     * response or a status other than the success value adds nothing.
     */
    public void FeedCatagories(final String platform, final String token) {
        showProgressDialog();
        // Overwrites the shared responseObservable and subscription fields. Every request method
        // does the same, so onDestroy can unsubscribe only the most recent request.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getProductMainList(platform, token)

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable

                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Both progress indicators are closed, because the caller may have opened
                        // either one.
                        mLoading.dismiss();
                        hideProgressDialog();

                        if (e instanceof SocketTimeoutException) {
                            // The timeout dialog's retry button runs FeedDataAdvanceSearch, not
                            // this category fetch.
                            showDialogAgain(SearchActivity.this.getString(R.string.app_internet_timeout), SearchActivity.this.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                         hideProgressDialog();

                        if (response.code() == 200) {

                            String status;
                            Gson gson = new Gson();
                            // The body arrives as a generic Object. Turning it into a JSON tree
                            // lets the status member be read before the code picks the class to
                            // parse into.
                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            status = jsonObject.get(SearchActivity.this.getString(R.string.check_status)).getAsString();

                            if (status.equals(SearchActivity.this.getString(R.string.check_success))) {

                                Categories category = gson.fromJson(jsonObject, Categories.class);

                                for (int i = 0; i < category.getResult().size(); i++) {
                                    arrlistType.add(category.getResult().get(i).getProduct_main_name());
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Runs a first-page search from offset "0" and replaces the whole result list with the
     * response. The device argument is accepted but not used in the request. The three callers are
     * the keyboard search action, the two search buttons and the timeout retry dialog.
     */
    public void FeedDataAdvanceSearch(final String platform, final String device, final String token,
                                      final String keyword, final String field_search_in, final String order_by, final String limit_start, final String no_record, final String show_option, final String type, final String product_main_aid) {

        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getSearchAdvance(platform, token, keyword, field_search_in, order_by, limit_start, no_record, show_option, type, product_main_aid)

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable

                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        mLoading.dismiss();
                        hideProgressDialog();

                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(SearchActivity.this.getString(R.string.app_internet_timeout), SearchActivity.this.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        mLoading.dismiss();

                        hideProgressDialog();

                        if (response.code() == 200) {

                            // A 200 response closes the advanced panel before the status is
                            // checked, so it closes on server-side errors too.
                            linear_advance_search.setVisibility(View.GONE);
                            show_advance = false;

                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

                            String status = jsonObject.get(SearchActivity.this.getString(R.string.check_status)).getAsString();
                            if (status.equals(SearchActivity.this.getString(R.string.check_success))) {

                                Product product = gson.fromJson(jsonObject, Product.class);
                                // Clearing and then adding everything discards earlier pages. The
                                // following notifyDataSetChanged redraws all rows.
                                searchList.clear();
                                searchList.addAll(product.getResult());
                                adapterSearch.notifyDataSetChanged();

                                // Releases the adapter's load-more guard, so a later scroll can
                                // ask for the next page.
                                adapterSearch.setLoaded();

                            } else {
                                mLoading.dismiss();

                                // A non-success status empties the visible list before showing the
                                // server's msg from ErrorRequest.
                                searchList.clear();
                                adapterSearch.notifyDataSetChanged();

                                ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);

                                SearchActivity.this.showDialog(error.getMsg(), SearchActivity.this.getString(R.string.app_ok));

                            }

                        } else {

                            mLoading.dismiss();

                            // Any code other than 200 is reported as either a local connectivity
                            // problem or a server problem, depending on
                            // MyApplication.isInternetAvailable.
                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Fetches a later page and appends it to searchList. It never calls showProgressDialog,
     * because onLoadMore has already shown mLoading. initial() calls it with limit_start equal to
     * the current row count.
     */
    public void FeedDataLoad(final String platform, final String device, final String token,
                             final String keyword, final String field_search_in, final String order_by, final String limit_start, final String no_record, final String show_option, final String type, final String product_main_aid) {

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getSearchAdvance(platform, token, keyword, field_search_in, order_by, limit_start, no_record, show_option, type, product_main_aid)

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable

                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Only mLoading is dismissed here, because this path never opened the
                        // other progress dialog.
                        mLoading.dismiss();

                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(SearchActivity.this.getString(R.string.app_internet_timeout), SearchActivity.this.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        if (response.code() == 200) {

                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

                            String status = jsonObject.get(SearchActivity.this.getString(R.string.check_status)).getAsString();
                            if (status.equals(SearchActivity.this.getString(R.string.check_success))) {

                                Product product = gson.fromJson(jsonObject, Product.class);

                                // An empty page leaves the list as it is and shows a toast
                                // instead. The guard is still released below, so scrolling can
                                // trigger the fetch again.
                                if (product.getResult().size() > 0) {

                                    searchList.addAll(product.getResult());
                                    adapterSearch.notifyDataSetChanged();

                                } else {
                                    // The toast text is hardcoded in English rather than read from
                                    // a string resource.
                                    Toast.makeText(activity, "No More Data Available", Toast.LENGTH_LONG).show();
                                }

                                mLoading.dismiss();

                                adapterSearch.setLoaded();


                            } else {
                                mLoading.dismiss();

                                Toast.makeText(activity, "No More Data Available", Toast.LENGTH_LONG).show();

                            }

                        } else {

                            mLoading.dismiss();

                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Wires the views, spinners and listeners, seeds the default request values, and starts the
     * category fetch. No search runs until the user submits.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        setContentView(R.layout.activity_search);

        // Missing preferences give an empty token, which is then sent with every request.
        Token = MySharedPreferences.getInstance(SearchActivity.this.getBaseContext(), "my_user_prefs").getString("token", "");

        // Defaults used until a spinner callback matches a label. name_field_search_in starts as a
        // comma list of four fields, and a matched field label replaces it with a single value.
        name_type           = "";
        name_field_search_in= "all,title,author,publisher";
        name_show_option    = "";
        name_product_main_aid="";
        name_order_by       ="match";

        handler=new Handler();

        //RecyclerView
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Fixed size only means adapter changes do not resize the RecyclerView itself; rows can
        // still be added and removed.
        recycler_view.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recycler_view.setLayoutManager(linearLayoutManager);

        adapterSearch = new SearchAdapter(SearchActivity.this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);

        linear_advance_search = (LinearLayout) findViewById(R.id.linear_advance_search);

        //ProgressDialog
        mLoading = new ProgressDialog(activity);
        // Not cancelable, so the user cannot dismiss it while a page load is pending; only the
        // code closes it.
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(SearchActivity.this.getString(R.string.app_please));

        edtKeyword = (EditText) findViewById(R.id.edtKeyword);

        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mLoading.dismiss();
                    // Spaces in the keyword become commas, so "red apple" is sent as "red,apple".
                    // The search starts at offset "0" with a page size of "40".
                    FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ", ","), name_field_search_in, name_order_by, "0", "40", name_show_option, name_type, name_product_main_aid);

                    return true;
                }

                return false;
            }
        });

        // slide up/down animation
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        //QRcode button
        btSearch_QRcode= (ImageButton) findViewById(R.id.btSearch_QRcode);
        btSearch_QRcode.setOnClickListener(this);

        //button
        btn_back            = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_search_normal   = (ImageButton) findViewById(R.id.btn_search_keyword);
        btn_search_normal.setOnClickListener(this);

        btn_advance_search  = (Button) findViewById(R.id.btn_advance_search);
        btn_advance_search.setOnClickListener(this);

        btn_ic_advance  = (ImageButton) findViewById(R.id.btn_ic_advance);
        btn_ic_advance.setOnClickListener(this);

        //Spinner
        spItems_type         = (Spinner) findViewById(R.id.spItems_type);
        spItems_field         = (Spinner) findViewById(R.id.spItems_field);
        spItems_orderby       = (Spinner) findViewById(R.id.spItems_orderby);

        spItems_type.setOnItemSelectedListener(this);
        spItems_field.setOnItemSelectedListener(this);
        spItems_orderby.setOnItemSelectedListener(this);

        // Added before FeedCatagories runs, so this entry stays at position 0. onItemSelected
        // treats position 0 as clearing the type filter.
        arrlistType.add("\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14");

        // The request is asynchronous, and its names are appended to arrlistType after the adapter
        // below is already attached.
        FeedCatagories("android", Token);

        ArrayAdapter<String> dataTypeAdapter = new ArrayAdapter<>(this, R.layout.row_spinner, arrlistType);
        dataTypeAdapter.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_type.setAdapter(dataTypeAdapter);

        // Six field labels. onItemSelected maps them by exact text, so editing a literal here
        // means editing the matching comparison there too.
        listField.add("\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14");
        listField.add("\u0e0a\u0e37\u0e48\u0e2d\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07");
        listField.add("\u0e1c\u0e39\u0e49\u0e41\u0e15\u0e48\u0e07");
        listField.add("ISBN");
        listField.add("\u0e04\u0e33\u0e04\u0e49\u0e19");
        listField.add("\u0e2a\u0e33\u0e19\u0e31\u0e01\u0e1e\u0e34\u0e21\u0e1e\u0e4c");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.row_spinner, listField);
        dataAdapter.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_field.setAdapter(dataAdapter);

        // Seven sort labels. Each must equal one of the literals compared in the order-by branch
        // of onItemSelected, or the earlier sort value stays in place.
        listOrderby.add("\u0e43\u0e01\u0e25\u0e49\u0e40\u0e04\u0e35\u0e22\u0e07\u0e2a\u0e38\u0e14");
        listOrderby.add("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e19\u0e33\u0e40\u0e02\u0e49\u0e32 (\u0e43\u0e2b\u0e21\u0e48\u0e44\u0e1b\u0e40\u0e01\u0e48\u0e32)");
        listOrderby.add("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e19\u0e33\u0e40\u0e02\u0e49\u0e32 (\u0e40\u0e01\u0e48\u0e32\u0e44\u0e1b\u0e43\u0e2b\u0e21\u0e48)");
        listOrderby.add("\u0e0a\u0e37\u0e48\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d (\u0e01-\u0e2e)");
        listOrderby.add("\u0e0a\u0e37\u0e48\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d (\u0e2e-\u0e01)");
        listOrderby.add("\u0e0a\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e41\u0e15\u0e48\u0e07 (\u0e01-\u0e2e)");
        listOrderby.add("\u0e0a\u0e37\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e41\u0e15\u0e48\u0e07 (\u0e2e-\u0e01)");

        ArrayAdapter<String> dataOrderByAdapter = new ArrayAdapter<>(this, R.layout.row_spinner, listOrderby);
        dataOrderByAdapter.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_orderby.setAdapter(dataOrderByAdapter);

        //Show option spinner
        mShowOptionSpinner = (Spinner) findViewById(R.id.thai_club);

        createShowOptionData();

        ArrayAdapter<String> showOptionAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, mShowOptions);

        mShowOptionSpinner.setAdapter(showOptionAdapter);

        mShowOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // This writes the same field that the type spinner sets. Whichever spinner the
                // user changes last decides the show option sent.
                name_show_option = pos == 0 ? "none_ebook" : "ebook";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Passes the layout manager to the adapter on every scroll. The adapter decides
                // when to call the load-more listener set below.
                adapterSearch.scrollFunction(linearLayoutManager);

            }
        });

        // Called by SearchAdapter when it wants another page. The actual fetch runs later, through
        // the handler.
        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                Log.e("SearchLoad","Load More");

                // Lists with fewer than 40 rows never request more. For example, a first search
                // that returned 25 rows ends here without doing anything.
                if (searchList.size() >= 40) {
                    mLoading.show();
                    // The null element is the placeholder row. initial() removes it by position,
                    // so it has to be the last element when the runnable runs.
                    searchList.add(null);
                    adapterSearch.notifyItemInserted(searchList.size() - 1);

                    runnable=new Runnable()
                    {
                        public void run()
                        {
                            initial();
                        }

                    };

                    // The fetch waits five seconds. Removing runnable before then, as onPause
                    // does, cancels it.
                    handler.postDelayed(runnable, 5000);

                }

            }
        });
    }

    /**
     * Runs on the handler five seconds after a load-more event. Its precondition is that the last
     * element of searchList is the null placeholder. onPause removes the placeholder and the
     * pending runnable together, so this does not run on a list without one.
     */
    public void initial()
    {
        Log.e("SearchLoad","Load More 2");

        // drop the loading placeholder row
        searchList.remove(searchList.size() - 1);
        // After removal, size equals the old index of the placeholder. For example, 41 rows with
        // the placeholder become 40, and position 40 is reported as removed.
        adapterSearch.notifyItemRemoved(searchList.size());

        // The next page starts at the current row count, so with 40 rows loaded the request asks
        // for rows from offset "40".
        mLimit_start=Integer.toString(searchList.size());
        mNo_record=Integer.toString(40);

        Log.e("mLimit_start",mLimit_start);
        Log.e("mNo_record",mNo_record);

        // Reuses the current keyword and spinner values. Changing a spinner between pages
        // therefore changes the filter for the appended rows.
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ", ","), name_field_search_in, name_order_by, mLimit_start, "40",name_show_option ,name_type, name_product_main_aid);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing returns null when the request code is not its scan request. Those results go to
        // the superclass instead.
        IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result!=null) {
            // A scan result with null contents means the user left the scanner without reading a
            // code.
            if(result.getContents()==null) {
                Toast.makeText(this, "Scan Cancelled", Toast.LENGTH_LONG).show();
            } else {
                showResultDialogue(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.btSearch_QRcode:
                // Starts the scanner with SearchScannerActivity as the capture screen. The result
                // comes back through onActivityResult.
                new IntentIntegrator(this).setCaptureActivity(SearchScannerActivity.class).initiateScan();

                break;

            case R.id.btn_ic_advance:

                if(show_advance){

                    linear_advance_search.setVisibility(View.GONE);
                    show_advance=false;

                }else{

                    linear_advance_search.setVisibility(View.VISIBLE);
                    show_advance=true;
                }

                break;

            // No break here, so the advanced search button runs the same first-page search as the
            // keyword button.
            case R.id.btn_advance_search:

            case R.id.btn_search_keyword:

                // Closes any visible load-more spinner before the new search replaces the list.
                mLoading.dismiss();
                FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ", ","), name_field_search_in, name_order_by, "0", "40", name_show_option, name_type, name_product_main_aid);

                break;

            case R.id.btn_back:

                finish();

                break;

            default:
                break;
        }
    }

    private void createShowOptionData() {
        mShowOptions.add("Book");
        mShowOptions.add("E-book");
    }

    /**
     * Keeps the tapped row's type, parent aid, main aid and title in fields. The detail response
     * reads mAid and title from them, and the retry dialog reads the type and parent aid. The row
     * comes from the list the adapter passes in.
     */
    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> searchList) {
        typeDetail=searchList.get(position).getType();
        Parent_aidDetail=searchList.get(position).getParent_aid();
        mAid=searchList.get(position).getProduct_main_aid();
        title=searchList.get(position).getTitle();
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, searchList.get(position).getType(), searchList.get(position).getParent_aid());
    }

    /**
     * Fetches details for one row and opens DetailActivity with the raw JSON text and the row
     * identifiers. A timeout offers a retry through showDialogAgainDetail. Other failures show a
     * connectivity or server message.
     */
    public void FeedDetail(final String platform, final String device, final String token, final String type, final String parent_aid) {

        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getDetail(platform, token, type, parent_aid)

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable

                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        hideProgressDialog();

                        if (e instanceof SocketTimeoutException) {
                            showDialogAgainDetail(SearchActivity.this.getString(R.string.app_internet_timeout), SearchActivity.this.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                SearchActivity.this.showDialog(SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                SearchActivity.this.showDialog(SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        hideProgressDialog();

                        if (response.code() == 200) {

                            String status;
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            status = jsonObject.get(SearchActivity.this.getString(R.string.check_status)).getAsString();

                            if (status.equals(SearchActivity.this.getString(R.string.check_success))) {

                                // Cancels any pending page fetch and releases the load guard
                                // before leaving this screen.
                                handler.removeCallbacks(runnable);
                                adapterSearch.setLoaded();

                                String result="";

                                // The result member is read as a string only when the stored main
                                // aid equals "12". In every other case the extra is an empty
                                // string.
                                if(mAid.equals("12")){
                                    result=jsonObject.get("result").getAsString();
                                }

                                Intent intent = new Intent(getApplication(), DetailActivity.class);
                                intent.putExtra("Detail", jsonObject.toString());
                                intent.putExtra("type", type);
                                intent.putExtra("parent_aid", parent_aid);
                                intent.putExtra("main_aid", mAid);
                                intent.putExtra("result", result);
                                intent.putExtra("title", title);
                                startActivity(intent);


                            } else {

                                // A non-success status is parsed as ErrorRequest, and its msg is
                                // shown as is.
                                ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);

                                SearchActivity.this.showDialog(error.getMsg(), SearchActivity.this.getString(R.string.app_ok));

                            }

                        } else {

                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                SearchActivity.this.showDialog(SearchActivity.this.getString(R.string.app_internet_your), SearchActivity.this.getString(R.string.app_ok));
                            } else {
                                SearchActivity.this.showDialog(SearchActivity.this.getString(R.string.app_internet_server), SearchActivity.this.getString(R.string.app_ok));
                            }
                        }
                    }
                });

    }

    /**
     * The callbacks and the guard reset run only if a request was ever subscribed. With no
     * subscription, runnable is not removed here.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
            adapterSearch.setLoaded();
        }

    }

    /**
     * One listener serves the three filter spinners, which are told apart by view id. Each branch
     * turns the selected label into the value sent in the request.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

        switch (parent.getId()) {

            case R.id.spItems_type:

                item_type = parent.getItemAtPosition(position).toString();

                // Position 0 is arrlistType's fixed entry. The English labels only match if the
                // server returns these exact category names. An unmatched label leaves the
                // previous type settings in place.
                if (position == 0) {

                    // Choosing the fixed first entry clears the type settings an earlier choice set.
                    name_type = "";
                    name_show_option = "";
                    name_product_main_aid = "";

                } else if (item_type.equals("Book")) {

                    // Labels "Book" and "E-book" both send type "book". They differ only in show
                    // option and main aid: "none_ebook" with "1", and "ebook" with "3".
                    name_type = "book";
                    name_show_option="none_ebook";
                    name_product_main_aid="1";

                } else if (item_type.equals("Magazine")) {

                    name_type = "magazine";
                    name_show_option="ebook";
                    name_product_main_aid="2";

                } else if (item_type.equals("E-book")) {

                    name_type = "book";
                    name_show_option="ebook";
                    name_product_main_aid="3";

                } else if (item_type.equals("E-Magazine")) {

                        name_type = "magazine";
                        name_show_option="ebook";
                        name_product_main_aid="4";

                } else if (item_type.equals("Multimedia")) {

                        name_type = "vdo";
                        name_show_option="ebook";
                        name_product_main_aid="5";

                } else if (item_type.equals("Information")) {

                        name_type = "book";
                        name_show_option="ebook";
                        name_product_main_aid="6";

                } else if (item_type.equals("CD/DVD")) {

                        name_type = "book";
                        name_show_option="ebook";
                        name_product_main_aid="7";

                }

                break;
            case R.id.spItems_field:

                // Matching is by exact label text. A label that matches none of the comparisons
                // leaves name_field_search_in unchanged.
                item_field = parent.getItemAtPosition(position).toString();

                // Each check accepts an English label or a localized literal. The literal must
                // equal the matching listField string character for character.
                if (item_field.equals("all") || item_field.equals("ทั้งหมด")) {

                    name_field_search_in = "all";

                } else if (item_field.equals("Title") || item_field.equals("ชื่อเรื่อง")) {

                    name_field_search_in = "title";

                } else if (item_field.equals("Author") || item_field.equals("ผู้แต่ง")) {

                    name_field_search_in = "author";

                } else if (item_field.equals("ISBN")) {

                        name_field_search_in = "isbn";

                } else if (item_field.equals("Keyword") || item_field.equals("คำค้น")) {

                        name_field_search_in = "keyword";

                } else if (item_field.equals("Content")) {

                        name_field_search_in = "content";

                }else if (item_field.equals("Call number")) {

                        name_field_search_in = "call_number";

                }else if (item_field.equals("Publisher") || item_field.equals("สำนักพิมพ์")) {

                        name_field_search_in = "publisher";

                }else if (item_field.equals("Tag")) {

                    name_field_search_in = "tag";

                }

                break;

            case R.id.spItems_orderby:

                // Sort labels map to values such as "publish_date_desc" for newest first, using
                // the same exact-text rule.
                item_orderby = parent.getItemAtPosition(position).toString();

                if (item_orderby.equals("Best match") || item_orderby.equals("ใกล้เคียงสุด")) {

                    name_order_by = "match";

                } else if (item_orderby.equals("Date (Newer)") || item_orderby.equals("วันที่นำเข้า (ใหม่ไปเก่า)")) {

                    name_order_by = "publish_date_desc";

                } else if (item_orderby.equals("Date (Older)") || item_orderby.equals("วันที่นำเข้า (เก่าไปใหม่)")) {

                        name_order_by = "publish_date_asc";

                } else if (item_orderby.equals("Title (A-Z)") || item_orderby.equals("ชื่อหนังสือ (ก-ฮ)")) {

                        name_order_by = "title_asc";

                }else if (item_orderby.equals("Title (Z-A)") || item_orderby.equals("ชื่อหนังสือ (ฮ-ก)")) {

                        name_order_by = "title_desc";

                }else if (item_orderby.equals("Author (A-Z)")  || item_orderby.equals("ชื่อผู้แต่ง (ก-ฮ)") ) {

                        name_order_by = "author_asc";

                }else if (item_orderby.equals("Author (Z-A)")  || item_orderby.equals("ชื่อผู้แต่ง (ฮ-ก)")  ) {

                        name_order_by = "author_desc";

                } else {

                    // An unmatched sort label returns early, which also leaves name_order_by
                    // unchanged.
                    return;

                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the load-more guard and drops the pending page fetch. The null
        // placeholder row and the spinner go with it, so a later scroll can ask again.
        adapterSearch.setLoaded();
        handler.removeCallbacks(runnable);
        // List.remove(Object) deletes the first null and returns true only if one was present. The
        // placeholder is appended last, so the size after removal is its old position.
        if (searchList.remove(null)) {
            adapterSearch.notifyItemRemoved(searchList.size());
            mLoading.dismiss();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Android calls onPause before onStop, so the placeholder has already been removed by the time
     * this runs. This repeats the guard release and the callback removal.
     */
    @Override
    public void onStop() {
        super.onStop();
        adapterSearch.setLoaded();
        handler.removeCallbacks(runnable);
    }

    /**
     * A new dialog is built on every call, so each shows its own text and retry action.
     */
    public void showDialogAgain(String content, String btn) {

        // mDialog is shared with showDialogAgainDetail, which builds its own dialog too.

            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(btn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // Whichever request timed out, this retry runs a first-page search
                            // from offset "0" with the current keyword and spinner values.
                            FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ", ","), name_field_search_in, name_order_by, "0", "40", name_show_option, name_type, name_product_main_aid);

                        }
                    })
                    .build();

        final MaterialDialog dialog = mDialog;

        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));

        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog;

        mDialog.show();
    }

    /**
     * Shown when the detail request times out. Its retry calls FeedDetail again with typeDetail
     * and Parent_aidDetail, saved from the last tapped row.
     */
    public void showDialogAgainDetail(String content, String btn) {

            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(btn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // Uses the saved fields rather than method arguments, because the
                            // callback runs later and needs the tapped row's values.
                            FeedDetail("android", MyApplication.findDeviceID(activity), Token, typeDetail, Parent_aidDetail);

                        }
                    })
                    .build();

        final MaterialDialog dialog = mDialog;

        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));

        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog;

        mDialog.show();
    }
    
    /**
     * Opens SearchListQRcodeActivity with the scanned text as its "ISBN" extra, then shows that
     * text in a short toast.
     */
    public void showResultDialogue(String result) {
        Intent intent=new Intent(getApplication(),SearchListQRcodeActivity.class);
        intent.putExtra("ISBN",result);
        startActivity(intent);
        Toast.makeText(getApplication(), "ISBN : " + result, Toast.LENGTH_SHORT).show();
    }

}
