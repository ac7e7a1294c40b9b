/*
 * Shows a map with one fixed marker next to header, address and how-to text fetched from the
 * server. newInstance stores a json string and a check string in the arguments. onCreate reads
 * them along with the saved token. onCreateView binds the views, requests the map and, when check
 * is "Map", starts FeedMap. FeedMap sends the request on a new thread and handles the reply on the
 * main thread, either filling the three text views or showing an error dialog. A timeout offers a
 * retry through showDialogAgain, whose button calls FeedMap again, and onDestroy unsubscribes any
 * pending request.
 */
package com.telrivan.benyalai.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.telrivan.benyalai.json.AboutMap;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView can hand the map back to
 * onMapReady.
 */
public class AboutMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Read in onCreate from the user preferences; it is an empty string when no token is stored.
     */
    String Token;
    TextView txtHeaderMap;
    TextView txtAddressMap;
    TextView txtMapHowto;

    String mJson;
    String mOrder;
    /**
     * Decides whether any loading happens: only the value "Map" triggers FeedMap, whether from
     * onCreateView, the refresh gesture or the retry button.
     */
    String mCheck;

    private GoogleMap mMap;
    SupportMapFragment mapFragment;

    private ProgressDialog mLoading;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private Subscription subscription;
    private Observable<Response<Object>> responseObservable;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The framework keeps arguments when it recreates the fragment, which is why onCreate reads
     * json and check from them rather than from fields.
     */
    public static AboutMapFragment newInstance(String json, String check) {
        AboutMapFragment fragment = new AboutMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putString("check", check);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Passing false turns the pull-to-refresh spinner off; both FeedMap callbacks pass false once
     * a reply or error arrives.
     */
    private void onRefreshCompleted(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    public void FeedMap(String Platform, String deviceID, String Token) {
        // The loading dialog is not cancelable, so it stays up until onNext or onError dismisses
        // it. mLoading must already exist here, which onCreateView ensures by creating it before
        // its first FeedMap call.
        mLoading.show();
        ApiInterface mApiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new thread, and its callbacks are observed on the main thread so
        // they can update views and show dialogs.
        responseObservable = mApiService.getMap(Platform)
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
                // Only a timeout offers a retry; any other error shows a one-button message chosen
                // by whether the device has a connection.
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
                // Any other HTTP code is reported with the same connectivity-based message that
                // onError uses.
                if (pojo.code() == 200) { // SUCCESS
                    Gson mGson = new Gson();
                    // The body arrives untyped, so it is turned back into a JSON tree to read the
                    // status field, and that same tree is then mapped onto AboutMap.
                    JsonElement mElement = mGson.toJsonTree(pojo.body());
                    JsonObject mObject = mElement.getAsJsonObject();
                    String status = mObject.get(getString(R.string.check_status)).getAsString();
                    // For any other status nothing is shown, and the views keep their previous
                    // text.
                    if (status.equals(getString(R.string.check_success))) {
                        AboutMap mResult = mGson.fromJson(mObject, AboutMap.class);
                        txtHeaderMap.setText(mResult.getResult().getPage_header());
                        txtAddressMap.setText(mResult.getResult().getMap_address());

                        // Images in the how-to HTML are replaced with empty drawables
                        Spanned spanned;
                        // Passing a null tag handler leaves unknown tags to Html's default
                        // handling.
                        spanned = Html.fromHtml(mResult.getResult().getMap_howto(), new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                return new LevelListDrawable();
                            }
                        }, null);
                        txtMapHowto.setText(spanned);

                    }
                } else {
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
        View view = inflater.inflate(R.layout.fragment_about_map, container, false);
        txtHeaderMap = (TextView) view.findViewById(R.id.txtHeaderMap);
        txtAddressMap = (TextView) view.findViewById(R.id.txtAddressMap);
        txtMapHowto = (TextView) view.findViewById(R.id.txtMapHowto);

        // The map fragment is declared inside this fragment's layout, so it is found through the
        // child fragment manager. getMapAsync later calls onMapReady on the main thread.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mLoading = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        // The swipe layout must be assigned before the first FeedMap call below, because FeedMap's
        // callbacks call onRefreshCompleted on it.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack, R.color.colorBlack, R.color.colorBlack);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCheck.equals("Map")) {
                    FeedMap("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });

        // The first load starts as soon as the view is built, without waiting for a refresh
        // gesture.
        if (mCheck.equals("Map")) {
            FeedMap("android", MyApplication.findDeviceID(getActivity()), Token);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late reply from reaching callbacks that touch this fragment's
        // views after it is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The marker and the camera use the same fixed point, so at zoom 16 the marker sits at the
        // center of the view.
        LatLng readingHall = new LatLng(14.965619, 102.034054);
        mMap.addMarker(new MarkerOptions().position(readingHall).title("Sample Reading Hall"));
        LatLng cameraTarget = new LatLng(14.965619, 102.034054);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, 16));

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The inflated view shows the marker's title in its text view.
                View v = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
                TextView tvLocality = v.findViewById(R.id.textViewName);
                tvLocality.setText(marker.getTitle());

                ImageView imageWww = (ImageView) v.findViewById(R.id.imageView);

                return v;
            }
        });
    }

    public void showDialogAgain(String content, String Posi) {

        // ProgressDialogBase.mDialog is a static field shared across screens, and it is built only
        // when null. The content and retry action passed here therefore take effect only if this
        // call is the one that builds the dialog.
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
                            if (mCheck.equals("Map")) {
                                FeedMap("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                        }
                    })
                    .build();
        }
        MaterialDialog mDialog = ProgressDialogBase.mDialog;
        // getDimension already returns pixels, so the sizes are applied as PX to avoid scaling
        // them a second time.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        ProgressDialogBase.mDialog = mDialog;
        ProgressDialogBase.mDialog.show();
    }

}
