/*
 * Shows a user's borrowing history in a RecyclerView, with one row per History.ResultBean: a
 * title, a multi-line detail text and a cover image fetched by Glide. onCreateViewHolder inflates
 * list_history, and the ViewHolder looks up its views, puts a bundled bold font on the title and
 * hooks up a row click. onBindViewHolder then builds the detail text from the item's type, status
 * and dates. A click hands the row's adapter position and the whole list to the listener set
 * through setOnItemClickListener, so the caller looks up the item itself.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.json.History;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows map one to one onto mPosts, and there is a single view type, so every row uses the same
 * layout and holder.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after a
     * notify call on this adapter.
     */
    private List<History.ResultBean> mPosts;
    /**
     * Stays null until setOnItemClickListener is called, and clicks made before then are ignored.
     */
    private HistoryAdapter.OnItemClickListener onItemClickListener;

    /**
     * The list must not be null, because getItemCount calls size() on it without a check.
     */
    public HistoryAdapter(Context context, List<History.ResultBean> Posts) {
        mContext = context;
        mPosts = Posts;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.itemTitle.setText(mPosts.get(position).getTitle());

        // getType() must not be null here, since equals is called on it directly. Book items are
        // split first on status, and a null status marks a loan record that carries dates instead
        // of a status text.
        if (mPosts.get(position).getType().equals("book")) { //ถ้าเป็นหนังสือ
            if (mPosts.get(position).getStatus() == null) {
                // An empty returning date means the book is still out, so the row shows the
                // borrowing date above the due date. Otherwise it shows the due date above the
                // return date.
                if (mPosts.get(position).getReturning_date().isEmpty()) {
                    viewHolder.itemAuthor.setText("วันที่ยืม : " + mPosts.get(position).getBorrowing_date() + "\nวันที่ครบกำหนด : " + mPosts.get(position).getDue_date());
                } else {
                    viewHolder.itemAuthor.setText("วันที่ครบกำหนด : " + mPosts.get(position).getDue_date() + "\nวันที่คืน : " + mPosts.get(position).getReturning_date());
                }

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            } else if (mPosts.get(position).getStatus().equals("on shelf")) {
                // "on shelf" rows show three lines: the total borrow count, the borrow date and
                // the status text itself.
                viewHolder.itemAuthor.setText("จำนวนที่ยืม : " + mPosts.get(position).getTotal_borrow() + "\nวันที่ยืม : " + mPosts.get(position).getBorrow() + "\nสถานะ : " + mPosts.get(position).getStatus());

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            } else if (mPosts.get(position).getStatus().equals("return")) {
                // "return" rows show the borrow date, with getReturnX() on the second line.
                viewHolder.itemAuthor.setText("วันที่ยืม : " + mPosts.get(position).getBorrow() + "\nวันที่คืน : " + mPosts.get(position).getReturnX());

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            } else {

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            }
        } else {
            // Non-book items have no null-status case and call equals on the status directly, so
            // it must be set here. Their two cases mirror the book branch, and any other status
            // only loads the cover, with no detail text set.
            if (mPosts.get(position).getStatus().equals("on shelf")) {
                viewHolder.itemAuthor.setText("จำนวนการยืม : " + mPosts.get(position).getTotal_borrow() + "\nวันที่ยืม : " + mPosts.get(position).getBorrow() + "\nสถานะ : " + mPosts.get(position).getStatus());

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            } else if (mPosts.get(position).getStatus().equals("return")) {
                viewHolder.itemAuthor.setText("วันที่ยืม : " + mPosts.get(position).getBorrow() + "\nวันที่คืน : " + mPosts.get(position).getReturnX());

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            } else {

                //ดึงรูป cover มาจาก Api
                Glide.with(mContext)
                        .load(mPosts.get(position).getCover_image_cover())
                        .asBitmap()
                        .error(R.drawable.ic_book)
                        .placeholder(R.drawable.ic_book)
                        .into(viewHolder.imgThumb);

            }
        }
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating against parent with attachToRoot false applies the parent's layout params and
        // leaves attaching the view to the RecyclerView.
        View view = inflater.inflate(R.layout.list_history, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    public void setOnItemClickListener(HistoryAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callers receive the position plus the list and index into it themselves.
     */
    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<History.ResultBean> resultList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected TextView itemAuthor;
        protected ImageView imgThumb;
        protected RelativeLayout bg;

        public ViewHolder(View itemView) {
            super(itemView);

            //ประกาศใช้ในตัวโปรแกรม
            itemTitle = (TextView) itemView.findViewById(R.id.booknameText);
            // detailText receives the multi-line text built in onBindViewHolder.
            itemAuthor = (TextView) itemView.findViewById(R.id.detailText);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            bg = (RelativeLayout) itemView.findViewById(R.id.linearBg);

            //ฟ้อนที่ใช้ในแอป
            Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/CSPraJad-bold.otf");
            // The typeface is read from assets each time a holder is created, and only the title
            // gets it.
            itemTitle.setTypeface(custom_font);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HistoryAdapter.this.onItemClickListener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // follows the row after moves or inserts.
                        HistoryAdapter.this.onItemClickListener.onViewButtonClick(ViewHolder.this.getAdapterPosition(), HistoryAdapter.this.mPosts);
                    }
                }
            });
        }
    }
}
