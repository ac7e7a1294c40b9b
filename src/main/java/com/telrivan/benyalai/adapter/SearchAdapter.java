/*
 * Shows search results in a RecyclerView with incremental loading. A null entry in the list stands
 * for a spinner row instead of a product. The host calls scrollFunction as the list scrolls. When
 * the last visible row comes within visibleThreshold of the end, it calls onLoadMore once and
 * blocks further calls until setLoaded. Taps on product rows go to OnItemClickListener with the
 * position and the shared list.
 */
package com.telrivan.benyalai.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.json.Product;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recently bound loading row.
     */
    LoadingViewHolder loadingViewHolder;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<Product.ResultBean> mPosts;
    private FragmentActivity mActivity;

    private boolean isLoading = false;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private Handler mHandler = new Handler();


    private OnLoadMoreListener mOnLoadMoreListener;


    public SearchAdapter(FragmentActivity activity, List<Product.ResultBean> posts){
        this.mActivity = activity;
        this.mPosts = posts;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as having no rows.
        return mPosts == null ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The caller signals loading by adding a null entry. That entry is bound as the spinner
        // row and must be removed before real items replace it.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so a null entry never reaches the branch that
        // reads product fields.
        if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).itemTitle.setText(mPosts.get(position).getTitle());
            ((SearchViewHolder) holder).itemAuthor.setText(mPosts.get(position).getAuthor());
            Glide.with(mActivity).load(mPosts.get(position).getCover_image()).asBitmap().error(R.drawable.ic_book).into(((SearchViewHolder) holder).imgThumb);

        } else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search, parent, false);
            vh = new SearchViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
            vh = new LoadingViewHolder(v);
        } else {
            // Only the two view types above can occur, so this branch runs only if getItemViewType
            // changes without a matching case here.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return vh;
    }


    public void scrollFunction(LinearLayoutManager linearLayoutManager)
    {
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager
                .findLastVisibleItemPosition();


        // For example, with 20 items, last visible position 15 and threshold 5, 20 <= 20 triggers
        // loading. At position 14, 20 <= 19 does not.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            // End has been reached
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            // This is set even without a listener, so no later scroll triggers loading until
            // setLoaded is called.
            isLoading = true;
        }
    }

    /**
     * Call this after new results are added so the next scroll near the end can request more.
     */
    public void setLoaded(){
        isLoading = false;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }


    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb;
        public TextView itemTitle;
        public TextView itemAuthor;
        protected RelativeLayout bg;

        public SearchViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgThumb = (ImageView) itemLayoutView.findViewById(R.id.imgThumb);
            itemTitle = (TextView) itemLayoutView.findViewById(R.id.booknameText);
            itemAuthor = (TextView) itemLayoutView.findViewById(R.id.detailText);
            bg = (RelativeLayout) itemLayoutView.findViewById(R.id.linearBg);
            // The font is loaded once per inflated product row, not on each bind.
            Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf");
            itemTitle.setTypeface(tf);

            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is -1 (NO_POSITION) if the row is tapped while not bound to
                        // an item.
                        onItemClickListener.onViewButtonClick(getAdapterPosition(),mPosts);
                    }
                }
            });
        }
    }

    /**
     * Static because it needs no adapter state, unlike SearchViewHolder, which reads the list and
     * listener from the outer adapter.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int position,List<Product.ResultBean> mPosts);
    }

    /**
     * This stays null until setOnItemClickListener is called, and the click handler checks for
     * null before calling it.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
