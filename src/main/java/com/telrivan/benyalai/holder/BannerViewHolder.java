/*
 * RecyclerView holder that finds a MaterialBanner in the row view and configures it once at
 * construction, so every bound row starts with the same transformer.
 */
package com.telrivan.benyalai.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.banner.MaterialBanner;
import com.telrivan.benyalai.banner.holder.DepthPageTransformer;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public MaterialBanner materialBanner;
    public BannerViewHolder(View v){
        super(v);
        materialBanner=(MaterialBanner)v.findViewById(R.id.material_banner);
        // Inverts whatever match setting the inflated banner already has, rather than setting a
        // fixed value.
        materialBanner.setMatch(!materialBanner.isMatch());
        materialBanner.setTransformer(new DepthPageTransformer());

    }
}
