/*
 * Lists video shelf entries, held as string maps, in a RecyclerView, each row with a cover image
 * and a title. The row layout contains a download marker, but binding leaves its visibility as
 * inflated. Folder checks use the video directory. Every position maps to the single item view
 * type, and the list is shared by reference with the caller. scrollFunction requests more entries
 * once per cycle through OnLoadMoreListener, until setLoaded resets it. Taps are passed to a
 * ClickListenerShelf with the position and the whole list.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.ClickListenerShelf;
import com.telrivan.benyalai.click.OnLoadMoreListener;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShelfDatabaseAdapterVdo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;

    /**
     * Each map is read by its "status", "path", "cover_image" and "title" keys.
     */
    private ArrayList<HashMap<String, String>> mPosts;
    public ClickListenerShelf clicklistener = null;
    public Context mContext;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Prevents a second load-more request until setLoaded clears it.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public ShelfDatabaseAdapterVdo(Context activity, ArrayList<HashMap<String, String>> posts) {
        this.mContext = activity;
        this.mPosts = posts;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mPosts == null ? 0 : mPosts.size();
    }


    /**
     * Returns "1" only when the path names an existing directory, and "0" for anything else.
     */
    public static String chekPath(String path) {
        File file = new File(path);
        return file.isDirectory() ? "1" : "0";
    }

    @Override
    public int getItemViewType(int position) {
        // Every position, null or not, reports the item type, so each row uses the video shelf
        // layout.
        if (mPosts.get(position) == null) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Last loading row that was bound, if any.
     */
    LoadingViewHolder loadingViewHolder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShelfVDOViewHolder) {
            ShelfVDOViewHolder userViewHolder = (ShelfVDOViewHolder) holder;


            if (mPosts != null || !mPosts.isEmpty()) {
                if (!mPosts.get(position).get("status").equals("0") && mPosts.get(position).get("status").equals("1")) {
                    if (chekPath(MyDbHelper.getVdoDirectory() + "/" + mPosts.get(position).get("path")).equals("0")) {
                    } else {
                    }
                }

                // The cover is cached on disk in both original and resized form, and ic_book is
                // shown on failure.
                if (mPosts.get(position).get("path").toString() != null) {
                    Glide
                            .with(mContext)
                            .load(mPosts.get(position).get("cover_image"))
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_book)
                            .into(userViewHolder.imgThumb);
                }
            }

            // Sets the title for every bound row from the map's "title" key.
            userViewHolder.txtTitle.setText(mPosts.get(position).get("title"));

        } else if (holder instanceof ShelfDatabaseAdapter.LoadingViewHolder) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.list_shelf_vdo_data, parent, false);
            viewHolder = new ShelfVDOViewHolder(view);
        } else {
            // Only the item view type is supported, and any other type throws.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return viewHolder;
    }


    /**
     * The trigger is count <= last visible + 5. For 8 items, position 3 fires a request and
     * position 2 does not. The flag is raised even without a listener.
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

    public class ShelfVDOViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgThumb;
        public TextView txtTitle;
        public RelativeLayout menu_download;

        public ShelfVDOViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            menu_download = (RelativeLayout) itemView.findViewById(R.id.menu_download);
        }

        /**
         * Forwards the view, the adapter position and the shared list. The position may be
         * RecyclerView.NO_POSITION for a row already removed.
         */
        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(), mPosts);
            }
        }
    }


    public void setClickListener(ClickListenerShelf clickListener) {
        this.clicklistener = clickListener;
    }

    /**
     * Clears the loading flag so that the next scroll near the end can request more entries.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }


}
