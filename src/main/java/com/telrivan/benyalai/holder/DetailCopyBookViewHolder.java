package com.telrivan.benyalai.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

/**
 * Holds the nested list of printed copies of a detail row.
 */
public class DetailCopyBookViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public DetailCopyBookViewHolder(View v) {
        super(v);
        // The layout must hold a RecyclerView with id recycler_view. Without it the field is null
        // and setLayoutManager below throws.
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // The copies are listed one under another; binding only supplies the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
    }
}
