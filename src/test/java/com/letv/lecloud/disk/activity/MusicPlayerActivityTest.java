/*
 * Plays songs from the music folder along the user's path: home screen, file browser, folder,
 * song, then MusicPlayerActivity built from the intent the browser started. Before playback,
 * Robolectric's ShadowMediaPlayer is given each song's length or a load failure, keyed by its URL.
 * With the choreographer paused, playFor moves the main looper's clock so that tracks get ready
 * and end on schedule. Tests read the player through its private mPlayerEngine field and the
 * drawable resources its buttons were built from. They cover play and pause, next with wrap-round,
 * repeat one against repeat all, error reports to StandInServer, and the volume keys.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.Playlist;
import com.letv.lecloud.disk.uitls.media.PlayerEngineImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

import standin.StandInServer;

public class MusicPlayerActivityTest extends AppTestBase {

    /** The music folder's two songs, as the stand-in serves them. */
    private static final String[] SONGS = {
            "http://cloud.example/files/tone.mp3?fid=1031", "http://cloud.example/files/tone.mp3?fid=1032"};

    /** Opens the music folder in all files and clicks the song, as the user does. */
    private static MusicPlayerActivity play(String song) {
        login("zhangsan", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_file_browse_layout).performClick();
        FileBrowseActivity files = Robolectric.buildActivity(FileBrowseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) files.findViewById(R.id.gv_app_file_browser_view);
        click(grid, "音乐");
        click(grid, song);
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // the disc spins without end: its frames then come only as the clock moves on
        ShadowChoreographer.setPaused(true);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        // playFor(0) still idles 100 ms, so the first track has prepared before the caller looks
        // at it.
        playFor(0);
        return player;
    }

    /** Lets the clock run on; a track loaded meanwhile gets ready in the next moment. */
    private static void playFor(int ms) {
        // idleFor runs the main looper's work that falls due while its clock moves; the second 100
        // ms step gives a track loaded during the first span time to report ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(final GridView grid, final String name) {
        // The folder listing arrives asynchronously, so the name is polled for before its position
        // is clicked; the position is also passed as the row id.
        waitFor(() -> position(grid, name) >= 0);
        int position = position(grid, name);
        grid.performItemClick(null, position, position);
    }

    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names must match FileItem.getFname exactly; -1 means the name is not listed yet.
            if (name.equals(((FileItem) grid.getAdapter().getItem(i)).getFname())) {
                return i;
            }
        }
        return -1;
    }

    private static String song(MusicPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.song_name_txt)).getText().toString();
    }

    private static int background(MusicPlayerActivity player, int id) {
        // getCreatedFromResId tells which drawable resource a background was made from, so button
        // states are compared as resource ids.
        return shadowOf(player.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static PlayerEngineImpl engine(MusicPlayerActivity player) {
        // Reads the activity's private engine field by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(player, "mPlayerEngine");
    }

    private static void tracksLast(int ms) {
        for (String song : SONGS) {
            // MediaInfo(ms, 0) gives every track a duration of ms and no preparation delay; it
            // must be registered before the player sets the data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
    }

    @Test
    public void folderMusicPlaysPausesGoesNextAndSwitchesToRepeatOne() {
        tracksLast(60000);
        MusicPlayerActivity player = play("小夜曲.mp3");
        assertEquals("小夜曲.mp3", song(player));
        assertTrue(engine(player).isPlaying());
        // While playing, the button shows the stop drawable; a click pauses and swaps in the play
        // drawable.
        assertEquals(R.drawable.play_stop_btn, background(player, R.id.play_btn));

        player.findViewById(R.id.play_btn).performClick();
        assertFalse(engine(player).isPlaying());
        assertEquals(R.drawable.play_play_btn, background(player, R.id.play_btn));
        player.findViewById(R.id.play_btn).performClick();
        assertTrue(engine(player).isPlaying());

        // the folder lists 钢琴曲 first: next wraps round to it
        player.findViewById(R.id.next_btn).performClick();
        playFor(0);
        assertEquals("钢琴曲.mp3", song(player));
        assertTrue(engine(player).isPlaying());

        // xh_btn starts with its repeat-all drawable; one click switches the engine to SINGLECYCLE
        // and the button to xhd_btn.
        assertEquals(R.drawable.xh_btn, background(player, R.id.xh_btn));
        player.findViewById(R.id.xh_btn).performClick();
        assertEquals(R.drawable.xhd_btn, background(player, R.id.xh_btn));
        assertEquals(Playlist.PlaylistPlaybackMode.SINGLECYCLE, engine(player).getPlaybackMode());
    }

    @Test
    public void endOfTheLastTrackGoesToTheFirstInRepeatAllAndReplaysItInRepeatOne() {
        // With two-second tracks, 2000 ms ends the first song, and repeat all moves on to the
        // other one, which the folder lists first.
        tracksLast(2000);
        MusicPlayerActivity player = play("小夜曲.mp3");
        playFor(2000);
        assertEquals("钢琴曲.mp3", song(player));
        assertTrue(engine(player).isPlaying());

        // Switched to repeat one, the track that ends after another 2000 ms starts again instead
        // of moving on.
        player.findViewById(R.id.xh_btn).performClick();
        playFor(2000);
        assertEquals("钢琴曲.mp3", song(player));
        assertTrue(engine(player).isPlaying());
    }

    @Test
    public void streamErrorsAreReportedWithTheirToastUntilEveryTrackHasFailed() {
        for (String song : SONGS) {
            // Each song throws when its source is set, so the player fails on one track after
            // another.
            ShadowMediaPlayer.addException(DataSource.toDataSource(song), new IOException("no stream"));
        }
        MusicPlayerActivity player = play("小夜曲.mp3");
        // One report per failed track reaches /disk/report/music, and each carries the fid from
        // its song's URL: 1031 and 1032.
        waitFor(() -> StandInServer.reports("/disk/report/music").size() == 2);
        Set<String> fids = new HashSet<String>();
        for (Map<String, String> report : StandInServer.reports("/disk/report/music")) {
            fids.add(report.get("fid"));
        }
        // the two posts may reach the server in either order
        assertEquals(new HashSet<String>(Arrays.asList("1031", "1032")), fids);
        // The latest toast names the track that failed last; once every track has failed, nothing
        // plays and the button shows play.
        assertEquals("钢琴曲.mp3正在处理中，已自动为您播放下一首", ShadowToast.getTextOfLatestToast());
        assertFalse(engine(player).isPlaying());
        assertEquals(R.drawable.play_play_btn, background(player, R.id.play_btn));
    }

    @Test
    public void onePressOfUpOrDownChangesTheVolumeByOneStep() {
        tracksLast(60000);
        MusicPlayerActivity player = play("小夜曲.mp3");
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 on the music stream; one down-and-up pair of a D-pad key must move it
        // by exactly one step, to 6 and back to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
