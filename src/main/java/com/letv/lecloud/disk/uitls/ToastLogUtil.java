/*
 * Shows short or long toasts from a string or a resource id. The capitalised overloads reuse one
 * static Toast. The two lowercase showLToast overloads work on a Toast the caller passes in; a
 * null argument builds a new Toast with the given context for that single call. Toast creation and
 * show need a thread with a Looper, normally the main thread.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.widget.Toast;

/**
 * The four ShowSToast/ShowLToast overloads share one static Toast, so a new message replaces the
 * text of the one showing rather than queueing another. That Toast keeps the application context of
 * the first call.
 */
public class ToastLogUtil {

    private static Toast toast = null;

    public final static void ShowSToast(Context context, String str) {

        if (toast == null) {
            // The application context is used so that the long-lived static Toast does not hold
            // the caller's Activity.
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            // The duration is reset on every reuse. Otherwise a short toast would keep the length
            // set by an earlier long one.
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();

    }

    public static final void ShowSToast(Context context, int strId) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), strId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(strId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();

    }

    public final static void ShowLToast(Context context, String str) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_LONG);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();

    }

    public final static void ShowLToast(Context context, int strId) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), strId, Toast.LENGTH_LONG);
        } else {
            toast.setText(strId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();

    }

    /**
     * Assigning to the parameter only affects this call, so a Toast created here is never returned
     * to the caller.
     */
    public static void showLToast(Context context, String str, Toast toast) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.show();
    }

    public static void showLToast(Context context, int strId, Toast toast) {
        if (toast == null) {
            toast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
        } else {
            toast.setText(strId);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.show();
    }
}
