/*
 * Binds a list of Bookfile entries to a RecyclerView, one centered title per row, grey with no
 * icon when the entry's check value is 0 and black with a speaker icon otherwise. Each row's
 * ViewHolder handles its own tap and forwards the adapter position together with the whole
 * playlist to the listener registered through setClickListenerAudio, so the receiver looks up the
 * tapped entry itself. A null playlist is treated as empty.
 */
package com.telrivan.benyalai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.model.Bookfile;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder>{

    public Context mContext;
    private ArrayList<Bookfile> playlistArr;

    private ClickListenerAudioList clicklistener = null;

    /**
     * Declared as an inner class so each tap reads the adapter's current listener and playlist at
     * the moment of the click, so a listener set after the rows exist still takes effect.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        protected TextView txt_title;
        LinearLayout linear_audio;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_title = (TextView)itemView.findViewById(R.id.txt_title);
            linear_audio = (LinearLayout)itemView.findViewById(R.id.linear_audio);

        }

        @Override
        public void onClick(View view) {
            // Taps before a listener is set are dropped; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and that value is
            // passed on unchanged.
            if (clicklistener != null) {
                clicklistener.itemClickedAudioList(view, getAdapterPosition(),playlistArr);
            }

        }
    }

    public interface ClickListenerAudioList {
        void itemClickedAudioList(View view, int position, ArrayList<Bookfile> playlist);
    }

    public AudioListAdapter(Context context, ArrayList<Bookfile> playlist) {
        super();

        this.mContext = context;
        this.playlistArr = playlist;

    }

    @Override
    public int getItemCount() {
        // A null playlist gives zero rows, so onBindViewHolder is never called against it.
        return (playlistArr == null) ? 0 : playlistArr.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        Bookfile bookfile = playlistArr.get(position);
        viewHolder.txt_title.setText(bookfile.getmTitle());
        viewHolder.txt_title.setGravity(Gravity.CENTER);
        // A check value of 0 greys the text without an icon, and any other value shows the
        // layout's black text with the icon, so a recycled holder keeps nothing of an earlier row.
        if (bookfile.getmCheckBookfile()==0){
            viewHolder.txt_title.setTextColor(mContext.getResources().getColor(R.color.colorGrey_500));
            viewHolder.txt_title.setCompoundDrawables(null, null, null, null);
        }else {
            viewHolder.txt_title.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_speaker_icon_normal);
            // setCompoundDrawables uses the drawable's set bounds rather than its intrinsic size,
            // so the icon gets 25 by 25 pixel bounds here before it is attached.
            img.setBounds(0, 0, 25, 25);
            viewHolder.txt_title.setCompoundDrawables(null, null, img, null);
        }
    }

    @Override
    public AudioListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // Inflate the item layout and set the view holder
        View view = mInflater.inflate(R.layout.itemlist_audio, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setClickListenerAudio(ClickListenerAudioList clicklistener) {
        this.clicklistener = clicklistener;
    }

}
