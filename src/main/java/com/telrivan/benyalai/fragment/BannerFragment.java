/*
 * Shows one banner image, picked by position from lists passed in through the fragment's
 * arguments. create packs the position and five parallel lists into the arguments. onCreateView
 * reads the entry at that position and loads its full-size cover image with Glide.
 */
package com.telrivan.benyalai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telrivan.benyalai.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BannerFragment extends Fragment {

    /**
     * The five lists are read as parallel, so each must hold at least pos + 1 entries. For
     * example, pos 2 with lists of 5 selects the third item of each.
     */
    public static BannerFragment create(int pos, ArrayList<String> aid, ArrayList<String> cid,
                                        ArrayList<String> title, ArrayList<String> cover_image_actual, ArrayList<String> cover_image_thumb) {
        BannerFragment frag = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);

        args.putStringArrayList("aid", aid);
        args.putStringArrayList("cid", cid);
        args.putStringArrayList("title", title);
        args.putStringArrayList("cover_image_actual", cover_image_actual);
        args.putStringArrayList("cover_image_thumb", cover_image_thumb);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        ImageView imgBanner = (ImageView) view.findViewById(R.id.imgBanner);

        Bundle data = getArguments();
        // Without arguments, the layout is returned with no image loaded.
        if (data != null) {
            int pos = data.getInt("position");
            // Each list is copied to an array and indexed at pos; a pos at or past a list's size
            // throws here.
            String aid = data.getStringArrayList("aid").toArray(new String[data.getStringArrayList("aid").size()])[pos];
            String cid = data.getStringArrayList("cid").toArray(new String[data.getStringArrayList("cid").size()])[pos];
            String title = data.getStringArrayList("title").toArray(new String[data.getStringArrayList("title").size()])[pos];
            String cover_image_actual = data.getStringArrayList("cover_image_actual").toArray(new String[data.getStringArrayList("cover_image_actual").size()])[pos];
            String cover_image_thumb = data.getStringArrayList("cover_image_thumb").toArray(new String[data.getStringArrayList("cover_image_thumb").size()])[pos];

            // ic_banner is shown while the image loads, and it stays if the load fails.
            Glide.with(this).load(cover_image_actual).asBitmap().placeholder(R.drawable.ic_banner).error(R.drawable.ic_banner).into(imgBanner);
        }
        return view;
    }
}
