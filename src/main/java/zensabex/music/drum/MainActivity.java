/*
 * Runs a drum pad screen: thirteen touch views each play a short percussion sample, and a play and
 * pause pair loops a backing track. onCreate loads two ad banners, creates the SoundPool and calls
 * insertSong, which after 100 ms loads the samples and fills tunesSoundMap with button number to
 * sound id. Each touch listener animates its view and passes its fixed number to playSound, which
 * looks the number up and plays that sample. The mediaPlayer field is shared by the play and pause
 * buttons and the lifecycle methods, which pause or release it, and the pool and Facebook banner
 * are released on back press or destroy.
 */
package zensabex.music.drum;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Maps a pad number, 1 to 13, to the id SoundPool.load returned for that pad's sample; it
     * stays empty until insertSong's delayed runnable has run.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    /**
     * Sound ids from SoundPool.load, one per sample, each copied into tunesSoundMap under the
     * matching pad number.
     */
    private int ss1, ss2, ss3, ss4, ss5, ss6, ss7, ss8, ss9, ss10, ss11, ss12, ss13;
    /**
     * The pads are of three view types, but all get the same touch handling, since
     * setOnTouchListener and startAnimation are defined on View.
     */
    private Button btn9, btn10, btn12, btn13;
    private ImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    private RelativeLayout btn8, btn11;
    private SoundPool sp;
    private AdView adView;

    private Button play, pause;
    /**
     * Null until the first play tap; each later play tap releases it and puts a new player in its
     * place.
     */
    private MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Google banner comes from the layout and is named in full because the imported AdView
        // is the Facebook class.
        com.google.android.gms.ads.AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Ad Facebook
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // The Facebook banner is built in code and added to this container before it loads; the
        // field keeps it so onDestroy can destroy it.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        // At most 5 samples sound at once, so a fast roll may stop an earlier stream. The pool
        // must exist before insertSong, whose runnable loads into it.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        insertSong();

        btn1 = findViewById(R.id.btn_crash1);
        btn2 = findViewById(R.id.btn_crash2);
        btn3 = findViewById(R.id.btn_crash3);
        btn4 = findViewById(R.id.btn_crash4);

        btn5 = findViewById(R.id.btn_cowbell1);
        btn6 = findViewById(R.id.btn_cowbell2);
        btn7 = findViewById(R.id.btn_cowbell3);

        btn8 = findViewById(R.id.btn_timbal1);
        btn9 = findViewById(R.id.btn_timbal2);
        btn10 = findViewById(R.id.btn_timbal3);
        btn11 = findViewById(R.id.btn_timbal4);
        btn12 = findViewById(R.id.btn_timbal5);
        btn13 = findViewById(R.id.btn_timbal6);

        play = findViewById(R.id.btn_play);
        pause = findViewById(R.id.btn_pause);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player of an earlier tap is released before it is replaced.
                if (mediaPlayer != null) mediaPlayer.release();
                // MediaPlayer.create loads the salsa track, and the buttons swap so only pause is
                // shown while it plays.
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.salsa);
                pause.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The check ignores a callback from a player that a later tap has already
                        // released and replaced.
                        if (mp == mediaPlayer) {
                            mediaPlayer.start();
                            // Looping keeps the track repeating until pause is tapped or the
                            // activity pauses.
                            mediaPlayer.setLooping(true);
                        }
                    }
                });

            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is paused, not released, but play never resumes it: the next play tap
                // releases it and starts the track again from the beginning.
                mediaPlayer.pause();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
        });




        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                // The animation is loaded and started on every touch event, not only on
                // ACTION_DOWN, so a move or lift restarts it without playing a sound.
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn1.startAnimation(myAnim);
                // Returning playSound's result, which is true, consumes the event, so this view
                // keeps receiving the rest of the gesture.
                return playSound(1, mv, v);
            }});
        btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn2.startAnimation(myAnim);
                return playSound(2, mv, v);
            }
        });
        btn3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn3.startAnimation(myAnim);
                return playSound(3, mv, v);
            }
        });
        btn4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn4.startAnimation(myAnim);
                return playSound(4, mv, v);
            }
        });
        btn5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn5.startAnimation(myAnim);
                return playSound(5, mv, v);
            }
        });
        btn6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn6.startAnimation(myAnim);
                return playSound(6, mv, v);
            }
        });
        btn7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn7.startAnimation(myAnim);
                return playSound(7, mv, v);
            }
        });
        btn8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn8.startAnimation(myAnim);
                // A RelativeLayout pad is handled exactly like the image and button pads.
                return playSound(8, mv, v);
            }
        });

        btn9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn9.startAnimation(myAnim);
                return playSound(9, mv, v);
            }
        });

        btn10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn10.startAnimation(myAnim);
                return playSound(10, mv, v);
            }
        });
        btn11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn11.startAnimation(myAnim);
                return playSound(11, mv, v);
            }
        });
        btn12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn12.startAnimation(myAnim);
                return playSound(12, mv, v);
            }
        });
        btn13.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                Animation myAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.button);
                btn13.startAnimation(myAnim);
                // Pad numbers 1 to 13 must match the keys insertSong puts; a new pad needs a new
                // key and sample there as well.
                return playSound(13, mv, v);
            }
        });
    }

    /**
     * tunePos must be a key from 1 to 13 put by insertSong. The map is filled only after
     * insertSong's 100 ms delay, so a touch before that finds no entry and plays nothing.
     */
    private boolean playSound(int tunePos, MotionEvent mv, View v){
        // Only ACTION_DOWN plays, so one touch gives one hit while MOVE and UP events stay silent.
        // A null event plays as a touch-down does.
        if((mv == null || mv.getAction() == MotionEvent.ACTION_DOWN) && tunesSoundMap.containsKey(tunePos))
            sp.play(tunesSoundMap.get(tunePos), 1, 1, 0, 0, 1);

        // True even when nothing plays, so every touch on a pad is consumed whether or not the
        // samples are loaded yet.
        return true;
    }

    public void insertSong(){
        // new Handler() binds to the looper of the calling thread, here the main thread from
        // onCreate, so the loads and map writes run on the same thread as playSound's reads.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                Context ctx = MainActivity.this;
                // Each load call returns an id at once while decoding goes on in the background;
                // the 1 is the priority argument.
                ss1 = sp.load(ctx, R.raw.crashl_jazz,1);
                ss2 = sp.load(ctx, R.raw.crash2,1);
                ss3 = sp.load(ctx, R.raw.crash3,1);
                ss4 = sp.load(ctx, R.raw.crashm_splash,1);
                ss5 = sp.load(ctx, R.raw.lp_black_beauty,1);
                ss6 = sp.load(ctx, R.raw.block,1);
                ss7 = sp.load(ctx, R.raw.lp_rock,1);
                ss8 = sp.load(ctx, R.raw.h_1_hembra_2,1);
                ss9 = sp.load(ctx, R.raw.h_1_macho_1,1);
                ss10 = sp.load(ctx, R.raw.h_1_hembra_1,1);
                ss11 = sp.load(ctx, R.raw.h_3_hembra_1,1);
                ss12 = sp.load(ctx, R.raw.h_3_hembra_2,1);
                ss13 = sp.load(ctx, R.raw.h_3_macho_1,1);

                // Key n matches the number pad n's listener passes, so btn5 passes 5, finds ss5
                // and plays the lp_black_beauty sample.
                tunesSoundMap.put(1, ss1);
                tunesSoundMap.put(2, ss2);
                tunesSoundMap.put(3, ss3);
                tunesSoundMap.put(4, ss4);
                tunesSoundMap.put(5, ss5);
                tunesSoundMap.put(6, ss6);
                tunesSoundMap.put(7, ss7);
                tunesSoundMap.put(8, ss8);
                tunesSoundMap.put(9, ss9);
                tunesSoundMap.put(10, ss10);
                tunesSoundMap.put(11, ss11);
                tunesSoundMap.put(12, ss12);
                tunesSoundMap.put(13, ss13);
            }
        }, 100);
    }
    @Override
    public void onPause(){
        super.onPause();
        // Only a running track is paused; the player is kept so a later play tap or onDestroy can
        // release it.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }
    @Override
    public void onBackPressed() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        // After this release no sample can play, so it comes only once the activity is leaving.
        sp.release();
        // An empty intent with RESULT_OK goes back to the activity that started this one for a
        // result.
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        // The result is set before super finishes the activity, so that it reaches the caller.
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player exists only if play was tapped at least once, hence the null check.
        if(mediaPlayer != null) mediaPlayer.release();
        sp.release();
        // Frees the Facebook banner built in onCreate, which the field was kept for.
        adView.destroy();
    }
}
