/*
 * RecyclerView holder for a news feed row. The constructor finds the author header, title and
 * status text, a WebView for the message body, cover and feed images, an event date block, and
 * four reaction groups. Each reaction group has an icon, a count, a label and a container. No
 * listeners or content are set here; an adapter fills and wires the public fields after this
 * lookup.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Despite its txt prefix this field is a WebView, so it has no setText, and its content has to
     * go through WebView loading methods.
     */
    public WebView txtMsg;
    public ImageView imageCover,icon_phofile;
    public ImageView profilePic,img_icon_wow,img_icon_cheer,img_icon_thanks,img_icon_comment;
    public TextView txtName, timestamp,txtStatusMsg;
    public LinearLayout linearNews,icon_wow,icon_cheer,icon_thanks,icon_comment,linearDateEvent;
    public TextView  txtTitle;
    public ImageView feedImage;
    public TextView txtUrl;
    public TextView txt_continue,txt_number_wow,txt_number_cheer,txt_number_thanks,txt_number_comment,txtDateEvent;
    public TextView txt_wow,txt_cheer,txt_thanks,txt_comment;

    public NewsViewHolder(View v) {
        super(v);
        profilePic = (ImageView) v.findViewById(R.id.profilePic);
        icon_phofile = (ImageView) v.findViewById(R.id.icon_phofile);
        // txtName is bound to R.id.name, not to an id matching its own name, so renaming either
        // side must keep this pairing.
        txtName = (TextView) v.findViewById(R.id.name);
        timestamp = (TextView)v.findViewById(R.id.timestamp);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtStatusMsg = (TextView)v.findViewById(R.id.txtStatusMsg);
        txt_continue =(TextView)v.findViewById(R.id.txt_continue);
        txtUrl = (TextView) v.findViewById(R.id.txtUrl);

        // Each reaction follows one pattern: an icon image, a count text, a label text, and a
        // LinearLayout container found further down; adding a reaction needs all four lookups.
        img_icon_wow=(ImageView)v.findViewById(R.id.img_icon_wow);
        img_icon_cheer=(ImageView)v.findViewById(R.id.img_icon_cheer);
        img_icon_thanks=(ImageView)v.findViewById(R.id.img_icon_thanks);
        img_icon_comment=(ImageView)v.findViewById(R.id.img_icon_comment);
        txt_number_wow=(TextView)v.findViewById(R.id.txt_number_wow);
        txt_number_cheer=(TextView)v.findViewById(R.id.txt_number_cheer);
        txt_number_thanks=(TextView)v.findViewById(R.id.txt_number_thanks);
        txt_number_comment=(TextView)v.findViewById(R.id.txt_number_comment);
        // The date text and its linearDateEvent container are separate lookups, so the container
        // can be shown or hidden as a whole apart from the text.
        txtDateEvent=(TextView)v.findViewById(R.id.txtDateEvent);
        txt_wow=(TextView)v.findViewById(R.id.txt_wow);
        txt_cheer=(TextView)v.findViewById(R.id.txt_cheer);
        txt_thanks=(TextView)v.findViewById(R.id.txt_thanks);
        txt_comment=(TextView)v.findViewById(R.id.txt_comment);
        icon_wow=(LinearLayout) v.findViewById(R.id.icon_wow);
        icon_cheer=(LinearLayout) v.findViewById(R.id.icon_cheer);
        icon_thanks=(LinearLayout) v.findViewById(R.id.icon_thanks);
        icon_comment=(LinearLayout) v.findViewById(R.id.icon_comment);
        linearDateEvent=(LinearLayout) v.findViewById(R.id.linearDateEvent);

        feedImage = (ImageView) v.findViewById(R.id.feedImage);
        linearNews = (LinearLayout) v.findViewById(R.id.linearNews);
        imageCover= (ImageView)v.findViewById(R.id.imageCover);
        // Each lookup is independent of the others, so their order in this constructor does not
        // affect the result.
        txtMsg=(WebView)v.findViewById(R.id.txtMsg);

    }
}
