/*
 * Tests the settings screen as the home screen's settings tile opens it: its about and feedback
 * entries, clearing the image caches, the VIP code dialog's local checks and server refusal, and
 * the download service that stores the start picture. Each test reaches settings through
 * openFromHome, which clicks the tile on a freshly built MainActivity and builds SettingActivity
 * from the intent that click started. StandInServer shapes the answers the screens get and records
 * the reports they send, so tests can check both directions.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.service.DownLoadService;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.dialog.VIPVerifyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import standin.StandInServer;

public class SettingActivityTest extends AppTestBase {

    /** Settings as the home screen's settings tile opens it (no login needed). */
    private SettingActivity openFromHome() {
        // A new MainActivity per call, so each test starts from a home screen with no earlier
        // started intents queued.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting_layout).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only what a later click starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Clicks one settings entry and turns the started intent's class name back into a Class, so
     * callers can compare it with a class literal.
     */
    private static Class<?> next(SettingActivity setting, int entry) throws Exception {
        setting.findViewById(entry).performClick();
        return Class.forName(shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutAndFeedbackEntriesOpenTheirScreens() throws Exception {
        SettingActivity setting = openFromHome();
        assertEquals(AboutActivity.class, next(setting, R.id.set_about_layout));
        // an answer without QQ numbers leaves the layout's text
        StandInServer.leaveOutQq();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        CharSequence qq = ((TextView) about.findViewById(R.id.QQTextView)).getText();
        // The QQ text is read before this answer runs, so an equal text afterwards shows that the
        // answer changed nothing.
        runAnswer("/disk/config/qq", 1);
        assertEquals(qq, ((TextView) about.findViewById(R.id.QQTextView)).getText());
        // The intent is kept rather than only checked, because the form is built from it below.
        setting.findViewById(R.id.set_feed_layout).performClick();
        Intent feed = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feed.getComponent().getClassName());

        // the form's listeners are attached when it is set up: submit answers
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, feed).setup().get();
        form.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("submit", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_feedback_cancel).performClick();
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheImageCachesAndShowsItIsDone() {
        SettingActivity setting = openFromHome();
        String url = "http://cloud.example/files/red.png";
        ImageLoader loader = ImageLoader.getInstance();
        // Both caches are switched on so loadImageSync fills memory and disk; the two checks after
        // it prove the caches are full before the click, so their emptiness at the end comes from
        // the clear.
        DisplayImageOptions cached = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        assertNotNull(loader.loadImageSync(url, cached));
        assertFalse(loader.getMemoryCache().keys().isEmpty());
        assertNotNull(loader.getDiskCache().get(url));

        setting.findViewById(R.id.set_clear_cache_layout).performClick();
        // The clear shows its progress in a dialog, taken here as the latest dialog shown.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The clear finishes later; the ok icon turning visible marks the end, after which the
        // text, the hidden spinner and both caches are checked.
        waitFor(() -> progress.findViewById(R.id.clear_cache_ok_iv).getVisibility() == View.VISIBLE);
        assertEquals("缓存已清除", ((TextView) progress.findViewById(R.id.clear_state_tv)).getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.iv_my_progress).getVisibility());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        assertNull(loader.getDiskCache().get(url));
    }

    /** Opens the VIP dialog from settings. */
    private VIPVerifyDialog openVipDialog() {
        SettingActivity setting = openFromHome();
        setting.findViewById(R.id.set_vip_verification_lay).performClick();
        VIPVerifyDialog dialog = (VIPVerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Sets the whole code at once, unlike the character-by-character typing in the refusal test,
     * so no spaces are inserted.
     */
    private static void confirm(VIPVerifyDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.input_code)).setText(code);
        dialog.findViewById(R.id.vip_code_confirm).performClick();
    }

    @Test
    public void vipCodeIsRefusedByTheServerWithItsMessageAndReported() {
        login("zhangsan", "abc123");
        VIPVerifyDialog dialog = openVipDialog();
        EditText field = (EditText) dialog.findViewById(R.id.input_code);
        // Typed one letter at a time so the field's formatting runs: a space follows each group of
        // four, turning 16 letters into 19 characters.
        for (char c : "ABCDEFGHIJKLMNOP".toCharArray())
            field.getText().append(c);
        assertEquals("ABCD EFGH IJKL MNOP", field.getText().toString());
        dialog.findViewById(R.id.vip_code_confirm).performClick();
        // The refusal arrives as the server's message in a toast, and the dialog stays open for
        // another try.
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Reading with default "0" means both a missing and a "0" value pass: the refused code
        // never set VIP.
        assertEquals("0", PreferencesUtils.getInstance().getString("is_vip", "0"));
        // The report is sent after the answer, so the test waits for exactly one; uid 10001
        // belongs to the login above.
        waitFor(() -> StandInServer.reports("/disk/report/vip").size() == 1);
        Map<String, String> report = StandInServer.reports("/disk/report/vip").get(0);
        assertEquals("10001", report.get("uid"));
        assertEquals("0", report.get("activety"));
    }

    @Test
    public void emptyAndShortVipCodesGetTheirToastsWithoutAsking() throws Exception {
        VIPVerifyDialog dialog = openVipDialog();
        confirm(dialog, "");
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        // 19 characters but only 15 letters once the spaces are ignored, so it counts as short.
        confirm(dialog, "ABCD EFGH IJKL MNO ");
        assertEquals("激活码不足16位，请重新输入", ShadowToast.getTextOfLatestToast());
        // After the pause, the latest toast is still the local one: no server answer came to
        // replace it, so neither code was sent.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("激活码不足16位，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashServiceStoresTheStartPicture() {
        DiskApplication app = DiskApplication.getInstance();
        final File splash = new File(app.getFilesDir(), "splash");
        // The picture must not exist before, or the wait below would pass without the service
        // doing anything.
        assertFalse(splash.exists());
        Robolectric.buildService(DownLoadService.class, new Intent(app, DownLoadService.class)).create().startCommand(0, 1);
        // The service writes the file later; a non-empty file ends the wait, and decoding it to a
        // 16-pixel-wide bitmap shows that it holds a picture and not just some bytes.
        waitFor(() -> splash.length() > 0);
        Bitmap stored = BitmapFactory.decodeFile(splash.getPath());
        assertEquals(16, stored.getWidth());
    }
}
