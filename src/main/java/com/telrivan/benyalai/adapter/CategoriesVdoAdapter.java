/*
 * Lists video category entries as thumbnail and title, with a spinner row at the end while more
 * entries load. getItemViewType turns a null entry in mPosts into the loading type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Paging runs
 * through scrollFunction, called by the host on scroll, which notifies OnLoadMoreListener near the
 * end and then holds back further requests until the host calls setLoaded. Row taps report the
 * position and the shared list to OnItemClickListener.
 */
package com.telrivan.benyalai.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.json.Product;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoriesVdoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Product.ResultBean> mPosts;
    private FragmentActivity mActivity;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before another page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    LoadingViewHolder loadingViewHolder;
    private Handler mHandler = new Handler();

    public CategoriesVdoAdapter(FragmentActivity activity, List<Product.ResultBean> posts) {
        this.mActivity = activity;
        this.mPosts = posts;
    }

    @Override
    public int getItemCount() {
        return mPosts == null ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {


        // A null entry is the spinner placeholder and still counts as a row in getItemCount.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoViewHolder) {

            CategoViewHolder categoHolder = (CategoViewHolder) holder;
            categoHolder.txtTitle.setText(mPosts.get(position).getTitle());
            // The news placeholder shows while Glide loads the thumbnail and again when the load
            // fails, so a recycled row shows it rather than the previous thumbnail during the
            // load.
            Glide.with(mActivity)
                    .load(mPosts.get(position).getCover_image())
                    .asBitmap()
                    .placeholder(R.drawable.img_holder_news)
                    .error(R.drawable.img_holder_news)
                    .into(categoHolder.imgThumb);
        } else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            // Set on every bind, since the loading row has no progress value to show.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = inflater.inflate(R.layout.list_categories_vdo, parent, false);
            viewHolder = new CategoViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = inflater.inflate(R.layout.loading_view, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            // Any view type other than the two defined constants ends in an exception here.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return viewHolder;
    }

    public void scrollFunction(LinearLayoutManager linearLayoutManager) {
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Example: 30 rows with row 22 last visible gives 30 <= 27, false, so nothing happens;
        // once row 25 is visible, 30 <= 30 and a load starts, and isLoading turns true even with
        // no listener registered.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            isLoading = true;
        }
    }

    public void setLoaded() {
        // Call after the new page is added to mPosts; until then scrollFunction requests nothing
        // more.
        isLoading = false;
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Product.ResultBean> mPosts);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }


    public class CategoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb, imgCover;
        public TextView txtTitle;

        public CategoViewHolder(View view) {
            super(view);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            imgCover = (ImageView) view.findViewById(R.id.imgCover);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null)
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                }
            });
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
