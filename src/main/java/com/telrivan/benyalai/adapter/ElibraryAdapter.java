package com.telrivan.benyalai.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.banner.MaterialBanner;
import com.telrivan.benyalai.banner.holder.ImageHolderView;
import com.telrivan.benyalai.banner.holder.ViewHolderCreator;
import com.telrivan.benyalai.banner.view.indicator.CirclePageIndicator;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.holder.BannerImageHolder;
import com.telrivan.benyalai.holder.BannerViewHolder;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.telrivan.benyalai.utility.ElibraryConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home list of ElibraryFragment, one row per item of the list ElibraryConverter builds, by
 * getType(): 1 the image banner, 2 a plain colored banner (no banner from the server), 3 the
 * "New Releases" row (side-scrolled covers; a tap opens the detail), 10 a section title, 11 the
 * category tiles (a tap goes to the fragment's onCategoriesClick).
 */
public class ElibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ImageAdapter.OnItemClickListener, ImageAdapter_new_Categories.OnItemClickListenerCategories {

    static final int TYPE_BANNER = 1;
    static final int TYPE_BANNER_COLOR = 2;
    static final int TYPE_RELEASES = 3;
    static final int TYPE_TITLE = 10;
    static final int TYPE_CATEGORIES = 11;
    /**
     * Category tiles a line.
     */
    static final int CATEGORY_COLUMNS = 3;

    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
    private FragmentActivity mActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * The title of the release last tapped, sent with its detail.
     */
    String title;

    public ElibraryAdapter(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter afterwards.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderItemList) {
        this.orderDetailItemList = orderItemList;
    }

    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_BANNER:
                return new BannerViewHolder(inflater.inflate(R.layout.item_elibrary_banner, parent, false));
            case TYPE_BANNER_COLOR:
                return new BannerImageHolder(inflater.inflate(R.layout.item_elibrary_banner_color, parent, false));
            case TYPE_RELEASES:
                return new ReleasesViewHolder(inflater.inflate(R.layout.item_elibrary_releases, parent, false));
            case TYPE_TITLE:
                return new SectionTitleViewHolder(inflater.inflate(R.layout.item_elibrary_title, parent, false));
            case TYPE_CATEGORIES:
                return new CategoriesViewHolder(inflater.inflate(R.layout.item_elibrary_categories, parent, false));
            default:
                throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseElibraryItem item = orderDetailItemList.get(position);
        if (holder instanceof BannerViewHolder) {
            setupBanner((BannerViewHolder) holder, (ElibraryConverter.BannerItem) item);
        } else if (holder instanceof BannerImageHolder) {
            setupBannerColor((BannerImageHolder) holder, (ElibraryConverter.BannerColorItem) item);
        } else if (holder instanceof ReleasesViewHolder) {
            setupReleases((ReleasesViewHolder) holder, (ElibraryConverter.ReleasesItem) item);
        } else if (holder instanceof SectionTitleViewHolder) {
            setupTitle((SectionTitleViewHolder) holder, (ElibraryConverter.SectionTitleItem) item);
        } else if (holder instanceof CategoriesViewHolder) {
            setupCategories((CategoriesViewHolder) holder, (ElibraryConverter.CategoriesItem) item);
        }
    }

    private void setupBanner(BannerViewHolder holder, ElibraryConverter.BannerItem item) {
        // The indicator is made as HelpActivity makes its own: white dots.
        CirclePageIndicator circlePageIndicator = new CirclePageIndicator(mActivity);
        circlePageIndicator.setStrokeColor(Color.WHITE);
        circlePageIndicator.setFillColor(Color.WHITE);
        circlePageIndicator.setRadius(MaterialBanner.dip2Pix(mActivity, 3));
        circlePageIndicator.setBetween(20);
        holder.materialBanner.setPages(new ViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                return new ImageHolderView(ImageHolderView.IMAGE_ACTUAL);
            }
        }, item.getPages()).setIndicator(circlePageIndicator);
    }

    private void setupBannerColor(BannerImageHolder holder, ElibraryConverter.BannerColorItem item) {
        holder.bannerImage.setBackgroundColor(item.getColor());
        holder.bannerImage.setImageResource(R.drawable.ic_banner);
    }

    private void setupReleases(ReleasesViewHolder holder, ElibraryConverter.ReleasesItem item) {
        holder.txtTitle.setText(item.getTitle());
        holder.imgIcon.setImageResource(item.getIconRes());
        ImageAdapter imageAdapter = new ImageAdapter(mActivity, item.getProducts());
        imageAdapter.setOnItemClickListener(this);
        holder.recyclerView.setAdapter(imageAdapter);
    }

    private void setupTitle(SectionTitleViewHolder holder, ElibraryConverter.SectionTitleItem item) {
        holder.txtTitle.setText(item.getTitle());
        holder.imgIcon.setImageResource(item.getIconRes());
    }

    private void setupCategories(CategoriesViewHolder holder, ElibraryConverter.CategoriesItem item) {
        ImageAdapter_new_Categories categoriesAdapter = new ImageAdapter_new_Categories(mActivity, item.getCategories());
        categoriesAdapter.setOnItemClickListenerCategories(this);
        holder.recyclerView.setAdapter(categoriesAdapter);
    }

    /**
     * A category tile: handed to the fragment, which opens CategoriesActivity.
     */
    @Override
    public void onCategoriesClick(String productMainName, String productMainAid) {
        if (onItemClickListener != null) {
            onItemClickListener.onCategoriesClick(productMainName, productMainAid);
        }
    }

    /**
     * A new release: its detail is fetched and DetailActivity opened, as the other lists do.
     */
    @Override
    public void onPositiveViewClick(String productType, String parentAid, String mainAid, String productName) {
        title = productName;
        String token = MySharedPreferences.getInstance(mActivity, "my_user_prefs").getString("token", "");
        FeedDetail("android", token, productType, parentAid, mainAid);
    }

    private void showNetworkError() {
        if (!MyApplication.isInternetAvailable(mActivity)) {
            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
        } else {
            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
        }
    }

    public void FeedDetail(final String platform, final String token, final String type, final String parent_aid, final String main_aid) {
        ProgressDialogBase.showProgressDialog(mActivity);
        ApiClient.getClient(mActivity).create(ApiInterface.class)
                .getDetail(platform, token, type, parent_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (mActivity.isFinishing()) return;
                        showNetworkError();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        ProgressDialogBase.hideProgressDialog();
                        if (mActivity.isFinishing()) return;
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (json.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                String result = "";
                                // The DAISY kind (main aid "12") answers with its page text as
                                // "result".
                                if ("12".equals(main_aid)) {
                                    result = json.get("result").getAsString();
                                }
                                Intent intent = new Intent(mActivity, DetailActivity.class);
                                intent.putExtra("Detail", json.toString());
                                intent.putExtra("type", type);
                                intent.putExtra("parent_aid", parent_aid);
                                intent.putExtra("main_aid", main_aid == null ? "" : main_aid);
                                intent.putExtra("result", result);
                                intent.putExtra("title", title);
                                mActivity.startActivity(intent);
                            } else {
                                ErrorRequest errorRequest = gson.fromJson(json, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {
                            showNetworkError();
                        }
                    }
                });
    }

    public interface OnItemClickListener {
        void onCategoriesClick(String title, String id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The "New Releases" row: title with its icon over a side-scrolled list of covers.
     */
    class ReleasesViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        RecyclerView recyclerView;

        ReleasesViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            txtTitle.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf"));
        }
    }

    /**
     * A section title row with its icon.
     */
    class SectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;

        SectionTitleViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf"));
        }
    }

    /**
     * The category tiles, CATEGORY_COLUMNS a line.
     */
    class CategoriesViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        CategoriesViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, CATEGORY_COLUMNS));
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
