/*
 * RecyclerView holder that finds its single banner ImageView once at construction, so binding code
 * reuses it without searching again.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class BannerImageHolder extends RecyclerView.ViewHolder {
    public ImageView bannerImage;

    public BannerImageHolder(View v) {
        super(v);
        bannerImage=(ImageView)v.findViewById(R.id.banner_image);
    }
}
