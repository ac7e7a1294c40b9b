/*
 * Shows Categories.ResultBean items as tiles of a main product name and image, with the name drawn
 * in a bundled font. The holder wires each click to the OnItemClickListenerCategories set through
 * setOnItemClickListenerCategories and passes the tapped item's main name and main id. With no
 * listener set, clicks are ignored. Images come through Glide with full disk caching and show
 * ic_book on error.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.json.Categories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImageAdapter_new_Categories extends RecyclerView.Adapter<ImageAdapter_new_Categories.SingleItemRowHolder> {

    private OnItemClickListenerCategories onItemClickListenerCategories;
    private Context mContext;
    private List<Categories.ResultBean> mResultBeen;

    public ImageAdapter_new_Categories(Context context, List<Categories.ResultBean> resultBeen) {
        mContext = context;
        mResultBeen = resultBeen;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(ImageAdapter_new_Categories.SingleItemRowHolder holder, int i) {
        // The name and the image both come from the product_main fields, and the title shown here
        // is the same value later passed to the click listener.
        holder.txtTitle.setText(mResultBeen.get(i).getProduct_main_name());

        //ดึงรูป cover มาจาก Api
        Glide.with(mContext)
                .load(mResultBeen.get(i).getProduct_main_image())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_book)
                .into(holder.imgThumb);
    }

    @Override
    public ImageAdapter_new_Categories.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No root is given, so the view is inflated detached and the RecyclerView adds it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_categories, null);
        return new ImageAdapter_new_Categories.SingleItemRowHolder(v);
    }

    public void setOnItemClickListenerCategories(ImageAdapter_new_Categories.OnItemClickListenerCategories onItemClickListenerCategories) {
        this.onItemClickListenerCategories = onItemClickListenerCategories;
    }

    public interface OnItemClickListenerCategories {
        void onCategoriesClick(String productMainName, String productMainAid);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;
        protected ImageView imgThumb;

        public SingleItemRowHolder(View itemView) {
            super(itemView);

            //ประกาศใช้ในตัวโปรแกรม
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);

            //ฟ้อนที่ใช้ในแอป
            Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/CSPraJad.otf");
            // The font is loaded from assets once per created holder, not on every bind.
            txtTitle.setTypeface(custom_font);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the click happens, so a listener set after
                    // the rows were created still takes effect.
                    if (onItemClickListenerCategories != null) {
                        onItemClickListenerCategories.onCategoriesClick(
                                mResultBeen.get(getAdapterPosition()).getProduct_main_name(),
                                mResultBeen.get(getAdapterPosition()).getProduct_main_aid());
                    }
                }
            });
        }
    }
}
