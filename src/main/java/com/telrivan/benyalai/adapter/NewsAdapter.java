/*
 * Binds a list of news items to RecyclerView rows: each row shows the author, date, title, HTML
 * description, an optional cover image and the wow, cheer and thanks counts, with the user's
 * current reaction highlighted. The adapter gets its items through setOrderItemList, builds rows
 * in onCreateViewHolder (where it also reads the token from shared preferences) and fills them in
 * setupTitle. Tapping the row, its see-more text or its comment icon opens NewsDetailActivity with
 * the item's fields as extras. When a token is present, a reaction tap first changes the NewsItem
 * and the row, then calls FeedWow, FeedCheer or FeedThanks, which post the change on a background
 * thread and show failures in a dialog on the main thread. The three reaction handlers share the
 * adapter's scratch fields, and a tap that adds one reaction removes the first earlier reaction it
 * finds, in a fixed order.
 */
package com.telrivan.benyalai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.NewsDetailActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.banner.view.indicator.CirclePageIndicator;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.holder.NewsViewHolder;
import com.telrivan.benyalai.imageloader.ImageLoader;
import com.telrivan.benyalai.json.BannerData;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.NewsItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses a single row type: getItemViewType returns the item's own getType value and
 * onCreateViewHolder accepts only 1, so every item in the list must report type 1 and be a
 * NewsItem. It also implements ImageAdapter.OnItemClickListener, and its onPositiveViewClick has
 * an empty body here.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ImageAdapter.OnItemClickListener {
    private List<BannerData> list = new ArrayList<>();
    /**
     * Items shown by the adapter, index for index with adapter positions. The list starts empty,
     * so getItemCount returns 0 until setOrderItemList supplies one.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
    /**
     * Created once in the constructor and shared by all rows; it loads both the avatar and the
     * cover into each row's ImageViews.
     */
    ImageLoader imageLoader;

    private CirclePageIndicator circlePageIndicator;
    private OnItemClickListener onItemClickListener;
    /**
     * The host activity, used for fonts, resources, preferences, starting the detail screen,
     * building the API client and showing dialogs.
     */
    private FragmentActivity mActivity;
    int id;
    /**
     * These fields are shared by every row. Each click handler reloads them from its own NewsItem
     * before use, so a value left here by one row is never read by another row; status_before is
     * only written.
     */
    String Token,status,id_news,Status_wow,Status_cheer,Status_thanks,result_wow,result_cheer,result_thanks;
    String total_wow,total_cheer,total_thanks,status_news,status_before;
    /**
     * Integer copies of the three totals, parsed at the start of each reaction tap, and the new
     * totals computed from them. Example: a total of "5" gives cheer = 5, and adding a cheer gives
     * num_cheer = 6, shown as "6".
     */
    int wow,cheer,thanks,num_wow,num_cheer,num_thanks;
    /**
     * Assigned on each onCreateViewHolder call; only the token is read from it.
     */
    MySharedPreferences prefs;
    /**
     * Needs a FragmentActivity because mActivity serves both as the Context for resources and as
     * the Activity that starts NewsDetailActivity.
     */
    public NewsAdapter(FragmentActivity activity) {
        mActivity = activity;
        imageLoader=new ImageLoader(mActivity);
    }

    /**
     * The value returned here becomes the viewType given to onCreateViewHolder, so it decides
     * whether a row can be built at all.
     */
    @Override
    public int getItemViewType(int position) {
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The token is read before the holder is built. RecyclerView creates a holder before it
        // binds it, so Token is set by the time setupTitle checks it.
        prefs = MySharedPreferences.getInstance(mActivity, "my_user_prefs");
        // A missing token reads as the empty string, which setupTitle treats as no token and so
        // leaves the reaction icons without click handlers.
        Token = prefs.getString("token", "");
        switch (viewType) {
            // news item type
            case 1:
                // Inflated against the parent but not attached to it (false), so the RecyclerView
                // adds the view itself while the layout parameters still come from the parent.
                View convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_news, parent, false);

                return new NewsViewHolder(convertView);
            default:
                // Any type other than 1 stops here with the type in the message, so a new item
                // type needs its own case and holder before it can be listed.
                throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
    }

    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only NewsViewHolder rows are filled. The cast to NewsItem assumes the item at a type-1
        // position is a NewsItem; any other BaseElibraryItem would throw ClassCastException.
        BaseElibraryItem itemInPosition = orderDetailItemList.get(position);

        if (holder instanceof NewsViewHolder) {
            setupTitle((NewsViewHolder) holder, (NewsItem) itemInPosition);
        }
    }

    /**
     * Fills every view of a row and sets its click handlers on each bind. Because RecyclerView
     * reuses holders, each branch below sets every icon and color rather than only the changed
     * ones, and the listeners are set again so they capture this bind's newsItem.
     */
    private void setupTitle(final NewsViewHolder newsHolder, final NewsItem newsItem) {
        // The two name parts are joined with a space; a null part appears as the text "null"
        // through string concatenation.
        newsHolder.txtName.setText(newsItem.getFirst_name_th()+" "+newsItem.getLast_name_th());
        newsHolder.timestamp.setText(newsItem.getPublish_date_txt());
        newsHolder.txtTitle.setText(newsItem.getTitle());
        // Both typefaces are loaded from the app's assets on every bind.
        Typeface bold = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf");
        Typeface regular = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad.otf");
        newsHolder.txtName.setTypeface(bold);
        newsHolder.timestamp.setTypeface(regular);
        newsHolder.txtTitle.setTypeface(bold);
        // The avatar loads through the image loader, which caches it and gives a recycled row's
        // view only its latest image.
        imageLoader.DisplayImage(newsItem.getAvatar_mini_path(), newsHolder.icon_phofile);
        String strcdata = "<![CDATA[" + newsItem.getDescription() + "]]>";
        // The description is parsed as HTML. The ImageGetter returns an empty LevelListDrawable
        // for each img tag, so no inline image is downloaded for the feed text.
        Spanned spannedDetail = Html.fromHtml(newsItem.getDescription(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return new LevelListDrawable();
            }
        }, null);
        newsHolder.txtStatusMsg.setText(spannedDetail);
        // The size is in scaled pixels, the unit that TextView.setTextSize(float) uses.
        newsHolder.txtStatusMsg.setTextSize(14);
        // show the cover only when it ends with a known image extension
        if (newsItem.getCover_image_actual()!=null){
            String cover = newsItem.getCover_image_actual();
            // This drops the last 4 characters (5 for jpeg) and re-appends each known extension.
            // The cover matches only if one of them rebuilds the original string. Example:
            // "img/p.png" gives base = "img/p", and base + ".png" equals the cover, so it is shown.
            String base = cover.substring(0, Math.max(cover.length() - 4, 0));
            String jpg=base+".jpg";
            // ".jpeg" has five characters, so the JPEG forms cut five characters instead of four.
            // Taken together, the eight checks match exactly when the cover ends in .jpg, .jpeg,
            // .png or .gif, all lower or all upper case. Example: "a/b.Png" and "a/b.webp" match
            // none and hide the image, and a three-character cover such as "png" gives an empty
            // base and also fails.
            String jpeg=cover.substring(0, Math.max(cover.length() - 5, 0))+".jpeg";
            String png=base+".png";
            String gif=base+".gif";
            String jpgUpper=base+".JPG";
            String jpegUpper=cover.substring(0, Math.max(cover.length() - 5, 0))+".JPEG";
            String pngUpper=base+".PNG";
            String gifUpper=base+".GIF";
            if(cover.equals(jpg)||cover.equals(jpeg)||cover.equals(png)||cover.equals(gif)||cover.equals(jpgUpper)||cover.equals(jpegUpper)||cover.equals(pngUpper)||cover.equals(gifUpper)){
                // Writes a marker to standard output each time a cover is shown.
                System.out.println("have image");
                newsHolder.feedImage.setVisibility(View.VISIBLE);
                // The cover path is appended to the stored root_url preference, so it is read as
                // relative to that root; the avatar path above is used as given.
                imageLoader.DisplayImage(MyApplication.prefs(mActivity).getString("root_url","")+newsItem.getCover_image_actual(), newsHolder.feedImage);
            }else{
                // GONE rather than INVISIBLE lets the row collapse. Hiding it on every bind
                // matters because a reused row may still show an earlier item's cover.
                newsHolder.feedImage.setVisibility(View.GONE);
            }
        }else {
            newsHolder.feedImage.setVisibility(View.GONE);
        }

        // Totals are shown as the strings the item holds. The reaction handlers parse them with
        // Integer.parseInt, so a tap works only when they are decimal integers.
        newsHolder.txt_number_wow.setText(newsItem.getTotal_wow());
        newsHolder.txt_number_cheer.setText(newsItem.getTotal_cheer());
        newsHolder.txt_number_thanks.setText(newsItem.getTotal_thanks());
        newsHolder.txt_number_comment.setText(newsItem.getTotal_comment());

        //set Status has wow,has cheered ,has thanks by user
         if(newsItem.getHas_wowed().equals("true")){
            newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
            newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
            newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
            newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        }else{
            if(newsItem.getHas_cheered().equals("true")){
                newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            }
            else{
                if(newsItem.getHas_thanked().equals("true")){
                    newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                    newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                    newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                    newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                    newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                }else{
                    // No reaction: all three are grey, which also resets colors left by an earlier
                    // item in a reused row.
                    newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                    newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                    newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                    newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                }
            }
        }
        //diplay underline text continue
        SpannableString spannableString = new SpannableString(mActivity.getResources().getString(R.string.txt_news_seemore));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_PARAGRAPH); // Span to underline
        newsHolder.txt_continue.setText(spannableString);
        // The three listeners below build the same intent. They call the getters when tapped, not
        // when bound, so the detail screen receives any reaction flags and totals changed in this
        // row since the bind.
        newsHolder.txt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, NewsDetailActivity.class);
                i.putExtra("first_name", newsItem.getFirst_name_th());
                i.putExtra("last_name", newsItem.getLast_name_th());
                i.putExtra("title", newsItem.getTitle());
                i.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                i.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                i.putExtra("description", newsItem.getDescription());
                i.putExtra("avatar_mini_path",newsItem.getAvatar_mini_path());
                i.putExtra("has_wowed",newsItem.getHas_wowed());
                i.putExtra("has_cheered",newsItem.getHas_cheered());
                i.putExtra("has_thanked",newsItem.getHas_thanked());
                i.putExtra("news_aid",newsItem.getAid());
                i.putExtra("image_cover",newsItem.getCover_image_actual());
                i.putExtra("total_wow",newsItem.getTotal_wow());
                i.putExtra("total_cheer",newsItem.getTotal_cheer());
                i.putExtra("total_thanks",newsItem.getTotal_thanks());
                i.putExtra("total_comment",newsItem.getTotal_comment());
                // Every intent built in this adapter carries type "news".
                i.putExtra("type","news");
                mActivity.startActivity(i);
            }
        });
        // Tapping anywhere on the row opens the same detail screen as the see-more text.
        newsHolder.linearNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, NewsDetailActivity.class);
                i.putExtra("first_name", newsItem.getFirst_name_th());
                i.putExtra("last_name", newsItem.getLast_name_th());
                i.putExtra("title", newsItem.getTitle());
                i.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                i.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                i.putExtra("description", newsItem.getDescription());
                i.putExtra("avatar_mini_path",newsItem.getAvatar_mini_path());
                i.putExtra("has_wowed",newsItem.getHas_wowed());
                i.putExtra("has_cheered",newsItem.getHas_cheered());
                i.putExtra("has_thanked",newsItem.getHas_thanked());
                i.putExtra("news_aid",newsItem.getAid());
                i.putExtra("image_cover",newsItem.getCover_image_actual());
                i.putExtra("total_wow",newsItem.getTotal_wow());
                i.putExtra("total_cheer",newsItem.getTotal_cheer());
                i.putExtra("total_thanks",newsItem.getTotal_thanks());
                i.putExtra("total_comment",newsItem.getTotal_comment());
                i.putExtra("type","news");
                mActivity.startActivity(i);
            }
        });
        // The comment icon also opens the detail screen with the same extras; there is no separate
        // comment action here.
        newsHolder.icon_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, NewsDetailActivity.class);
                i.putExtra("first_name", newsItem.getFirst_name_th());
                i.putExtra("last_name", newsItem.getLast_name_th());
                i.putExtra("title", newsItem.getTitle());
                i.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                i.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                i.putExtra("description", newsItem.getDescription());
                i.putExtra("avatar_mini_path",newsItem.getAvatar_mini_path());
                i.putExtra("has_wowed",newsItem.getHas_wowed());
                i.putExtra("has_cheered",newsItem.getHas_cheered());
                i.putExtra("has_thanked",newsItem.getHas_thanked());
                i.putExtra("news_aid",newsItem.getAid());
                i.putExtra("image_cover",newsItem.getCover_image_actual());
                i.putExtra("total_wow",newsItem.getTotal_wow());
                i.putExtra("total_cheer",newsItem.getTotal_cheer());
                i.putExtra("total_thanks",newsItem.getTotal_thanks());
                i.putExtra("total_comment",newsItem.getTotal_comment());
                i.putExtra("type","news");
                mActivity.startActivity(i);
            }
        });
        // Token holds the value last read in onCreateViewHolder. When it is empty, none of the
        // three reaction listeners is set in this bind.
        if(!Token.equals("")){
            // Wow handler. The item's flags and totals are read fresh on each tap, so the shared
            // fields hold this row's values. Tapping an active wow removes it. Otherwise wow is
            // added and one earlier cheer or thanks is removed. The result is sent with
            // status_news "1" to add or "0" to remove.
            newsHolder.icon_wow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    id_news = newsItem.getAid();
                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();
                    total_wow = newsItem.getTotal_wow();
                    // Parsing comes before any view or item change, so a non-numeric total throws
                    // NumberFormatException here and leaves the row as it was.
                    wow = Integer.parseInt(total_wow);
                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    // Removing wow lowers the total by one with no floor. Example: "7" becomes
                    // "6".
                    if(Status_wow.equals("true")){
                        newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        num_wow = wow - 1;
                        result_wow = Integer.toString(num_wow);
                        newsItem.setTotal_wow(result_wow);
                        newsHolder.txt_number_wow.setText(result_wow);
                        status = "false";
                        newsItem.setHas_wowed(status);
                        // status_news is the status argument FeedWow sends: "0" here, "1" when wow
                        // is added.
                        status_news ="0";
                        // Clearing the reaction also clears status_before.
                        status_before ="";
                    }
                    else{
                        //Status before
                        if(Status_wow.equals("false")) {
                            // An earlier cheer is checked before an earlier thanks, so only the
                            // first one found is removed in this step.
                            if(Status_cheer.equals("true")){
                                newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                                newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                num_cheer = cheer - 1;
                                result_cheer = Integer.toString(num_cheer);
                                newsItem.setTotal_cheer(result_cheer);
                                newsHolder.txt_number_cheer.setText(result_cheer);
                                status = "false";
                                newsItem.setHas_cheered(status);

                            }
                            else{
                                if(Status_thanks.equals("true")){
                                    newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                                    newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    num_thanks = thanks - 1;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                    status = "false";
                                    newsItem.setHas_thanked(status);
                                }
                            }

                            //Set Color Default Wow,Cheer,Thanks
                            newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
                            newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            // Worked example: wow is 3 and cheer is 5, with cheer active. The step
                            // above sets cheer to "4" and clears it. Here wow becomes "4" and
                            // active. The block below sees the saved Status_cheer "true" and
                            // computes cheer - 1 from the same parsed 5, so cheer stays "4". The
                            // total drops by one, not two.
                            num_wow = wow + 1;
                            result_wow = Integer.toString(num_wow);
                            newsItem.setTotal_wow(result_wow);
                            newsHolder.txt_number_wow.setText(result_wow);
                            status = "true";
                            status_news ="1";
                            newsItem.setHas_wowed(status);
                            // This item's own earlier reaction, read before this tap, is cleared
                            // (again, if cleared above).
                            if(Status_cheer.equals("true")){
                                status = "false";
                                newsItem.setHas_cheered(status);
                                // Here the count is floored at zero: with cheer = 0 the total
                                // stays "0".
                                if(cheer>0){
                                    num_cheer = cheer - 1;
                                }else{
                                    num_cheer = cheer;
                                }

                                result_cheer = Integer.toString(num_cheer);
                                newsItem.setTotal_cheer(result_cheer);
                                newsHolder.txt_number_cheer.setText(result_cheer);
                            }else if(Status_thanks.equals("true")){
                                status = "false";
                                newsItem.setHas_thanked(status);
                                if(thanks>0){
                                    num_thanks = thanks - 1;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                }
                                else{
                                    num_thanks = thanks;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                }
                            }
                            // This records wow as the latest choice.
                            status_before ="wow";


                        }

                    }

                    // The row and the item are changed before this request, and FeedWow's
                    // callbacks only show dialogs, so a failed request leaves the local change on
                    // screen.
                    FeedWow("android",MyApplication.findDeviceID(mActivity),Token,id_news,status_news);
                }
            });
            // Cheer handler. It takes the same steps as the wow handler with cheer as the tapped
            // reaction: an active cheer is removed; otherwise cheer is added, and an earlier wow,
            // or failing that an earlier thanks, is removed before FeedCheer is called.
            newsHolder.icon_cheer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    id_news = newsItem.getAid();
                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();

                    // Prints the item's cheer flag to standard output on each tap.
                    System.out.println("Status_comment = "+Status_cheer);
                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_wow = newsItem.getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    if(Status_cheer.equals("true")){
                        newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        // Removing cheer lowers the total by one with no floor.
                        num_cheer = cheer - 1;
                        result_cheer = Integer.toString(num_cheer);
                        newsItem.setTotal_cheer(result_cheer);
                        newsHolder.txt_number_cheer.setText(result_cheer);
                        status = "false";
                        newsItem.setHas_cheered(status);
                        status_news ="0";
                        status_before ="";
                    }
                    else{
                        //Status before
                        if(Status_cheer.equals("false")) {
                            // Wow is checked before thanks, so only the first earlier reaction
                            // found is removed here.
                            if(Status_wow.equals("true")){
                                newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                                newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                num_wow = wow - 1;
                                result_wow = Integer.toString(num_wow);
                                newsItem.setTotal_wow(result_wow);
                                newsHolder.txt_number_wow.setText(result_wow);
                                status = "false";
                                newsItem.setHas_wowed(status);

                            }
                            else{
                                if(Status_thanks.equals("true")){
                                    newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                                    newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    num_thanks = thanks - 1;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                    status = "false";
                                    newsItem.setHas_thanked(status);
                                }
                            }

                            //Set Color Default Wow,Cheer,Thanks
                            newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                            newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            // Example: cheer is "2" and thanks is "1", with thanks active. The
                            // step above sets thanks to "0". Here cheer becomes "3". The block
                            // below sees the saved thanks flag, and since thanks = 1 is above zero
                            // it writes 1 - 1 = "0" again.
                            num_cheer = cheer + 1;
                            result_cheer = Integer.toString(num_cheer);
                            newsItem.setTotal_cheer(result_cheer);
                            newsHolder.txt_number_cheer.setText(result_cheer);
                            status = "true";
                            status_news ="1";
                            newsItem.setHas_cheered(status);
                            // This clears this item's own earlier reaction. Here the count is
                            // floored at zero.
                            if(Status_wow.equals("true")){
                                status = "false";
                                newsItem.setHas_wowed(status);
                                if(wow>0){
                                    num_wow = wow - 1;
                                }else{
                                    num_wow = wow;
                                }

                                result_wow = Integer.toString(num_wow);
                                newsItem.setTotal_wow(result_wow);
                                newsHolder.txt_number_wow.setText(result_wow);
                            }else if(Status_thanks.equals("true")){
                                status = "false";
                                newsItem.setHas_thanked(status);
                                if(thanks>0){
                                    num_thanks = thanks - 1;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                }
                                else{
                                    num_thanks = thanks;
                                    result_thanks = Integer.toString(num_thanks);
                                    newsItem.setTotal_thanks(result_thanks);
                                    newsHolder.txt_number_thanks.setText(result_thanks);
                                }
                            }
                            status_before ="cheer";
                        }

                    }

                    // Sends the cheer change with status_news "1" for added or "0" for removed.
                    FeedCheer("android",MyApplication.findDeviceID(mActivity),Token,id_news,status_news);
                }
            });
            // Thanks handler, following the same pattern with thanks as the tapped reaction; an
            // earlier wow is checked before an earlier cheer.
            newsHolder.icon_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    id_news = newsItem.getAid();
                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();

                    // Prints the item's thanks flag, under the same label the cheer handler uses.
                    System.out.println("Status_comment = "+Status_thanks);
                    total_wow = newsItem.getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    // Removing thanks lowers the total by one. Example: "1" becomes "0".
                    if(Status_thanks.equals("true")){
                        newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        num_thanks = thanks - 1;
                        result_thanks = Integer.toString(num_thanks);
                        newsItem.setTotal_thanks(result_thanks);
                        newsHolder.txt_number_thanks.setText(result_thanks);
                        status = "false";
                        newsItem.setHas_thanked(status);
                        status_news ="0";
                        status_before ="";

                    }
                    else{
                        //Status before
                        if(Status_thanks.equals("false")) {
                            if(Status_wow.equals("true")){
                                newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                                newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                num_wow = wow - 1;
                                result_wow = Integer.toString(num_wow);
                                newsItem.setTotal_wow(result_wow);
                                newsHolder.txt_number_wow.setText(result_wow);
                                status = "false";
                                newsItem.setHas_wowed(status);

                            }
                            else{
                                if(Status_cheer.equals("true")){
                                    newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                                    newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                                    num_cheer = cheer - 1;
                                    result_cheer = Integer.toString(num_cheer);
                                    newsItem.setTotal_cheer(result_cheer);
                                    newsHolder.txt_number_cheer.setText(result_cheer);
                                    status = "false";
                                    newsItem.setHas_cheered(status);

                                }
                            }
                            //Set Color Default Wow,Cheer,Thanks
                            newsHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                            newsHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                            newsHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            newsHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            newsHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            // Example: thanks is "0" and wow is "0", with wow active. The step
                            // above has no floor and writes wow as "-1". The block below then sees
                            // wow = 0, keeps num_wow = 0 and writes "0", so the floored value is
                            // the one that remains.
                            num_thanks = thanks + 1;
                            result_thanks = Integer.toString(num_thanks);
                            newsItem.setTotal_thanks(result_thanks);
                            newsHolder.txt_number_thanks.setText(result_thanks);
                            status = "true";
                            status_news ="1";
                            newsItem.setHas_thanked(status);
                            // This clears this item's own earlier reaction, with the count
                            // floored at zero.
                            if(Status_wow.equals("true")){
                                status = "false";
                                newsItem.setHas_wowed(status);
                                if(wow>0){
                                    num_wow = wow - 1;
                                }else{
                                    num_wow = wow;
                                }

                                result_wow = Integer.toString(num_wow);
                                newsItem.setTotal_wow(result_wow);
                                newsHolder.txt_number_wow.setText(result_wow);
                            }else if(Status_cheer.equals("true")){
                                status = "false";
                                newsItem.setHas_cheered(status);
                                if(cheer>0){
                                    num_cheer = cheer - 1;
                                }else{
                                    num_cheer = cheer;
                                }

                                result_cheer = Integer.toString(num_cheer);
                                newsItem.setTotal_cheer(result_cheer);
                                newsHolder.txt_number_cheer.setText(result_cheer);
                            }
                            status_before ="thanks";
                        }

                    }

                    // Sends the thanks change for this item after the local row has been updated.
                    FeedThanks("android",MyApplication.findDeviceID(mActivity),Token,id_news,status_news);
                }
            });
        }

    }
    /**
     * Keeps the given list itself rather than a copy, so the adapter sees later edits to it. No
     * notify method is called, so the caller must notify the adapter for the rows to change.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
        this.orderDetailItemList = orderDetailItemList;
    }
    /**
     * Posts a cheer change for one news item. The request is subscribed on a new thread and its
     * results are delivered on the main thread, so the callbacks can show dialogs. None of the
     * callbacks touches the item or the row.
     */
    public void FeedCheer(String Platform, String Device, String Token,String id_news,String status) {
        ApiInterface mApiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        mApiService.getCheerNews(Platform, Token, id_news,status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // hideProgressDialog is called first. The message is then chosen by
                        // connectivity: with no connection app_internet_your is shown, otherwise
                        // app_internet_server.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                        }
                    }
                    @Override
                    public void onNext(Response<Object> data) {

                        // A 200 reply is turned back into a JSON tree with Gson, and its status
                        // field, named by the check_status string, is compared with check_success.
                        // On a match nothing is shown; otherwise the body is read as an
                        // ErrorRequest and its msg is shown.
                        if(data.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.toJsonTree(data.body()).getAsJsonObject();

                            if (!jsonObject.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorObject = gson.fromJson(jsonObject, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorObject.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else {
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                            }
                        }

                    }
                });
    }
    /**
     * Same flow as FeedCheer, calling getThankNews instead.
     */
    public void FeedThanks(String Platform, String Device, String Token,String id_news,String status) {
        ApiInterface mApiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        mApiService.getThankNews(Platform, Token, id_news,status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                        }
                    }
                    @Override
                    public void onNext(Response<Object> data) {

                        // A status equal to check_success is silent; any other status shows the
                        // ErrorRequest message.
                        if(data.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.toJsonTree(data.body()).getAsJsonObject();

                            if (!jsonObject.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorObject = gson.fromJson(jsonObject, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorObject.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else {
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                            }
                        }

                    }
                });
    }
    /**
     * Same flow as FeedCheer, calling getWowNews; the wow handler in setupTitle calls it after the
     * local change.
     */
    public void FeedWow(String Platform, String Device, String Token,String id_news,String status) {
        ApiInterface mApiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        mApiService.getWowNews(Platform, Token, id_news,status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                        }
                    }
                    @Override
                    public void onNext(Response<Object> data) {

                        // Same status check as FeedCheer: only a reply whose status differs from
                        // check_success produces a dialog.
                        if(data.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.toJsonTree(data.body()).getAsJsonObject();

                            if (!jsonObject.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorObject = gson.fromJson(jsonObject, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorObject.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else {
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));


                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));


                            }
                        }

                    }
                });
    }
    /**
     * Downloads one bitmap from a URL on a background thread and sets it into the ImageView given
     * to the constructor on the main thread.
     */
    private class DownloadImage extends AsyncTask<String, Void,Bitmap> {
        ImageView profilePic;


        DownloadImage(ImageView profilePic) {
            this.profilePic = profilePic;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {


            // Only the first URL is used, so execute must be given at least one or urls[0] throws.
            String imageURL = urls[0];

            // Stays null when opening or decoding fails, and the view is then handed a null
            // bitmap, which shows nothing.
            Bitmap bimage = null;
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bimage = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {


            profilePic.setImageBitmap(result);
        }
    }

    /**
     * Fills a given LevelListDrawable with an image fetched by Picasso and then refreshes the
     * TextView passed to execute, so a drawable placed in HTML text can get its picture later. The
     * context must be an Activity, because onPostExecute casts it to read the screen size.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView,Void,Bitmap> {
        private Context context;
        private String source;
        private LevelListDrawable levelListDrawable;
        private TextView textView;

        public ImageGetterAsyncTask(Context context,
                                    String source,
                                    LevelListDrawable levelListDrawable) {

            this.context = context;
            this.source  = source;
            this.levelListDrawable = levelListDrawable;
        }
        @Override
        protected Bitmap doInBackground(TextView... params) {
            // The TextView comes from the first argument to execute and is kept for onPostExecute.
            textView = params[0];
            try {
                // get() loads synchronously, which is why it runs in doInBackground. resize(700,
                // 350) with centerInside keeps the aspect ratio and fits the picture within 700 by
                // 350. Any failure returns null.
                return Picasso.with(context)
                        .load(source)
                        .resize(700, 350)
                        .centerInside()
                        .get();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // Passing the activity's resources lets the BitmapDrawable scale its intrinsic
                // size to the screen density.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bitmap);

                //get device screen size information
                Activity activity = (Activity) context;
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);

                // With a null bitmap from a failed load, getWidth throws here and the empty catch
                // ends the method, so the drawable never gets its level-1 image.
                int offset = point.x/bitmap.getWidth();

                // Level 1 holds the picture, and setLevel(1) below selects it.
                levelListDrawable.addLevel(1, 1, bitmapDrawable);
                int wi = bitmapDrawable.getIntrinsicWidth();

                // scale larger images down by width
                if( wi>= 1500){
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/4, bitmapDrawable.getIntrinsicHeight()/4);
                }else if( wi>= 1000 && wi<1500){
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/3, bitmapDrawable.getIntrinsicHeight()/3);
                }else if( wi>= 800 && wi<1000){
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/2, bitmapDrawable.getIntrinsicHeight()/2);

                }else if( wi>=720 && wi<799){
                    levelListDrawable.setBounds(0, 0, (int) (bitmapDrawable.getIntrinsicWidth()/1.3), (int) (bitmapDrawable.getIntrinsicHeight()/1.3));
                }else if( wi<720){
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                }

                levelListDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out its spans anew, so the
                // new bounds and image are drawn.
                textView.setText(textView.getText());
            }
            catch (Exception e) { }
        }
    }

    /**
     * Clicks reported through ImageAdapter.OnItemClickListener have no effect in this adapter.
     */
    @Override
    public void onPositiveViewClick(String productType, String parentAid, String mainAid, String productName) {

    }

    /**
     * Callback type for the see-more action, stored through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onContinueViewClick();
    }
    /**
     * Only the latest listener is kept; a second call replaces the first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
