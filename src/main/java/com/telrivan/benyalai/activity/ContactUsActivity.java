/*
 * Shows a contact screen. onCreate sets up the toolbar, binds the text and image views, starts an
 * asynchronous map load and requests contact details for the fixed device value "android".
 * FeedContact's observer fills the views from the reply on the main thread, and a tap on the map
 * image opens the same image in a zoomable dialog. onMapReady runs on its own when the map
 * fragment is ready and places a marker at fixed coordinates with a custom info-window body.
 * setUpView must run before any reply arrives, because the observer writes to the view fields it
 * assigns.
 */
package com.telrivan.benyalai.activity;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.ContactUs;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactUsActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    TextView txt_address, txt_mobile, txt_tel, txt_fax,txt_email,txt_fb,txt_line,txt_google,txt_youtube,txt_twitter;
    ImageView  img_map;
    TextView txtTitle;
    SupportMapFragment mapFragment;
    /**
     * Parsed in onNext from the map_latitude and map_longitude strings of a successful reply.
     */
    Double map_latitude,map_longitude;
    private int zoomControler = 20;
    /**
     * Read in onCreate from the my_user_prefs store; it holds the empty default when no token is
     * saved.
     */
    String Token;
    /**
     * Sends the given device value to the contact endpoint, then fills the contact views on
     * success. The request runs on a new thread and the result comes back on the main thread, so
     * views can be touched inside the observer.
     */
    public void FeedContact(String device) {
        // Let's start by intializing responseObservable
        showProgressDialog();
        // responseObservable and subscription are not declared in this class and come from
        // BaseActivity. The request runs on a new thread and its results are delivered on the main
        // thread.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getContactUs(device)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // After intializing responseObservable, we have to subscribe a response
        subscription = responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Transport failures arrive here. The dialog text depends on connectivity at
                    // that moment, so a failure while the network is up is reported with the
                    // server message.
                    @Override
                    public void onError(Throwable error) {
                        hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getApplication())) {
                            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The progress dialog is hidden before any branch, so every outcome of
                        // onNext clears it, including an error reply.
                        hideProgressDialog();
                        Gson gson = new Gson();
                        if (response.code() == 200) {
                            // The body arrives as a generic Object, so it is turned back into a
                            // JSON tree to read the status key and then mapped to ContactUs or
                            // ErrorRequest. If the status key is missing, get returns null and
                            // getAsString throws.
                            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            String status = jsonObject.get(getString(R.string.check_status)).getAsString();

                            // Only a status equal to the check_success string counts as success.
                            // Any other value is treated as an error payload, and its msg is
                            // shown.
                            if (status.equals(getString(R.string.check_success))) {
                                final ContactUs contactUs = gson.fromJson(jsonObject, ContactUs.class);
                                 // parseDouble throws on a null or non-numeric coordinate string.
                                 map_latitude = Double.parseDouble(contactUs.getResult().getMap_latitude());
                                 map_longitude = Double.parseDouble(contactUs.getResult().getMap_longitude());


                                // The URL is the prefix joined directly to the file name with no
                                // separator added, so the prefix must end with a slash to form a
                                // path.
                                final String img = contactUs.getResult().getImage_prefix()+ contactUs.getResult().getMap_image();
                                // The bundled map drawable is shown while the image loads and
                                // stays if loading fails.
                                Glide.with(getApplication())
                                        .load(img)
                                        .asBitmap()
                                        .error(R.drawable.map)
                                        .placeholder(R.drawable.map)
                                        .into(img_map);

                                 // The listener captures img, so the dialog loads the same URL
                                 // again into a PhotoView, which lets the user pinch-zoom the
                                 // image.
                                 img_map.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactUsActivity.this);
                                        View layoutView = getLayoutInflater().inflate(R.layout.dialog_custom_layout, null);
                                        PhotoView imageView = (PhotoView) layoutView.findViewById(R.id.imageView);
                                        imageView.setContentDescription(getString(R.string.img_photoview));
                                        Glide.with(getApplication())
                                                .load(img)
                                                .asBitmap()
                                                .error(R.drawable.map)
                                                .placeholder(R.drawable.map)
                                                .into(imageView);
                                        dialogBuilder.setView(layoutView);
                                        dialogBuilder.create().show();
                                    }
                                });

                                String address = contactUs.getResult().getMap_address();
                                // The ImageGetter returns an empty LevelListDrawable for every img
                                // tag, so images in the address HTML render as nothing and no
                                // image is fetched.
                                Spanned result = Html.fromHtml(address, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        return new LevelListDrawable();
                                    }
                                }, null);

                                txt_address.setText(result);
                                txt_mobile.setText("Mobile : " + contactUs.getResult().getMobile());
                                txt_tel.setText("Tel : " + contactUs.getResult().getTel());
                                txt_fax.setText("Fax : " + contactUs.getResult().getFax());
                                // The link target is fixed and only the visible text comes from
                                // the server. LinkMovementMethod is what makes the anchor respond
                                // to taps.
                                txt_email.setText(Html.fromHtml("Email : "+
                                        "<a href=\"mailto:contact@library.example?\">" + contactUs.getResult().getEmail()+ "</a> "));
                                txt_email.setMovementMethod(LinkMovementMethod.getInstance());
                                txt_fb.setText("Facebook Fanpage : " + contactUs.getResult().getSocial_facebook());
                                // Linkify scans the plain text for web URLs, so the Facebook value
                                // becomes clickable only if it contains one.
                                Linkify.addLinks(txt_fb, Linkify.WEB_URLS);
                                // Like the email line, each social line shows the server value as
                                // its text but links to a fixed target.
                                txt_line.setText(Html.fromHtml("Line FanPage : "+ "<a href=\"http://line.me/ti/p/~@examplelibrary\">" + contactUs.getResult().getSocial_line() + "</a> "));
                                txt_line.setMovementMethod(LinkMovementMethod.getInstance());
                                txt_google.setText(Html.fromHtml("Google plus Fangpage : "+ "<a href=\"http://www.library.example/\">" + contactUs.getResult().getSocial_google_plus()+ "</a> "));
                                txt_google.setMovementMethod(LinkMovementMethod.getInstance());
                                txt_youtube.setText(Html.fromHtml("Youtube Fanpage : "+ "<a href=\"https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID\">" + contactUs.getResult().getSocial_youtube() + "</a> "));
                                txt_youtube.setMovementMethod(LinkMovementMethod.getInstance());
                                txt_twitter.setText(Html.fromHtml("Twitter: "+ "<a href=\"https://twitter.com/examplelibrary?lang=th\">" + contactUs.getResult().getSocial_twitter()+ "</a> "));
                                txt_twitter.setMovementMethod(LinkMovementMethod.getInstance());

                            } else {
                                // A 200 reply with a non-success status is mapped to ErrorRequest,
                                // and its message is shown as is.
                                ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                                showDialog(errorRequest.getMsg(), getString(R.string.app_ok));
                            }

                        } else {
                            // Non-200 replies get the same connectivity-based dialog as transport
                            // errors.
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }

                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_contact);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title view is looked up inside the toolbar and gets the bold font loaded from
        // assets.
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("ติดต่อเรา");
        txtTitle.setTextSize(20);
        Typeface myfont = Typeface.createFromAsset(getApplication().getAssets(),"fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(myfont);
        MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = prefs.getString("token", "");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The back arrow is tinted with colorbg_main using SRC_ATOP, which keeps the arrow's shape
        // and replaces its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));


        TextView txt_title = (TextView )findViewById(R.id.txt_title);
        txt_title.setTypeface(myfont);
        txt_title.setText("ห้องสมุดตัวอย่าง");

        // getMapAsync returns at once and onMapReady is called later, so the map setup neither
        // waits for the contact request nor depends on it.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Views are bound before the request starts, so the observer never writes to an unassigned
        // field.
        setUpView();
        FeedContact("android");

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap =googleMap;

        // The marker and the camera use this literal coordinate pair. The camera zoom is 16, not
        // zoomControler.
        LatLng location = new LatLng(14.966009, 102.032872);

        LatLng addLocatin = new LatLng(14.966009, 102.032872);
        mMap.addMarker(new MarkerOptions().position(location).title("Riverside Reading Center"));

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addLocatin,
                16));

        // Returning null from getInfoWindow keeps the default frame and makes the map call
        // getInfoContents for the body. That method inflates custom_info_contents and shows the
        // marker title.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {

                // Getting view from the layout file custom_info_contents
               View v = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                // Show the marker title
                TextView tvName = (TextView) v.findViewById(R.id.textViewName);

                tvName.setText(marker.getTitle());

                ImageView ivPhoto = (ImageView) v.findViewById(R.id.imageView);

                // Returning the view containing InfoWindow contents
                return v;

            }
        });



    }

    /**
     * The toolbar up button finishes the activity; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assigns the view fields that FeedContact's observer writes to. It must run before any reply
     * is delivered.
     */
    public void setUpView() {
        img_map = (ImageView)findViewById(R.id.img_map);
        txt_address = (TextView)findViewById(R.id.txt_address);
        txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        txt_tel = (TextView)findViewById(R.id.txt_tel);
        txt_fax = (TextView)findViewById(R.id.txt_fax);
        txt_email = (TextView)findViewById(R.id.txt_email);
        txt_fb = (TextView)findViewById(R.id.txt_fb);
        txt_line = (TextView)findViewById(R.id.txt_line);
        txt_google = (TextView)findViewById(R.id.txt_google);
        txt_youtube = (TextView)findViewById(R.id.txt_youtube);
        txt_twitter = (TextView)findViewById(R.id.txt_twitter);

    }
}
