/*
 * Starts MainActivity under Robolectric and waits, by polling, until its song list has an adapter.
 * Then it registers each listed song's URL and duration with ShadowMediaPlayer so that the
 * simulated player can play them. The run test prints each row's name, and MainActivityTest reuses
 * start and waitWhile.
 */
package com.dorvetix.kitesdaysong2018;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs MainActivity in its host, Robolectric, as Android does, and prints the songs that its list shows.
 * Start stubs/SongServer.java first, then: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    static MainActivity start() throws InterruptedException {
        return start(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity start(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity activity = controller.get();
        // MainActivity.arraysms is read next, so the list must be loaded before that.
        waitForTheList((ListView) activity.findViewById(R.id.list_song));
        // the device's part: the songs' media exists, as long as the song list says
        for (ModelClass song : MainActivity.arraysms) {
            // The song's duration is cast to int, and the preparation delay is 0 ms, so opening
            // the media completes without waiting.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrllist()), new ShadowMediaPlayer.MediaInfo((int) song.getDuration(), 0));
        }
        return activity;
    }

    static void waitForTheList(ListView list) throws InterruptedException {
        waitWhile(() -> list.getAdapter() == null);
    }

    static void waitWhile(BooleanSupplier busy) throws InterruptedException {
        // Polls at most 200 times at 50 ms each, about 10 seconds, and then returns even if still
        // busy, so callers must check the result afterwards. Idling the main looper on each round
        // runs work posted back to the UI thread.
        for (int i = 0; i < 200 && busy.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        ListView list = (ListView) start().findViewById(R.id.list_song);
        assertNotNull("no song list: is stubs/SongServer.java running?", list.getAdapter());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.txt_name)).getText());
        }
    }
}
