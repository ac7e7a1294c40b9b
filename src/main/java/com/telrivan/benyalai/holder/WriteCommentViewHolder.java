/*
 * Holds the title, author and detail text views and the image view of one row, found once in the
 * constructor so binding code can fill them through the public fields without repeated lookups.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class WriteCommentViewHolder extends RecyclerView.ViewHolder{
    public TextView txtTitle;
    public TextView txtAuthor;
    public TextView txtDetail;
    public ImageView imgShow;
    public WriteCommentViewHolder(View itemView) {
        super(itemView);

        txtTitle=(TextView)itemView.findViewById(R.id.txtTitle);
        txtAuthor=(TextView)itemView.findViewById(R.id.txtAuthor);
        txtDetail=(TextView)itemView.findViewById(R.id.txtDetail);
        imgShow=(ImageView)itemView.findViewById(R.id.imgShow);
    }
}
