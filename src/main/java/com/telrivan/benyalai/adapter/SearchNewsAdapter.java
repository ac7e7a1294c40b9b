/*
 * Binds news search results to a RecyclerView, showing a title, an author line and a cover image
 * for each row, and a spinning progress row wherever the list holds null. The adapter keeps the
 * caller's list by reference, so the caller changes that list and then notifies the adapter.
 * Paging runs through scrollFunction, which the caller feeds from scroll events. It fires the
 * load-more listener once near the end and stays silent until setLoaded is called. Row taps go to
 * an OnItemClickListener together with the shared list.
 */
package com.telrivan.benyalai.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.json.News;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the two
     * places must agree.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<News.ResultBean> mPosts;
    private FragmentActivity mActivity;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set by scrollFunction when a page is requested and cleared only by setLoaded, so at most one
     * load-more request is outstanding at a time.
     */
    private boolean isLoading;
    /**
     * How close, in rows, the last visible row may come to the end of the list before another page
     * is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public SearchNewsAdapter(FragmentActivity activity, List<News.ResultBean> posts) {
        this.mActivity = activity;
        this.mPosts = posts;
    }

    private Handler mHandler = new Handler();

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mPosts == null ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer, and any other entry is a news row.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Holds the loading row that was bound most recently.
     */
    LoadingViewHolder loadingViewHolder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchNewsViewHolder) {
            SearchNewsViewHolder userViewHolder = (SearchNewsViewHolder) holder;
            userViewHolder.itemTitle.setText(mPosts.get(position).getTitle());
            // First and last names are joined with no separator between them.
            userViewHolder.itemAuthor.setText(mPosts.get(position).getFirst_name_th()+mPosts.get(position).getLast_name_th());
            // The stored root_http_url_path preference is prefixed to the item's relative cover
            // path. The placeholder drawable is shown if the load fails.
            Glide
                    .with(mActivity)
                    .load(MyApplication.prefs(mActivity).getString("root_http_url_path", "") +
                            mPosts.get(position).getCover_image_actual())
                    .asBitmap()
                    .error(R.drawable.img_holder_news)
                    .into(userViewHolder.imgThumb);

        } else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_news, parent, false);
            viewHolder = new SearchNewsViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            // Any view type other than the two codes ends here with an exception.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return viewHolder;
    }

    public class SearchNewsViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;
        public TextView itemAuthor;
        public ImageView imgThumb;
        protected RelativeLayout bg;

        public SearchNewsViewHolder(View itemView) {
            super(itemView);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            itemTitle = (TextView) itemView.findViewById(R.id.booknameText);
            itemAuthor = (TextView) itemView.findViewById(R.id.detailText);
            bg = (RelativeLayout) itemView.findViewById(R.id.linearBg);
            // Passes the current adapter position with the whole list, so the listener looks up
            // the tapped item itself. The position can be RecyclerView.NO_POSITION if the row is
            // no longer bound to data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                }
            });
        }
    }

    /**
     * With a threshold of 5, 20 items and a last visible position of 15 give 20 <= 20, so one load
     * is requested. At position 14 the sum is 19 and nothing happens. The flag is set even when no
     * listener is registered.
     */
    public void scrollFunction(LinearLayoutManager linearLayoutManager) {
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            isLoading = true;
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<News.ResultBean> rows);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Call this after new results are appended so that scrollFunction can request the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

}
