/*
 * Shows one BannerData picture as a banner page. createView makes the ImageView, and UpdateUI then
 * sets its description and loads the chosen URL into it with Glide. The constant given to the
 * constructor only sets the order in which pick tries the three image URLs.
 */
package com.telrivan.benyalai.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrivan.benyalai.json.BannerData;

/**
 * A banner page that is just a picture. The image field shown is chosen by the constructor:
 * IMAGE_THUMB (cover_image_thumb), IMAGE_ACTUAL (cover_image_actual) or IMAGE_COVER
 * (cover_image); when that field is empty the first other one that is set is used.
 */
public class ImageHolderView implements Holder<BannerData> {
    public static final int IMAGE_THUMB = 0;
    public static final int IMAGE_ACTUAL = 1;
    public static final int IMAGE_COVER = 2;

    /**
     * Any value other than IMAGE_COVER or IMAGE_ACTUAL gets the thumb-first order in pick, so 7
     * behaves like IMAGE_THUMB.
     */
    private final int imageField;
    private ImageView imageView;

    public ImageHolderView(int imageField) {
        this.imageField = imageField;
    }

    @Override
    public View createView(Context context) {
        // The field is replaced on each call, and UpdateUI always fills the latest view. So each
        // holder serves one page, and createView must run before UpdateUI, which is how
        // MaterialBanner's adapter calls them.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerData data) {
        String url = pick(data);
        // Without a title, the description uses the 1-based position: position 2 gives "Banner 3".
        imageView.setContentDescription(data.getTitle() != null ? data.getTitle() : "Banner " + (position + 1));
        if (url != null) {
            Glide.with(context).load(url).into(imageView);
        } else {
            // With no usable URL the view is cleared, so no image is left showing.
            imageView.setImageDrawable(null);
        }
    }

    private String pick(BannerData data) {
        String[] fields;
        if (imageField == IMAGE_COVER) {
            fields = new String[]{data.getCover_image(), data.getCover_image_actual(), data.getCover_image_thumb()};
        } else if (imageField == IMAGE_ACTUAL) {
            fields = new String[]{data.getCover_image_actual(), data.getCover_image(), data.getCover_image_thumb()};
        } else {
            fields = new String[]{data.getCover_image_thumb(), data.getCover_image_actual(), data.getCover_image()};
        }
        // Both null and "" are skipped. For example, IMAGE_ACTUAL with actual "" and cover null
        // returns the thumb URL.
        for (String field : fields) {
            if (field != null && !field.isEmpty()) {
                return field;
            }
        }
        return null;
    }
}
