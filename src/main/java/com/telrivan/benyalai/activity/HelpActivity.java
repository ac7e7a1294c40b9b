/*
 * Shows a full-screen, swipeable series of help images passed as JSON in the Help extra, with a
 * circle indicator and a close control. onCreate hides the action bar, binds the views and calls
 * setupView, which sets a depth page transition, parses the extra with Gson and hands it to
 * setHelp. setHelp creates the indicator before building the page list, because banner() attaches
 * that indicator when it installs the pages. Without the extra, no pages are set and only the
 * close control works.
 */
package com.telrivan.benyalai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.banner.MaterialBanner;
import com.telrivan.benyalai.banner.holder.DepthPageTransformer;
import com.telrivan.benyalai.banner.holder.ImageHolderView;
import com.telrivan.benyalai.banner.holder.ViewHolderCreator;
import com.telrivan.benyalai.banner.view.indicator.CirclePageIndicator;
import com.telrivan.benyalai.json.BannerData;
import com.telrivan.benyalai.json.Help;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private MaterialBanner materialBanner;
    private  CirclePageIndicator  circlePageIndicator;
    private Bundle extras;
    private TextView txtClose;
    /**
     * Page data rebuilt by initData and handed to the banner as its page source.
     */
    private List<BannerData> list = new ArrayList<>();
    private void bindView() {
        materialBanner = (MaterialBanner) findViewById(R.id.material_banner);
        txtClose = (TextView)findViewById(R.id.txtClose);

    }
    private void initData(Help mHelp) {
        // The list is cleared first so that a repeated call replaces the pages instead of
        // appending duplicates.
        list.clear();
        BannerData banner;
        // Each result item adds one page that carries only its cover image; for example, three
        // results give three pages.
        for (int i = 0; i < mHelp.getResult().size(); i++) {
            banner = new BannerData();
            banner.setCover_image(mHelp.getResult().get(i).getCover_image());
            list.add(banner);
        }

        banner(materialBanner);
    }
    private void initIndicator() {
        circlePageIndicator = new CirclePageIndicator(activity);
        circlePageIndicator.setStrokeColor(Color.WHITE);
        circlePageIndicator.setFillColor(Color.WHITE);
        circlePageIndicator.setRadius(MaterialBanner.dip2Pix(activity, 3));
        circlePageIndicator.setBetween(20);
    }
    private void setHelp(Help mHelp) {
        // The indicator must exist before initData runs, because initData ends by calling
        // banner(), which attaches it.
        initIndicator();
        initData(mHelp);
    }
    private void setupView() {
        materialBanner.setMatch(materialBanner.isMatch());
        materialBanner.setTransformer(new DepthPageTransformer());
        extras = getIntent().getExtras();
        if(extras!=null)
        {
            // The extra holds the Help result as a JSON string; gson is not declared in this class
            // and comes from BaseActivity.
            Help mHelp = gson.fromJson(extras.getString("Help"), Help.class);
            setHelp(mHelp);
        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each page gets a new ImageHolderView in IMAGE_COVER mode, and the pages are built from the
     * current contents of list.
     */
    public void banner(MaterialBanner banner) {
        banner.setPages(new ViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                return new ImageHolderView(ImageHolderView.IMAGE_COVER);
            }
        }, list).setIndicator(circlePageIndicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden before the layout is set, so the help pages have no toolbar.
        // getSupportActionBar must return non-null here.
        actionBar.hide();
        setContentView(R.layout.activity_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        bindView();
        setupView();


    }
}
