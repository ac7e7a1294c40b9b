/*
 * Shows up to ten page preview images for one book. Each bind takes the text before the first dash
 * of the string at its position as a prefix, then loads prefix-N.png through Glide, where N is the
 * position plus one. Clicks go to a ClickListenerPreview with the clicked view, its position and
 * the full string list.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.click.ClickListenerPreview;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.SingleItemRowHolder> {

    private Context mContext;
    private ArrayList<String> mResultBeen;
    /**
     * Null until setClickListener is called, and clicks made before then are ignored.
     */
    private ClickListenerPreview clicklistener = null;

    public PreviewAdapter(Context context, ArrayList<String> resultBeen) {
        mContext = context;
        mResultBeen = resultBeen;
    }

    @Override
    public int getItemCount() {
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(PreviewAdapter.SingleItemRowHolder holder, int i) {
        // The string must contain a dash, since the substring ends at its index. The result has no
        // dash left, so split returns it unchanged as parts[0]. For example, "abc-7.png" yields
        // "abc".
        String[] parts = mResultBeen.get(i).substring(0, mResultBeen.get(i).indexOf("-")).split("-");
        String first_part = parts[0];
        Log.e("Preview - ", first_part);

        String book = "";

        // Page images are numbered from 1 after the prefix
        if (i == 0) {
            // Each branch appends the position plus one, so position 2 with prefix "abc" loads
            // "abc-3.png".
            book = first_part + "-1.png";
        } else if (i == 1) {
            book = first_part + "-2.png";
        } else if (i == 2) {
            book = first_part + "-3.png";
        } else if (i == 3) {
            book = first_part + "-4.png";
        } else if (i == 4) {
            book = first_part + "-5.png";
        } else if (i == 5) {
            book = first_part + "-6.png";
        } else if (i == 6) {
            book = first_part + "-7.png";
        } else if (i == 7) {
            book = first_part + "-8.png";
        } else if (i == 8) {
            book = first_part + "-9.png";
        } else if (i == 9) {
            book = first_part + "-10.png";
        } else {
            // Positions from 10 on load nothing, so only the first ten rows can get an image from
            // this method.
            return;
        }

        //ดึงรูป cover มาจาก Api
        Glide.with(mContext)
                .load(book)
                .asBitmap()
                .error(R.drawable.ic_book)
                .placeholder(R.drawable.ic_book)
                .into(holder.imgThumb);

    }

    @Override
    public PreviewAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the RecyclerView attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_preview, null);
        return new PreviewAdapter.SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView imgThumb;

        public SingleItemRowHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
        }

        @Override
        public void onClick(View view) {
            // The whole list is handed over so the listener can look up the string behind the
            // position itself.
            if (clicklistener != null) clicklistener.itemClicked(view, getAdapterPosition(), mResultBeen);
        }
    }

    public void setClickListener(ClickListenerPreview itemClickListener) {
        clicklistener = itemClickListener;
    }
}
