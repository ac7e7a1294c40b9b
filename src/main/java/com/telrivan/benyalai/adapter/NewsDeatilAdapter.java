/*
 * Fills a RecyclerView with news or event article rows and comment rows, and lets a signed-in user
 * toggle reactions on them. onCreateViewHolder reads the saved token and picks a layout from each
 * item's type. onBindViewHolder then sends article items to setupNewsDetail and comment items to
 * setupComment. Those methods fill text and fonts, start background avatar downloads, show the
 * article body in a WebView and attach click listeners. Each listener first updates the item and
 * the views, then reports the change through FeedWow, FeedCheer, FeedThanks or FeedWowComment. The
 * handlers keep their working values in adapter-wide fields, and status_before carries the last
 * reaction turned on from one click to the next.
 */
package com.telrivan.benyalai.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.holder.NewsViewHolder;
import com.telrivan.benyalai.holder.NewscommentHolder;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.NewCommemtItem;
import com.telrivan.benyalai.model.NewsItem;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter over a mixed list of BaseElibraryItem rows, where each row's getType value selects the
 * layout and holder class. Reaction clicks change the item objects held in that list, so the
 * totals and flags they write are what later binds of the same item show.
 */
public class NewsDeatilAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Screen kind given by the caller; setupNewsDetail compares it with "events" to decide whether
     * the event date range row is filled and shown. Any other value leaves that row as the layout
     * inflates it.
     */
    String type;

    /**
     * Hosting activity, used for assets, colours, strings, the device ID, the API client and
     * dialogs; FeedData also finishes it after a successful submit.
     */
    private FragmentActivity mActivity;
    /**
     * Starts empty, so getItemCount returns 0 before setOrderItemList is called; after that it is
     * the caller's own list object, so changes the caller makes to it show up on later binds.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();

    /**
     * Only stores its arguments; no rows appear until setOrderItemList supplies items and the
     * RecyclerView is refreshed.
     */
    public NewsDeatilAdapter(FragmentActivity mActivity, String type) {
        this.mActivity = mActivity;
        this.type = type;

    }

    /**
     * Wraps an HTML fragment in a complete page whose stylesheet caps img and iframe widths at
     * 100% with automatic height, so wide pictures and embedded players shrink to the WebView
     * width instead of forcing sideways scrolling. For example, "<p>Hi</p>" comes back as the head
     * with the style block, then "<p>Hi</p>", then the closing body and html tags.
     */
    private String getHtmlData(String bodyHTML) {

        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;} iframe { display: block; max-width:100%; border: 0; padding:0px; margin:0px; allowfullscreen}</style></head><body>";
        String tail = "</body></html>";
        return head + bodyHTML + tail;
    }

    /**
     * Binds one comment row: name, text and wow count come straight from the item, the avatar is
     * fetched in the background, and the wow icon and both labels are coloured from the item's
     * is-wowed flag. Clicking the wow icon flips that flag and the count on the item and the row
     * together, then sends the new state with FeedWowComment.
     */
    private void setupComment(final NewscommentHolder viewHolder, final NewCommemtItem item) {

        // The total is shown as the model's text unchanged; the click handler below later needs
        // that same text to parse as an int.
        viewHolder.txtName.setText(item.getFull_name_th());
        viewHolder.txtComment.setText(item.getTxtComment());
        viewHolder.txt_number_wow.setText(item.getTotal_wow());

        // Both fonts are loaded from the app's assets on every bind; createFromAsset throws if
        // either path is not present in the assets.
        Typeface boldFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf");
        Typeface regularFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad.otf");

        viewHolder.txtName.setTypeface(boldFont);
        viewHolder.txtComment.setTypeface(regularFont);
        viewHolder.txt_number_wow.setTypeface(boldFont);


        // Each bind starts a new DownloadImage task for this holder's avatar view; the bitmap is
        // set only when the task finishes, on the main thread.
        new NewsDeatilAdapter.DownloadImage(viewHolder.icon_phofile).execute(item.getTxtImage());

        // The flag is a string, so only the exact text "true" lights the icon; any other value,
        // including "false", takes the grey branch, and a null flag throws here.
        if (item.getIs_wowed_by_me().equals("true") ) {
            viewHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_active);
            viewHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
        }
        else {
            viewHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_normal);
            viewHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

        }

        // The listener closes over this bind's holder and item, so it acts on the comment bound
        // when it was attached; each later bind replaces it with a new one.
        viewHolder.icon_wow_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // These values go into adapter fields rather than locals, so they are shared by
                // every comment row and overwritten on each click.
                id_comment = item.getParent_comment_aid();
                Status_wow_comment = item.getIs_wowed_by_me();
                System.out.println("Status_comment = "+Status_wow_comment);
                total_wow_commet=item.getTotal_wow();
                // Integer.parseInt throws NumberFormatException if the stored total is empty or
                // not a whole number, which stops the handler before any view or request changes.
                wow_comment = Integer.parseInt(total_wow_commet);
                // Turning an existing wow off: grey the icon and labels, lower the count by one
                // and store "false" on the item so the next click takes the other branch. For
                // example, a total of "7" becomes "6" on both the item and the label.
                if (Status_wow_comment.equals("true") ) {
                    viewHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_normal);
                    viewHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                    num_wow_comment = wow_comment - 1;
                    result_wow_comment = Integer.toString(num_wow_comment);
                    item.setTotal_wow(result_wow_comment);
                    viewHolder.txt_number_wow.setText(result_wow_comment);

                    status_comment = "false";
                    item.setIs_wowed_by_me(status_comment);
                    // "0" is the state sent to the server for a removed wow.
                    status_news_comment = "0";
                    status_before_comment =  "";
                }
                else if (Status_wow_comment.equals("false") )
                {
                    // Turning a wow on: colour the icon and labels active and raise the count by
                    // one, so a total of "7" becomes "8".
                    viewHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_active);
                    viewHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                    viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                    num_wow_comment = wow_comment + 1;
                    result_wow_comment = Integer.toString(num_wow_comment);
                    item.setTotal_wow(result_wow_comment);
                    viewHolder.txt_number_wow.setText(result_wow_comment);

                    // The item flag becomes "true", and "1" is sent to the server as the new
                    // state.
                    status_comment = "true";
                    status_news_comment = "1";
                    item.setIs_wowed_by_me(status_comment);
                    status_before_comment =  "wow_comment";
                }
                // The request goes out after the local update, so the row already shows the new
                // state; FeedWowComment only shows a dialog on failure and does not undo the
                // change. If the flag was neither "true" nor "false", no branch ran and the
                // request carries the status_news_comment left by the previous click.
                FeedWowComment("android", MyApplication.findDeviceID(mActivity) ,
                        Token, id_comment, status_news_comment);
            }
        });

    }

    /**
     * Binds the article row: author, date, title and the four counters as text, the optional event
     * date range, the author avatar, the HTML body in a WebView and the highlight for the user's
     * current reaction. When a token is present it attaches wow, cheer and thanks listeners that
     * keep one reaction active at a time on the item and in the views, then report the clicked one
     * to the server.
     */
    private void setupNewsDetail(final NewsViewHolder viewHolder, final NewsItem item) {
        // First and last names are joined with no separator between them.
        viewHolder.txtName.setText(item.getFirst_name_th()+item.getLast_name_th());
        viewHolder.timestamp.setText(item.getPublish_date_txt());
        viewHolder.txtTitle.setText(item.getTitle());
        viewHolder.txt_number_wow.setText(item.getTotal_wow());
        viewHolder.txt_number_cheer.setText(item.getTotal_cheer());
        viewHolder.txt_number_thanks.setText(item.getTotal_thanks());
        viewHolder.txt_number_comment.setText(item.getTotal_comment());

        Typeface boldFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad-bold.otf");
        Typeface regularFont = Typeface.createFromAsset(mActivity.getAssets(), "fonts/CSPraJad.otf");

        viewHolder.txtName.setTypeface(boldFont);
        viewHolder.timestamp.setTypeface(regularFont);
        viewHolder.txtTitle.setTypeface(boldFont);


        // Only for the "events" type is the date row made visible and filled with the publish and
        // end dates joined by " - ".
        if (type.equals("events")) {
            viewHolder.linearDateEvent.setVisibility(View.VISIBLE);
            viewHolder.txtDateEvent.setTypeface(boldFont);
            viewHolder.txtDateEvent.setText(item.getPublish_date_txt() + " - " + item.getEnd_date_txt());
        }

        // The avatar loads in the background through DownloadImage; a failed download sets a null
        // bitmap, which clears the image view.
        new NewsDeatilAdapter.DownloadImage(viewHolder.icon_phofile).execute(item.getAvatar_mini_path());

        String mimeType = "text/html";

        String encoding = "UTF-8";
        String text = "<style>img{display: inline;height: auto;max-width: 100%;} iframe {  max-width:100%; border: 0; padding:0px; margin:0px; allowfullscreen} </style><html><body style=\"text-align:left\">"
                + item.getDescription()
                + "  </body></Html>";

        // The description is wrapped by getHtmlData so its images and iframes fit the view width,
        // then loaded as text/html in UTF-8; the final argument is the history entry URL.
        viewHolder.txtMsg.loadDataWithBaseURL("", getHtmlData(item.getDescription()), mimeType, encoding, "UTF-8");

        // These settings belong to this holder's WebView and stay in place across binds; a default
        // font size of 15 applies to body text the HTML does not size itself.
        WebSettings settings = viewHolder.txtMsg.getSettings();
        settings.setDefaultFontSize(15);

        // JavaScript runs in the article body, media may start playing without a tap, and file
        // access is turned off for this WebView.
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);

        // At most one reaction is highlighted here: the chain checks wow, then cheer, then thanks
        // and stops at the first flag equal to "true".
        if (item.getHas_wowed().equals("true") ) {
            viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
            viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
        } else if (item.getHas_cheered().equals("true")) {
            viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
            viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
        } else if (item.getHas_thanked().equals("true")) {
            viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
            viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
            viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
        }

        // Reactions can only be toggled by a signed-in user
        if (!Token.equals("")) {

            // Each reaction handler has the same shape: read flags and totals from the item, then
            // either remove the clicked reaction or switch to it while clearing any other, and
            // finally send the clicked reaction's new state. A reaction cleared by the switch is
            // changed only locally; no separate request is sent for it.
            viewHolder.icon_wow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v) {
                    // All three flags and totals are read up front because switching to wow may
                    // also need to lower cheer or thanks; they live in adapter fields shared with
                    // the other handlers.
                    id_news = item.getAid();
                    Status_wow = item.getHas_wowed();
                    Status_cheer = item.getHas_cheered();
                    Status_thanks = item.getHas_thanked();

                    // Each parseInt needs its total to be a decimal whole-number string; a
                    // non-numeric total throws before any view changes.
                    total_wow=item.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_cheer = item.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_thanks = item.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Removing a wow: grey it, lower the total by one, mark it "false", send "0",
                    // and clear status_before so a later switch has no earlier reaction to undo.
                    // With a total of "3", item and label both become "2".
                    if (Status_wow.equals("true") ) {
                        viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_wow = wow - 1;
                        result_wow = Integer.toString(num_wow);
                        item.setTotal_wow(result_wow);
                        viewHolder.txt_number_wow.setText(result_wow);

                        status = "false";
                        item.setHas_wowed(status);
                        status_news = "0";
                        status_before =  "";
                    }
                    else if (Status_wow.equals("false") )
                    {

                        // Switching to wow first removes another reaction the item holds; cheer is
                        // checked before thanks, so only the first of them found "true" is removed
                        // and its total lowered by one.
                        if (Status_cheer.equals("true")) {
                            viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer - 1;
                            result_cheer = Integer.toString(num_cheer);
                            item.setTotal_cheer(result_cheer);
                            viewHolder.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            item.setHas_cheered(status);

                        }
                        else if (Status_thanks.equals("true")) {
                            // Same removal for thanks when cheer was not set: its total drops by
                            // one and its flag becomes "false".
                            viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks - 1;
                            result_thanks = Integer.toString(num_thanks);
                            item.setTotal_thanks(result_thanks);
                            viewHolder.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            item.setHas_thanked(status);

                        }

                        // After that branch all three icons are reset together, wow active and the
                        // other two grey, so the colours match the one active reaction whatever
                        // they showed before.
                        viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
                        viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));


                        // The wow total rises by one from the value read at the top, so "3"
                        // becomes "4"; status_news "1" tells the server the wow is now on.
                        num_wow = wow + 1;
                        result_wow = Integer.toString(num_wow);
                        item.setTotal_wow(result_wow);
                        viewHolder.txt_number_wow.setText(result_wow);

                        status = "true";
                        status_news = "1";
                        item.setHas_wowed(status);

                        // status_before is null at first and is otherwise only assigned string
                        // literals from this class, so == against the same literal matches when
                        // the previous click in this adapter turned cheer on. The cheer total is
                        // then set to one below the value read at the top, but not below zero; if
                        // has_cheered was also "true", the branch above already wrote that same
                        // value, so a cheer total of 5 ends at 4, not 3.
                        if (status_before == "cheer" )
                        {
                            status = "false";
                            item.setHas_cheered(status);

                            num_cheer = cheer > 0 ? cheer - 1 : cheer;
                            result_cheer = Integer.toString(num_cheer);
                            item.setTotal_cheer(result_cheer);
                            viewHolder.txt_number_cheer.setText(result_cheer);

                        }
                        else if (status_before == "thanks" )
                        {
                            // When the previous click turned thanks on, thanks is cleared the same
                            // way; both arms write the total, and the else arm keeps 0 at 0 so
                            // this path never makes it negative.
                            status = "false";
                            item.setHas_thanked(status);

                            if (thanks > 0) {
                                num_thanks = thanks - 1;
                                result_thanks = Integer.toString(num_thanks);
                                item.setTotal_thanks(result_thanks);
                                viewHolder.txt_number_thanks.setText(result_thanks);
                            } else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                item.setTotal_thanks(result_thanks);
                                viewHolder.txt_number_thanks.setText(result_thanks);
                            }

                        }
                        // Recorded for the next click on any of the three handlers, since
                        // status_before is a single adapter-wide field.
                        status_before =  "wow";
                    }
                    // Only the wow state is sent. If the wow flag was neither "true" nor "false",
                    // both branches were skipped and the request carries the status_news left from
                    // the previous click.
                    FeedWow("android", MyApplication.findDeviceID(mActivity) ,
                            Token, id_news, status_news);
                }
            });

            // Cheer handler, mirroring the wow handler with cheer as the clicked reaction: removal
            // lowers cheer, while switching first clears wow or thanks (wow checked first), marks
            // cheer active and the others grey, then undoes the reaction named by status_before.
            viewHolder.icon_cheer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v) {
                    id_news = item.getAid();
                    Status_wow = item.getHas_wowed();
                    Status_cheer = item.getHas_cheered();
                    Status_thanks = item.getHas_thanked();
                    System.out.println("Status_comment = "+Status_cheer);

                    total_cheer = item.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_wow=item.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_thanks = item.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // With a cheer total of "10", removal gives "9" and sends "0"; adding later
                    // gives "11" and sends "1".
                    if (Status_cheer.equals("true") ) {
                        viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_cheer = cheer - 1;
                        result_cheer = Integer.toString(num_cheer);
                        item.setTotal_cheer(result_cheer);
                        viewHolder.txt_number_cheer.setText(result_cheer);

                        status = "false";
                        item.setHas_cheered(status);
                        status_news = "0";
                        status_before =  "";
                    }
                    else if (Status_cheer.equals("false") )
                    {


                        if (Status_wow.equals("true")) {
                            viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow - 1;
                            result_wow = Integer.toString(num_wow);
                            item.setTotal_wow(result_wow);
                            viewHolder.txt_number_wow.setText(result_wow);

                            status = "false";
                            item.setHas_wowed(status);

                        }
                        else if (Status_thanks.equals("true")) {
                            viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks - 1;
                            result_thanks = Integer.toString(num_thanks);
                            item.setTotal_thanks(result_thanks);
                            viewHolder.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            item.setHas_thanked(status);

                        }

                        // All three icons are reset so that cheer is the only one shown active.
                        viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                        viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_cheer = cheer + 1;
                        result_cheer = Integer.toString(num_cheer);
                        item.setTotal_cheer(result_cheer);
                        viewHolder.txt_number_cheer.setText(result_cheer);

                        status = "true";
                        status_news = "1";
                        item.setHas_cheered(status);

                        // Example: after a wow click left status_before as "wow" and the wow total
                        // at 4, a cheer click reads 4, the branch above writes 3, and this arm
                        // writes 4 − 1 = 3 again, so the wow total drops only once.
                        if (status_before == "wow" )
                        {
                            status = "false";
                            item.setHas_wowed(status);

                            num_wow = wow > 0 ? wow - 1 : wow;
                            result_wow = Integer.toString(num_wow);
                            item.setTotal_wow(result_wow);
                            viewHolder.txt_number_wow.setText(result_wow);

                        }
                        else if (status_before == "thanks" )
                        {
                            status = "false";
                            item.setHas_thanked(status);

                            if (thanks > 0) {
                                num_thanks = thanks - 1;
                                result_thanks = Integer.toString(num_thanks);
                                item.setTotal_thanks(result_thanks);
                                viewHolder.txt_number_thanks.setText(result_thanks);
                            } else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                item.setTotal_thanks(result_thanks);
                                viewHolder.txt_number_thanks.setText(result_thanks);
                            }

                        }
                        // Marks cheer as the last reaction turned on, for whichever handler runs
                        // next.
                        status_before =  "cheer";
                    }
                    // Only the cheer state is sent; local changes to wow or thanks are not
                    // reported by this click.
                    FeedCheer("android",MyApplication.findDeviceID(mActivity)  ,
                            Token, id_news, status_news);
                }
            });

            // Thanks handler, same shape with thanks as the clicked reaction; when switching, wow
            // is checked before cheer.
            viewHolder.icon_thanks.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View v) {
                    id_news = item.getAid();
                    Status_wow = item.getHas_wowed();
                    Status_cheer = item.getHas_cheered();
                    Status_thanks = item.getHas_thanked();
                    System.out.println("Status_comment = "+Status_thanks);

                    total_wow=item.getTotal_wow();
                    wow = Integer.parseInt(total_wow);

                    total_cheer = item.getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);

                    total_thanks = item.getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Removing a thanks with total "1" leaves "0" on the item and label, and sends
                    // "0".
                    if (Status_thanks.equals("true") ) {
                        viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_thanks = thanks - 1;
                        result_thanks = Integer.toString(num_thanks);
                        item.setTotal_thanks(result_thanks);
                        viewHolder.txt_number_thanks.setText(result_thanks);

                        status = "false";
                        item.setHas_thanked(status);
                        status_news = "0";
                        status_before = "";
                    }
                    else if (Status_thanks.equals("false") )
                    {

                        if (Status_wow.equals("true")) {
                            viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow - 1;
                            result_wow = Integer.toString(num_wow);
                            item.setTotal_wow(result_wow);
                            viewHolder.txt_number_wow.setText(result_wow);

                            status = "false";
                            item.setHas_wowed(status);

                        }
                        else if (Status_cheer.equals("true")) {
                            viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer - 1;
                            result_cheer = Integer.toString(num_cheer);
                            item.setTotal_cheer(result_cheer);
                            viewHolder.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            item.setHas_cheered(status);

                        }

                        // All three icons are reset so that thanks is the only one shown active.
                        viewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                        viewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));
                        viewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorEmo_active));

                        viewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        viewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        viewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        viewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        viewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // Adding a thanks raises its total by one, so "0" becomes "1", sets the
                        // flag "true" and sends "1".
                        num_thanks = thanks + 1;
                        result_thanks = Integer.toString(num_thanks);
                        item.setTotal_thanks(result_thanks);
                        viewHolder.txt_number_thanks.setText(result_thanks);

                        status = "true";
                        status_news = "1";
                        item.setHas_thanked(status);

                        if (status_before == "wow" )
                        {
                            status = "false";
                            item.setHas_wowed(status);

                            // Unlike the removal branches above, this correction stops at zero: a
                            // wow total of 0 stays 0.
                            num_wow = wow > 0 ? wow - 1 : wow;
                            result_wow = Integer.toString(num_wow);
                            item.setTotal_wow(result_wow);
                            viewHolder.txt_number_wow.setText(result_wow);

                        }
                        else if (status_before == "cheer" )
                        {
                            status = "false";
                            item.setHas_cheered(status);

                            // Same zero floor for cheer: a cheer total of 0 stays 0 and 2 becomes
                            // 1.
                            num_cheer = cheer > 0 ? cheer - 1 : cheer;
                            result_cheer = Integer.toString(num_cheer);
                            item.setTotal_cheer(result_cheer);
                            viewHolder.txt_number_cheer.setText(result_cheer);

                        }
                        // Marks thanks as the last reaction turned on, for whichever handler runs
                        // next.
                        status_before = "thanks";
                    }
                    // Only the thanks state is sent through FeedThanks.
                    FeedThanks("android", MyApplication.findDeviceID(mActivity)  ,
                            Token, id_news, status_news);
                }
            });
        }


    }
    /**
     * Working values for the three article reaction handlers. As adapter fields they are shared by
     * every row and overwritten on each click; status_before is the one value meant to carry over
     * from one click to the next.
     */
    String Status_wow;
    String Status_cheer;
    String Status_thanks;
    String id_news;
    String total_wow;
    String total_cheer;
    String total_thanks;
    int wow;
    int thanks;
    int cheer;
    int id;
    int num_thanks;
    int num_wow;
    int num_cheer;
    String result_wow;
    String result_cheer;
    String result_thanks;
    String status;
    String status_news;
    String status_before;


    /**
     * Working values for the comment wow handler, shared by all comment rows and overwritten on
     * each click.
     */
    String id_comment;
    String Status_wow_comment;
    String total_wow_commet;
    int wow_comment;
    int num_wow_comment;
    String result_wow_comment;
    String status_comment;
    String status_news_comment;
    String status_before_comment;

    /**
     * Reports a cheer state for article aid using the stored token. The local views were already
     * changed before this call, and neither the success path nor the failure paths here change
     * them back.
     */
    public void FeedCheer(String platform, String device, String token, String aid, String is_cheer) {
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        // The request runs on a new background thread, and observeOn moves the callbacks to the
        // main thread so the dialogs can touch views.
        apiService.getCheerNews(platform, token, aid, is_cheer)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error ending the request is reported by a dialog; the connectivity
                        // check picks between the no-internet message and the server-error
                        // message.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_your),
                                    mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_server),
                                    mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        // Only HTTP 200 is parsed; the body arrives as an untyped object, so Gson
                        // turns it into a JSON tree to read fields by name.
                        if (objectResponse.code() == 200) {

                            Gson gson = new Gson();
                            JsonObject jObjectJSONObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();


                            // The status field name and the success value both come from string
                            // resources; any other status is shown to the user with the message
                            // read into ErrorRequest.
                            String status = jObjectJSONObj.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (!status.equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jObjectJSONObj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            // A reply other than 200 is reported the same way as a failed request,
                            // again choosing the message from the connectivity check.
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_your),
                                        mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_server),
                                        mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Submits a review with subject, message and mime types for the given id. A progress dialog is
     * shown first, which is why both onNext and onError hide it; on success the hosting activity
     * is closed.
     */
    public void FeedData(String platform, String device, String token, String id,String subject,String  message ,String  mimetypes) {
        ProgressDialogBase.showProgressDialog(mActivity);
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        apiService.getReview(platform, token, id , subject,message,mimetypes)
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
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_your),
                                    mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_server),
                                    mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        ProgressDialogBase.hideProgressDialog();

                        if (objectResponse.code() == 200) {

                            Gson gson = new Gson();
                            JsonObject jObjectJSONObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();


                            String status = jObjectJSONObj.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (status.equals(mActivity.getString(R.string.check_success))) {

                                // A short toast shows the success string resource, then finish
                                // closes the hosting activity, so this adapter's screen goes away
                                // after a successful submit.
                                Toast.makeText(mActivity, R.string.check_success, Toast.LENGTH_SHORT).show();
                                mActivity.finish();


                            } else {
                                // On a 200 reply with any other status, the screen stays open and
                                // the server's message is shown.
                                ErrorRequest errorRequest = gson.fromJson(jObjectJSONObj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_your),
                                        mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_server),
                                        mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Reports a thanks state for article aid; handling of errors and replies matches FeedCheer.
     */
    public void FeedThanks(String platform, String device, String token, String aid, String is_thank) {
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        apiService.getThankNews(platform, token, aid, is_thank)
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
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_your),
                                    mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_server),
                                    mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        if (objectResponse.code() == 200) {

                            Gson gson = new Gson();
                            JsonObject jObjectJSONObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();


                            String status = jObjectJSONObj.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (!status.equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jObjectJSONObj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_your),
                                        mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_server),
                                        mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Reports a wow state for article aid; handling of errors and replies matches FeedCheer.
     */
    public void FeedWow(String platform, String device, String token, String aid, String is_wow) {
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        apiService.getWowNews(platform, token, aid, is_wow)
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
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_your),
                                    mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_server),
                                    mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        if (objectResponse.code() == 200) {

                            Gson gson = new Gson();
                            JsonObject jObjectJSONObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();


                            String status = jObjectJSONObj.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (!status.equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jObjectJSONObj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_your),
                                        mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_server),
                                        mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }
    /**
     * Reports a wow state for one comment, identified by comment_aid; handling of errors and
     * replies matches FeedCheer.
     */
    public void FeedWowComment(String platform, String device, String token, String comment_aid, String is_wow) {
        ApiInterface apiService = ApiClient.getClient(mActivity).create(ApiInterface.class);
        apiService.getWowComment(platform, token, comment_aid, is_wow)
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
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_your),
                                    mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity,
                                    mActivity.getString(R.string.app_internet_server),
                                    mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        if (objectResponse.code() == 200) {

                            Gson gson = new Gson();
                            JsonObject jObjectJSONObj = gson.toJsonTree(objectResponse.body()).getAsJsonObject();


                            String status = jObjectJSONObj.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (!status.equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest errorRequest = gson.fromJson(jObjectJSONObj, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, errorRequest.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_your),
                                        mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity,
                                        mActivity.getString(R.string.app_internet_server),
                                        mActivity.getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own getType is the view type, so it must be 1 for article rows or 0 for
        // comment rows to match onCreateViewHolder.
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseElibraryItem baseElibraryItem = orderDetailItemList.get(position);
        // Dispatch is by holder class, and the item is cast to the model that holder expects; a
        // type-1 item that is not a NewsItem, or a type-0 item that is not a NewCommemtItem,
        // throws ClassCastException.
        if (holder instanceof NewsViewHolder) {
            setupNewsDetail((NewsViewHolder) holder, (NewsItem) baseElibraryItem);
        } else if (holder instanceof NewscommentHolder) {
            setupComment((NewscommentHolder) holder, (NewCommemtItem) baseElibraryItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved preferences are read each time a holder is created, so a token saved later is
        // picked up by holders created after that.
        String PREFS_NAME = "my_user_prefs";
        MySharedPreferences prefs = MySharedPreferences.getInstance(mActivity, PREFS_NAME);
        // A holder is created before it is bound, so Token is set by the time setupNewsDetail
        // reads it; the default "" means signed out, and then no reaction listeners are attached.
        Token = prefs.getString("token", "");
        View view;
        // 1 = news detail, 0 = comment
        switch (viewType) {
            // View type 1 inflates the article layout, and 0 inflates the comment layout.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_newsdetail, parent, false);
                return new NewsViewHolder(view);
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_news, parent, false);
                return new NewscommentHolder(view);
        }
        // Any other view type ends here; the exception message names the unmatched type.
        throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
    }
    /**
     * Token read from preferences in onCreateViewHolder, then passed to every reaction request and
     * checked to decide whether article reactions can be clicked.
     */
    String Token;

    /**
     * Only the reference is replaced; nothing here notifies the RecyclerView, so rows change only
     * when the caller triggers a refresh or rows are bound again.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
        this.orderDetailItemList = orderDetailItemList;

    }

    /**
     * Downloads one image on a background thread and sets it on the given ImageView when done.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView profilePic;

        DownloadImage(ImageView iconPhofile) {
            this.profilePic = iconPhofile;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first URL is used; execute must be given at least one argument.
            String imageURL = urls[0];
            Bitmap bitmap = null;
            // The image is read directly from the URL stream; BitmapFactory.decodeStream returns
            // null if the data cannot be decoded.
            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a network error, is printed and the task
                // returns null.
                e.printStackTrace();
            }
            // A null result reaches onPostExecute, and setting a null bitmap clears the ImageView.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            profilePic.setImageBitmap(result);
        }
    }

    /**
     * Loads an image for an HTML image placeholder in a TextView: Picasso fetches the bitmap in
     * the background, then the result becomes level 1 of the given LevelListDrawable, sized by its
     * width, and the TextView is redrawn.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
        private LevelListDrawable levelListDrawable;
        private Context context;
        private String source;
        private TextView textView;

        /**
         * The context must be an Activity, since onPostExecute casts it to read the display size.
         */
        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = levelListDrawable;
        }

        @Override
        protected Bitmap doInBackground(TextView... params) {
            // The TextView passed to execute is kept so onPostExecute can refresh it.
            textView = params[0];
            try {
                URL url = new URL(source);
                // The multi-argument URI constructor quotes characters not allowed in each part,
                // so a space in the path becomes %20 and Picasso receives a valid address.
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                // Picasso's get is synchronous, which is why it runs here on the background
                // thread; any exception makes the task return null.
                return Picasso.with(context)
                        .load(uri.toString())
                        .placeholder(R.drawable.ic_banner)
                        .error(R.drawable.ic_banner)
                        .get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // The bitmap is wrapped with the context's resources so it can be placed as a
                // drawable level.
                BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                Point point = new Point();
                ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
                int size = point.x / bitmap.getWidth();

                // The downloaded image is stored for level 1 only.
                levelListDrawable.addLevel(1, 1, d);
                // Scale large images down according to their intrinsic width
                if (d.getIntrinsicWidth() >= 1500)
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 4, d.getIntrinsicHeight() / 4);
                else if (d.getIntrinsicWidth() >= 1000 && d.getIntrinsicWidth() < 1500)
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 3, d.getIntrinsicHeight() / 3);
                else if (d.getIntrinsicWidth() >= 800 && d.getIntrinsicWidth() < 1000)
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
                else if (d.getIntrinsicWidth() >= 720 && d.getIntrinsicWidth() < 799)
                    levelListDrawable.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.3), (int) (d.getIntrinsicHeight() / 1.3));
                else if (d.getIntrinsicWidth() < 720)
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                // Selecting level 1 makes the drawable show the downloaded image.
                levelListDrawable.setLevel(1);
                // Setting the same text again makes the TextView measure and draw its content
                // again, now with the new bounds.
                textView.setText(textView.getText());
            } catch (Exception e) {
            }
        }
    }

}
