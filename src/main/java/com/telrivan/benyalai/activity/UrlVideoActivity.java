package com.telrivan.benyalai.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.fragment.UrlVideoFragment;

/**
 * Plays one shelf video from its URL. ShelfDatabaseFragmentVdo passes the "url" and the "title";
 * the player, its title bar and back button are UrlVideoFragment's.
 */
public class UrlVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_url_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        Bundle extras = getIntent().getExtras();
        String url = "";
        String title = "";
        if (extras != null) {
            url = extras.getString("url", "");
            title = extras.getString("title", "");
        }
        if (savedInstanceState == null) {
            // UrlVideoFragment keeps the address under its second argument.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, UrlVideoFragment.newInstance("", url, title))
                    .commit();
        }
    }
}
