/*
 * Streams a song list fetched from a server and lets the user play, seek, skip and download the
 * songs. onCreate wires the layout, the ad SDKs and the controls, then loads the list through
 * apiInterface.getSongs into the shared static arraysms, which the adapter, the playback controls
 * and the progress timer all index through position_. Tapping a row, or next/previous, pauses the
 * static media_player, starts the chosen URL and calls listview_postion_update to mark the playing
 * row and enable or disable the skip buttons. A Handler task repeats every 100 ms to refresh the
 * times and the seek bar, and stops while the user drags the bar. Downloads go through
 * DownloadManager, and an incoming call pauses playback.
 */
package com.dorvetix.kitesdaysong2018;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dorvetix.kitesdaysong2018.pojo.AllDetail;
import com.dorvetix.kitesdaysong2018.pojo.Example;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens to its own seek bar, to stop the timer during a drag and seek on release. It also takes
 * connectivity changes, after onResume registers it with MyApplication.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, ConnectivityReceiver.ConnectivityReceiverListener {
    static CustomAdapter adapter;
    /**
     * The view fields are static, so a view found by one activity instance stays reachable from
     * the static adapter and player state until the next onCreate replaces it.
     */
    static ImageView img_play_pause;
    static RelativeLayout rl_next, rl_prv;
    static RelativeLayout rl_play_pause;
    static RelativeLayout rl_small, rl_small_play_pause, rl_small_next_music;
    static TextView txt_curent_time, txt_total_duration, txt_song_name, txt_song_name1, txt_label, txt_label1;
    static TextView txt_title;
    static ImageView img_small_play_pause;
    static Animation slide_down, slide_up;
    /**
     * Shared song list, cleared and refilled in place by both loaders. The adapter keeps a
     * reference to this same list object, so changes to the play flags show up after
     * notifyDataSetChanged.
     */
    static ArrayList<ModelClass> arraysms = new ArrayList<>();
    static SeekBar song_progressbar;
    /**
     * Static, so the player and its state outlive this activity. onResume and the list load read
     * Checkplayornot and currentpos to bring back the mini player for a song that is already
     * playing.
     */
    static Media_Player media_player = new Media_Player();
    /**
     * Index into arraysms of the current song. Row taps, next/previous and listview_postion_update
     * write it; the download button, the seek handler and the timer read it.
     */
    static int position_ = 0;
    static RelativeLayout ll_main_player;
    static ListView list_view;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    int STORAGE_PERMISSION_CODE = 23;
    APIInterface apiInterface;
    AdRequest adRequest;
    ArrayList<ModelClass> songarray = new ArrayList<>();
    boolean searchlick = false;
    /**
     * Written by getSong's background work and read in its onPostExecute to decide whether the
     * list gets rebuilt.
     */
    JSONObject jso;
    public JSONParser jsonParser = new JSONParser();
    String cat_id = "1";
    private InterstitialAd interstitial;
    private AdView mAdView;
    ProgressDialog pdialog;
    private static String url = "";
    /**
     * Created with the activity on the main thread, so mUpdateTimeTask runs there and may touch
     * the views.
     */
    private Handler mHandler = new Handler();
    StartAppSDK startAppSDK = new StartAppSDK();
    /**
     * True from onAdOpened until the ad is closed, fails or leaves the app. onAdLoaded checks it
     * so a newly loaded interstitial is not shown while another is on screen.
     */
    boolean is_add_ = false;
    private Utilities utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_song_view);
        // The StartApp SDK is initialized before the StartAppAd.onBackPressed calls in the click
        // handlers below.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID");
        apiInterface = APIClient.getClient().create(APIInterface.class);
        adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        // showSnack finds R.id.rl_adview, so this call has to come after setContentView.
        checkConnection();
        txt_song_name = (TextView) findViewById(R.id.txt_song_name);
        txt_song_name1 = (TextView) findViewById(R.id.txt_small_song_name);
        // A TextView only scrolls as a marquee while it is selected, so long song names can scroll
        // in both the full and the small player.
        txt_song_name.setSelected(true);
        txt_song_name1.setSelected(true);
        // The check passes only when both storage and phone-state permissions are granted, so
        // missing either one triggers a request for both.
        if (!isReadStorageAllowed()) {
            requestStoragePermission();
        }
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        list_view = (ListView) findViewById(R.id.list_song);
        rl_next = (RelativeLayout) findViewById(R.id.rl_next_song);
        rl_prv = (RelativeLayout) findViewById(R.id.rl_prv_song);
        song_progressbar = (SeekBar) findViewById(R.id.songProgressBar_main);
        txt_total_duration = (TextView) findViewById(R.id.txt_total);
        txt_curent_time = (TextView) findViewById(R.id.txt_crent);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_label = (TextView) findViewById(R.id.txt_label);
        txt_label1 = (TextView) findViewById(R.id.txt_title1);
        rl_play_pause = (RelativeLayout) findViewById(R.id.rl_play_pause);
        rl_small_play_pause = (RelativeLayout) findViewById(R.id.rl_smail_play);
        rl_small_next_music = (RelativeLayout) findViewById(R.id.rl_next);
        img_play_pause = (ImageView) findViewById(R.id.img_play);
        img_small_play_pause = (ImageView) findViewById(R.id.img_small_play_pause);
        ll_main_player = (RelativeLayout) findViewById(R.id.ll_main_player);
        rl_small = (RelativeLayout) findViewById(R.id.rl_small_player);
        RelativeLayout rl_down = (RelativeLayout) findViewById(R.id.rl_down);
        RelativeLayout rl_downalod = (RelativeLayout) findViewById(R.id.rl_download);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Before Lollipop the indeterminate drawable is tinted through a DrawableCompat wrapper
        // and then unwrapped back onto the bar. On later versions an SRC_IN color filter tints it
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrapDrawable = DrawableCompat.wrap(song_progressbar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_light));
            song_progressbar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            song_progressbar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_green_light), PorterDuff.Mode.SRC_IN);
        }
        utils = new Utilities();
        // Tapping the collapsed mini player expands the full player: one slides up while the other
        // slides down and is hidden.
        rl_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.onBackPressed(MainActivity.this);
                ll_main_player.setVisibility(View.VISIBLE);
                ll_main_player.startAnimation(slide_up);
                rl_small.startAnimation(slide_down);
                rl_small.setVisibility(View.GONE);
            }
        });
        song_progressbar.setOnSeekBarChangeListener(this);
        // An empty listener makes the expanded panel clickable, so taps on it are consumed and do
        // not reach the list underneath.
        ll_main_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The collapse button reverses the expand: it hides the full player and slides the mini
        // player back in.
        rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.onBackPressed(MainActivity.this);
                ll_main_player.startAnimation(slide_down);
                ll_main_player.setVisibility(View.GONE);
                rl_small.setVisibility(View.VISIBLE);
                rl_small.startAnimation(slide_up);
            }
        });
        list_view.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position_ is set first because the download button and the timer read the
                // current song from it.
                position_ = position;
                String url = arraysms.get(position).getUrllist();
                String song_name = arraysms.get(position).getSong();
                // Any song already playing is paused before the new URL is started, so two songs
                // do not play over each other.
                if (media_player != null) {
                    media_player.pause_song();
                }
                txt_song_name.setText(song_name);
                txt_song_name1.setText(song_name);
                media_player.playSong(url, arraysms, position);
                ll_main_player.setVisibility(View.VISIBLE);
                ll_main_player.startAnimation(slide_up);
                rl_small.startAnimation(slide_down);
                rl_small.setVisibility(View.GONE);
                // The bar works on a 0–100 scale that the timer fills from
                // Utilities.getProgressPercentage. Each new song restarts it at 0.
                song_progressbar.setProgress(0);
                song_progressbar.setMax(100);
                img_play_pause.setImageResource(R.drawable.icon_pause);
                img_small_play_pause.setImageResource(R.mipmap.img_pause);
                // Starts the 100 ms refresh loop for the new song.
                updateProgressBar();
                listview_postion_update(position_);

                // A fresh interstitial is built and requested on every row tap. It shows as soon
                // as it loads unless one is already open.
                interstitial = new InterstitialAd(MainActivity.this);
                interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
                adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                                               @Override
                                               public void onAdLoaded() {
                                                   if (!is_add_) {
                                                       displayInterstitial();
                                                   }
                                                   super.onAdLoaded();
                                               }

                                               @Override
                                               public void onAdClosed() {
                                                   is_add_ = false;
                                                   super.onAdClosed();
                                               }

                                               @Override
                                               public void onAdFailedToLoad(int i) {
                                                   is_add_ = false;
                                                   super.onAdFailedToLoad(i);
                                               }

                                               @Override
                                               public void onAdLeftApplication() {
                                                   is_add_ = false;
                                                   super.onAdLeftApplication();
                                               }

                                               @Override
                                               public void onAdOpened() {
                                                   is_add_ = true;
                                                   super.onAdOpened();
                                               }
                                           }
                );


            }
        });
        rl_downalod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartAppAd.onBackPressed(MainActivity.this);
                // Downloads the song at position_, which is the one shown in the player, not a row
                // picked from the list.
                DownloadData(Uri.parse(arraysms.get(position_).getUrllist()), arraysms.get(position_).getSong());
            }
        });
        rl_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play_pause();
            }
        });
        rl_small_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play_pause();
            }
        });
        rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song_Next_play();
            }
        });
        rl_prv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song_Prv_play();
            }
        });
        rl_small_next_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song_Next_play();
            }
        });

        // Both fonts are loaded once here for the header and player labels. The adapter loads its
        // own copy on each row bind.
        Typeface semiBold = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.ttf");

        txt_title.setTypeface(semiBold);
        txt_song_name.setTypeface(semiBold);
        txt_song_name1.setTypeface(semiBold);
        txt_total_duration.setTypeface(semiBold);
        txt_curent_time.setTypeface(semiBold);
        txt_label1.setTypeface(regular);
        txt_label.setTypeface(regular);

        PhoneStateListener phoneStateListener = new CallStateListener();

        // The call-state listener pauses playback when the phone rings. It is registered only if
        // the telephony service exists.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // A non-cancelable dialog blocks the screen until the song request either answers or
        // fails. Both callbacks dismiss it.
        pdialog = new ProgressDialog(MainActivity.this);
        pdialog.setMessage("Loading.....");
        pdialog.setIndeterminate(false);
        pdialog.setCancelable(false);
        pdialog.show();
        Call<Example> call1 = apiInterface.getSongs("9");
        // Retrofit delivers these callbacks on the main thread, so they can update the list and
        // views directly.
        call1.enqueue(new retrofit2.Callback<Example>() {
                          @Override
                          public void onResponse(Call<Example> call, Response<Example> response) {
                              pdialog.dismiss();
                              // With no body the dialog is already closed but no adapter is set,
                              // so the list stays empty.
                              if (response.body() == null) {
                                  return;
                              }
                              final List<AllDetail> details = response.body().getAllDetails();
                              // The shared list is cleared before refilling, so a reload does not
                              // duplicate songs.
                              arraysms.clear();
                              for (int i = 0; i < details.size(); i++) {
                                  ModelClass song = new ModelClass();
                                  song.setSong(details.get(i).getName());
                                  String url = details.get(i).getUrl();
                                  // Only spaces are encoded. For example, "my song.mp3" becomes
                                  // "my%20song.mp3" and other characters pass through unchanged.
                                  url = url.replace(" ", "%20");
                                  song.setUrllist(url);
                                  song.setDuration(details.get(i).getDuration());
                                  arraysms.add(song);
                              }
                              Resources res = getResources();
                              adapter = new CustomAdapter(MainActivity.this, arraysms, res);
                              list_view.setAdapter(adapter);
                              // If the static player is still playing from an earlier instance,
                              // the mini player comes back with the row highlighted at the
                              // player's own index.
                              if (media_player.Checkplayornot()) {
                                  rl_small.startAnimation(slide_up);
                                  position_ = media_player.currentpos;
                                  rl_small.setVisibility(View.VISIBLE);
                                  listview_postion_update(position_);

                              }
                          }

                          @Override
                          public void onFailure(Call<Example> call, Throwable t) {
                              // On failure the dialog closes and the list keeps whatever arraysms
                              // already held.
                              call.cancel();
                              pdialog.dismiss();
                          }
                      }
        );

    }

    /**
     * Shows the interstitial only once it has finished loading. Before that the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The icons show the action the next tap will take: when a song is playing, the play icon
     * appears and pause_song is called. Otherwise the pause icon appears and pausesong is called.
     */
    public void Play_pause() {
        if (media_player.Checkplayornot()) {
            img_play_pause.setImageResource(R.drawable.icon_play);
            img_small_play_pause.setImageResource(R.mipmap.img_play);
            media_player.pause_song();
        } else {
            img_play_pause.setImageResource(R.drawable.icon_pause);
            img_small_play_pause.setImageResource(R.mipmap.img_pause);
            media_player.pausesong();
        }

    }

    /**
     * position_ moves forward before the bounds check, and a song is played only while the new
     * index is still inside the list. listview_postion_update disables the next buttons on the
     * last item.
     */
    public void Song_Next_play() {
        position_++;
        if (position_ < arraysms.size()) {
            String url = arraysms.get(position_).getUrllist();
            String song_name = arraysms.get(position_).getSong();
            if (media_player != null) {
                media_player.pause_song();
            }
            txt_song_name.setText(song_name);
            txt_song_name1.setText(song_name);
            media_player.playSong(url, arraysms, position_);
            song_progressbar.setProgress(0);
            song_progressbar.setMax(100);
            img_play_pause.setImageResource(R.drawable.icon_pause);
            img_small_play_pause.setImageResource(R.mipmap.img_pause);
            listview_postion_update(position_);
            updateProgressBar();
        }
    }

    /**
     * Mirrors Song_Next_play one step back. rl_prv is made unclickable by listview_postion_update
     * whenever the current index is 0.
     */
    public void Song_Prv_play() {
        position_--;
        // This check compares against the list size only.
        if (position_ < arraysms.size()) {
            String url = arraysms.get(position_).getUrllist();
            String song_name = arraysms.get(position_).getSong();
            if (media_player != null) {
                media_player.pause_song();
            }
            txt_song_name.setText(song_name);
            txt_song_name1.setText(song_name);
            media_player.playSong(url, arraysms, position_);
            song_progressbar.setProgress(0);
            song_progressbar.setMax(100);
            img_play_pause.setImageResource(R.drawable.icon_pause);
            img_small_play_pause.setImageResource(R.mipmap.img_pause);
            listview_postion_update(position_);
            updateProgressBar();
        }
    }

    /**
     * Makes pos the single playing row and syncs both song labels, both pause icons and the
     * adapter to it. It then sets the clickability and opacity of the skip buttons from pos, at
     * 0.3 alpha when off and 1.0 when on.
     */
    public void listview_postion_update(int pos) {
        // Every flag is cleared first, so at most one row shows the pause icon. When pos is out of
        // range, no row stays marked.
        for (int i = 0; i < arraysms.size(); i++) {
            arraysms.get(i).setIs_play_song(false);
        }
        if (pos < arraysms.size()) {
            position_ = pos;
            arraysms.get(pos).setIs_play_song(true);
            String song_name = arraysms.get(pos).getSong();
            txt_song_name.setText(song_name);
            txt_song_name1.setText(song_name);
            img_play_pause.setImageResource(R.drawable.icon_pause);
            img_small_play_pause.setImageResource(R.mipmap.img_pause);
            adapter.notifyDataSetChanged();

        }

        // past the list end only when pos is the last item, so "next" gets disabled there
        int poss = pos + 1;
        // With 5 songs, pos 3 gives poss 5, which is not greater than 5, so next stays enabled.
        // pos 4 gives poss 6, which disables next on both players.
        poss++;
        if (poss > arraysms.size()) {
            rl_next.setClickable(false);
            rl_small_next_music.setClickable(false);
            rl_next.setAlpha(0.3f);
            rl_small_next_music.setAlpha(0.3f);
            rl_prv.setAlpha(1.0f);
            rl_prv.setClickable(true);
            Log.e("data", "yes");

        } else {
            rl_next.setClickable(true);
            rl_small_next_music.setClickable(true);
            rl_next.setAlpha(1.0f);
            rl_small_next_music.setAlpha(1.0f);
            Log.e("data", "yes");
        }
        // Previous is disabled only at index 0 or below. Any other index re-enables it.
        if (pos <= 0) {
            rl_prv.setAlpha(0.3f);
            rl_prv.setClickable(false);

        } else {
            rl_prv.setAlpha(1.0f);
            rl_prv.setClickable(true);
        }
    }

    /**
     * Schedules the first timer run 100 ms later; the task reschedules itself from then on.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each run refreshes the time labels and the bar from the player's current position and the
     * duration stored in arraysms. Then it schedules itself again 100 ms later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // When a song finishes, the player's currentpos is taken as the new current row,
                // which moves the highlight and the position_ the duration is read from.
                if (media_player.if_song_complete()) {
                    listview_postion_update(media_player.currentpos);
                }
                long totalDuration = arraysms.get(position_).getDuration();
                long currentDuration = media_player.getCurrentDuration();
                txt_curent_time.setText(utils.milliSecondsToTimer(currentDuration));
                txt_total_duration.setText(utils.milliSecondsToTimer(totalDuration));
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                song_progressbar.setProgress(progress);
                // The self-repost is the last step of the try block, so an exception in any
                // earlier step skips it and the loop stops until updateProgressBar is called
                // again.
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer is stopped while the thumb is dragged, so it does not pull the bar back to the
        // playing position.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The seek target comes from the dragged progress and the stored song duration, converted
        // through Utilities. The timer is then restarted from the new position.
        int totalDuration = (int) arraysms.get(position_).getDuration();
        media_player.Seekofsong(utils.progressToTimer(seekBar.getProgress(), totalDuration));
        updateProgressBar();
    }

    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkperm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED && checkperm == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }


    private void requestStoragePermission() {

        // Both branches ask for storage and phone-state access together under
        // STORAGE_PERMISSION_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, STORAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Back first collapses an expanded player into the mini player. Only when the full player is
     * hidden does the activity finish as usual.
     */
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        if (ll_main_player.getVisibility() == View.VISIBLE) {
            ll_main_player.startAnimation(slide_down);
            ll_main_player.setVisibility(View.GONE);
            rl_small.setVisibility(View.VISIBLE);
            rl_small.startAnimation(slide_up);
        } else super.onBackPressed();

    }

    @Override
    protected void onResume() {
        // Coming back to the screen while the static player is still playing restores the mini
        // player and the row highlight at the player's index.
        if (media_player.Checkplayornot()) {
            rl_small.startAnimation(slide_up);
            position_ = media_player.currentpos;
            rl_small.setVisibility(View.VISIBLE);
            listview_postion_update(position_);

        }
        // Registers this activity for network changes on each resume, so
        // onNetworkConnectionChanged reaches the instance that is showing.
        MyApplication.getInstance().setConnectivityListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);

    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * A snackbar appears only when the device is offline, with black text on white over the ad
     * area. Regaining the connection shows nothing.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (!isConnected) {
            message = "Sorry! Not connected to internet";
            color = Color.BLACK;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.rl_adview), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.WHITE);
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();

        }
    }

    /**
     * Binds arraysms into rows of title, hidden URL, a rotating artwork image and a play/pause
     * icon. While the list is empty it shows one "No Result Found" row.
     */
    public class CustomAdapter extends BaseAdapter implements View.OnClickListener {
        ModelClass state;
        ModelClass tempValues = null;
        int i = 0;
        private Activity activity;
        private ArrayList<ModelClass> data;
        private ArrayList<ModelClass> arraylist;
        public Resources res;
        private LayoutInflater inflater = null;
        Context context;

        public CustomAdapter(Activity a, ArrayList<ModelClass> d, Resources resLocal) {
            activity = a;
            context = a;
            data = d;
            arraylist = new ArrayList<>();
            // arraylist is filled with a copy of the list's items as they were when the adapter
            // was built. data stays the shared list.
            arraylist.addAll(data);
            res = resLocal;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Returns 1 for an empty list so the ListView still asks for one row, which getView
            // fills with the empty message.
            return data.size() <= 0 ? 1 : data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view's tag. The download listener
         * is attached only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.adapterhome, null);
                holder = new ViewHolder();
                holder.txttitle = (TextView) vi.findViewById(R.id.txt_name);
                holder.txt_num = (TextView) vi.findViewById(R.id.txt_num);
                holder.txt_url = (TextView) vi.findViewById(R.id.txt_url);
                holder.img = (ImageView) vi.findViewById(R.id.img_list_image);
                holder.img_play = (ImageView) vi.findViewById(R.id.img_list_pay);
                holder.rl_download = (RelativeLayout) vi.findViewById(R.id.rl_download);
                final ViewHolder rowHolder = holder;
                holder.rl_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the row's URL and title text at click time, not a
                        // captured position. A recycled row therefore downloads whatever song it
                        // currently shows.
                        DownloadData(Uri.parse(rowHolder.txt_url.getText().toString()), rowHolder.txttitle.getText().toString());
                        Toast.makeText(getApplicationContext(),"Downloading Start",Toast.LENGTH_LONG).show();
                    }
                });
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // With an empty list, getView is still called for position 0. The exception from get
            // is swallowed, and the empty branch below handles that row.
            try {
                state = data.get(position);
            } catch (Exception e) {
            }
            if (data.size() <= 0) {
                holder.txttitle.setText("No Result Found");
                holder.txt_num.setVisibility(View.GONE);
                // Disabling the list while only the placeholder row exists stops its item-click
                // handler from indexing into an empty arraysms.
                list_view.setEnabled(false);
            } else {

                tempValues = data.get(position);
                list_view.setEnabled(true);
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
                holder.txttitle.setTypeface(regular);
                holder.txt_num.setVisibility(View.VISIBLE);
                holder.txttitle.setText(tempValues.getSong());
                holder.txt_url.setText(tempValues.getUrllist());
                // Artwork cycles through four images by position. For example, position 5 gives 5
                // % 4 = 1, which shows img3.
                if (position % 4 == 0) {
                    holder.img.setImageResource(R.mipmap.img4);
                } else if (position % 4 == 1) {
                    holder.img.setImageResource(R.mipmap.img3);
                } else if (position % 4 == 2) {
                    holder.img.setImageResource(R.mipmap.img2);
                } else if (position % 4 == 3) {
                    holder.img.setImageResource(R.mipmap.img1);
                }
                // The row icon follows the is_play_song flag that listview_postion_update sets on
                // exactly one song.
                if (tempValues.is_play_song()) {
                    holder.img_play.setImageResource(R.drawable.icon_pause);

                } else {
                    holder.img_play.setImageResource(R.drawable.icon_play);
                }
            }
            return vi;
        }

        public void onClick(View v) {
            Log.v("CustomAdapter", "=====Row button clicked=====");
        }

        public class ViewHolder {
            public TextView txttitle, txt_num, txt_url, txt_navigation, txt_show, txtcat;
            public ImageView img, img_play;
            public RelativeLayout rl_download;
        }

    }

    /**
     * Loads the song list through JSONParser with a POST instead of Retrofit. It fills the same
     * arraysms and rebuilds the adapter on the main thread.
     */
    public class getSong extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            pdialog = new ProgressDialog(MainActivity.this);
            pdialog.setMessage("Loading.....");
            pdialog.setIndeterminate(false);
            pdialog.setCancelable(false);
            pdialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // arraysms is cleared and refilled from the background thread here, while the
                // adapter is only rebuilt later in onPostExecute.
                arraysms.clear();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", "9"));
                Log.d("request!", "starting");
                // The endpoint is formed from the R.string.url resource, dat.get_song and a ".php"
                // suffix.
                url = getResources().getString(R.string.url) + dat.get_song + ".php";
                jso = jsonParser.makeHttpRequest(url, "POST",
                        params);
                // A null response leaves arraysms empty, and onPostExecute then skips the adapter
                // rebuild.
                if (jso != null) {
                    JSONArray details = jso.getJSONArray("AllDetails");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject detail = details.getJSONObject(i);
                        String name = detail.getString("name");
                        ModelClass song = new ModelClass();
                        song.setSong(name);
                        // This local url shadows the static field of the same name and holds one
                        // song's address with spaces encoded.
                        String url = detail.getString("url");
                        url = url.replace(" ", "%20");
                        song.setUrllist(url);
                        song.setDuration(detail.getLong("duration"));
                        arraysms.add(song);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pdialog.dismiss();
            Resources res = getResources();
            // The list is rebuilt only when a response object arrived. The mini player is then
            // restored the same way the Retrofit load does it.
            if (jso != null) {
                adapter = new CustomAdapter(MainActivity.this, arraysms, res);
                list_view.setAdapter(adapter);
                if (media_player.Checkplayornot()) {
                    rl_small.startAnimation(slide_up);
                    position_ = media_player.currentpos;
                    rl_small.setVisibility(View.VISIBLE);
                    listview_postion_update(position_);
                }
            }
        }
    }

    /**
     * Queues a system download of uri into the app's external Downloads folder and returns the
     * DownloadManager id, which the callers shown do not use.
     */
    private long DownloadData(Uri uri, String name) {

        long downloadReference;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(name);
        request.setDescription("Navratri song and ringtone");
        // A millisecond timestamp is added to the file name, so repeated downloads of the same
        // song do not share a name.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, name + sdf.format(new Date()) + ".mp3");
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * Pauses playback when the phone starts ringing and shows play icons on both players. An
     * answered call only logs.
     */
    class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    media_player.pause_song();
                    img_small_play_pause.setImageResource(R.mipmap.img_play);
                    img_play_pause.setImageResource(R.drawable.icon_play);
                    break;


                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A call is established
                    Log.e("phone", "no");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
