/*
 * Builds a book suggestion as an e-mail and hands it to a mail app the user picks. onCreate starts
 * FeedContactEmail at once, and its callback fills contactEmail and the txtTo line. sendSuggestion
 * reads contactEmail whenever the button is pressed, so a press before the answer arrives sends
 * with no recipient set. The form keeps no other state, and a send that passes the title check
 * closes the screen.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ContactEmail;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Where SearchQRCodeActivity sends the user when an ISBN search finds nothing: a form to suggest
 * the book to the library (title, author, ISBN, a note). The library's contact address comes from
 * contact/get_contact_email (the first entry); "send" hands the suggestion to an e-mail app
 * addressed to it and closes this screen. Opened with no extras.
 */
public class SuggestionActivity extends BaseActivity {

    /**
     * Read only in sendSuggestion; their text is lost when the screen closes.
     */
    private EditText edtTitle, edtAuthor, edtIsbn, edtDetail;
    /**
     * Shows the recipient, or an error message when the contact request fails.
     */
    private TextView txtTo;
    /**
     * The library's address; empty until the contact list arrives (the mail app then asks).
     */
    String contactEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_suggestion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.btn_suggestion);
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

        txtTo = (TextView) findViewById(R.id.txtTo);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtAuthor = (EditText) findViewById(R.id.edtAuthor);
        edtIsbn = (EditText) findViewById(R.id.edtIsbn);
        edtDetail = (EditText) findViewById(R.id.edtDetail);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });

        // Fetched while the user fills in the form; sendSuggestion does not wait for it.
        FeedContactEmail("android");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A title is required; the rest is optional.
     */
    void sendSuggestion() {
        // Trimmed, so a title of only spaces is refused like an empty one.
        String title = edtTitle.getText().toString().trim();
        if (title.equals("")) {
            Toast.makeText(activity, R.string.error_input, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder body = new StringBuilder();
        body.append(getString(R.string.screens_suggestion_title)).append(": ").append(title).append('\n');
        body.append(getString(R.string.screens_suggestion_author)).append(": ").append(edtAuthor.getText().toString().trim()).append('\n');
        body.append("ISBN: ").append(edtIsbn.getText().toString().trim()).append('\n');
        body.append(edtDetail.getText().toString().trim());

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The subject joins the subject label and the title with one space.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.screens_suggestion_subject) + " " + title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // With no address yet the recipient array is empty, so the mail app opens with the To
        // field blank.
        intent.putExtra(Intent.EXTRA_EMAIL, contactEmail.equals("") ? new String[0] : new String[]{contactEmail});
        // message/rfc822 is the MIME type for mail messages, so the chooser offers apps that
        // handle e-mail.
        intent.setType("message/rfc822");
        // The chooser is shown on every send instead of a remembered default app.
        startActivity(Intent.createChooser(intent, getString(R.string.btn_suggestion)));
        // Closes right after the chooser starts, whether or not the mail is finally sent, so the
        // typed text is not kept.
        finish();
    }

    /**
     * Loads the library's contact addresses; a failure only leaves the address empty.
     */
    public void FeedContactEmail(String platform) {
        // Same threading as the search screen: the request runs on a new thread and the callbacks
        // run on the main thread, which lets them set txtTo.
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getContactEmail(platform)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure txtTo shows a connection or server message, and contactEmail stays
                // empty.
                txtTo.setText(MyApplication.isInternetAvailable(getApplication()) ?
                        getString(R.string.app_internet_server) : getString(R.string.app_internet_your));
            }

            @Override
            public void onNext(Response<Object> response) {
                // Other status codes are ignored, leaving txtTo and contactEmail unchanged.
                if (response.code() != 200) {
                    return;
                }
                JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                // has() comes first because Gson's get returns null for a missing field, and
                // getAsString would then fail on it.
                if (jsonObject.has(getString(R.string.check_status))
                        && jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                    ContactEmail contact = gson.fromJson(jsonObject, ContactEmail.class);
                    // Only the first entry is used; a null or empty list leaves the address empty.
                    if (contact.getResult() != null && !contact.getResult().isEmpty()) {
                        ContactEmail.ResultBean first = contact.getResult().get(0);
                        // A null address becomes empty, which sendSuggestion treats as no
                        // recipient.
                        contactEmail = first.getContact_email() == null ? "" : first.getContact_email();
                        // A name N and address E show as N followed by one space and E in angle
                        // brackets; a null name shows only E in angle brackets.
                        txtTo.setText((first.getContact_name() == null ? "" : first.getContact_name() + " ") + "<" + contactEmail + ">");
                    }
                }
            }
        });
    }
}
