/*
 * Hosts the main screen: a bottom bar whose three tabs swap the e-library, shelf and news
 * fragments into one container. On creation it starts a force-update check that may call back
 * onUpdateNeeded, secures the window, prepares the app's main folder and starts the notification
 * service. An optional "Position" extra picks the opening tab. diageLogin offers to open
 * LoginActivity, and leaving the screen takes two back presses within two seconds.
 */
package com.telrivan.benyalai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.ForceUpdateChecker;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.ServicePush.NotifyService;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.ElibraryFragment;
import com.telrivan.benyalai.fragment.MyShelfFragment;
import com.telrivan.benyalai.fragment.NewsFragment;
import com.telrivan.benyalai.reader.res.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    private static final String TAG = "MainActivity";
    private MaterialDialog dialog;
    /**
     * Set by the first back press and cleared two seconds later by a posted Runnable. Only a press
     * made while it is true leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Opens updateUrl with ACTION_VIEW in a new task, so whichever app handles the link shows it.
     * If no app can handle it, startActivity throws ActivityNotFoundException.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wraps the base context with ViewPump before anything is inflated, so views created by this
     * activity pass through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Asks the user to log in. OK starts LoginActivity with a Position extra of 1, while Cancel
     * has no callback and only closes the dialog. Text sizes are set after build() because they
     * act on the built dialog's views.
     */
    public void diageLogin(String msg) {
        // Dialogs need an activity window token; an application context cannot show them
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(msg)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(getApplication(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so
                        // pressing back on the login screen does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Position", 1);
                        startActivity(intent);
                    }
                }).build();
        // getDimension returns a value already scaled to pixels, so COMPLEX_UNIT_PX applies it
        // without scaling it a second time.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // The first press only arms the flag and shows a toast. A second press within two seconds
        // falls through to the normal back behaviour.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            return;
        }

        this. doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press BACK again to exit the app.", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the current thread's looper, here the main one, so the reset runs
        // on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_main);
        // Registers this activity as the update listener, so onUpdateNeeded may be called with a
        // link to the new version.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Utils.initMainFolder(this);
        startService(new Intent(this, NotifyService.class));

    Bundle bundle =getIntent().getExtras();
    BottomBar bottomBar = findViewById(R.id.bottomBar);
        // Without extras the bar keeps its own default tab. If there are extras but no "Position"
        // key, getInt returns 0, the first tab.
        if (bundle != null) {
        bottomBar.setDefaultTabPosition(bundle.getInt("Position"));
    }
        // Each selection replaces the container's fragment with a new instance, so a tab's earlier
        // fragment state is not kept when switching back to it.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
        @Override
        public void onTabSelected(@IdRes int tabId) {
            if (tabId == R.id.tab_elibrary) {
                ElibraryFragment fragment = new ElibraryFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentContainer, fragment)
                        .commit();
            }
            if (tabId == R.id.tab_shelf) {
                MyShelfFragment fragment = new MyShelfFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentContainer, fragment)
                        .commit();
            }
                if (tabId == R.id.tab_news) {
                NewsFragment fragment = new NewsFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentContainer, fragment)
                        .commit();
            }
            }
            });

    // Reselecting the current tab does nothing, so the shown fragment is not rebuilt.
    bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
        @Override
        public void onTabReSelected(@IdRes int tabId) {

        }
    });

    }

    /**
     * Shows an update dialog that back presses and outside taps cannot dismiss. Update opens
     * updateUrl through redirectStore, and "No, thanks" finishes this activity.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        dialog = new MaterialDialog.Builder(this)
                .title("New version available")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content("Please, update app to new version to continue reposting.")
                .positiveText("Update")
                .negativeText("No, thanks")
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                redirectStore(updateUrl);
                            }
                        })
                .onNegative(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                .cancelable(false)
                .build();

        // Same pixel-based resizing as in diageLogin, applied after build() so the dialog's own
        // views exist.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.show();
    }

}
