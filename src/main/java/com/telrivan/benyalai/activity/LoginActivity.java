/*
 * Runs the sign-in screen with three ways in: email and password, a Microsoft account, or skipping
 * straight to MainActivity. Email login, the forgot-password and change-password steps, and the
 * social login steps each call a REST method through ApiClient. The network call runs on a new
 * thread and the reply is handled on the main thread, where it shows dialogs or writes the session
 * to two preference stores. Microsoft sign-in goes through the MSAL client, a Volley Graph
 * request, FeedRequestSocialData and then FeedLoginSocialData. authResult links the token
 * callbacks to callGraphAPI. onActivityResult has to hand results back to the MSAL client, or
 * interactive sign-in never completes. ForceUpdateChecker calls onUpdateNeeded when an update is
 * required.
 */
package com.telrivan.benyalai.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telrivan.benyalai.ForceUpdateChecker;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.json.ErrorRequestLogin;
import com.telrivan.benyalai.json.Login;
import com.telrivan.benyalai.json.LoginRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonObject;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalClientException;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.MsalServiceException;
import com.microsoft.identity.client.MsalUiRequiredException;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnUpdateNeededListener so that the check started in onCreate can call onUpdateNeeded
 * on this activity when the installed version must be replaced.
 */
public class LoginActivity extends BaseActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Read only by the OK action of showDialogPassword, where a value of 3 in either one opens
     * CheckPassword. Both start at 0.
     */
    int statusUsername = 0, statusPassword = 0;
    EditText edtEmail, edtPassword;
    String textError = "";
    Button callGraphButton;
    Button signOutButton;
    /**
     * The single Graph permission asked for by both interactive and silent token requests. It has
     * to cover the profile GET that callGraphAPI sends with the resulting token.
     */
    final static String[] SCOPES = {"https://graph.microsoft.com/User.Read"};
    final static String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * Created once in onCreate and used by sign-in, silent sign-in, sign-out and the redirect
     * handling in onActivityResult, so none of those may run before onCreate.
     */
    private PublicClientApplication sampleApp;
    /**
     * Null until a token callback succeeds. Both callbacks assign it before calling callGraphAPI,
     * which reads its access token both for the early return and again later inside getHeaders.
     */
    private AuthenticationResult authResult;

    /**
     * Sends one authenticated GET to Graph with the current access token. The reply goes to
     * updateGraphUI, which starts the app's own social login chain. If the token is null, nothing
     * is sent and the UI stays as it was.
     */
    private void callGraphAPI() {

        Log.d(TAG, "Starting volley request to graph");

        /* Make sure we have a token to send to graph */
        if (authResult.getAccessToken() == null) {
            return;
        }

        // A new Volley queue is built on every call, so requests from separate sign-ins never
        // share a queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject parameters = new JSONObject();

        try {
            parameters.put("key", "value");
        } catch (Exception e) {
            Log.d(TAG, "Failed to put parameters: " + e.toString());
        }

        // Volley delivers onResponse and onErrorResponse on the main thread, so updateGraphUI can
        // touch views and show a Toast directly.
        // Graph endpoint that returns the signed-in user's own profile (string resource msgraph_url).
        // updateGraphUI reads surname, userPrincipalName, id and givenName from its response.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.msgraph_url), parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "Response: " + response.toString());

                        updateGraphUI(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d(TAG, "Error: " + error.toString());
                    }
                }) {
            // Volley calls this when it sends the request, so the bearer value is read from
            // authResult at send time, not when the request object is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + authResult.getAccessToken());
                return headers;
            }
        };

        Log.d(TAG, "Adding HTTP GET to Queue, Request: " + request.toString());

        // 3000 ms timeout, one retry, backoff multiplier 1.0. The retry also waits 3000 ms, so a
        // silent endpoint reaches the error listener after about 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        queue.add(request);
    }


    /**
     * Handles the reply to the interactive acquireToken started by the Microsoft button. On
     * success it stores the result, starts the Graph request, and swaps the buttons to show
     * sign-out while that request is still in flight.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult result) {
                /* Successfully got a token, call graph now */
                Log.d(TAG, "Successfully authenticated");
                Log.d(TAG, "ID Token received");

                // Has to come before callGraphAPI, which reads the token from this field.
                authResult = result;

                callGraphAPI();

                updateSuccessUI();
            }

            // Failures are only logged. The buttons keep their current visibility, so the sign-in
            // button stays available to try again.
            @Override
            public void onError(MsalException exception) {

                Log.d(TAG, "Authentication failed: " + exception.toString());

                if (exception instanceof MsalClientException) {

                } else if (exception instanceof MsalServiceException) {

                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");
            }
        };
    }

    /**
     * Handles the silent token request made in onCreate for an account MSAL already holds. It does
     * the same as the interactive success path: store the token, query Graph, show sign-out.
     */
    private AuthenticationCallback getAuthSilentCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult result) {
                /* Successfully got a token, use it to call a protected resource - MSGraph */
                Log.d(TAG, "Successfully authenticated");

                authResult = result;

                callGraphAPI();

                updateSuccessUI();
            }

            @Override
            public void onError(MsalException exception) {

                Log.d(TAG, "Authentication failed: " + exception.toString());

                if (exception instanceof MsalClientException) {

                } else if (exception instanceof MsalServiceException) {

                } else if (exception instanceof MsalUiRequiredException) {

                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "User cancelled login.");
            }
        };
    }

    /**
     * Opens the MSAL sign-in UI from this activity. The outcome comes back through
     * onActivityResult to handleInteractiveRequestRedirect, which then calls the interactive
     * callback.
     */
    private void onCallGraphClicked() {

        sampleApp.acquireToken(LoginActivity.this, SCOPES, getAuthInteractiveCallback());
    }

    /**
     * Removes every cached MSAL account. The single-account branch also restores the sign-in
     * button. The toast appears whenever getUsers does not throw, including when it returns null
     * and nothing was removed.
     */
    private void onSignOutClicked() {
        try {
            List<User> users = sampleApp.getUsers();

            if (users != null) {
                if (users.size() == 1) {
                    sampleApp.remove(users.get(0));
                    updateSignedOutUI();
                } else {
                    /* We have multiple users */
                    for (int i = 0; i < users.size(); i++) {
                        sampleApp.remove(users.get(i));
                    }
                }
            }

            Toast.makeText(getBaseContext(), "Signed Out!", Toast.LENGTH_SHORT).show();

        } catch (MsalClientException e) {
            Log.d(TAG, "MSAL Exception Generated while getting users: " + e.toString());

        } catch (IndexOutOfBoundsException e) {
            // Guards the indexed get calls above. A list that shrinks while it is being walked
            // ends here, with only a log line.
            Log.d(TAG, "User at this position does not exist: " + e.toString());
        }
    }

    /**
     * Pulls the profile fields out of the Graph reply and passes them to FeedRequestSocialData.
     * getString and get throw JSONException for a missing key, and the fields assigned before the
     * throw keep their values. Example: with no userPrincipalName, surname is set but email, id,
     * firstName and lastName stay "". The social request is still sent.
     */
    private void updateGraphUI(JSONObject graphResponse) {
        String surname = "";
        String email = "";
        String id = "";
        String firstName = "";
        String lastName = "";
        String gender = "";

        try {
            surname = graphResponse.getString("surname").toString();
            email = graphResponse.get("userPrincipalName").toString();
            id = graphResponse.get("id").toString();
            firstName = graphResponse.get("givenName").toString();
            lastName = graphResponse.get("surname").toString();
            gender = graphResponse.get("surname").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toast.makeText(this, "Intent here :" + surname, Toast.LENGTH_SHORT).show();
        // Argument order maps to FeedRequestSocialData's parameters: email, then "" as profileurl,
        // then id as ID, then the names and gender.
        FeedRequestSocialData("android", MyApplication.findDeviceID(activity), email, "", id, firstName, lastName, gender);
    }

    /**
     * Exactly one of the two Microsoft buttons is visible at a time. GONE also frees the hidden
     * button's layout space.
     */
    private void updateSignedOutUI() {
        callGraphButton.setVisibility(View.VISIBLE);
        signOutButton.setVisibility(View.GONE);
    }

    private void updateSuccessUI() {
        callGraphButton.setVisibility(View.GONE);
        signOutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every result is forwarded, whatever its request code, so the MSAL client can finish an
     * interactive acquireToken and call its callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sampleApp.handleInteractiveRequestRedirect(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before any findViewById below, or every view lookup returns
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Starts the version check early. If an update is needed, onUpdateNeeded shows a dialog
        // that cannot be cancelled over this screen.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

        // The client has to exist before the button listeners and the silent sign-in attempt below
        // can use it.
        sampleApp = new PublicClientApplication(this.getApplicationContext(), CLIENT_ID);
        callGraphButton = findViewById(R.id.btnMicrosoft);
        signOutButton = findViewById(R.id.btnSignOut);
        callGraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallGraphClicked();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignOutClicked();
            }
        });
        // An account the sign-in client still holds is signed in silently, which shows sign-out.
        try {
            List<User> users = sampleApp.getUsers();
            if (users != null && !users.isEmpty()) {
                // Only the first cached account is used for silent sign-in. Its outcome arrives
                // asynchronously in getAuthSilentCallback.
                sampleApp.acquireTokenSilentAsync(SCOPES, users.get(0), getAuthSilentCallback());
            }
        } catch (MsalClientException e) {
            Log.d(TAG, "MSAL Exception Generated while getting users: " + e.toString());
        }

        //Spannable String
        SpannableString contentforgot = new SpannableString(getString(R.string.login_forgot));
        // SPAN_PARAGRAPH is the flags value setSpan gets. It controls how the underline behaves when
        // text is inserted at the span edges, and has no effect on these fixed labels. The span
        // covers the whole string, 0 to length.
        contentforgot.setSpan(new UnderlineSpan(), 0, contentforgot.length(), Spanned.SPAN_PARAGRAPH);

        // Same whole-string underline as the forgot-password label.
        SpannableString contentregister = new SpannableString(getString(R.string.login_register));
        contentregister.setSpan(new UnderlineSpan(), 0, contentregister.length(), Spanned.SPAN_PARAGRAPH);

        TextView forgot = findViewById(R.id.btnForgot);
        forgot.setText(contentforgot);

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the two-step recovery dialog: request a code by email, then set a new
                // password with that code.
                showCustomPasswordView();
            }
        });

        TextView register = findViewById(R.id.btnRegister);
        register.setText(contentregister);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration on top of this screen, so back returns to login.
                Intent intent = new Intent(activity, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // Kept as fields because both the login button and the retry action in showDialogAgain
        // read their text when clicked.
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPass);

        Button btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtEmail.getText().toString().trim().equals("") || edtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.error_input, Toast.LENGTH_SHORT).show();
                } else {
                    FeedLoginData("android", MyApplication.findDeviceID(activity), edtEmail.getText().toString(), edtPassword.getText().toString());
                }
            }
        });

        Button btnSkip = findViewById(R.id.btnSkip);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so back from
                // MainActivity does not return to login. finish() then closes this instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Position 0 is the tab value this skip path and password login pass. Social login
                // passes 1.
                intent.putExtra("Position", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled, offering the update. Update opens the given URL and
     * leaves the dialog up. No finishes this activity. cancelable(false) ignores back and outside
     * touches, and the empty cancel listener does nothing.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("New version available")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content("Please, update app to new version to continue reposting.")
                .positiveText("Update")
                .negativeText("No, thanks")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        redirectStore(updateUrl);
                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }

                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                })
                .cancelable(false)
                .build();
        dialog.show();
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it, in a new task. If no installed
     * app matches, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Writes the bitmap as a PNG into this app's external Pictures directory, with the current
     * time in milliseconds as the file name. It returns a content URI from FileProvider under the
     * given authority. PNG is lossless, so the quality value 90 is ignored. An IOException is
     * printed and null is returned.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, "com.telrivan.benyalai.provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Builds a send intent with a fixed subject, empty body and one recipient. type is the MIME
     * type used to pick apps that can handle it. The chooser is always shown, even when only one
     * app matches.
     */
    public void shareEmail(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT , "Forgot password email.");
        intent.putExtra(Intent.EXTRA_TEXT , "");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.setType(type);

        startActivity(Intent.createChooser(intent, "Forgot Password "));
    }

    /**
     * Builds the recovery dialog from dialog_password. The dialog stays open across both steps:
     * Request sends the code, Change submits the new password with it. Only the exit text closes
     * the dialog from inside its own views.
     */
    public void showCustomPasswordView() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_password, true)
                .backgroundColorRes(R.color.colorGrey_light)
                .build();

        // The views can only be looked up after build(), because the custom view is inflated then.
        final EditText emailTxt = (EditText) dialog.getCustomView().findViewById(R.id.emailTxt);
        final EditText codeTxt = (EditText) dialog.getCustomView().findViewById(R.id.codeTxt);
        final EditText pwdTxt = (EditText) dialog.getCustomView().findViewById(R.id.pwdTxt);
        final EditText pwdAgainTxt = (EditText) dialog.getCustomView().findViewById(R.id.pwdAgainTxt);
        Button btnRequest = (Button) dialog.getCustomView().findViewById(R.id.btn_request);
        Button btnChange = (Button) dialog.getCustomView().findViewById(R.id.btn_change);
        TextView txtExit = (TextView) dialog.getCustomView().findViewById(R.id.txtExit);

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed email without checking it. Any complaint about it comes back as
                // the server's error message.
                FeedForgot("android", MyApplication.findDeviceID(activity), emailTxt.getText().toString());
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty email, empty code,
                // password shorter than RegisterActivity.MIN_PASSWORD, then match. Example: a
                // filled email and code with a too-short password show the invalid-password toast,
                // and the match check is never reached. Nothing is trimmed.
                if (emailTxt.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                } else if(codeTxt.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_code, Toast.LENGTH_SHORT).show();
                } else if(pwdTxt.length() < RegisterActivity.MIN_PASSWORD) {
                    Toast.makeText(activity, R.string.error_invalid_password, Toast.LENGTH_SHORT).show();
                } else if(pwdTxt.getText().toString().equals(pwdAgainTxt.getText().toString())) {
                    FeedChangePassword("android", MyApplication.findDeviceID(activity), pwdTxt.getText().toString(), emailTxt.getText().toString(), codeTxt.getText().toString());
                } else {
                    Toast.makeText(activity, R.string.error_notmatch_password, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a simple message dialog with one button, unless one is already on screen. The text
     * sizes are overridden from dimension resources after build().
     */
    public void showDiage(Activity activity, String message, String okbtn) {
        // While a dialog is showing, a second message is dropped, not queued.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new MaterialDialog.Builder(activity)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .positiveText(okbtn)
                .content(message)
                .build();

        // getDimension already returns pixels scaled for density, so the size is applied as PX.
        // Passing it as SP would scale it a second time.
        mDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_title));
        mDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_dialog_content));
        mDialog.show();
    }

    /**
     * Reuses mDialog if it already holds a dialog, so later calls show that dialog with its
     * original message and action. When built here, its OK button reruns FeedLoginData with the
     * field contents as they are at click time.
     */
    public void showDialogAgain(String message, String okbtn) {
        if(mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title("unable to login")
                    .content(message)
                    .cancelable(false)
                    .positiveText(okbtn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedLoginData("android", MyApplication.findDeviceID(activity), edtEmail.getText().toString(), edtPassword.getText().toString());
                        }
                    })
                    .build();
        }

        mDialog.show();
    }

    /**
     * Same reuse rule as showDialogAgain. When built here, OK opens CheckPassword and finishes
     * this screen if either status field equals 3. Otherwise the press only closes the dialog.
     */
    public void showDialogPassword(String message, String okbtn) {
        if(mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(okbtn)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent;
                            if(statusUsername == 3) {
                                intent = new Intent(activity, CheckPassword.class);
                                startActivity(intent);
                                finish();
                            } else if(statusPassword == 3) {
                                intent = new Intent(activity, CheckPassword.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    })
                    .build();
        }

        mDialog.show();
    }

    /**
     * Sends the new password with the email and code from the recovery dialog. The progress dialog
     * is hidden in both onError and onNext before any message appears.
     */
    public void FeedChangePassword(String deviceName, String deviceID, String password, String email, String code) {
        showProgressDialog();
        // subscribeOn moves the network call onto a new thread. observeOn brings onNext and
        // onError back to the main thread, where dialogs can be shown.
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getChangePassword(deviceName, password, email, code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // A connectivity check after the failure picks the message: device offline or
                // server problem.
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    //no internet
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    //service down
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                hideProgressDialog();
                // Only HTTP 200 bodies are parsed. Any other code gets the same offline-or-server
                // message as a transport error.
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    // Success is decided by comparing the status field, whose key comes from a
                    // string resource, with the success value from another resource.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        showDialog("You have successfully changed your password. Please use your new login password.",
                                getString(R.string.app_ok));
                    } else {
                        // A non-success body is parsed as ErrorRequest only to show the server's
                        // own msg text.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(),
                                getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        //no internet
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        //service down
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Asks the server to email a reset code for the given address. Its handling matches
     * FeedChangePassword, with a prompt to check email on success.
     */
    public void FeedForgot(String deviceName, String deviceID, String email) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getForgot(deviceName, email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    //no internet
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    //service down
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                hideProgressDialog();
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        showDialog("Please check your email", getString(R.string.app_ok));
                    } else {
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(),
                                getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        //no internet
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        //service down
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Main email login. On success it stores the session in both preference stores and opens
     * MainActivity on a cleared task. On failure it shows a message picked from the server text,
     * the error type, or connectivity.
     */
    public void FeedLoginData(String deviceName, String deviceID, String username, String password) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getLogin(deviceName, username, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // A timeout gets a dialog whose button retries the same login. Other transport
                // errors get a plain message through showDialogLogin.
                if (e instanceof SocketTimeoutException) {
                    //timeout
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        //no internet
                        showDialogLogin(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        //service down
                        showDialogLogin(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                hideProgressDialog();
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        if(jsonObject.get("result").equals("")) {
                            Toast.makeText(activity, "result = " + jsonObject.get("result").toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Login maps the full reply. Every value stored below comes from its
                            // result object.
                            Login login = gson.fromJson(jsonObject, Login.class);

                            // Profile and role identifiers go to the app-wide preferences. apply()
                            // updates memory at once and writes to disk in the background.
                            MyApplication.prefs(activity).edit()
                                    .putString("aid", login.getResult().getAid())
                                    .putString("user_section_aid", login.getResult().getUser_section_aid())
                                    .putString("user_role_aid", login.getResult().getUser_role_aid())
                                    .putString("department_name", login.getResult().getDepartment_name())
                                    .putString("avatar_thumb", login.getResult().getAvatar_thumb())
                                    .apply();

                            // The session the other screens read (username, names, token) goes to
                            // the "my_user_prefs" store and is saved with commit().
                            MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");

                            prefs.putString("username", login.getResult().getUsername());
                            prefs.putString("first_name", login.getResult().getFirst_name());
                            prefs.putString("last_name", login.getResult().getLast_name());
                            prefs.putString("token", login.getResult().getToken());
                            // Stores the login name the user typed, not a value from the server.
                            prefs.putString("email", username);
                            prefs.commit();

                            // Both stores are written before MainActivity starts, so it finds the
                            // session. The flags clear the task as on the skip path.
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("Position", 0);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // The server's msg chooses the dialog by exact, case-sensitive match.
                        // "User not found." shows the ErrorRequest text, "This user need to
                        // activate." shows a fixed message asking the user to wait for account
                        // verification, and any other text shows the ErrorRequestLogin text.
                        String msg = jsonObject.get("msg").getAsString();

                        MaterialDialog.Builder dialog;
                        String tmsg;
                        if(msg.equals("User not found.")) {
                            ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                            tmsg = errorRequest.getMsg().toString();

                            dialog = new MaterialDialog.Builder(LoginActivity.this);
                            dialog.typeface(MyApplication.font(activity), MyApplication.font(activity));
                            dialog.title(R.string.unable_login);

                            dialog.cancelable(false);
                            dialog.content(tmsg);
                            dialog.positiveText(getString(R.string.app_ok));
                            dialog.theme(Theme.LIGHT);
                        } else {
                            if(msg.equals("This user need to activate.")) {
                                dialog = new MaterialDialog.Builder(LoginActivity.this);
                                dialog.typeface(MyApplication.font(activity), MyApplication.font(activity));
                                dialog.title(R.string.unable_login);

                                dialog.cancelable(false);
                                dialog.content("กรุณารอเจ้าหน้าที่ทำการตรวจสอบและยืนยันบัญชีผู้ใช้งานให้กับท่าน");
                                dialog.positiveText(getString(R.string.app_ok));
                                dialog.theme(Theme.LIGHT);
                            } else {
                                ErrorRequestLogin errorRequest = gson.fromJson(jsonObject, ErrorRequestLogin.class);
                                tmsg = errorRequest.getMsg().toString();

                                dialog = new MaterialDialog.Builder(LoginActivity.this);
                                dialog.typeface(MyApplication.font(activity), MyApplication.font(activity));
                                dialog.title(R.string.unable_login);

                                dialog.cancelable(false);
                                dialog.content(tmsg);
                                dialog.positiveText(getString(R.string.app_ok));
                                dialog.theme(Theme.LIGHT);
                            }
                        }

                        // All three branches set the same title, font and theme, so the sizing
                        // below applies to whichever branch ran. Action buttons use the title size
                        // here.
                        final MaterialDialog mdialog = dialog.build();

                        mdialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
                        mdialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
                        mdialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
                        mdialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
                        mdialog.show();
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        //no internet
                        showDialogLogin(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        //service down
                        showDialogLogin(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Second step of the social chain, called from FeedRequestSocialData. That step showed the
     * progress dialog and leaves it up on success, so this method shows none and hides it in every
     * outcome.
     */
    public void FeedLoginSocialData(String deviceName, String deviceID, String email, String profileurl, String ID, String first_name,
                                    String last_name, String gender, String access_token) {

        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getLoginSocial(deviceName, deviceID, "facebook", email, access_token, ID, "", first_name, last_name, gender, profileurl, "", "", "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showDiage(activity, getString(R.string.app_internet),
                        getString(R.string.app_cancel));

            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                hideProgressDialog();
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        Login login = gson.fromJson(jsonObject, Login.class);

                        // The session the screens read (token, names, email) goes to
                        // "my_user_prefs" as password login does; the rest to the shared app prefs.
                        MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs")
                                .putString("token", login.getResult().getToken())
                                .putString("first_name", first_name)
                                .putString("last_name", last_name)
                                .putString("email", email)
                                .commit();
                        // The fuller profile, including avatar, gender and the social ID and URL,
                        // is stored app-wide with apply().
                        MyApplication.prefs(activity).edit()
                                .putString("token", login.getResult().getToken())
                                .putString("aid", login.getResult().getAid())
                                .putString("avatar", login.getResult().getAvatar())
                                .putString("first_name", first_name)
                                .putString("last_name", last_name)
                                .putString("gender", gender)
                                .putString("id_facebook", ID)
                                .putString("url_facebook", profileurl)
                                .putString("email", email)
                                .apply();

                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Opens MainActivity at Position 1 on a cleared task. Password login uses
                        // 0.
                        intent.putExtra("Position", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDiage(activity, errorRequest.getMsg(),
                                getString(R.string.app_cancel));
                    }
                } else {
                    showDiage(activity, getString(R.string.app_internet),
                            getString(R.string.app_cancel));
                }
            }
        });
    }

    /**
     * Asks the server for a login request for the given email. The password argument is not part
     * of this call.
     */
    public void FeedRequestData(String deviceName, String deviceID, String email, String password) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getRequestLogin(deviceName, email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showDialog(getString(R.string.app_internet_server),
                        getString(R.string.app_ok));
            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        LoginRequest loginrequest = gson.fromJson(jsonObject, LoginRequest.class);
                    } else {
                        hideProgressDialog();
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(),
                                getString(R.string.app_ok));
                    }
                } else {
                    hideProgressDialog();
                    // A non-200 reply shows the no-internet message directly, without the
                    // connectivity check the other methods make.
                    showDialog(getString(R.string.app_internet_no),
                            getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * First step of the social chain, called from updateGraphUI. On success it passes this reply's
     * token and the profile values straight to FeedLoginSocialData, keeping the progress dialog
     * up. Each failure path hides it and shows a message.
     */
    public void FeedRequestSocialData(String deviceName, String deviceID, String email, String profileurl,
                                      String ID, String first_name, String last_name, String gender) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getRequestSocialLogin(deviceName, deviceID, email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<retrofit2.Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showDiage(activity, getString(R.string.app_internet),
                        getString(R.string.app_cancel));

            }

            @Override
            public void onNext(retrofit2.Response<Object> objectResponse) {
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();

                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        LoginRequest loginrequest = gson.fromJson(jsonObject, LoginRequest.class);
                        // getResult() supplies the token the second step sends as access_token.
                        // Nothing from this step is stored in preferences.
                        FeedLoginSocialData("android", MyApplication.findDeviceID(activity), email, profileurl, ID, first_name, last_name, gender, loginrequest.getResult().getToken());
                    } else {
                        hideProgressDialog();
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        // Shown through showDiage, so it is dropped if another of its dialogs is
                        // already on screen.
                        showDiage(activity, errorRequest.getMsg(),
                                getString(R.string.app_cancel));
                    }
                } else {
                    hideProgressDialog();
                    showDiage(activity, getString(R.string.app_internet),
                            getString(R.string.app_cancel));
                }
            }
        });
    }
}
