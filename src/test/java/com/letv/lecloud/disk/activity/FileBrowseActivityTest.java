/*
 * Drives the file browser, the hidden-files screen and the full-screen picture viewer against
 * StandInServer. The screens are entered from the home screen's tiles, so each gets the intent its
 * tile builds. Clicks look files up by fid (indexOf, click, openFolder) rather than by fixed
 * positions, since sorting and paging move them. openFolder waits on both the new count and the
 * first item's parent id, so a folder's list is never mistaken for the previous one. Paging tests
 * count /disk/file/list answers through handled, and the closed-screen tests pass when late
 * answers throw nothing.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.FileListAdapter;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.dialog.FileMenuView;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

/** All files (J7), hidden files (J8) and the folder picture viewer (J13) with the stand-in server. */
public class FileBrowseActivityTest extends AppTestBase {

    /** Logs in and opens the screen the home screen's tile starts, with the intent the tile builds. */
    private static <T extends Activity> T openFromHome(String user, String pwd, int tile, Class<T> type) {
        login(user, pwd);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the screen from the captured intent keeps whatever extras the tile set.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static FileBrowseActivity openAllFiles(String user, String pwd) {
        FileBrowseActivity fb = openFromHome(user, pwd, R.id.main_file_browse_layout, FileBrowseActivity.class);
        // Waits for the first list so callers never read an empty grid that is still loading.
        waitFor(() -> grid(fb).getCount() > 0);
        return fb;
    }

    private static AbsListView grid(Activity a) {
        return (AbsListView) a.findViewById(R.id.gv_app_file_browser_view);
    }

    private static FileItem item(AbsListView v, int position) {
        return (FileItem) v.getAdapter().getItem(position);
    }

    private static int indexOf(AbsListView v, String fid) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            if (fid.equals(item(v, i).getFid())) {
                return i;
            }
        }
        // An unknown fid fails the test with its name, rather than clicking a wrong cell.
        throw new AssertionError("no " + fid);
    }

    /** Clicks the file with this fid and returns the screen it starts (null if none). */
    private static Intent click(Activity a, AbsListView v, String fid) {
        int position = indexOf(v, fid);
        v.performItemClick(null, position, position);
        // Null means the click stayed on this screen, having opened a folder or shown a toast.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void openFolder(Activity a, AbsListView v, String fid, int count) {
        assertNull(click(a, v, fid));
        // The parent-id check tells the new folder's list from the old one when both could have
        // the same count.
        waitFor(() -> v.getAdapter().getCount() == count && fid.equals(item(v, 0).getParentId()));
    }

    private static void press(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_title)).getText().toString();
    }

    private static FileMenuView menu(FileBrowseActivity fb) {
        press(fb, KeyEvent.KEYCODE_MENU);
        Dialog d = ShadowDialog.getLatestDialog();
        // The menu key must show a FileMenuView; any other latest dialog fails here.
        assertTrue(d instanceof FileMenuView && d.isShowing());
        return (FileMenuView) d;
    }

    @Test
    public void allFilesFromHomeEntersAFolderAndBackGoesUp() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        AbsListView grid = grid(fb);
        assertEquals("全部文件", title(fb));
        // 8 items sit at the root, and folder 1002 holds 17.
        assertEquals(8, grid.getCount());
        assertEquals("猫.jpg", item(grid, 0).getFname()); // newest first by default
        assertEquals(View.VISIBLE, grid.getVisibility());

        openFolder(fb, grid, "1002", 17);
        assertEquals("全部文件/旅行", title(fb));

        press(fb, KeyEvent.KEYCODE_BACK);
        waitFor(() -> grid.getCount() == 8);
        assertEquals("全部文件", title(fb));
        // Going back up reselects the folder that was entered.
        assertEquals(indexOf(grid, "1002"), grid.getSelectedItemPosition());
        assertFalse(fb.isFinishing());
        press(fb, KeyEvent.KEYCODE_BACK);
        // At the root, back leaves the screen instead of going up.
        assertTrue(fb.isFinishing());
    }

    @Test
    public void menuSortsByNameBothWaysAndSwitchesToTheListLook() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        AbsListView grid = grid(fb);
        menu(fb).findViewById(R.id.btn_order_letter_asc).performClick();
        waitFor(() -> "应用".equals(item(grid, 0).getFname()));
        assertEquals("风景.mp4", item(grid, 7).getFname());
        // The chosen order is stored under ledisk_file_order and ledisk_file_by in preferences.
        assertEquals("asc", PreferencesUtils.getInstance().getString("ledisk_file_order"));
        assertEquals("fname", PreferencesUtils.getInstance().getString("ledisk_file_by"));

        menu(fb).findViewById(R.id.btn_order_letter_desc).performClick();
        waitFor(() -> "风景.mp4".equals(item(grid, 0).getFname()));
        assertEquals("应用", item(grid, 7).getFname());

        FileMenuView menu = menu(fb);
        View style = menu.findViewById(R.id.btn_change_stye);
        style.requestFocus();
        // The dialog routes DPAD_RIGHT to the style button only while it has focus, so the test
        // waits for focus before dispatching.
        waitFor(style::isFocused);
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("列表", ((TextView) menu.findViewById(R.id.view_type)).getText().toString());
        AbsListView list = (AbsListView) fb.findViewById(R.id.ls_app_file_browser_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        waitFor(() -> list.getChildCount() > 0);
        // getChildAt indexes only the laid-out rows, so the adapter position of 1053 is shifted by
        // the first visible position.
        ViewGroup row = (ViewGroup) list.getChildAt(indexOf(list, "1053") - list.getFirstVisiblePosition());
        assertEquals("猫.jpg", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // The row shows the create time formatted to the minute.
        assertEquals("2015-03-06 18:00", ((TextView) row.findViewById(R.id.create_time)).getText().toString());

        // the look is kept for the next visit
        FileBrowseActivity again = openAllFiles("zhangsan", "abc123");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ls_app_file_browser_view).getVisibility());
        assertEquals(View.GONE, grid(again).getVisibility());
    }

    @Test
    public void hiddenFilesFromTheHiddenTileWithFoldersAndHiddenPlay() {
        HideFileActivity hide = openFromHome("zhangsan", "abc123", R.id.main_hide_file_layout, HideFileActivity.class);
        AbsListView grid = grid(hide);
        // The hidden root holds 3 items, and folder 1061 holds 2.
        waitFor(() -> grid.getCount() == 3);
        assertEquals("隐藏文件", title(hide));
        openFolder(hide, grid, "1061", 2);
        Intent play = click(hide, grid, "1063");
        assertEquals(com.letv.lecloud.disk.activity.play.PlayVideoActivity.class.getName(),
                play.getComponent().getClassName());
        assertEquals("1063", ((FileItem) play.getSerializableExtra("OBJECT")).getFid());
        // Playback started from this screen carries isHideActivity true; the all-files screen
        // sends false.
        assertTrue(play.getBooleanExtra("isHideActivity", false));
        press(hide, KeyEvent.KEYCODE_BACK);
        waitFor(() -> grid.getCount() == 3);
        assertFalse(hide.isFinishing());
        // After going back up, a picture still opens the full-screen viewer.
        Intent picture = click(hide, grid, "1064");
        assertEquals(ShowLargeGalleryActivity.class.getName(), picture.getComponent().getClassName());
    }

    /** Gallery's scroll re-posts itself at the current time, so the clock is moved step by step. */
    private static void pressInGallery(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // 40 steps of 20 ms move the clock 800 ms, running one task per step, which is enough here
        // for the gallery to settle on the next item.
        for (int i = 0; i < 40; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static ShowLargeGalleryActivity openPicture(FileBrowseActivity fb, String fid) {
        Intent next = click(fb, grid(fb), fid);
        assertEquals(ShowLargeGalleryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShowLargeGalleryActivity.class, next).setup().get();
    }

    @Test
    public void pictureOpensFullScreenAtTheClickedOneAndMovesToTheNext() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        openFolder(fb, grid(fb), "1002", 17);
        ShowLargeGalleryActivity viewer = openPicture(fb, "1115");
        Gallery gallery = (Gallery) viewer.findViewById(R.id.gallery);
        // All 17 items of folder 1002 are pictures, and the gallery opens at the clicked one.
        assertEquals(17, gallery.getCount());
        assertEquals("1115", ((FileItem) gallery.getSelectedItem()).getFid());

        waitFor(() -> ((ImageView) gallery.getSelectedView().findViewById(R.id.tem_iv)).getDrawable() instanceof BitmapDrawable);
        ImageView image = (ImageView) gallery.getSelectedView().findViewById(R.id.tem_iv);
        // two pages built before either picture arrives (the folder's onPause empties the memory
        // cache of its thumbnails): each picture hides its own page's spinner
        ImageLoader.getInstance().clearMemoryCache();
        // Positions 10 and 11 are built with no convertView right after the cache is cleared, so
        // both pages are waiting on a picture at the same time.
        View one = gallery.getAdapter().getView(10, null, gallery);
        View two = gallery.getAdapter().getView(11, null, gallery);
        waitFor(() -> one.findViewById(R.id.large_pb).getVisibility() == View.GONE
                && two.findViewById(R.id.large_pb).getVisibility() == View.GONE);
        // Keeping the old drawable lets the check below tell that the rotation replaced it.
        Drawable before = image.getDrawable();
        press(viewer, KeyEvent.KEYCODE_DPAD_UP); // rotates the shown picture
        assertTrue(image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != before);

        pressInGallery(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves to 1114, the item after 1115 in the folder's order.
        assertEquals("1114", ((FileItem) gallery.getSelectedItem()).getFid());
    }

    @Test
    public void viewerKeepsOnlyTheFolderPicturesAndToastsAtBothEnds() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        ShowLargeGalleryActivity viewer = openPicture(fb, "1053");
        Gallery gallery = (Gallery) viewer.findViewById(R.id.gallery);
        assertEquals(1, gallery.getCount()); // the root's only picture among folders, a video and a text
        // The large-picture list held by DiskApplication stays empty for a viewer opened at the
        // root; the music case below fills it.
        assertTrue(DiskApplication.getInstance().getLargePciList().isEmpty());
        pressInGallery(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        // With one picture, both directions hit an end, and each end has its own toast.
        assertEquals("已经是最后一页啦", ShadowToast.getTextOfLatestToast());
        pressInGallery(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("已经是第一页啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagingLoadsTheNextPageAtTheLastRowUntilTheTotal() {
        FileBrowseActivity fb = openAllFiles("lisi", "lisi456");
        AbsListView grid = grid(fb);
        openFolder(fb, grid, "2001", 50);
        grid.setSelection(20);
        waitFor(() -> grid.getSelectedItemPosition() == 20);
        // 20 is far from the end of 50, so no page-2 request is made and the count stays 50.
        assertEquals(50, grid.getCount()); // not the last row: no request
        grid.setSelection(47);
        // 47 triggers page 2, and the folder totals 55.
        waitFor(() -> grid.getCount() == 55);
        grid.setSelection(53);
        // At 53 of 55 everything has loaded, so the screen toasts that there is no more data
        // instead of asking again.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(55, grid.getCount());
    }

    @Test
    public void eachKindOfFileOpensItsScreenOrSaysItCannot() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        AbsListView grid = grid(fb);
        Intent play = click(fb, grid, "1052");
        assertEquals(com.letv.lecloud.disk.activity.play.PlayVideoActivity.class.getName(),
                play.getComponent().getClassName());
        assertEquals("1052", ((FileItem) play.getSerializableExtra("OBJECT")).getFid());
        // The default of true makes the assertion fail if the extra is missing.
        assertFalse(play.getBooleanExtra("isHideActivity", true));

        // 1051's kind has no viewer: nothing starts and the not-open toast shows.
        assertNull(click(fb, grid, "1051"));
        assertEquals(fb.getString(R.string.ledisk_not_open), ShadowToast.getTextOfLatestToast());

        openFolder(fb, grid, "1001", 4);
        // An image inside folder 1001 that cannot be opened gets its own toast, distinct from the
        // general one.
        assertNull(click(fb, grid, "1014"));
        assertEquals(fb.getString(R.string.ledisk_not_open_img), ShadowToast.getTextOfLatestToast());
        press(fb, KeyEvent.KEYCODE_BACK);
        waitFor(() -> grid.getCount() == 8);

        openFolder(fb, grid, "1004", 2);
        Intent music = click(fb, grid, "1031");
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("1031", ((FileItem) music.getSerializableExtra("OBJECT")).getFid());
        // Opening music fills the shared list with the folder's 2 files.
        assertEquals(2, DiskApplication.getInstance().getLargePciList().size());
        press(fb, KeyEvent.KEYCODE_BACK);
        waitFor(() -> grid.getCount() == 8);

        openFolder(fb, grid, "1005", 1);
        Intent apk = click(fb, grid, "1041");
        assertEquals(ApkDownloadActivity.class.getName(), apk.getComponent().getClassName());
        assertEquals("1041", ((FileItem) apk.getSerializableExtra("OBJECT")).getFid());
    }

    @Test
    public void apkLargerThanTheFreeSpaceOrThan100MIsRefused() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        AbsListView grid = grid(fb);
        openFolder(fb, grid, "1005", 1);
        FileItem apk = item(grid, 0);
        // setFsize changes the object the adapter holds, so the click checks the new size with no
        // server round trip. FREE_SPACE + 1 trips the free-space check; 104857601 is 100 × 1024 ×
        // 1024 + 1, one byte over 100 MiB.
        apk.setFsize(String.valueOf(FREE_SPACE + 1));
        assertNull(click(fb, grid, "1041"));
        assertEquals(fb.getString(R.string.ledisk_space_error), ShadowToast.getTextOfLatestToast());
        apk.setFsize("104857601");
        assertNull(click(fb, grid, "1041"));
        assertEquals(fb.getString(R.string.ledisk_noapk_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorCodeFromTheServerGoesThroughErrorCodeManager() {
        login("zhangsan", "abc123");
        // An expired token written after login makes the first list call fail with a code that the
        // error handling turns into ReLoginDialog, so the grid stays empty.
        PreferencesUtils.getInstance().putString("token", "expired");
        FileBrowseActivity fb = Robolectric.buildActivity(FileBrowseActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(fb).getCount());
    }

    private static final String LIST = "/disk/file/list";

    /** Waits until the n-th list answer has come and the screen has handled it: its spinner is gone. */
    private static void handled(int n) {
        // The answer count can rise before the screen has applied the reply, so the wait also
        // requires the spinner to be hidden.
        waitFor(() -> StandInServer.answered(LIST) >= n && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * At the last row of a first page of 50: a refused next page, then one that fails, is asked for
     * again on the next try, so the grid ends with every file.
     */
    private static void nextPageIsAskedForAgain(AbsListView grid, int all) {
        // The waits are relative to this count: asked + 1 is the refused answer, asked + 2 the
        // failed one, and asked + 3 the page that loads.
        int asked = StandInServer.answered(LIST);
        StandInServer.failNext(LIST, 100002);
        grid.setSelection(47);
        handled(asked + 1);
        StandInServer.failNext(LIST, 0);
        grid.setSelection(48);
        handled(asked + 2);
        grid.setSelection(49);
        handled(asked + 3);
        // Only a page 2 fetched on the third try gives every file: 50 + 5 = 55 in the folder, and
        // 50 + 13 = 63 for the hidden files.
        assertEquals(all, grid.getCount());
    }

    @Test
    public void aNextPageThatFailsOrIsRefusedIsAskedForAgainInBothBrowsers() {
        FileBrowseActivity fb = openAllFiles("lisi", "lisi456");
        openFolder(fb, grid(fb), "2001", 50);
        nextPageIsAskedForAgain(grid(fb), 55);

        // 60 hidden apps added to the 3 existing hidden items make 63.
        StandInServer.addApps("10001", true, 60);
        HideFileActivity hide = openFromHome("zhangsan", "abc123", R.id.main_hide_file_layout, HideFileActivity.class);
        waitFor(() -> grid(hide).getCount() == 50);
        nextPageIsAskedForAgain(grid(hide), 63);
    }

    @Test
    public void hiddenFilesAnswersArrivingAfterTheScreenClosedAreDropped() {
        login("zhangsan", "abc123");
        Robolectric.buildActivity(HideFileActivity.class).create().destroy();
        // The first closed screen receives a normal answer and the second a failed one (failNext
        // 0). There is no assertion, so the test passes if neither late answer throws.
        runAnswer(LIST, 1);
        StandInServer.failNext(LIST, 0);
        Robolectric.buildActivity(HideFileActivity.class).create().destroy();
        runAnswer(LIST, 2);
    }

    private static FileItem movie(String preview) {
        FileItem movie = new FileItem();
        movie.setCategory(FileItem.CAREGORY_MOV);
        movie.setFname("m.mp4");
        movie.setFsize("1");
        movie.setPreviewImage(preview);
        return movie;
    }

    @Test
    public void aListRowReusedForAMovieWithoutPreviewHidesTheVideoBadge() {
        FileBrowseActivity fb = openAllFiles("zhangsan", "abc123");
        AbsListView list = (AbsListView) fb.findViewById(R.id.ls_app_file_browser_view);
        FileListAdapter adapter = new FileListAdapter(fb, Arrays.asList(movie("http://t/m.jpg"), movie("")),
                ImageLoader.getInstance());
        // Row 0 is built fresh for a movie with a preview and shows the badge. Reusing that row as
        // convertView for the movie with an empty preview must hide the badge again.
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mov_tips).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.mov_tips).getVisibility());
    }
}
