/*
 * RecyclerView holder for a title detail row. It caches a thumbnail and text fields for issue,
 * pages, category, publisher and copy counts, so an adapter can set them without repeated view
 * searches.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class DetailTitleViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgThumb;
    public TextView txtIssued,txtPages,txtCategory,txtPublisher,txtNumber_copy,txtNumber_available;

    public DetailTitleViewHolder(View v) {
        super(v);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        txtIssued= (TextView) v.findViewById(R.id.txtIssued);
        txtPages= (TextView) v.findViewById(R.id.txtPages);
        txtCategory= (TextView) v.findViewById(R.id.txtCategory);
        txtPublisher= (TextView) v.findViewById(R.id.txtPublisher);
        // The copy and available counts are separate TextViews, and this holder fills neither.
        txtNumber_copy= (TextView) v.findViewById(R.id.txtNumber_copy);
        txtNumber_available= (TextView) v.findViewById(R.id.txtNumber_available);

    }
}
