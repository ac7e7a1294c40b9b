/*
 * RecyclerView holder for a detail row's download, sharing, comment and rating area. The
 * constructor only finds each view once and stores it in a public field, leaving listeners and
 * displayed values to the binding code.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class DetailDownloadViewHolder extends RecyclerView.ViewHolder {
    public Button btnDownload;
    public ImageView imgFacebook,imgTwitter,imgEmail,imgComment;
    public LinearLayout layoutWriteComment;

    public RatingBar ratingBar;
    public TextView txt_rating,txtStatusBook;

    public DetailDownloadViewHolder(View v) {
        super(v);
          // An id missing from the layout leaves its field null, while a view of another type
          // makes the cast throw ClassCastException.
          btnDownload=(Button) v.findViewById(R.id.btnDownload);
          imgFacebook=(ImageView)v.findViewById(R.id.imgFacebook);
          imgTwitter=(ImageView) v.findViewById(R.id.imgTwitter);
          imgEmail=(ImageView)v.findViewById(R.id.imgEmail);
          layoutWriteComment=(LinearLayout)v.findViewById(R.id.layoutWriteComment);
          imgComment=(ImageView)v.findViewById(R.id.imgComment);
          ratingBar= (RatingBar) v.findViewById(R.id.ratingBar);
          txt_rating=(TextView)v.findViewById(R.id.txt_rating);
          txtStatusBook=(TextView)v.findViewById(R.id.txtStatusBook);



    }
}
