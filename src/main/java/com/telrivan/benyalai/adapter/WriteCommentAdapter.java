/*
 * Shows a mixed list of a title row, a comment form and review rows, choosing each row's layout
 * from its item's getType(), and posts a new review with a rating to the server. The form's
 * spinner reports choices back to this adapter, which turns the chosen label into point_rating.
 * The submit button then sends that rating, the typed comment and the saved token through
 * FeedData. A successful post changes status_summit and finishes the hosting activity, while
 * failures show a dialog.
 */
package com.telrivan.benyalai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.holder.ReviewHolder;
import com.telrivan.benyalai.holder.TitleViewHolder;
import com.telrivan.benyalai.holder.WriteCommentTabViewHolder;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.ReviewItem;
import com.telrivan.benyalai.model.TitleItem;
import com.telrivan.benyalai.model.WriteItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemSelectedListener {

    /**
     * Replaced through setOrderItemList; each element's getType() has to be 0, 1 or 2 to match
     * onCreateViewHolder.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();

    private FragmentActivity mActivity;
    /**
     * Backing list for the rating spinner, cleared and refilled every time a form row is bound.
     */
    List<String> listData = new ArrayList<>();
    String point_rating = "";
    /**
     * status_summit stays a single space until a review posts successfully; setupPostReview checks
     * it to decide whether to attach the submit handler.
     */
    String Token, item_rating, status_summit = " ";

    public WriteCommentAdapter(FragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used as the view type, so it picks which holder onCreateViewHolder
        // builds.
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each holder class is paired with a cast to one item class, so a row's item must be the
        // class that matches its type number.
        Object baseElibraryItem = orderDetailItemList.get(position);
        if (holder instanceof TitleViewHolder) {
            setupTitle((TitleViewHolder) holder, (TitleItem) baseElibraryItem);
        } else if (holder instanceof WriteCommentTabViewHolder) {
            setupPostReview((WriteCommentTabViewHolder) holder, (WriteItem) baseElibraryItem);
        } else if (holder instanceof ReviewHolder) {
            setupReview((ReviewHolder) holder, (ReviewItem) baseElibraryItem);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The token is read again from "my_user_prefs" each time a holder is created, giving an
        // empty string if none is saved. FeedData uses the value read most recently.
        Token = MySharedPreferences.getInstance(mActivity, "my_user_prefs").getString("token", "");
        // 2 = title, 1 = comment form, 0 = review
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_write, parent, false);
            return new WriteCommentTabViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_review, parent, false);
            return new ReviewHolder(view);
        } else {
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
    }

    /**
     * The spinner's child 0 is its displayed selection, which gets an 18 sp text size each time a
     * choice is made. The id check limits the rating mapping to the spRating spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        ((TextView) parent.getChildAt(0)).setTextSize(18);

        // Maps the spinner label back to the number sent to the server; an unknown label leaves
        // the previous value in point_rating.
        if (parent.getId() == R.id.spItems_rating) {
            item_rating = parent.getItemAtPosition(pos).toString();
            if (item_rating.equals("5 คะแนน")) {
                point_rating = "5";
            } else if (item_rating.equals("4 คะแนน")) {
                point_rating = "4";
            } else if (item_rating.equals("3 คะแนน")) {
                point_rating = "3";
            } else if (item_rating.equals("2 คะแนน")) {
                point_rating = "2";
            } else if (item_rating.equals("1 คะแนน")) {
                point_rating = "1";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Only swaps the reference; the caller has to notify the adapter, or set the list before it is
     * attached, for rows to appear.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderItemList) {
        this.orderDetailItemList = orderItemList;
    }

    private void setupReview(ReviewHolder viewHolder, final ReviewItem review) {

        viewHolder.txtTitle.setText(review.getTxtTitle());
        viewHolder.txtDetailComment.setText(review.getTxtDetailComment());
        // getTxtPoint() is read as the star rating; a non-numeric or null value throws here.
        viewHolder.ratingBar.setRating(Float.valueOf(review.getTxtPoint()));
        // Float.valueOf turns "4" into 4.0, so the description reads "4.0" followed directly by
        // the label word.
        viewHolder.ratingBar.setContentDescription(Float.valueOf(review.getTxtPoint())+"คะแนน");
        // ic_book is shown while the thumbnail loads and also if the load fails.
        Glide.with(mActivity)
                .load(review.getTxtImage())
                .asBitmap()
                .error(R.drawable.ic_book)
                .placeholder(R.drawable.ic_book)
                .into(viewHolder.imgThumb);
    }

    /**
     * Title rows have nothing to bind.
     */
    private void setupTitle(TitleViewHolder viewHolder, final TitleItem item) {}

    /**
     * Each bind rebuilds the spinner with labels from 5 down to 1, so position 0 maps to "5" in
     * onItemSelected and position 4 maps to "1".
     */
    private void setupPostReview(final WriteCommentTabViewHolder writeViewHolder, final WriteItem writeItem) {

        writeViewHolder.spItems_rating.setOnItemSelectedListener(this);
        listData.clear();
        listData.add("5 คะแนน");
        listData.add("4 คะแนน");
        listData.add("3 คะแนน");
        listData.add("2 คะแนน");
        listData.add("1 คะแนน");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.row_spinner, listData);
        adapter.setDropDownViewResource(R.layout.row_spinners_dropdown);
        writeViewHolder.spItems_rating.setAdapter(adapter);

        // After a successful post the comment field is set to a single space and no submit handler
        // is attached in this bind.
        if (!status_summit.equals(" ")) {
            writeViewHolder.editext_comment.setText(" ");
        } else {
            writeViewHolder.btnSummit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Text equal to a single space is refused with a dialog; any other text goes
                    // to FeedData with the current point_rating.
                    String comment = writeViewHolder.editext_comment.getText().toString();
                    if (!comment.equals(" ")) {
                        // If no spinner choice has fired yet, point_rating is still empty when
                        // sent.
                        FeedData("android", MyApplication.findDeviceID(mActivity), Token, writeItem.getTxtType(), writeItem.getParent_aid(), point_rating, comment);
                    } else {
                        ProgressDialogBase.showDialog(mActivity, "กรุณากรอกข้อมูลแสดงความคิดเห็น", mActivity.getString(R.string.app_ok));
                    }

                }
            });
        }

    }

    /**
     * Shows a progress dialog, then sends the review through the Retrofit service as an RxJava
     * Observable that runs on a new thread and delivers to the main thread, so the callbacks may
     * touch dialogs and the activity. onError and onNext both hide the progress dialog before
     * anything else.
     */
    public void FeedData(final String device_type, String device_token, String v_token, String type, String aid, String rating, String reviews) {
        ProgressDialogBase.showProgressDialog(mActivity);
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        final Observable<Response<Object>> call = apiService.getReview(device_type, v_token, type, aid, rating, reviews);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        // A failed call is reported as a connection problem when the device is
                        // offline, and as a server problem otherwise.
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        ProgressDialogBase.hideProgressDialog();

                        // Only HTTP 200 has its body parsed; any other code gets the same
                        // offline-or-server dialog as onError.
                        if (response.code() == 200) {

                            Gson gson = new Gson();
                            // The body arrives as a plain Object, so Gson turns it back into a
                            // JsonObject. The status field is then read under the name held in the
                            // check_status string resource.
                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (jsonObject.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                Toast.makeText(mActivity, R.string.check_success, Toast.LENGTH_SHORT).show();
                                // Setting status_summit before finish() means a rebind while the
                                // activity closes blanks the form instead of attaching the submit
                                // handler again.
                                status_summit = "success";
                                mActivity.finish();

                            } else {
                                // A status other than success is read as an ErrorRequest, and its
                                // message is shown in a dialog.
                                ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        } else {
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

}
