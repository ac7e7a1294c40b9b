/*
 * Lists Product.ResultBean items as tiles with a title and a cover image that Glide loads with
 * disk caching. Clicking a tile passes the item's type, parent id, main product id and title to
 * the listener registered with setOnItemClickListener, and with no listener set, clicks do
 * nothing.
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
import com.telrivan.benyalai.json.Product;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.SingleItemRowHolder> {

    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<Product.ResultBean> mResultBeen;

    public ImageAdapter(Context context, List<Product.ResultBean> resultBeen) {
        mContext = context;
        mResultBeen = resultBeen;
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the int cast so the result
     * rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.SingleItemRowHolder holder, int i) {
        // Binding sets the title and starts a Glide load of the cover, which shows ic_book on
        // error and caches on disk with DiskCacheStrategy.ALL.
        holder.txtTitle.setText(mResultBeen.get(i).getTitle());

        //ดึงรูป cover มาจาก Api
        Glide.with(mContext)
                .load(mResultBeen.get(i).getCover_image())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_book)
                .into(holder.imgThumb);
    }

    @Override
    public ImageAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null root, so the view comes back detached and the RecyclerView attaches
        // it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_releases, null);
        return new ImageAdapter.SingleItemRowHolder(v);
    }

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPositiveViewClick(String productType, String parentAid, String mainAid, String productName);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;
        protected ImageView imgThumb;

        public SingleItemRowHolder(View itemView) {
            super(itemView);

            //ประกาศใช้ในตัวโปรแกรม
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageAdapter.this.onItemClickListener != null) {
                        // Each field is read from the item at the click-time adapter position, so
                        // the values match the row as it is shown at that moment.
                        ImageAdapter.this.onItemClickListener.onPositiveViewClick(
                                mResultBeen.get(getAdapterPosition()).getType(),
                                mResultBeen.get(getAdapterPosition()).getParent_aid(),
                                mResultBeen.get(getAdapterPosition()).getProduct_main_aid(),
                                mResultBeen.get(getAdapterPosition()).getTitle());
                    }
                }
            });
        }
    }
}
