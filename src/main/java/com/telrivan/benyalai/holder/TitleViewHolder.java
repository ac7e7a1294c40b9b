package com.telrivan.benyalai.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the heading row of the write-comment list; its text is fixed in the layout, so nothing is
 * looked up.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View itemView) {
        // Only the view is kept; RecyclerView still needs a holder per row.
        super(itemView);
    }
}
