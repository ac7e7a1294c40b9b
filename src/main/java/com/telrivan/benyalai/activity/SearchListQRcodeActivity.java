/*
 * Looks up products by a scanned ISBN, lists them in pages of 40 that load as the user scrolls,
 * and opens a detail screen for a tapped row. onCreate starts the first search from the "ISBN"
 * extra. The adapter's load-more callback appends a null placeholder row and, after 5 seconds,
 * initial() swaps it for a request at the next offset. FeedDataAdvanceSearch and FeedDetail each
 * run a Retrofit call off the main thread, handle the reply on it and store their handle in the
 * shared subscription field, so onDestroy can cancel only the latest request.
 */
package com.telrivan.benyalai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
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
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Product;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row taps from SearchAdapter through onViewButtonClick and turns each one into a detail
 * request.
 */
public class SearchListQRcodeActivity extends BaseActivity implements SearchAdapter.OnItemClickListener {
	/**
	 * The list handed to the adapter; rows are added, cleared or removed here, and each change is
	 * followed by a notify call so the RecyclerView redraws. During a page load its last element
	 * is a null placeholder.
	 */
	private List<Product.ResultBean> searchList = new ArrayList<>();
	private RecyclerView recycler_view;
	private SearchAdapter adapterSearch;
	/**
	 * The delayed page fetch posted by the load-more callback; onStop, onDestroy and a successful
	 * detail reply remove it from the handler.
	 */
	Runnable runnable;
	Handler handler = new Handler();
	String title;
	private Bundle extras;
	/**
	 * Spinner shown while a further page is pending; it is not cancelable, so every path that ends
	 * a page load dismisses it.
	 */
	private ProgressDialog mLoading;
	//advance search
	String Token, ISBN_code, mLimit_start, mNo_record;
	//detail
	String typeDetail, Parent_aidDetail, mAid;


	/**
	 * Builds the toolbar, list and spinner, starts the first search when an ISBN was passed in,
	 * then wires scrolling to the adapter's paging.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_detail);
		//get sharepref
		Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");
		//setup toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTextTitle = (TextView) findViewById(R.id.txtTitle);
		mTextTitle.setText("Search scanner");
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		//change icon
		Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
		// Tints the back arrow with the main background colour before it becomes the up indicator.
		upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
		//setup recyclerview
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		recycler_view.setHasFixedSize(true);
		recycler_view.setLayoutManager(new LinearLayoutManager(this));
		//setup adapter
		adapterSearch = new SearchAdapter(this, searchList);
		recycler_view.setAdapter(adapterSearch);
		adapterSearch.setOnItemClickListener(this);
		//loading progress
		mLoading = new ProgressDialog(activity);
		mLoading.setCancelable(false);
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setMessage(getString(R.string.app_please));
		//scanned ISBN from intent
		extras = getIntent().getExtras();
		if (extras != null) {
			ISBN_code = extras.getString("ISBN");
			if (!ISBN_code.isEmpty()) {
				mLoading.dismiss();
				// First page: offset "0" and 40 records, matching the ISBN against the isbn field.
				FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", "0", "40", "none_ebook", "", "");
			}
		}
		//load more
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
		// Each scroll lets the adapter check the visible position and decide whether to call the
		// load-more listener below.
		recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				adapterSearch.scrollFunction(linearLayoutManager);
			}
		});
		// Marks a page as loading: the null row added at the end shows a progress item, e.g. with
		// 40 rows loaded it sits at index 40 and the size becomes 41.
		adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("haint", "Load More");
				mLoading.show();
				searchList.add(null);
				adapterSearch.notifyItemInserted(searchList.size() - 1);
				//load data
				runnable = new Runnable() {
					@Override
					public void run() {
						initial();
					}
				};
				// After 5000 ms initial() removes the placeholder and asks for the next page; the
				// stored runnable is what onStop and onDestroy remove.
				handler.postDelayed(runnable, 5000);
			}
		});

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs only when a request was started; it then cancels the latest request, drops any
		// queued page fetch and clears the adapter's loading flag.
		if (subscription != null) {
			subscription.unsubscribe();
			handler.removeCallbacks(runnable);
			adapterSearch.setLoaded();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen cancels any pending page fetch and resets the adapter's loading flag.
		// Otherwise a delayed initial() could fire while the activity is stopped. The cancelled
		// fetch's placeholder row and spinner go with it, so a later scroll can ask again.
		adapterSearch.setLoaded();
		handler.removeCallbacks(runnable);
		if (searchList.remove(null)) {
			adapterSearch.notifyItemRemoved(searchList.size());
			mLoading.dismiss();
		}
	}

	/**
	 * Saves the tapped row's type, parent aid, main aid and title in fields, because the timeout
	 * retry and the detail reply read them later.
	 */
	@Override
	public void onViewButtonClick(int position, List<Product.ResultBean> searchList) {
		//get type, parent_aid
		typeDetail = searchList.get(position).getType();
		Parent_aidDetail = searchList.get(position).getParent_aid();
		mAid = searchList.get(position).getProduct_main_aid();
		title = searchList.get(position).getTitle();
		FeedDetail("android", MyApplication.findDeviceID(activity), Token, searchList.get(position).getType(), searchList.get(position).getParent_aid());
	}

	//get advance search
	public void FeedDataAdvanceSearch(String os, String device_id, String token, String keyword, String field_search_in, String order_by, String limit_start, String no_record, String show_option, String type, String product_main_aid) {
		// Network work runs on a new thread and the observer runs on the main thread, so the
		// callbacks below may touch views and the list.
		showProgressDialog();
		responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getSearchAdvance(os, token, keyword, field_search_in, order_by, limit_start, no_record, show_option, type, product_main_aid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
		Observer<Response<Object>> responseObserver = new Observer<Response<Object>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				mLoading.dismiss();
				hideProgressDialog();
				// A timeout offers a retry dialog; other failures show a message that depends on
				// whether the device has internet.
				if (e instanceof SocketTimeoutException) {//Time out
					showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
				} else {
					//Internet
					if (!MyApplication.isInternetAvailable(activity)) {//no internet
						ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
					} else {
						ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
					}
				}
			}

			@Override
			public void onNext(Response<Object> response) {
				hideProgressDialog();
				// Any code other than 200 ends in the same connectivity-based message; a 200 reply
				// is checked further by its status field, whose key and success value are string
				// resources.
				if (response.code() == 200) {
					JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
					String check = jsonObject.get(getString(R.string.check_status)).getAsString();
					if (check.equals(getString(R.string.check_success))) {
						mLoading.dismiss();
						//Insert data to model
						Product product = gson.fromJson(jsonObject, Product.class);
						// The first page replaces the list; a further page is added to it.
						if (limit_start.equals("0")) searchList.clear();
						//Set array
						searchList.addAll(product.getResult());
						adapterSearch.notifyDataSetChanged();
						// Clearing the loading flag lets the next scroll to the end trigger
						// another page.
						adapterSearch.setLoaded();
					} else {
						//Show error
						mLoading.dismiss();
						// No further page: the list stays as it is.
						if (!limit_start.equals("0")) return;
						searchList.clear();
						adapterSearch.notifyDataSetChanged();
						// On a first-page failure the list is emptied before the server's message
						// is shown.
						ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
						showDialog(error.getMsg(), getString(R.string.app_ok));
					}
				} else {
					mLoading.dismiss();
					if (!MyApplication.isInternetAvailable(activity)) {
						ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
					} else {
						ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
					}
				}
			}
		};
		// Subscribing starts the call; the handle replaces any earlier one in subscription.
		subscription = responseObservable.subscribe(responseObserver);
	}

	//get detail
	public void FeedDetail(String os, String device_id, String token, String type, String aid) {
		showProgressDialog();
		responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getDetail(os, token, type, aid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
		Observer<Response<Object>> responseObserver = new Observer<Response<Object>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				hideProgressDialog();
				if (e instanceof SocketTimeoutException) {//Time out
					// The retry dialog repeats this call with the type and parent aid saved by
					// onViewButtonClick.
					showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
				} else {
					//Internet
					if (!MyApplication.isInternetAvailable(getApplication())) {
						showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
					} else {//Show Dialog here
						showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
					}
				}
			}

			@Override
			public void onNext(Response<Object> response) {
				hideProgressDialog();
				if (response.code() == 200) {
					Gson gson = new Gson();
					JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
					String check = jsonObject.get(getString(R.string.check_status)).getAsString();
					if (check.equals(getString(R.string.check_success))) {
						//open detail screen
						handler.removeCallbacks(runnable);
						adapterSearch.setLoaded();
						String result = "";
						// The "result" extra stays an empty string unless the saved main aid is
						// "12", in which case the reply's result member is read as a string.
						if (mAid.equals("12")) {
							result = jsonObject.get("result").getAsString();
						}
						Intent intent = new Intent(getApplication(), DetailActivity.class);
						intent.putExtra("Detail", jsonObject.toString());
						intent.putExtra("type", type);
						intent.putExtra("parent_aid", aid);
						intent.putExtra("main_aid", mAid);
						intent.putExtra("result", result);
						intent.putExtra("title", title);
						startActivity(intent);

					} else {
						//Show error
						ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
						showDialog(error.getMsg(), getString(R.string.app_ok));
					}
				} else {
					if (!MyApplication.isInternetAvailable(getApplication())) {
						showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
					} else {//Show Dialog here
						showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
					}
				}
			}
		};
		subscription = responseObservable.subscribe(responseObserver);
	}


	//dialog error again
	public void showDialogAgain(String message, String txtAction) {
		// A new dialog is built on every call, so each shows its own message and retry action.
			mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity)).title(R.string.app_name).content(message).cancelable(false).positiveText(txtAction).theme(Theme.LIGHT).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", "0", "40", "none_ebook", "", "");
				}
			}).build();
		MaterialDialog dialog = mDialog;
		// Font sizes come from dimension resources in pixels, so they are set with
		// COMPLEX_UNIT_PX.
		dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));//Title
		dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));//Content
		dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		mDialog = dialog;
		mDialog.show();
	}

	/**
	 * Timeout dialog for detail requests; its button resends FeedDetail with typeDetail and
	 * Parent_aidDetail from the last tapped row.
	 */
	public void showDialogAgainDetail(String message, String txtAction) {
		// Shares the mDialog field with showDialogAgain; each call builds its own dialog and action.
			mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity)).title(R.string.app_name).content(message).cancelable(false).positiveText(txtAction).theme(Theme.LIGHT).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					FeedDetail("android", MyApplication.findDeviceID(activity), Token, typeDetail, Parent_aidDetail);
				}
			}).build();
		MaterialDialog dialog = mDialog;
		dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));//Title
		dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));//Content
		dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		mDialog = dialog;
		mDialog.show();
	}

	/**
	 * Runs from the delayed runnable and turns the placeholder added by the load-more callback
	 * into a request for the next page.
	 */
	public void initial() {
		Log.e("haint", "Load More 2");
		//remove progress item
		searchList.remove(searchList.size() - 1);
		adapterSearch.notifyItemRemoved(searchList.size());
		//load data
		mLimit_start = Integer.toString(searchList.size());
		mNo_record = Integer.toString(40);
		Log.e("mLimit_start", mLimit_start);
		Log.e("mNo_record", mNo_record);
		FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", mLimit_start, "40", "none_ebook", "", "");
	}
}
