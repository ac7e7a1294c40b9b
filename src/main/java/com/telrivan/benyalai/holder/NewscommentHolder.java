/*
 * Holds the views of one comment row so an adapter can set the name, comment text, profile images
 * and wow counter without searching the layout on every bind; all lookups happen once, in the
 * constructor.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class NewscommentHolder extends RecyclerView.ViewHolder{
    public TextView txtName;
    public TextView txtComment;
    public TextView txt_number_wow;
    public TextView txt_wow_comment;
    public LinearLayout icon_wow_comment;
    public ImageView profilePic;
    public ImageView img_icon_wow_comment;
    public ImageView icon_phofile;
    /**
     * itemView must be the inflated comment row: a missing id leaves its field null, and a view of
     * another type makes its cast throw ClassCastException.
     */
    public NewscommentHolder(View itemView) {
        super(itemView);

        img_icon_wow_comment = (ImageView) itemView.findViewById(R.id.img_icon_wow_comment);
        txtComment = (TextView) itemView.findViewById(R.id.txtComment);
        txtName = (TextView) itemView.findViewById(R.id.txtName);
        txt_number_wow = (TextView) itemView.findViewById(R.id.txt_number_wow);
        txt_wow_comment = (TextView) itemView.findViewById(R.id.txt_wow_comment);
        profilePic=(ImageView) itemView.findViewById(R.id.profilePic);
        icon_wow_comment = (LinearLayout) itemView.findViewById(R.id.icon_wow_comment);
        icon_phofile = (ImageView) itemView.findViewById(R.id.icon_phofile);
    }
}
