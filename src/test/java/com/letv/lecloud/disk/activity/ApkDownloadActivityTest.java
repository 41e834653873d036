/*
 * Drives ApkDownloadActivity under Robolectric against a fresh server per test, covering several
 * cases. These are a full download handed to the package installer, the error toast for a file of
 * another user, and the permission screen round trip. Also covered are a confirm pressed before
 * the link arrives, and DownloadThread rebuilding a file whose first transfer broke off.
 * Permissions and storage state are set on shadows before each activity is built, because setup
 * reads them.
 */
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
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.DownloadThread;
import com.letv.lecloud.disk.uitls.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApkDownloadActivityTest extends AppTestBase {

    /** The download screen's intent as the apps screen builds it for the user's apk. */
    private static Intent fromAppsScreen() {
        // Logs in first so the apps screen lists this user's files. The intent returned is
        // whatever the click on the first entry started.
        login("zhangsan", "abc123");
        AppFileActivity apps = AppFileActivityTest.openApps(1);
        AppFileActivityTest.click(apps, 0);
        return shadowOf(apps).getNextStartedActivity();
    }

    /** The TV's storage is mounted (Robolectric starts with none). */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Grants or denies every entry of ApkDownloadActivity.PERMISSIONS together on the
     * application's shadow.
     */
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
        // The intent is taken before permissions and storage are set. Both must be in place before
        // setup, or the screen asks for permissions instead of downloading.
        Intent intent = fromAppsScreen();
        grantStorage(true);
        mountStorage();
        final ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup().get();
        // The screen finishing is the signal that the download is done. waitFor fails after 10 s.
        waitFor(download::isFinishing);
        File apk = new File(Tools.getDownloadDir(download), "视频播放器.apk");
        // The written file must match the server's data file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/app.apk")), Files.readAllBytes(apk.toPath()));
        // Shows downloaded and total size for the 265-byte apk, and the progress bar ends at 100.
        assertEquals("265.00B/265.00B", ((TextView) download.findViewById(R.id.install_speed_text)).getText().toString());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_pb)).getProgress());
        // The next started activity is the installer, opened with ACTION_VIEW, the apk MIME type
        // and the downloaded file's own path.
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
        // Built by hand instead of through fromAppsScreen, so the fid can be one the logged-in
        // user does not own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkDownloadActivity.class);
        intent.putExtra("OBJECT", other);
        final ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup().get();
        // The expected text is read first. waitFor then polls the latest toast until it matches.
        final String error = download.getString(R.string.ledisk_download_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // No file, not even a partial one, may be left under the requested name.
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
        // The screen is expected to start PermissionsActivity for a result. asked keeps that
        // request so its result can be routed back.
        ShadowActivity.IntentForResult asked = shadowOf(download).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Built from the same intent, and it must request exactly PERMISSIONS in the same order.
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        assertArrayEquals(ApkDownloadActivity.PERMISSIONS,
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        // The shadow's grants change before the answer, so later permission checks agree with it.
        grantStorage(grant);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Request code 0 and one result per permission. PERMISSIONS has two entries here, matching
        // the two results.
        permissions.onRequestPermissionsResult(0, ApkDownloadActivity.PERMISSIONS, new int[] {answer, answer});
        assertTrue(permissions.isFinishing());
        // The permission screen returns 0 when granted and 1 when refused.
        assertEquals(grant ? 0 : 1, shadowOf(permissions).getResultCode());
        // Hands that result code to the download screen, as the framework would when the
        // permission screen finishes.
        shadowOf(download).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        return download;
    }

    @Test
    public void refusedStoragePermissionsCloseTheDownloadScreen() {
        // A refusal must both close the screen and show the no_permissions toast.
        ApkDownloadActivity download = answerThePermissionScreen(false);
        assertTrue(download.isFinishing());
        assertEquals(download.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStoragePermissionsReturnToTheDownloadScreen() {
        // With permissions granted the screen stays open. Unmounted storage keeps it from
        // downloading meanwhile.
        assertFalse(answerThePermissionScreen(true).isFinishing());
    }

    @Test
    public void theScreenStaysBehindItsPermissionScreenAndEndsWhenLeftLater() {
        Intent intent = fromAppsScreen();
        grantStorage(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<ApkDownloadActivity> controller = Robolectric.buildActivity(ApkDownloadActivity.class, intent).setup();
        ApkDownloadActivity download = controller.get();
        ShadowActivity.IntentForResult asked = shadowOf(download).getNextStartedActivityForResult();
        // Being covered by its own permission screen must not end the download screen.
        controller.pause().stop(); // the permission screen covers it
        assertFalse(download.isFinishing());
        // Result code 0 is the granted answer, as answerThePermissionScreen shows.
        shadowOf(download).receiveResult(asked.intent, 0, null);
        controller.restart().resume();
        assertFalse(download.isFinishing());
        // Only a stop that happens after the screen has come back to the front finishes it.
        controller.pause().stop(); // the user leaves
        assertTrue(download.isFinishing());
    }

    @Test
    public void confirmBeforeTheLinkArrivesStartsNoDownload() throws Exception {
        Intent intent = fromAppsScreen();
        grantStorage(true);
        mountStorage();
        // only created, so the link's answer is still on its way when the user confirms
        ApkDownloadActivity download = Robolectric.buildActivity(ApkDownloadActivity.class, intent).create().get();
        download.findViewById(R.id.comfirm_btn).performClick();
        // Waits until the link request has been answered, then runs the main looper for a second
        // so the late answer is handled after the click.
        runAnswer("/disk/file/download", 1);
        // Another 1.5 s for any download that might have started, then the due main-looper tasks,
        // before checking that no file was written.
        Thread.sleep(1500);
        runDueTasks();
        assertFalse(new File(Tools.getDownloadDir(download), "视频播放器.apk").exists());
    }

    @Test
    public void aDownloadCutMidwayIsFetchedAgainIntoTheWholeFile() throws Exception {
        final byte[] apk = Files.readAllBytes(Paths.get("stubs/server/data/files/app.apk"));
        // Ephemeral loopback port with a backlog of 2, one for each connection the download is
        // expected to make.
        try (final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // the first answer breaks off after half the file, the second is whole
            Thread serve = new Thread(() -> {
                for (int n = 0; n < 2; n++) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                        // Reads and drops request lines up to the blank line that ends the
                        // headers. The request itself is not checked.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        OutputStream out = socket.getOutputStream();
                        // Announces a single chunk whose size is the whole file, in hex as chunked
                        // encoding requires.
                        out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
                                + Integer.toHexString(apk.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        // The first connection sends half the chunk and closes without the chunk
                        // end, so the body is cut short. The second sends everything plus the
                        // closing CRLF and the zero-length last chunk.
                        out.write(apk, 0, n == 0 ? apk.length / 2 : apk.length);
                        out.write((n == 0 ? "" : "\r\n0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    } catch (IOException e) {
                        // An accept or I/O failure ends the server thread quietly, and the file
                        // comparison then reports the result.
                        return;
                    }
                }
            });
            serve.start();
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.apk");
            // run() is called on the test thread, so the whole download, including the second
            // fetch, finishes before the check.
            new DownloadThread(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                    "http://127.0.0.1:" + server.getLocalPort() + "/app.apk", file.getPath(), apk.length).run();
            // The file must equal the whole apk, not the first half alone nor the half followed by
            // the full file.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
    }
}
