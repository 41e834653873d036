/*
 * Test-hosted entry point for the app. It finds the launcher activity through the package manager,
 * builds it with Robolectric and keeps the main looper running. It then walks the decor view tree
 * and prints every visible non-empty TextView text, and stops the server at the end.
 */
package com.letv.lecloud.disk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

/**
 * The start: hosts the program the way Robolectric does. Starts the stand-in server, lets the
 * manifest's application and launcher activity load, and prints the text of each visible view.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests sent during setup find the server.
        StandInServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent is limited to the app's own package. The first match is used, and an
        // empty list makes get(0) throw.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // For five seconds the main looper is idled every 50 ms, so answers posted to it are
        // handled before the views are printed.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        StandInServer.stop();
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, even if its children are
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, prints too. Empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
