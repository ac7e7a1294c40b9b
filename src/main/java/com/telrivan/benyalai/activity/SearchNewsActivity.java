/*
 * Runs a paged keyword search over the news and keeps the results in newsList, the list
 * SearchNewsAdapter draws. search() checks the keyword and asks for page 1 through FeedSearchNews.
 * Once a full page has come back, the adapter's scroll check fires onLoadMore, which appends a
 * null loading row and asks for page + 1. FeedSearchNews's callback removes that row, replaces or
 * extends newsList, and updates page and isLastPage, which together decide whether another page is
 * fetched. Because keyword is kept in a field, every later page repeats the last submitted search
 * even if the text box has changed since.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.SearchNewsAdapter;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.News;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the news by keyword (news/get_news with keyword, page and total_load) into
 * SearchNewsAdapter; scrolling near the end loads the next page, and a row opens
 * NewsDetailActivity with the same extras the news tab sends. Opened from NewsFragment's search
 * item, with no extras.
 */
public class SearchNewsActivity extends BaseActivity implements SearchNewsAdapter.OnItemClickListener {

    /**
     * News asked for per page; pages are numbered from 1.
     */
    static final int TOTAL_LOAD = 20;
    /**
     * Shared with the adapter, which is built over this same list. A null entry is the loading row
     * at the end while a further page is in flight, so anything reading the list must allow for
     * null.
     */
    private final List<News.ResultBean> newsList = new ArrayList<>();
    private SearchNewsAdapter adapterSearch;
    private RecyclerView recyclerView;
    private EditText edtKeyword;
    /**
     * Bound to the looper of the thread that constructs the activity; its pending posts are
     * dropped in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Token is read once in onCreate. keyword holds the last accepted search, not the live text,
     * so load-more pages stay on that search.
     */
    String Token, keyword = "";
    /**
     * page is the last page actually received and changes only on a successful answer. isLastPage
     * starts true, so scrolling loads nothing until a first search returns a full page.
     */
    int page = 1;
    boolean isLastPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_search_news);
        // An absent token is sent as an empty string; the screen does not stop.
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.screens_title_search_news);
        mTitle.setTextSize(20);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        }

        edtKeyword = (EditText) findViewById(R.id.edtKeyword);
        Button btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The keyboard's search action runs the same search as the button; other editor actions
        // return false so their default handling still runs.
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterSearch = new SearchNewsAdapter(this, newsList);
        adapterSearch.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterSearch);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hands the layout manager to the adapter on every scroll; the load-more listener
                // below is registered with that same adapter.
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });
        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stops after a short page or before any search, so neither a loading row nor a
                // request is made.
                if (isLastPage) {
                    return;
                }
                // The loading row is added outside the scroll callback that called us.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a full first page of 20 news, the null row goes in at
                        // index 20 and page 2 is requested; the row stays until FeedSearchNews's
                        // callback removes it.
                        newsList.add(null);
                        adapterSearch.notifyItemInserted(newsList.size() - 1);
                        FeedSearchNews("android", MyApplication.findDeviceID(activity), Token, keyword, page + 1);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new search starts again from page 1; an empty keyword is refused here.
     */
    void search() {
        // Trimmed, so a keyword of only spaces counts as empty.
        String text = edtKeyword.getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(activity, R.string.error_input, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the request so the following load-more calls reuse it.
        keyword = text;
        FeedSearchNews("android", MyApplication.findDeviceID(activity), Token, keyword, 1);
    }

    /**
     * Removes the trailing null row only if it is there, so calling it after a first-page request,
     * which adds no row, changes nothing.
     */
    private void removeLoadingRow() {
        int last = newsList.size() - 1;
        if (last >= 0 && newsList.get(last) == null) {
            newsList.remove(last);
            adapterSearch.notifyItemRemoved(last);
        }
    }

    /**
     * Page 1 replaces the list, a later page is appended after the loading row.
     */
    public void FeedSearchNews(String platform, String device_id, String token, final String key, final int wantedPage) {
        // The blocking progress dialog is shown only for page 1; later pages show the loading row
        // instead.
        final boolean more = wantedPage > 1;
        if (!more) {
            showProgressDialog();
        }
        // The request runs on a new thread and the Observer below runs on the main thread, so it
        // may touch newsList and the views. Only the newest subscription is kept in the field.
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getSearchNewsList(platform, token, key, Integer.toString(wantedPage), Integer.toString(TOTAL_LOAD))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure hides the dialog, drops the loading row and calls setLoaded. page
                // and isLastPage are left as they were, so a later scroll can ask for the same
                // page again.
                hideProgressDialog();
                removeLoadingRow();
                adapterSearch.setLoaded();
                // A timeout is checked first, then connectivity; anything else is reported as a
                // server error.
                if (e instanceof SocketTimeoutException) {
                    showDialog(getString(R.string.app_internet_timeout), getString(R.string.app_ok));
                } else if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                removeLoadingRow();
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The status field is read without a presence check; only the success branch
                    // changes page.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        News news = gson.fromJson(jsonObject, News.class);
                        // A missing result counts as an empty list, so on page 1 it clears the
                        // list and ends paging, because 0 is less than TOTAL_LOAD.
                        List<News.ResultBean> result = news.getResult() != null ? news.getResult() : new ArrayList<News.ResultBean>();
                        if (!more) {
                            newsList.clear();
                        }
                        newsList.addAll(result);
                        page = wantedPage;
                        // Example: page 1 returns 20 items, so isLastPage is false and scrolling
                        // requests page 2; page 2 returns 7, so the list holds 27 and paging
                        // stops.
                        isLastPage = result.size() < TOTAL_LOAD;
                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();
                    } else if (more) {
                        // Past the last page: the list simply ends.
                        isLastPage = true;
                    } else {
                        // A non-success answer to a new search empties the list and shows the
                        // server's message.
                        newsList.clear();
                        isLastPage = true;
                        adapterSearch.notifyDataSetChanged();
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // A non-200 status leaves the list and page unchanged.
                    adapterSearch.setLoaded();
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
     * Opens the news detail with the extras NewsAdapter sends for a news row.
     */
    @Override
    public void onViewButtonClick(int position, List<News.ResultBean> rows) {
        // Ignores the null loading row and positions outside the list.
        if (position < 0 || position >= rows.size() || rows.get(position) == null) return;
        News.ResultBean news = rows.get(position);
        Intent i = new Intent(activity, NewsDetailActivity.class);
        i.putExtra("first_name", news.getFirst_name_th());
        i.putExtra("last_name", news.getLast_name_th());
        i.putExtra("title", news.getTitle());
        i.putExtra("publish_date_txt", news.getPublish_date_txt());
        i.putExtra("end_date_txt", news.getEnd_date_txt());
        i.putExtra("description", news.getDescription());
        i.putExtra("avatar_mini_path", news.getAvatar_mini_path());
        i.putExtra("has_wowed", news.getHas_wowed());
        i.putExtra("has_cheered", news.getHas_cheered());
        i.putExtra("has_thanked", news.getHas_thanked());
        i.putExtra("news_aid", news.getAid());
        i.putExtra("image_cover", news.getCover_image_actual());
        i.putExtra("total_wow", news.getTotal_wow());
        i.putExtra("total_cheer", news.getTotal_cheer());
        i.putExtra("total_thanks", news.getTotal_thanks());
        i.putExtra("total_comment", news.getTotal_comment());
        i.putExtra("type", "news");
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending loading-row post so it cannot add a row or start a request after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            // Ends the newest request's callbacks so they do not touch destroyed views.
            subscription.unsubscribe();
        }
    }
}
