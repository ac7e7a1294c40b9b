/*
 * Renders a ListView of Bookfile entries as centered titles inflated from the audio item layout;
 * entries whose check value is 0 appear grey with no icon, and all others appear black with a
 * small speaker icon on the right.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.model.Bookfile;

import java.util.ArrayList;

public class AudioAdapter extends ArrayAdapter<Bookfile> {

    private Context mContext;
    private ArrayList<Bookfile> audioList = new ArrayList<>();

    public AudioAdapter(Context context, ArrayList<Bookfile> list) {
        // The layout resource is 0 because getView inflates its own row layout instead of using
        // the ArrayAdapter default.
        super(context, 0 , list);
        mContext = context;
        audioList = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {

        View listItem = convertView;
        // Rows are recycled, so each branch below sets both the colour and the icon.
        if (listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.itemlist_audio,parent,false);

        // The row reads from the list given to the constructor, so position must be below that
        // list's size.
        Bookfile currentAudio = audioList.get(position);

        TextView title = (TextView) listItem.findViewById(R.id.txt_title);
        title.setText(currentAudio.getmTitle());
        title.setGravity(Gravity.CENTER);
        if (currentAudio.getmCheckBookfile()==0){
            title.setTextColor(mContext.getResources().getColor(R.color.colorGrey_500));
            title.setCompoundDrawables(null, null, null, null);
        }else {
            title.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_speaker_icon_normal);
            // setCompoundDrawables draws with the drawable's set bounds rather than its intrinsic
            // size, so the icon needs these explicit 25 by 25 pixel bounds before it shows.
            img.setBounds(0, 0, 25, 25);
            title.setCompoundDrawables(null, null, img, null);
        }
        return listItem;
    }


}
