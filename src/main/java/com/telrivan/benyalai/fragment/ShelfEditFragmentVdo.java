/*
 * Lists the user's saved video shelf items from a local SQLite database and lets the user delete
 * one, first on the server and then locally. onCreate reads the login token and the json and order
 * arguments. onCreateView makes sure the database file exists, opens it and attaches an adapter
 * backed by shelfList. When a token is present it then fills that list through readShelfBase. A
 * row click checks the storage permission and then asks for confirmation; on confirm FeedDelete
 * runs, and its success response calls clickdelete to remove downloaded content and the database
 * row and reload the list.
 */
package com.telrivan.benyalai.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.telrivan.benyalai.adapter.ShelfEditAdapterVdo;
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

public class ShelfEditFragmentVdo extends Fragment implements ClickListenerShelfEdit {

    /**
     * Token comes from the "my_user_prefs" preferences; an empty string means no user, and then
     * neither onCreateView nor update loads the list.
     */
    String mJson,Token;
    /**
     * Passed unchanged to SelectVdoData each time the list is read from the database.
     */
    String mOrder;
    /**
     * Progress dialog shown during the delete request; both delete callbacks dismiss this field,
     * and showProgressDialog reuses it while it is visible.
     */
    private MaterialDialog dialog;
    private RecyclerView recyclerView;
    MyDbHelper mHelper;
    SQLiteDatabase mDb;
    private ShelfEditAdapterVdo mAdapter;
    private Subscription subscription;
    private Observable<Response<Object>> deleteObservable;
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 124;
    /**
     * Rows handed to the adapter, each a map read with keys such as parent_aid, path and type;
     * readShelfBase only appends, so reloads clear it first.
     */
    private ArrayList<java.util.HashMap<String, String>> shelfList = new ArrayList<java.util.HashMap<String, String>>();

    /**
     * Stores json and order in the arguments bundle, where onCreate reads them back, so they
     * survive the fragment being recreated.
     */
    public static ShelfEditFragmentVdo newInstance( String json, String order) {
        ShelfEditFragmentVdo fragment = new ShelfEditFragmentVdo();
        final Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putString("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showProgressDialog() {
        // Returns early while a progress dialog is already visible, so a second call does not
        // stack another dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()),MyApplication.font(getActivity()))
                .content(R.string.app_please)
                .progress(true, 0)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorAccent)
                .progressIndeterminateStyle(false)
                .build();
        // Dimensions are resolved to pixels, so COMPLEX_UNIT_PX applies them as resolved without
        // scaling them for density a second time.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX ,  getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX ,  getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX ,  getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX ,  getResources().getDimension(R.dimen.text_dialog_content));

        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySharedPreferences pref2 = MySharedPreferences.getInstance(getContext(),"my_user_prefs");
        // A missing token defaults to an empty string, which the equals checks in this class treat
        // as signed out.
        Token = pref2.getString("token", "");
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and this line throws.
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }


    /**
     * Reloads the list from the database for a signed-in user; clearing first keeps readShelfBase
     * from appending duplicate rows.
     */
    public void update(){
        if(!Token.equals("")){
            shelfList.clear();
            readShelfBase();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf_vdo_delete, container, false);

        // Runs before the helper is opened, so a missing database file is first replaced by the
        // bundled asset copy.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        // Kept open while the view is alive; onPause closes both the helper and this database, and
        // they are reopened only when onCreateView runs again.
        mDb = mHelper.getWritableDatabase();

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.icon_shelf)
                .size(40)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        recyclerView.setHasFixedSize(true);

        mAdapter = new ShelfEditAdapterVdo(getActivity(), shelfList);
        recyclerView.setAdapter(mAdapter);
        // Row clicks come back to this fragment through itemClicked.
        mAdapter.setClickListener(this);
        if(!Token.equals("")){
            doSomething();
        }
        return view;
    }

    public void doSomething() {

        // Emits mJson once and completes synchronously, so onNext loads the list one time; neither
        // callback uses the emitted value.
        Observable.just(mJson).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error still loads the list from the database, so the screen is filled either
                // way.
                readShelfBase();
            }

            @Override
            public void onNext(String s) {
                readShelfBase();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    /**
     * deviceId is accepted but never sent; the request carries only the platform, the token, the
     * type and the item id.
     */
    public void FeedDelete(String os_platform, String deviceId, String user_auth,String shelf_type, String parentAid, final String downloadVdo) {
        // Shows the blocking progress dialog before the request starts; onNext and onError both
        // dismiss it.
        showProgressDialog();
        ApiInterface mApiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new background thread and its results arrive on the main thread,
        // where the dialog, toasts and list can be touched.
        deleteObservable = mApiService.getDeleteShelfVdo(os_platform, user_auth,shelf_type,parentAid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = deleteObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // Connectivity is checked only to choose between a no-internet message and
                        // a server-error message.
                        if (!MyApplication.isInternetAvailable(getActivity())){
                            ProgressDialogBase.showDialog(getActivity(),getString(R.string.app_internet_your), getString(R.string.app_ok));
                        }else{
                            ProgressDialogBase.showDialog(getActivity(),getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        dialog.dismiss();
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            // The untyped body is turned into a JsonObject so its status field can
                            // be compared with the success string from resources.
                            JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                            if(json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))){
                                // Only a server-confirmed delete goes on to remove the local
                                // content and row.
                                clickdelete(parentAid, downloadVdo);
                            }else {
                                // Any other status is read as an ErrorRequest from the same JSON,
                                // and its message is shown to the user.
                                ErrorRequest errorRequest = gson.fromJson(json, ErrorRequest.class);
                                ProgressDialogBase.showDialog(getActivity(),errorRequest.getMsg(), getString(R.string.app_ok));
                            }
                        }else{
                            // A non-200 code gets the same connectivity-based message as a failed
                            // request.
                            if (!MyApplication.isInternetAvailable(getActivity())){
                                ProgressDialogBase.showDialog(getActivity(),getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }else{
                                ProgressDialogBase.showDialog(getActivity(),getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Makes sure bc.sqlite exists in the app's databases directory by copying the bundled asset
     * there when the file is absent; an existing file is left as it is.
     */
    public void checkDatabase(){
        String path = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";
        File file = new File(path);
        if (!file.exists()) {
            try {
                // Opening and closing the helper first creates the databases directory and file,
                // so the FileOutputStream below can open the path; the asset copy then overwrites
                // that new database.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                FileOutputStream myOutput = new FileOutputStream(path);
                Utils.CopyStream(myInput, myOutput);
                myInput.close();
                myOutput.close();
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Deletes the local record for aid and any downloaded content under the video directory. A
     * null result from SelectDataVdo means there is no such row, and nothing happens. The row is
     * deleted whether or not the disk removal succeeds; a deleted row shows a success toast and
     * reloads the list.
     */
    public void clickdelete(final String aid,final String downloadVdo){

        String[] products = mHelper.SelectDataVdo(aid);
        if(products != null){

            // Only rows whose column 23 equals "1" have a path removed from disk before the row is
            // deleted.
            if (products[23].equals("1")) {

                if (deleteRecursive(new File(MyDbHelper.getVdoDirectory() + "/" + downloadVdo))) {
                    // DeleteDataVdo's result counts removed rows; zero shows the failure toast and
                    // leaves the list unchanged.
                    if (mHelper.DeleteDataVdo(aid) > 0) {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_success), Toast.LENGTH_LONG).show();
                        shelfList.clear();
                        readShelfBase();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_failed), Toast.LENGTH_LONG).show();
                    }
                }else {
                    if (mHelper.DeleteDataVdo(aid) > 0) {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_success), Toast.LENGTH_LONG).show();
                        shelfList.clear();
                        readShelfBase();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.txt_delete_failed), Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                if (mHelper.DeleteDataVdo(aid) > 0) {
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
     * Deletes depth first, removing a directory's children before the directory itself, because a
     * non-empty directory cannot be deleted. The return value reflects only the top-level delete;
     * a child that could not be removed makes that final delete return false.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        return fileOrDirectory.delete();
    }

    @Override
    public void itemClicked(View view, int position,ArrayList<HashMap<String, String>> mReadList) {
        // Without storage permission a click only requests it and deletes nothing, so the user
        // taps the item again after granting.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request; no rationale text is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Passes the clicked row's parent_aid, path and type to the confirmation dialog, which
            // hands them to FeedDelete as the item id, the local path and the shelf type.
            showDiage(getString(R.string.diage_confirm_delete), mReadList.get(position).get("parent_aid"),mReadList.get(position).get("path"),mReadList.get(position).get("type"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array, as when the request is interrupted, is handled like a
                // denial: the app's system settings page opens so the permission can be granted
                // there.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending delete request from calling back into a destroyed
        // fragment.
        if (subscription != null)subscription.unsubscribe();
    }

    /**
     * Appends every row SelectVdoData returns for mOrder and refreshes the adapter; it does not
     * clear shelfList itself.
     */
    public void readShelfBase(){
        shelfList.addAll(mHelper.SelectVdoData(mOrder));
        mAdapter.notifyDataSetChanged();
    }

    public void showDiage(String title,final String parent_aid, final String path, final String type) {
        // A local dialog, separate from the progress dialog field, so the is-showing guard in
        // showProgressDialog is unaffected by it.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT)
                .content(title)
                .positiveText(R.string.txt_confirm)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button starts the delete; the negative button just
                        // closes the dialog.
                        FeedDelete("android", MyApplication.findDeviceID(getActivity()), Token,type,parent_aid,path);
                    }
                })
                .build();
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.show();
    }
}
