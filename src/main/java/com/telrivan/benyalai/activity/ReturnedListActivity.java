/*
 * Shows a two-tab pager of return history, filled from three server requests sent together.
 * onCreate reads the saved token, sets up the toolbar and tabs, then calls
 * FeedReserveAndBorrow_Return, which combines the three responses into one
 * ReserveAndBorrow_Return. Each outcome ends in setAdapter: success passes the three JSON bodies
 * as strings to ReturnedAdapter, and failure passes empty strings after a message dialog. A
 * timeout instead shows a dialog whose button runs the whole request again.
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
import com.telrivan.benyalai.adapter.ReturnedAdapter;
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

public class ReturnedListActivity extends BaseActivity {
	private ReturnedAdapter adapter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Rebuilt on every call to FeedReserveAndBorrow_Return, so a retry never reuses an earlier
	 * request stream.
	 */
	private Observable<Response<Object>> responseReserve_Book, responseReserve_Ebook,
			responseBorrow_Return;
	String Token;
	String node_id;

	/**
	 * The progress dialog shown here is hidden at the start of both onNext and onError. Platform
	 * and token go to all three requests.
	 */
	public void FeedReserveAndBorrow_Return(final String Platform, String device_id, String token) {
		showProgressDialog();
		ApiInterface apiInterface = ApiClient.getClient(activity).create(ApiInterface.class);
		responseReserve_Book = apiInterface
				.getBorrow_Return(Platform, token)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
		;
		responseReserve_Ebook = apiInterface
				.getHistory(Platform, token)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
		;

		responseBorrow_Return = apiInterface
				.getHistory(Platform, token)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
		;
		// zip emits only once every source has emitted. If any source fails, onError runs once and
		// the other responses are dropped. The result is kept in the inherited subscription field.
		subscription = Observable
				.zip(responseReserve_Book, responseReserve_Ebook, responseBorrow_Return,
						new Func3<Response<Object>, Response<Object>, Response<Object>,
								ReserveAndBorrow_Return>() {
							@Override
							public ReserveAndBorrow_Return call(Response<Object> responseBook,
							                                    Response<Object> responseEbook,
							                                    Response<Object> responseEmagazine) {
								// Argument order fixes the mapping: the first response becomes
								// response_Book, the second response_Ebook, the third
								// response_Emagazine.
								return new ReserveAndBorrow_Return(responseBook, responseEbook, responseEmagazine);
							}
						})
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ReserveAndBorrow_Return>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						hideProgressDialog();
						// Only a timeout offers a retry. Other errors get a one-button dialog
						// whose text depends on whether the device has a connection.
						if (e instanceof SocketTimeoutException) {
							showDialogAgain(getString(R.string.app_internet_timeout)
									, getString(R.string.app_try_again));
						} else {
							if (!MyApplication.isInternetAvailable(getApplication())) {
								showDialog(getString(R.string.app_internet_your)
										, getString(R.string.app_ok));
							} else {
								showDialog(getString(R.string.app_internet_server)
										, getString(R.string.app_ok));
							}
						}
						// The pager is still built, with empty data, so the tabs have pages after
						// a failure.
						setAdapter("", "", "");
					}
					@Override
					public void onNext(ReserveAndBorrow_Return book) {
						hideProgressDialog();
						// All three status codes are compared with 200 before the bodies are parsed.
						if (book.response_Book.code() == 200
								&& book.response_Ebook.code() == 200 && book.response_Emagazine.code() == 200) {
							// toJsonTree turns the deserialized body back into a tree so the
							// status field can be read by name.
							JsonObject body_book = gson.toJsonTree(book.response_Book.body()).getAsJsonObject();
							JsonObject body_ebook = gson.toJsonTree(book.response_Ebook.body()).getAsJsonObject();
							JsonObject body_magazine = gson.toJsonTree(book.response_Emagazine.body()).getAsJsonObject();
							// One successful body among the three is enough to show all three. For
							// example, book failing while ebook succeeds still goes to setAdapter.
							if (body_book.get(getString(R.string.check_status)).getAsString()
									.equals(getString(R.string.check_success))
									|| body_ebook.get(getString(R.string.check_status)).getAsString()
									.equals(getString(R.string.check_success))
									|| body_magazine.get(getString(R.string.check_status)).getAsString()
									.equals(getString(R.string.check_success))
									) {
								setAdapter(body_book.toString(), body_ebook.toString(), body_magazine.toString());
								// Returning here skips the empty-data fallback at the end of
								// onNext.
								return;
							} else {
								// When none succeed, the message shown comes from the third body
								// only.
								ErrorRequest errorRequest = gson.fromJson(body_magazine, ErrorRequest.class);
								showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
							}
						} else {
							if (!MyApplication.isInternetAvailable(getApplication())) {
								showDialog(getString(R.string.app_internet_your)
										, getString(R.string.app_ok));
							} else {
								showDialog(getString(R.string.app_internet_server)
										, getString(R.string.app_ok));
							}
						}
						// Reached after any non-200 code or after all three statuses fail.
						setAdapter("", "", "");
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_bookstatus);
		MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
		// A missing token becomes an empty string and is still sent with the request.
		Token = mySharedPreferences.getString("token", "");

		Bundle b = getIntent().getExtras();
		// With no extras the id is "10". With extras that lack the key, Bundle.getString gives
		// null.
		node_id = b != null ? b.getString("node_aid") : "10";

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
		txtTitle.setText("ประวัติการคืน");
		txtTitle.setTextSize(20);
		txtTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf"));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
		// SRC_ATOP paints colorbg_main over the icon's opaque pixels and keeps its transparency.
		upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));


		// The tab count set here, two, becomes the page count passed to ReturnedAdapter.
		tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
		tabLayout.addTab(tabLayout.newTab().setText("eBooks"));
		tabLayout.addTab(tabLayout.newTab().setText("eMagazines"));
		viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
		// Must follow addTab, because setCustomFont walks the tab views that already exist.
		setCustomFont();
		FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity), Token);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Runs on every outcome, including each retry. Each call creates a new adapter and adds one
	 * more page-change listener, while setOnTabSelectedListener replaces the previous tab
	 * listener.
	 */
	public void setAdapter(String Book, String Ebook, String BookBorrow_Return) {
		adapter = new ReturnedAdapter(getSupportFragmentManager(),
				tabLayout.getTabCount(), Book, Ebook, BookBorrow_Return, node_id);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		// Opens the page matching the tab currently selected, so pager and tabs start in step.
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
	 * The TabLayout's first child holds one view per tab. Every TextView directly inside a tab
	 * view gets the asset font, and other child views are left as they are.
	 */
	public void setCustomFont() {
		ViewGroup vbar = (ViewGroup) tabLayout.getChildAt(0);
		int tabsCount = vbar.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup viewTabChild = (ViewGroup) vbar.getChildAt(j);
			int tabChildsCount = viewTabChild.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChilds = viewTabChild.getChildAt(i);
				if (tabViewChilds instanceof TextView) {
					((TextView) tabViewChilds).setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf"));
				}
			}
		}
	}

	/**
	 * Builds the dialog only while mDialog is null. Once it is set, the existing dialog is shown
	 * again and the msg and ok passed to this call are not applied. It cannot be dismissed without
	 * pressing the button.
	 */
	public void showDialogAgain(String msg, String ok) {
		if (mDialog == null) {
			mDialog = new MaterialDialog.Builder(activity)
					.typeface(MyApplication.font(activity), MyApplication.font(activity))
					.title(R.string.app_name)
					.content(msg)
					.cancelable(false)
					.positiveText(ok)
					.theme(Theme.LIGHT)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// The retry repeats the full flow: progress dialog, three new requests
							// and a new zip subscription.
							FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity), Token);
						}
					})
					.build();
		}
		// getDimension already returns pixels, so COMPLEX_UNIT_PX stops the sizes from being
		// scaled a second time.
		MaterialDialog dialog = mDialog;
		// The dimension values are applied in pixels each time the dialog is shown.
		dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
		dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
		mDialog = dialog;
		mDialog.show();
	}
}
