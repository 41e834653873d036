/*
 * Tests the two ways a session ends while the home screen is open: logging out from the user info
 * screen, and a re-login dialog shown to a blacklisted user. In the logout test, home is kept as a
 * controller so it can be paused while user info is on top and resumed once that screen finishes,
 * as on a real back stack. The checks then show that home redraws itself in its logged-out state.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoActivityTest extends AppTestBase {

    @Test
    public void logOutFromUserInfoBringsBackTheLoggedOutHome() {
        login("zhangsan", "abc123");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        // Name and avatar load after setup; waiting until both are shown gives the final checks,
        // which expect them cleared, a real change to detect.
        waitFor(() -> "张三".equals(((TextView) main.findViewById(R.id.user_name_tv)).getText().toString())
                && ((ImageView) main.findViewById(R.id.header_iv)).getDrawable() != null);
        main.findViewById(R.id.main_user_clude).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // Home goes to the background as it would under the screen it started, so the resume below
        // plays the return.
        home.pause();
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("张三", ((TextView) info.findViewById(R.id.user_name_tv)).getText().toString());
        waitFor(() -> ((ImageView) info.findViewById(R.id.header_iv)).getDrawable() != null);

        info.findViewById(R.id.ledisk_logout).performClick();
        // Logging out both finishes the info screen and clears the login before any other screen
        // runs.
        assertTrue(info.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogined());
        // Coming back to home is what makes it show its logged-out views: login_out visible,
        // login_in gone, and empty name and picture.
        home.resume();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_in).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(null, ((ImageView) main.findViewById(R.id.header_iv)).getDrawable());
    }

    @Test
    public void reLoginOfABlacklistedUserClearsTheUserAndOpensLogin() {
        // as on a device without the three account apps: starting them throws, LoginActivity is next
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This account's login leads home to show the re-login dialog once it is set up.
        login("wangwu", "wangwu789");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears later, so the test waits for it to be the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
        ReLoginDialog dialog = (ReLoginDialog) ShadowDialog.getLatestDialog();
        TextView button = (TextView) dialog.findViewById(R.id.relogin_btn);
        assertEquals("重新登录", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(LoginUtils.getInstance().isLogined());
        // The login screen is started from the application rather than from an activity, so the
        // intent is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
