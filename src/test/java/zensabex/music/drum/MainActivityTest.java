/*
 * Robolectric tests drive MainActivity through its lifecycle and read its private fields sp and
 * mediaPlayer by reflection to check the drum screen. Setup registers a 3000 ms length for the
 * salsa raw resource with the shadow media player, then builds and resumes the activity. The tests
 * check that the pads and both banners show, that each pad plays only its own sample, that play
 * and pause swap buttons and drive the looped track, and that leaving the screen or pressing back
 * stops playback.
 */
package zensabex.music.drum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * PADS and SAMPLES pair by index: touching PADS[i] must play SAMPLES[i], so both arrays need
     * the same length and order.
     */
    private static final int[] PADS = {
            R.id.btn_crash1, R.id.btn_crash2, R.id.btn_crash3, R.id.btn_crash4,
            R.id.btn_cowbell1, R.id.btn_cowbell2, R.id.btn_cowbell3,
            R.id.btn_timbal1, R.id.btn_timbal2, R.id.btn_timbal3,
            R.id.btn_timbal4, R.id.btn_timbal5, R.id.btn_timbal6};
    private static final int[] SAMPLES = {
            R.raw.crashl_jazz, R.raw.crash2, R.raw.crash3, R.raw.crashm_splash,
            R.raw.lp_black_beauty, R.raw.block, R.raw.lp_rock,
            R.raw.h_1_hembra_2, R.raw.h_1_macho_1, R.raw.h_1_hembra_1,
            R.raw.h_3_hembra_1, R.raw.h_3_hembra_2, R.raw.h_3_macho_1};
    /**
     * The track length in milliseconds that the shadow media player reports for the salsa
     * resource.
     */
    private static final int TRACK_MILLIS = 3000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://zensabex.music.drum/" + R.raw.salsa),
                new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        // setup() runs create, start, postCreate and resume and makes the activity visible, so
        // views are laid out before the assertions.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void launchShowsPadsPlayAndBothBanners() {
        Rect onScreen = new Rect();
        for (int pad : PADS) {
            // getGlobalVisibleRect returns true only when the view is laid out with some area
            // visible on screen.
            assertTrue(activity.findViewById(pad).getGlobalVisibleRect(onScreen));
        }
        assertTrue(activity.findViewById(R.id.btn_play).getGlobalVisibleRect(onScreen));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void touchDownPlaysEachPadsOwnSampleOnceWhileMoveAndUpStaySilent() {
        // Runs main-looper work queued during launch before any pad is touched.
        idle(100);
        SoundPool pool = ReflectionHelpers.getField(activity, "sp");
        for (int i = 0; i < PADS.length; i++) {
            View pad = activity.findViewById(PADS[i]);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // Down time and event time 0, touch point (1,1), no meta state; true means the pad
                // consumed each event.
                assertTrue(pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0)));
            }
            // Only the DOWN should sound; a playback on MOVE or UP would make this count 2 or 3.
            assertEquals(1, shadowOf(pool).getResourcePlaybacks(SAMPLES[i]).size());
            assertNotNull(pad.getAnimation());
        }
        // Rechecking every sample after all pads were touched shows that no pad also played
        // another pad's sample.
        for (int sample : SAMPLES) {
            assertEquals(1, shadowOf(pool).getResourcePlaybacks(sample).size());
        }
    }

    @Test
    public void playLoopsTheTrackAndPauseStopsIt() {
        View play = activity.findViewById(R.id.btn_play);
        View pause = activity.findViewById(R.id.btn_pause);
        play.performClick();
        // Idling for twice the track length runs past its end, so still playing afterwards shows
        // the track loops.
        idle(2 * TRACK_MILLIS);
        assertTrue(track().isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());

        pause.performClick();
        assertFalse(track().isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        // Play after pause must release the old player (state END) and use a new one, so track()
        // is read again.
        MediaPlayer first = track();
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Destroying the activity must also release the current player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track()).getState());
    }

    @Test
    public void leavingTheScreenPausesAPlayingTrackAndPassesWithNone() {
        // Pausing and resuming with no track yet must not fail.
        controller.pause();
        controller.resume();
        activity.findViewById(R.id.btn_play).performClick();
        // idle(0) runs only tasks already due, without moving the clock.
        idle(0);
        controller.pause();
        assertFalse(track().isPlaying());
    }

    @Test
    public void backPausesReleasesTheSamplesAndFinishesWithAnEmptyResult() {
        activity.findViewById(R.id.btn_play).performClick();
        idle(0);
        activity.onBackPressed();
        assertFalse(track().isPlaying());
        SoundPool pool = ReflectionHelpers.getField(activity, "sp");
        // mState equals PLAYER_STATE_RELEASED only after the activity has released the SoundPool.
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries no extras, only RESULT_OK.
        assertNull(shadowOf(activity).getResultIntent().getExtras());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the field on each call because play after pause replaces the player.
     */
    private MediaPlayer track() {
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    /**
     * Advances the main looper clock by millis and runs every task due by then.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
