/*
 * Holds the input controls of a write-comment row (a rating bar, a spinner of rating items, a
 * comment text field and a submit button), looked up once when the holder is built so the adapter
 * can read and wire them directly.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class WriteCommentTabViewHolder extends RecyclerView.ViewHolder{
    public RatingBar ratingBar_vote;
    public Button btnSummit;
    public EditText editext_comment;
    public Spinner spItems_rating;
    public WriteCommentTabViewHolder(View itemView) {
        super(itemView);

        ratingBar_vote=(RatingBar)itemView.findViewById(R.id.ratingBar_vote);
        btnSummit=(Button)itemView.findViewById(R.id.btnSummit);
        editext_comment=(EditText)itemView.findViewById(R.id.editext_comment);
        spItems_rating=(Spinner)itemView.findViewById(R.id.spItems_rating);


    }
}
