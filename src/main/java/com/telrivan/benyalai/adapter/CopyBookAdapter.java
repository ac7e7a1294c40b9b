package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.json.Detail;

import java.util.List;

/**
 * The printed copies of a title in the detail (DetailAdapter's copy list): each row shows the
 * copy's title, shelf location and availability, an action button and a "more" strip. The button
 * reads "cancel reserve" while the user is in the copy's queue, "renew" while the copy is on the
 * user's shelf, else "reserve"; DetailAdapter acts on that text.
 */
public class CopyBookAdapter extends RecyclerView.Adapter<CopyBookAdapter.ViewHolder> {

    private Context mContext;
    private List<Detail.ResultBean.CopyListBean> mPosts;
    private OnItemClickListener onItemClickListener;

    public CopyBookAdapter(Context context, List<Detail.ResultBean.CopyListBean> posts) {
        this.mContext = context;
        this.mPosts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_copy_book, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Detail.ResultBean.CopyListBean copy = mPosts.get(position);
        holder.txtTitleCopy.setText(copy.getCopy_title());
        holder.txtLocation.setText(copy.getCopy_shelf_location_name());
        Detail.ResultBean.CopyListBean.ShelfAvailableBean shelf = copy.getShelf_available();
        holder.txtStatus.setText(shelf != null && shelf.getDescription() != null ? shelf.getDescription() : "");
        holder.btnAction.setText(buttonText(copy));
    }

    /**
     * The button's label, which is also the action DetailAdapter takes on a tap.
     */
    int buttonText(Detail.ResultBean.CopyListBean copy) {
        Detail.ResultBean.CopyListBean.ShelfAvailableBean shelf = copy.getShelf_available();
        if (copy.getMy_queue() > 0) {
            return R.string.btn_cancel_reserve;
        } else if (shelf != null && shelf.getIs_on_myshelf() == 1) {
            return R.string.btn_renew;
        }
        return R.string.btn_reserve;
    }

    @Override
    public int getItemCount() {
        return mPosts == null ? 0 : mPosts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitleCopy;
        protected TextView txtLocation;
        protected TextView txtStatus;
        protected Button btnAction;
        protected LinearLayout linearMore;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitleCopy = (TextView) itemView.findViewById(R.id.txtTitleCopy);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            btnAction = (Button) itemView.findViewById(R.id.btnAction);
            linearMore = (LinearLayout) itemView.findViewById(R.id.linearMore);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // The label at tap time says which action is meant; DetailAdapter flips it
                        // when the request succeeds.
                        onItemClickListener.onViewButtonClick(position, mPosts, btnAction.getText().toString(), btnAction);
                    }
                }
            });
            linearMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onViewButtonMoreClick(position, mPosts, linearMore);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Detail.ResultBean.CopyListBean> Data, String text, Button button);

        void onViewButtonMoreClick(int position, List<Detail.ResultBean.CopyListBean> Data, LinearLayout linearLayout);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
