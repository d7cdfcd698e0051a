/*
 * Drives MainActivity end to end under Robolectric against the stub song server, which the class
 * starts once as a separate java process and stops at the end. The tests share static state,
 * Media_Player.mp and MainActivity.arraysms, so the player is reset before each test. Each test
 * loads the songs through Launcher, acts through taps, clicks and main-looper time, and checks the
 * result in the shadows for the media player, download manager, telephony, connectivity and
 * dialogs. The expected names, URLs and durations are those the stub serves.
 */
package com.dorvetix.kitesdaysong2018;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The song names, in list order, that the list is expected to show.
     */
    private static final List<String> CATEGORY_NINE = Arrays.asList("Kai Po Che", "Udi Udi Jaye", "Dheel De Dheel De", "Uttarayan Non-Stop");
    private static Process songServer;

    @BeforeClass
    public static void startSongServer() throws Exception {
        // Runs the stub with this JVM's own java launcher as a single-file program. Standard error
        // is merged in so that one pipe carries all of its output.
        songServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SongServer.java").redirectErrorStream(true).start();
        // Blocks until the stub prints its first line, which it does only after it starts
        // listening, so the tests do not race its startup.
        new BufferedReader(new InputStreamReader(songServer.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopSongServer() {
        songServer.destroy();
    }

    @Before
    public void stopTheSong() {
        // mp is static, so resetting it clears the previous test's data source and playing state.
        Media_Player.mp.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        // Builds a fresh row view through the adapter and clicks it at that position. Idling
        // afterwards runs any work posted to the main looper.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static int icon(MainActivity activity, int view) {
        // Returns the resource id that the shadow recorded for the drawable, so icons can be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private static void assertPlaying(int song) {
        assertEquals(DataSource.toDataSource(MainActivity.arraysms.get(song).getUrllist()), shadowOf(Media_Player.mp).getDataSource());
        assertTrue(Media_Player.mp.isPlaying());
    }

    /**
     * Reads one view's text from every row by building each row through the adapter instead of
     * reading on-screen children.
     */
    private static List<String> shown(ListView list, int view) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(view)).getText().toString());
        }
        return texts;
    }

    @Test
    public void opensItsScreenWithThePlayersHidden() {
        // Does not wait for the list, so these checks see the screen as it first opens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_song).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_player).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_small_player).getVisibility());
    }

    @Test
    public void listsCategoryNineFromTheSongApi() throws Exception {
        ListView list = (ListView) Launcher.start().findViewById(R.id.list_song);
        assertEquals(CATEGORY_NINE, shown(list, R.id.txt_name));
        // The URL is shown exactly as the server sent it, %20 escapes included.
        assertEquals("http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3", shown(list, R.id.txt_url).get(1));
    }

    /**
     * Relies on the loading dialog being the latest dialog shown. It waits up to Launcher's limit
     * of about 10 s for the dialog to close and reports whether it is still open.
     */
    private static boolean stillLoading() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        Launcher.waitWhile(loading::isShowing);
        return loading.isShowing();
    }

    @Test
    public void aFailedOrRefusedSongRequestClosesTheLoadingDialog() throws Exception {
        // First case: nothing listens on the port, so the request is refused.
        stopSongServer();
        // Waits for the stub to exit so that port 8089 is free for the server below.
        songServer.waitFor();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertFalse(stillLoading());
            // Second case: a server that answers every path with status 500 and no body, since a
            // length of -1 means no body.
            HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
            refusing.createContext("/", exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            refusing.start();
            try {
                Robolectric.buildActivity(MainActivity.class).setup();
                assertFalse(stillLoading());
            } finally {
                refusing.stop(0);
            }
        } finally {
            // Restarts the stub even when an assertion fails, so the later tests still have it.
            startSongServer();
        }
    }

    @Test
    public void getSongFillsTheListThroughJSONParser() throws Exception {
        MainActivity activity = Launcher.start();
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        // Clears the adapter so that waitForTheList waits for the new result instead of returning
        // at once on the old adapter.
        list.setAdapter(null);
        // The task is an inner class of the activity, so it is created through the activity
        // instance.
        activity.new getSong().execute();
        Launcher.waitForTheList(list);
        assertEquals(CATEGORY_NINE, shown(list, R.id.txt_name));
        assertEquals("http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3", shown(list, R.id.txt_url).get(1));
    }

    @Test
    public void lettingGoOfTheSeekBarMovesTheSong() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 0);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.songProgressBar_main);
        // Calls the seek bar listener methods directly in the order a drag would: start, move to
        // 40, stop.
        activity.onStartTrackingTouch(seekBar);
        seekBar.setProgress(40);
        activity.onStopTrackingTouch(seekBar);
        idle();
        // The first song is 215000 ms long, so 40 % lands at 86000 ms.
        assertEquals(215000 * 40 / 100, Media_Player.mp.getCurrentPosition());
    }

    @Test
    public void tappingASongPlaysItInTheMainPlayer() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 1);
        assertEquals(DataSource.toDataSource("http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3"), shadowOf(Media_Player.mp).getDataSource());
        assertTrue(Media_Player.mp.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_player).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_small_player).getVisibility());
        assertEquals("Udi Udi Jaye", ((TextView) activity.findViewById(R.id.txt_song_name)).getText().toString());
        assertEquals("Udi Udi Jaye", ((TextView) activity.findViewById(R.id.txt_small_song_name)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        for (int i = 0; i < CATEGORY_NINE.size(); i++) {
            // Only row 1 carries the playing flag, and only that row shows the pause icon.
            assertEquals(i == 1, MainActivity.arraysms.get(i).is_play_song());
            ImageView play = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.img_list_pay);
            assertEquals(i == 1 ? R.drawable.icon_pause : R.drawable.icon_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        }
        // Advances the main looper clock by 67 s, and the simulated player's position moves with
        // it. Udi Udi Jaye is 268000 ms, so 67000 ms shows "1:07" of "4:28", and 67000 × 100 /
        // 268000 = 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(67));
        assertEquals("1:07", ((TextView) activity.findViewById(R.id.txt_crent)).getText().toString());
        assertEquals("4:28", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());
        assertEquals(25, ((SeekBar) activity.findViewById(R.id.songProgressBar_main)).getProgress());
    }

    @Test
    public void playButtonsPauseAndResumeTheSong() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 0);
        // Both the main player's button and the small player's button toggle the same playback:
        // each one pauses and then resumes, and both icon sets follow it.
        for (int button : new int[]{R.id.rl_play_pause, R.id.rl_smail_play}) {
            activity.findViewById(button).performClick();
            assertFalse(Media_Player.mp.isPlaying());
            assertEquals(R.drawable.icon_play, icon(activity, R.id.img_play));
            assertEquals(R.mipmap.img_play, icon(activity, R.id.img_small_play_pause));
            activity.findViewById(button).performClick();
            assertPlaying(0);
            assertEquals(R.drawable.icon_pause, icon(activity, R.id.img_play));
            assertEquals(R.mipmap.img_pause, icon(activity, R.id.img_small_play_pause));
        }
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourAndAreDimmedAtTheEnds() throws Exception {
        MainActivity activity = Launcher.start();
        View next = activity.findViewById(R.id.rl_next_song), smallNext = activity.findViewById(R.id.rl_next), previous = activity.findViewById(R.id.rl_prv_song);
        tap(activity, 2);
        // From song 2, next plays song 3, the last one, so both next buttons are dimmed to alpha
        // 0.3 and made unclickable while previous stays active.
        next.performClick();
        idle();
        assertPlaying(3);
        assertTrue(MainActivity.arraysms.get(3).is_play_song());
        assertFalse(MainActivity.arraysms.get(2).is_play_song());
        for (View button : new View[]{next, smallNext}) {
            assertEquals(0.3f, button.getAlpha(), 0);
            assertFalse(button.isClickable());
        }
        assertTrue(previous.isClickable());
        // Tapping song 1 makes next clickable again. Previous from song 1 goes to song 0, the
        // first, which dims previous.
        tap(activity, 1);
        assertTrue(next.isClickable() && smallNext.isClickable());
        previous.performClick();
        idle();
        assertPlaying(0);
        assertTrue(MainActivity.arraysms.get(0).is_play_song());
        assertEquals(0.3f, previous.getAlpha(), 0);
        assertFalse(previous.isClickable());
        // The small player's next button moves from song 0 to song 1.
        smallNext.performClick();
        idle();
        assertPlaying(1);
    }

    @Test
    public void aFinishedSongIsFollowedByTheNextAndTheLastByTheFirst() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 2);
        // Song 2 is 194000 ms long; idling 100 ms past its end lets the completion start song 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(194000 + 100));
        assertPlaying(3);
        assertEquals("Uttarayan Non-Stop", ((TextView) activity.findViewById(R.id.txt_song_name)).getText().toString());
        assertFalse(activity.findViewById(R.id.rl_next_song).isClickable());
        // Song 3 is 3725000 ms long, so instead of idling for an hour the test jumps to 1 s before
        // its end. 1.1 s later the completion wraps around to song 0.
        Media_Player.mp.seekTo(3725000 - 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying(0);
        assertEquals("Kai Po Che", ((TextView) activity.findViewById(R.id.txt_song_name)).getText().toString());
    }

    @Test
    public void theMainPlayerFoldsIntoTheSmallOneAndBackLeavesTheScreen() throws Exception {
        MainActivity activity = Launcher.start();
        View main = activity.findViewById(R.id.ll_main_player), small = activity.findViewById(R.id.rl_small_player);
        tap(activity, 0);
        // The down arrow folds the main player into the small one, and tapping the small player
        // unfolds it. The first back press folds the player instead of leaving, and the second
        // back press finishes the activity.
        activity.findViewById(R.id.rl_down).performClick();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
        small.performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadButtonsEnqueueTheSong() throws Exception {
        MainActivity activity = Launcher.start();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Every download is expected in the app's external Downloads folder.
        String folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
        tap(activity, 1);
        // rl_download is also the id of the button in each row, so the search is limited to the
        // main player. This button enqueues song 1 and the row button enqueues song 2.
        activity.findViewById(R.id.ll_main_player).findViewById(R.id.rl_download).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        list.getAdapter().getView(2, null, list).findViewById(R.id.rl_download).performClick();
        assertEquals("Downloading Start", ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
        String[][] songs = {{"Udi Udi Jaye", "http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3"}, {"Dheel De Dheel De", "http://localhost:8089/songs/dheel_de.mp3"}};
        for (int i = 0; i < 2; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            assertEquals(songs[i][0], request.getTitle());
            assertEquals(songs[i][1], request.getUri().toString());
            // The file name is the title, then a timestamp in yyyy-MM-dd HH:mm:ss.SSS form, then
            // ".mp3".
            assertTrue(request.getDestination().getPath().matches(Pattern.quote(folder + songs[i][0]) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\.mp3"));
        }
    }

    @Test
    public void aRingingCallPausesTheSong() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 0);
        // Sets the simulated phone to ringing, which is delivered to the phone state listeners.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertFalse(Media_Player.mp.isPlaying());
        assertEquals(R.drawable.icon_play, icon(activity, R.id.img_play));
        assertEquals(R.mipmap.img_play, icon(activity, R.id.img_small_play_pause));
    }

    private static String snackbar(MainActivity activity) {
        idle();
        // The support library Snackbar's text view; null when no snackbar is in the view tree.
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void theOfflineNoticeShowsWithoutANetwork() throws Exception {
        MainActivity online = Launcher.start();
        assertNull(snackbar(online));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityReceiver.isConnected returns false, so the
        // connectivity broadcast that follows reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        online.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Sorry! Not connected to internet", snackbar(online));
        // An activity that starts while offline also shows the notice.
        assertEquals("Sorry! Not connected to internet", snackbar(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void backOnTheScreenAPlayingSongShowsTheSmallPlayerAndItsRow() throws Exception {
        // The controller is kept so that the same activity can be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = Launcher.start(controller);
        tap(activity, 1);
        controller.pause();
        // While the activity is paused, idles past Udi Udi Jaye's 268000 ms. On resume, the small
        // player and the row flags must show song 2, which the completion started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(268000 + 100));
        controller.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_small_player).getVisibility());
        assertTrue(MainActivity.arraysms.get(2).is_play_song());
        assertFalse(MainActivity.arraysms.get(1).is_play_song());
        assertEquals("Dheel De Dheel De", ((TextView) activity.findViewById(R.id.txt_small_song_name)).getText().toString());
    }
}
