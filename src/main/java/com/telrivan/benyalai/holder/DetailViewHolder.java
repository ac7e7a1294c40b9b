/*
 * RecyclerView holder exposing title, author and detail text plus one image, each found once in
 * the constructor.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class DetailViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitle,txtAuthor,txtDetail;
    public ImageView imgShow;

    public DetailViewHolder(View v) {
        super(v);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtAuthor = (TextView) v.findViewById(R.id.txtAuthor);
        txtDetail = (TextView) v.findViewById(R.id.txtDetail);
        // imgShow comes from the same row view as the texts; the holder sets content on none of
        // them.
        imgShow = (ImageView) v.findViewById(R.id.imgShow);

    }

}
