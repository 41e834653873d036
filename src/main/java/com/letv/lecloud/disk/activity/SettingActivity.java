/*
 * Settings screen whose four rows open the VIP activation dialog, clear the image cache, or start
 * the feedback and about screens. onCreate registers the activity in DiskApplication's
 * close-activity history and onDestroy removes it, so the application can finish it through
 * closeActivity. Cache clearing runs on a worker thread and then updates ProgressDialog's views
 * back on the UI thread.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.view.dialog.ProgressDialog;
import com.letv.lecloud.disk.view.dialog.VIPVerifyDialog;

/**
 * 设置页面: 会员激活、清除缓存、意见反馈、关于
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CloseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // This is paired with removeCloseActivityHistory in onDestroy, so the history does not
        // keep a destroyed activity.
        DiskApplication.getInstance().addCloseActivityHistory(this);

        findViewById(R.id.set_vip_verification_lay).setOnClickListener(this);
        findViewById(R.id.set_clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.set_feed_layout).setOnClickListener(this);
        findViewById(R.id.set_about_layout).setOnClickListener(this);
        bindFocusView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_vip_verification_lay) {
            // 会员激活
            new VIPVerifyDialog(this, R.style.ledisk_dialog_styles).show();
        } else if (v.getId() == R.id.set_clear_cache_layout) {
            clearCache();
        } else if (v.getId() == R.id.set_feed_layout) {
            startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
        } else if (v.getId() == R.id.set_about_layout) {
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        }
    }

    /**
     * 清除图片缓存(内存和磁盘), 清除时显示进度框, 完成后显示完成图标
     */
    private void clearCache() {
        // The dialog is shown before the worker starts, so it is already visible while the caches
        // are cleared.
        ProgressDialog.show(this);
        // Clearing the disk cache deletes files, so both clears run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                // View changes must happen on the UI thread, so the dialog update is posted back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is swapped for the done icon and text. Nothing here
                        // dismisses the dialog.
                        ProgressDialog.iv_progress.setVisibility(View.GONE);
                        ProgressDialog.mClearok.setVisibility(View.VISIBLE);
                        ProgressDialog.state.setText("缓存已清除");
                    }
                });
            }
        }).start();
    }

    @Override
    public void closeActivity() {
        // DiskApplication calls this through the CloseActivity interface to finish the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before super.onDestroy, mirroring the order used in onCreate.
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }
}
