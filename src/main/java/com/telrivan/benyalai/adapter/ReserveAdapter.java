/*
 * Shows a list of reservation results as RecyclerView rows, each with a title, a status line, a
 * cover image and up to two buttons. onCreateViewHolder inflates the row layout. ViewHolder looks
 * up the row's views once and attaches three click handlers, and onBindViewHolder fills the row
 * from the list entry at that position. Every click goes to the one OnItemClickListener given to
 * setOnItemClickListener, together with the adapter position and the shared list, so the listener
 * finds the entry itself. Until a listener is set, clicks do nothing.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.json.Reserve;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReserveAdapter extends RecyclerView.Adapter<ReserveAdapter.ViewHolder> {

    private List<Reserve.ResultBean> mPosts;
    public Context mContext;

    public ReserveAdapter(Context context, List<Reserve.ResultBean> posts) {
        this.mContext = context;
        this.mPosts = posts;
    }
    @Override
    public ReserveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_reserve, parent, false);
        return new ReserveAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReserveAdapter.ViewHolder holder, int position) {

        holder.itemTitle.setText(mPosts.get(position).getTitle());
        mPosts.get(position).getConfirm_code();
        // The two-button borrow state needs both my_queue and status to equal 1. For example,
        // queue 1 with status 0, or queue 2 with status 1, falls to the else branch and shows the
        // queue number.
        if(mPosts.get(position).getMy_queue()==1 && mPosts.get(position).getStatus()==1)
        {

            holder.itemAuthor.setText("Available now? Confirm borrow?");
            holder.btnok.setText("Borrow");
            holder.btncancel.setVisibility(View.VISIBLE);
        }
        else {
            holder.itemAuthor.setText("Your queue number is " + mPosts.get(position).getMy_queue());
            holder.btnok.setText("Cancel reserve");
            // Rows are recycled, so both branches set the second button's visibility. Otherwise a
            // row reused from a borrow entry would keep that button visible.
            holder.btncancel.setVisibility(View.GONE);
        }
        // The ic_book drawable shows while the cover loads and stays if loading fails.
        Glide.with(mContext).load(mPosts.get(position).getCover_image()).asBitmap().error(R.drawable.ic_book).placeholder(R.drawable.ic_book).into(holder.itemImg);
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected TextView itemAuthor;
        protected ImageView itemImg;
        protected Button btnok;
        protected Button btncancel;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            itemTitle = (TextView) itemLayoutView.findViewById(R.id.booknameText);
            itemAuthor = (TextView) itemLayoutView.findViewById(R.id.detailText);
            itemImg = (ImageView) itemLayoutView.findViewById(R.id.coverImage);
            btnok = (Button) itemLayoutView.findViewById(R.id.btnok);
            btncancel = (Button) itemLayoutView.findViewById(R.id.btncancel);
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder
                        // is not bound to an item, and this value is passed on unchanged.
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The button is passed along so the listener can act on it. Its label
                        // depends on the branch chosen in onBindViewHolder.
                        onItemClickListener.onOkButtonClick(getAdapterPosition(), mPosts, btnok);
                    }

                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCancelButtonClick(getAdapterPosition(),mPosts);
                    }
                }
            });
        }
    }


    /**
     * Callbacks for a tap on the whole row, on the main button, or on the second button, which is
     * only visible in the borrow state.
     */
    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Reserve.ResultBean> mPosts);
        void onOkButtonClick(int position, List<Reserve.ResultBean> mPosts, Button btnok);
        void onCancelButtonClick(int position, List<Reserve.ResultBean> mPosts);
    }

    /**
     * This stays null until setOnItemClickListener is called, and each click handler checks for
     * null before calling it.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
