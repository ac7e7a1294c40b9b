/*
 * Shows a service-rate page with an image, a header, two column headers and three title and body
 * pairs, all fetched from the server. onCreate reads the token and the json and check arguments.
 * onCreateView binds the views, builds the loading dialog and swipe layout and, when check is
 * "Service Rate", calls FeedService. FeedService shows both the loading dialog and the refresh
 * spinner, sends the request off the main thread, then fills the views or shows an error dialog on
 * the main thread. A timeout leads to showDialogAgain, whose retry button calls FeedService again,
 * and onDestroy unsubscribes any pending request.
 */
package com.telrivan.benyalai.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.AboutServiceRate;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutServiceFragment extends Fragment {

    String Token;

    String mJson;
    String mOrder;
    /**
     * Only the value "Service Rate" makes this fragment load, whether from onCreateView, a
     * pull-to-refresh or the retry button.
     */
    String mCheck;

    ImageView imgRate;

    TextView txtHeader;
    TextView txtCol_1_header;
    TextView txtCol_2_header;
    TextView txtRate_1_title;
    TextView txtRate_1_body;
    TextView txtRate_2_title;
    TextView txtRate_2_body;
    TextView txtRate_3_title;
    TextView txtRate_3_body;

    private ProgressDialog mLoading;
    /**
     * Held so onDestroy can cancel a request that is still in flight.
     */
    private Subscription subscription;
    private Observable<Response<Object>> responseObservable;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The framework keeps arguments when it recreates the fragment, which is why onCreate reads
     * json and check from them.
     */
    public static AboutServiceFragment newInstance(String json, String check) {
        AboutServiceFragment fragment = new AboutServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putString("check", check);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * FeedService turns the spinner on before the request, and both of its callbacks turn it off.
     */
    private void onRefreshCompleted(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    public void FeedService(String Platform, String deviceID, String Token) {
        mLoading.show();
        // Turning the spinner on here means the first load from onCreateView shows it too, not
        // only loads started by the swipe gesture.
        onRefreshCompleted(true);
        ApiInterface mApiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request is subscribed on a new thread and observed on the main thread, so the
        // callbacks below can update views.
        responseObservable = mApiService.getService_rate(Platform)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoading.dismiss();
                onRefreshCompleted(false);
                // A timeout is the only error that offers a retry; any other error gets a
                // single-button message picked by the connectivity check.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> pojo) {
                mLoading.dismiss();
                onRefreshCompleted(false);
                Gson mGson = new Gson();
                if (pojo.code() == 200) { // SUCCESS
                    // The untyped body is rebuilt as a JSON tree so its status field can be read,
                    // and the same tree is then mapped onto AboutServiceRate.
                    JsonElement mElement = mGson.toJsonTree(pojo.body());
                    JsonObject mObject = mElement.getAsJsonObject();
                    String status = mObject.get(getString(R.string.check_status)).getAsString();
                    // A status other than success leaves every view unchanged.
                    if (status.equals(getString(R.string.check_success))) {
                        AboutServiceRate mResult = mGson.fromJson(mObject, AboutServiceRate.class);

                        // No separator is added between the two parts, so prefix "img/" and name
                        // "rate.png" give "img/rate.png".
                        String URL = mResult.getResult().getImage_prefix() + mResult.getResult().getRate_img();
                        // ic_banner is shown while the image loads, and it stays if loading fails.
                        Glide.with(getActivity()).load(URL)
                                .asBitmap().error(R.drawable.ic_banner)
                                .placeholder(R.drawable.ic_banner)
                                .into(imgRate);

                        txtHeader.setText(mResult.getResult().getPage_header());
                        txtCol_1_header.setText(mResult.getResult().getCol_1_header());
                        txtCol_2_header.setText(mResult.getResult().getCol_2_header());

                        txtRate_1_title.setText(mResult.getResult().getRate_1_title());
                        txtRate_1_body.setText(mResult.getResult().getRate_1_body());

                        txtRate_2_title.setText(mResult.getResult().getRate_2_title());
                        txtRate_2_body.setText(mResult.getResult().getRate_2_body());

                        txtRate_3_title.setText(mResult.getResult().getRate_3_title());
                        txtRate_3_body.setText(mResult.getResult().getRate_3_body());

                    }
                } else {
                    // Non-200 replies get the same connectivity-based message as errors, with no
                    // retry offered.
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = prefs.getString("token", "");

        // These reads need the arguments that newInstance sets.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_service, container, false);

        imgRate = (ImageView) view.findViewById(R.id.imgRate);

        txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        txtCol_1_header = (TextView) view.findViewById(R.id.txtCol_1_header);
        txtCol_2_header = (TextView) view.findViewById(R.id.txtCol_2_header);
        txtRate_1_title = (TextView) view.findViewById(R.id.txtRate_1_title);
        txtRate_1_body = (TextView) view.findViewById(R.id.txtRate_1_body);
        txtRate_2_title = (TextView) view.findViewById(R.id.txtRate_2_title);
        txtRate_2_body = (TextView) view.findViewById(R.id.txtRate_2_body);
        txtRate_3_title = (TextView) view.findViewById(R.id.txtRate_3_title);
        txtRate_3_body = (TextView) view.findViewById(R.id.txtRate_3_body);

        // Built before the first FeedService call, which shows it. It is not cancelable, so it
        // stays up until a callback dismisses it.
        mLoading = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        // Must be set before FeedService runs, since FeedService and its callbacks toggle its
        // spinner.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack, R.color.colorBlack, R.color.colorBlack);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCheck.equals("Service Rate")) {
                    FeedService("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });

        // Starts the first load as soon as the view exists.
        if (mCheck.equals("Service Rate")) {
            FeedService("android", MyApplication.findDeviceID(getActivity()), Token);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a late reply from reaching callbacks that use this fragment's views after it is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void showDialogAgain(String content, String Posi) {
        // The dialog lives in a static field shared with other screens and is built only when
        // absent. This call's content and retry action therefore apply only when this call does
        // the building.
        if (ProgressDialogBase.mDialog == null) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(Posi)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mCheck.equals("Service Rate")) {
                                FeedService("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                        }
                    })
                    .build();
        }
        MaterialDialog mDialog = ProgressDialogBase.mDialog;
        // Sizes are in scaled pixels so they follow the user's font size setting: title and
        // buttons at 14, content at 12.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ProgressDialogBase.mDialog = mDialog;
        ProgressDialogBase.mDialog.show();
    }

}
