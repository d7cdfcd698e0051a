/*
 * Plays a list of songs through one static MediaPlayer that every instance shares, together with
 * the static playlist, index and completion flag. playSong loads the chosen item and prepares it
 * asynchronously, and a prepared listener then starts it. When a song ends, CompletionListener
 * moves to the next item, or back to the first after the last one, and raises ifsongcomplete.
 * Callers read and clear that flag with if_song_complete. NextPlay and PreviousPlay step through
 * the stored list with wrap-around, and the getters report position, duration and the current
 * title.
 */
package com.dorvetix.kitesdaysong2018;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class Media_Player extends MainActivity {
    /**
     * Index of the playing item in al_ring; CompletionListener advances it.
     */
    static int currentpos;
    /**
     * Static, so every instance controls the same player.
     */
    static MediaPlayer mp = new MediaPlayer();
    static String nexturl = null;
    /**
     * Static copies of the last list and index passed to playSong, so Next/Previous and the title
     * getter work from any instance.
     */
    static ArrayList<ModelClass> temp_list = new ArrayList<ModelClass>();
    /**
     * Set by CompletionListener on auto-advance; consumed by if_song_complete.
     */
    static boolean ifsongcomplete = false;
    static int temp_index = 0;
    static int c_pos = 0;
    String urlget;
    ArrayList<ModelClass> al_ring = new ArrayList<ModelClass>();
    private int backwardTime = 5000; // 5 seconds
    long finalTime = 0;
    private int forwardTime = 5000; // 5 seconds
    boolean mpispause = false;
    Handler myHandler = new Handler();
    boolean playsong = false;
    String songUrl = null;
    private double startTime = 0;
    ModelClass tempSong = null;
    int next_index;

    /**
     * Plays the item's own URL. An out-of-range index throws from get, uncaught. Caught exceptions
     * are only printed, and the method still returns true.
     */
    public boolean playSong(String urlofsong, ArrayList<ModelClass> listsong, int song_index) {
        al_ring = listsong;
        currentpos = song_index;
        // Returns the player to the idle state, where MediaPlayer accepts setDataSource again.
        mp.reset();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(listsong.get(song_index).getUrllist());
            mp.prepareAsync();
            mp.setOnPreparedListener(new PlayPreparedListener());
            mp.setOnCompletionListener(new CompletionListener());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The list and index are stored only here, after the load attempt, even when that attempt
        // failed.
        temp_list = al_ring;
        c_pos = currentpos;
        return true;


    }

    /**
     * Toggles playback: resumes and returns false when not playing, or pauses and returns true
     * when playing.
     */
    public boolean pausesong() {
        boolean ispause = false;
        if (!mp.isPlaying() || mp == null) {
            mp.start();
        } else {

            mp.pause();
            ispause = true;
            Log.i("Tag+++", mp + "");
            mpispause = true;
        }
        return ispause;
    }

    public boolean playornot() {
        boolean ifplay = false;
        // True while playing, and also when paused with a loaded song whose duration exceeds 100
        // ms.
        if (mp.isPlaying() || mp.getDuration() > 100) {
            ifplay = true;
        }
        return ifplay;
    }

    public boolean Checkplayornot() {
        boolean ifplay = false;
        if (mp.isPlaying() && mp != null) {
            ifplay = true;
        }
        return ifplay;
    }

    public boolean CheckPlay() {
        boolean ifplay = false;
        ifplay = !mp.isPlaying();
        return ifplay;
    }

    public boolean PlayForNotif() {
        boolean ifplay = false;
        // True while playing or within the first 100 ms, such as just after a start.
        if (mp.isPlaying() || mp.getCurrentPosition() < 100) {
            ifplay = true;
        }
        return ifplay;
    }

    /**
     * Wraps forward: with 3 songs and c_pos 2, it plays index 0.
     */
    public boolean NextPlay() {
        boolean ifplay = true;
        if (c_pos < temp_list.size() - 1) {
            playSong(songUrl, temp_list, c_pos + 1);
        } else {
            playSong(songUrl, temp_list, 0);
        }
        return ifplay;
    }

    /**
     * Wraps backward: with 3 songs and c_pos 0, it plays index 2.
     */
    public boolean PreviousPlay() {
        boolean ifplay = true;
        if (c_pos > 0) {
            playSong(songUrl, temp_list, c_pos - 1);
        } else {
            playSong(songUrl, temp_list, temp_list.size() - 1);
        }
        return ifplay;
    }

    public long getTotalDuration() {
        return mp.getDuration();
    }

    public long getCurrentDuration() {
        return mp.getCurrentPosition();
    }

    public long getSongIndex() {
        return c_pos;
    }

    /**
     * Throws if temp_list is empty or c_pos is out of range.
     */
    public String getNotif_song_name() {
        return temp_list.get(c_pos).getSong();
    }

    public ArrayList<ModelClass> gettemp_list() {
        return temp_list;
    }

    public boolean getSongUrlNm() {

        mp.start();
        return true;
    }

    public void Seekofsong(int seek) {

        mp.seekTo(seek);
    }

    public boolean pause_song() {
        mp.pause();
        return true;
    }

    /**
     * Read-and-clear: it returns true once for each auto-advance.
     */
    public boolean if_song_complete() {

        boolean if_completed = false;

        if (ifsongcomplete) {
            ifsongcomplete = false;
            if_completed = true;
        } else {
            ifsongcomplete=false;
        }
        return if_completed;
    }

    public boolean mp_loop() {
        if (mp.isLooping()) {
            return true;
        }else {
            return false;
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Completions reported before 100 ms of position are ignored and do not advance.
            if (mp.getCurrentPosition() >= 100) {
                // With 4 songs, currentpos 1 loads index 2, and currentpos 3 wraps to index 0.
                if (currentpos < al_ring.size() - 1) {
                    mp.reset();
                    Log.v("Tag", "Completed");
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mp.setDataSource(al_ring.get(currentpos + 1).getUrllist());
                        // The index moves only after setDataSource succeeds; on IOException, the
                        // index and flag stay unchanged.
                        currentpos = currentpos + 1;
                        c_pos = currentpos;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    mp.prepareAsync();
                    mp.setOnPreparedListener(new NextPreparedListener());
                    ifsongcomplete = true;
                } else {
                    mp.reset();
                    Log.v("Tag", "Completed");
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mp.setDataSource(al_ring.get(0).getUrllist());
                        currentpos = 0;
                        c_pos = currentpos;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    mp.prepareAsync();
                    mp.setOnPreparedListener(new ResetPreparedListener());
                    ifsongcomplete = true;
                }
            }
        }


        /**
         * Starts the wrapped-around first song once it is prepared.
         */
        class ResetPreparedListener implements MediaPlayer.OnPreparedListener {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                mp.start();
            }

        }

        /**
         * Starts the next song once it is prepared.
         */
        class NextPreparedListener implements MediaPlayer.OnPreparedListener {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                mp.start();
            }

        }

    }


    /**
     * Starts playback once the source loaded by playSong is prepared.
     */
    class PlayPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer arg0) {
            mp.start();
        }

    }


}
