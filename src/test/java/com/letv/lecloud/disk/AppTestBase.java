package com.letv.lecloud.disk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.SharedPreferencesHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The app as its own start builds it (DiskApplication from the manifest), with the stand-in server
 * started afresh from its data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshAppAndServer() throws Exception {
        // singletons that keep the Context of an earlier test's application
        reset(SharedPreferencesHelper.class, "mSharedPreferences");
        reset(SharedPreferencesHelper.class, "mEditor");
        reset(com.letv.lecloud.disk.database.DBHelper.class, "mInstance");
        StandInServer.stop();
        StandInServer.start();
        // 200 MiB free on the external storage (blocks of 4 KiB)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 102400, 51200, 51200);
    }

    /** The picture loader outlives the test: a load still running would answer into the next one's start. */
    @After
    public void stopPictureLoads() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Free bytes that the external storage reports in tests. */
    public static final long FREE_SPACE = 51200L * 4096;

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runDueTasks();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        runDueTasks();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper's due tasks, a bounded number, since a view may post itself again at once. */
    public static void runDueTasks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Waits until the stand-in has answered the n-th request to path (see StandInServer.answered),
     * then runs the main looper for a second more, in which that answer reaches it and runs: for
     * answers that must arrive late, e.g. after the screen that asked was destroyed.
     */
    public static void runAnswer(String path, int n) {
        waitFor(() -> StandInServer.answered(path) >= n);
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in through the calls the app's login makes: RestClient.postLogin, then LoginUtils.doLetvLogin. */
    public static void login(String name, String password) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("loginname", name);
        maps.put("password", password);
        maps.put("plat", "mobile_cloud");
        final boolean[] done = new boolean[1];
        RestClient.postLogin(maps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                done[0] = LoginUtils.getInstance().doLetvLogin(response);
            }
        });
        waitFor(() -> done[0]);
    }
}
