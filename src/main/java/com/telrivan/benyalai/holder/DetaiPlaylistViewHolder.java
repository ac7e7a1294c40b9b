/*
 * RecyclerView holder for an audio playlist row. The constructor finds the title and duration
 * texts, seek and volume bars, playback and speed controls, voice images, a loading indicator and
 * a nested list, and stores each in a public field for an adapter to bind. Nothing here attaches
 * listeners or sets values.
 */
package com.telrivan.benyalai.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.R;

public class DetaiPlaylistViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitleAudio,txtDuration,selectedfile;
    public SeekBar seekbar,volumeSeekbar ;
    public Spinner speedOptions;
    public ImageButton playButton,prevButton,nextButton;
    public ImageView img_voice_male,img_voice_female;
    public TextView txt_showtime;
    public ProgressBar spinner;
    public RecyclerView list;
    public ImageButton bt_speed_slow,bt_speed_fast;
    public TextView txt_speed;

    /**
     * Each lookup runs once per holder. An id absent from the layout leaves its field null, and a
     * view of another type makes the cast throw ClassCastException.
     */
    public DetaiPlaylistViewHolder(View v) {
        super(v);

        txtTitleAudio= (TextView)v.findViewById(R.id.txtTitleAudio);
        txtDuration= (TextView)v.findViewById(R.id.txtDuration);
        selectedfile= (TextView)v.findViewById(R.id.selectedfile);
        seekbar = (SeekBar) v.findViewById(R.id.seekbar);
        playButton = (ImageButton)v.findViewById(R.id.bt_play);
        prevButton = (ImageButton)v.findViewById(R.id.bt_prev);
        nextButton = (ImageButton)v.findViewById(R.id.bt_next);
        img_voice_male= (ImageView)v.findViewById(R.id.img_voice_male);
        img_voice_female= (ImageView)v.findViewById(R.id.img_voice_female);
        txt_showtime= (TextView)v.findViewById(R.id.txt_showtime);
        volumeSeekbar = (SeekBar) v.findViewById(R.id.volumeSeekbar);
        spinner = (ProgressBar) v.findViewById(R.id.progressBar);
        // Because setLayoutManager runs right after this lookup, a layout without R.id.list throws
        // a NullPointerException here.
        list=(RecyclerView)v.findViewById(R.id.list);
        // The nested list gets its vertical layout manager once per holder rather than at every
        // bind; a RecyclerView without a layout manager shows no items.
        list.setLayoutManager(new LinearLayoutManager(v.getContext(),LinearLayoutManager.VERTICAL, false));
        speedOptions= (Spinner)v.findViewById(R.id.speedOptions);

        // The speed step buttons and their label are separate from the speedOptions spinner, and
        // this holder stores them without linking the two.
        bt_speed_slow=(ImageButton)v.findViewById(R.id.bt_speed_slow);
        bt_speed_fast=(ImageButton)v.findViewById(R.id.bt_speed_fast);
        txt_speed=(TextView) v.findViewById(R.id.txt_speed);


    }
}
