/*
 * Checks the home screen in both login states against accounts that StandInServer knows, logging
 * in first through AppTestBase.login where a test needs it. For a logged-in user it covers the
 * profile, space and media counts, and the screens the tiles open. It also covers the logged-out
 * look, the VIP badge, a blocking dialog for one account, automatic space activation for another,
 * a hidden tile toggled by a key sequence, and the double-press back exit. Each test builds a new
 * MainActivity with start() and polls with waitFor for data that arrives after setup.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;
import com.letv.lecloud.disk.view.dialog.ToastDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Turns a started intent into its target class for comparison; a class name that does not load
     * fails the test as an AssertionError instead of a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggedInUserSeesProfileSpaceCountsAndTilesOpenTheirScreens() {
        login("zhangsan", "abc123");
        final MainActivity main = start();
        // The three texts are filled from separate answers, so all must be non-empty before their
        // exact values are compared.
        waitFor(() -> text(main, R.id.main_photo_tv).length() > 0 && text(main, R.id.total_space_tv).length() > 0
                && text(main, R.id.main_video_count_tv).length() > 0);
        assertEquals("张三", text(main, R.id.user_name_tv));
        assertEquals("5T", text(main, R.id.total_space_tv));
        assertEquals("22 张", text(main, R.id.main_photo_tv));
        assertEquals("3 部", text(main, R.id.main_video_count_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_in).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vip_icon).getVisibility());

        // Each click records one start, and getNextStartedActivity removes it, so the three checks
        // read the three starts in order.
        main.findViewById(R.id.main_file_browse_layout).performClick();
        assertEquals(FileBrowseActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.main_photo_layout).performClick();
        assertEquals(PhotoTimeLineActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.main_setting_layout).performClick();
        assertEquals(SettingActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void loggedOutShowsLoginLookAndTilesAskForLogin() {
        MainActivity main = start();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_out).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_photo_tv).getVisibility());
        main.findViewById(R.id.main_video_layout).performClick();
        // When logged out, the video tile starts LoginActivity through the application, so the
        // intent is read from the application's shadow and not from the activity's.
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class, classOf(next));
        // upload opens without login
        main.findViewById(R.id.mian_upload_layout).performClick();
        assertEquals(UploadActivityGallery.class, classOf(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void vipBadgeShowsOnlyForAVipUser() {
        // The VIP flag is set on the server before login and start, so the home screen's fetch
        // already sees it.
        StandInServer.setVip("10001", true);
        login("zhangsan", "abc123");
        final MainActivity main = start();
        waitFor(() -> main.findViewById(R.id.vip_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void blacklistedUserGetsTheBlockingDialog() {
        // StandInServer treats this account so that the home screen raises a ReLoginDialog; the
        // test waits until that dialog is showing.
        login("wangwu", "wangwu789");
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spaceNotYetActivatedIsActivatedWithTheToast() {
        login("lisi", "lisi456");
        final MainActivity main = start();
        // The ToastDialog and the new 16T total come from different answers, so each is polled;
        // the dialog must still be showing once the total has changed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ToastDialog);
        waitFor(() -> "16T".equals(text(main, R.id.total_space_tv)));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
    }

    @Test
    public void serverKeySequenceTogglesTheHiddenTile() throws Exception {
        login("zhangsan", "abc123");
        final MainActivity main = start();
        waitFor(() -> text(main, R.id.total_space_tv).length() > 0);
        // Keys are sent only after the total space has loaded and a further 300 ms of real time
        // has passed.
        Thread.sleep(300);
        waitFor(() -> true);
        // Key codes 19 to 22 are D-pad up, down, left and right; the same six-key sequence shows
        // the hidden tile and, when sent again, hides it.
        int[] keys = {19, 20, 21, 22, 19, 20};
        for (int key : keys) {
            main.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        waitFor(() -> main.findViewById(R.id.main_hide_file_layout).getVisibility() == View.VISIBLE);
        // While the hidden tile shows, the cloud video tile is gone.
        assertEquals(View.GONE, main.findViewById(R.id.main_cloudvideo_big_layout).getVisibility());
        for (int key : keys) {
            main.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        waitFor(() -> main.findViewById(R.id.main_hide_file_layout).getVisibility() == View.GONE);
    }

    @Test
    public void backAsksOnceThenExits() {
        MainActivity main = start();
        // onKeyDown is called directly; the first back press only shows the press-again toast and
        // keeps the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.ledisk_common_clickAgine_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
