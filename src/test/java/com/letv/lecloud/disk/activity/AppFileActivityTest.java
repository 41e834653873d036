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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class AppFileActivityTest extends AppTestBase {

    /** The apps screen as the home screen's app tile opens it, once its list has loaded. */
    static AppFileActivity openApps(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mian_app_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppFileActivity.class.getName(), intent.getComponent().getClassName());
        AppFileActivity apps = Robolectric.buildActivity(AppFileActivity.class, intent).setup().get();
        final GridView grid = (GridView) apps.findViewById(R.id.gv_app_file_view);
        waitFor(() -> grid.getAdapter().getCount() == count);
        return apps;
    }

    static FileItem click(AppFileActivity apps, int position) {
        GridView grid = (GridView) apps.findViewById(R.id.gv_app_file_view);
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
        assertEquals("1041", ((FileItem) next.getSerializableExtra("OBJECT")).getFid());
    }

    @Test
    public void apkLargerThanTheFreeSpaceOrThan100MiBIsRefusedWithItsToast() {
        login("zhangsan", "abc123");
        StandInServer.setFileSize("1041", FREE_SPACE + 1);
        AppFileActivity apps = openApps(1);
        click(apps, 0);
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ledisk_space_error),
                ShadowToast.getTextOfLatestToast());

        StandInServer.setFileSize("1041", 104857601L);
        apps = openApps(1);
        click(apps, 0);
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ledisk_noapk_error),
                ShadowToast.getTextOfLatestToast());
    }
}
