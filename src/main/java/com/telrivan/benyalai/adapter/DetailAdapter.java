/*
 * Fills a RecyclerView on an item's detail screen, choosing a row layout from each item's type:
 * title and cover, video cover, description, preview images, copies, an action row and an audio
 * playlist. The playlist row drives one shared MediaPlayer together with a bottom bar whose views
 * the host passes to the constructor. position_list picks the playlist, item picks the next clip,
 * and the voice flags pick the male or female clip list. addPlayMediaList or addListGentle rebuild
 * those lists, playSong plays one clip and chains to the next when it completes, and
 * updatePosition redraws progress every 500 ms. Copy-row buttons start reserve, cancel and renew
 * requests whose replies relabel the button. setOrderItemList must run before binding, because
 * setupDownload reads status_file.
 */
package com.telrivan.benyalai.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.MySharedPreferences;
import com.telrivan.benyalai.R;
import com.telrivan.benyalai.activity.CopyLnformationActivity;
import com.telrivan.benyalai.activity.PreviewActivity;
import com.telrivan.benyalai.activity.ProgressDialogBase;
import com.telrivan.benyalai.activity.WriteCommentActivity;
import com.telrivan.benyalai.click.ClickListenerPreview;
import com.telrivan.benyalai.epubtest.MyApplication;
import com.telrivan.benyalai.holder.DetaiPlaylistViewHolder;
import com.telrivan.benyalai.holder.DetailCopyBookViewHolder;
import com.telrivan.benyalai.holder.DetailDownloadViewHolder;
import com.telrivan.benyalai.holder.DetailPreviewViewHolder;
import com.telrivan.benyalai.holder.DetailTitleVdoViewHolder;
import com.telrivan.benyalai.holder.DetailTitleViewHolder;
import com.telrivan.benyalai.holder.DetailViewHolder;
import com.telrivan.benyalai.json.Detail;
import com.telrivan.benyalai.json.ErrorRequest;
import com.telrivan.benyalai.model.Audio;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.Bookfile;
import com.telrivan.benyalai.model.DetailCopyBookItem;
import com.telrivan.benyalai.model.DetailCopyBookListItem;
import com.telrivan.benyalai.model.DetailDownloadItem;
import com.telrivan.benyalai.model.DetailItem;
import com.telrivan.benyalai.model.DetailPlaylistItem;
import com.telrivan.benyalai.model.DetailPreviewItem;
import com.telrivan.benyalai.model.DetailTitleItem;
import com.telrivan.benyalai.model.DetailTitleVdoItem;
import com.telrivan.benyalai.model.Utilities;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own listener for preview image taps, copy-row buttons and playlist row taps, so
 * those nested adapters call back into the shared playback and request state held here.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClickListenerPreview, CopyBookAdapter.OnItemClickListener,AudioListAdapter.ClickListenerAudioList {

    /**
     * Base items
     */
    private List<BaseElibraryItem> baseDetailItems = new ArrayList<>();

    /**
     * OnClick listeners interfaces
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Set by setupDetail from the description row; onViewButtonMoreClick puts it in front of each
     * copy title.
     */
    String Title;
    /**
     * Given by setOrderItemList; the value "no files" hides the add-to-shelf and download labels
     * in setupDownload.
     */
    String status_file;
    private DetailCopyBookItem mDetail;
    /**
     * Expand state for the description, shared by every description row: "" means collapsed to 8
     * lines, "1" means expanded.
     */
    private String check = "";
    /**
     * Login token, read again from preferences each time a holder is created; an empty string
     * selects the login label in setupDownload.
     */
    String Token;
    /**
     * Created in setupPlaylist; updatePosition uses it to format milliseconds for the time label.
     */
    private Utilities utils;
    private FragmentActivity mActivity;
    /**
     * Filled by setupDownload from the biblio field whose cid is ext-source; when not empty it
     * selects the access label.
     */
    private String url_access = "";
    /**
     * True once playSong has started a clip and false again after stopPlay; the play buttons
     * resume the current player when it is true and start the selected voice list when it is
     * false.
     */
    private boolean isStarted = false;
    /**
     * The voice buttons keep these two flags opposite; female starts selected. The flags outlive
     * rebinding because they are fields.
     */
    boolean voice_male = false;
    boolean voice_female = true;
    /**
     * Built on the thread that creates the adapter, so posted progress refreshes run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * The one progress refresh: removed before each post, on pause, on stop and when the screen
     * goes (stopMedia).
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    /**
     * Index of the next clip to play in the active voice list; playSong plays this index and then
     * adds one, so after clip 0 starts it holds 1.
     */
    int item = 0;
    /**
     * Index into playlistArr, and also the child index of the row highlighted in holder.list.
     */
    int position_list = 0;
    /**
     * Every clip of every playlist, flattened by setupPlaylist; the per-voice lists are picked out
     * of it by playlist aid.
     */
    ArrayList<Audio> audioList = new ArrayList<>();
    /**
     * Clips of the current playlist only, split by voice type; addPlayMediaList, addListGentle and
     * initial rebuild both lists.
     */
    ArrayList<Audio> playMediaList_female = new ArrayList<>();
    ArrayList<Audio> playMediaList_male = new ArrayList<>();
    /**
     * One entry per playlist; it backs the playlist RecyclerView and gives the titles shown while
     * a clip plays.
     */
    ArrayList<Bookfile> playlistArr = new ArrayList<>();
    /**
     * Replaced by MediaPlayer.create in playSong and initial; create returns null when a clip
     * cannot be opened, which is why the code tests for null.
     */
    public MediaPlayer player = new MediaPlayer();
    Float selectedSpeed = new Float(1);
    /**
     * Playback speed factor, taken as the speed bar's progress times 0.25; progress 6 gives 1.5.
     * It is applied again before every start.
     */
    float currentProgress = 1.0f;
    /**
     * The last bound playlist holder; every playback method writes into it, so setupPlaylist must
     * have run before any of them is called.
     */
    DetaiPlaylistViewHolder playlistViewHolder;
    private static final int STEP_VALUE = 4000;
    /**
     * Milliseconds between progress refreshes.
     */
    private static final int UPDATE_FREQUENCY = 500;
    /**
     * Bottom bar controls owned by the host layout; this adapter only sets their images, labels
     * and listeners.
     */
    ImageButton bt_next_buttom, bt_play_buttom, bt_prev_buttom;
    TextView selectedfile_buttom,txtspeed_bottom;
    SeekBar seekbar_speed;
    LinearLayout linear_audio_buttom;
    /**
     * Set to the status value of the last successful review request.
     */
    String jsPoint;
    /**
     * Public, and each FeedData call overwrites it with the newest request's subscription.
     */
    public Subscription subscription;



    /**
     * Constructor to initialize context and bottom player views
     *  @param context
     */
    public DetailAdapter(Context context, LinearLayout linearLayout, TextView textView, SeekBar seekBar, ImageButton bt_prev, ImageButton bt_next, ImageButton bt_play, TextView txtspeed) {
            // Only stores the views here; listeners and visibility of the bottom bar are set when
            // a playlist row binds.
            mContext = context;
       linear_audio_buttom = linearLayout;
        selectedfile_buttom = textView;
        seekbar_speed = seekBar;
        bt_prev_buttom=bt_prev;
        bt_next_buttom=bt_next;
        bt_play_buttom=bt_play;
        txtspeed_bottom=txtspeed;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Read before any row binds, so Token is set by the time setupDownload compares it.
        Token = MySharedPreferences.getInstance(mContext, "my_user_prefs").getString(
                "token", "");

        // These numbers must match getType of the items: 4 title, 9 video cover, 5 description, 7
        // preview, 12 copies, 6 actions, 13 playlist.
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_title, parent, false);
            return new DetailTitleViewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_title_vdo, parent, false);
            return new DetailTitleVdoViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail, parent, false);
            return new DetailViewHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_preview, parent, false);
            return new DetailPreviewViewHolder(view);
        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_copybook, parent, false);
            return new DetailCopyBookViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_download, parent, false);
            return new DetailDownloadViewHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_detail_playlist, parent, false);
            return new DetaiPlaylistViewHolder(view);
        } else {
            // Any other type stops the list from drawing with an exception naming the type.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatch goes by holder class, and each cast assumes the item at this position is the
        // model class for that holder's view type.
        final BaseElibraryItem item = baseDetailItems.get(position);
        if (viewHolder instanceof DetailTitleViewHolder) {
            setupTitle((DetailTitleViewHolder) viewHolder, (DetailTitleItem) item);
        } else if (viewHolder instanceof DetailTitleVdoViewHolder) {
            setupTitleVdo((DetailTitleVdoViewHolder) viewHolder, (DetailTitleVdoItem) item);
        } else if (viewHolder instanceof DetailViewHolder) {
            setupDetail((DetailViewHolder) viewHolder, (DetailItem) item);
        } else if (viewHolder instanceof DetailPreviewViewHolder) {
            setupPreview((DetailPreviewViewHolder) viewHolder, (DetailPreviewItem) item);
        } else if (viewHolder instanceof DetailCopyBookViewHolder) {
            setupCopyBook((DetailCopyBookViewHolder) viewHolder, (DetailCopyBookListItem) item);
        } else if (viewHolder instanceof DetailDownloadViewHolder) {
            setupDownload((DetailDownloadViewHolder) viewHolder, (DetailDownloadItem) item);
        } else if (viewHolder instanceof DetaiPlaylistViewHolder) {
            setupPlaylist((DetaiPlaylistViewHolder) viewHolder, (DetailPlaylistItem) item);
        }
    }

    /**
     * Loads the cover, with the book icon both while loading and on failure, and fills issue date,
     * publisher, categories, copy count, available count and page count from the first copy and
     * the biblio fields.
     */
    private void setupTitle(final DetailTitleViewHolder holder, final DetailTitleItem item) {
        Glide.with(mContext)
                .load(item.getCover_image())
                .asBitmap()
                .placeholder(R.drawable.ic_book)
                .error(R.drawable.ic_book)
                .into(holder.imgThumb);
        holder.imgThumb.setContentDescription(item.detail.getResult().getTitle());
        holder.txtIssued.setContentDescription(item.getPublish_date());
        holder.txtPublisher.setContentDescription(item.getPublisher_name());
        // The category list prints in list form and the brackets are removed, so a list of A and B
        // shows as "A, B".
        holder.txtCategory.setContentDescription(item.getCategory_list().toString().replaceAll("\\[|\\]", ""));
        holder.txtIssued.setText(item.getPublish_date());
        holder.txtPublisher.setText(item.getPublisher_name());
        holder.txtCategory.setText(item.getCategory_list().toString().replaceAll("\\[|\\]", ""));
        if (!item.detail.getResult().getCopy_list().isEmpty()) {
            // A concurrency value of "0" or empty on the first copy shows as Unlimited; any other
            // value is shown as it is.
            if ((item.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence().equals("0"))
                    || (item.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence().equals(""))
                    || (item.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence().isEmpty())) {
                holder.txtNumber_copy.setText("Unlimited");
                holder.txtNumber_copy.setContentDescription("Unlimited");
            } else {
                holder.txtNumber_copy.setText(item.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence());
                holder.txtNumber_copy.setContentDescription(item.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence());
            }
            // When remain is null the available label keeps whatever text it already had.
            if (item.detail.getResult().getCopy_list().get(0).getShelf_available().getRemain() != null) {
                String remain = item.detail.getResult().getCopy_list().get(0).getShelf_available().getRemain();
                // Drops every ".0" in the string, so "3.0" shows as 3; an empty result shows as
                // Unlimited.
                remain = remain.replace(".0", "");
                if (!remain.equals("")) {
                    holder.txtNumber_available.setText(remain);
                    holder.txtNumber_available.setContentDescription(remain);
                } else {
                    holder.txtNumber_available.setText("Unlimited");
                    holder.txtNumber_available.setContentDescription("Unlimited");
                }
            }
        } else {
            holder.txtNumber_copy.setText("");
            holder.txtNumber_available.setText("");
            // With no copies the counts are cleared and a dialog opens, once on every bind of this
            // row.
            ProgressDialogBase.showDialog(mContext, "no files", mContext.getString(R.string.app_ok));
        }
        // Only a field tagged 300 whose cid is total_page sets the page count; the cid null check
        // guards the equals call, and if several fields match the last one wins.
        for (int i = 0; i < item.getBiblioFieldResultBeen().size(); i++) {
            if ((item.getBiblioFieldResultBeen().get(i).getProduct_main_field_cid() != null) && (item.getBiblioFieldResultBeen().get(i).getTag().equals("300"))) {
                if (item.getBiblioFieldResultBeen().get(i).getProduct_main_field_cid().equals("total_page")) {
                    if (!item.getBiblioFieldResultBeen().get(i).getField_data().equals("")) {
                        holder.txtPages.setText(item.getBiblioFieldResultBeen().get(i).getField_data() + " pages");
                        holder.txtPages.setContentDescription(item.getBiblioFieldResultBeen().get(i).getField_data() + " pages");
                    } else {
                        holder.txtPages.setText(" - ");
                        holder.txtPages.setContentDescription("ไม่ปรากฏ");
                    }
                }
            }
        }


    }

    private void setupTitleVdo(final DetailTitleVdoViewHolder holder, final DetailTitleVdoItem item) {

        // No placeholder or error image is set here, unlike the title row.
        Glide.with(mContext)
                .load(item.getCover_image())
                .asBitmap()
                .into(holder.imgThumb);
        // The tap is passed on with the item's URL only when the host has registered a listener.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onVdoImageViewClick(item.getUrl());
                }
            }
        });
    }


    private void setupDetail(final DetailViewHolder holder, final DetailItem item) {
        // Kept for the copy information screen opened from the copies row.
        Title = item.getTitle();
        holder.txtTitle.setText(item.getTitle());
        holder.txtAuthor.setText(item.getAuthor());
        // The description shows only when it is non-null, not empty and not the literal text
        // "null"; otherwise its visibility stays as the layout sets it.
        if ((item.getDescription() != null) && !item.getDescription().isEmpty() && !item.getDescription().equals("null")) {
            holder.txtDetail.setVisibility(View.VISIBLE);
            holder.txtDetail.setText(item.getDescription());
        }

        // The expand arrow shows only when the text measures eight lines or more at bind time.
        if (holder.txtDetail.getLineCount() >= 8) {
            holder.imgShow.setVisibility(View.VISIBLE);
        }
        // Each tap flips the shared check state: the first tap lifts the line limit and shows the
        // up arrow, the next restores 8 lines and the down arrow.
        holder.imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check.equals("")) {
                    holder.txtDetail.setMaxLines(Integer.MAX_VALUE);
                    check = "1";
                    holder.imgShow.setImageResource(R.drawable.ic_menu_up);

                } else {
                    check = "";
                    holder.txtDetail.setMaxLines(8);
                    holder.imgShow.setImageResource(R.drawable.ic_menu_down);
                }
                holder.txtDetail.setFocusable(true);
                holder.txtDetail.setFocusableInTouchMode(true);
            }
        });
    }


    private void setupPreview(final DetailPreviewViewHolder holder, final DetailPreviewItem item) {
        // Preview images are whatever files sit in the cache subdirectory
        // "covers/<parentAid>_<copy_barcode>"; taps on them come back through itemClicked.
        PreviewAdapter previewAdapter = new PreviewAdapter(mContext, getListFiles(new File(StorageUtils.getCacheSubDirectory(mContext, "covers" + "/" + item.getParentAid() + "_" + item.getCopy_barcode()).getPath())));
        holder.recyclerView.setAdapter(previewAdapter);
        previewAdapter.setClickListener(this);
    }

    /**
     * Binds the playlist row. It flattens copy_list[0].playlist into playlistArr (one Bookfile per
     * playlist) and audioList (every audio file of every book file), both filled anew on each
     * bind. Assumes copy_list is not empty.
     */
    private void setupPlaylist(final DetaiPlaylistViewHolder holder, final DetailPlaylistItem playlistItem) {
        playlistViewHolder =holder;
        // The bottom bar becomes visible only once a playlist row is bound.
        linear_audio_buttom.setVisibility(View.VISIBLE);
        utils = new Utilities();
        selectedfile_buttom.setSelected(true);
        // Attaches the speed bar listener; the speed itself is applied later through
        // changeplayerSpeed.
        setSpeedOptions();

        int plist = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().size();
        playlistArr.clear();
        audioList.clear();
        for (int c = 0; c <plist; c++) {
            int bookfileCount = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().size();
            String mTitle = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getName();
            String maidtile = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getAid();
            int AUDCount = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().size();
            // Each entry keeps the playlist name, its aid and how many book files it has.
            playlistArr.add(new Bookfile(mTitle, maidtile, AUDCount));
            ArrayList<Audio> audioClassList = new ArrayList<>();
            for (int d = 0; d < bookfileCount; d++) {
                int AUDLen = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().size();
                for (int e = 0; e < AUDLen; e++) {

                    // The clip URL is the root_url preference, then upload_path, aid, a dot and
                    // file_type; root "R", path "a/", aid "7" and type "mp3" give "Ra/7.mp3".
                    String mUrl = MyApplication.prefs(mContext).getString("root_url", "")+playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getUpload_path() + playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getAid() + "." +
                            playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getFile_type();
                    String mTitle_Audio = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getName();
                    String mTimeAudio = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getTime();
                    String mType = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getType();
                    String mAudioAid = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getBook_file_aid();
                    String mAidPlaylist = playlistItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(c).getBook_file().get(d).getBook_file_audio().get(e).getPlaylist_aid();

                    // Each clip keeps the aid of its playlist, which later rebuilds compare with
                    // the playlist entry's aid.
                    audioClassList.add(new Audio(mUrl, mAidPlaylist, mTitle_Audio, mTimeAudio, mType, mAudioAid));

                }

            }
            audioList.addAll(audioClassList);


        }
        // Icons follow the voice flags, which keep the user's last choice across rebinds.
        if (voice_male) {
            holder.img_voice_male.setImageResource(R.drawable.voice_male_button_active);
        } else {
            holder.img_voice_male.setImageResource(R.drawable.voice_male_button_normal);
        }
        if (voice_female) {
            holder.img_voice_female.setImageResource(R.drawable.voice_female_button_active);
        } else {
            holder.img_voice_female.setImageResource(R.drawable.voice_female_button_normal);
        }

        holder.img_voice_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when male is not already selected; it stops a playing clip, restarts
                // at the first clip and plays the male list, or rebuilds the lists when it is
                // still empty.
                if (!voice_male) {
                    holder.img_voice_male.setImageResource(R.drawable.voice_male_button_active);
                    voice_male = true;
                    voice_female = false;
                    holder.img_voice_female.setImageResource(R.drawable.voice_female_button_normal);
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                            player.reset();
                        }
                        // When position_list is above the size of either voice list it falls back
                        // to the first playlist.
                        if (position_list > playMediaList_male.size() || position_list > playMediaList_female.size()) {
                            position_list = 0;
                        }
                        item = 0;
                        if (!playMediaList_male.isEmpty()) {
                            playSong(playMediaList_male);
                        } else {
                            addPlayMediaList();
                        }
                    }
                }
            }
        });
        holder.img_voice_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the male button with the roles swapped.
                if (!voice_female) {
                    holder.img_voice_female.setImageResource(R.drawable.voice_female_button_active);
                    voice_female = true;
                    voice_male = false;
                    holder.img_voice_male.setImageResource(R.drawable.voice_male_button_normal);
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                            player.reset();
                        }
                        if (position_list > playMediaList_male.size() || position_list > playMediaList_female.size()) {
                            position_list = 0;
                        }
                        item = 0;
                        if (!playMediaList_female.isEmpty()) {
                            playSong(playMediaList_female);
                        } else {
                            addPlayMediaList();
                        }
                    }
                }
            }
        });
        holder.txtDuration.setText(mContext.getString(R.string.txt_duration));
        // While playing, the tap pauses and stops the refresh. When paused after a start, it
        // resumes at the current speed, highlights the row and restarts the refresh. Before any
        // start, it plays the selected voice's list when that list is not empty.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (player != null) {
                    if (player.isPlaying()) {
                        handler.removeCallbacks(updatePositionRunnable);
                        player.pause();
                        holder.playButton.setImageResource(R.drawable.ic_play_button);
                        holder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
                        bt_play_buttom.setImageResource(R.drawable.ic_play_button_black);
                        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));
                    } else {
                        if (isStarted) {
                            changeplayerSpeed(currentProgress);
                            player.start();
                            holder.playButton.setImageResource(R.drawable.ic_pause_button);
                            holder.playButton.setContentDescription(mContext.getString(R.string.ic_pause_audio));
                            bt_play_buttom.setImageResource(R.drawable.ic_pause_button_black);
                            bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_pause_audio));
                            // Marks the current playlist's row as the one playing.
                            holder.list.getChildAt(position_list).setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                            isStarted = true;
                            updatePosition();
                        } else {
                            if ((voice_male) && (!playMediaList_male.isEmpty())) {
                                playSong(playMediaList_male);
                            } else if ((voice_female) && (!playMediaList_female.isEmpty())) {
                                playSong(playMediaList_female);
                            }
                        }
                    }
                } else {
                    // With no player, the lists are rebuilt, which also starts the first clip.
                    addPlayMediaList();
                }
                // Replaces the completion handler on the player current at tap time. It plays the
                // next clip of the selected voice, or moves to the next playlist once the list is
                // used up, and stops after the last playlist. Any later playSong puts its own
                // handler on its new player.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (voice_male) {
                            if (item >= playMediaList_male.size()) {
                                position_list = position_list + 1;
                                if (position_list >= playlistArr.size()) {
                                    stopPlay();
                                    return;
                                }
                                addPlayMediaList();
                            } else {

                                playSong(playMediaList_male);
                            }

                        } else {

                            if (item >= playMediaList_female.size()) {
                                position_list = position_list + 1;
                                if (position_list >= playlistArr.size()) {
                                    stopPlay();
                                    return;
                                }
                                addPlayMediaList();
                            } else {
                                playSong(playMediaList_female);
                            }

                        }
                    }
                });


            }
        });

        // Bottom bar copy of the row's play button, updating both button sets the same way.
        bt_play_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (player.isPlaying()) {
                        handler.removeCallbacks(updatePositionRunnable);
                        player.pause();
                        bt_play_buttom.setImageResource(R.drawable.ic_play_button_black);
                        holder.playButton.setImageResource(R.drawable.ic_play_button);
                        holder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
                        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));
                    } else {
                        if (isStarted) {
                            changeplayerSpeed(currentProgress);
                            player.start();
                            bt_play_buttom.setImageResource(R.drawable.ic_pause_button_black);
                            holder.playButton.setImageResource(R.drawable.ic_pause_button);
                            holder.playButton.setContentDescription(mContext.getString(R.string.ic_pause_audio));
                            bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_pause_audio));
                            holder.list.getChildAt(position_list).setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                            isStarted = true;
                            updatePosition();
                        } else {
                            if ((voice_male) && (!playMediaList_male.isEmpty())) {
                                playSong(playMediaList_male);
                            } else if ((voice_female) && (!playMediaList_female.isEmpty())) {
                                playSong(playMediaList_female);
                            }
                        }
                    }
                } else {
                    addPlayMediaList();
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (voice_male) {
                            if (item >= playMediaList_male.size()) {
                                position_list = position_list + 1;
                                if (position_list >= playlistArr.size()) {
                                    stopPlay();
                                    return;
                                }
                                addPlayMediaList();
                            } else {

                                playSong(playMediaList_male);
                            }

                        } else {

                            if (item >= playMediaList_female.size()) {
                                position_list = position_list + 1;
                                if (position_list >= playlistArr.size()) {
                                    stopPlay();
                                    item = 0;
                                    return;
                                }
                                addPlayMediaList();
                            } else {
                                playSong(playMediaList_female);
                            }

                        }
                    }
                });
            }
        });
        // While clips remain in the selected voice list, the next clip is played. Otherwise it
        // moves to the following playlist. Past the last playlist it steps back, stops, and greys
        // out and disables this button until playSong enables it again.
        bt_next_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice_male) {
                    if (item < playMediaList_male.size()) {
                        // A negative index, left by stepping back past the first playlist, is
                        // raised to 0 before playing.
                        if (position_list < 0) {
                            position_list = 0;
                        }
                        playSong(playMediaList_male);
                    } else {
                        position_list = position_list + 1;
                        if (position_list < playlistArr.size()) {
                            addPlayMediaList();
                        } else {
                            position_list = position_list - 1;
                            stopPlay();
                            item = 0;
                            bt_next_buttom.setClickable(false);
                            bt_next_buttom.setImageResource(R.drawable.ic_forward_button_inactive);
                        }

                    }

                } else {
                    if (item < playMediaList_female.size()) {
                        if (position_list < 0) {
                            position_list = 0;
                        }
                        playSong(playMediaList_female);
                    } else {
                        position_list = position_list + 1;
                        if (position_list < playlistArr.size()) {
                            addPlayMediaList();
                        } else {
                            position_list = position_list - 1;
                            stopPlay();
                            item = 0;
                            bt_next_buttom.setClickable(false);
                            bt_next_buttom.setImageResource(R.drawable.ic_forward_button_inactive);
                        }

                    }
                }
            }
        });

        // When item is 0 and position_list is below the voice list's size, the current list plays
        // from its start. Once a clip has played, prev moves to the previous playlist, and before
        // the first one it stops and disables itself.
        bt_prev_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (voice_male) {
                    if (item == 0) {
                        if (position_list < playMediaList_male.size()) {
                            playSong(playMediaList_male);
                        } else {
                            // When position_list is not below the clip count, it steps back one
                            // playlist through addListGentle, which keeps stepping back past
                            // playlists with no clips of this voice.
                            playlistArr.size();
                            position_list = position_list - 1;
                            addListGentle();
                        }

                    } else {
                        position_list = position_list - 1;
                        if (position_list >= 0) {
                            addPlayMediaList();
                        } else {
                            stopPlay();
                            item = 0;
                            bt_prev_buttom.setClickable(false);
                            bt_prev_buttom.setImageResource(R.drawable.ic_backward_button_inactive);
                        }

                    }
                }
                else {
                    if (item == 0) {
                        if (position_list < playMediaList_female.size()) {
                            playSong(playMediaList_female);
                        } else {
                            playlistArr.size();
                            position_list = position_list - 1;
                            addListGentle();
                        }

                    } else {
                        position_list = position_list - 1;
                        if (position_list >= 0) {
                            addPlayMediaList();
                        } else {
                            stopPlay();
                            item = 0;
                            bt_prev_buttom.setClickable(false);
                            bt_prev_buttom.setImageResource(R.drawable.ic_backward_button_inactive);
                        }

                    }
                }
            }
        });
        // The row list shows one line per playlist; taps return through itemClickedAudioList.
        AudioListAdapter audioListAdapter = new AudioListAdapter(mContext, playlistArr);
        holder.list.setAdapter(audioListAdapter);
        audioListAdapter.setClickListenerAudio(DetailAdapter.this);
        audioListAdapter.notifyDataSetChanged();

        // Every touch event on the progress bar seeks the player to the bar's position; returning
        // false lets the bar handle the touch and move as well.
        holder.seekbar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                UpdateseekChange(v);
                return false;
            }
        });

        // Prepares the current playlist's first clip without starting it, and hooks the volume
        // bar, only when there are clips at all.
        if(!audioList.isEmpty()){
            initial();
            initControls();
        }
    }
    /**
     * Rebuilds both voice lists for the playlist at position_list and plays its first clip in the
     * selected voice. When that voice has no clips there, it calls itself for the next playlist;
     * with playlists 0 to 2, male selected and only female clips in 1, a call for 1 ends up
     * playing 2.
     */
    public void addPlayMediaList() {
        if ((player != null) && (player.isPlaying())) {
            player.stop();
            player.reset();
        }
        playMediaList_female.clear();
        playMediaList_male.clear();
        // The index must be below both the clip count and the playlist count to count as in range.
        if ((position_list < audioList.size()) && (position_list < playlistArr.size())) {
            for (int d = 0; d < audioList.size(); d++) {
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(d).getmAidPlaylist())) {
                    String audioUrl = audioList.get(d).getmUrl();
                    String mAidList = audioList.get(d).getmAidPlaylist();
                    String mTitle_Audio = audioList.get(d).getmTitle();
                    String mTimeAudio = audioList.get(d).getmTimeAudio();
                    String mType_audio = audioList.get(d).getmType();
                    String mAudioAid = audioList.get(d).getmBookFileAid();

                    // Type "f" goes to the female list; any other type goes to the male list.
                    if (mType_audio.equals("f")) {
                        playMediaList_female.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio, mAudioAid));
                    } else {
                        playMediaList_male.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio,mAudioAid));
                    }

                }
            }
            // A new playlist always starts from its first clip.
            item = 0;
            playlistViewHolder.spinner.setVisibility(View.GONE);
            if (voice_male) {
                if (!playMediaList_male.isEmpty() && playMediaList_male.size() != 0) {
                    playSong(playMediaList_male);
                } else {
                    position_list = position_list + 1;
                    addPlayMediaList();
                }
            } else {
                if (!playMediaList_female.isEmpty() && playMediaList_female.size() != 0) {
                    playSong(playMediaList_female);
                } else {
                    position_list = position_list + 1;
                    addPlayMediaList();
                }
            }

        } else {
            // Past the end, playback stops, the next and both play buttons are disabled, every row
            // loses its highlight, and the row just before position_list, the last one tried,
            // turns grey.
            stopPlay();
            item = 0;
            bt_next_buttom.setClickable(false);
            bt_next_buttom.setImageResource(R.drawable.ic_forward_button_inactive);
            playlistViewHolder.playButton.setClickable(false);
            bt_play_buttom.setClickable(false);
            for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
                if (playlistViewHolder.list.getChildAt(i) != null) {
                    playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    playlistViewHolder.list.invalidate();
                }
            }

            playlistViewHolder.list.getChildAt(position_list - 1).setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey_7));
        }
    }

    /**
     * Same rebuild as addPlayMediaList, but for stepping backwards: when the selected voice has no
     * clips it moves to the previous playlist, and at the end of the range it disables the prev
     * button instead of next.
     */
    public void addListGentle() {
        playMediaList_female.clear();
        playMediaList_male.clear();
        // A lower bound is checked here as well, since this method lowers position_list.
        if ((position_list >= 0) && (position_list < audioList.size()) && (position_list < playlistArr.size())) {
            for (int d = 0; d < audioList.size(); d++) {
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(d).getmAidPlaylist())) {
                    String audioUrl = audioList.get(d).getmUrl();
                    String mAidList = audioList.get(d).getmAidPlaylist();
                    String mTitle_Audio = audioList.get(d).getmTitle();
                    String mTimeAudio = audioList.get(d).getmTimeAudio();
                    String mType_audio = audioList.get(d).getmType();
                    String mAudioAid = audioList.get(d).getmBookFileAid();
                    if (mType_audio.equals("f")) {
                        playMediaList_female.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio, mAudioAid));
                    } else {
                        playMediaList_male.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio, mAudioAid));
                    }

                }
            }
            item = 0;
            playlistViewHolder.spinner.setVisibility(View.GONE);
            if (voice_male) {
                if (!playMediaList_male.isEmpty() && playMediaList_male.size() != 0) {
                    playSong(playMediaList_male);
                } else {
                    // Moving back past index 0 makes position_list negative; the next call then
                    // goes to the stop branch.
                    position_list = position_list - 1;
                    addListGentle();
                }
            } else {
                if (!playMediaList_female.isEmpty() && playMediaList_female.size() != 0) {
                    playSong(playMediaList_female);
                } else {
                    position_list = position_list - 1;
                    addListGentle();
                }
            }

        } else {
            stopPlay();
            item = 0;
            // Prev stays disabled until playSong enables it again.
            bt_prev_buttom.setClickable(false);
            bt_prev_buttom.setImageResource(R.drawable.ic_backward_button_inactive);
            playlistViewHolder.playButton.setClickable(false);
            bt_play_buttom.setClickable(false);
            for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
                if (playlistViewHolder.list.getChildAt(i) != null) {
                    playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    playlistViewHolder.list.invalidate();
                }
            }

            // Past the first playlist position_list is negative and there is no row before it.
            if (position_list > 0) {
                playlistViewHolder.list.getChildAt(position_list - 1).setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey_7));
            }
        }
    }

    /**
     * Picks the action button's label from login state, product type and the first copy's shelf
     * state, then wires the share, comment and rating views. The host's click handler gets the
     * button, and the label is what records the chosen state.
     */
    private void setupDownload(final DetailDownloadViewHolder holder, final DetailDownloadItem item) {

        // Logged out: the button becomes a login button with its icon, and commenting is hidden.
        if (Token.equals("")) {
            holder.btnDownload.setText(R.string.btn_login);
            Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_login_s);
            holder.btnDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            holder.layoutWriteComment.setVisibility(View.GONE);
        } else {
            // Product type "10" has no button. Type "11" shows download unless status_file is "no
            // files".
            if (item.getDetail().getResult().getProduct_main_aid().equals("10")) {
                holder.btnDownload.setVisibility(View.GONE);
            } else if (item.getDetail().getResult().getProduct_main_aid().equals("11")){
                if (!status_file.equals("no files")) {
                holder.btnDownload.setText(R.string.btn_download);
            } else {
                holder.btnDownload.setVisibility(View.GONE);
            }
            }else if(item.getDetail().getResult().getCopy_list().isEmpty()){
                if (item.getDetail().getResult().getIs_on_myshelf() != 1) {
                    if(!status_file.equals("no files")){
                        holder.btnDownload.setText(R.string.btn_add_to_shelf);
                    }else{
                        holder.btnDownload.setVisibility(View.GONE);
                    }
                } else {
                    holder.btnDownload.setText(R.string.btn_open_shelf);
                }
                holder.layoutWriteComment.setVisibility(View.VISIBLE);
            }
            else {
                // Only the first copy decides the state.
                if (item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() != 1) {
                    if (item.getDetail().getResult().getCopy_list().get(0).getCopy_is_ebook().equals("1")) {
                        // The shelf-full case is recognised by this exact description text, which
                        // then becomes the label, and the button no longer takes clicks.
                        if (item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getDescription().equals("Your circulating book shelf is max.")) {
                            holder.btnDownload.setText(item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getDescription());
                            holder.btnDownload.setClickable(false);
                        }else if ((item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("0.0"))&&(item.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 0)) {
                            holder.btnDownload.setText(R.string.btn_reserve);
                            holder.layoutWriteComment.setVisibility(View.VISIBLE);
                        } else {
                            // First in queue with the item available and remain "1.0" allows
                            // adding to the shelf. Any other queued state shows cancel reserve,
                            // except first in queue and available with another remain value, which
                            // leaves the label unchanged.
                            if (item.getDetail().getResult().getCopy_list().get(0).getMy_queue() > 0) {
                                if ((item.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 1) && (item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_available()==1)) {
                                    if (item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("1.0")) {
                                        if(status_file.equals("no files")){
                                            holder.btnDownload.setVisibility(View.GONE);
                                        }else{
                                            holder.btnDownload.setText(R.string.btn_add_to_shelf);
                                        }
                                        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_download);
                                        holder.btnDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                                        holder.layoutWriteComment.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.btnDownload.setText(R.string.btn_cancel_reserve);
                                    holder.layoutWriteComment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Not queued and not on the shelf: a biblio field with cid
                                // ext-source switches the button to an access link, otherwise it
                                // offers add to shelf.
                                if (item.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() == 0) {
                                    for (int z = 0; z < item.getDetail().getResult().getBiblio_field_result().size(); z++) {
                                        if (item.getDetail().getResult().getBiblio_field_result().get(z).getProduct_main_field_cid() != null)
                                            if (item.getDetail().getResult().getBiblio_field_result().get(z).getProduct_main_field_cid().equals("ext-source")) {
                                                url_access = item.getDetail().getResult().getBiblio_field_result().get(z).getField_data();

                                            }

                                    }
                                    if (!url_access.equals("")) {
                                        holder.btnDownload.setText(R.string.btn_access);
                                    } else {
                                        if(status_file.equals("no files")){
                                            holder.btnDownload.setVisibility(View.GONE);
                                        }else{
                                            holder.btnDownload.setText(R.string.btn_add_to_shelf);
                                        }
                                        Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_download);
                                        holder.btnDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

                                    }
                                    holder.layoutWriteComment.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else if (item.getDetail().getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                        holder.btnDownload.setVisibility(View.GONE);
                    }

                } else {
                    // Already on the shelf: the button opens the shelf.
                    holder.btnDownload.setText(R.string.btn_open_shelf);
                    holder.layoutWriteComment.setVisibility(View.VISIBLE);
                }
            }
        }

        // The host's handler gets the button itself, so it can read the current label and change
        // it.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDownloadButtonClick(holder.btnDownload, item.getDetail());
                }
            }
        });
        holder.imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onFacebookImageViewClick();
                }
            }
        });
        holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onTwitterImageViewClick();
                }
            }
        });
        holder.imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onEmailImageViewClick();
                }
            }
        });
        holder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen gets the item's type and parent_aid.
                Intent commentIntent = new Intent(mContext, WriteCommentActivity.class);
                commentIntent.putExtra("type", item.getDetail().getResult().getType());
                commentIntent.putExtra("parent_aid",item.getDetail().getResult().getParent_aid());
                mContext.startActivity(commentIntent);
            }
        });
        // The review point is parsed as a float for the stars and also shown as text with the same
        // value.
        holder.ratingBar.setRating(Float.valueOf(item.getDetail().getResult().getReview_point()));
        holder.txt_rating.setText("(" + item.getDetail().getResult().getReview_point() + " คะแนน)");
        holder.ratingBar.setContentDescription("คะแนนความพึงพอใจ เท่ากับ" + item.getDetail().getResult().getReview_point() + "คะแนน");
        holder.txt_rating.setContentDescription("คะแนนความพึงพอใจ เท่ากับ" + item.getDetail().getResult().getReview_point() + "คะแนน");
    }

    private void setupCopyBook(final DetailCopyBookViewHolder holder, final DetailCopyBookListItem item) {

        // Rows are added after the adapter is attached, and notifyDataSetChanged makes it draw
        // them; its buttons come back through onViewButtonClick and onViewButtonMoreClick.
        List<Detail.ResultBean.CopyListBean> listBeanCopyBook = new ArrayList<>();
        CopyBookAdapter copyBookAdapter = new CopyBookAdapter(mContext, listBeanCopyBook);
        holder.recyclerView.setAdapter(copyBookAdapter);
        listBeanCopyBook.addAll(item.getCopyListBean());
        copyBookAdapter.setOnItemClickListener(DetailAdapter.this);
        copyBookAdapter.notifyDataSetChanged();
    }

    /**
     * Seeks only while playing. The bar's progress is in milliseconds, because playSong and
     * initial set its max to the clip duration.
     */
    private void UpdateseekChange(View v) {
        if(player != null && player.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            player.seekTo(sb.getProgress());
        }
    }
    private String[] getSpeedStrings() {
        return new String[] { "0.2", "0.5", "1.0","1.2","1.4", "1.6", "1.8", "2.0",  "3.0" };
    }
    private void setSpeedOptions() {
        seekbar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
                // Each step of the bar is a quarter speed: progress 4 gives 1.0x and 8 gives 2.0x.
                currentProgress = progress * 0.25f;
               // progress is an int, so only 0 is below 0.25 and takes the else branch, which
               // plays at 0.25x.
               if(progress >= 0.25f) {
                   txtspeed_bottom.setText("ความเร็ว "+currentProgress+"x");
                   txtspeed_bottom.setContentDescription("ความเร็ว "+currentProgress+"x");
                   // changeplayerSpeed then writes the label again in its own format.
                   changeplayerSpeed(currentProgress);
                }else{
                   txtspeed_bottom.setText("ความเร็ว "+0.25+"x");
                   changeplayerSpeed(0.25f);
               }
            }
        });
    }
    /**
     * Writes the speed label and, from API 23, sets the player's speed. Below API 23 only the
     * label changes.
     */
    private void changeplayerSpeed(float progress) {
        String speedText = Float.toString(progress);
        txtspeed_bottom.setText("ความเร็ว : "+speedText+"x");
        txtspeed_bottom.setContentDescription("ความเร็ว : "+speedText+"x");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if(player.isPlaying()){
                    // Starts from the player's current playback params, so only the speed changes.
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(progress));

                }else{
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(progress));
                    // The pause keeps a player that was not playing in a non-playing state after
                    // its speed is set.
                    player.pause();
                }
            } catch (IllegalStateException e) {
                // An idle player (no clip loaded, or reset by stopPlay) takes no speed; playSong
                // gives the next clip currentProgress.
            }

        }

    }
    /**
     * Writes the time label as total then current position, sets the progress bar to the current
     * position in milliseconds, and schedules itself again after UPDATE_FREQUENCY, so it keeps
     * running until something removes the callback.
     */
    private void updatePosition() {
        if (player != null) {
            long totalDuration = player.getDuration();
            long currentDuration = player.getCurrentPosition();
            // Before any clip has started, the label shows the default text and the bar is set to
            // 0.
            if (isStarted) {
                playlistViewHolder.txt_showtime.setText(utils.milliSecondsToTimer(totalDuration) + "/" + utils.milliSecondsToTimer(currentDuration));
                playlistViewHolder.txt_showtime.setContentDescription(utils.milliSecondsToTimer(totalDuration) + "/" + utils.milliSecondsToTimer(currentDuration));
            } else {
                playlistViewHolder.txt_showtime.setText(mContext.getString(R.string.default_txt_duration));
                playlistViewHolder.txt_showtime.setContentDescription(mContext.getString(R.string.default_txt_duration));
                playlistViewHolder.seekbar.setProgress(0);
            }
            // Removing before posting keeps at most one refresh pending, however many times this
            // is called.
            handler.removeCallbacks(updatePositionRunnable);
            playlistViewHolder.seekbar.setProgress(player.getCurrentPosition());
            handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
        } else {
            // With no player there is nothing to track, so the UI resets.
            stopPlay();
        }
    }
    /**
     * Resets every playback label, icon and the progress bar, and clears isStarted. The player is
     * stopped and reset only when it is playing, and position_list and item are left for callers
     * to adjust.
     */
    public void stopPlay() {
        if ((player != null) && (player.isPlaying())) {
            player.stop();
            player.reset();
        }
        playlistViewHolder.playButton.setImageResource(R.drawable.ic_play_button);
        playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
        handler.removeCallbacks(updatePositionRunnable);
        playlistViewHolder.seekbar.setProgress(0);
        playlistViewHolder.txt_showtime.setText(mContext.getString(R.string.default_txt_duration));
        playlistViewHolder.txt_showtime.setContentDescription(mContext.getString(R.string.default_txt_duration));
        bt_play_buttom.setImageResource(R.drawable.ic_play_button_black);
        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));
        playlistViewHolder.selectedfile.setText(mContext.getString(R.string.no_file_audio));
        playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_duration));
        selectedfile_buttom.setText(mContext.getString(R.string.no_file_audio));
        selectedfile_buttom.setContentDescription(mContext.getString(R.string.no_file_audio));
        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio)+ " "+mContext.getString(R.string.no_file_audio));
        isStarted = false;
    }
    /**
     * For the host to call when the screen pauses. It acts only while playing, and the pending
     * refresh keeps running against the paused position.
     */
    public void pauseMedia() {
        if ((player != null) && (player.isPlaying())) {
            player.pause();
            playlistViewHolder.playButton.setImageResource(R.drawable.ic_play_button);
            playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
            bt_play_buttom.setImageResource(R.drawable.ic_play_button_black);
            bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));
        }
    }

    /**
     * Stops and releases the player and its progress refresh when the screen goes, without
     * resetting the UI. Errors from the player are only logged.
     */
    public void stopMedia(){

        handler.removeCallbacks(updatePositionRunnable);
        try {
            if ((player != null) && (player.isPlaying())) {
                player.stop();
            }
            if (player != null) {
                player.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The volume bar controls the music stream that the player uses.
     */
    private void initControls() {
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The bar's range and starting point come from the music stream's current and maximum
        // volume, so its progress is the volume index itself.
        playlistViewHolder.volumeSeekbar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        playlistViewHolder.volumeSeekbar.setProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        playlistViewHolder.volumeSeekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // From API 23, should changing the volume throw for want of Do Not
                        // Disturb access, the user is sent to that settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                            } catch (Exception e){
                                // Do Not Disturb access is missing; ask the user for it
                                NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    mContext.startActivity(intent);
                                }
                            }

                        }else{
                            // Before API 23 the volume is set with no fallback.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                        }

                    }
                });
    }
    /**
     * Enables every transport button, highlights the current playlist, shows its title, then loads
     * and starts the clip at index item of the given list at the current speed. Its completion
     * handler chains to the next clip, then to the next playlist, and stops after the last.
     */
    private void playSong(final ArrayList<Audio> playMediaList) {
        playlistViewHolder.playButton.setClickable(true);
        bt_play_buttom.setClickable(true);
        bt_next_buttom.setClickable(true);
        bt_next_buttom.setImageResource(R.drawable.ic_forward_button);
        bt_prev_buttom.setClickable(true);
        bt_prev_buttom.setImageResource(R.drawable.ic_backward_button);
        // Every visible row loses its highlight before the current one is marked.
        for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
            if (playlistViewHolder.list.getChildAt(i) != null) {
                playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                playlistViewHolder.list.invalidate();
            }
        }
        playlistViewHolder.list.getChildAt(position_list).setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio)+ " "+playlistArr.get(position_list).getmTitle());
        playlistViewHolder.selectedfile.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setContentDescription(playlistArr.get(position_list).getmTitle());
        // With no player, only the buttons and labels above change and nothing plays.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }

            Uri path = Uri.parse(playMediaList.get(item).getmUrl());
            playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration)+" "+ playMediaList.get(item).getmTimeAudio()+" "+mContext.getString(R.string.txt_minute));
            playlistViewHolder.seekbar.setProgress(0);
            // A fresh MediaPlayer is created for each clip, after the last one is released;
            // create() prepares it synchronously, so getDuration() below is valid.
            player.release();
            player = MediaPlayer.create(mContext, path);
            // Speed is applied before start so the clip begins at the chosen rate.
            changeplayerSpeed(currentProgress);
            player.start();
            playlistViewHolder.spinner.setVisibility(View.GONE);
            playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration)+" "+ playMediaList.get(item).getmTimeAudio()+" "+mContext.getString(R.string.txt_minute));
            // Progress bar units match the player's milliseconds, which UpdateseekChange and
            // updatePosition both rely on.
            playlistViewHolder.seekbar.setMax(player.getDuration());
            playlistViewHolder.playButton.setImageResource(R.drawable.ic_pause_button);
            playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_pause_audio));
            bt_play_buttom.setImageResource(R.drawable.ic_pause_button_black);
            bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_pause_audio));
            updatePosition();
            isStarted = true;
            // Moved on after starting, so a list of 3 plays indices 0, 1 and 2 over three calls
            // and then holds 3, which sends completion on to the next playlist.
            item = item + 1;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // If item was reset to 0 while this clip played, completion stops instead of
                    // chaining.
                    if (item == 0) {
                        stopPlay();
                    } else {
                        if (item < playMediaList.size()) {
                            playSong(playMediaList);
                        } else {
                            position_list = position_list + 1;
                            if (position_list < playlistArr.size()) {
                                addPlayMediaList();
                            } else {
                                stopPlay();
                            }
                        }
                    }
                }

            });
        }

    }
    /**
     * Returns the path of every entry in the directory, in the order File.listFiles gives, which
     * is not sorted.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
                inFiles.add(file.getPath());
        }
        return inFiles;
    }

    /**
     * Readies the current playlist without playing it. It rebuilds both voice lists, shows the
     * playlist title, and creates a player for clip item of the selected voice so the progress bar
     * gets its duration. Each bind of the playlist row calls it, and each call replaces the player
     * field with a new instance.
     */
    public void initial(){
        playMediaList_female.clear();
        playMediaList_male.clear();
        if (position_list < audioList.size()) {
            for (int d = 0; d < audioList.size(); d++) {
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(d).getmAidPlaylist())) {
                    String audioUrl = audioList.get(d).getmUrl();
                    String mAidList = audioList.get(d).getmAidPlaylist();
                    String mTitle_Audio = audioList.get(d).getmTitle();
                    String mTimeAudio = audioList.get(d).getmTimeAudio();
                    String mType_audio = audioList.get(d).getmType();
                    String mAudioAid = audioList.get(d).getmBookFileAid();

                    if (mType_audio.equals("f")) {
                        playMediaList_female.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio,mAudioAid));
                    } else {
                        playMediaList_male.add(new Audio(audioUrl, mAidList, mTitle_Audio, mTimeAudio, mType_audio,mAudioAid));
                    }

                }
            }

        }
        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio)+ " "+playlistArr.get(position_list).getmTitle());
        playlistViewHolder.selectedfile.setText(playlistArr.get(position_list).getmTitle());
        playlistViewHolder.seekbar.setProgress(0);
        selectedfile_buttom.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setContentDescription(playlistArr.get(position_list).getmTitle());
        Uri path = null;
        if (voice_male) {
            // No clips for the selected voice: the UI resets and path stays null, so the existing
            // player is kept.
            if ((playMediaList_male.size() == 0) || (playMediaList_male.isEmpty())) {
                stopPlay();
            } else {
                path = Uri.parse(playMediaList_male.get(item).getmUrl());
                playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration)+" "+ playMediaList_male.get(item).getmTimeAudio()+" "+mContext.getString(R.string.txt_minute));
            }
        } else {
            if ((playMediaList_female.size() == 0) || (playMediaList_female.isEmpty())) {
                stopPlay();
            } else {
                path = Uri.parse(playMediaList_female.get(item).getmUrl());
                playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration)+" "+ playMediaList_female.get(item).getmTimeAudio()+" "+mContext.getString(R.string.txt_minute));
            }

        }
        playlistViewHolder.seekbar.setProgress(0);
        if (path != null) {
            player =  MediaPlayer.create(mContext, path);
        }
        // A freshly created player is prepared but not started; only a kept older player can still
        // be playing and is stopped here.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            playlistViewHolder.seekbar.setMax(player.getDuration());
        }
    }
    @Override
    public void itemClicked(View view, int position, ArrayList<String> photoUrl) {
        // Opens the preview screen with every image path, not only the tapped one.
        if (photoUrl != null) {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("covers", photoUrl);
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        return baseDetailItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type the item reports is what onCreateViewHolder switches on.
        return baseDetailItems.get(position).getType();
    }

    /**
     * Keeps the caller's list as is and does not notify the RecyclerView; the caller must trigger
     * a redraw. status feeds setupDownload.
     */
    public void setOrderItemList(List<BaseElibraryItem> baseDetailItems,String status) {
        this.baseDetailItems = baseDetailItems;
        status_file = status;
    }

    /**
     * Interface for handle onClick action
     */
    public interface OnItemClickListener {
        /**
         * Receives the URL of the tapped video cover.
         */
        void onVdoImageViewClick(String videoUrl);

        void onFacebookImageViewClick();

        void onTwitterImageViewClick();

        void onEmailImageViewClick();

        /**
         * Receives the tapped button and the full detail, so the host can act on the current label
         * and change it.
         */
        void onDownloadButtonClick(Button button, Detail detail);
    }


    /**
     * Set OnClick listeners
     *
     * @param clickListener
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }


    /**
     * Only builds the request: with Retrofit's Rx adapter nothing is sent until FeedData
     * subscribes. The call then runs on a new thread and delivers on the main thread.
     */
    public Observable<Response<Object>> ReserveBook(String platform, String deviceId, String token, String type, String copy) {
        return ApiClient.getClient(mContext).create(ApiInterface.class).getReserveBook(platform, token, type, copy)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> CancelReserveBook(String platform, String deviceId, String token, String type, String copy) {
        return ApiClient.getClient(mContext).create(ApiInterface.class).getCancelReserveBook(platform, token, type, copy)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> Renew(String platform, String deviceId, String token, String type, String copy) {
        return ApiClient.getClient(mContext).create(ApiInterface.class).getRenew(platform, token, type, copy)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }



    /**
     * Subscribes to one of the request observables and relabels the button from the reply;
     * textButton, the label when tapped, picks what to do on success.
     */
    public void FeedData(Observable<Response<Object>> request, final String textButton, final Button button) {
        subscription = request.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // A failure shows either the no-connection or the server message, depending on
                // connectivity when it happens.
                ProgressDialogBase.hideProgressDialog();
                if (!MyApplication.isInternetAvailable(mContext)) {
                    ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_your), mContext.getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_server), mContext.getString(R.string.app_ok));
                }
            }
            @Override
            public void onNext(Response<Object> response) {
                // Only HTTP 200 bodies are read; the body is turned into a JSON tree so the status
                // field named by a string resource can be checked.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject object = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (object.get(mContext.getString(R.string.check_status)).getAsString().equals(mContext.getString(R.string.check_success))) {
                        // On success reserve becomes cancel reserve and the reverse, each with its
                        // own background.
                        if(textButton.equals(mContext.getString(R.string.btn_reserve))){
                            button.setText(R.string.btn_cancel_reserve);
                            button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve_cancel));
                        }else  if(textButton.equals(mContext.getString(R.string.btn_cancel_reserve))){
                            button.setText(R.string.btn_reserve);
                            button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve));
                        }else  if(textButton.equals(mContext.getString(R.string.btn_renew))){
                            // Renew shows the due_date of the last row in result; with two rows
                            // the second date is shown.
                            JsonArray rows = object.getAsJsonArray("result");
                            String dueDate = "";
                            for (int i = 0; i < rows.size() ; i++) {
                                dueDate = rows.get(i).getAsJsonObject().get("due_date").getAsString();
                            }
                                ProgressDialogBase.showDialog(mContext, "Due Date : " + dueDate, mContext.getString(R.string.app_ok));
                                button.setText(R.string.btn_renew);
                                button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve));
                        }
                    } else {
                        // A non-success status is parsed as an error whose message is shown.
                        ErrorRequest errorRequest = gson.fromJson(object, ErrorRequest.class);
                        ProgressDialogBase.showDialog(mContext, errorRequest.getMsg(), mContext.getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(mContext)) {
                        ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_your), mContext.getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_server), mContext.getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Sends a review with point and comment, showing the progress dialog until the reply or
     * failure arrives; success shows a toast.
     */
    public void FeedReviewList(String platform, String deviceId, String type, String parent_aid, String token, String point, String comment) {

        ProgressDialogBase.showProgressDialog(mContext);

        ApiClient.getClient(mContext).create(ApiInterface.class).getReviewList(platform, type, parent_aid, token, point, comment).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mContext)) {
                            ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_your), mContext
                                    .getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_server), mContext
                                    .getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        ProgressDialogBase.hideProgressDialog();

                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject object = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (object.get(mContext.getString(R.string.check_status)).getAsString().equals(mContext.getString(R.string.check_success))) {

                                Toast.makeText(mContext, R.string.check_success, Toast.LENGTH_SHORT).show();
                                // Keeps the status value of the reply.
                                jsPoint = object.get(mContext.getString(R.string.check_status)).getAsString();

                            } else {

                                ErrorRequest errorRequest = gson.fromJson(object, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mContext, errorRequest.getMsg(), mContext.getString(R.string.app_ok));

                            }

                        } else {

                            if (!MyApplication.isInternetAvailable(mContext)) {
                                ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_your), mContext
                                        .getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.app_internet_server), mContext
                                        .getString(R.string.app_ok));
                            }

                        }

                    }

                });
    }
    @Override
    public void itemClickedAudioList(View view, int position,ArrayList<Bookfile> playlist) {
        // Tapping a different playlist selects it from its first clip and rebuilds, which starts
        // it. Tapping the current one toggles pause and resume.
        int playlistChanged = 0;
        if(position_list != position){
            position_list =position;
            item = 0;
            playlistChanged =1;
        }
        for(int i=0;i< playlistViewHolder.list.getChildCount();i++){
            if(playlistViewHolder.list.getChildAt(i)!= null) {
                playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                playlistViewHolder.list.invalidate();
            }
        }
        // The tapped row is highlighted before playback changes.
        playlistViewHolder.list.getChildAt(position_list).setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        if(player != null){
            if(player.isPlaying()){
                if(playlistChanged==1) {
                    addPlayMediaList();
                }else{
                    player.pause();
                    bt_play_buttom.setImageResource(R.drawable.ic_play_button_black);
                    playlistViewHolder.playButton.setImageResource(R.drawable.ic_play_button);
                }
            }else{
                if(playlistChanged==1) {
                    addPlayMediaList();
                }else{
                    player.start();
                        bt_play_buttom.setImageResource(R.drawable.ic_pause_button_black);
                        playlistViewHolder.playButton.setImageResource(R.drawable.ic_pause_button);
                  }
            }
        }else{
            // With no player, the selected playlist is rebuilt and started.
            addPlayMediaList();
        }

    }

    /**
     * A copy-row button's current text chooses the action. The device id is passed in the
     * deviceId slot, which the request methods do not forward.
     */
    @Override
    public void onViewButtonClick(int position, List<Detail.ResultBean.CopyListBean> Data, final String text, final Button button) {
        // Requests address the tapped copy by its aid, always with type "book" and the platform
        // "android".
        String Aid = Data.get(position).getCopy_aid();
        String device = "android";
        Observable<Response<Object>> request;
        // The action is chosen by exact match with the string resources, so button labels must
        // come from those same resources.
        if (text.equals(mContext.getString(R.string.btn_reserve))) {
            request = ReserveBook(device, MyApplication.findDeviceID(mContext), Token, "book", Aid);
            FeedData(request, mContext.getString(R.string.btn_reserve), button);
        } else if (text.equals(mContext.getString(R.string.btn_cancel_reserve))) {
            request = CancelReserveBook(device, MyApplication.findDeviceID(mContext), Token, "book", Aid);
            FeedData(request, mContext.getString(R.string.btn_cancel_reserve), button);
        }else if (text.equals(mContext.getString(R.string.btn_renew))) {
            request = Renew(device, MyApplication.findDeviceID(mContext), Token, "book", Aid);
            FeedData(request, mContext.getString(R.string.btn_renew), button);
        }
    }
    @Override
    public void onViewButtonMoreClick(int position, List<Detail.ResultBean.CopyListBean> Data, LinearLayout linearLayout) {
        // The copy screen title is the item's Title followed by the copy title, with the shelf
        // location and the user's queue position.
        Intent intent = new Intent(mContext, CopyLnformationActivity.class);
        intent.putExtra("TitleCopy", Title + Data.get(position).getCopy_title());
        intent.putExtra("Location", Data.get(position).getCopy_shelf_location_name());
        intent.putExtra("Queue", Data.get(position).getShelf_available().getMy_queue());
        mContext.startActivity(intent);
    }

}
