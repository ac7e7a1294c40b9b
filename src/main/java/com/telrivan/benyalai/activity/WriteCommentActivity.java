package com.telrivan.benyalai.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.WriteCommentAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.ReviewItem;
import com.telrivan.benyalai.model.TitleItem;
import com.telrivan.benyalai.model.WriteItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The review screen DetailAdapter opens with the item's "type" and "parent_aid": a heading, the
 * rating-and-review form (WriteCommentAdapter sends it with getReview and closes this screen on
 * success) and the reviews already written (get_review_list).
 */
public class WriteCommentActivity extends BaseActivity {

    /**
     * Reviews asked for, newest first.
     */
    static final String REVIEW_ORDER = "date_desc";
    static final String REVIEW_COUNT = "20";
    private WriteCommentAdapter writeCommentAdapter;
    private final List<BaseElibraryItem> items = new ArrayList<>();
    String Token, type, parent_aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_write_comment);
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        Bundle extras = getIntent().getExtras();
        type = extras.getString("type", "");
        parent_aid = extras.getString("parent_aid", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.screens_title_write_comment);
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

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        writeCommentAdapter = new WriteCommentAdapter(this);
        recyclerView.setAdapter(writeCommentAdapter);

        // The form shows at once; the reviews follow when they arrive.
        items.add(new TitleItem());
        items.add(new WriteItem(type, parent_aid));
        writeCommentAdapter.setOrderItemList(items);
        writeCommentAdapter.notifyDataSetChanged();

        FeedReviewList("android", MyApplication.findDeviceID(activity), Token, type, parent_aid);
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
     * The first of the keys present with a value, or "".
     */
    static String field(JsonObject row, String... keys) {
        for (String key : keys) {
            JsonElement value = row.get(key);
            if (value != null && !value.isJsonNull()) {
                return value.getAsString();
            }
        }
        return "";
    }

    /**
     * Turns a review list body into rows: reviewer name, text, points and image.
     */
    static List<ReviewItem> reviews(JsonObject body) {
        List<ReviewItem> list = new ArrayList<>();
        JsonElement result = body.get("result");
        if (result == null || !result.isJsonArray()) {
            return list;
        }
        JsonArray rows = result.getAsJsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isJsonObject()) continue;
            JsonObject row = rows.get(i).getAsJsonObject();
            String name = (field(row, "first_name") + " " + field(row, "last_name")).trim();
            if (name.equals("")) {
                name = field(row, "name", "username");
            }
            String point = field(row, "point", "review_point");
            list.add(new ReviewItem(name, field(row, "description", "comment"),
                    point.equals("") ? "0" : point, field(row, "avatar", "avatar_thumb", "avatar_mini_path")));
        }
        return list;
    }

    /**
     * Loads the reviews of this item; a failure leaves just the form, which still works.
     */
    public void FeedReviewList(String platform, String device_id, String token, String type, String id) {
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getReviewList(platform, token, type, id, REVIEW_ORDER, REVIEW_COUNT)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() != 200) {
                    return;
                }
                JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                // No review yet is answered with a non-success status: nothing to add.
                if (jsonObject.has(getString(R.string.check_status))
                        && jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                    List<ReviewItem> rows = reviews(jsonObject);
                    int start = items.size();
                    items.addAll(rows);
                    // Only the new rows are bound, so the form keeps what was typed.
                    writeCommentAdapter.notifyItemRangeInserted(start, rows.size());
                }
            }
        });
    }
}
