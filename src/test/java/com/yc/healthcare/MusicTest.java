/*
 * Tests MusicActivity's sound grid, its playback bar and its sleep timer with Robolectric's
 * ShadowMediaPlayer. open registers a 60-second clip at the API server's audio URL for each given
 * sound number, so only those sounds can be prepared, and then builds the screen. Playback state
 * is read from MusicAdapter's static utils and index, with getType() 1 taken as playing and 2 as
 * stopped or paused. Time is moved by idling the main looper, which also runs the timer.
 */
package com.yc.healthcare;

import static com.yc.healthcare.TestSupport.API;
import static com.yc.healthcare.TestSupport.localLogin;
import static com.yc.healthcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.dialog.CommonDialog;
import com.yc.healthcare.adapter.MusicAdapter;
import com.yc.healthcare.dialog.CustomizeTimeDialog;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.ui.MusicActivity;
import com.yc.healthcare.ui.VipActivity;
import com.yc.healthcare.util.MediaPlayerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Set by open, which every test calls, and destroyed after each test so no screen outlives its
     * test.
     */
    private ActivityController<MusicActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * For open(1) the URL is the server's /audio/yp_1.mp3, with a 60000 ms duration and no
     * preparation delay. EMULATE makes a call in the wrong player state act as a real MediaPlayer
     * would instead of failing the test.
     */
    private MusicActivity open(int... sounds) {
        for (int sound : sounds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(API.url() + "/audio/yp_" + sound + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        return controller.get();
    }

    /**
     * Scrolls the grid to the tile and idles briefly so the tile has a view holder to return.
     */
    private static View tile(MusicActivity music, int position) {
        RecyclerView grid = music.findViewById(R.id.rlv_music);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Taps an option in the dialog shown last, then lets one second pass, which is why a 10-minute
     * choice reads 00:09:59.
     */
    private static void choose(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        pass(Duration.ofSeconds(1));
    }

    /**
     * There are 37 tiles, and tile 34 uses mingxiang_35, so backgrounds are numbered from 1. Tile
     * 3 carries the VIP badge while tiles 2 and 36 do not. Tapping tile 3 asks a guest to log in
     * and sends a member without VIP to the VIP screen through the confirm dialog, and
     * MusicAdapter.index ends at -1.
     */
    @Test
    public void gridShowsNamedTilesWithBadgesAndGatesPaidSounds() {
        MusicActivity music = open();
        assertEquals(37, ((RecyclerView) music.findViewById(R.id.rlv_music)).getAdapter().getItemCount());
        View first = tile(music, 0);
        assertEquals(music.getString(R.string.two_21), ((TextView) first.findViewById(R.id.tv_two_son_name)).getText().toString());
        assertEquals(R.drawable.mingxiang_1, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, tile(music, 2).findViewById(R.id.iv_son_vip).getVisibility());
        assertEquals(View.VISIBLE, tile(music, 3).findViewById(R.id.iv_son_vip).getVisibility());
        assertEquals(R.drawable.mingxiang_35, shadowOf(tile(music, 34).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, tile(music, 36).findViewById(R.id.iv_son_vip).getVisibility());

        tile(music, 3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        localLogin(false);
        tile(music, 3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, MusicAdapter.index);
    }

    @Test
    public void aFreeSoundIsFetchedOncePlaysLoopingAndStopsWhenTappedAgain() {
        MusicActivity music = open(1);
        View bar = music.findViewById(R.id.fl_one);
        assertEquals(View.GONE, bar.getVisibility());
        tile(music, 0).performClick();
        // The first tap fetches the sound's URL from the server and starts it; the bar and the
        // tile's iv_two_son_photo appear once it plays.
        until(() -> MusicAdapter.utils.getType() == 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, tile(music, 0).findViewById(R.id.iv_two_son_photo).getVisibility());

        // A second tap on the playing tile stops it and hides both again.
        tile(music, 0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, MusicAdapter.utils.getType());
        assertEquals(View.GONE, tile(music, 0).findViewById(R.id.iv_two_son_photo).getVisibility());

        // With the host dead, a third tap still plays, which only works if the URL from the first
        // fetch was kept.
        TestSupport.withHost(TestSupport.DEAD_HOST, () -> {
            tile(music, 0).performClick();
            assertEquals("the URL is kept, not fetched again", 1, MusicAdapter.utils.getType());
        });

        // Direct checks on the shared player: play after stop moves the position on again, and a
        // second initUrl with the same URL while the first is still preparing still ends in
        // playback.
        MediaPlayerUtils player = MusicAdapter.utils;
        player.stop();
        int stopped = player.getCurrentPosition();
        player.play();
        pass(Duration.ofSeconds(1));
        assertTrue("it plays again after stop", player.getCurrentPosition() > stopped);
        player.stop();
        player.initUrl(API.url() + "/audio/yp_1.mp3");
        player.initUrl(API.url() + "/audio/yp_1.mp3");
        pass(Duration.ofSeconds(1));
        assertTrue("the same url again while preparing still plays", player.getCurrentPosition() > 0);
    }

    @Test
    public void barPausesTogglesVolumeAndTheSleepTimerCountsDownAndStopsPlayback() {
        AudioManager audio = (AudioManager) MyApp.context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is the level the mute toggle must bring back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MusicActivity music = open(2);
        // open(2) registers only yp_2, which tile 1 plays.
        tile(music, 1).performClick();
        until(() -> MusicAdapter.utils.getType() == 1);
        View play = music.findViewById(R.id.iv_one_bf);
        // The bar's play button pauses the sound (type 2) and resumes it (type 1).
        play.performClick();
        assertFalse(play.isSelected());
        assertEquals(2, MusicAdapter.utils.getType());
        play.performClick();
        assertEquals(1, MusicAdapter.utils.getType());

        View volume = music.findViewById(R.id.iv_one_yl);
        assertTrue(volume.isSelected());
        // The volume button mutes to 0, and a second tap restores the earlier 5.
        volume.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        TextView left = music.findViewById(R.id.tv_one_time);
        music.findViewById(R.id.iv_one_ds).performClick();
        // tv_timing_1 starts a 10-minute timer: after choose's one second it reads 00:09:59, five
        // minutes later 00:04:59, and when it runs out the countdown hides, playback stops and the
        // play button is deselected.
        choose(R.id.tv_timing_1);
        assertEquals("00:09:59", left.getText().toString());
        pass(Duration.ofMinutes(5));
        assertEquals("00:04:59", left.getText().toString());
        pass(Duration.ofMinutes(5));
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(2, MusicAdapter.utils.getType());
        assertFalse(play.isSelected());

        play.performClick();
        music.findViewById(R.id.iv_one_ds).performClick();
        choose(R.id.tv_timing_4);
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom instanceof CustomizeTimeDialog);
        ((NumberPicker) custom.findViewById(R.id.np_hour)).setValue(1);
        ((NumberPicker) custom.findViewById(R.id.np_minute)).setValue(30);
        // A custom 1 h 30 min reads 01:29:59 after choose's second.
        choose(R.id.tv_customize_ok);
        assertEquals("01:29:59", left.getText().toString());

        music.findViewById(R.id.iv_one_ds).performClick();
        // tv_timing_0 cancels the timer: the countdown hides, playback stops, and two hours later
        // nothing reappears.
        choose(R.id.tv_timing_0);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(2, MusicAdapter.utils.getType());
        pass(Duration.ofHours(2));
        assertEquals(View.GONE, left.getVisibility());
    }
}
