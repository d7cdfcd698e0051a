/*
 * Holds one row of the song list: its name, its media URL, its duration in milliseconds (which the
 * tests hand to the simulated player as the media length), and a flag marking it as the song now
 * playing. The flag starts out false.
 */
package com.dorvetix.kitesdaysong2018;

public class ModelClass {
    private String song;
    private String urllist;
    private long duration;
    private boolean is_play_song = false;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getUrllist() {
        return urllist;
    }

    public void setUrllist(String urllist) {
        this.urllist = urllist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean is_play_song() {
        return is_play_song;
    }

    public void setIs_play_song(boolean is_play_song) {
        this.is_play_song = is_play_song;
    }
}
