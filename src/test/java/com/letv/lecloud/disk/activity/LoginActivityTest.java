/*
 * Drives the login screen through Robolectric against StandInServer. It covers opening the screen
 * from the home screen's user tile or through LoginUtils, logging in by password, and logging in
 * by a QR code that the server marks as confirmed. It also covers the refusals for empty fields, a
 * wrong password and an unconfirmed code. Each test builds its activities fresh, types into the
 * fields and clicks, then polls with waitFor until the screen finishes before it reads the next
 * started intent. Success is judged by the uid LoginUtils holds, the account names AccountTable
 * lists, the password column left null and the name the home screen shows.
 */
package com.letv.lecloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.letv.lecloud.disk.AppTestBase;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.AccountTable;
import com.letv.lecloud.disk.database.DBHelper;
import com.letv.lecloud.disk.uitls.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

public class LoginActivityTest extends AppTestBase {

    /** The home screen, logged out, and the login screen its user tile opens. */
    private LoginActivity openLoginFromHome() {
        // setup() takes the activity through create, start and resume, so the user tile is laid
        // out and clickable before it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        main.findViewById(R.id.main_user_clude).performClick();
        // performClick only records the start; the recorded intent is replayed into a new
        // LoginActivity so the login screen gets whatever extras the home screen put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** The login screen as LoginUtils.startLoginActivity opens it (prefs cleared first). */
    private static LoginActivity openLogin() {
        LoginUtils.getInstance().startLoginActivity(RuntimeEnvironment.getApplication());
        // startLoginActivity is given the application rather than an activity, so the started
        // intent is recorded on the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are set before the click so the button's handler reads the new text; passing an
     * empty string exercises the field checks.
     */
    private static void typeAndLogin(LoginActivity login, String name, String pwd) {
        ((TextView) login.findViewById(R.id.user_name_input)).setText(name);
        ((TextView) login.findViewById(R.id.pwd_input)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Intent nextScreen(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the start
        // after it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void passwordLoginFromTheUserTileShowsTheUserAtHome() {
        final LoginActivity login = openLoginFromHome();
        typeAndLogin(login, "zhangsan", "abc123");
        // The login answer comes back after the click, so the test polls until the activity
        // finishes itself before it asks for the next screen.
        waitFor(login::isFinishing);
        Intent home = nextScreen(login, MainActivity.class);
        assertEquals("10001", LoginUtils.getInstance().getUID());
        // The fixed first entry appears only once an account is saved; after a failed login the
        // list is empty.
        assertEquals(Arrays.asList("输入新账号", "zhangsan"),
                AccountTable.searchAccount(RuntimeEnvironment.getApplication(), "accountNum"));
        // Only the name is kept: the single saved row's passWord column must be null.
        Cursor saved = DBHelper.getWriteSQLiteDatabase(login).rawQuery("select passWord from table_account", null);
        assertTrue(saved.moveToFirst());
        assertTrue(saved.isNull(0));
        saved.close();
        // The intent the login screen started is replayed into a fresh MainActivity, which must
        // fetch and show the profile name.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        waitFor(() -> "张三".equals(text(main, R.id.user_name_tv)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_in).getVisibility());
    }

    @Test
    public void qrLoginConfirmedOnThePhoneLogsIn() {
        final LoginActivity login = openLoginFromHome();
        // The QR image and the phone numbers arrive asynchronously, so both the drawable and the
        // second number must be present before the numbers are compared.
        waitFor(() -> ((ImageView) login.findViewById(R.id.icon_zxing)).getDrawable() != null
                && text(login, R.id.pwd_phonenumber).length() > 0);
        assertEquals("10690000000", text(login, R.id.msg_phonenumber));
        assertEquals("10690000001", text(login, R.id.pwd_phonenumber));
        // Focusing the QR tab flips login_detail_vf to its second child, which is checked before
        // the phone confirms.
        login.findViewById(R.id.zxing_login_lay).requestFocus();
        assertEquals(1, ((ViewFlipper) login.findViewById(R.id.login_detail_vf)).getDisplayedChild());
        // lastQrCode is the code this screen fetched last; confirming it for an account lets the
        // screen's polling see a completed login.
        assertTrue(StandInServer.confirmQrCode(StandInServer.lastQrCode(), "zhangsan"));
        waitFor(login::isFinishing);
        nextScreen(login, MainActivity.class);
        assertEquals("10001", LoginUtils.getInstance().getUID());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        final LoginActivity login = openLoginFromHome();
        // Three attempts on one screen: the two empty-field toasts are checked at once, while the
        // wrong password needs the server's answer and so is polled.
        typeAndLogin(login, "", "abc123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "zhangsan", "wrong");
        waitFor(() -> "登录失败，请检查用户名和密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogined());
        // A failed login writes no account row.
        assertTrue(AccountTable.searchAccount(login, "accountNum").isEmpty());
    }

    @Test
    public void anUnconfirmedQrCodeKeepsTheScreen() {
        final LoginActivity login = openLoginFromHome();
        waitFor(() -> StandInServer.lastQrCode() != null);
        login.findViewById(R.id.zxing_login_lay).requestFocus();
        // 3.5 seconds of real time, which the name ties to two polls of the QR status; an
        // unconfirmed code must leave the screen open and nobody logged in.
        final long twoPolls = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > twoPolls);
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogined());
        // Moves focus back to the account tab before the test ends.
        login.findViewById(R.id.account_login_lay).requestFocus();
    }

    @Test
    public void savedAccountsListOnceEachAndCanBeDeleted() {
        // The first account logs in twice; each round opens a fresh screen through LoginUtils and
        // waits for it to finish.
        for (String[] user : new String[][] {{"zhangsan", "abc123"}, {"lisi", "lisi456"}, {"zhangsan", "abc123"}}) {
            final LoginActivity screen = openLogin();
            typeAndLogin(screen, user[0], user[1]);
            waitFor(screen::isFinishing);
        }
        LoginActivity login = openLogin();
        // The repeated login adds no second row: each name is listed once, in the order of first
        // login.
        assertEquals(Arrays.asList("输入新账号", "zhangsan", "lisi"), AccountTable.searchAccount(login, "accountNum"));

        // Focusing the account tab and then the name field opens the popup of saved accounts,
        // which is read from the application's shadow.
        login.findViewById(R.id.account_login_lay).requestFocus();
        login.findViewById(R.id.user_name_input).requestFocus();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View rows = pop.getContentView();
        // Rows are tagged by index: del0 belongs to the fixed first entry and is hidden, while
        // txt2 and del2 belong to the second saved account.
        assertEquals(View.GONE, rows.findViewWithTag("del0").getVisibility());
        assertEquals("lisi", ((TextView) rows.findViewWithTag("txt2")).getText().toString());
        rows.findViewWithTag("del2").performClick();
        assertEquals(Arrays.asList("输入新账号", "zhangsan"), AccountTable.searchAccount(login, "accountNum"));
        // Choosing row 1 fills the name field with that account and dismisses the popup.
        rows.findViewWithTag("txt1").performClick();
        assertEquals("zhangsan", text(login, R.id.user_name_input));
        assertFalse(pop.isShowing());
    }
}
