/*
 * Shows the user's saved shelf of books from a local SQLite copy and lets them delete a copy,
 * first on the server and then on the device. Deletion runs itemClicked, which checks the storage
 * permission, then showDiage for confirmation, then FeedDelete for the server call, then
 * clickdelete for the local file and row removal, and finally readShelfBase to rebuild the list.
 * The shelfList field is shared with ShelfEditAdapter, so every reload clears it, refills it and
 * notifies the adapter. The list is only loaded when a non-empty token was found in the user
 * preferences.
 */
package com.telrivan.benyalai.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.adapter.ShelfEditAdapter;
import com.telrivan.benyalai.click.ClickListenerShelfEdit;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.imageloader.Utils;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that lists shelf items and acts as the adapter's click listener for deleting them.
 */
public class ShelfEditFragment extends Fragment  implements ClickListenerShelfEdit {
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult only
     * reacts to results carrying this value.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    String Token;
    /**
     * Kept so onDestroy can cancel a delete request still in flight, which stops its callbacks
     * from running against a fragment that is gone.
     */
    private Subscription subscription;
    private Observable<Response<Object>> deleteObservable;
    String mOrder;
    String mJson;
    private MaterialDialog dialog;
    MyDbHelper mHelper;
    private ShelfEditAdapter mAdapter;
    SQLiteDatabase mDb;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();

    /**
     * Packs the JSON string and the sort order into the arguments bundle; onCreate reads them back
     * under the keys "json" and "order".
     */
    public static ShelfEditFragment newInstance(String Json,String order) {
        ShelfEditFragment f = new ShelfEditFragment();
        Bundle bdl = new Bundle();
        bdl.putString("json", Json);
        bdl.putString("order", order);
        f.setArguments(bdl);
        return f;
    }

    /**
     * Returns early while a dialog held in the shared field is still showing, so repeated calls do
     * not stack progress dialogs.
     */
    private void showProgressDialog() {
        if(dialog!=null && dialog.isShowing())
            return;
        // Indeterminate and not cancelable, so the user cannot dismiss it while the request runs;
        // FeedDelete's callbacks dismiss it.
        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(R.string.app_please)
                .progress(true, 0)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorAccent)
                .progressIndeterminateStyle(false)
                .build();
        MaterialDialog dialog = this.dialog;
        TextView titleTxt = dialog.getTitleView();
        // Sizes are applied in raw pixels from dimension resources, which are already converted
        // for the screen density.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));

        TextView mContent = dialog.getContentView();
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        TextView mPositive = dialog.getActionButton(DialogAction.POSITIVE);
        mPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));

        TextView mNegative = dialog.getActionButton(DialogAction.NEGATIVE);
        mNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        this.dialog = dialog;
        this.dialog.show();
    }

    /**
     * Shows the progress dialog, then sends the server delete for one copy; the local file and row
     * are removed only after the server reports success, so a failed call leaves the device copy
     * in place.
     */
    public void FeedDelete(String platform,String UUID,String token,String type,String copy_id,String path) {
        showProgressDialog();
        ApiInterface mService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new background thread, while results are delivered on the main
        // thread because the callbacks touch dialogs and views.
        deleteObservable = mService.getDeleteShelf(platform,token,type,copy_id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = deleteObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The progress dialog is dismissed first in both callbacks, so an error or any
                // response always ends the spinner.
                dialog.dismiss();
                // A missing connection gets its own message, and every other failure is reported
                // as a server problem.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                dialog.dismiss();
                if(response.code()==200){
                    Gson gson = new Gson();
                    // Gson turns the untyped body back into a JSON tree so the status field can be
                    // read by name.
                    JsonObject jsonObject= gson.toJsonTree(response.body()).getAsJsonObject();
                    if(jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))){
                        clickdelete(copy_id,path);
                    }else{
                        // When the status is not the success value, the same JSON is parsed as an
                        // error object and its message is shown to the user.
                        ErrorRequest mError = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), mError.getMsg(),getString(R.string.app_ok));
                    }
                }else{
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Copies the bundled bc.sqlite asset into the app's databases folder, but only when that file
     * does not exist yet, so existing user data is never overwritten.
     */
    public void checkDatabase() {
        String outFileName = "/data/data/" + getActivity().getPackageName()
                + "/databases/bc.sqlite";
        File f = new File(outFileName);
        if (!f.exists()) {
            try {
                // Opening and closing the helper first makes the databases directory exist, so the
                // FileOutputStream below can create its target file there.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();
                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                FileOutputStream myOutput = new FileOutputStream(outFileName);
                Utils.CopyStream(myInput, myOutput);
                myInput.close();
                myOutput.close();
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioError) {
                ioError.printStackTrace();
            }
        }
    }
    /**
     * Removes a copy locally once the server has confirmed the delete; nothing happens if
     * SelectData finds no row for the id.
     */
    public void clickdelete(String copy_aid,String path) {
        String[] mCheck = mHelper.SelectData(copy_aid);
        if (mCheck != null) {
            // When element 38 of the row equals "1", the book's folder under the book directory is
            // deleted as well. The database row is then deleted whether or not the folder deletion
            // succeeded.
            if (mCheck[38].equals("1")) {
                if (deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + path))) {
                    // DeleteData returning more than zero counts as success; the list is then
                    // cleared and reloaded so the removed item disappears.
                    if (mHelper.DeleteData(copy_aid) > 0) {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_success), Toast.LENGTH_LONG).show();
                        shelfList.clear();
                        readShelfBase();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_failed), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mHelper.DeleteData(copy_aid) > 0) {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_success), Toast.LENGTH_LONG).show();
                        shelfList.clear();
                        readShelfBase();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_failed), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (mHelper.DeleteData(copy_aid) > 0) {
                    Toast.makeText(getActivity(), getString(R.string.txt_delete_success), Toast.LENGTH_LONG).show();
                    shelfList.clear();
                    readShelfBase();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.txt_delete_failed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Depth first: the children are deleted before the directory itself, because File.delete only
     * removes empty directories. The result reflects only the top-level delete.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        return fileOrDirectory.delete();
    }

    /**
     * Observable.just emits mJson once and synchronously, so the shelf is read right here on the
     * calling thread.
     */
    public void doSomething() {
        Observable.just(mJson).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                // Called when the observable has no more data to emit.
            }

            @Override
            public void onError(Throwable e) {
                // Called when the observable encounters an error.
                readShelfBase();
            }

            @Override
            public void onNext(String s) {
                readShelfBase();
            }
        });
    }
    /**
     * Without the storage permission this only requests it, and no dialog is shown, so the user
     * has to tap again after granting it. With permission, the clicked row's copy_aid, path and
     * type go to the confirmation dialog.
     */
    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> mList) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            showDiage(getString(R.string.diage_confirm_delete),mList.get(position).get("copy_aid"),mList.get(position).get("path"),mList.get(position).get("type"));

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty default means a missing token reads as "", which onCreateView and update()
        // treat as not logged in and skip loading.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token","");
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shelf_delete, container, false);
        // Runs before the helper below is opened, so the asset copy is in place before any query
        // runs.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // The divider drawable is drawn 40 pixels high between rows, inset by the left and right
        // margin dimensions.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.icon_shelf)
                .size(40)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        recyclerView.setHasFixedSize(true);
        mAdapter = new ShelfEditAdapter(getActivity(),shelfList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        // The list is loaded only when a token exists; otherwise the adapter shows the empty
        // shelfList.
        if(!Token.equals("")){
            doSomething();
        }
        return rootView;
    }
    /**
     * Public refresh hook that rebuilds the list from the database, again only when a token is
     * present.
     */
    public void update(){
        if(!Token.equals("")){
            shelfList.clear();
            readShelfBase();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscription!=null)
            subscription.unsubscribe();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the helper and the database opened in onCreateView.
        mHelper.close();
        mDb.close();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty results array, which occurs when the request is interrupted, is treated
                // the same as a denial. Both open this app's system settings page so the
                // permission can be granted there.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                return;
            }
        }
    }
    /**
     * Appends the rows for the current mOrder to shelfList and refreshes the adapter. Callers that
     * reload must clear shelfList first, as clickdelete and update() do.
     */
    public void readShelfBase(){
        // mOrder comes from the arguments and stays fixed for the fragment's lifetime, so every
        // reload uses the same ordering.
        shelfList.addAll(mHelper.SelectBookData(mOrder));
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Builds the delete confirmation dialog and stores it in the same dialog field that
     * showProgressDialog uses. Only the positive button triggers FeedDelete, and cancel just
     * closes the dialog.
     */
    public void showDiage(String Title,final String copy_aid,final String path,final String type){
        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT)
                .content(Title)
                .positiveText(R.string.txt_confirm)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the fixed platform "android", the device id, the stored token and
                        // the clicked row's values. The copy id and path are passed on to
                        // clickdelete once the server succeeds.
                        FeedDelete("android", MyApplication.findDeviceID(getActivity()), Token,type, copy_aid,path);
                    }
                })
                .build();
        MaterialDialog dialog = this.dialog;
        TextView titleTxt = dialog.getTitleView();
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        TextView mContent = dialog.getContentView();
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        TextView mPositive = dialog.getActionButton(DialogAction.POSITIVE);
        mPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        TextView mNegative = dialog.getActionButton(DialogAction.NEGATIVE);
        // Applies the same pixel text sizes as showProgressDialog so both dialogs look the same.
        mNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        this.dialog = dialog;
        this.dialog.show();

    }

}
