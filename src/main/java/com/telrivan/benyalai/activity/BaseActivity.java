package com.telrivan.benyalai.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.telrivan.benyalai.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import retrofit2.Response;
import rx.Observable;
import rx.Subscription;

/**
 * Base of the screens that talk to the library server: the fields their requests share, the
 * progress and message dialogs (through ProgressDialogBase) and custom tabs.
 */
public class BaseActivity extends AppCompatActivity {

    /** This screen, for callbacks that need it as a context. */
    protected AppCompatActivity activity = this;
    protected Gson gson = new Gson();
    /** The request in flight; unsubscribed when the screen is destroyed. */
    protected Subscription subscription;
    protected Observable<Response<Object>> responseObservable;
    /** The screen's own retry / message dialog. */
    protected MaterialDialog mDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Shows the non-cancelable "please wait" dialog until hideProgressDialog. One still open is
     * closed first: only the latest can be hidden later.
     */
    public void showProgressDialog() {
        hideProgressDialog();
        ProgressDialogBase.showProgressDialog(this);
    }

    public void hideProgressDialog() {
        ProgressDialogBase.hideProgressDialog();
    }

    /** A message titled with the app name; the button closes it. */
    public void showDialog(String message, String buttonText) {
        ProgressDialogBase.showDialog(this, message, buttonText);
    }

    /** A message whose button opens LoginActivity as a fresh task. */
    public void showDialogLogin(String message, String buttonText) {
        ProgressDialogBase.showDialogLogin(this, message, buttonText);
    }

    /** Opens url in a custom tab (or the browser that handles it). */
    public void openCustomTabs(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(false);
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorWhite));
        try {
            builder.build().launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        dismiss(mDialog);
        // The shared dialogs of ProgressDialogBase are closed and forgotten only when this screen
        // opened them, so no later screen shows a dialog of a window that is gone.
        if (ProgressDialogBase.mProgressDialog != null && ProgressDialogBase.mProgressDialog.getBuilder().getContext() == this) {
            dismiss(ProgressDialogBase.mProgressDialog);
            ProgressDialogBase.mProgressDialog = null;
        }
        if (ProgressDialogBase.mDialog != null && ProgressDialogBase.mDialog.getBuilder().getContext() == this) {
            dismiss(ProgressDialogBase.mDialog);
            ProgressDialogBase.mDialog = null;
        }
        super.onDestroy();
    }

    private static void dismiss(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
