/*
 * Shows a horizontal, swipeable list built from the covers strings handed to newInstance, with two
 * close controls that both finish the host activity.
 */
package com.telrivan.benyalai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.PreviewAdapter;

import java.util.ArrayList;

public class PreviewFragment extends Fragment {
    private ArrayList<String> covers;

    /**
     * The list is stored in the argument bundle under "covers", which onCreate reads back. A
     * fragment built with the bare constructor has no arguments for onCreate to read.
     */
    public static PreviewFragment newInstance(ArrayList<String> covers) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("covers", covers);
        fragment.setArguments(args);
        return fragment;
    }

    public PreviewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.covers = getArguments().getStringArrayList("covers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager is horizontal and not reversed, so the covers run left to right in
        // list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        PreviewAdapter previewAdapter = new PreviewAdapter(getActivity(), covers);
        recyclerView.setAdapter(previewAdapter);
        RelativeLayout relatClose = view.findViewById(R.id.relatClose);
        relatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole host activity, not just this fragment. The text control
                // below does the same.
                getActivity().finish();
            }
        });
        TextView txtClose = view.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

}
