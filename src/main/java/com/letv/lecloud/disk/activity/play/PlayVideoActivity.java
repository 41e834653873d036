/*
 * Plays a cloud-disk video on a key-driven screen. onResume checks the login and asks a protocol
 * class for play addresses; the answer comes back through doPalyVideo or doPalySource, and both
 * lead into playUrlWithPlayer. When the player is prepared, onPrepared sizes the seek bar, starts
 * playback, seeks to any saved position and starts a handler loop that refreshes the bar every 300
 * ms. The nested handler runs all timed UI work: showing and auto-hiding the play bar and the
 * menu, polling network speed every two seconds, and reacting to CDE readiness or exit. The
 * playback position can be saved per file and user in VideoTable when the screen pauses, and it is
 * deleted when playback completes.
 */
package com.letv.lecloud.disk.activity.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.AboutActivity;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.VideoItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.listener.PlayUrlCallBack;
import com.letv.lecloud.disk.menu.menuview.LetvMenuView;
import com.letv.lecloud.disk.menu.menuview.OnMenuViewListener;
import com.letv.lecloud.disk.protocol.PlaySourceProtocol;
import com.letv.lecloud.disk.protocol.PlayVideoProtocol;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.MyVideoView;

import java.util.HashMap;

/**
 * 视频播放功能实现
 *
 */
@SuppressLint("ResourceAsColor")
public class PlayVideoActivity extends BasePlayActivity implements PlayUrlCallBack, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        OnMenuViewListener, CloseActivity {

    public static final String FIDTAG = "fid_tag";
    /**
     * Id of the file being played, copied from the intent's FileItem in initData. Together with
     * the user id it keys the saved-progress rows in VideoTable.
     */
    private String fid = "";
    private FileItem fileItem;
    private MyVideoView mVideoPlayer;
    private LinearLayout mTipsLay;
    private TextView networkSpeedTips;
    private TextView videoPlayText, videoDurtionText;
    private SeekBar videoSeekBar;
    private LetvMenuView menuView;
    private FrameLayout rootView;
    private ImageView videoStopImage;
    private RelativeLayout videoViewPlayBar;


    /**
     * Stream variants keyed by integer. Each protocol callback replaces this map; the menu is
     * built from it and switchVideoStream reads from it.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, VideoItem> map = new HashMap<>();


    /**
     * Registers with the application's close-activity list so closeActivity can finish this
     * screen. The handler must exist before initData runs, because initData posts the first
     * network-speed message to it.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        DiskApplication.getInstance().addCloseActivityHistory(this);

        myHandler = new MyHandler(this);
        initView();
        initData();
    }

    /**
     * Binds the layout views and registers this activity as the player's error, completion,
     * prepared and info listener and as the menu's listener; those callbacks drive the rest of
     * playback.
     */
    private void initView() {
        rootView = (FrameLayout) findViewById(R.id.root_view);
        mVideoPlayer = (MyVideoView) findViewById(R.id.player_main);
        mTipsLay = (LinearLayout) findViewById(R.id.tips_lay);
        networkSpeedTips = (TextView) findViewById(R.id.play_video_tips);
        videoPlayText = (TextView) findViewById(R.id.videoview_palytime);
        videoDurtionText = (TextView) findViewById(R.id.videoview_durtion);
        videoSeekBar = (SeekBar) findViewById(R.id.videoview_seekbar);
        videoStopImage = (ImageView) findViewById(R.id.video_stop);
        videoViewPlayBar = (RelativeLayout) findViewById(R.id.videoview_palyBar);
        menuView = (LetvMenuView) findViewById(R.id.menuView);
        mVideoPlayer.setOnErrorListener(this);
        mVideoPlayer.setOnCompletionListener(this);
        mVideoPlayer.setOnPreparedListener(this);
        mVideoPlayer.setOnInfoListener(this);
        menuView.setMenuViewListener(this);

    }

    /**
     * The FileItem under key OBJECT is required, since fid is read from it at once. The two-second
     * network speed polling loop starts here.
     */
    private void initData() {
        isHideActivity = getIntent().getBooleanExtra("isHideActivity", false);
        fileItem = (FileItem) getIntent().getSerializableExtra("OBJECT");
        fid = fileItem.getFid();
        myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, 2000);

    }

    /**
     * Runs for each REFRESHBAR message and posts the next one 300 ms later. Once onPrepared sends
     * the first REFRESHBAR, the seek bar and elapsed time follow the player until onDestroy clears
     * the handler.
     */
    private void refreshSeekBarAndTime() {
        int current = getProgress();
        videoSeekBar.setProgress(current);
        videoPlayText.setText(Tools.long2time(current));
        myHandler.sendEmptyMessageDelayed(REFRESHBAR, 300);

    }

    /**
     * Passes the previous traffic sample to Tools.getNetworkSpeed and keeps the returned sample
     * for the next call, then shows Tools.showSpeed and posts the next poll 2000 ms later.
     */
    private void refreshNetworkSpeed() {
        lastTimeNetData = Tools.getNetworkSpeed(lastTimeNetData, 2);
        networkSpeedTips.setText("当前网速为" + Tools.showSpeed);
        myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Going home, opening another screen and finishing all pass through onPause, so progress
        // is recorded on every exit path.
        recordVideoProgress();
    }

    /**
     * Shows the play bar and starts the SHOWBAR tick. It also restarts the auto-hide timer: any
     * pending HIDEBAR is removed and a new one is posted SHOWVIEWTIME later, so each key press
     * keeps the bar up longer.
     */
    private void onPlayBarShow() {
        if (!isShowing) {
            isShowing = true;
            videoViewPlayBar.setVisibility(View.VISIBLE);
        }

        myHandler.sendEmptyMessage(SHOWBAR);
        myHandler.removeMessages(HIDEBAR);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDEBAR), SHOWVIEWTIME);
    }

    /**
     * Removes the pending SHOWBAR tick, which would otherwise keep re-posting itself while
     * isShowing is true, and then hides the bar.
     */
    private void onPlayBarHide() {
        if (isShowing) {
            myHandler.removeMessages(SHOWBAR);
        }
        videoViewPlayBar.setVisibility(View.GONE);
        isShowing = false;
    }

    /**
     * Returns 0 before the player view is bound; otherwise returns the current position in
     * milliseconds.
     */
    private int getProgress() {
        return mVideoPlayer == null ? 0 : mVideoPlayer.getCurrentPosition();
    }

    /**
     * Pauses playback first, then either stores or discards the resume point, depending on whether
     * this activity was opened in hidden mode.
     */
    private void recordVideoProgress() {
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        }

        if (!isHideActivity) {
            // A position under 1000 ms, or one at the end, returns without deleting anything. For
            // example, 500 ms leaves any earlier saved row in place.
            if (mVideoPlayer.getCurrentPosition() < 1000 || mVideoPlayer.getCurrentPosition() >= mVideoPlayer.getDuration()) {
                return;
            }

            // Deleting before inserting keeps a single saved row per file and user.
            VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
            fileItem.setAddTime(System.currentTimeMillis());
            fileItem.setVideoCurrentTime(mVideoPlayer.getCurrentPosition());
            fileItem.setVideoDurationTime(mVideoPlayer.getDuration());
            fileItem.setUserID(LoginUtils.getInstance().getUID());
            VideoTable.insertVideo(this, fileItem);
        } else {
            VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the one-time hint flags and the buffering counter on every resume, so the
        // high-stream and low-stream hints can each show once again.
        isHighStream = true;
        isLowStream = true;
        bufferingTimes = 0;
        if (LoginUtils.getInstance().isLogined()) {//已登录则开始播放
            startPlay();
        } else {//未登录则退出
            super.onBackPressed();
        }
    }

    /**
     * 初始化播放地址，进行播放
     */
    private void startPlay() {
        // Shows the loading tips while the address is fetched; onPrepared hides them again.
        mTipsLay.setVisibility(View.VISIBLE);
        videoStopImage.setVisibility(View.GONE);
        // The FileItem's play-url field works as a mode flag here. "1" fetches addresses through
        // PlayVideoProtocol and "0" through PlaySourceProtocol, and both report back to this
        // activity as the PlayUrlCallBack. Any other value shows an error and closes the screen.
        if ("1".equals(fileItem.getPlayUrl())) {
            PlayVideoProtocol.playShareVideo(this, fid, this, isHideActivity);
        } else if ("0".equals(fileItem.getPlayUrl())) {
            PlaySourceProtocol.playSourceVideo(this, fid, this, isHideActivity);
        } else {
            ToastLogUtil.ShowSToast(this, R.string.ledisk_load_playurl_error1);
            finish();
        }
    }

    /**
     * Callback for the stream-list route. The high-stream hint shows at most once per resume.
     * After defaultVideoPosition runs, the videoStreamIndex field is stored as the preferred
     * stream type and the playUrl field, not a parameter, is played.
     */
    @Override
    public void doPalyVideo(int defaultVideo, HashMap<Integer, VideoItem> map) {
        this.map = map;
        if (isHighStream(defaultVideo, map) && isHighStream) {
            isHighStream = false;
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip2);
        }
        defaultVideoPosition(defaultVideo, map);
        prefenUtils.putInt(STREAMTYPE, videoStreamIndex);
        playUrlWithPlayer(playUrl);
    }

    /**
     * Callback for the source route. It plays the given address directly, with no stream selection
     * and no stored preference.
     */
    @Override
    public void doPalySource(String playUrl, HashMap<Integer, VideoItem> map) {
        this.map = map;
        playUrlWithPlayer(playUrl);
    }

    /**
     * Rebuilds the menu data from the current map and loads the saved position unless in hidden
     * mode. On LE products, outside source mode "0", the address goes to the CDE path, and
     * playback begins only when MSG_CDE_READY reaches the handler and calls play. Otherwise the
     * address is set on the video view directly.
     */
    private void playUrlWithPlayer(String playUrl) {
        mVideoPlayer.setVisibility(View.VISIBLE);
        setMenuViewData(getResources(), menuView, map, 0, menuDataArray());
        if (!isHideActivity) {
            // onPrepared uses videoCurrentTime as the seek target when it is positive.
            videoCurrentTime = VideoTable.searchVideo(this, fid, LoginUtils.getInstance().getUID());
        }
        if (ProductUtils.isLE() && !"0".equals(fileItem.getPlayUrl())) {
            mPlayBasicUrl = playUrl;
            startCde();
        } else {
            mVideoPlayer.setVideoURI(Uri.parse(playUrl));
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback reached the end, so the resume point is removed before the screen closes.
        VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        finish();
    }

    /**
     * 播放出错时，做统一处理
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error5);
        finish();
        return true;
    }

    /**
     * 播放按键逻辑
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean hasHandled = false;

        // Before the key switch, the event is also forwarded to whichever overlay is visible, and
        // that overlay gets focus; the menu wins when both are visible. The switch below still
        // processes the event afterwards.
        if (isViewVisible(menuView)) {
            videoViewPlayBar.clearFocus();
            menuView.setFocusable(true);
            menuView.setFocusableInTouchMode(true);
            menuView.requestFocus();
            menuView.dispatchKeyEvent(event);
        } else if (isViewVisible(videoViewPlayBar)) {
            menuView.clearFocus();
            videoViewPlayBar.setFocusable(true);
            videoViewPlayBar.setFocusableInTouchMode(true);
            videoViewPlayBar.requestFocus();
            videoViewPlayBar.dispatchKeyEvent(event);
        }

        // Only ACTION_DOWN is acted on. Every other action, such as key up, is reported as handled
        // and goes nowhere else.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    // Back closes the topmost layer first: the menu, then the play bar, and only
                    // then quits playback.
                    case KeyEvent.KEYCODE_BACK:
                        if (isViewVisible(menuView)) {
                            myHandler.sendEmptyMessage(HIDESTREAM);
                        } else if (isViewVisible(videoViewPlayBar)) {
                            myHandler.sendEmptyMessage(HIDEBAR);
                        } else {
                            doQuitPlaying();
                        }
                        hasHandled = true;
                        break;
                    case KeyEvent.KEYCODE_HOME:
                        finish();
                        hasHandled = true;
                        break;
                    // 播放
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_ENTER:
                        // With the menu open, the select keys go to normal dispatch so they can
                        // pick a menu item.
                        if (mVideoPlayer != null && !isViewVisible(menuView)) {
                            if (mVideoPlayer.isPlaying()) {
                                mTipsLay.setVisibility(View.GONE);
                                mVideoPlayer.pause();
                                videoStopImage.setVisibility(View.VISIBLE);
                            } else {
                                // Resuming playback requires connectivity; pausing does not.
                                if (checkInternet()) {
                                    mVideoPlayer.start();
                                    videoStopImage.setVisibility(View.GONE);
                                }
                            }
                            hasHandled = true;
                        } else {
                            hasHandled = super.dispatchKeyEvent(event);
                        }
                        break;
                    //音量下加
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Up and down change the volume unless the menu is open, where they move
                        // within the menu instead.
                        if (!isViewVisible(menuView)) {
                            downAudio();
                            hasHandled = true;
                        } else {
                            hasHandled = super.dispatchKeyEvent(event);
                        }
                        break;
                    //音量上加
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (!isViewVisible(menuView)) {
                            upAudio();
                            hasHandled = true;
                        } else {
                            hasHandled = super.dispatchKeyEvent(event);
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        // The menu key hides the play bar and toggles the menu, rebuilding its
                        // data from the current map before showing it.
                        myHandler.sendEmptyMessage(HIDEBAR);
                        if (isViewVisible(menuView)) {
                            myHandler.sendEmptyMessage(HIDESTREAM);
                        } else {
                            setMenuViewData(getResources(), menuView, map, 0, menuDataArray());
                            onMenuViewShow();
                        }
                        hasHandled = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Seeks back one step and refreshes the bar's auto-hide timer. For
                        // example, at 65000 ms with a 10000 ms step it seeks to 55000. A position
                        // of 0 is left alone.
                        if (checkInternet() && !isViewVisible(menuView)) {
                            onPlayBarShow();
                            int current = getProgress();
                            if (current > 0) {
                                current -= videoSeekToStep;
                                mVideoPlayer.seekTo(current);
                            }
                            hasHandled = true;
                        } else {
                            hasHandled = super.dispatchKeyEvent(event);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (checkInternet() && !isViewVisible(menuView)) {
                            onPlayBarShow();
                            int current = getProgress();
                            // Seeks forward one step, clamped to the duration. For example, with
                            // duration 100000, position 95000 and step 10000 the sum is 105000, so
                            // it seeks to 100000.
                            if (current < mVideoPlayer.getDuration()) {
                                current += videoSeekToStep;
                                if (current > mVideoPlayer.getDuration()) {
                                    mVideoPlayer.seekTo(mVideoPlayer.getDuration());
                                } else {
                                    mVideoPlayer.seekTo(current);
                                }
                            }
                            hasHandled = true;
                        } else {
                            hasHandled = super.dispatchKeyEvent(event);
                        }
                        break;
                    // 其余按键交给父类处理
                    default:
                        hasHandled = super.dispatchKeyEvent(event);
                        break;
                }
                break;
            default:
                hasHandled = true;
                break;
        }

        return hasHandled;
    }

    /**
     * 加载视频
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek step comes from the duration through Tools.getVideoSeekTo, and the seek bar max
        // is the duration in milliseconds. Playback starts, the stored aspect mode is applied, and
        // a positive saved position is sought.
        if (mp == null) {
            return;
        }
        onPlayBarShow();
        int total = mVideoPlayer.getDuration();
        videoSeekToStep = Tools.getVideoSeekTo(total);
        videoSeekBar.setMax(total);
        videoDurtionText.setText(Tools.long2time(total));
        mVideoPlayer.start();
        mVideoPlayer.adjust(prefenUtils.getInt(ADJUSTTYPE));
        if (videoCurrentTime > 0) {
            mVideoPlayer.seekTo(videoCurrentTime);
        }
        // Closes any open menu and starts the 300 ms refresh loop.
        myHandler.sendEmptyMessage(HIDESTREAM);
        myHandler.sendEmptyMessage(REFRESHBAR);
        if (mTipsLay.getVisibility() != View.GONE) {
            mTipsLay.setVisibility(View.GONE);
        }
    }

    /**
     * 获取播放器状态监听
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
        // Each buffering start toggles the tips panel rather than always showing it. On the fifth
        // buffering since the last reset, if videoStreamIndex is not the last index of the map,
        // the low-stream hint shows once per resume.
        switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mTipsLay.getVisibility() != View.VISIBLE) {
                    mTipsLay.setVisibility(View.VISIBLE);
                } else {
                    mTipsLay.setVisibility(View.GONE);
                }
                bufferingTimes++;
                if (bufferingTimes == 5 && videoStreamIndex < map.size() - 1 && isLowStream) {
                    isLowStream = false;
                    ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip1);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mTipsLay.getVisibility() != View.GONE) {
                    mTipsLay.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returns true for every info code, marking all of them handled.
        return true;
    }

    @Override
    public void closeActivity() {
        finish();
    }

    /**
     * 视频流切换
     */
    private void switchVideoStream(int mStreamId) {
        // Saves progress, which also pauses, then takes the variant at key mStreamId and passes
        // its type to setRateId. videoCurrentTime is set to the current position, but in normal
        // mode playUrlWithPlayer then replaces it with any row that recordVideoProgress just
        // wrote.
        recordVideoProgress();
        VideoItem videoItem = map.get(mStreamId);
        String playUrl = videoItem.getVideoURL();
        if (mTipsLay.getVisibility() != View.VISIBLE) {
            mTipsLay.setVisibility(View.VISIBLE);
        }
        videoStopImage.setVisibility(View.GONE);
        videoCurrentTime = getProgress();
        setRateId(videoItem.getVideoType());
        playUrlWithPlayer(playUrl);
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the views are torn down.
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
        // Clears every pending message, so the self-repeating refresh, speed and tick loops stop
        // calling into this destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;

        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }

    // ////MENUVIEW显示，跳转处理逻辑开始////

    @Override
    public void onMenuViewItemClicked(int row, int col) {

        // The menu is hidden first in every case. Column 0 picks a stream row, column 1 an aspect
        // mode, and column 2 opens the about screen.
        myHandler.sendEmptyMessage(HIDESTREAM);

        if (col == 0) {// 流切换
            if (checkInternet()) {
                ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip3);
                // Picking the stream that is already stored does nothing beyond the toast.
                if (row != prefenUtils.getInt(STREAMTYPE)) {
                    bufferingTimes = 0;
                    videoStreamIndex = row;
                    prefenUtils.putInt(STREAMTYPE, row);
                    // Menu rows run opposite to map keys: with three entries, row 0 selects key 2
                    // and row 2 selects key 0.
                    switchVideoStream(map.size() - 1 - row);
                }
            }
        } else if (col == 1) {// 长短兼容
            prefenUtils.putInt(ADJUSTTYPE, row);
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip3);
            mVideoPlayer.adjust(row);
        } else if (col == 2) {// 关于
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    @Override
    public void onMenuViewItemSelected(float startX, float startY, int width, int height, int row, int col, int lastRow, int lastCol) {
        // Moving the selection restarts the menu's auto-hide timer.
        onMenuViewShow();
    }

    @Override
    public void onMenuViewItemSelectedHandler(int row, int col) {

    }

    /**
     * Mirrors onPlayBarShow for the menu. It hides the play bar and replaces any pending
     * HIDESTREAM, so the menu stays up for SHOWVIEWTIME after the latest interaction.
     */
    public void onMenuViewShow() {
        if (!isVideoMenuShowing) {
            isVideoMenuShowing = true;
            menuView.setVisibility(View.VISIBLE);
        }

        myHandler.sendEmptyMessage(HIDEBAR);
        myHandler.sendEmptyMessage(SHOWSTREAM);
        myHandler.removeMessages(HIDESTREAM);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDESTREAM), SHOWVIEWTIME);
    }

    public void onMenuViewHide() {
        if (isVideoMenuShowing) {
            myHandler.removeMessages(SHOWSTREAM);
        }
        menuView.setVisibility(View.GONE);
        isVideoMenuShowing = false;
    }

    // /////MENUVIEW显示，跳转处理逻辑结束////

    private void play() {
        // Runs when the CDE reports ready. With network type 0 it only shows a network error.
        // Otherwise it calls getCompleteUrl before reading getPlayUrl, and setVideoURI leads to
        // onPrepared.
        if (mNetworkType == 0) {
            Toast.makeText(this, R.string.ledisk_network_error, Toast.LENGTH_LONG).show();
        } else {
            getCompleteUrl();
            try {
                mVideoPlayer.setVideoURI(Uri.parse(getPlayUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs all delayed UI work on the main thread and dispatches each message code to the
     * activity. It holds a plain reference to the activity, which is why onDestroy empties its
     * queue.
     */
    static class MyHandler extends Handler {

        PlayVideoActivity mPlayVideoActivity;

        public MyHandler(PlayVideoActivity playVideoActivity) {
            mPlayVideoActivity = playVideoActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDEBAR:
                    mPlayVideoActivity.onPlayBarHide();
                    break;
                case SHOWBAR:
                    // Schedules the next tick for the next whole second of playback; at 12350 ms
                    // it waits 650 ms. The chain ends once isShowing is false.
                    int pos = mPlayVideoActivity.getProgress();
                    if (mPlayVideoActivity.isShowing) {
                        msg = obtainMessage(SHOWBAR);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case REFRESHBAR:
                    mPlayVideoActivity.refreshSeekBarAndTime();
                    break;
                case UPDATE_NETWORK_SPEED:
                    mPlayVideoActivity.refreshNetworkSpeed();
                    break;
                case HIDESTREAM:
                    mPlayVideoActivity.onMenuViewHide();
                    break;
				case MSG_EXIT_APP:
					// Exit stops the CDE helper before finishing the activity.
					mPlayVideoActivity.mCdeHelper.stop();
					mPlayVideoActivity.finish();
					break;
				case MSG_CDE_READY:
					mPlayVideoActivity.play();
					break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
