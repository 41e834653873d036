/*
 * Downloads one APK file item from the cloud disk into the app's download directory and shows its
 * progress. onCreate may open the permissions screen, builds the target path from the FileItem in
 * the "OBJECT" extra, and checks that the path resolves inside the download directory. It then
 * asks the server for the file's source URL and starts a DownloadThread that reports back through
 * handler. Update messages move the progress bar, and error or end messages finish the activity.
 * The confirm button, a download error and leaving the screen all go through close(), while
 * mAskingPermissions keeps onStop from ending the activity while its own permission screen is in
 * front.
 */
package com.letv.lecloud.disk.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.protocol.LetvSign;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.DownloadThread;
import com.letv.lecloud.disk.uitls.PermissionsChecker;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/***
 * apk下载
 */
public class ApkDownloadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Checked in onCreate and handed to PermissionsActivity when any of them is missing.
     */
    static final String[] PERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private TextView installSpeed;
    private ProgressBar mProgressBar;
    private Button comfirmBtn;
    private FileItem mFileItem;
    private String downloadPath;
    private DownloadThread mDownloadThread;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private boolean mAskingPermissions; // the permission screen is in front until its answer arrives
    /**
     * Request code for the permissions screen; onActivityResult only acts on a denial that carries
     * this code.
     */
    private final static int REQUEST_CODE = 0;

    /**
     * Created with the activity on the main thread, so DownloadThread's messages are handled there
     * and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadThread.DOWNLOAD_UPDATE:
                    int curlength = bundle.getInt(DownloadThread.KEY_APK_CURRENT);
                    int totlength = bundle.getInt(DownloadThread.KEY_APK_TOTAL);
                    String speedTxt = Tools.convertToKB(curlength) + "/" + Tools.convertToKB(totlength);
                    installSpeed.setText(speedTxt);
                    // Percentage from the byte counts the thread reports: 512000 of 2048000 gives
                    // 25.0, shown as 25. Dividing as doubles keeps the fraction that int division
                    // would drop.
                    double progress = (Double.valueOf(curlength) / Double.valueOf(totlength)) * 100;
                    mProgressBar.setProgress((int) progress);
                    break;
                case DownloadThread.DOWNLOAD_ERROR:
                    ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_download_error);
                    close();
                    ApkDownloadActivity.this.finish();
                    break;
                case DownloadThread.DOWNLOAD_END:
                    ApkDownloadActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 缺少权限时, 进入权限配置页面
        mPermissionsChecker = new PermissionsChecker(this);
        // The check does not wait for an answer, so the rest of onCreate still runs and may start
        // the download while the permissions screen is showing; a refusal later finishes the
        // activity in onActivityResult.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }

        // 禁止屏保
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Keeps the screen on while this window is shown, so the device does not sleep during the
        // download.
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 0.9f; // 这句就是设置窗口里崆件的透明度的，0.0全透明，1.0不透明。
        window.setAttributes(wl);
        setContentView(R.layout.apk_download);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        installSpeed = (TextView) findViewById(R.id.install_speed_text);
        mProgressBar = (ProgressBar) findViewById(R.id.download_pb);
        comfirmBtn = (Button) findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(this);
        mFileItem = (FileItem) getIntent().getSerializableExtra("OBJECT");
        File downloadDir = Tools.getDownloadDir(this);
        // The server-supplied file name is joined to the directory as it is, which is why
        // isInsideDir checks the result before any download starts.
        downloadPath = downloadDir.getPath() + File.separator + mFileItem.getFname();
        // Items that are not APKs start nothing, and the screen stays open until it is closed.
        if ("apk".equals(mFileItem.getExtname())) {
            if (isInsideDir(downloadDir, downloadPath)) {
                downLoadApk(mFileItem.getFid(), downloadPath);
            } else {
                ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_download_error);
                finish();
            }
        }
    }

    /**
     * Resolves both paths canonically, so ".." and symbolic links are settled before the
     * comparison. The added separator stops a sibling with a longer name from matching. For base
     * /sdcard/dl, the path /sdcard/dl/a.apk passes, while /sdcard/dl2/a.apk fails. A name of
     * "../a.apk" resolves to /sdcard/a.apk and fails, and an empty name gives the directory
     * itself, which also fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing, and shows nothing, unless external storage is mounted. The fid goes out with
     * LetvSign's common parameters, and the answer's sourceurl becomes the thread's source. The
     * expected size is parsed from the item's fsize string.
     */
    private void downLoadApk(String fid, final String downloadPath) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Map<String, String> params = LetvSign.commonParams(ApkDownloadActivity.this);
            params.put("fid", fid);
            RestClient.postDownload(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int errorCode = response.optInt("errorCode");
                    if (errorCode == 0) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // A screen closed before this answer starts no download.
                            if (isFinishing()) {
                                return;
                            }
                            String stringUrl = data.optString("sourceurl");
                            mDownloadThread = new DownloadThread(ApkDownloadActivity.this,
                                    handler, stringUrl, downloadPath,
                                    Long.parseLong(mFileItem.getFsize()));
                            mDownloadThread.start();
                        } else {
                            ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_download_error);
                        }
                    } else {
                        ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_download_error);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A network failure only shows a toast; the activity stays open with no
                    // download running.
                    ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_network_error);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_btn:
                // Finishing first is harmless, because close() only uses the thread reference and
                // finish() leaves fields as they are.
                finish();
                close();
                break;
        }
    }

    /**
     * Sets the stop flag and also interrupts, so a thread blocked in a wait or sleep wakes too.
     * This does nothing before a download thread exists (the finished screen then starts none), and
     * it may run more than once because onClick and onStop both call it.
     */
    private void close() {
        if (mDownloadThread != null) {
            mDownloadThread.setIsStop(true);
            mDownloadThread.interrupt();
        }
    }


    @Override
    protected void onStop() {
        // The download is told to stop and the activity ends whenever the screen is left, but not
        // for the permission screen it opened itself.
        super.onStop();
        if (mAskingPermissions) {
            return;
        }
        close();
        finish();
    }

    @Override
    public void onDestroy() {
    	// Clears the root view's children and drawing cache before the base class tears the
    	// activity down.
    	rootView.destroyDrawingCache();
    	rootView.removeAllViews();
		rootView = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for any result, so the next onStop stops the download and finishes as usual.
        mAskingPermissions = false;
        // A refusal from the permissions screen ends this activity.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }
    // 进入权限配置页面
    private void startPermissionsActivity() {
        // Set before the screen starts, so that the onStop caused by the permissions screen coming
        // to the front is ignored.
        mAskingPermissions = true;
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }
}
