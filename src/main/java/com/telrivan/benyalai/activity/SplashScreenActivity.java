/*
 * Launch screen that waits about two seconds, makes sure the storage write permission is granted,
 * then downloads the server configuration and hands off to MainActivity. A Handler runnable posted
 * in onResume checks the permission and calls FeedData. onPause cancels that runnable and keeps
 * the unspent delay in time, so the next resume waits only for the rest. FeedData saves the
 * configuration to the app preferences and then either calls checkStart, which opens MainActivity
 * and finishes, or shows a dialog whose button decides what happens next. While the screen is
 * resumed, a local broadcast receiver subscribes to the "global" Firebase topic when it hears
 * "registrationComplete".
 */
package com.telrivan.benyalai.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.Script;
import com.telrivan.benyalai.push.NotificationUtils;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions, and matched again in onRequestPermissionsResult
     * to recognise the answer.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    Handler handler;
    Runnable runnable;
    /**
     * Holds two different things at different times: the delay still to wait, in ms, while paused
     * or before the first resume, and the resume timestamp while the runnable is pending; it
     * starts at 2000 ms.
     */
    long time = 2000;
    /**
     * Delay actually used by the last postDelayed; onPause subtracts the elapsed time from it.
     */
    long delay_time;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String Token;

    /**
     * requestFeature must run before setContentView, or the window rejects it. FLAG_SECURE keeps
     * the screen out of screenshots and off non-secure displays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splashscreen);
        SharedPreferences myUserPreferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = myUserPreferences.getString("token", "");
        // Created once here, but registered only between onResume and onPause.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {

                }
            }
        };

        displayFirebaseRegId();

        // The runnable is only built here; nothing is posted until onResume.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each resume reposts this runnable, so coming back from the permission prompt or
                // from the settings page runs this check again; once the permission is granted,
                // the else branch calls FeedData.
                if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                    } else {
                        ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    FeedData();
                }
            }
        };
    }

    // Reads the Firebase reg id from shared preferences
    private void displayFirebaseRegId() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        TextUtils.isEmpty(regId);
    }


    /**
     * Example: resumed with 2000 ms and paused 500 ms later, so time becomes 2000 - 500 = 1500 and
     * the next resume waits 1500 ms. If the pause comes after the runnable already ran, the
     * remainder is negative, and Handler treats a negative delay as zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        time = delay_time - (System.currentTimeMillis() - time);
        // Unregistering removes the receiver from both filters it was registered with in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Folds the bytes big-endian, with each byte masked to 0..255 so sign extension cannot leak
     * in. For {0x01, 0x02} the value is 0x0102 = 258; an empty array gives 0, and with more than
     * four bytes only the last four survive the shifts.
     */
    public int convertByteToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            value = value << 8 | (b[i] & 0xFF);
        }
        return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Opening the settings page pauses this activity; on return, onResume reposts the
            // runnable, which checks the permission again.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Denied: send the user to the app's settings page
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Reposts the runnable with the remaining delay, then records now in time so onPause can
        // measure how long the screen stayed resumed.
        super.onResume();
        delay_time = time;
        handler.postDelayed(runnable, delay_time);
        time = System.currentTimeMillis();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }



    /**
     * Overwrites the shared responseObservable and subscription, so only the latest call is
     * tracked. The callbacks arrive on the main thread because of observeOn.
     */
    public void FeedData() {

        showProgressDialog();
        responseObservable = ApiClient.getClient().create(ApiInterface.class).getScript()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                String webservice_root_path = MyApplication.prefs(activity).getString("webservice_root_path", "");
                if (webservice_root_path.equals("")) {
                    Log.e("SplashScreenActivity = ", e.toString());
                    showDialogAgain(getString(R.string.app_internet_server), getString(R.string.app_again));

                } else {
                    checkStart();
                }
            }

            @Override
            public void onNext(Response<Object> data) {
                hideProgressDialog();
                // Only a 200 response is parsed; any other code leads to a retry dialog.
                if (data.code() == 200) {

                    // The untyped body is turned into a JSON tree and then mapped onto Script, so
                    // a body that is not a JSON object fails here.
                    JsonObject jsonObject = gson.toJsonTree(data.body()).getAsJsonObject();
                    Script response = gson.fromJson(jsonObject, Script.class);
                    MyApplication.prefs(activity).edit()
                            .putString("webservice_root_path", response.getWEBSERVICE_ROOT_PATH())
                            .putString("forgot_password_path", response.getFORGOT_PASSWORD_PATH())
                            .putString("root_http_url_path", response.getROOT_HTTP_URL_PATH())
                            .putString("root_url", response.getROOT_URL())
                            .putString("skyepub_licebse_code", response.getSKYEPUB_LICEBSE_CODE())
                            .putString("server_msg", response.getSERVER_MSG())
                            .putString("server_status", response.getSERVER_STATUS())
                            .putString("version_android", response.getVERSION_ANDROID())
                            .putString("updateUrl", response.getUPDATE_URL())
                            .putString("api_key", response.getAPI_KEY())
                            .putString("api_key", response.getAPI_KEY())
                            .apply();
                    // Status "1" with an empty message starts the app right away. Status "1" with
                    // a message shows it first, and its button then calls checkStart. Any other
                    // status shows the message, and its button finishes the activity.
                    if (response.getSERVER_STATUS().equals("1")) {
                        if (response.getSERVER_MSG().equals("")) {
                            // checkStart leaves this activity right away; the push token is then
                            // registered in the background, and the registration shows nothing on
                            // the finishing screen.
                            checkStart();
                            FeedRegisterPush("android", MyApplication.findDeviceID(activity), FirebaseInstanceId.getInstance().getToken());
                        } else {
                            showDialog(response.getSERVER_MSG(), getString(R.string.app_close), response.getSERVER_STATUS());
                        }
                    } else {
                        showDialog(response.getSERVER_MSG(), getString(R.string.app_close), response.getSERVER_STATUS());
                    }
                } else if (!MyApplication.isInternetAvailable(getApplication()))
                    showDialogAgain(getString(R.string.app_internet_your), getString(R.string.app_again));
                else {
                    showDialogAgain(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * Sends the platform, device id and Firebase token to the server. Every callback checks
     * isFinishing first, because checkStart normally finishes this activity before the reply
     * arrives.
     */
    public void FeedRegisterPush(String platform, String device_id, String token) {

        if (!isFinishing()) showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getRegisterPush(
                platform,
                device_id,
                token
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) return;
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication()))
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> data) {
                if (isFinishing()) return;
                hideProgressDialog();
                if (data.code() == 200) {

                    JsonObject jsonObject = gson.toJsonTree(data.body()).getAsJsonObject();
                    // The status key and the success value come from string resources. Any other
                    // status is parsed as ErrorRequest so its message can be shown.
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (!status.equals(getString(R.string.check_success))) {
                        ErrorRequest response = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(response.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view intent start outside this activity's task.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Both branches open MainActivity and finish this screen. They differ only in the "Position"
     * extra: 1 when no connection is available and 0 when one is.
     */
    public void checkStart() {
        if (!MyApplication.isInternetAvailable(SplashScreenActivity.this)) {
            Intent i = new Intent(getApplication(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("Position", 1);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(getApplication(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("Position", 0);
            startActivity(i);
            finish();
        }
    }


    /**
     * status picks what the positive button does: "1" continues through checkStart, and anything
     * else closes this activity.
     */
    public void showDialog(String content, String next, String status) {
        // A new dialog is built on every call, so each message shows its own text, button and status.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).typeface(MyApplication.font(this), MyApplication.font(this))
                    .title(R.string.app_name)
                    .content(content)
                    .positiveText(next)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (status.equals("1")) {
                                checkStart();
                            } else {
                                finish();
                            }
                        }
                    });
            mDialog = builder.build();
        // The dimension values are passed in pixels.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.show();
    }

    /**
     * Built with cancelable(false), so back or an outside tap cannot dismiss it; the user has to
     * press the button, and the positive button calls FeedData again.
     */
    public void showDialogAgain(String content, String next) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).typeface(MyApplication.font(this), MyApplication.font(this))
                    .title(R.string.app_name)
                    .content(content)
                    .cancelable(false)
                    .positiveText(next)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        // Finishing here leaves the app without starting MainActivity.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    });
            mDialog = builder.build();
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.show();
    }

}
