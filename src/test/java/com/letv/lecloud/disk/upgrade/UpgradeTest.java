/*
 * Drives the upgrade check that MainActivity starts in onCreate against StandInServer. The
 * server's newest version code and upgrade type are set per test: 25 with type 2 gives an optional
 * prompt, and type 1 gives a forced one. Tests confirm the prompt's texts, the download into
 * app.path with progress dialog and broadcasts, and the install intent. They also cover cancel and
 * back, the size limit, no network and a failing server. The last two tests build the component's
 * dialog and notification directly through UIAgentImpl.
 */
package com.letv.lecloud.disk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.ui.CommonDialog;
import com.letv.component.upgrade.ui.IUiAgent;
import com.letv.component.upgrade.ui.UIAgentImpl;
import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.MainActivity;
import com.letv.lecloud.disk.upgrade.core.AppDownloadConfiguration;
import com.letv.lecloud.disk.upgrade.core.service.DownLoadFunction;
import com.letv.lecloud.disk.upgrade.core.service.DownloadListenerImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInServer;

/** The upgrade check MainActivity starts in onCreate, with the downloader DiskApplication configures. */
public class UpgradeTest extends AppTestBase {

    /**
     * The broadcast action that the download reports its status on.
     */
    private static final String ACTION = "com.letv.android.client.appupgrade.download.list";

    private DiskApplication app;

    @Before
    public void freshDownloader() {
        // the downloader is a process-wide singleton: let this test's application configure it afresh
        ReflectionHelpers.setStaticField(DownLoadFunction.class, "instance", null);
        app = (DiskApplication) RuntimeEnvironment.getApplication();
        // Runs the application's private setup so that the fresh downloader singleton takes this
        // app's path and size limit.
        ReflectionHelpers.callInstanceMethod(app, "initAppDownLoadParams");
    }

    private static MainActivity start() {
        // setup() runs onCreate, which is what starts the upgrade check.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog prompt() {
        // The check answers asynchronously, so this waits until the newest dialog is a showing
        // CommonDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets the app's start make its calls and get their answers. */
    private static void settle() throws InterruptedException {
        // Gives the background calls time to get their answers.
        Thread.sleep(1000);
        waitFor(() -> true);
    }

    @Test
    public void newerOptionalVersionIsPromptedDownloadedAndHandedToTheInstaller() {
        // 25 is newer than the app's version code 24, and type 2 makes the prompt optional.
        StandInServer.setNewestVersion(25, 2);
        MainActivity main = start();
        Dialog prompt = prompt();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本", text(prompt, R.id.upgrade_title));
        assertEquals("修复了一些问题，提升了稳定性。", text(prompt, R.id.upgrade_desc_tv));
        assertEquals("立即升级", text(prompt, R.id.upgrade_confirm));
        assertEquals("以后再说", text(prompt, R.id.upgrade_cancel));

        // Confirming closes the prompt and starts the download. The installer is launched only
        // once it has finished.
        prompt.findViewById(R.id.upgrade_confirm).performClick();
        assertFalse(prompt.isShowing());
        Application application = main.getApplication();
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent install = shadowOf(application).getNextStartedActivity();
        File apk = new File(app.path, "disk-upgrade.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The downloaded apk must match the served file byte for byte in length.
        assertEquals(new File("stubs/server/data/files/disk-upgrade.apk").length(), apk.length());
        // progress went through the dialog, which the finish closes, and by broadcast on the configured action
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent last = null;
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction()))
                last = intent;
        }
        // Only the last broadcast on the action counts, as it carries the final status.
        assertEquals(13, last.getIntExtra(DownLoadFunction.EXTRA_STATUS, 0));
    }

    @Test
    public void noNewerVersionShowsNothing() throws InterruptedException {
        // the newest is the app's own version code 24: not newer
        StandInServer.setNewestVersion(24, 1);
        MainActivity main = start();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancelClosesAnOptionalPromptButEndsTheAppOnAForcedOne() {
        StandInServer.setNewestVersion(25, 2);
        // An optional prompt's cancel closes it and leaves the activity running.
        MainActivity main = start();
        Dialog prompt = prompt();
        prompt.findViewById(R.id.upgrade_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(main.isFinishing());

        // Type 1 forces the upgrade. Its cancel button reads 退出, and back does not close the
        // prompt or end the process.
        StandInServer.setNewestVersion(25, 1);
        main = start();
        prompt = prompt();
        assertEquals("退出", text(prompt, R.id.upgrade_cancel));
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Cancelling a forced prompt finishes the activity and kills the process.
        prompt.findViewById(R.id.upgrade_cancel).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anApkPastTheSizeLimitIsRefused() {
        // the app's limit is 50 MB
        DownloadInfo big = new DownloadInfo();
        big.url = "http://cloud.example/files/disk-upgrade.apk";
        big.fileName = "big.apk";
        // 50 MB is 52428800 bytes, so one byte more is refused by addTask.
        big.total = 50 * 1024 * 1024 + 1;
        assertFalse(DownLoadFunction.getInstance(app).addTask(big, new DownloadListenerImpl(null)));

        // a limit below the offered apk's size: confirming tells so, and nothing is downloaded
        DownLoadFunction.getInstance(app).initDownLoadConfig(new AppDownloadConfiguration.ConfigurationBuild(app)
                .limitSdcardSize(100).pathDownload(app.path).build());
        StandInServer.setNewestVersion(25, 2);
        MainActivity main = start();
        prompt().findViewById(R.id.upgrade_confirm).performClick();
        // Confirming after the limit is lowered shows the storage toast, with no progress dialog,
        // no install and no file.
        waitFor(() -> true);
        assertEquals("存储空间不足，无法下载升级包", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertFalse(new File(app.path, "disk-upgrade.apk").exists());
    }

    @Test
    public void withoutNetworkTheComponentsNoNetworkToastShows() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the check stops at the component's toast
        // with no prompt.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandInServer.setNewestVersion(25, 2);
        start();
        settle();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedCheckOrDownloadShowsTheUpgradeFailureToast() throws InterruptedException {
        // the server goes away once the prompt shows: the download fails
        StandInServer.setNewestVersion(25, 2);
        MainActivity main = start();
        Dialog prompt = prompt();
        // Stopping the server after the prompt makes the download fail. The failure toast shows
        // and the progress dialog closes.
        StandInServer.stop();
        prompt.findViewById(R.id.upgrade_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("升级失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        // with network but no server, the check itself fails
        ShadowToast.reset();
        start();
        settle();
        assertEquals("升级失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPromptWithoutDescriptionShowsAndKeepsARelatedAppTicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeInfo info = new UpgradeInfo();
        info.setUptype(2);
        RelatedAppUpgradeInfo related = new RelatedAppUpgradeInfo();
        info.getNeedUpgradeList().add(related);
        // This builds the prompt without a description, which must show as an empty text.
        CommonDialog prompt = new UIAgentImpl().onGetDialog(activity, info, 0, 0, true, stateCode -> { });
        prompt.show();
        assertEquals("", text(prompt, R.id.upgrade_desc_tv));

        // the user ticks the related app, then the list binds its row again (as a scroll does)
        ListView list = (ListView) prompt.findViewById(R.id.upgrade_related_app_list);
        // A null convertView makes a new row, and the tick is set on it.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.upgrade_select_cb)).setChecked(true);
        // Binding the same row again must keep the tick, and the related info's select flag must
        // be set.
        row = list.getAdapter().getView(0, row, list);
        assertTrue(((CheckBox) row.findViewById(R.id.upgrade_select_cb)).isChecked());
        assertTrue(related.isSelect());
    }

    @Test
    public void theHostNotificationTakesItsArgumentsInTheInterfacesOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        IUiAgent agent = new UIAgentImpl();
        Notification notification = agent.onGetHostNotification(activity, "云盘", "2.0");
        // notification id 7, status 11 (downloading), 40 percent
        agent.onUpdateHostNotification(activity, manager, notification, 7, 11, 40);
        // The notification posted under id 7 must be the same object, so the id argument was taken
        // as the id.
        assertSame(notification, shadowOf(manager).getNotification(7));
    }
}
