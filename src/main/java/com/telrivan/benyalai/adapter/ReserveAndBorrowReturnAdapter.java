/*
 * Shows reservation and borrow entries as RecyclerView rows whose text depends on a mode string
 * fixed at construction. onBindViewHolder picks the status text and buttons from that mode and,
 * outside "Book" mode, from each entry's queue and status. ViewHolder sets a bold asset font on
 * the title and sends row, main-button and second-button clicks to the single OnItemClickListener.
 * The mode string goes back to the listener with each button click, so one listener can serve
 * lists in either mode.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.json.ReserveAndBorrowReturn;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReserveAndBorrowReturnAdapter extends RecyclerView.Adapter<ReserveAndBorrowReturnAdapter.ViewHolder> {

    private List<ReserveAndBorrowReturn.ResultBean> mPosts;
    public Context mContext;
    /**
     * Compared with equals on every bind, so it must not be null.
     */
    public String mCheck;

    public ReserveAndBorrowReturnAdapter(Context context, List<ReserveAndBorrowReturn.ResultBean> posts,String check) {
        this.mContext = context;
        this.mPosts = posts;
        this.mCheck = check;
    }
    @Override
    public ReserveAndBorrowReturnAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_bookstatus, parent, false);
        return new ReserveAndBorrowReturnAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReserveAndBorrowReturnAdapter.ViewHolder holder, int position) {

        holder.itemTitle.setText(mPosts.get(position).getTitle());
        mPosts.get(position).getConfirm_code();
        // In "Book" mode every row gets the same status text and a single button, whatever its
        // queue or status.
        if(mCheck.equals("Book")){
            holder.itemAuthor.setText("รอการยืนยันจากบรรณารักษ์");
            holder.btnok.setText("ยกเลิกการจอง");
            holder.btncancel.setVisibility(View.GONE);
        }else{
            // In any other mode, the two-button state needs both my_queue and status to equal 1.
            // Queue 2 with status 1 shows the queue number and one button.
            if(mPosts.get(position).getMy_queue()==1 && mPosts.get(position).getStatus()==1)
            {

                holder.itemAuthor.setText("ยืนยันการยืม?");
                holder.btnok.setText("ยืม");
                holder.btncancel.setVisibility(View.VISIBLE);
            }
            else {
                holder.itemAuthor.setText("หมายเลขคิวของคุณคือ " + mPosts.get(position).getMy_queue());
                holder.btnok.setText("ยกเลิก");
                // Both branches set the second button's visibility because rows are recycled
                // between entries in different states.
                holder.btncancel.setVisibility(View.GONE);
            }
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
            // This constructor runs once per inflated row, not per bind, so the font is loaded
            // once for each recycled view.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/CSPraJad-bold.otf");
            itemTitle.setTypeface(tf);
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The mode is passed back because the main button's meaning depends on it
                        // and on the entry's state.
                        onItemClickListener.onOkButtonClick(getAdapterPosition(), mPosts, btnok,mCheck);
                    }

                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The second button is only visible in the two-button state outside "Book"
                        // mode.
                        onItemClickListener.onCancelButtonClick(getAdapterPosition(),mPosts,mCheck);
                    }
                }
            });
        }
    }


    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mPosts);
        void onOkButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mPosts, Button btnok, String check);
        void onCancelButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> mPosts, String check);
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
