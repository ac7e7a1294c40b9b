/*
 * Shows a slide-to-continue bar on a window that is kept out of screenshots. Sliding far enough
 * shows a non-cancelable notice whose OK button opens LoginActivity and closes this screen.
 * onCreate inflates the layout and runs Initialization to look up the views, and only then
 * attaches the seek-bar and background listeners. Releasing the thumb short of the threshold snaps
 * it back and restores the hint text.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;

@SuppressWarnings("deprecation")
public class CheckPassword extends
        BaseActivity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    SeekBar sb;
    TextView seekbartest;
    boolean flag = false;
    Button Confirm;
    RelativeLayout page_background;

    /**
     * Must run after setContentView, because the view lookups return null before a layout is set.
     */
    private void Initialization() {
        sb = (SeekBar) findViewById(R.id.myseek);
        seekbartest = (TextView) findViewById(R.id.slider_text);

        page_background = (RelativeLayout) findViewById(R.id.full_page_layout);

        seekbartest.setText("Slide to Continue");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Initialization();
        sb.setOnSeekBarChangeListener(this);
        page_background.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Past 95 the thumb drawable is replaced, and nothing here switches it back, including the
        // reset to 5.
        if (progress > 95) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.ic_slider));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The hint hides while the user drags and comes back only on the snap-back path.
        seekbartest.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("onStopTrackingTouch", "onStopTrackingTouch");
        // 80 is the threshold, so releasing at 79 resets the bar to 5 while releasing at 80 opens
        // the dialog.
        if (seekBar.getProgress() < 80) {
            seekBar.setProgress(5);
            sb.setBackgroundResource(R.drawable.bg_forgot);
            seekbartest.setVisibility(View.VISIBLE);
            seekbartest.setText("Slide to Continue");
        } else {

            // The bilingual message goes in as the dialog's content.
            showDialogPassword("Username and Password ของคุณอาจจะมีปัญหาเรื่องความถูกต้อง\n" +
                                    " กรุณาติดต่อกับฝ่าย IT ของคุณ\n\nYour username and password might have an issue.\n Please contact the IT support.",

                            getString(R.string.app_ok));
        }
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Uses the same build-once pattern, so the first message stays in the dialog. The dialog can't
     * be cancelled, and OK always opens LoginActivity and finishes this activity.
     */
    public void showDialogPassword(String message, String Ok) {
        if (mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.app_name)
                    .content(message)
                    .cancelable(false)
                    .positiveText(Ok)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent callMain = new Intent(activity, LoginActivity.class);
                            startActivity(callMain);
                            // Finishing removes this screen from the back stack, so Back from the
                            // login screen does not return here.
                            finish();
                        }
                    }).build();
        }
        MaterialDialog alertDialog = mDialog;
        alertDialog
                .getTitleView()
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.getResources().getDimension(R.dimen.text_dialog_title));
        alertDialog
                .getContentView()
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.getResources().getDimension(R.dimen.text_dialog_content));
        alertDialog.getActionButton(DialogAction.POSITIVE).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.text_dialog_content));

        alertDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.text_dialog_content));
        alertDialog.show();
    }
}
