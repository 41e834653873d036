/*
 * Exercises the photo screens end to end against StandInServer: the time line grid, the album with
 * its per-day more cell, one day's list, the full-screen viewer, and the upload and usage guides.
 * Tests log in, build each activity with setup, and drive it by D-pad presses, item clicks and
 * intents replayed from getNextStartedActivity. StandInServer supplies the extra photos, pages and
 * failures. Paging is checked by pressing down until a new page arrives or a no-more toast
 * appears. The late-answer tests use runAnswer to deliver a numbered request's answer after a
 * failure or after the screen is destroyed. The grids hand their photos to the viewer through
 * DiskApplication's large photo list.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.AlbumItem;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.BitmapCache;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The photo time line, the album, one day's photos, the photo viewer and the two guides. */
public class PhotoScreensTest extends AppTestBase {

    /**
     * D-pad key codes used with press.
     */
    private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
    private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // Without an intent argument, an explicit intent to the class is built on the application
        // context.
        return start(type, new Intent(DiskApplication.getInstance(), type));
    }

    /** A key press; the galleries scroll with an animation, so its time is let pass. */
    private static void press(Activity a, int key) {
        // Both the down and the up event are dispatched, so the screen sees a whole key press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // The system clock jumps a second so that scroll animations and posted work due within
        // that second are due before the waitFor call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        waitFor(() -> true);
    }

    /** The items behind the grid's cells (null for the header and filler cells). */
    private static List<Object> items(AdapterView<?> grid) {
        // Header and filler cells give null from getItemAtPosition and are skipped, so sizes count
        // only photo or album items.
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) != null) {
                items.add(grid.getItemAtPosition(i));
            }
        }
        return items;
    }

    /**
     * Returns the first position whose item is non-null and passes the test; with no match the
     * test fails instead of getting -1.
     */
    private static int cellOf(AdapterView<?> grid, Predicate<Object> which) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) != null && which.test(grid.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("no such cell");
    }

    /**
     * Walks the view tree depth first and collects the texts of visible TextViews in child order;
     * hidden TextViews are left out, but ViewGroups are walked whatever their visibility.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static Bitmap shown(AdapterView<?> gallery) {
        // Returns null while the selected page's tem_iv holds no BitmapDrawable, including when it
        // has no drawable at all.
        Drawable d = ((ImageView) gallery.getSelectedView().findViewById(R.id.tem_iv)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static Intent next(Activity a, Class<?> expected) {
        // There is no non-null check here, so a screen that started nothing fails with a
        // NullPointerException.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String seconds(String day) {
        // Midnight of that day in the default time zone, as epoch seconds in a string, the form
        // the timetemp extra carries.
        return String.valueOf(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    // ------------------------------------------------------------------ photo time line

    @Test
    public void timeLineShowsEachDayUnderItsHeaderAndOpensTheViewerAtThePicture() {
        login("zhangsan", "abc123");
        PhotoTimeLineActivity a = start(PhotoTimeLineActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        // This account holds 22 photos; the header cells are not counted.
        assertEquals(22, items(grid).size());
        // The first visible texts are the day headers, newest day first.
        List<String> shown = texts(grid, new ArrayList<String>());
        assertEquals("2015年03月06日", shown.get(0));
        assertEquals("2015年03月05日", shown.get(1));
        // the first photo's thumbnail (16 px) from the stand-in replaces the placeholder (32 px)
        final ImageView thumb = (ImageView) grid.getSelectedView().findViewById(R.id.image);
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 16);

        press(a, DOWN); // from the 03-06 photo past the next header to the newest photo of 03-05
        assertEquals("旅行17.jpg", ((FileItem) grid.getSelectedItem()).getFname());
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent viewer = next(a, ShowLargePhotoGalleryActivity.class);
        // The viewer opens at the photo's index in the full list, 1 here, and all 22 photos are
        // handed over through DiskApplication.
        assertEquals(1, viewer.getIntExtra("position", -1));
        List<FileItem> list = DiskApplication.getInstance().getLargePhotoList();
        assertEquals(22, list.size());
        assertEquals("旅行17.jpg", list.get(1).getFname());
    }

    @Test
    public void timeLineLoadsTheNextPageAtTheEndThenSaysThereIsNoMore() {
        // 40 older photos bring the account to 62, more than the first page of 50.
        StandInServer.addPhotos("10001", "2015-02-01 08:00", 40);
        login("zhangsan", "abc123");
        PhotoTimeLineActivity a = start(PhotoTimeLineActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        assertEquals(50, items(grid).size());
        // Up to 30 presses, stopping once the second page has grown the list; no toast may appear
        // before that.
        for (int i = 0; i < 30 && items(grid).size() == 50; i++) {
            press(a, DOWN);
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // 50 + 12 = 62: the second page holds the rest.
        waitFor(() -> items(grid).size() == 62);
        // Further presses at the end ask again and must bring the no-more toast within 10 tries.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            press(a, DOWN);
        }
        assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
        // The selection sits among the last few cells.
        assertTrue(grid.getSelectedItemPosition() >= grid.getCount() - 5);
    }

    @Test
    public void timeLineRefusesAGif() {
        login("zhangsan", "abc123");
        PhotoTimeLineActivity a = start(PhotoTimeLineActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        // Clicks the first cell whose item has the gif extension; the screen shows the cannot-open
        // toast and starts nothing.
        int gif = cellOf(grid, o -> "gif".equals(((FileItem) o).getExtname()));
        grid.performItemClick(null, gif, 0);
        assertEquals(a.getString(R.string.ledisk_not_open_img), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void okOnAnEmptyTimeLineOrAlbumKeepsTheEmptyView() {
        // This account has no photos, so both screens show their empty view, and OK there must not
        // close either one.
        login("zhaoliu", "zhaoliu000");
        PhotoTimeLineActivity line = start(PhotoTimeLineActivity.class);
        AlbumActivity album = start(AlbumActivity.class);
        for (Activity a : new Activity[] {line, album}) {
            waitFor(() -> a.findViewById(R.id.empty_view_lay).getVisibility() == View.VISIBLE);
            press(a, KeyEvent.KEYCODE_DPAD_CENTER);
            assertFalse(a.isFinishing());
        }
    }

    // ------------------------------------------------------------------ album and one day

    @Test
    public void albumShowsTheDaysAndItsMoreCellOpensThatDaysList() {
        login("zhangsan", "abc123");
        MainActivity main = start(MainActivity.class);
        // The cloud video tile on the home screen opens the album.
        main.findViewById(R.id.main_cloudvideo_big_layout).performClick();
        AlbumActivity a = start(AlbumActivity.class, next(main, AlbumActivity.class));
        final GridView grid = (GridView) a.findViewById(R.id.gv_fragmet_album);
        waitFor(() -> grid.getCount() > 0);
        // 03-05 has 17 photos, of which the album shows 15
        assertEquals(1 + 15 + 2 + 2, items(grid).size());
        List<String> shown = texts(grid, new ArrayList<String>());
        assertEquals("2015年03月06日", shown.get(0));
        assertEquals("2015年03月05日", shown.get(1));

        // An always-true test picks the first non-null cell, the newest photo, because the header
        // cells come back null.
        grid.performItemClick(null, cellOf(grid, o -> true), 0);
        assertEquals(0, next(a, ShowLargePhotoGalleryActivity.class).getIntExtra("position", -1));

        // The more cell is the AlbumItem whose isMore is "1"; only it shows more_icon, and the
        // cell before it does not.
        int more = cellOf(grid, o -> "1".equals(((AlbumItem) o).getIsMore()));
        assertEquals(View.VISIBLE, grid.getAdapter().getView(more, null, grid).findViewById(R.id.more_icon).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(more - 1, null, grid).findViewById(R.id.more_icon).getVisibility());
        grid.performItemClick(null, more, 0);
        // The more cell passes on check_state 1002 and the start of its day in epoch seconds.
        Intent dayIntent = next(a, PhotoDayListActivity.class);
        assertEquals(1002, dayIntent.getIntExtra("check_state", 0));
        assertEquals(seconds("2015-03-05"), dayIntent.getStringExtra("timetemp"));

        PhotoDayListActivity day = start(PhotoDayListActivity.class, dayIntent);
        final GridView dayGrid = (GridView) day.findViewById(R.id.day_photo_grid);
        // The day list shows all 17 photos of that day; clicking the fourth opens the viewer at 3,
        // with those 17 as the shared list.
        waitFor(() -> dayGrid.getCount() == 17);
        assertEquals("2015年03月05日", ((TextView) day.findViewById(R.id.common_title)).getText().toString());
        dayGrid.performItemClick(null, 3, 0);
        assertEquals(3, next(day, ShowLargePhotoGalleryActivity.class).getIntExtra("position", -1));
        assertEquals(17, DiskApplication.getInstance().getLargePhotoList().size());
    }

    @Test
    public void photosWithoutATimeComeLastUnderMysteryTime() {
        // Two photos with no time at all.
        StandInServer.addPhotos("10001", null, 2);
        login("zhangsan", "abc123");
        AlbumActivity a = start(AlbumActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.gv_fragmet_album);
        waitFor(() -> grid.getCount() > 0);
        // Presses down until the selection is within 5 cells of the end, or 20 presses have been
        // made.
        for (int i = 0; i < 20 && grid.getSelectedItemPosition() < grid.getCount() - 5; i++) {
            press(a, DOWN);
        }
        List<String> shown = texts(grid, new ArrayList<String>());
        // The last visible header is the mystery-time label, and the selected item under it has
        // timetemp "0".
        assertEquals("神秘时间", shown.get(shown.size() - 1));
        assertEquals("0", ((AlbumItem) grid.getSelectedItem()).getTimeTemp());
    }

    @Test
    public void dayListLoadsItsNextPageOfSixty() {
        // 50 more photos on that day make 67; the first page holds 60 and the next page brings the
        // other 7.
        StandInServer.addPhotos("10001", "2015-03-05 13:00", 50);
        login("zhangsan", "abc123");
        Intent intent = new Intent(DiskApplication.getInstance(), PhotoDayListActivity.class);
        intent.putExtra("check_state", AlbumActivity.UN_CHCEK_ITEM);
        intent.putExtra("timetemp", seconds("2015-03-05"));
        PhotoDayListActivity day = start(PhotoDayListActivity.class, intent);
        final GridView grid = (GridView) day.findViewById(R.id.day_photo_grid);
        waitFor(() -> grid.getCount() == 60);
        // Up to 15 presses, stopping as soon as the count leaves 60.
        for (int i = 0; i < 15 && grid.getCount() == 60; i++) {
            press(day, DOWN);
        }
        waitFor(() -> grid.getCount() == 67);
    }

    @Test
    public void anExpiredLoginEmptiesTheAlbumAndAsksToLogInAgain() {
        login("zhangsan", "abc123");
        // The saved token is overwritten after login, so the album's request carries a token the
        // server refuses.
        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_TOKEN, "expired");
        AlbumActivity a = start(AlbumActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The grid is hidden and the empty tips show in its place behind the dialog.
        assertEquals(View.GONE, a.findViewById(R.id.gv_fragmet_album).getVisibility());
        assertEquals("这里还没有照片哦",
                ((TextView) a.findViewById(R.id.common_empty_tips1)).getText().toString());
    }

    @Test
    public void moreThanAHundredPicturesAllLoadAndStayInTheDiskCache() throws Exception {
        // the loader as DiskApplication sets it up; each picture is saved, then saved again resized
        ImageLoader loader = ImageLoader.getInstance();
        // cacheOnDisk sends each loaded image to the loader's disk cache; the loads run on their
        // own thread, which the test joins.
        DisplayImageOptions onDisk = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        // A one-element array lets the lambda count successes, since a lambda can only capture
        // effectively final locals.
        int[] loaded = new int[1];
        Thread loads = new Thread(() -> {
            for (int i = 0; i < 110; i++) {
                // 110 distinct fid values give 110 cache keys, and every load must return a
                // bitmap.
                if (loader.loadImageSync("http://cloud.example/files/gray.png?fid=" + i, onDisk) != null)
                    loaded[0]++;
            }
        });
        loads.start();
        // join gives up after 60 s even if loading is unfinished; the count then falls short and
        // the assertion fails.
        loads.join(60000);
        assertEquals(110, loaded[0]);
        // The first picture must still be on disk after the other 109 have been written.
        assertNotNull(loader.getDiskCache().get("http://cloud.example/files/gray.png?fid=0"));
    }

    // ------------------------------------------------------------------ photo viewer

    @Test
    public void viewerMovesWithItsEdgeToastsAndRotatesThePicture() {
        login("zhangsan", "abc123");
        PhotoTimeLineActivity line = start(PhotoTimeLineActivity.class);
        GridView grid = (GridView) line.findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        // Clicking the selected cell, the first photo, opens the viewer at 0.
        grid.performItemClick(null, grid.getSelectedItemPosition(), 0);
        ShowLargePhotoGalleryActivity v = start(ShowLargePhotoGalleryActivity.class,
                next(line, ShowLargePhotoGalleryActivity.class));
        final Gallery gallery = (Gallery) v.findViewById(R.id.gallery);
        assertEquals(22, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        // Left on the first page shows the first-page toast and keeps position 0.
        press(v, LEFT);
        assertEquals("已经是第一页啦", ShadowToast.getTextOfLatestToast());
        press(v, RIGHT);
        assertEquals(1, gallery.getSelectedItemPosition());

        // Waits until the selected page's picture has arrived as a bitmap.
        waitFor(() -> shown(gallery) != null);
        // two pages built before either picture arrives: each picture hides its own page's spinner
        View one = gallery.getAdapter().getView(5, null, gallery);
        View two = gallery.getAdapter().getView(6, null, gallery);
        // Each page's own large_pb spinner must reach GONE once its picture has arrived.
        waitFor(() -> one.findViewById(R.id.large_pb).getVisibility() == View.GONE
                && two.findViewById(R.id.large_pb).getVisibility() == View.GONE);
        Bitmap loaded = shown(gallery);
        // Down rotates the picture: a new bitmap replaces the shown one and the old one is
        // recycled; up then shows yet another bitmap.
        press(v, DOWN);
        Bitmap turned = shown(gallery);
        assertNotSame(loaded, turned);
        assertTrue(loaded.isRecycled());
        press(v, UP);
        assertNotSame(turned, shown(gallery));

        // Moves right until page 21, the last of 22, within 30 presses; reaching it gives no
        // last-page toast, and only the next right press does.
        for (int i = 0; i < 30 && gallery.getSelectedItemPosition() < 21; i++) {
            press(v, RIGHT);
        }
        assertFalse("已经是最后一页啦".equals(ShadowToast.getTextOfLatestToast()));
        press(v, RIGHT);
        assertEquals("已经是最后一页啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerSaysWhenAPictureFailsToLoad() {
        login("zhangsan", "abc123");
        // A FileItem with only a play URL that StandInServer does not serve is added to the shared
        // list, and the viewer is opened at position 0.
        FileItem missing = new FileItem();
        missing.setPlayUrl("http://cloud.example/files/missing.png");
        DiskApplication.getInstance().getLargePhotoList().add(missing);
        Intent intent = new Intent(DiskApplication.getInstance(), ShowLargePhotoGalleryActivity.class);
        intent.putExtra("position", 0);
        start(ShowLargePhotoGalleryActivity.class, intent);
        waitFor(() -> "图片加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ guides

    @Test
    public void uploadGuidePagesThroughItsThreePicturesWithTheDots() {
        // The upload tile works without login, so this test does not log in.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.mian_upload_layout).performClick();
        UploadActivityGallery a = start(UploadActivityGallery.class, next(main, UploadActivityGallery.class));
        assertEquals("上传文件", ((TextView) a.findViewById(R.id.common_title)).getText().toString());
        Gallery gallery = (Gallery) a.findViewById(R.id.guide_gy);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.point_group);
        int[] pictures = {R.drawable.upload_guide1, R.drawable.upload_guide2, R.drawable.upload_guide3};
        assertEquals(3, gallery.getCount());
        // Four rounds over three pictures: the right press at the end leaves the selection on the
        // last page, so the round number is capped at 2, as in round 3 where at = min(3, 2) = 2.
        for (int page = 0; page < 4; page++) {
            int at = Math.min(page, 2);
            assertEquals(at, gallery.getSelectedItemPosition());
            // assertSame requires the page to show the very bitmap BitmapCache holds for that
            // resource.
            assertSame(BitmapCache.getInstance().getBitmap(pictures[at], a, 1), shown(gallery));
            for (int i = 0; i < 3; i++) {
                // Exactly the dot at the current index is lit.
                assertEquals(i == at ? R.drawable.point_light : R.drawable.point_dark,
                        shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
            }
            press(a, RIGHT);
        }
    }

    @Test
    public void usageGuideShowsItsPicturesInItsOrder() {
        // nothing in the app starts the guide: the host starts it by its MAIN entry
        Intent main = new Intent(Intent.ACTION_MAIN).setPackage(DiskApplication.getInstance().getPackageName());
        Intent guide = null;
        // Looks for the guide among the package's MAIN activities and builds an explicit intent to
        // it; guide stays null if the manifest does not list it that way.
        for (ResolveInfo info : DiskApplication.getInstance().getPackageManager().queryIntentActivities(main, 0)) {
            if (GuideActivityGallery.class.getName().equals(info.activityInfo.name))
                guide = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertNotNull(guide);
        GuideActivityGallery a = start(GuideActivityGallery.class, guide);
        assertEquals("新手引导", ((TextView) a.findViewById(R.id.common_title)).getText().toString());
        Gallery gallery = (Gallery) a.findViewById(R.id.guide_gy);
        assertEquals(3, gallery.getCount());
        // The first page shows guide2 and the next shows guide1; after one right press the second
        // dot is lit.
        assertSame(BitmapCache.getInstance().getBitmap(R.drawable.guide2, a, 1), shown(gallery));
        press(a, RIGHT);
        assertSame(BitmapCache.getInstance().getBitmap(R.drawable.guide1, a, 1), shown(gallery));
        assertEquals(R.drawable.point_light,
                shadowOf(((ViewGroup) a.findViewById(R.id.point_group)).getChildAt(1).getBackground()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ next pages and late answers

    @Test
    public void timeLineRetriesAFailedNextPage() {
        // 62 photos again, so a second page exists.
        StandInServer.addPhotos("10001", "2015-02-01 08:00", 40);
        login("zhangsan", "abc123");
        PhotoTimeLineActivity a = start(PhotoTimeLineActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        // failNext marks the next /disk/file/list request to fail.
        StandInServer.failNext("/disk/file/list", 0);
        // Presses down until the second file-list request has been answered, at most 30 times.
        for (int i = 0; i < 30 && StandInServer.answered("/disk/file/list") < 2; i++) {
            press(a, DOWN);
        }
        runAnswer("/disk/file/list", 2);
        // The failed page leaves the grid at its first 50 items.
        assertEquals(50, items(grid).size());
        // Up and then down at the end asks again, and the third answer brings the total to 62.
        press(a, UP);
        press(a, DOWN);
        runAnswer("/disk/file/list", 3);
        assertEquals(62, items(grid).size());
    }

    @Test
    public void timeLineClosedBeforeItsNextPageArrives() {
        StandInServer.addPhotos("10001", "2015-02-01 08:00", 40);
        login("zhangsan", "abc123");
        ActivityController<PhotoTimeLineActivity> c = Robolectric.buildActivity(PhotoTimeLineActivity.class).setup();
        final GridView grid = (GridView) c.get().findViewById(R.id.photo_time_line_gv);
        waitFor(() -> grid.getCount() > 0);
        press(c.get(), DOWN);
        grid.setSelection(grid.getCount() - 1);
        // the grid reports the last row now, so the next page is asked for before any answer can run
        grid.getOnItemSelectedListener().onItemSelected(grid, grid.getSelectedView(), 0, 0);
        // The screen is torn down while the page request is outstanding, and its answer is then
        // run against the destroyed screen.
        c.pause().stop().destroy();
        runAnswer("/disk/file/list", 2);
    }

    @Test
    public void albumRetriesAFailedNextPageThenStopsAskingAtTheEnd() throws Exception {
        // 55 photos, one a day from 2014-01-01, give the album many more days than its first page
        // shows.
        for (int d = 0; d < 55; d++) {
            StandInServer.addPhotos("10001", LocalDate.of(2014, 1, 1).plusDays(d) + " 08:00", 1);
        }
        login("zhangsan", "abc123");
        AlbumActivity a = start(AlbumActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.gv_fragmet_album);
        waitFor(() -> grid.getCount() > 0);
        // 66 items on the first page, header cells not counted.
        assertEquals(66, items(grid).size());
        // The next album request is made to fail.
        StandInServer.failNext("/disk/index.php", 0);
        for (int n = 2; n <= 6; n++) { // fails, page 2 again, an empty page 3, then nothing more
            // Each round jumps to the last cell and presses down; answers run only in rounds 2 to
            // 4, since the later rounds must send nothing.
            grid.setSelection(grid.getCount() - 1);
            press(a, DOWN);
            if (n <= 4) {
                runAnswer("/disk/index.php", n);
            }
        }
        // 75 items once page 2 has arrived.
        assertEquals(75, items(grid).size());
        // One real second passes so that any further request would have been answered; the count
        // must stay at 4.
        Thread.sleep(1000);
        assertEquals(4, StandInServer.answered("/disk/index.php"));
    }

    @Test
    public void albumClosedBeforeItsAnswersArrive() {
        login("zhangsan", "abc123");
        // the first page answers, then fails, each after the screen has closed at once
        Robolectric.buildActivity(AlbumActivity.class).create().destroy();
        runAnswer("/disk/index.php", 1);
        StandInServer.failNext("/disk/index.php", 0);
        // A second screen is created and destroyed at once, and the failed answer to its request,
        // number 2, runs after that.
        Robolectric.buildActivity(AlbumActivity.class).create().destroy();
        runAnswer("/disk/index.php", 2);
        // the next page answers after the screen has closed
        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class).setup();
        final GridView grid = (GridView) c.get().findViewById(R.id.gv_fragmet_album);
        waitFor(() -> grid.getCount() > 0);
        // From the last cell, one down press asks for the next page, request 4, before the screen
        // is destroyed.
        grid.setSelection(grid.getCount() - 1);
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, DOWN));
        c.pause().stop().destroy();
        runAnswer("/disk/index.php", 4);
    }

    @Test
    public void dayListRetriesAFailedNextPage() {
        // The same 67 photos on that day as in the day-list paging test, with no check_state extra
        // here.
        StandInServer.addPhotos("10001", "2015-03-05 13:00", 50);
        login("zhangsan", "abc123");
        Intent intent = new Intent(DiskApplication.getInstance(), PhotoDayListActivity.class);
        intent.putExtra("timetemp", seconds("2015-03-05"));
        PhotoDayListActivity day = start(PhotoDayListActivity.class, intent);
        final GridView grid = (GridView) day.findViewById(R.id.day_photo_grid);
        waitFor(() -> grid.getCount() == 60);
        StandInServer.failNext("/disk/index.php", 0);
        // Presses down until the second day-list request has been answered.
        for (int i = 0; i < 15 && StandInServer.answered("/disk/index.php") < 2; i++) {
            press(day, DOWN);
        }
        runAnswer("/disk/index.php", 2);
        // The failed answer leaves the grid at 60; another press asks again, and the third answer
        // adds 7 to make 67.
        assertEquals(60, grid.getCount());
        press(day, DOWN);
        runAnswer("/disk/index.php", 3);
        assertEquals(67, grid.getCount());
    }

    @Test
    public void dayListCentreKeyOpensThePhotoChosen() {
        login("zhangsan", "abc123");
        for (String date : new String[] {"2015-03-05", "2015-03-06"}) {
            Intent intent = new Intent(DiskApplication.getInstance(), PhotoDayListActivity.class);
            intent.putExtra("timetemp", seconds(date));
            PhotoDayListActivity day = start(PhotoDayListActivity.class, intent);
            final GridView grid = (GridView) day.findViewById(R.id.day_photo_grid);
            waitFor(() -> grid.getCount() > 0);
            // On a day with only one photo, chosen is min(2, 0) = 0, so no right press is made
            // there.
            int chosen = Math.min(2, grid.getCount() - 1);
            for (int i = 0; i < chosen; i++) {
                press(day, RIGHT);
            }
            // the grid is laid out between the key's down and up, as on a device
            day.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            waitFor(() -> true);
            day.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            // The viewer must open at the cell the presses moved to.
            assertEquals(chosen, next(day, ShowLargePhotoGalleryActivity.class).getIntExtra("position", -1));
        }
    }
}
