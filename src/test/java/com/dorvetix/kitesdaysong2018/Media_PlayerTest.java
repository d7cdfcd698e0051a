/*
 * Exercises Media_Player directly, through the instance MainActivity holds statically, on three
 * registered songs of 60 s each, with null as playSong's first argument. It checks that next and
 * previous wrap around the list, that pausesong toggles between pause and resume, and that a song
 * whose follower cannot be opened ends with the player stopped on that song.
 */
package com.dorvetix.kitesdaysong2018;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Media_PlayerTest {

    /**
     * A shared static instance whose state carries from test to test, so every test starts it with
     * playSong.
     */
    private final Media_Player player = MainActivity.media_player;
    private final ArrayList<ModelClass> songs = new ArrayList<>();

    @Before
    public void threeSongs() {
        for (String name : new String[]{"first", "middle", "last"}) {
            ModelClass song = new ModelClass();
            song.setSong(name);
            song.setUrllist("http://localhost:8089/songs/" + name + ".mp3");
            // Gives each URL a length of 60000 ms and no preparation delay, so the simulated
            // player can open it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrllist()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(song);
        }
    }

    private void assertPlaying(int song) {
        // Idles first so that playback work posted to the main looper runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(songs.get(song).getUrllist()), shadowOf(Media_Player.mp).getDataSource());
        assertEquals(song, player.getSongIndex());
        assertTrue(Media_Player.mp.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        // Starts at the middle song. Two nexts go to 2 and then wrap to 0, and two previouses go
        // back to 2 and then to 1.
        player.playSong(null, songs, 1);
        player.NextPlay();
        assertPlaying(2);
        player.NextPlay();
        assertPlaying(0);
        player.PreviousPlay();
        assertPlaying(2);
        player.PreviousPlay();
        assertPlaying(1);
    }

    @Test
    public void pausesongPausesAPlayingSongAndResumesAPausedOne() {
        player.playSong(null, songs, 0);
        assertPlaying(0);
        // pausesong returns true when it paused and false when it resumed.
        assertTrue(player.pausesong());
        assertFalse(Media_Player.mp.isPlaying());
        assertFalse(player.pausesong());
        assertPlaying(0);
    }

    @Test
    public void aFinishedSongWhoseFollowerCannotBeOpenedLeavesThePlayerStopped() {
        // as on a device, a call in the wrong state throws
        shadowOf(Media_Player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        try {
            for (int last : new int[]{2, 1}) {
                // (last + 1) % 3 is the following song, 2 → 0 and 1 → 2, and its data source is
                // set to throw IOException when opened.
                ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get((last + 1) % 3).getUrllist()), new IOException("unreachable"));
                player.playSong(null, songs, last);
                // Idling past the 60 s end makes the completion try the follower, which fails, so
                // the index must stay on the last song played.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000 + 100));
                assertFalse(Media_Player.mp.isPlaying());
                assertEquals(last, player.getSongIndex());
            }
        } finally {
            shadowOf(Media_Player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        }
    }
}
