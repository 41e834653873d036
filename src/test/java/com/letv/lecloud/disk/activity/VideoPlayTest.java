/*
 * Tests the video part of the app: the day-grouped time line, the player with its streams, key
 * handling and menu, the play history, server errors, hidden files and time line paging. Helpers
 * chain together: timeLine logs in and opens the grid from the home tile, playCell clicks a cell
 * and hands the started intent to player, and prepared plays the part of the media engine by
 * setting a duration and calling the prepared listener. ShadowVideoView supplies the URI the
 * player chose and its listeners, so no real media plays. History tests depend on the player
 * saving progress when it closes and on VideoTable holding records per user id.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.menu.menuview.LetvMenuView;
import com.letv.lecloud.disk.menu.menuview.WheelView;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.MyVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

public class VideoPlayTest extends AppTestBase {

    /**
     * Each stream URL adds the video id and a stream number, e.g. id 1052, stream 1 gives STREAM +
     * "1052&stream=1".
     */
    private static final String STREAM = "http://cloud.example/files/clip.mp4?vid=";

    private static Intent fromHome(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The time line from the home screen's video tile, with its first page. */
    private VideoTimeLineActivity timeLine() {
        login("zhangsan", "abc123");
        VideoTimeLineActivity line = Robolectric.buildActivity(VideoTimeLineActivity.class,
                fromHome(R.id.main_video_layout)).setup().get();
        // The first page arrives later; a non-empty grid means it has been drawn.
        waitFor(() -> grid(line, R.id.video_time_line_gv).getCount() > 0);
        return line;
    }

    private static ListAdapter grid(Activity a, int id) {
        return ((GridView) a.findViewById(id)).getAdapter();
    }

    private static ActivityController<PlayVideoActivity> playCell(VideoTimeLineActivity line, int cell) {
        ((GridView) line.findViewById(R.id.video_time_line_gv)).performItemClick(null, cell, 0);
        return player(shadowOf(line).getNextStartedActivity());
    }

    /** The player started with the caller's intent, once it has its stream (or has closed). */
    private static ActivityController<PlayVideoActivity> player(Intent intent) {
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        // The player either picks a URI or finishes after an error; either ends the wait, so
        // refused can check the closing case with the same helper.
        waitFor(() -> video(c.get()).getVideoURIString() != null || c.get().isFinishing());
        return c;
    }

    private static MyVideoView view(Activity play) {
        return play.findViewById(R.id.player_main);
    }

    private static ShadowVideoView video(Activity play) {
        return shadowOf(view(play));
    }

    /**
     * The duration is set before the prepared call so the player finds it then; the first test
     * shows 600000 becoming 00:10:00 and the seek bar's max.
     */
    private static void prepared(Activity play, int duration) {
        video(play).setDuration(duration);
        video(play).getOnPreparedListener().onPrepared(new MediaPlayer());
        waitFor(() -> true);
    }

    /**
     * A full press, down then up, so the next key or assertion sees the menu and wheel as the
     * press left them.
     */
    private static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the wheel's scroll
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static WheelView streamWheel(Activity play) {
        LetvMenuView menu = play.findViewById(R.id.menuView);
        // Found by position: the second child of the menu's first column, so a change in the
        // menu's layout order breaks this lookup.
        return (WheelView) ((LinearLayout) menu.getContainer().getChildAt(0)).getChildAt(1);
    }

    /** Plays 风景.mp4 from the time line and leaves the player at that position. */
    private void watchUntil(int position) {
        // Cell 5 is the first day's video, 风景.mp4; the full close afterwards is what saves its
        // position to the history.
        ActivityController<PlayVideoActivity> c = playCell(timeLine(), 5);
        prepared(c.get(), 600000);
        view(c.get()).seekTo(position);
        c.pause().stop().destroy();
    }

    private static VideoRecordActivity history() {
        return Robolectric.buildActivity(VideoRecordActivity.class, fromHome(R.id.main_play_record_layout)).setup().get();
    }

    /** Presses a button of the first record's dialog; the intent that starts. */
    private static Intent pressInDialog(VideoRecordActivity records, int button) {
        ((GridView) records.findViewById(R.id.video_list_gv)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(records).getNextStartedActivity();
    }

    /** The intent of the play history, or of the hidden files (hidden), for a video of the disk. */
    private static Intent playIntent(String fid, String playUrl, boolean hidden) {
        FileItem item = new FileItem();
        item.setFid(fid);
        item.setCategory(FileItem.CAREGORY_MOV);
        item.setPlayUrl(playUrl);
        return new Intent().setClassName("com.letv.lecloud.disk", PlayVideoActivity.class.getName())
                .putExtra("OBJECT", item).putExtra("isHideActivity", hidden);
    }

    /** Starts the player, which must close with a toast (that string, unless 0); the toast's text. */
    private static String refused(Intent intent, int toast) {
        PlayVideoActivity play = player(intent).get();
        assertTrue(play.isFinishing());
        if (toast != 0) {
            assertEquals(play.getString(toast), ShadowToast.getTextOfLatestToast());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * True when the video table holds no record for the logged-in user's id.
     */
    private static boolean noHistory(Context a) {
        return VideoTable.getAllFileItem(a, LoginUtils.getInstance().getUID()).isEmpty();
    }

    @Test
    public void timeLineGroupsVideosByDayAndAClickPlaysTheDefaultStream() {
        VideoTimeLineActivity line = timeLine();
        ListAdapter cells = grid(line, R.id.video_time_line_gv);
        // three days, newest first: a row for the day's header, one for its video;
        // 生日.mp4, renamed on 03-08, stays under the day it was made
        assertEquals(30, cells.getCount());
        String[] names = {"风景.mp4", "生日.mp4", "家庭聚会.mp4"};
        String[] days = {"2015年03月06日", "2015年03月04日", "2015年03月03日"};
        for (int d = 0; d < 3; d++) {
            assertEquals(names[d], ((FileItem) cells.getItem(10 * d + 5)).getFname());
            View header = ((ViewGroup) cells.getView(10 * d, null, null)).getChildAt(0);
            assertEquals(days[d], ((TextView) header).getText().toString());
        }

        PlayVideoActivity play = playCell(line, 5).get();
        // video_1 is the default stream; its main_url is Base64 of the stream URL
        assertEquals(STREAM + "1052&stream=1", video(play).getVideoURIString());
        // Starting playback also shows a tip toast.
        assertEquals(play.getString(R.string.ledisk_video_tip2), ShadowToast.getTextOfLatestToast());
        prepared(play, 600000);
        // 600000 ms is ten minutes, shown as 00:10:00.
        assertEquals("00:10:00", text(play.getWindow().getDecorView(), R.id.videoview_durtion));
        assertEquals(600000, ((SeekBar) play.findViewById(R.id.videoview_seekbar)).getMax());
    }

    @Test
    public void menuSwitchesTheStreamScalesThePictureAndOpensAbout() {
        PlayVideoActivity play = playCell(timeLine(), 5).get();
        prepared(play, 600000);
        key(play, KeyEvent.KEYCODE_MENU);
        WheelView wheel = streamWheel(play);
        assertEquals("高清", wheel.getAdapter().getItem(0));
        // 标清 is current while 高清 sits at index 0, so one press up and a confirm select 高清, stream
        // 2.
        assertEquals("标清", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        key(play, KeyEvent.KEYCODE_DPAD_UP);
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(STREAM + "1052&stream=2", video(play).getVideoURIString());

        // picture scale, the second column: one row down is 4:3
        key(play, KeyEvent.KEYCODE_MENU);
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(play, KeyEvent.KEYCODE_DPAD_DOWN);
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        // Measured in a 1600 by 900 box, a 4:3 picture at full height is 900 × 4 / 3 = 1200 wide.
        view(play).measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(1200, view(play).getMeasuredWidth());

        key(play, KeyEvent.KEYCODE_MENU);
        // Two presses right reach the third column, whose confirm opens About.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent about = shadowOf(play).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        View screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get().getWindow().getDecorView();
        // The QQ line is filled by a later answer, so the test waits for it before reading it and
        // the version.
        waitFor(() -> text(screen, R.id.QQTextView).length() > 0);
        assertEquals("软件版本   1.2.8", text(screen, R.id.soft_version_tv));
        assertEquals("用户QQ群：100000001,100000002", text(screen, R.id.QQTextView));
    }

    @Test
    public void historyShowsTheSavedProgressAndResumesRestartsOrDeletes() {
        // 30000 ms is saved and shown as 看至00:00:30.
        watchUntil(30000);
        VideoRecordActivity records = history();
        assertEquals(1, grid(records, R.id.video_list_gv).getCount());
        View cell = grid(records, R.id.video_list_gv).getView(0, null, null);
        assertEquals("风景.mp4", text(cell, R.id.content_title_tv));
        assertEquals("看至00:00:30", text(cell, R.id.text_time));
        PlayVideoActivity play = player(pressInDialog(records, R.id.ledisk_video_resume)).get();
        assertEquals(STREAM + "1052&stream=1", video(play).getVideoURIString());
        prepared(play, 600000);
        // Resume starts the same stream and seeks to the saved 30000 ms once prepared.
        assertEquals(30000, view(play).getCurrentPosition());

        Intent restart = pressInDialog(records, R.id.ledisk_video_restart);
        // Restart removes the record as it starts the player, which then begins at 0.
        assertTrue(noHistory(records));
        play = player(restart).get();
        prepared(play, 600000);
        assertEquals(0, view(play).getCurrentPosition());

        // A new record at 40000 ms, so delete has something to remove and the empty view shows.
        watchUntil(40000);
        records = history();
        pressInDialog(records, R.id.ledisk_video_delete);
        assertTrue(noHistory(records));
        assertEquals(View.VISIBLE, records.findViewById(R.id.empty_view_lay).getVisibility());
    }

    @Test
    public void sourceOnlyVideoPlaysItsSourceThroughTheSourceProtocol() {
        // Cell 15 is the second day's video, 生日.mp4, which has only its source: the plain URL and
        // one wheel entry, 原画.
        PlayVideoActivity play = playCell(timeLine(), 15).get();
        assertEquals("http://cloud.example/files/clip.mp4", video(play).getVideoURIString());
        prepared(play, 600000);
        key(play, KeyEvent.KEYCODE_MENU);
        assertEquals(1, streamWheel(play).getAdapter().getItemsCount());
        assertEquals("原画", streamWheel(play).getAdapter().getItem(0));
    }

    @Test
    public void serverErrorsCloseThePlayerWithTheirToasts() {
        login("zhangsan", "abc123");
        // Id 9999 does not exist and 1023 is deleted; each has its own string.
        refused(playIntent("9999", "1", false), R.string.ledisk_load_playurl_error1); // no such video
        refused(playIntent("1023", "1", false), R.string.ledisk_load_playurl_error3); // deleted
        // any other code: the server's message, from either protocol
        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_TOKEN, "expired");
        assertEquals("登录已过期", refused(playIntent("1052", "1", false), 0));
        assertEquals("登录已过期", refused(playIntent("1022", "0", false), 0));
    }

    @Test
    public void hiddenVideoIsRefusedOutsideTheHiddenFilesAndPlaysWithoutHistoryInside() {
        login("zhangsan", "abc123");
        Context app = RuntimeEnvironment.getApplication();
        // The record is built from the same intent's item and saved at 5000 ms, so its removal by
        // the refusal below can be seen.
        FileItem seen = (FileItem) playIntent("1063", "1", false).getSerializableExtra("OBJECT");
        seen.setUserID(LoginUtils.getInstance().getUID());
        seen.setVideoCurrentTime(5000);
        VideoTable.insertVideo(app, seen);
        refused(playIntent("1063", "1", false), R.string.ledisk_load_playurl_error4);
        assertTrue(noHistory(app));

        // Opened as from the hidden files, the same video plays, and pausing after a seek leaves
        // the history empty.
        ActivityController<PlayVideoActivity> c = player(playIntent("1063", "1", true));
        assertEquals(STREAM + "1063&stream=1", video(c.get()).getVideoURIString());
        prepared(c.get(), 600000);
        view(c.get()).seekTo(30000);
        c.pause();
        assertTrue(noHistory(app));
    }

    @Test
    public void arrowsSeekByTheStepOkPausesAndBackClosesStepByStep() {
        PlayVideoActivity play = playCell(timeLine(), 5).get();
        // an hour long: a step is 1/100 of it (36 s); ten minutes would give the 10 s floor
        prepared(play, 3600000);
        MyVideoView v = view(play);
        // Two steps right from 0 give 72000; one left gives 36000.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(72000, v.getCurrentPosition());
        key(play, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(36000, v.getCurrentPosition());
        v.seekTo(3590000);
        // From 3590000 a step would reach 3626000; the position stops at the duration, 3600000.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3600000, v.getCurrentPosition());

        // OK pauses and shows the stop icon; a second OK plays again.
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(v.isPlaying());
        assertEquals(View.VISIBLE, play.findViewById(R.id.video_stop).getVisibility());
        key(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(v.isPlaying());

        // Back closes the menu, then the play bar, then asks again, then closes the player
        key(play, KeyEvent.KEYCODE_MENU);
        key(play, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, play.findViewById(R.id.menuView).getVisibility());
        // Seeking brings the play bar back, so the next Back has it to hide.
        key(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(play, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, play.findViewById(R.id.videoview_palyBar).getVisibility());
        // The third Back only warns and leaves the player open; the fourth closes it.
        key(play, KeyEvent.KEYCODE_BACK);
        assertEquals(play.getString(R.string.ledisk_play_clickAgine_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        key(play, KeyEvent.KEYCODE_BACK);
        assertTrue(play.isFinishing());
    }

    @Test
    public void aTimeLinePageThatFailsIsAskedForAgainAndALateOneIsDropped() {
        // 53 more videos on a later day, so the list needs more than the first page.
        StandInServer.addVideos("10001", "2015-03-10 10:00", 53);
        VideoTimeLineActivity line = timeLine();
        GridView grid = line.findViewById(R.id.video_time_line_gv);
        int cells = grid.getCount();
        // Counts list answers so far; later answer numbers are given relative to it.
        int asked = StandInServer.answered("/disk/file/list");
        StandInServer.failNext("/disk/file/list", 0);
        // Scrolling near the end asks for the next page; answer asked + 1 is the failed one, and
        // scrolling again asks anew until the grid grows.
        grid.setSelection(cells - 3);
        runAnswer("/disk/file/list", asked + 1);
        grid.setSelection(cells - 2);
        waitFor(() -> grid.getCount() > cells);
        // The oldest video, 家庭聚会.mp4, is now the last video cell, five from the end.
        assertEquals("家庭聚会.mp4", ((FileItem) grid.getAdapter().getItem(grid.getCount() - 5)).getFname());

        ActivityController<VideoTimeLineActivity> c = Robolectric.buildActivity(VideoTimeLineActivity.class,
                line.getIntent()).setup();
        GridView other = c.get().findViewById(R.id.video_time_line_gv);
        // A second time line from the same intent loads the same first page, so cells - 3 again
        // triggers a page request.
        waitFor(() -> other.getCount() == cells);
        other.setSelection(cells - 3);
        runDueTasks();
        c.pause().stop().destroy();
        // The activity is destroyed before its page answer, asked + 4 (after the failure, the
        // retry and its own first page), is run, so that answer comes after the screen is gone.
        runAnswer("/disk/file/list", asked + 4);
    }

    @Test
    public void playerWithoutADefaultStreamPlaysTheFirstAndStopsItsTimersWhenClosed() {
        login("zhangsan", "abc123");
        // 生日.mp4 is not transcoded: its answer has only the source, no default_play
        ActivityController<PlayVideoActivity> c = player(playIntent("1022", "1", false));
        assertEquals("http://cloud.example/files/clip.mp4", video(c.get()).getVideoURIString());
        prepared(c.get(), 600000);

        TextView tips = c.get().findViewById(R.id.play_video_tips);
        // The tips are emptied and the player closed; 11 seconds of looper time would run any
        // timer it left, so unchanged tips and a still-visible bar show its timers stopped.
        tips.setText("");
        View bar = c.get().findViewById(R.id.videoview_palyBar);
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals("", tips.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
