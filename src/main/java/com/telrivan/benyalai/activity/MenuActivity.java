/*
 * Builds the app's menu screen and routes each tapped entry to another screen, a confirmation
 * dialog or a network request. onCreate reads the stored token and user details from preferences,
 * opens the local database, starts a background avatar download and fills three parallel lists
 * that a MenuAdapter shows in a vertical RecyclerView. Whether a token is stored decides which
 * entries appear. Taps come back through onPositiveViewClick, which matches the row's title text
 * and either starts an activity, opens a dialog or calls FeedData to fetch help content. The
 * logout dialog wipes downloaded files, database rows and both preference stores, then restarts
 * the app at the splash screen.
 */
package com.telrivan.benyalai.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.MenuAdapter;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with its own adapter in onCreate, so each row tap arrives in onPositiveViewClick with
 * that row's label as the title.
 */
public class MenuActivity extends BaseActivity implements MenuAdapter.OnItemClickListener {
    TextView txttitle, txtversion;
    RecyclerView my_recycler_view;
    MenuAdapter adapter;
    ImageView imgLogo;
    /**
     * Icons, labels and badge texts are kept in separate lists, so entries at the same index
     * describe the same row and must be added in matching order.
     */
    ArrayList<Integer> resId = new ArrayList<Integer>();
    ArrayList<String> dataset = new ArrayList<>();
    ArrayList<String> numberset = new ArrayList<>();

    Bundle m_bundle;
    /**
     * These default to the empty string and are replaced only when the starting intent carries
     * extras; Bundle.getString returns null for a key that is absent from the extras.
     */
    String numberReserve = "";
    String numberBorrow = "";
    String Token;
    MySharedPreferences prefs;
    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;

    private MaterialDialog dialog;
    private ImageView icon_phofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_menu);

        MyApplication.checkDatabase(this);

        prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");

        // An empty token is treated as logged out and picks the two-entry menu further down.
        Token = prefs.getString("token", "");

        mHelper = new MyDbHelper(this);
        // Opened once here; onPause closes both this handle and the helper.
        mDb = mHelper.getWritableDatabase();

        m_bundle = getIntent().getExtras();

        if (m_bundle != null) {
            numberReserve = m_bundle.getString("numberReserve");
            numberBorrow = m_bundle.getString("numberBorrow");

        }


        // Tapping the back area ends this screen and returns to whatever activity started it.
        LinearLayout linBack = findViewById(R.id.lin);
        linBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        icon_phofile = findViewById(R.id.icon_phofile);

        txttitle = findViewById(R.id.txttitle);
        txtversion = findViewById(R.id.txtVersion);
        imgLogo = findViewById(R.id.imgLogo);

        // Only the version label gets the bold asset font; the other views keep their layout
        // fonts.
        Typeface fontBold = Typeface.createFromAsset(getApplication().getAssets(), "fonts/ThaiSansNeue-Bold.ttf");
        txtversion.setTypeface(fontBold);

        txttitle.setText(prefs.getString("email", ""));

        // The avatar address comes from MyApplication's preference store, not the "my_user_prefs"
        // store read above.
        String avatar_thumb = MyApplication.prefs(this).getString("avatar_thumb", "");
        // The download runs off the main thread, and onPostExecute puts the result into
        // icon_phofile once it finishes.
        new DownloadImage().execute(avatar_thumb);

        my_recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        my_recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        my_recycler_view.setLayoutManager(mLinearLayoutManager);
        // The adapter is built while the lists are still empty; they are filled below, and
        // notifyDataSetChanged at the end asks it to redraw.
        adapter = new MenuAdapter(this, dataset, resId, numberset);
        adapter.setOnItemClickListener(this);
        my_recycler_view.setAdapter(adapter);

        // The label is a Thai word followed by the version string from MyApplication.getVersion.
        txtversion.setText("เวอร์ชั่น " + MyApplication.getVersion(this));

        // With no token, only Login and Website rows are added and numberset gets nothing; with a
        // token, the signed-in set of six rows is added.
        if (Token.equals("")) {
            resId.add(R.drawable.ic_login_icon);
            resId.add(R.drawable.ic_website_icon);

            dataset.add("Login");
            dataset.add("Website");


        } else {

            resId.add(R.drawable.ic_user);
            resId.add(R.drawable.ic_reserv_book);
            resId.add(R.drawable.ic_reserv);
            resId.add(R.drawable.ic_history_icon);
            resId.add(R.drawable.ic_ask_admin_icon);
            resId.add(R.drawable.ic_logout_icon);

            // Only the second and third entries carry counts, taken from the numberReserve and
            // numberBorrow extras, so the reservation and borrowing rows are the ones that can
            // show a badge.
            numberset.add("");
            numberset.add(numberReserve);
            numberset.add(numberBorrow);
            numberset.add("");
            numberset.add("");
            numberset.add("");
            numberset.add("");

            // The first row shows the user's full name built as "first last". Its label matches no
            // branch in onPositiveViewClick, so tapping it does nothing.
            dataset.add(prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
            dataset.add("ประวัติการจอง");
            dataset.add("ประวัติการยืม");
            dataset.add("ประวัติการคืน");
            dataset.add("ติดต่อเรา");
            dataset.add("ออกจากระบบ");
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches the avatar over the network on a background thread and shows it once the fetch
     * completes.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            // If the stored address is empty or malformed, or the stream cannot be read, the
            // exception is caught and printed, and null is returned.
            String imageUrl = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageUrl).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the profile image rather than leaving an old one.
            icon_phofile.setImageBitmap(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    /**
     * Shows a progress dialog, then requests help content with the platform and help key; deviceId
     * is accepted but not passed to getHelp.
     */
    public void FeedData(final String platform, final String deviceId, String onAppHelp) {
        showProgressDialog();

        // The request runs on a new background thread and its results are delivered on the main
        // thread, so the callbacks below can touch views and dialogs directly.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getHelp(platform, onAppHelp).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                // A failure shows a "check your connection" message when no network is available;
                // otherwise it shows a server-error message.
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                // Only an HTTP 200 whose status field equals the success string opens
                // HelpActivity, with the whole JSON object passed as the "Help" extra. A 200 with
                // any other status is parsed into ErrorRequest so that its message can be shown.
                if (response.code() == 200) {
                    JsonObject object = gson.toJsonTree(response.body()).getAsJsonObject();

                    if (object.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Intent intent = new Intent(activity, HelpActivity.class);
                        intent.putExtra("Help", object.toString());
                        startActivity(intent);
                        finish();
                    } else {
                        ErrorRequest errorResponse;
                        errorResponse = gson.fromJson(object, ErrorRequest.class);

                        showDialog(errorResponse.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // Non-200 codes get the same connectivity-based message as a thrown error.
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
     * Titles are compared in order against both English and Thai labels, and the first match wins.
     * Most matches finish this screen after starting the next one; "Telrivan ISBN" keeps the menu
     * open underneath, and the dialog branches do not leave the screen.
     */
    @Override
    public void onPositiveViewClick(String title) {

        if (title.equals("Reserving List") || title.equals("ประวัติการจอง")) {
            Intent intent = new Intent(getApplication(), ReservingListActivity.class);
            startActivity(intent);
            finish();
        } else if (title.equals("Ask Admin")) {
            diageAskAdmin("This will open an external web browser. Do you wish to continue?");
        } else if (title.equals("Help")) {
            FeedData("android", MyApplication.findDeviceID(activity), "help");
        } else if (title.equals("Website")) {
            diageWeb("This will open an external web browser. Do you wish to continue? ");

        } else if (title.equals("Telrivan ISBN")) {
            Intent intent = new Intent(getApplication(), SearchQRCodeActivity.class);
            startActivity(intent);
        } else if (title.equals("Book Status")) {
            Intent intent = new Intent(getApplication(), BookStatusActivity.class);
            startActivity(intent);
            finish();
        } else if (title.equals("Borrowing List") || title.equals("ประวัติการยืม")) {
            Intent intent = new Intent(getApplication(), BorrowingListActivity.class);
            startActivity(intent);
            finish();
        } else if (title.equals("Returned List") || title.equals("ประวัติการคืน")) {
            Intent intent = new Intent(getApplication(), ReturnedListActivity.class);
            startActivity(intent);
            finish();
        } else if (title.equals("Contact Us") || title.equals("ติดต่อเรา")) {
            Intent intent = new Intent(getApplication(), ContactUsActivity.class);
            startActivity(intent);
            finish();
        } else if (title.equals("Logout") || title.equals("ออกจากระบบ")) {
            diageDelete(getString(R.string.txt_logout));
        } else if (title.equals("Login")) {
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            // Clearing the task removes every activity below the login screen, so Back from login
            // cannot return to this menu.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Asks for confirmation before opening the ask-librarian page of the stored root address in a
     * custom tab.
     */
    public void diageAskAdmin(String content) {
        dialog = new MaterialDialog.Builder(this)
                .title("Ask Admin")
                .typeface(MyApplication.font(MenuActivity.this), MyApplication.font(MenuActivity.this))
                .theme(Theme.LIGHT)
                .content(content)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String root_url = MyApplication.prefs(activity).getString("root_url", "");
                        // The path is joined to root_url with no separator, so a stored "base/"
                        // becomes "base/ask-librarian"; root_url therefore needs a trailing slash.
                        // If root_url is empty, only the bare path is passed on.
                        String newUrl = root_url + "ask-librarian";
                        openCustomTabs(newUrl);
                    }
                })
                .build();
        final MaterialDialog dia = dialog;
        // getDimension returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to avoid
        // scaling them a second time as sp.
        dia.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dia.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog = dia;
        dialog.show();
    }

    /**
     * Logout confirmation: clicking OK runs the steps below in order, first deleting stored files,
     * then database rows, then preferences, and finally restarting the app at the splash screen.
     */
    public void diageDelete(String content) {
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(content)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Removes the downloaded book directory and the covers, file and previews
                        // cache subfolders, so nothing from the old account stays on disk.
                        MyApplication.deleteRecursive(new File(Helper.getBookDirectoryAll()));
                        MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity, "covers").getPath()));
                        MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity, "file").getPath()));
                        MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity, "previews").getPath()));

                        // Empties the four tables handled by MyDbHelper's delete methods through
                        // the helper that onCreate opened.
                        mHelper.DeleteAll();
                        mHelper.DeleteIsuse();
                        mHelper.DeleteAllVdo();
                        mHelper.DeleteIsuseVdo();

                        // Both preference stores are cleared, so the token read in onCreate comes
                        // back empty and the next menu shows only Login and Website.
                        MyApplication.prefs(getApplication()).edit().clear().apply();
                        prefs.clear();

                        Intent intent = new Intent(getApplication(), SplashScreenActivity.class);
                        // Starting the splash screen in a cleared task drops every activity that
                        // still held the signed-in state.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .build();
        final MaterialDialog dia = dialog;
        dia.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dia.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog = dia;
        dialog.show();
    }

    /**
     * Asks for confirmation before opening the stored root_url itself in a custom tab, with no
     * path added.
     */
    public void diageWeb(String content) {
        dialog = new MaterialDialog.Builder(this)
                .title("Go to Website")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(content)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String root_url = MyApplication.prefs(activity).getString("root_url", "");
                        openCustomTabs(root_url);
                    }
                })
                .build();
        final MaterialDialog dia = dialog;
        dia.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dia.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dia.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog = dia;
        dialog.show();
    }
}
