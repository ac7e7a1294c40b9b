/*
 * Binds a list of event posts into RecyclerView rows. Each row is filled from a NewsItem: author
 * name, date range, HTML description, an optional cover image, and the counts and state of three
 * reactions named wow, cheer and thanks. Three tap targets on a row open NewsDetailActivity with
 * the item's fields as extras. When a login token is stored, the reaction icons change the item's
 * flags and counts at once and then post the change through FeedWow, FeedCheer or FeedThanks,
 * whose callbacks act only on failures, by showing dialogs. The token is read when a holder is
 * created, so onCreateViewHolder must run before setupTitle, and the tap handlers keep their
 * working values in adapter fields that every row shares. Two AsyncTask classes load bitmaps off
 * the main thread, one into an ImageView and one into a LevelListDrawable shown inside a TextView.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ImageAdapter.OnItemClickListener so this adapter can be registered for that adapter's
 * click callbacks.
 */
public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ImageAdapter.OnItemClickListener {
        /**
         * Login token read from the "my_user_prefs" store in onCreateViewHolder. An empty string
         * means no token, and setupTitle then attaches no reaction handlers during that bind.
         */
        String Token;
        /**
         * Used for resources, assets, starting the detail screen, building the API client and
         * showing dialogs.
         */
        private FragmentActivity mActivity;
        private OnItemClickListener onItemClickListener;
        private CirclePageIndicator circlePageIndicator;
        private List<BannerData> list = new ArrayList<>();
        /**
         * Backing list for the rows. Its size is the item count and each element's getType is the
         * row's view type.
         */
        private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
        MySharedPreferences prefs;
        /**
         * Scratch values for the reaction tap handlers. They live on the adapter, so every row's
         * handlers share them. Each handler assigns the ones it reads from the tapped item before
         * using them. status_news is the "1" or "0" value passed to the server call, and
         * status_before records the last chosen reaction.
         */
        String id_news,Status_wow,Status_cheer,Status_thanks,status,status_news,status_before,result_cheer,
                total_cheer,result_thanks,total_thanks,result_wow,total_wow;
        /**
         * Counts parsed from the tapped item's string totals (wow, cheer, thanks) and the new
         * counts computed from them (the num_ fields), reassigned on every tap.
         */
        int id,wow,cheer,thanks,num_cheer,num_thanks,num_wow;
        /**
         * Created in the constructor with the activity and used for both the avatar and the cover
         * image in setupTitle.
         */
        ImageLoader imageLoader;
        public interface OnItemClickListener {
            void onContinueViewClick();
        }
        /**
         * The item list starts empty, so the adapter shows no rows until setOrderItemList supplies
         * one.
         */
        public EventsAdapter(FragmentActivity activity) {
            this.mActivity = activity;
            imageLoader = new ImageLoader(mActivity);
        }
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The token is re-read each time a holder is created. A token saved or cleared
                // later only reaches Token when the next holder is created, and setupTitle checks
                // the field on every bind.
                prefs = MySharedPreferences.getInstance(mActivity, "my_user_prefs");
                Token =prefs.getString("token", "");

            RecyclerView.ViewHolder viewHolder;
            View v;
            // Only view type 1 is handled, inflating R.layout.list_events into a NewsViewHolder.
            // Any other type reported by getItemViewType reaches the default branch and throws, so
            // every item in the list must report type 1.
            switch (viewType) {
                case 1 :
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_events, parent, false);
                    viewHolder = new NewsViewHolder(v);
                    break;
                default :
                    throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
            }
            return viewHolder;
        }

        /**
         * Required by ImageAdapter.OnItemClickListener. This adapter takes no action when the
         * callback arrives.
         */
        @Override
        public void onPositiveViewClick(String productType, String parentAid, String mainAid, String productName) {

        }

        /**
         * Keeps the caller's list by reference and does not notify the RecyclerView, so the caller
         * must call notifyDataSetChanged or a similar method afterwards. Later changes to the same
         * list object are seen on the next bind, and a null list makes getItemCount throw.
         */
        public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
            this.orderDetailItemList = orderDetailItemList;
        }

        @Override
        public int getItemCount() {
            return orderDetailItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own getType value becomes the view type, which onCreateViewHolder maps to
            // a layout.
            return orderDetailItemList.get(position).getType();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type-1 rows get a NewsViewHolder, and the item is then cast to NewsItem, so every
            // item reporting type 1 must be a NewsItem or the cast throws ClassCastException.
            BaseElibraryItem item = orderDetailItemList.get(position);
            if (holder instanceof NewsViewHolder) {
                setupTitle((NewsViewHolder) holder, (NewsItem) item);
            }
        }



    /**
     * Fills the row's views from itemNews and attaches its click handlers. This runs on every
     * bind, so the cover visibility and the three reaction styles are set in every branch, which
     * keeps a recycled row from keeping the look of the item it showed before.
     */
    private void setupTitle(NewsViewHolder holder, NewsItem itemNews) {

       // The final local lets the anonymous handlers below capture the item. They read and change
       // this same object, so counts changed by one tap are what a later tap, or the detail
       // screen, sees.
       final NewsItem newsItem = itemNews;

        // The name is first and last name joined by one space. A missing part still leaves the
        // space in place.
        holder.txtName.setText(newsItem.getFirst_name_th()+" "+newsItem.getLast_name_th());
        holder.timestamp.setText(newsItem.getPublish_date_txt());
        holder.txtTitle.setText(newsItem.getTitle());
        // Both typefaces are created from the app's assets on each bind. The bold one goes on the
        // name, title and date range, and the regular one on the timestamp.
        Typeface cs_bold = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/CSPraJad-bold.otf");

        Typeface cs_regular = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/CSPraJad.otf");

        holder.txtName.setTypeface(cs_bold);
        holder.timestamp.setTypeface(cs_regular);
        holder.txtTitle.setTypeface(cs_bold);
        holder.txtDateEvent.setTypeface(cs_bold);

        // The date range is the publish date and the end date joined by a spaced hyphen. The same
        // publish date also fills the timestamp view above.
        holder.txtDateEvent.setText(newsItem.getPublish_date_txt()+" - "+newsItem.getEnd_date_txt());



            // The avatar loads through the image loader, which caches it and gives a recycled
            // row's view only its latest image.
            imageLoader.DisplayImage(newsItem.getAvatar_mini_path(), holder.icon_phofile);

        String data = newsItem.getDescription();

        String encodedHtml = "<![CDATA[" + data + "]]>";
        // Each <img> tag in the description is given an empty LevelListDrawable. It has no levels
        // and zero bounds, so it draws nothing, and images inside the description take no space
        // and are not fetched here.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return new LevelListDrawable();
            }
        };


        // The description is parsed as HTML with the image getter above and no tag handler, so
        // formatting tags become spans in the TextView's text.
        Spanned spanned = Html.fromHtml(
                newsItem.getDescription(),
                imageGetter, null);

        holder.txtStatusMsg.setText(spanned);
        // The size is given in scaled pixels, the unit setTextSize(float) uses, and is reapplied
        // on every bind.
        holder.txtStatusMsg.setTextSize(14f);

        // A null cover path hides the image view. Every branch below sets the visibility, because
        // the row may be recycled from one that showed a cover.
        if (newsItem.getCover_image_actual() != null){
            // show the cover only when it ends with a known image extension


            String cover_image_actual = newsItem.getCover_image_actual();

                String jpgUpper;
                String jpegUpper;
                String pngUpper;
                String gifUpper;
                String jpg;
                String jpeg;
                String png;
                String gif;

                    // Drops the last four characters (five for jpeg) and re-appends each known
                    // extension, so the cover is shown only when the path already ends with one of
                    // them. For "cover.png" the base is "cover", "cover" + ".png" equals the
                    // original, and the image is shown.
                    String substring = cover_image_actual.substring(0, Math.max(cover_image_actual.length() - 4, 0));
                    jpg = substring + ".jpg";
                    // The jpeg variants cut five characters because ".jpeg" is five long, so
                    // "a.jpeg" becomes "a" + ".jpeg" and matches. Math.max keeps short paths from
                    // throwing: "png" gives an empty base, ".png" does not equal "png", and the
                    // cover stays hidden.
                    jpeg = cover_image_actual.substring(0, Math.max(cover_image_actual.length() - 5, 0)) + ".jpeg";
                    png = substring + ".png";
                    gif = substring + ".gif";

                    // The same bases are reused for the upper-case extensions. A mixed-case ending
                    // such as ".Jpg" matches none of the eight comparisons and hides the cover.
                    String substring2 = cover_image_actual.substring(0, Math.max(cover_image_actual.length() - 4, 0));
                    jpgUpper = substring2 + ".JPG";
                    jpegUpper = cover_image_actual.substring(0, Math.max(cover_image_actual.length() - 5, 0))+ ".JPEG";
                    pngUpper = substring2 + ".PNG";
                    gifUpper = substring2 + ".GIF";
                    if (cover_image_actual.equals(jpg) || cover_image_actual.equals(jpeg) || cover_image_actual.equals(png) ||
                            cover_image_actual.equals(gif) ||cover_image_actual.equals(jpgUpper) ||
                            cover_image_actual.equals(jpegUpper) || cover_image_actual.equals(pngUpper) || cover_image_actual.equals(gifUpper)) {
                        System.out.println("have image");
                        holder.feedImage.setVisibility(View.VISIBLE);
                        // The URL is the "root_url" preference, or an empty string when it is
                        // unset, followed by the item's cover path. The image loader then fills
                        // feedImage.
                        imageLoader.DisplayImage(MyApplication.prefs(mActivity).getString("root_url","") + newsItem.getCover_image_actual(), holder.feedImage);
                    } else {
                        // Any path without one of the eight endings is hidden here, for example
                        // one ending in ".webp" or one with a query string after the extension.
                        holder.feedImage.setVisibility(View.GONE);

                    }


        } else {
            holder.feedImage.setVisibility(View.GONE);
        }

        // Totals are held as strings and shown as they are. The tap handlers later parse them with
        // Integer.parseInt, so they must be decimal integers. The has_ flags are compared by
        // calling equals on the getter's result, so they must not be null.
        holder.txt_number_wow.setText(newsItem.getTotal_wow());
        holder.txt_number_cheer.setText(newsItem.getTotal_cheer());
        holder.txt_number_thanks.setText(newsItem.getTotal_thanks());
        holder.txt_number_comment.setText(newsItem.getTotal_comment());

        // Only one reaction is shown as active. The checks run in the order wow, cheer, thanks, so
        // if several flags are "true" the first one wins. If none is "true", all three are shown
        // normal.
        if (newsItem.getHas_wowed().equals("true")){
            // The active style is the active icon plus colorEmo_active on the label and the count.
            // The other two reactions get their normal icons and colorGrey_b6. The same pattern
            // repeats in each branch below and in the tap handlers.
            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);

            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        } else if (newsItem.getHas_cheered().equals("true")){
            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        } else if (newsItem.getHas_thanked().equals("true")){
            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        } else {
            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        }
        // The link text is underlined over its whole length, from index 0 to the text's length.
        SpannableString content = new SpannableString("See More");
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.txt_continue.setText(content);
        // Tapping the link opens NewsDetailActivity with the item's fields as extras. They are
        // read at tap time, so flags and counts changed by earlier reaction taps are passed on,
        // and "type" is always "events" here.
        holder.txt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mActivity,NewsDetailActivity.class);
                in.putExtra("first_name", newsItem.getFirst_name_th());
                in.putExtra("last_name", newsItem.getLast_name_th());
                in.putExtra("title", newsItem.getTitle());
                in.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                in.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                in.putExtra("description", newsItem.getDescription());
                in.putExtra("avatar_mini_path", newsItem.getAvatar_mini_path());
                in.putExtra("has_wowed",newsItem.getHas_wowed());
                in.putExtra("has_cheered",newsItem.getHas_cheered());
                in.putExtra("has_thanked",newsItem.getHas_thanked());
                in.putExtra("news_aid", newsItem.getAid());
                in.putExtra("image_cover",newsItem.getCover_image_actual());
                in.putExtra("total_wow",newsItem.getTotal_wow());
                in.putExtra("total_cheer",newsItem.getTotal_cheer());
                in.putExtra("total_thanks",newsItem.getTotal_thanks());
                in.putExtra("total_comment",newsItem.getTotal_comment());
                in.putExtra("type","events");
                mActivity.startActivity(in);
            }
        });

        // Builds the same intent as the link, for a tap anywhere on the row body.
        holder.linearNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(mActivity,NewsDetailActivity.class);
                in.putExtra("first_name", newsItem.getFirst_name_th());
                in.putExtra("last_name", newsItem.getLast_name_th());
                in.putExtra("title", newsItem.getTitle());
                in.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                in.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                in.putExtra("description", newsItem.getDescription());
                in.putExtra("avatar_mini_path", newsItem.getAvatar_mini_path());
                in.putExtra("has_wowed",newsItem.getHas_wowed());
                in.putExtra("has_cheered",newsItem.getHas_cheered());
                in.putExtra("has_thanked",newsItem.getHas_thanked());
                in.putExtra("news_aid", newsItem.getAid());
                in.putExtra("image_cover",newsItem.getCover_image_actual());
                in.putExtra("total_wow",newsItem.getTotal_wow());
                in.putExtra("total_cheer",newsItem.getTotal_cheer());
                in.putExtra("total_thanks",newsItem.getTotal_thanks());
                in.putExtra("total_comment",newsItem.getTotal_comment());
                in.putExtra("type","events");
                mActivity.startActivity(in);
            }
        });

        // Builds the same intent again from the comment icon. The extras do not say which of the
        // three targets was tapped.
        holder.icon_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mActivity,NewsDetailActivity.class);
                in.putExtra("first_name", newsItem.getFirst_name_th());
                in.putExtra("last_name", newsItem.getLast_name_th());
                in.putExtra("title", newsItem.getTitle());
                in.putExtra("publish_date_txt", newsItem.getPublish_date_txt());
                in.putExtra("end_date_txt", newsItem.getEnd_date_txt());
                in.putExtra("description", newsItem.getDescription());
                in.putExtra("avatar_mini_path", newsItem.getAvatar_mini_path());
                in.putExtra("has_wowed",newsItem.getHas_wowed());
                in.putExtra("has_cheered",newsItem.getHas_cheered());
                in.putExtra("has_thanked",newsItem.getHas_thanked());
                in.putExtra("news_aid", newsItem.getAid());
                in.putExtra("image_cover",newsItem.getCover_image_actual());
                in.putExtra("total_wow",newsItem.getTotal_wow());
                in.putExtra("total_cheer",newsItem.getTotal_cheer());
                in.putExtra("total_thanks",newsItem.getTotal_thanks());
                in.putExtra("total_comment",newsItem.getTotal_comment());
                in.putExtra("type","events");
                mActivity.startActivity(in);
            }
        });

        // Reaction handlers are attached only when a token is stored. Without one, this bind gives
        // the three reaction icons no new handler.
        if (!Token.equals("")) {

            // Tapping wow either removes the user's wow or makes wow the single active reaction.
            // The item and the row are both updated before the server call is sent.
            holder.icon_wow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Snapshot of the item's state at tap time. parseInt throws
                    // NumberFormatException if a total is not a decimal integer, an empty string
                    // for example.
                    id_news = newsItem.getAid();

                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();
                    total_wow = newsItem.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Wow was active, so it is turned off, its count drops by one and "0" is
                    // queued for the server. A total of "8" becomes "7".
                    if (Status_wow.equals("true")){

                        holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_wow = wow - 1;
                        result_wow = Integer.toString(num_wow);
                        newsItem.setTotal_wow(result_wow);

                        holder.txt_number_wow.setText(result_wow);

                        status = "false";
                        newsItem.setHas_wowed(status);

                        status_news = "0";
                        status_before = "";


                    } else if (Status_wow.equals("false")){
                        // The previously active reaction loses one from its count in the item and
                        // on screen. Cheer is checked before thanks, so only one of them is
                        // cleared.
                        if (Status_cheer.equals("true")){
                            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer - 1;
                            result_cheer = Integer.toString(num_cheer);
                            newsItem.setTotal_cheer(result_cheer);

                            holder.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            newsItem.setHas_cheered(status);

                        } else if (Status_thanks.equals("true")){
                            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks - 1;
                            result_thanks = Integer.toString(num_thanks);
                            newsItem.setTotal_thanks(result_thanks);

                            holder.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            newsItem.setHas_thanked(status);

                        }

                        // All three styles are set explicitly, so the row shows exactly one active
                        // reaction whatever it showed before the tap.
                        holder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
                        holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // The new wow count is computed from the snapshot taken at the start of
                        // the tap.
                        num_wow = wow + 1;
                        result_wow = Integer.toString(num_wow);
                        newsItem.setTotal_wow(result_wow);

                        holder.txt_number_wow.setText(result_wow);

                        status = "true";
                        status_news = "1";
                        newsItem.setHas_wowed(status);

                        // This item's own earlier reaction, read before this tap, is cleared.
                        if (Status_cheer.equals("true")){

                            status = "false";
                            newsItem.setHas_cheered(status);

                            // The count is recomputed from the start-of-tap snapshot, not from the
                            // value stored above, so it ends at cheer minus one rather than
                            // dropping twice. A snapshot of 5 ends at "4". A snapshot of 0 gives
                            // "-1" above and then "0" here, because of the floor.
                            if (cheer>0){
                                num_cheer = cheer - 1;
                            } else {
                                num_cheer = cheer;
                            }

                            result_cheer = Integer.toString(num_cheer);
                            newsItem.setTotal_cheer(result_cheer);

                            holder.txt_number_cheer.setText(result_cheer);

                        }

                        else if (Status_thanks.equals("true")){

                            status = "false";
                            newsItem.setHas_thanked(status);

                            // Same floor for thanks. A snapshot of 2 ends at "1", and a snapshot
                            // of 0 is stored as "0".
                            if (thanks>0){
                                num_thanks = thanks - 1;
                            } else {
                                num_thanks = thanks;
                            }

                            result_thanks = Integer.toString(num_thanks);
                            newsItem.setTotal_thanks(result_thanks);

                            holder.txt_number_thanks.setText(result_thanks);

                        }

                        // Remembers wow as the last chosen reaction.
                        status_before = "wow";

                    }

                    // Sends the change with the platform label "android", the token, the item's
                    // aid and the "1" or "0" flag. The row is already updated and the callbacks
                    // only show dialogs, so the local change stays as set here whatever the
                    // request returns.
                    FeedWow("android",MyApplication.findDeviceID(mActivity), Token,id_news,status_news);

                }
            });

            // Mirrors the wow handler with cheer as the chosen reaction. If cheer is active it is
            // removed. Otherwise an active wow, or failing that an active thanks, is cleared, and
            // cheer becomes active.
            holder.icon_cheer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id_news = newsItem.getAid();

                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();

                    // Writes the cheer flag read at tap time to standard output.
                    System.out.println("Status_comment = "+Status_cheer);

                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_wow = newsItem.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Cheer was active, so it is turned off, its count drops by one ("2" becomes
                    // "1"), "0" is queued and the last chosen reaction is cleared to an empty
                    // string.
                    if (Status_cheer.equals("true")){

                        holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_cheer = cheer - 1;
                        result_cheer = Integer.toString(num_cheer);
                        newsItem.setTotal_cheer(result_cheer);

                        holder.txt_number_cheer.setText(result_cheer);

                        status = "false";
                        newsItem.setHas_cheered(status);

                        status_news = "0";
                        status_before = "";


                    } else if (Status_cheer.equals("false")){
                        // Before cheer is activated, an active wow is shown as normal and its
                        // count lowered. Thanks is checked only when wow was not active.
                        if (Status_wow.equals("true")){
                            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow - 1;
                            result_wow = Integer.toString(num_wow);
                            newsItem.setTotal_wow(result_wow);

                            holder.txt_number_wow.setText(result_wow);

                            status = "false";
                            newsItem.setHas_wowed(status);


                        } else if (Status_thanks.equals("true")){
                            holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks - 1;
                            result_thanks = Integer.toString(num_thanks);
                            newsItem.setTotal_thanks(result_thanks);

                            holder.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            newsItem.setHas_thanked(status);

                        }
                        // All three styles are set here so that exactly one reaction, cheer, shows
                        // as active.
                        holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                        holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // The cheer count rises by one from the snapshot, so "0" becomes "1", and
                        // "1" is queued.
                        num_cheer = cheer + 1;
                        result_cheer = Integer.toString(num_cheer);
                        newsItem.setTotal_cheer(result_cheer);

                        holder.txt_number_cheer.setText(result_cheer);

                        status = "true";
                        status_news = "1";
                        newsItem.setHas_cheered(status);

                        if (Status_wow.equals("true")){

                            status = "false";
                            newsItem.setHas_wowed(status);

                            // Recomputed from the snapshot, with a floor at zero. A wow of 4 ends
                            // at "3", and a wow of 0 stays "0".
                            if (wow>0){
                                num_wow = wow - 1;
                            } else {
                                num_wow = wow;
                            }

                            result_wow = Integer.toString(num_wow);
                            newsItem.setTotal_wow(result_wow);

                            holder.txt_number_wow.setText(result_wow);

                        }

                        else if (Status_thanks.equals("true")){

                            status = "false";
                            newsItem.setHas_thanked(status);

                            // Same floor for thanks when it was the active reaction before the
                            // tap.
                            if (thanks>0){
                                num_thanks = thanks - 1;
                            } else {
                                num_thanks = thanks;
                            }

                            result_thanks = Integer.toString(num_thanks);
                            newsItem.setTotal_thanks(result_thanks);

                            holder.txt_number_thanks.setText(result_thanks);

                        }

                        // Records cheer as the last chosen reaction. The removal branch resets
                        // this to an empty string.
                        status_before = "cheer";

                    }

                    // Posts the cheer change. As with wow, the row already shows the new state and
                    // is left as it is whatever the request returns.
                    FeedCheer("android",MyApplication.findDeviceID(mActivity), Token,id_news,status_news);

                }
            });

            // Mirrors the other two handlers with thanks as the chosen reaction. When thanks is
            // switched on, wow is checked before cheer for clearing.
            holder.icon_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id_news = newsItem.getAid();

                    Status_wow = newsItem.getHas_wowed();
                    Status_cheer = newsItem.getHas_cheered();
                    Status_thanks = newsItem.getHas_thanked();

                    System.out.println("Status_comment = "+Status_thanks);

                    total_wow = newsItem.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_cheer = newsItem.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_thanks = newsItem.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Thanks was active, so it is turned off, its count drops by one ("6" becomes
                    // "5"), "0" is queued and the last chosen reaction is cleared.
                    if (Status_thanks.equals("true")){

                        holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_thanks = thanks - 1;
                        result_thanks = Integer.toString(num_thanks);
                        newsItem.setTotal_thanks(result_thanks);

                        holder.txt_number_thanks.setText(result_thanks);

                        status = "false";
                        newsItem.setHas_thanked(status);

                        status_news = "0";
                        status_before = "";


                    } else if (Status_thanks.equals("false")){
                        // Before thanks is activated, an active wow is shown as normal and its
                        // count lowered. Cheer is checked only when wow was not active.
                        if (Status_wow.equals("true")){
                            holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow - 1;
                            result_wow = Integer.toString(num_wow);
                            newsItem.setTotal_wow(result_wow);

                            holder.txt_number_wow.setText(result_wow);

                            status = "false";
                            newsItem.setHas_wowed(status);

                        } else if (Status_cheer.equals("true")){
                            holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer - 1;
                            result_cheer = Integer.toString(num_cheer);
                            newsItem.setTotal_cheer(result_cheer);

                            holder.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            newsItem.setHas_cheered(status);

                        }
                        // All three styles are set so that only thanks shows as active after the
                        // tap.
                        holder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                        holder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        holder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        holder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        holder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        holder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        holder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        holder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // The thanks count rises by one from the snapshot, so "9" becomes "10",
                        // and "1" is queued.
                        num_thanks = thanks + 1;
                        result_thanks = Integer.toString(num_thanks);
                        newsItem.setTotal_thanks(result_thanks);

                        holder.txt_number_thanks.setText(result_thanks);

                        status = "true";
                        status_news = "1";
                        newsItem.setHas_thanked(status);

                        if (Status_wow.equals("true")){

                            status = "false";
                            newsItem.setHas_wowed(status);

                            // Recomputed from the snapshot with a floor at zero, so the earlier
                            // reaction loses at most one and never goes below "0".
                            if (wow>0){
                                num_wow = wow - 1;
                            } else {
                                num_wow = wow;
                            }

                            result_wow = Integer.toString(num_wow);
                            newsItem.setTotal_wow(result_wow);

                            holder.txt_number_wow.setText(result_wow);

                        }

                        else if (Status_cheer.equals("true")){

                            status = "false";
                            newsItem.setHas_cheered(status);

                            // Same floor for cheer when it was the active reaction before the tap.
                            if (cheer>0){
                                num_cheer = cheer - 1;
                            } else {
                                num_cheer = cheer;
                            }

                            result_cheer = Integer.toString(num_cheer);
                            newsItem.setTotal_cheer(result_cheer);

                            holder.txt_number_cheer.setText(result_cheer);

                        }

                        // Records thanks as the last chosen reaction.
                        status_before = "thanks";

                    }

                    // Posts the thanks change. The row already shows the new state before the
                    // request is sent.
                    FeedThanks("android",MyApplication.findDeviceID(mActivity), Token,id_news,status_news);

                }
            });

        }

    }

    /**
     * Decodes one image from a URL on a background thread and puts it on the ImageView given to
     * the constructor once done.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView profilePic;

        DownloadImage(ImageView profilePic) {
            this.profilePic = profilePic;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first URL passed to execute is used. Any exception, such as a malformed URL
            // or a network error, is printed and the result stays null, and decodeStream also
            // returns null for data it cannot decode.
            String imageURL = urls[0];
            Bitmap img = null;
            try {
                img = BitmapFactory.decodeStream(new URL(imageURL).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return img;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result leaves the ImageView with no bitmap.
            profilePic.setImageBitmap(result);
        }

    }


    /**
     * Posts a cheer change for one item through getCheerNews. A service proxy is created from the
     * API client on each call. The request runs on a new thread and its results come back on the
     * main thread, where failures become dialogs and success produces no visible change.
     */
    public void FeedCheer(final String user_device, final String user_ID, final String token, String aid, String status) {
        ApiInterface service = ApiClient.getClient(mActivity).create(ApiInterface.class);
        Observable<Response<Object>> stringCall = service.getCheerNews(user_device, token,aid,status);
        stringCall.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failure: hides any progress dialog, then picks the message by
                        // connectivity. The "app_internet_your" text is used when no connection is
                        // available, and "app_internet_server" otherwise.
                        ProgressDialogBase.hideProgressDialog();
                        if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                        else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // HTTP 200 alone does not mean success. The body is turned into a JSON
                        // tree, and its status field must equal the success value; the field's key
                        // and that value both come from string resources. Otherwise the body is
                        // read as an ErrorRequest and its msg is shown. A body that is not a JSON
                        // object, or that lacks the status key, makes these calls throw.
                        if(response.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jobj = gson.toJsonTree(response.body()).getAsJsonObject();

                            if(!jobj.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jobj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else{
                            // A non-200 reply gets the same connectivity-based message as a
                            // transport failure, but no progress dialog is hidden on this path.
                            if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));
                        }
                    }
                });

    }

    /**
     * Same flow as FeedCheer, posting a thanks change through getThankNews.
     */
    public void FeedThanks(final String user_device, final String user_ID, final String token, String aid, String status) {
        ApiInterface service = ApiClient.getClient(mActivity).create(ApiInterface.class);
        Observable<Response<Object>> stringCall = service.getThankNews(user_device, token,aid,status);
        stringCall.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failure: hides any progress dialog and shows the no-connection
                        // or server message depending on current connectivity.
                        ProgressDialogBase.hideProgressDialog();
                        if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                        else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Success requires HTTP 200 and a status field equal to the success
                        // string, checked the same way as in FeedCheer.
                        if(response.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jobj = gson.toJsonTree(response.body()).getAsJsonObject();

                            if(!jobj.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jobj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else{
                            if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));
                        }
                    }
                });

    }



    /**
     * Same flow as FeedCheer, posting a wow change through getWowNews.
     */
    public void FeedWow(final String user_device, final String user_ID, final String token, String aid, String status) {
        ApiInterface service = ApiClient.getClient(mActivity).create(ApiInterface.class);
        Observable<Response<Object>> stringCall = service.getWowNews(user_device, token,aid,status);
        stringCall.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                        else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Success requires HTTP 200 and a status field equal to the success
                        // string. Otherwise the server's msg, or a connectivity message for
                        // non-200 replies, is shown in a dialog.
                        if(response.code()==200) {
                            Gson gson = new Gson();
                            JsonObject jobj = gson.toJsonTree(response.body()).getAsJsonObject();

                            if(!jobj.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jobj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }

                        }else{
                            if(!MyApplication.isInternetAvailable(mActivity)) ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_your ),mActivity.getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(mActivity,mActivity.getString(R.string.app_internet_server),mActivity.getString(R.string.app_ok));
                        }
                    }
                });

    }

    /**
     * Loads an image into a LevelListDrawable supplied by the caller, then re-sets a TextView's
     * text so that spans holding that drawable redraw with the image.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {

        private Context mContext;
        private String mSrc;
        private TextView mTextView;
        private LevelListDrawable mDrawable;


        /**
         * The TextView is not passed here. It must be the first argument to execute and is
         * captured in doInBackground.
         */
        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable drawable) {
            this.mContext = context;
            this.mSrc = source;
            this.mDrawable = drawable;

        }

        @Override
        protected Bitmap doInBackground(TextView... params) {
            mTextView = params[0];

            try {
                // Picasso loads the image synchronously on this background thread, resized to fit
                // within 700 by 350 pixels with its aspect ratio kept. Any failure returns null.
                return Picasso.with(mContext).load(mSrc).resize(700,350).centerInside().get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {

                // Wrapping the bitmap with the context's resources gives the drawable that
                // display's density.
                BitmapDrawable d = new BitmapDrawable(mContext.getResources(), result);

                Point size = new Point();
                ((Activity)mContext).getWindowManager().getDefaultDisplay().getSize(size);
                int p = size.x/result.getWidth();


                // Level 1 maps to the loaded bitmap. setLevel(1) below selects it.
                mDrawable.addLevel(1, 1, d);

                // The bounds shrink by width band. At 1500 and above the width and height are
                // divided by 4, from 1000 to 1499 by 3, from 800 to 999 by 2, from 720 to 798 by
                // 1.3, and below 720 they stay unchanged. A 1200 by 600 image becomes 400 by 200,
                // and 750 by 300 becomes 576 by 230 after truncation.
                if (d.getIntrinsicWidth()>=1500){
                    int width = d.getIntrinsicWidth() / 4;
                    int height = d.getIntrinsicHeight() / 4;
                    mDrawable.setBounds(0, 0, width, height);
                }
                else if (d.getIntrinsicWidth()>=1000 && d.getIntrinsicWidth()<1500){
                    int width = d.getIntrinsicWidth() / 3;
                    int height = d.getIntrinsicHeight() / 3;
                    mDrawable.setBounds(0, 0, width, height);
                }
                else if (d.getIntrinsicWidth()>=800 && d.getIntrinsicWidth()<1000){
                    int width = d.getIntrinsicWidth() / 2;
                    int height = d.getIntrinsicHeight() / 2;
                    mDrawable.setBounds(0, 0, width, height);
                }
                else if (d.getIntrinsicWidth()>=720 && d.getIntrinsicWidth()<799){
                    int width = (int) (d.getIntrinsicWidth() / 1.3);
                    int height = (int) (d.getIntrinsicHeight() / 1.3);
                    mDrawable.setBounds(0, 0, width, height);
                }
                else if (d.getIntrinsicWidth()<720){
                    int width = d.getIntrinsicWidth();
                    int height = d.getIntrinsicHeight();
                    mDrawable.setBounds(0, 0, width, height);
                }

                // Selects level 1 so the wrapped bitmap draws within the bounds set above.
                mDrawable.setLevel(1);
                // re-set the text so the loaded drawable is drawn
                mTextView.setText(mTextView.getText());
            } catch (Exception e) {
            }

        }
    }
}
