/*
 * Shows a paged list of products as cover image and title, with a spinner row at the end while the
 * next page loads. A null entry in mPosts marks that spinner row: getItemViewType turns it into
 * the loading type and onCreateViewHolder picks the layout from the type. The host calls
 * scrollFunction on each scroll, which asks OnLoadMoreListener for more once the end is near, and
 * must call setLoaded after the new page arrives, since until then no further load is requested.
 * Taps on a product row go to OnItemClickListener with the position and the shared list.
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

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Product.ResultBean> mPosts;
    private FragmentActivity mActivity;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    LoadingViewHolder loadingViewHolder;
    private Handler mHandler = new Handler();
    String mOrder;

    public CategoriesAdapter(FragmentActivity activity, List<Product.ResultBean> posts, String order) {
        this.mActivity = activity;
        this.mPosts = posts;
        this.mOrder = order;
    }

    @Override
    public int getItemCount() {
        return mPosts == null ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {


        // A null placeholder in mPosts becomes a spinner row and still counts in getItemCount like
        // any other entry.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoViewHolder) {

            CategoViewHolder categoHolder = (CategoViewHolder) holder;
            if (mOrder.equals("author_asc")){

            }
            categoHolder.txtTitle.setText(mPosts.get(position).getTitle());
            // Glide loads the cover asynchronously into the recycled ImageView and shows the book
            // icon when the load fails.
            Glide.with(mActivity)
                    .load(mPosts.get(position).getCover_image())
                    .asBitmap()
                    .error(R.drawable.ic_book)
                    .into(categoHolder.imgThumb);
        } else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = inflater.inflate(R.layout.list_categories, parent, false);
            viewHolder = new CategoViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = inflater.inflate(R.layout.loading_view, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            // getItemViewType only produces the two constants above, so any other value ends here
            // with an exception.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return viewHolder;
    }

    public void scrollFunction(LinearLayoutManager linearLayoutManager) {
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Example: with 20 rows and row 15 the last visible, 20 <= 15 + 5 so a load starts;
        // isLoading is set even without a listener and stays true until setLoaded, so later
        // scrolls do not request the same page again.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            isLoading = true;
        }
    }

    public void setLoaded() {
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
