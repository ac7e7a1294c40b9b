/*
 * Looks up the four views of a review row once, when the row is created, so binding a review only
 * sets values on these public fields.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

/**
 * Holds the reviewer image, name, rating and text of one review row.
 */
public class ReviewHolder extends RecyclerView.ViewHolder {
    public ImageView imgThumb;
    public TextView txtTitle, txtDetailComment;
    public RatingBar ratingBar;

    public ReviewHolder(View itemView) {
        super(itemView);
        // A missing id leaves its field null; a view of another type throws ClassCastException
        // here.
        imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtDetailComment = (TextView) itemView.findViewById(R.id.txtDetailComment);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
    }
}
