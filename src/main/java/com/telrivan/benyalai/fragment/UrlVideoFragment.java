/*
 * Plays a video from a URL inside a fragment with a title bar and a back button. newInstance packs
 * the message, URL and title into arguments, and onCreate reads them back. onCreate also adds an
 * option to the player manager's shared default video info. onViewCreated shows the title, points
 * the VideoView at the URL and wires the back button to the activity.
 */
package com.telrivan.benyalai.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrivan.benyalai.R;
import com.telrivan.videoplayer.Option;
import com.telrivan.videoplayer.PlayerManager;
import com.telrivan.videoplayer.VideoView;
import com.github.tcking.viewquery.ViewQuery;

public class UrlVideoFragment extends Fragment {
    private ViewQuery query;
    public static final String KEY_MESSAGE = "message";
    /**
     * The URL is stored under the key string "number", so readers use KEY_URL rather than a
     * literal.
     */
    public static final String KEY_URL = "number";
    public static final String KEY_TITLE = "title";
    private String url, message, title;
    private int aspectRatio = 0;
    public static UrlVideoFragment newInstance(String message, String url, String title) {
        UrlVideoFragment fragment = new UrlVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE,title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.message = bundle.getString(KEY_MESSAGE);
            this.url = bundle.getString(KEY_URL);
            this.title = bundle.getString(KEY_TITLE);
        }
        // Changes the default video info on the PlayerManager singleton, so the option reaches
        // players beyond this fragment, and it is added again on every onCreate.
        PlayerManager.getInstance().getDefaultVideoInfo()
                .addOption(Option.create(1, "multiple_requests", 1L));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        query = new ViewQuery(view);
        ImageView imageView = (ImageView)view.findViewById(R.id.btn_back);
        TextView textView = (TextView) view.findViewById(R.id.txtTitle);
        textView.setText(title);
        // The font asset is loaded on every view creation; createFromAsset throws if the asset
        // file is missing.
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/CSPraJad-bold.otf"));

        VideoView videoView = (VideoView) query.id(R.id.video_view).view();
        videoView.setVideoPath(url);
        // aspectRatio is set to 1 just before use, so the field's initial 0 never reaches the
        // player.
        aspectRatio = 1;
        videoView.getPlayer()        .aspectRatio(aspectRatio);
        videoView.getVideoInfo()
                .setPortraitWhenFullScreen(true);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back defers to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
    }


}
