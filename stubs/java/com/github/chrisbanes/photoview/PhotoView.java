// Stand-in for the photo-view library's PhotoView (com.github.chrisbanes.photoview): a plain
// ImageView (no zoom), used from a layout in ContactUsActivity's map-image dialog.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
