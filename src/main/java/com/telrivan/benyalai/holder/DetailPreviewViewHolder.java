package com.telrivan.benyalai.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

/**
 * Holds the horizontal strip of preview page thumbnails of a detail row.
 */
public class DetailPreviewViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public DetailPreviewViewHolder(View v) {
        super(v);
        // The layout must hold a RecyclerView with id recycler_view. Without it the field is null
        // and setLayoutManager below throws.
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Pages scroll sideways; binding only supplies the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}
