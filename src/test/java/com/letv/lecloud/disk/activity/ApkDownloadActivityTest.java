package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApkDownloadActivityTest extends AppTestBase {

    /** The download screen's intent as the apps screen builds it for the user's apk. */
    private static Intent fromAppsScreen() {
        login("zhangsan", "abc123");
        AppFileActivity apps = AppFileActivityTest.openApps(1);
        AppFileActivityTest.click(apps, 0);
        return shadowOf(apps).getNextStartedActivity();
    }

    /** The TV's storage is mounted (Robolectric starts with none). */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void grantStorage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(ApkDownloadActivity.PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(ApkDownloadActivity.PERMISSIONS);
        }
    }

    @Test
    public void apkIsDownloadedIntoTheDownloadFolderAndHandedToTheInstaller() throws Exception {
        Intent intent = fromAppsScreen();
        grantStorage(true);
        mountStorage();
        final ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup().get();
        waitFor(download::isFinishing);
        File apk = new File(Tools.getDownloadDir(download), "视频播放器.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/app.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals("265.00B/265.00B", ((TextView) download.findViewById(R.id.install_speed_text)).getText().toString());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_pb)).getProgress());
        Intent installer = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
    }

    @Test
    public void fidThatIsNotTheUsersApkGetsTheDownloadErrorToast() {
        login("zhangsan", "abc123");
        grantStorage(true);
        mountStorage();
        FileItem other = new FileItem();
        other.setFid("2006"); // another user's apk
        other.setFname("游戏.apk");
        other.setExtname("apk");
        other.setFsize("265");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkDownloadActivity.class);
        intent.putExtra("OBJECT", other);
        final ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup().get();
        final String error = download.getString(R.string.ledisk_download_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Tools.getDownloadDir(download), "游戏.apk").exists());
    }

    /**
     * Opens the download screen without the storage permissions, with no storage mounted so that
     * nothing downloads meanwhile, and gives its permission screen the user's answer.
     */
    private static ApkDownloadActivity answerThePermissionScreen(boolean grant) {
        Intent intent = fromAppsScreen();
        grantStorage(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(download).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        assertArrayEquals(ApkDownloadActivity.PERMISSIONS,
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        grantStorage(grant);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        permissions.onRequestPermissionsResult(0, ApkDownloadActivity.PERMISSIONS, new int[] {answer, answer});
        assertTrue(permissions.isFinishing());
        assertEquals(grant ? 0 : 1, shadowOf(permissions).getResultCode());
        shadowOf(download).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        return download;
    }

    @Test
    public void refusedStoragePermissionsCloseTheDownloadScreen() {
        ApkDownloadActivity download = answerThePermissionScreen(false);
        assertTrue(download.isFinishing());
        assertEquals(download.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStoragePermissionsReturnToTheDownloadScreen() {
        assertFalse(answerThePermissionScreen(true).isFinishing());
    }
}
