package com.dorvetix.kitesdaysong2018;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final List<String> CATEGORY_NINE = Arrays.asList("Kai Po Che", "Udi Udi Jaye", "Dheel De Dheel De", "Uttarayan Non-Stop");
    private static Process songServer;

    @BeforeClass
    public static void startSongServer() throws Exception {
        songServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SongServer.java").redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(songServer.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopSongServer() {
        songServer.destroy();
    }

    @Before
    public void stopTheSong() {
        Media_Player.mp.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_song).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_player).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_small_player).getVisibility());
    }

    @Test
    public void listsCategoryNineFromTheSongApi() throws Exception {
        ListView list = (ListView) Launcher.start().findViewById(R.id.list_song);
        assertEquals(CATEGORY_NINE, shown(list, R.id.txt_name));
        assertEquals("http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3", shown(list, R.id.txt_url).get(1));
    }

    @Test
    public void getSongFillsTheListThroughJSONParser() throws Exception {
        MainActivity activity = Launcher.start();
        ListView list = (ListView) activity.findViewById(R.id.list_song);
        list.setAdapter(null);
        activity.new getSong().execute();
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(CATEGORY_NINE, shown(list, R.id.txt_name));
        assertEquals("http://localhost:8089/songs/Udi%20Udi%20Jaye.mp3", shown(list, R.id.txt_url).get(1));
    }

    @Test
    public void lettingGoOfTheSeekBarMovesTheSong() throws Exception {
        MainActivity activity = Launcher.start();
        tap(activity, 0);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.songProgressBar_main);
        activity.onStartTrackingTouch(seekBar);
        seekBar.setProgress(40);
        activity.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(215000 * 40 / 100, Media_Player.mp.getCurrentPosition());
    }
}
