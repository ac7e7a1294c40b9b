package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.imageloader.Utils;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The registration form LoginActivity opens (no extras): e-mail, password twice, first and last
 * name, gender, phone, citizen id, address and an optional photo. It is checked here, then sent
 * with getRegister (POST multipart create_user; the photo is the "file" part). The server
 * activates a new account at once, so success tells the server's message and goes back to the
 * login screen, where the new user can log in.
 */
public class RegisterActivity extends BaseActivity {

    static final int REQUEST_PHOTO = 21;
    /**
     * Shortest password accepted, as the password-change form in LoginActivity asks.
     */
    static final int MIN_PASSWORD = 5;
    EditText edtEmail, edtPassword, edtPasswordAgain, edtFirstName, edtLastName, edtContact, edtCid, edtAddress;
    RadioGroup radioGender;
    ImageView imgPhoto;
    /**
     * The chosen photo copied into the cache; null when none was chosen.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.login_register);
        mTitle.setTextSize(20);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), "fonts/CSPraJad-bold.otf"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        }

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPasswordAgain = (EditText) findViewById(R.id.edtPasswordAgain);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtContact = (EditText) findViewById(R.id.edtContact);
        edtCid = (EditText) findViewById(R.id.edtCid);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        radioGender = (RadioGroup) findViewById(R.id.radioGender);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

        Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.screens_register_photo)), REQUEST_PHOTO);
            }
        });

        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String error = checkForm();
                if (error != null) {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                } else {
                    FeedRegister("android", MyApplication.findDeviceID(activity));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * "male", "female" or "" when none is picked.
     */
    String gender() {
        int id = radioGender.getCheckedRadioButtonId();
        if (id == R.id.radioMale) return "male";
        if (id == R.id.radioFemale) return "female";
        return "";
    }

    /**
     * The first rule broken, or null when the form may be sent: e-mail, password, first and last
     * name required; a valid e-mail; a password of at least MIN_PASSWORD characters, typed twice
     * the same.
     */
    String checkForm() {
        if (text(edtEmail).equals("") || edtPassword.getText().toString().equals("")
                || text(edtFirstName).equals("") || text(edtLastName).equals("")) {
            return getString(R.string.error_input);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text(edtEmail)).matches()) {
            return getString(R.string.error_invalid_email);
        }
        if (edtPassword.getText().length() < MIN_PASSWORD) {
            return getString(R.string.error_invalid_password);
        }
        if (!edtPassword.getText().toString().equals(edtPasswordAgain.getText().toString())) {
            return getString(R.string.error_notmatch_password);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File copy = copyToCache(data.getData());
            if (copy != null) {
                photoFile = copy;
                imgPhoto.setImageURI(Uri.fromFile(copy));
            } else {
                Toast.makeText(activity, R.string.screens_register_photo_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the picked image into the cache, so it can be sent as a file part.
     */
    File copyToCache(Uri uri) {
        File out = new File(getCacheDir(), "register_photo.jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            os = new FileOutputStream(out);
            Utils.CopyStream(in, os);
            return out;
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The "file" part: the photo when one was chosen, else an empty field (a multipart body needs
     * at least one part).
     */
    MultipartBody.Part photoPart() {
        if (photoFile != null && photoFile.exists()) {
            return MultipartBody.Part.createFormData("file", photoFile.getName(),
                    RequestBody.create(MediaType.parse("image/*"), photoFile));
        }
        return MultipartBody.Part.createFormData("file", "");
    }

    public void FeedRegister(String platform, String device_id) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getRegister(platform, device_id, text(edtEmail),
                        RequestBody.create(MediaType.parse("text/plain"), edtPassword.getText().toString()),
                        text(edtFirstName), text(edtLastName), gender(), text(edtContact),
                        text(edtCid), text(edtAddress), photoPart())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    showDialog(getString(R.string.app_internet_timeout), getString(R.string.app_ok));
                } else if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    ErrorRequest answer = gson.fromJson(jsonObject, ErrorRequest.class);
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        showDialogDone(answer.getMsg() != null && !answer.getMsg().equals("") ?
                                answer.getMsg() : getString(R.string.screens_register_success));
                    } else {
                        showDialog(answer.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * The success message; its button closes the form and returns to the login screen.
     */
    public void showDialogDone(String message) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(message)
                .cancelable(false)
                .positiveText(R.string.app_ok)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).build();
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.show();
    }
}
