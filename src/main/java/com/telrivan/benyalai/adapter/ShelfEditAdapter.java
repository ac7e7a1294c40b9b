/*
 * Shows shelf entries, each a map of string fields, as rows with a cover image and a title, and
 * passes row taps on to a listener. The list given to the constructor is kept as the same
 * reference, so the row count and bound rows follow later changes to it once the adapter is
 * notified. Each holder is its own row's click handler. It forwards the tapped position and the
 * whole list to the listener set through setClickListener, and does nothing while no listener is
 * set.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.ClickListenerShelfEdit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class ShelfEditAdapter extends RecyclerView.Adapter<ShelfEditAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Each map is read by the keys "path", "cover_image" and "title" when its row is bound.
     */
    private ArrayList<HashMap<String, String>> mPosts;

    /**
     * Stays null until setClickListener is called; taps before then are ignored.
     */
    private ClickListenerShelfEdit clicklistener = null;

    public ShelfEditAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.mContext = context;
        this.mPosts = arrayList;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        if (mPosts.get(i).get("path").toString() != null) {
            // Glide loads the cover as a bitmap, keeps both source and resized data in its disk
            // cache, and shows ic_book if loading fails.
            Glide.with(mContext)
                    .load(mPosts.get(i).get("cover_image"))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_book)
                    .into(viewHolder.imgThumb);

            viewHolder.txtTitle.setText(mPosts.get(i).get("title"));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_shelf_edit, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgThumb;
        TextView txtTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            // Registering the holder itself means one listener object per row, which reads the
            // adapter's shared clicklistener at tap time.
            itemView.setOnClickListener(this);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        }

        @Override
        public void onClick(View view) {
            if(clicklistener!=null){

                // The listener gets the row's current adapter position together with the full
                // list, not the single entry.
                clicklistener.itemClicked(view, getAdapterPosition(), mPosts);
            }

        }
    }

    public void setClickListener(ClickListenerShelfEdit clickListener) {
        this.clicklistener = clickListener;
    }

}
