/*
 * Runs the detail-screen journeys J15 to J21 and a few rule checks. Each test opens DetailActivity
 * the way one of the app's lists does, or with a hand-built server reply in its intent. It then
 * checks shown text, started intents, files written to cache or download folders, and the state of
 * the audio player. The config gives a tall screen and installs ShadowSpeedMediaPlayer for every
 * MediaPlayer. The await helper builds on waitFor: on each poll it also starts any pending
 * services and advances the main looper clock by 20 ms, so download callbacks and delayed posts
 * get to run. Clip lengths are read from the served WAV files and declared to Robolectric's player
 * before playback.
 */
package com.telrivan.benyalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdflib.StorageUtils;
import com.telrivan.benyalai.activity.BorrowingListActivity;
import com.telrivan.benyalai.activity.CategoriesActivity;
import com.telrivan.benyalai.activity.CopyLnformationActivity;
import com.telrivan.benyalai.activity.DetailActivity;
import com.telrivan.benyalai.activity.HistoryActivity;
import com.telrivan.benyalai.activity.MainActivity;
import com.telrivan.benyalai.activity.PreviewActivity;
import com.telrivan.benyalai.activity.WriteCommentActivity;
import com.telrivan.benyalai.adapter.AudioListAdapter;
import com.telrivan.benyalai.adapter.DetailAdapter;
import com.telrivan.benyalai.adapter.PreviewAdapter;
import com.telrivan.benyalai.helper.MyDbHelper;
import com.telrivan.benyalai.rest.ApiClient;
import com.telrivan.benyalai.rest.ApiInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

/** J15–J21: the detail screen and what it does, opened as the app's lists open it. */
@Config(qualifiers = "h2400dp", shadows = DetailTest.ShadowSpeedMediaPlayer.class)
public class DetailTest extends AppTest {

    /**
     * Robolectric's MediaPlayer with the playback speed calls it lacks (they are native): the
     * params are kept, and as on Android a non-zero speed starts a prepared or paused player, and an
     * idle (never loaded or reset) or released player throws IllegalStateException.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1 and holds whatever the app last set. Reading it back is how tests
         * check speed.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        /**
         * Guards both playback-param calls: a player that has never been loaded, has been reset,
         * or has been released (IDLE or END) throws IllegalStateException.
         */
        private void loaded() {
            if (getState() == State.IDLE || getState() == State.END) {
                throw new IllegalStateException("playback params in state " + getState());
            }
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            loaded();
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            loaded();
            this.params = params;
            // A speed of 0 leaves a paused player paused. Any other speed starts a prepared or
            // paused player, so setting the speed alone can resume playback.
            if (params.getSpeed() != 0 && !isPlaying()) {
                start();
            }
        }

        /** As on Android, a player with no clip yet tells a length of 0 (Robolectric's throws). */
        @Implementation
        protected int getDuration() {
            // getMediaInfo is null when no MediaInfo was declared for the current data source.
            // This returns 0 instead of letting Robolectric throw.
            return getMediaInfo() == null ? 0 : super.getDuration();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Android's part for the services the app starts (FileDownloader's download service). */
    private void serveStartedServices() {
        // Drains Robolectric's queue of started services. Each one gets a new instance, which is
        // created and then given one start command with flags 0 and start id 1.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The class is loaded by name from the intent's component, so any service the app
                // starts is run, not only the download service.
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** waitFor, letting the main looper's clock run too (FileDownloader posts its callbacks delayed). */
    private void await(String what, BooleanSupplier condition) {
        // Each poll first serves new services and advances the clock by 20 ms, and only then tests
        // the condition. A download started on one poll is picked up on the next.
        waitFor(what, () -> {
            serveStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity screen) {
        // Reads the whole window, including the toolbar and any bottom player, not just the
        // content view.
        return visibleText(screen.getWindow().getDecorView());
    }

    private static View find(View root, Predicate<View> test) {
        // Hidden subtrees are skipped entirely, unlike BrowseTest's find, so only views that are
        // actually shown can match.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), test);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The shown list row holding the text (row) or the shown text view reading it, once there. */
    private View shown(Activity screen, String label, boolean row) {
        // A one-slot array carries the hit out of the lambda, since a captured local must be
        // effectively final.
        View[] hit = new View[1];
        // In row mode, a match is a direct child of any RecyclerView whose visible text contains
        // the label. In text mode, it is a TextView whose text equals the label exactly. Either
        // way, the wait fails after waitFor's time limit.
        await(label + " on " + screen.getClass().getSimpleName(), () -> (hit[0] = find(screen.getWindow().getDecorView(),
                v -> row ? v.getParent() instanceof RecyclerView && visibleText(v).contains(label)
                        : v instanceof TextView && ((TextView) v).getText().toString().equals(label))) != null);
        return hit[0];
    }

    private View button(Activity screen, int label) {
        // Waits until a shown TextView reads the string resource. Calling it without tapping
        // therefore asserts that the label has appeared.
        return shown(screen, app.getString(label), false);
    }

    private View button(View row, int label) {
        // Searches only inside the given row and does not wait. It returns null when the row shows
        // no such label.
        return find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(app.getString(label)));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was shown or the latest one has closed, so contains checks on it
        // simply fail until a dialog appears.
        return dialog == null || !dialog.isShowing() ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    /** A tap that opens the next screen (after its request, if any). */
    private Activity open(Activity from, View tapped) {
        tapped.performClick();
        // Covers taps that first send a request: the next screen is started only once the reply is
        // back.
        await(from.getClass().getSimpleName() + " to open a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** The detail as a category list opens it: ElibraryFragment's tile → CategoriesActivity → the title's row. */
    private DetailActivity fromCategory(String mainAid, String title) {
        CategoriesActivity list = start(CategoriesActivity.class,
                new Intent(app, CategoriesActivity.class).putExtra("Title", title).putExtra("Aid", mainAid));
        return (DetailActivity) open(list, shown(list, title, true));
    }

    private static byte[] served(String url) throws Exception {
        // Uses the app's own Retrofit client and blocks on the first emission. A null body makes
        // this throw.
        return ApiClient.getClient(RuntimeEnvironment.getApplication()).create(ApiInterface.class)
                .getDownload(url).toBlocking().first().body().bytes();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j15_detailBindsFromServer() {
        signIn("somchai", "library123");
        DetailActivity detail = fromCategory("3", "Clean Water Science");
        // Waits for the author before reading the window, since the fields are bound from the
        // server reply.
        shown(detail, "Preecha Wongsa", false);
        String shown = text(detail);
        // Each value must appear somewhere in the window's visible text. The match is on
        // substrings, not whole lines.
        for (String field : new String[]{"Clean Water Science", "Open Campus", "2023-01-20", "E-book, Science", "3 pages",
                "An introduction to the chemistry and biology of drinking water."}) {
            assertTrue(field + " in\n" + shown, shown.contains(field));
        }
        // a printed book has one download / share / review row
        DetailActivity book = fromCategory("1", "Birds of the Mekong Basin");
        // Copy rows end with " (copy N)"; waiting for copy 1 means the rows have been bound.
        shown(book, " (copy 1)", true);
        RecyclerView.Adapter<?> rows = ((RecyclerView) book.findViewById(R.id.recycler_view)).getAdapter();
        int downloads = 0;
        for (int i = 0; i < rows.getItemCount(); i++) {
            // Counts rows of view type 6, the row kind the comment above refers to. The count must
            // be exactly 1, not one per copy.
            if (rows.getItemViewType(i) == 6) downloads++;
        }
        assertEquals(1, downloads);
    }

    @Test
    public void j16_reserveCancelAndRenew() {
        signIn("somchai", "library123");
        DetailActivity ebook = fromCategory("3", "Clean Water Science");
        button(ebook, R.string.btn_reserve).performClick();
        // Each button call waits for its label. Tapping reserve and then waiting for cancel proves
        // the reserve request came back, and the final call proves the cancel did.
        button(ebook, R.string.btn_cancel_reserve).performClick();
        button(ebook, R.string.btn_reserve);

        DetailActivity book = fromCategory("1", "Birds of the Mekong Basin");
        button(shown(book, " (copy 2)", true), R.string.btn_renew).performClick();
        // Renewing must show a due date 7 days after today, in the form LocalDate.toString gives.
        await("the new due date", () -> dialogText().contains("Due Date : " + LocalDate.now().plusDays(7)));
        button(shown(book, " (copy 1)", true), R.string.btn_reserve).performClick();
        button(book, R.string.btn_cancel_reserve);

        // A fresh detail screen reloads from the server, showing that the reservation on copy 1
        // was kept there.
        DetailActivity again = fromCategory("1", "Birds of the Mekong Basin");
        View copy = shown(again, " (copy 1)", true);
        assertNotNull(button(copy, R.string.btn_cancel_reserve));
        // The row's linearMore area opens the copy-information screen for that copy.
        CopyLnformationActivity info = (CopyLnformationActivity) open(again, copy.findViewById(R.id.linearMore));
        // "\n1\n" requires a TextView reading exactly "1", since visibleText puts each view's text
        // on its own line.
        for (String field : new String[]{"Birds of the Mekong Basin (copy 1)", "Shelf A1 (2nd floor)", "\n1\n"}) {
            assertTrue(text(info), text(info).contains(field));
        }
        // Cancelling from the earlier row must turn its button back into reserve.
        button(copy, R.string.btn_cancel_reserve).performClick();
        button(again, R.string.btn_reserve);
    }

    @Test
    public void j17_addToShelfThenOpenShelf() {
        signIn("malee", "reader456");
        DetailActivity ebook = fromCategory("3", "Short Stories from the North");
        button(ebook, R.string.btn_add_to_shelf).performClick();
        button(ebook, R.string.btn_open_shelf);
        // The dialog shown after adding must name the shelf, as the app_shelf string gives it.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.app_shelf)));
        button(ebook, R.string.btn_open_shelf).performClick();
        Intent main = shadowOf(ebook).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing Position extra fails this check, just as a
        // wrong value does.
        assertEquals(1, main.getIntExtra("Position", 0));

        DetailActivity video = fromCategory("5", "Library Tour");
        button(video, R.string.btn_add_to_shelf).performClick();
        button(video, R.string.btn_open_shelf);
        // A video goes to a different shelf, so the dialog must name the video shelf instead.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.app_shelf_vdo)));
    }

    @Test
    public void j18_previewPagesDecrypted() {
        signIn("somchai", "library123");
        DetailActivity detail = fromCategory("3", "Short Stories from the North");
        // The preview cache folder is named from the record's parent aid and the copy barcode, as
        // previewPageDecryptsOnlyWithItsCopyBarcode shows.
        File pages = StorageUtils.getCacheSubDirectory(detail, "covers/302_E0003021");
        // list() is null until the folder exists, so that case is checked before the length.
        await("four page thumbnails", () -> pages.list() != null && pages.list().length == 4);
        for (File page : pages.listFiles()) {
            // decodeFile gives null for anything that is not an image, which makes this fail. Each
            // page must be a 300-pixel-wide bitmap.
            assertEquals(page + " is a rendered page", 300, BitmapFactory.decodeFile(page.getPath()).getWidth());
        }
        // Picks the first shown thumbnail, a direct child of the RecyclerView whose adapter is a
        // PreviewAdapter.
        View page = find(detail.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && ((RecyclerView) v.getParent()).getAdapter() instanceof PreviewAdapter);
        PreviewActivity preview = (PreviewActivity) open(detail, page);
        // The preview screen gets all four page files in its covers extra, not just the one
        // tapped.
        ArrayList<?> covers = (ArrayList<?>) preview.getIntent().getSerializableExtra("covers");
        assertEquals(4, covers.size());
    }

    @Test
    public void j19_reviewAndEmptyReview() {
        signIn("malee", "reader456");
        DetailActivity detail = fromCategory("3", "Clean Water Science");
        // Waits for the shelf button, meaning the detail has loaded, before the comment icon is
        // tapped.
        button(detail, R.string.btn_open_shelf);
        WriteCommentActivity write = (WriteCommentActivity) open(detail, detail.findViewById(R.id.imgComment));
        shown(write, "Great for class.", true);
        ((RecyclerView) write.findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((Spinner) write.findViewById(R.id.spItems_rating)).getCount());
        write.findViewById(R.id.btnSummit).performClick();
        // Sending with no text is refused with a message, and the screen stays open.
        await("the empty review refused", () -> dialogText().contains("Please write your review."));
        assertFalse(write.isFinishing());

        ((Spinner) write.findViewById(R.id.spItems_rating)).setSelection(2);
        ((EditText) write.findViewById(R.id.editext_comment)).setText("Good pictures of water tests.");
        write.findViewById(R.id.btnSummit).performClick();
        // A successful send finishes the screen.
        await("the review sent", write::isFinishing);
        WriteCommentActivity reread = (WriteCommentActivity) open(detail, detail.findViewById(R.id.imgComment));
        View mine = shown(reread, "Good pictures of water tests.", true);
        // The new entry must show the signed-in account's display name next to the text.
        assertTrue(visibleText(mine), visibleText(mine).contains("Malee Rakan"));
    }

    @Test
    public void j20_playlistPlayPauseSpeedNextPreviousSeek() throws Exception {
        signIn("somchai", "library123");
        // Clip addresses are built the same way the app receives them, so declared media info
        // matches the player's data source.
        String root = "http://127.0.0.1:18080/files/audio/";
        for (String aid : new String[]{"711", "712", "713", "721", "722"}) {
            ByteBuffer wav = ByteBuffer.wrap(served(root + aid + ".wav")).order(ByteOrder.LITTLE_ENDIAN);
            // In the canonical 44-byte WAV header, offset 28 holds the byte rate and offset 40
            // holds the data size. Length in ms is data bytes × 1000 / byte rate; for example,
            // 88200 bytes at 44100 bytes/s gives 2000 ms. The 1000L keeps the product in long
            // range.
            int millis = (int) (wav.getInt(40) * 1000L / wav.getInt(28));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + aid + ".wav"), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        DetailActivity detail = fromCategory("10", "The River Boat (Audio)");
        shown(detail, "Chapter 2", true);
        // DetailAdapter exposes the MediaPlayer it uses, so the player's state can be read
        // directly.
        DetailAdapter player = (DetailAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        TextView playing = detail.findViewById(R.id.selectedfile_buttom);

        detail.findViewById(R.id.bt_play_buttom).performClick();
        // The first tap must start the first clip, 711, right away.
        assertTrue(player.player.isPlaying());
        assertEquals(DataSource.toDataSource(root + "711.wav"), shadowOf(player.player).getDataSource());
        detail.findViewById(R.id.bt_play_buttom).performClick();
        assertFalse(player.player.isPlaying());
        ((SeekBar) detail.findViewById(R.id.seekbar_speed)).setProgress(6);
        assertEquals(1.5f, player.player.getPlaybackParams().getSpeed(), 0);
        // The speed change must not resume the paused player, even though the shadow's
        // setPlaybackParams would start a paused player at any non-zero speed.
        assertFalse(player.player.isPlaying());

        detail.findViewById(R.id.bt_next_buttom).performClick();
        assertEquals(DataSource.toDataSource(root + "712.wav"), shadowOf(player.player).getDataSource());
        // The speed chosen before must carry over to the next clip's player.
        assertEquals(1.5f, player.player.getPlaybackParams().getSpeed(), 0);
        detail.findViewById(R.id.bt_next_buttom).performClick();
        // The second next lands on 721, not 713, and the label below the player moves to Chapter
        // 2.
        assertEquals(DataSource.toDataSource(root + "721.wav"), shadowOf(player.player).getDataSource());
        assertEquals("Chapter 2", playing.getText().toString());
        detail.findViewById(R.id.bt_prev_buttom).performClick();
        // Previous from Chapter 2's clip goes back to 711, the first clip of Chapter 1.
        assertEquals(DataSource.toDataSource(root + "711.wav"), shadowOf(player.player).getDataSource());
        assertEquals("Chapter 1", playing.getText().toString());

        SeekBar position = detail.findViewById(R.id.seekbar);
        // A setProgress call from code does not count as a user change. The touch event dispatched
        // afterwards is what lets the app act on it, and the player's position must then read 400.
        position.setProgress(400);
        position.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, player.player.getCurrentPosition());
    }

    /** The served clips declared to Robolectric's player with their lengths. */
    private static void declareClips(String... aids) throws Exception {
        String root = "http://127.0.0.1:18080/files/audio/";
        for (String aid : aids) {
            // Same length rule as above: data size at offset 28's partner offset 40, divided by
            // the byte rate at offset 28, times 1000.
            ByteBuffer wav = ByteBuffer.wrap(served(root + aid + ".wav")).order(ByteOrder.LITTLE_ENDIAN);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + aid + ".wav"),
                    new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0));
        }
    }

    /** The River Boat's detail screen, signed in, its clips declared. */
    private DetailActivity riverBoat() throws Exception {
        signIn("somchai", "library123");
        declareClips("711", "712", "713", "721", "722");
        DetailActivity detail = fromCategory("10", "The River Boat (Audio)");
        // The Chapter 2 row shows once the playlist is bound, so the player is ready to use.
        shown(detail, "Chapter 2", true);
        return detail;
    }

    /** The chapter's row in the player's playlist. */
    private static View chapter(DetailActivity detail, String name) {
        // Matches only rows of the nested playlist, whose RecyclerView has an AudioListAdapter, so
        // detail rows with the same text are not picked.
        return find(detail.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && ((RecyclerView) v.getParent()).getAdapter() instanceof AudioListAdapter && visibleText(v).contains(name));
    }

    private static void assertPlaying(String aid, DetailActivity detail) {
        DetailAdapter player = (DetailAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        // Compares the player's current data source with the clip's served address, which tells
        // which clip is loaded.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:18080/files/audio/" + aid + ".wav"), shadowOf(player.player).getDataSource());
    }

    @Test
    public void j20_resumeAfterPauseThenNextPlaysTheNextClip() throws Exception {
        DetailActivity detail = riverBoat();
        View play = detail.findViewById(R.id.bt_play_buttom);
        play.performClick();
        play.performClick();
        // Play, pause, play again: the resumed clip is still 711, and next must then go on to 712.
        play.performClick();
        assertPlaying("711", detail);
        detail.findViewById(R.id.bt_next_buttom).performClick();
        assertPlaying("712", detail);
    }

    @Test
    public void j20_chapterTapPauseAndResumeThenNextPlaysTheNextClip() throws Exception {
        DetailActivity detail = riverBoat();
        detail.findViewById(R.id.bt_play_buttom).performClick();
        chapter(detail, "Chapter 1").performClick();
        // Tapping the playing chapter twice pauses and then resumes it. Next must still move on
        // from 711 to 712.
        chapter(detail, "Chapter 1").performClick();
        detail.findViewById(R.id.bt_next_buttom).performClick();
        assertPlaying("712", detail);
    }

    @Test
    public void j20_playlistRowBoundAgainListsEachChapterOnce() throws Exception {
        DetailActivity detail = riverBoat();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row of view type 13 is rebound. The nested chapter list must still hold 2
            // entries afterwards, not twice as many.
            if (rows.getAdapter().getItemViewType(i) == 13) rows.getAdapter().notifyItemChanged(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chapters = (RecyclerView) find(detail.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof AudioListAdapter);
        assertEquals(2, chapters.getAdapter().getItemCount());
    }

    @Test
    public void j20_nextClipReleasesTheLastPlayer() throws Exception {
        DetailActivity detail = riverBoat();
        DetailAdapter player = (DetailAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        detail.findViewById(R.id.bt_play_buttom).performClick();
        MediaPlayer first = player.player;
        detail.findViewById(R.id.bt_next_buttom).performClick();
        // Moving to the next clip must release the old player, so Robolectric reports it in the
        // END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void j20_pauseStopsTheProgressRefresh() throws Exception {
        DetailActivity detail = riverBoat();
        View play = detail.findViewById(R.id.bt_play_buttom);
        play.performClick();
        detail.findViewById(R.id.bt_next_buttom).performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After pausing and letting 2 s of looper time pass, nothing must remain scheduled on the
        // main looper, so no progress refresh keeps reposting itself.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void j20_volumeBarSetsTheMusicVolume() throws Exception {
        DetailActivity detail = riverBoat();
        ((SeekBar) detail.findViewById(R.id.volumeSeekbar)).setProgress(4);
        // Progress 4 on the volume bar must become music-stream volume 4 in AudioManager.
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void j20_speedChosenAfterTheLastClipGoesToTheNextPlay() throws Exception {
        DetailActivity detail = riverBoat();
        DetailAdapter player = (DetailAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        detail.findViewById(R.id.bt_play_buttom).performClick();
        // Three nexts from 711 go through 712, 721 and 722, the last clip.
        for (int i = 0; i < 3; i++) detail.findViewById(R.id.bt_next_buttom).performClick();
        ((SeekBar) detail.findViewById(R.id.seekbar_speed)).setProgress(6);
        chapter(detail, "Chapter 1").performClick();
        assertPlaying("711", detail);
        // A speed set when no clip is left must be applied to the player that the chapter tap
        // starts.
        assertEquals(1.5f, player.player.getPlaybackParams().getSpeed(), 0);
    }

    @Test
    public void j20_backPastAFirstChapterWithoutTheVoiceStops() throws Exception {
        signIn("somchai", "library123");
        // Only the clips this test plays are declared; 711 and 712 are dropped from the reply
        // below.
        declareClips("713", "721", "722");
        // Chapter 1 read by the male voice only; the female voice is the one chosen
        JsonObject reply = new Gson().toJsonTree(ApiClient.getClient(app).create(ApiInterface.class)
                .getDetail("android", "", "book", "1001").toBlocking().first().body()).getAsJsonObject();
        // Walks the first copy's first playlist entry. Every book file in it loses its clips of
        // type "f", removed from the end so the indices stay valid.
        for (JsonElement file : reply.getAsJsonObject("result").getAsJsonArray("copy_list").get(0).getAsJsonObject()
                .getAsJsonArray("playlist").get(0).getAsJsonObject().getAsJsonArray("book_file")) {
            JsonArray clips = file.getAsJsonObject().getAsJsonArray("book_file_audio");
            for (int i = clips.size() - 1; i >= 0; i--) {
                if (clips.get(i).getAsJsonObject().get("type").getAsString().equals("f")) clips.remove(i);
            }
        }
        // The edited reply is passed in the Detail extra, so the screen binds it instead of the
        // server's copy.
        DetailActivity detail = start(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("Detail", reply.toString())
                .putExtra("type", "book").putExtra("parent_aid", "1001").putExtra("main_aid", "10").putExtra("result", "")
                .putExtra("title", "The River Boat (Audio)"));
        shown(detail, "Chapter 2", false);
        chapter(detail, "Chapter 2").performClick();
        // Chapter 2 starts with 721, the clip left for the chosen voice.
        assertPlaying("721", detail);
        detail.findViewById(R.id.bt_next_buttom).performClick();
        detail.findViewById(R.id.bt_prev_buttom).performClick();
        // Going back past Chapter 2 finds no clip in Chapter 1 for this voice, so playback stops
        // there and the previous button can no longer be tapped.
        assertFalse(detail.findViewById(R.id.bt_prev_buttom).isClickable());
    }

    @Test
    public void j21_downloadAttachedFile() throws Exception {
        signIn("somchai", "library123");
        DetailActivity detail = fromCategory("11", "Library Forms Pack");
        button(detail, R.string.btn_download).performClick();
        // Only the path is computed here. The file exists once the download finishes, which the
        // toast below signals.
        File file = new File(MyDbHelper.getBookSaveToDownload("1101"), "library-forms.zip");
        await("the download", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is compared exactly and includes the file name.
        assertEquals("ดาวน์โหลดไฟล์ \"library-forms.zip\" สำเร็จแล้ว", ShadowToast.getTextOfLatestToast());
        try (ZipFile zip = new ZipFile(file)) {
            // The first line of README.txt in the saved zip must be the record's title, proving
            // the whole file came through.
            assertEquals("Library Forms Pack", new Scanner(zip.getInputStream(zip.getEntry("README.txt")), "UTF-8").nextLine());
        }

        DetailActivity video = fromCategory("5", "How Rice Grows");
        shown(video, "Farm Channel", false);
        video.findViewById(R.id.imgThumb).performClick();
        // Tapping the thumbnail must start an activity whose data is the video's web address, not
        // play the video in the app.
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", shadowOf(video).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void detailOpensFromListsThatPassNoMainAid() {
        signIn("somchai", "library123");
        HistoryActivity history = start(HistoryActivity.class);
        // History opens the detail without passing a main aid, and the description must still
        // load.
        DetailActivity detail = (DetailActivity) open(history, shown(history, "Green Living Monthly (May)", true));
        shown(detail, "Gardening, cooking and saving energy at home.", false);
        BorrowingListActivity borrowing = start(BorrowingListActivity.class);
        detail = (DetailActivity) open(borrowing, shown(borrowing, "Short Stories from the North", true));
        shown(detail, "Ten short stories set in the hills and towns of northern Thailand.", false);
        // The borrowing list supplies the main aid from its own node aid rather than from a
        // category.
        assertEquals("10", detail.getIntent().getStringExtra("main_aid"));  // the list's node aid
    }

    @Test
    public void detailWithoutDescriptionShowsTheRest() {
        startApp();
        JsonObject reply = new Gson().toJsonTree(ApiClient.getClient(app).create(ApiInterface.class)
                .getDetail("android", "", "book", "102").toBlocking().first().body()).getAsJsonObject();
        // With the description removed from the reply, the screen must still bind the remaining
        // fields, such as the author.
        reply.getAsJsonObject("result").remove("description");
        DetailActivity detail = start(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("Detail", reply.toString())
                .putExtra("type", "book").putExtra("parent_aid", "102").putExtra("main_aid", "1").putExtra("result", "")
                .putExtra("title", "Old Trade Routes of Siam"));
        shown(detail, "Kanya Thongdee", false);
    }

    @Test
    public void daisyKindShowsItsPageInTheWebView() {
        startApp();
        DetailActivity detail = fromCategory("12", "Easy Reading: The Lotus Pond");
        // The DAISY record's page goes into the WebView through loadDataWithBaseURL. The data must
        // hold both its text and its audio file's path.
        String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview_daisy)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Every morning the old man walked to the pond"));
        assertTrue(page, page.contains("files/audio/731.wav"));
    }

    @Test
    public void previewPageDecryptsOnlyWithItsCopyBarcode() throws Exception {
        startApp();
        DetailActivity detail = fromCategory("3", "Poems of the Rainy Season");
        File encrypted = new File(detail.getCacheDir(), "page-1.pdf");
        Files.write(encrypted.toPath(), served("http://127.0.0.1:18080/files/preview/3021/page-1.pdf"));
        // The same encrypted page is exported twice, with only the barcode argument differing, and
        // each call writes to its own barcode-named cache folder.
        detail.exportFile(encrypted.getPath(), "302", "3", "book", "E0003021", "page-1", "3021");
        detail.exportFile(encrypted.getPath(), "302", "3", "book", "E0009999", "page-1", "3021");
        File right = StorageUtils.getCacheSubDirectory(detail, "covers/302_E0003021");
        File wrong = StorageUtils.getCacheSubDirectory(detail, "covers/302_E0009999");
        // Both exports finish in the background. The poll waits for the rendered page in one
        // folder and a non-empty PDF in the other.
        await("both decryptions", () -> new File(right, "page-1.png").exists() && new File(wrong, "page-1.pdf").length() > 0);
        assertEquals(300, BitmapFactory.decodeFile(new File(right, "page-1.png").getPath()).getWidth());
        byte[] garbled = Files.readAllBytes(new File(wrong, "page-1.pdf").toPath());
        // Every PDF starts with "%PDF-". Output decrypted with the wrong barcode must not start
        // that way.
        assertFalse(new String(garbled, 0, 5, "ISO-8859-1").equals("%PDF-"));
        // With the wrong barcode, no page image may be rendered.
        assertFalse(new File(wrong, "page-1.png").exists());
    }
}
