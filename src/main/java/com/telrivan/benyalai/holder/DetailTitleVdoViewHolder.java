/*
 * RecyclerView holder that caches only a thumbnail ImageView, looked up once through R.id.imgThumb
 * when the holder is built.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class DetailTitleVdoViewHolder extends RecyclerView.ViewHolder{
    public ImageView imgThumb;
    public DetailTitleVdoViewHolder(View v) {
        super(v);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);

    }
}
