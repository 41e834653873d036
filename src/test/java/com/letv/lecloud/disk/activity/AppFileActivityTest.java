/*
 * Drives the apps screen from the home screen's app tile and checks what its grid lists, what a
 * click starts, and how paging recovers from failed answers. openApps builds MainActivity, clicks
 * the tile, and starts AppFileActivity with the intent the tile produced, then waits for an
 * expected item count. click performs an item click and returns the FileItem at that position.
 * StandInServer settings must be made before openApps, because the list is fetched while the
 * screen sets up. handled and select serve only the paging and closed-screen tests at the end.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class AppFileActivityTest extends AppTestBase {

    /** The apps screen as the home screen's app tile opens it, once its list has loaded. */
    static AppFileActivity openApps(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mian_app_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails fast if the tile starts another screen, so the later finds and casts never run
        // against the wrong activity.
        assertEquals(AppFileActivity.class.getName(), intent.getComponent().getClassName());
        AppFileActivity apps = Robolectric.buildActivity(AppFileActivity.class, intent).setup().get();
        final GridView grid = (GridView) apps.findViewById(R.id.gv_app_file_view);
        // The count is the caller's expected total, for example 2 with the recommendation tile on
        // and one visible apk. Waiting on it keeps assertions from reading a grid that is still
        // being filled.
        waitFor(() -> grid.getAdapter().getCount() == count);
        return apps;
    }

    static FileItem click(AppFileActivity apps, int position) {
        GridView grid = (GridView) apps.findViewById(R.id.gv_app_file_view);
        // The position is passed as the item id too; the FileItem is read from the adapter after
        // the click, so it is whatever sits at that position then.
        grid.performItemClick(null, position, position);
        return (FileItem) grid.getAdapter().getItem(position);
    }

    @Test
    public void appTileListsTheUsersApksAfterTheRecommendationTileAndAnApkOpensTheDownload() {
        StandInServer.setTuijian(true);
        login("zhangsan", "abc123");
        AppFileActivity apps = openApps(2);
        // the hidden apk stays out of the list
        assertEquals("精品推荐", click(apps, 0).getFname());
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals("视频播放器.apk", click(apps, 1).getFname());
        Intent next = shadowOf(apps).getNextStartedActivity();
        assertEquals(ApkDownloadActivity.class.getName(), next.getComponent().getClassName());
        // The download screen receives the clicked FileItem as a serializable extra under OBJECT,
        // and its fid identifies the apk.
        assertEquals("1041", ((FileItem) next.getSerializableExtra("OBJECT")).getFid());
    }

    @Test
    public void apkLargerThanTheFreeSpaceOrThan100MiBIsRefusedWithItsToast() {
        login("zhangsan", "abc123");
        // One byte more than FREE_SPACE trips the free-space check.
        StandInServer.setFileSize("1041", FREE_SPACE + 1);
        AppFileActivity apps = openApps(1);
        click(apps, 0);
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ledisk_space_error),
                ShadowToast.getTextOfLatestToast());

        // 104857601 is 100 × 1024 × 1024 + 1, one byte over 100 MiB. A fresh screen is opened so
        // that its list carries the new size.
        StandInServer.setFileSize("1041", 104857601L);
        apps = openApps(1);
        click(apps, 0);
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ledisk_noapk_error),
                ShadowToast.getTextOfLatestToast());
    }

    private static final String LIST = "/disk/file/list";

    /** Waits until the n-th list answer has come and the screen has handled it: its spinner is gone. */
    private static void handled(int n) {
        // The answer count alone does not show that the screen has applied the reply, so the wait
        // also requires its spinner to be hidden.
        waitFor(() -> StandInServer.answered(LIST) >= n && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Selects a grid position and reports it at once, as the grid does on its next layout. */
    private static void select(GridView grid, int position) {
        grid.setSelection(position);
        // setSelection does not call the listener until the grid lays out again, so the listener
        // is called directly to reach the paging code at once.
        grid.getOnItemSelectedListener().onItemSelected(grid, null, position, position);
    }

    @Test
    public void aNextPageThatFailsOrIsRefusedIsAskedForAgainOnTheNextTry() {
        login("zhangsan", "abc123");
        StandInServer.addApps("10001", false, 100);
        AppFileActivity apps = openApps(50);
        GridView grid = (GridView) apps.findViewById(R.id.gv_app_file_view);
        // The waits below are relative to this count: asked + 1 is the first failed answer, asked
        // + 2 the second, and asked + 3 the page that loads.
        int asked = StandInServer.answered(LIST);
        StandInServer.failNext(LIST, 100002);
        // Position 47 of the 50 loaded items is late enough that selecting it asks for the next
        // page.
        grid.setSelection(47);
        handled(asked + 1);
        StandInServer.failNext(LIST, 0);
        grid.setSelection(48); // still asks after the refusal
        handled(asked + 2);
        grid.setSelection(49);
        handled(asked + 3);
        // Had either failure moved the page counter on, the third request would ask for a later
        // page, and the grid would not hold exactly 50 + 50.
        assertEquals(100, grid.getCount()); // page 2, not page 3
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() {
        login("zhangsan", "abc123");
        StandInServer.addApps("10001", false, 60);
        // closed before the recommendation answer: the first page it then asks for comes too late
        Robolectric.buildActivity(AppFileActivity.class).create().destroy();
        // Both answers go to a destroyed screen. The test has no assertion, so it passes as long
        // as handling them throws nothing.
        runAnswer("/disk/config/qq", 1);
        runAnswer(LIST, 1);

        ActivityController<AppFileActivity> open = Robolectric.buildActivity(AppFileActivity.class).setup();
        GridView grid = (GridView) open.get().findViewById(R.id.gv_app_file_view);
        waitFor(() -> grid.getCount() == 50);
        // Selecting 47 asks for page 2, which is list answer 3 overall: answer 1 went to the
        // destroyed screen and answer 2 was this screen's first page. It is delivered only after
        // this screen is destroyed.
        select(grid, 47);
        open.destroy();
        runAnswer(LIST, 3);
    }
}
