/*
 * Exercises the movie-group screens (groups, a group's movies, a series' episodes) and the players
 * they start, from clicks through saving to the disk and playback. Each screen is reached by
 * clicking a cell of the one before and building the next activity from the started intent, so
 * extras such as GROUP_ID_TAG and FILE_ID_TAG arrive as the app sends them. list waits until a
 * grid has items or the empty view shows, so tests that expect an error toast also return. Paging
 * tests number the answers per path, so the order in which screens are built and destroyed decides
 * which answer number each request gets.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayCloudVideoActivity;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.MyVideoView;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

public class CloudMoviesTest extends AppTestBase {

    /** Starts a list screen with the intent and waits for its grid to fill (or its empty view). */
    private static <T extends Activity> T list(Class<T> type, Intent intent, int grid) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Either outcome ends the wait: a filled grid, or the empty view that error cases leave
        // behind. A screen that shows neither keeps waiting.
        waitFor(() -> grid(screen, grid).getCount() > 0
                || screen.findViewById(R.id.empty_view_lay).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static ListAdapter grid(Activity a, int id) {
        return ((GridView) a.findViewById(id)).getAdapter();
    }

    private static Intent intent(Class<?> type) {
        // Setting only the class name starts the screen with none of the extras a click would add.
        return new Intent().setClassName("com.letv.lecloud.disk", type.getName());
    }

    /** The groups screen, started from the manifest. */
    private CloudMoviesGroupActivity groups() {
        login("zhangsan", "abc123");
        // ACTION_MAIN matches how the manifest starts this screen. The error test below starts it
        // without an action.
        return list(CloudMoviesGroupActivity.class, intent(CloudMoviesGroupActivity.class).setAction(Intent.ACTION_MAIN),
                R.id.group_gridview);
    }

    /** Clicks a cell of the screen's grid; the intent it starts. */
    private static Intent click(Activity screen, int grid, int position) {
        ((GridView) screen.findViewById(grid)).performItemClick(null, position, 0);
        // Null when the click started nothing, for example when it only toasted.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The movies of the group in that cell of the groups screen. */
    private CloudMoviesActivity movies(int groupCell) {
        // Each call logs in and builds a fresh groups screen before clicking the cell.
        return list(CloudMoviesActivity.class, click(groups(), R.id.group_gridview, groupCell), R.id.mov_gridview);
    }

    private static String text(ListAdapter cells, int position, int id) {
        // Inflates a fresh cell with no convertView, so the check reads the adapter's binding
        // rather than whatever the grid has laid out.
        return ((TextView) cells.getView(position, null, null).findViewById(id)).getText().toString();
    }

    private static ShadowVideoView video(Activity play) {
        return shadowOf((MyVideoView) play.findViewById(R.id.player_main));
    }

    private static void waitForStream(Activity play, String vid) {
        // Matching the exact URI checks both the chosen file (vid) and the chosen stream
        // (stream=1).
        waitFor(() -> ("http://cloud.example/files/clip.mp4?vid=" + vid + "&stream=1").equals(video(play).getVideoURIString()));
    }

    private static void waitForSaved(Activity screen) {
        // The save tip toast is the sign that saving to the disk has finished before the player is
        // checked.
        waitFor(() -> screen.getString(R.string.ledisk_mov_save_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void groupsShowTheirNameCountAndOwnerAndOpenTheirMovies() {
        CloudMoviesGroupActivity groups = groups();
        ListAdapter cells = grid(groups, R.id.group_gridview);
        // Two groups exist by default; the paging tests add theirs on top of these.
        assertEquals(2, cells.getCount());
        assertEquals("经典电影", text(cells, 0, R.id.group_name_txt));
        // The count text for a group of 3, matching the 3 cells its movies grid shows below.
        assertEquals("3部", text(cells, 0, R.id.file_count_txt));
        assertEquals("影视小组", text(cells, 0, R.id.hoster_name));

        CloudMoviesActivity movies = list(CloudMoviesActivity.class, click(groups, R.id.group_gridview, 0),
                R.id.mov_gridview);
        assertEquals(3, grid(movies, R.id.mov_gridview).getCount());
        assertEquals("星空之下", text(grid(movies, R.id.mov_gridview), 0, R.id.mov_name_txt));
    }

    @Test
    public void aFilmIsSavedToTheDiskAndPlayed() {
        CloudMoviesActivity movies = movies(0);
        Intent next = click(movies, R.id.mov_gridview, 0);
        waitForSaved(movies);
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        // The film reaches the player as a serializable MoviesItem under OBJECT, with its preview
        // image taken from its poster URL.
        MoviesItem film = (MoviesItem) next.getSerializableExtra("OBJECT");
        assertEquals("1", film.getPlayUrl());
        assertEquals(film.getPostersUrl(), film.getPreviewImage());
        // vid 5001 belongs to this film; the player is built from the very intent the click
        // produced.
        waitForStream(Robolectric.buildActivity(PlayVideoActivity.class, next).setup().get(), "5001");
    }

    @Test
    public void aSeriesIsSavedAsAFolderAndItsEpisodesPlayOneAfterAnother() {
        Intent next = click(movies(1), R.id.mov_gridview, 0);
        // A series cell starts the episodes screen, not a player, passing the series id (prefixed
        // s) and its name.
        assertEquals("s5004", next.getStringExtra("FILE_ID_TAG"));
        assertEquals("古城往事", next.getStringExtra("DRAMA_NAME_TAG"));
        CloudDramaActivity drama = list(CloudDramaActivity.class, next, R.id.drama_gridview);
        assertEquals(3, grid(drama, R.id.drama_gridview).getCount());

        next = click(drama, R.id.drama_gridview, 0);
        waitForSaved(drama);
        PlayCloudVideoActivity play = Robolectric.buildActivity(PlayCloudVideoActivity.class, next).setup().get();
        waitForStream(play, "5101");
        // 600000 ms is ten minutes. The length is set before onPrepared is called by hand, since
        // the video view never prepares a real stream here.
        video(play).setDuration(600000);
        video(play).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Down shows the episode bar; picking the second episode plays it
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(View.VISIBLE, play.findViewById(R.id.cloudViewBar).getVisibility());
        Gallery bar = play.findViewById(R.id.cloud_listview);
        assertEquals(3, bar.getAdapter().getCount());
        // Item 1 is the second of the three episodes, so the stream switches from vid 5101 to
        // 5102.
        bar.performItemClick(null, 1, 1);
        waitForStream(play, "5102");
        // at the end of an episode the next one plays; after the last the player closes
        video(play).getOnCompletionListener().onCompletion(new MediaPlayer());
        waitForStream(play, "5103");
        // A completion after 5103, the last of the three episodes, finishes the player instead of
        // starting another stream.
        video(play).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(play.isFinishing());

        // all files: the series' folder with its three episodes
        ListAdapter files = grid(list(FileBrowseActivity.class, intent(FileBrowseActivity.class),
                R.id.gv_app_file_browser_view), R.id.gv_app_file_browser_view);
        FileItem folder = null;
        // Scans the root files for the series name, and the last match wins. If nothing matches,
        // folder stays null and the isDir call throws NullPointerException.
        for (int i = 0; i < files.getCount(); i++) {
            if ("古城往事".equals(((FileItem) files.getItem(i)).getFname())) {
                folder = (FileItem) files.getItem(i);
            }
        }
        assertTrue(folder.isDir());
        // Itemnum is the folder's file count as a string: the three episodes saved above.
        assertEquals("3", folder.getItemnum());
    }

    @Test
    public void theServersMessagesAreToastedAndOtherCodesGoToTheErrorManager() {
        login("zhangsan", "abc123");
        // Group 99 does not exist, so the server answers with a message that the screen toasts
        // verbatim.
        list(CloudMoviesActivity.class, intent(CloudMoviesActivity.class).putExtra("GROUP_ID_TAG", 99), R.id.mov_gridview);
        assertEquals("分组不存在", ShadowToast.getTextOfLatestToast());
        list(CloudDramaActivity.class, intent(CloudDramaActivity.class).putExtra("FILE_ID_TAG", "s9999")
                .putExtra("IS_FILM_TAG", "0"), R.id.drama_gridview);
        assertEquals("剧集不存在", ShadowToast.getTextOfLatestToast());
        // m5001 is a film (IS_FILM_TAG 1), so asking for its episodes returns the not-a-series
        // message.
        list(CloudDramaActivity.class, intent(CloudDramaActivity.class).putExtra("FILE_ID_TAG", "m5001")
                .putExtra("IS_FILM_TAG", "1"), R.id.drama_gridview);
        assertEquals("该影片不是系列剧", ShadowToast.getTextOfLatestToast());

        // An expired token makes the server answer with an error code. The screen hands it to its
        // error handling, which shows ReLoginDialog. list still returns because the empty view
        // becomes visible.
        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_TOKEN, "expired");
        CloudMoviesGroupActivity groups = list(CloudMoviesGroupActivity.class,
                intent(CloudMoviesGroupActivity.class), R.id.group_gridview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
        assertEquals(View.VISIBLE, groups.findViewById(R.id.empty_view_lay).getVisibility());
    }

    @Test
    public void groupsComeFiftyAPageAndTheNextPageLoadsFromTheLastRow() {
        // 53 added plus the 2 default groups make 55: a first page of 50 and a second page of 5.
        for (int i = 0; i < 53; i++) {
            StandInServer.addGroup("小组" + i, "组长" + i);
        }
        GridView grid = groups().findViewById(R.id.group_gridview);
        assertEquals(50, grid.getAdapter().getCount());
        grid.setSelection(47);
        // 50 + 5 = 55. Position 54, the last, holds the group added last, number 52.
        waitFor(() -> grid.getAdapter().getCount() == 55);
        assertEquals("小组52", text(grid.getAdapter(), 54, R.id.group_name_txt));
    }

    @Test
    public void aGroupsPageThatFailsIsAskedForAgain() {
        for (int i = 0; i < 53; i++) {
            StandInServer.addGroup("小组" + i, "组长" + i);
        }
        GridView grid = groups().findViewById(R.id.group_gridview);
        // failNext with 0 makes the page-2 request fail. That request is grouplist answer 2,
        // because the first page was answer 1.
        StandInServer.failNext("/disk/movie/grouplist", 0);
        grid.setSelection(47);
        runAnswer("/disk/movie/grouplist", 2);
        // Selecting another late position retries the same page. A count of 55 proves page 2 was
        // fetched, not skipped.
        grid.setSelection(48);
        waitFor(() -> grid.getAdapter().getCount() == 55);
        assertEquals("小组52", text(grid.getAdapter(), 54, R.id.group_name_txt));
    }

    @Test
    public void aMoviesPageThatIsRefusedOrFailsIsAskedForAgain() {
        StandInServer.addMovies(1, null, 53);
        // The 53 movies added here plus the first group's 3 make the 56 the helper expects. Answer
        // 1 was the first page, so the refused request is answer 2.
        nextPageIsAskedForAgainAfterARefusalAndAFailure(movies(0).findViewById(R.id.mov_gridview), "/disk/movie/filelist", 2);
    }

    @Test
    public void anEpisodesPageThatIsRefusedOrFailsIsAskedForAgainAndALateListIsDropped() {
        login("zhangsan", "abc123");
        Intent series = intent(CloudDramaActivity.class).putExtra("FILE_ID_TAG", "s5004").putExtra("IS_FILM_TAG", "0");
        // A screen closed before its first answer takes dramalist answer 1. The live screen's
        // first page is therefore answer 2, and its refused next page answer 3.
        Robolectric.buildActivity(CloudDramaActivity.class, series).create().destroy();
        runAnswer("/disk/movie/dramalist", 1);

        // 53 episodes plus the series' 3 make 56.
        StandInServer.addMovies(0, "s5004", 53);
        nextPageIsAskedForAgainAfterARefusalAndAFailure(
                list(CloudDramaActivity.class, series, R.id.drama_gridview).findViewById(R.id.drama_gridview), "/disk/movie/dramalist", 3);
    }

    /** The grid shows 50 of 56 items. Its next page is refused (100002), the path's answer number {@code answered}, then fails, then loads. */
    private void nextPageIsAskedForAgainAfterARefusalAndAFailure(GridView grid, String path, int answered) {
        // With 50 of 56 loaded, selecting 47, 48 and 49 each makes a request for page 2.
        assertEquals(50, grid.getAdapter().getCount());
        StandInServer.failNext(path, 100002);
        grid.setSelection(47);
        // Answer number answered is the refused page-2 reply and answered + 1 the failed one. The
        // third try loads the last 6, giving 50 + 6 = 56.
        runAnswer(path, answered);
        StandInServer.failNext(path, 0);
        grid.setSelection(48);
        runAnswer(path, answered + 1);
        grid.setSelection(49);
        waitFor(() -> grid.getAdapter().getCount() == 56);
    }

    /** The episode player of the first series' first episode, once its stream is prepared. */
    private org.robolectric.android.controller.ActivityController<PlayCloudVideoActivity> firstEpisodePlaying() {
        CloudDramaActivity drama = list(CloudDramaActivity.class, click(movies(1), R.id.mov_gridview, 0), R.id.drama_gridview);
        Intent next = click(drama, R.id.drama_gridview, 0);
        waitForSaved(drama);
        org.robolectric.android.controller.ActivityController<PlayCloudVideoActivity> c =
                Robolectric.buildActivity(PlayCloudVideoActivity.class, next).setup();
        waitForStream(c.get(), "5101");
        video(c.get()).setDuration(600000);
        // As in the series test, the stream gets a ten-minute length before being marked prepared
        // by hand.
        video(c.get()).getOnPreparedListener().onPrepared(new MediaPlayer());
        return c;
    }

    private static void press(Activity a, int code) {
        // Sends down then up, as a real key press does, then runs the tasks already due so that
        // delayed work posted by the key takes effect.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        runDueTasks();
    }

    @Test
    public void episodePlayerStopsItsTimersWhenClosedAndHandlesErrors() {
        org.robolectric.android.controller.ActivityController<PlayCloudVideoActivity> c = firstEpisodePlaying();
        PlayCloudVideoActivity play = c.get();
        // the episode bar still takes its arrows
        press(play, KeyEvent.KEYCODE_DPAD_DOWN);
        Gallery bar = play.findViewById(R.id.cloud_listview);
        press(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        // DPAD_RIGHT on the shown episode bar moves its selection from 0 to 1.
        assertEquals(1, bar.getSelectedItemPosition());

        // closed: neither the speed tip nor the bars change afterwards
        TextView tips = play.findViewById(R.id.play_video_tips);
        // Clearing the tip first means any later text in it can only come from a timer that ran
        // after the player closed.
        tips.setText("");
        View bars = play.findViewById(R.id.cloudViewBar);
        c.pause().stop().destroy();
        // Advances the main looper by 11 seconds, running every delayed task the player posted
        // that falls due in that time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("", tips.getText().toString());
        assertEquals(View.VISIBLE, bars.getVisibility());

        // a player error is handled here, so the player does not also run its completion
        play = firstEpisodePlaying().get();
        // Returning true marks the error as handled, so no completion callback follows. The player
        // finishes and toasts its load error instead.
        assertTrue(video(play).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertTrue(play.isFinishing());
        assertEquals(play.getString(R.string.ledisk_load_playurl_error5), ShadowToast.getTextOfLatestToast());
    }
}
