/*
 * Shows a read-only summary passed in through the starting intent: a title, a location and a queue
 * number, under a toolbar with a tinted back arrow. All values come from extras read once in
 * onCreate; nothing is fetched or saved. Tapping the up button finishes the activity.
 */
package com.telrivan.benyalai.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telrivan.benyalai.R;

public class CopyLnformationActivity extends BaseActivity {
    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_copy_information);
        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
       final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Copy Information");
        txtTitle.setTextSize(20);
        Typeface myfont =  Typeface.createFromAsset(getApplication().getAssets(),"fonts/CSPraJad-bold.otf");
        txtTitle.setTypeface(myfont);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        // The starting intent must carry extras. If it does not, getExtras returns null and the
        // first read below throws.
        extras = getIntent().getExtras();
        TextView txtTitleCopy = (TextView)findViewById(R.id.txtTitleCopy);
        TextView txtLocation = (TextView)findViewById(R.id.txtLocation);
        TextView txtQueue = (TextView)findViewById(R.id.txtQueue);
        // getInt gives 0 when Queue is absent, and a missing string key leaves its view empty.
        int queue = extras.getInt("Queue");
        txtTitleCopy.setText(extras.getString("TitleCopy"));
        txtLocation.setText(extras.getString("Location"));
        txtQueue.setText(String.valueOf(queue));
    }
    /**
     * The up button finishes the activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
