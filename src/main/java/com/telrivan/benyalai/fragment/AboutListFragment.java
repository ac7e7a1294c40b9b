/*
 * Shows an About screen whose text, three expandable rule sections and a YouTube video come from
 * an API call. newInstance stores the "json" and "check" arguments, and onCreate reads them along
 * with the token and API key from preferences. onCreateView binds the views and calls FeedAbout,
 * but only when the check argument is "About Us"; pull-to-refresh and the timeout retry dialog
 * call FeedAbout again. On success FeedAbout sets VIDEO_ID and then initializes the player, and
 * onInitializationSuccess reads that field, so the id has to be stored before initialize is
 * called. onDestroy cancels the most recent request subscription.
 */
package com.telrivan.benyalai.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.Toast;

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
import com.telrivan.benyalai.json.AboutService;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.telrivan.videoplayer.PlayerManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutListFragment extends Fragment implements YouTubePlayer.OnInitializedListener {
    /**
     * Stays null until a successful response. FeedAbout sets it just before calling
     * video.initialize, and onInitializationSuccess passes it to cueVideo.
     */
    private  String VIDEO_ID ;
    private String getYouTubeId (String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        // find() takes the first match anywhere in the URL, and group() returns only the id
        // because a lookbehind is not part of the match. With no match, the literal "error" is
        // returned and later passed to cueVideo.
        if(matcher.find()){
            return matcher.group();
        } else {
            return "error";
        }
    }

    /**
     * Use this to create the fragment: onCreate calls getArguments() without a null check, and
     * onCreateView calls equals on "check", so "check" must not be null.
     */
    public static AboutListFragment newInstance(String json, String check) {
        AboutListFragment fragment = new AboutListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passed to YouTube's error dialog in onInitializationFailure and compared in onActivityResult
     * to decide whether to retry player initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 10;
    ImageView imgShow1, imgShow2, imgShow3;
    private Observable<Response<Object>> responseObservable;
    private Subscription subscription;
    private ProgressDialog mLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    TextView txtDetail1, txtDetail2, txtDetail3;
    String mCheck, mJson,mOrder;
    /**
     * Each flag tracks one rule section: "" means collapsed and "1" means expanded. Because "" is
     * treated as collapsed, the first tap on an arrow shows that section's detail.
     */
    private String check1 = "";
    private String check2 = "";
    private String check3 = "";
    TextView itemTitle1, itemTitle2, itemTitle3, itemAbout;
    String api_key,Token;
    YouTubePlayerSupportFragment video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values default to "" when missing, and api_key is the key given to every player
        // initialize call, including the retry.
        MySharedPreferences sp = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = sp.getString("token", "");
        api_key = MyApplication.prefs(getContext()).getString("api_key", "");
        // These arguments survive recreation of the fragment, so mCheck is read again on each
        // onCreate.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        itemAbout = view.findViewById(R.id.txtAbout_us);
        itemTitle1 = view.findViewById(R.id.txtTitleRule1);
        itemTitle2 = view.findViewById(R.id.txtTitleRule2);
        itemTitle3 = view.findViewById(R.id.txtTitleRule3);
        txtDetail1 = view.findViewById(R.id.txtDetailRule1);
        txtDetail2 = view.findViewById(R.id.txtDetailRule2);
        txtDetail3 = view.findViewById(R.id.txtDetailRule3);
        imgShow1 = view.findViewById(R.id.imgShow1);
        imgShow2 = view.findViewById(R.id.imgShow2);
        imgShow3 = view.findViewById(R.id.imgShow3);
        // The player is a child fragment looked up in this fragment's own layout. FeedAbout's
        // success path calls initialize on it directly.
        video = (YouTubePlayerSupportFragment)getChildFragmentManager().findFragmentById(R.id.youtube_view);
        // Made non-cancelable so the user can't dismiss it during a request; only onNext and
        // onError dismiss it.
        mLoading = new ProgressDialog(getActivity() ,R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));
        // Tapping toggles between two states: showing txtDetail1 with an up arrow, or hiding it
        // (GONE) with a down arrow. The other two listeners do the same for sections 2 and 3.
        imgShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1.equals("")){
                    check1 = "1";
                    txtDetail1.setVisibility(View.VISIBLE);
                    imgShow1.setImageResource(R.drawable.ic_arrow_about_up);
                }else {
                    check1 = "";
                    txtDetail1.setVisibility(View.GONE);
                    imgShow1.setImageResource(R.drawable.ic_arrow_about_down);
                }
            }
        });


        imgShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2.equals("")){
                    check2 = "1";
                    txtDetail2.setVisibility(View.VISIBLE);
                    imgShow2.setImageResource(R.drawable.ic_arrow_about_up);
                }else {
                    check2 = "";
                    txtDetail2.setVisibility(View.GONE);
                    imgShow2.setImageResource(R.drawable.ic_arrow_about_down);
                }
            }
        });

        imgShow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check3.equals("")){
                    check3 = "1";
                    txtDetail3.setVisibility(View.VISIBLE);
                    imgShow3.setImageResource(R.drawable.ic_arrow_about_up);
                }else {
                    check3 = "";
                    txtDetail3.setVisibility(View.GONE);
                    imgShow3.setImageResource(R.drawable.ic_arrow_about_down);
                }
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack, R.color.colorBlack, R.color.colorBlack);
        // A refresh re-runs FeedAbout only for "About Us". The spinner stops in onNext or onError
        // through onRefreshCompleted(false).
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCheck.equals("About Us"))
                {
                    FeedAbout("android", MyApplication.findDeviceID(getActivity()));
                }
            }
        });
        // The first load runs here rather than in onCreate, so the request is sent again each time
        // the view is recreated.
        if (mCheck.equals("About Us"))
        {
            FeedAbout("android", MyApplication.findDeviceID(getActivity()));
        }
        return view;
    }
    /**
     * Returns the same child player fragment, so a recovery retry re-initializes the player
     * already in the layout.
     */
    protected com.google.android.youtube.player.YouTubePlayer.Provider getYouTubePlayerProvider() {
        return video;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization after the user's recovery action
            getYouTubePlayerProvider().initialize(api_key, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Checks only the first result of request code 1 and shows a short toast when that
        // permission was denied.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "please grant read permission",
                    Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change on to the shared PlayerManager singleton so the player can adapt to
        // the new configuration.
        PlayerManager.getInstance().onConfigurationChanged(newConfig);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // This holds only the latest FeedAbout subscription, since each call overwrites the field.
        // Unsubscribing keeps callbacks from touching views after the fragment is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    /**
     * Called with false from both outcomes of FeedAbout to hide the pull-to-refresh spinner.
     */
    private void onRefreshCompleted(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }
    public void showDialogAgain(String checkError, String textOk) {
        // A new dialog is built on every call, so each shows its own message and its retry
        // reloads this fragment.
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .title(R.string.app_name)
                    .content(checkError)
                    .cancelable(false)
                    .positiveText(textOk)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mCheck.equals("About Us"))
                            {
                                FeedAbout("android", MyApplication.findDeviceID(getActivity()));
                            }
                        }
                    })
                    .build();
        MaterialDialog dialog = ProgressDialogBase.mDialog;
        // getDimension already returns scaled pixels, so setting the size in COMPLEX_UNIT_PX keeps
        // it from being scaled a second time.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        // The built dialog is kept in the shared static field on ProgressDialogBase before it is
        // shown.
        ProgressDialogBase.mDialog = dialog;
        ProgressDialogBase.mDialog.show();
    }
public void  FeedAbout(String os , String deviceId){
    // Shown first so the blocking spinner covers the whole request; each callback below dismisses
    // it.
    mLoading.show();
    responseObservable =
            ApiClient.getClient(getActivity())
                    .create(ApiInterface.class)
                    .getAbout(os)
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
            // A timeout gets a retry dialog that calls FeedAbout again. Other errors get a plain
            // OK dialog: a server message if the device is online, or a connection message if it
            // is not.
            if (e instanceof SocketTimeoutException)
            {
                showDialogAgain(getString(R.string.app_internet_timeout) ,getString(R.string.app_try_again));
            }else if (MyApplication.isInternetAvailable(getActivity())) {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
            }else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
            }
        }

        @Override
        public void onNext(Response<Object> objectResponse) {
            mLoading.dismiss();
            onRefreshCompleted(false);
            // Only HTTP 200 is parsed. Gson turns the body back into a JsonObject, and the status
            // field named by R.string.check_status must equal R.string.check_success. Any other
            // status leaves the views unchanged and shows no message.
            if (objectResponse.code() == 200) {
                Gson gson = new Gson();
                JsonObject jsonObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                String check = jsonObj.get(getString(R.string.check_status)).getAsString();

                if (check.equals(getString(R.string.check_success))) {
                    AboutService about = gson.fromJson(jsonObj, AboutService.class);
                    // Stored before initialize because the player reads it in the
                    // onInitializationSuccess callback.
                    VIDEO_ID =  getYouTubeId(about.getResult().getAbout_vdo_url());
                    video.initialize(api_key , AboutListFragment.this);
                    // Each img tag in the HTML gets an empty LevelListDrawable, so images take up
                    // a span with no content instead of being loaded.
                    Spanned spanned = Html.fromHtml(about.getResult().getAbout(), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            return new LevelListDrawable();


                        }
                    }, null);
                    itemAbout.setText(spanned);
                    // Titles are parsed as HTML without an image getter; only the about text and
                    // the rule bodies handle images.
                    itemTitle1.setText(Html.fromHtml(about.getResult().getRule_1_title()));
                    Spanned spanned1 = Html.fromHtml(about.getResult().getRule_1_body(), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            return new LevelListDrawable();


                        }
                    }, null);
                    txtDetail1.setText(spanned1);
                    itemTitle2.setText(Html.fromHtml(about.getResult().getRule_2_title()));
                    Spanned spanned2 = Html.fromHtml(about.getResult().getRule_2_body(), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            return new LevelListDrawable();


                        }
                    }, null);
                    txtDetail2.setText(spanned2);
                    itemTitle3.setText(Html.fromHtml(about.getResult().getRule_3_title()));
                    Spanned spanned3= Html.fromHtml(about.getResult().getRule_3_body(), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            return new LevelListDrawable();


                        }
                    }, null);
                    txtDetail3.setText(spanned3);
                }
            } else {
                // A non-200 reply gets the same online or offline message as a non-timeout error,
                // with an OK button and no retry.
                if (MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }
        }
    });

}

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // A recoverable error shows YouTube's own dialog with RECOVERY_DIALOG_REQUEST, and its
        // result comes back to onActivityResult, which re-initializes the player. Any other error
        // shows a long toast with the result's name.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
        } else {
            String error = String.format("YouTube Error (%1$s)", youTubeInitializationResult.toString());
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Only a fresh player is cued, so a restored one keeps its current video and position.
        if(!wasRestored) {
            // cueVideo loads the video and its thumbnail without starting playback.
            youTubePlayer.cueVideo(VIDEO_ID);
        }
    }
}
