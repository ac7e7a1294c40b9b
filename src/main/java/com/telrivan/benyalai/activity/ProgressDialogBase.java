/*
 * Builds and shows light-themed MaterialDialogs in the app font: an indeterminate progress dialog
 * and one-button message dialogs, two of which start another activity when the button is pressed.
 * Each show method builds a new dialog, stores it in one of two static fields, usually resizes its
 * text from dimension resources, and then shows it. The hide methods dismiss whatever dialog the
 * matching field holds. Because each show overwrites its field, a hide call only reaches the
 * dialog of that kind that was shown most recently.
 */
package com.telrivan.benyalai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import androidx.annotation.VisibleForTesting;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.fragment.CategoriesFragment;

/**
 * Kullanım
 * showProgressDialog(context);
 * hideProgressDialog();
 */

@SuppressWarnings("unused")
public class ProgressDialogBase {
    /**
     * Latest progress dialog, shared by showProgressDialog and hideProgressDialog; it is null
     * until the first show.
     */
    @VisibleForTesting
    public static MaterialDialog mProgressDialog;
    /**
     * Latest message dialog, written by all four message-dialog methods and read by hideDialog, so
     * showing one replaces the reference to any earlier one.
     */
    @VisibleForTesting
    public static MaterialDialog mDialog;

    /**
     * The dialog is indeterminate (progress(true, 0)) and not cancelable, so the user cannot close
     * it with back or an outside tap; within this class, hideProgressDialog is the only way to
     * close it.
     */
    public static void showProgressDialog(Context context) {
        mProgressDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context),MyApplication.font(context))
                .content(R.string.app_please)
                .progress(true, 0)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorAccent)
                .progressIndeterminateStyle(false)
                .build();

        MaterialDialog progressDialog = mProgressDialog ;

        // getDimension returns a value already converted to pixels, so COMPLEX_UNIT_PX applies it
        // as is; using sp here would scale the size a second time.
        progressDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_title));
        progressDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        progressDialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        progressDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));

        mProgressDialog = progressDialog;
        mProgressDialog.show();
    }

    public static void hideProgressDialog() {
        Dialog progressDialog = mProgressDialog;
        // The null check lets hide run safely before any show. The isShowing check skips a dialog
        // that has already been dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the caller's message under the app_name title with a single positive button labelled
     * buttonText, and sets no callback for that button.
     */
    public static void showDialog(Context context, String message, String buttonText) {
        mDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context),MyApplication.font(context))
                .title(R.string.app_name)
                .content(message)
                .positiveText(buttonText)
                .theme(Theme.LIGHT).build();

        MaterialDialog dialog = mDialog ;
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog;
        mDialog.show();
    }

    /**
     * Behaves like showDialog, except the title comes from R.string.app_title_book.
     */
    public static void showDialogBook(Context context, String message, String buttonText) {
        mDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context),MyApplication.font(context))
                .title(R.string.app_title_book)
                .content(message)
                .positiveText(buttonText)
                .theme(Theme.LIGHT).build();

        MaterialDialog dialog = mDialog ;
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog;
        mDialog.show();
    }

    /**
     * Unlike the other message dialogs, this one skips the text-size adjustment and keeps the
     * library's default sizes. The context is final because the button callback captures it.
     */
    public static void showDialogNetwork(final Context context, String message, String buttonText) {
        mDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context),MyApplication.font(context))
                .title(R.string.app_name)
                .content(message)
                .positiveText(buttonText)
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Calling the superclass first keeps the base ButtonCallback behaviour
                        // before the navigation below runs.
                        super.onPositive(dialog);
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        // doSomething runs on a newly constructed CategoriesFragment, not on an
                        // instance that is already attached to the screen.
                        new CategoriesFragment().doSomething();
                    }
                })
                .build();

        mDialog.show();
    }

    public static void showDialogLogin(final Context context, String message, String buttonText) {
        mDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context),MyApplication.font(context))
                .title(R.string.app_name)
                .content(message)
                .positiveText(buttonText)
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts LoginActivity in a cleared
                        // task, so back navigation cannot return to earlier screens. NEW_TASK also
                        // allows the start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .build();

        MaterialDialog dialog = mDialog ;

        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_dialog_content));

        mDialog = dialog;
        mDialog.show();
    }

    /**
     * Dismisses only the message dialog most recently created by one of the four show methods; the
     * progress dialog needs hideProgressDialog.
     */
    public static void hideDialog() {
        Dialog dialog = mDialog;
        if (dialog != null && dialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
