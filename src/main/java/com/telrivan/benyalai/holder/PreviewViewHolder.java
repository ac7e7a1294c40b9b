/*
 * Renders one banner slide: createView inflates the slide layout and keeps its image and progress
 * views in fields, then UpdateUI loads the item's full-size cover image into that image view with
 * Glide. createView must run first on the same instance, since UpdateUI uses the fields it sets.
 */
package com.telrivan.benyalai.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.banner.holder.Holder;
import com.telrivan.benyalai.json.BannerData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class PreviewViewHolder implements Holder<BannerData> {
    private ProgressBar progressBar;
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //ต่อหน้าตาของ view
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview, null);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, BannerData data) {
        // Only cover_image_actual is loaded, not the thumbnail; asBitmap makes Glide decode a
        // Bitmap so the custom target below receives one.
        Glide.with(context)
                .load(data.getCover_image_actual())
                .asBitmap()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        // The progress view is hidden only here, once a bitmap has arrived.
                        super.onResourceReady(bitmap, anim);
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }
} //end class PreviewViewHolder
