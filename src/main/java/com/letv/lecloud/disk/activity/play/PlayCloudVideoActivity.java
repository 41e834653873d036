/*
 * Plays a list of cloud video episodes on a TV-style screen, taking the list from the
 * application's shared drama list and starting at the index passed in the intent. For each
 * episode, startPlay asks one of two protocols for play URLs with the activity as callback; the
 * callback stores the stream map and hands a URL either straight to the video view or to the CDE
 * path, which posts MSG_CDE_READY and then calls play(). Three overlays (play bar, episode
 * gallery, stream/adjust menu) are shown and hidden through messages on one handler, each
 * restarting its own auto-hide timer. The resume position is saved to VideoTable on pause and
 * before any episode or stream switch, and is deleted when an episode ends.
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
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.AboutActivity;
import com.letv.lecloud.disk.adapter.VideoCloudAdapter;
import com.letv.lecloud.disk.database.MoviesItem;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名: PlayCloudVideoActivity.java<br/>
 * 类描述: 乐云视频播放Activity<br/>
 */
public class PlayCloudVideoActivity extends BasePlayActivity implements PlayUrlCallBack, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, CloseActivity, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnMenuViewListener {
    private RelativeLayout videoViewPlayBar;
    private TextView videoPlayText;
    private TextView videoDurtionText;
    private SeekBar videoSeekBar;
    private MyVideoView mVideoPlayer;
    private TextView networkSpeedTips;
    private ImageView videoStopImage;
    private LinearLayout mTipsLay;
    private RelativeLayout cloudViewBar;
    private Gallery cloudGallery;
    private LetvMenuView menuView;
    private VideoCloudAdapter cloudaAdapter;
    /**
     * fid of the current episode; together with the user ID it keys the resume record in
     * VideoTable, so it must change whenever movieItem does.
     */
    private String fid = "";
    private boolean isCloudViewShowing = false;
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, VideoItem> map = new HashMap<Integer, VideoItem>();
    private MoviesItem movieItem;
    private List<MoviesItem> movieListData = new ArrayList<MoviesItem>();
    /**
     * Index into movieListData of the episode now playing; the gallery selection is set back to it
     * whenever the episode bar is closed.
     */
    private int playIndex = 0;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocloud_play);
        // Registered so the application can close this activity through closeActivity; onDestroy
        // removes the entry again.
        DiskApplication.getInstance().addCloseActivityHistory(this);
        // Created before initView/initData so that every later show, hide and refresh message has
        // a handler to go to.
        myHandler = new MyHandler(this);
        initView();
        initData();
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mVideoPlayer = (MyVideoView) findViewById(R.id.player_main);
        mTipsLay = (LinearLayout) findViewById(R.id.tips_lay);
        videoPlayText = (TextView) findViewById(R.id.videoview_palytime);
        videoDurtionText = (TextView) findViewById(R.id.videoview_durtion);
        videoSeekBar = (SeekBar) findViewById(R.id.videoview_seekbar);
        videoStopImage = (ImageView) findViewById(R.id.video_stop);
        networkSpeedTips = (TextView) findViewById(R.id.play_video_tips);
        videoViewPlayBar = (RelativeLayout) findViewById(R.id.videoview_palyBar);
        cloudViewBar = (RelativeLayout) findViewById(R.id.cloudViewBar);
        cloudGallery = (Gallery) findViewById(R.id.cloud_listview);
        cloudGallery.setAnimationDuration(0);
        menuView = (LetvMenuView) findViewById(R.id.menuView);
        mVideoPlayer.setOnErrorListener(this);
        mVideoPlayer.setOnCompletionListener(this);
        mVideoPlayer.setOnPreparedListener(this);
        mVideoPlayer.setOnInfoListener(this);
        cloudGallery.setOnItemSelectedListener(this);
        cloudGallery.setOnItemClickListener(this);
        menuView.setMenuViewListener(this);
    }

    private void initData() {
        AnalyticsUtils.getInstance().onEvent(this, "play_cloud_series");
        isHideActivity = getIntent().getBooleanExtra("isHideActivity", false);
        playIndex = getIntent().getIntExtra("from_drmra_pos_tag", 0);
        // The shared list is copied and then cleared, so the list must be filled before this
        // activity starts and cannot be reused by the next screen.
        movieListData.addAll(DiskApplication.getInstance().getmDramaList());
        DiskApplication.getInstance().getmDramaList().clear();
        // With an empty list movieItem stays null and cloudaAdapter is never created, and
        // startPlay then requests nothing.
        if(movieListData.size()>0){
            movieItem = movieListData.get(playIndex);
            fid = movieItem.getFid();
            cloudaAdapter = new VideoCloudAdapter(this, movieListData, playIndex, imageLoader);
            cloudGallery.setAdapter(cloudaAdapter);
            cloudGallery.setSelection(playIndex);    
        }

    }


    private void refreshSeekBarAndTime() {
        int current = getProgress();
        videoSeekBar.setProgress(current);
        videoPlayText.setText(Tools.long2time(current));
        // Reposts itself every 300 ms, so after onPrepared starts it the seek bar keeps updating
        // until onDestroy clears the handler.
        myHandler.sendEmptyMessageDelayed(REFRESHBAR, 300);// 自动循环
    }

    private void refreshNetworkSpeed() {
        // getNetworkSpeed takes the previous sample and returns the new one, which is kept for the
        // next call two seconds later; the text is built from Tools.showSpeed.
        lastTimeNetData = Tools.getNetworkSpeed(lastTimeNetData, 2); // 刷新网速信息
        networkSpeedTips.setText("当前网速为" + Tools.showSpeed);
        myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, 2000);
    }


    /**
     * Routes message codes to the activity it holds; the SHOW* cases do no drawing themselves and
     * only keep rescheduling while their overlay is showing.
     */
    static class MyHandler extends Handler {
        PlayCloudVideoActivity mPlayCloudVideoActivity;

        public MyHandler(PlayCloudVideoActivity activity) {
            mPlayCloudVideoActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHBAR:
                    mPlayCloudVideoActivity.refreshSeekBarAndTime();
                    break;
                case UPDATE_NETWORK_SPEED:
                    mPlayCloudVideoActivity.refreshNetworkSpeed();
                    break;
                case HIDEBAR:
                    mPlayCloudVideoActivity.onPlayBarHide();
                    break;
                case SHOWBAR:
                    int pos = mPlayCloudVideoActivity.getProgress();
                    if (mPlayCloudVideoActivity.isShowing) {
                        msg = obtainMessage(SHOWBAR);
                        // Aligns the next tick with the next whole second of playback: at position
                        // 12345 ms the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case HIDECLOUDVIEWBAR:// 隐藏影视云片源菜单
                    mPlayCloudVideoActivity.onCloudViewHide();
                    break;
                case SHOWCLOUDVIEWBAR:// 显示影视云片源菜单
                    int posi = mPlayCloudVideoActivity.getProgress();
                    if (mPlayCloudVideoActivity.isCloudViewShowing) {
                        msg = obtainMessage(SHOWCLOUDVIEWBAR);
                        sendMessageDelayed(msg, 1000 - (posi % 1000));
                    }
                    break;
                case HIDESTREAM:// 隐藏click menu弹出选择框
                    mPlayCloudVideoActivity.onMenuViewHide();
                    break;
                case SHOWSTREAM:// 显示click menu弹出选择框
                    int menupos = mPlayCloudVideoActivity.getProgress();
                    if (mPlayCloudVideoActivity.isVideoMenuShowing) {
                        msg = obtainMessage(SHOWSTREAM);
                        sendMessageDelayed(msg, 1000 - (menupos % 1000));
                    }
                    break;
                case MSG_EXIT_APP:
                    // The CDE helper is stopped before finishing so it does not outlive the
                    // activity.
                    mPlayCloudVideoActivity.mCdeHelper.stop();
                    mPlayCloudVideoActivity.finish();
                    break;
                case MSG_CDE_READY:
                    // Sent once the CDE side is ready; play() then hands the completed URL to the
                    // video view.
                    mPlayCloudVideoActivity.play();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    // 显示或隐藏播放控制条
    private void onPlayBarShow() {
        if (!isShowing) {
            isShowing = true;
            videoViewPlayBar.setVisibility(View.VISIBLE);
        }
        // Removing and reposting HIDEBAR means every call, such as each seek key, restarts the
        // auto-hide countdown.
        myHandler.sendEmptyMessage(SHOWBAR);
        myHandler.removeMessages(HIDEBAR);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDEBAR), SHOWVIEWTIME);
    }

    private void onPlayBarHide() {
        if (isShowing) {
            myHandler.removeMessages(SHOWBAR);
        }
        videoViewPlayBar.setVisibility(View.GONE);
        isShowing = false;
    }

    private void onCloudViewShow() {
        if (!isCloudViewShowing) {
            isCloudViewShowing = true;
            cloudViewBar.setVisibility(View.VISIBLE);
        }
        // Only the hide timer is restarted here; no SHOWCLOUDVIEWBAR loop is started, so moving
        // through the gallery just keeps the bar up longer.
        myHandler.removeMessages(HIDECLOUDVIEWBAR);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDECLOUDVIEWBAR), SHOWVIEWTIME);// 过10秒后自动隐藏
    }

    private void onCloudViewHide() {
        if (isCloudViewShowing) {
            myHandler.removeMessages(SHOWCLOUDVIEWBAR);
        }
        cloudViewBar.setVisibility(View.GONE);
        isCloudViewShowing = false;
    }

    public void onMenuViewShow() {
        if (!isVideoMenuShowing) {
            isVideoMenuShowing = true;
            menuView.setVisibility(View.VISIBLE);
        }
        // The play bar is hidden through the handler so it and the menu are never shown together.
        myHandler.sendEmptyMessage(HIDEBAR);/* 隐藏控制条 */
        myHandler.removeMessages(HIDESTREAM);
        myHandler.sendEmptyMessage(SHOWSTREAM);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDESTREAM), SHOWVIEWTIME);// 过10秒后自动隐藏
    }

    public void onMenuViewHide() {
        if (isVideoMenuShowing) {
            myHandler.removeMessages(SHOWSTREAM);
        }
        menuView.setVisibility(View.GONE);
        isVideoMenuShowing = false;
    }

    private int getProgress() {
        // Returns 0 when there is no player, so callers can do position arithmetic without a null
        // check.
        return mVideoPlayer == null ? 0 : mVideoPlayer.getCurrentPosition();
    }



    /**
     * <p>记录上次退出时的视频播放位置<p>
     */
    private void recordVideoProgress() {
        // Pausing first keeps the position read below stable across the three reads.
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        }
        if (!isHideActivity) {
            // Only a position from 1 s up to just before the end is saved; the old record is
            // deleted first so each fid and user has at most one entry.
            if (mVideoPlayer.getCurrentPosition() >= 1000 && mVideoPlayer.getCurrentPosition() < mVideoPlayer.getDuration()) {
                VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
                movieItem.setAddTime(System.currentTimeMillis());
                movieItem.setVideoCurrentTime(mVideoPlayer.getCurrentPosition());
                movieItem.setVideoDurationTime(mVideoPlayer.getDuration());//保存视频时长
                movieItem.setUserID(LoginUtils.getInstance().getUID());
                VideoTable.insertVideo(this, movieItem);
            }
        } else {
            // In hidden mode any stored position is removed, so hidden playback leaves no resume
            // point.
            VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordVideoProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tip flags and the buffering counter are reset, so each tip toast can appear once
        // per resume.
        isHighStream = true;
        isLowStream = true;
        bufferingTimes = 0;
        if (LoginUtils.getInstance().isLogined()) {
            // Playback is requested from scratch on every resume; the position saved in onPause is
            // read back in playUrlWithPlayer.
            startPlay();
        } else {
            // Without a login the activity leaves at once through the base back handling.
            super.onBackPressed();
        }

    }

    private void startPlay() {
        mTipsLay.setVisibility(View.VISIBLE);
        // Cleared so a new episode starts at 0 unless playUrlWithPlayer loads a saved position.
        videoCurrentTime = 0;
        myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, 2000);
        if (movieItem != null) {
            // The episode's play-URL field selects the protocol: "1" and "0" each use a different
            // request, and any other value ends the activity with an error toast.
            if ("1".equals(movieItem.getPlayUrl())) {
                PlayVideoProtocol.playShareVideo(this, fid, this, isHideActivity);
            } else if ("0".equals(movieItem.getPlayUrl())) {
                PlaySourceProtocol.playSourceVideo(this, fid, this, isHideActivity);
            } else {
                ToastLogUtil.ShowSToast(this, R.string.ledisk_load_playurl_error1);
                this.finish();
            }
        }

    }

    @Override
    public void doPalyVideo(int defaultVideo, HashMap<Integer, VideoItem> map) {
        this.map = map;
        // The high-stream tip is shown only once per resume, because the isHighStream field is
        // cleared the first time.
        if (isHighStream(defaultVideo, map) && isHighStream) {
            isHighStream = false;
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip2);
        }
        defaultVideoPosition(defaultVideo, map);
        // Stored before playing because playUrlWithPlayer reads videoStreamIndex back from
        // STREAMTYPE; swapping these two lines would play with a stale index.
        prefenUtils.putInt(STREAMTYPE, videoStreamIndex);
        playUrlWithPlayer(playUrl);
    }

    @Override
    public void doPalySource(String playUrl, HashMap<Integer, VideoItem> map) {
        this.map = map;
        playUrlWithPlayer(playUrl);
    }

    private void playUrlWithPlayer(String url) {
        mVideoPlayer.setVisibility(View.VISIBLE);
        videoStreamIndex = prefenUtils.getInt(STREAMTYPE);
        // The menu is rebuilt from the new map on every URL so its stream rows match the current
        // episode.
        setMenuViewData(getResources(), menuView, map, 0, menuDataArray());
        if (!isHideActivity) {
            // Loads the saved resume position for this episode and user. In hidden mode
            // videoCurrentTime keeps its value: 0 from startPlay, or a stream switch's position.
            videoCurrentTime = VideoTable.searchVideo(this, fid, LoginUtils.getInstance().getUID());// get last play time
        }
        // Reset so the low-stream tip counts buffering events only for this URL.
        bufferingTimes = 0;
        // On LE products every source except "0" goes through CDE: the basic URL is kept and the
        // player gets its URL later in play(); everything else is given to the player directly.
        if (ProductUtils.isLE() && !"0".equals(movieItem.getPlayUrl())) {
            mPlayBasicUrl = url;
            startCde();
        } else {
            mVideoPlayer.setVideoURI(Uri.parse(url));
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // The play bar is not shown over an open episode bar.
            if (cloudViewBar.getVisibility() == View.GONE) {
                onPlayBarShow();
            }
            int duration = mVideoPlayer.getDuration();
            // The seek step comes from the duration and is used by the left and right keys.
            videoSeekToStep = Tools.getVideoSeekTo(duration);
            videoSeekBar.setMax(duration);
            videoDurtionText.setText(Tools.long2time(duration));
            // Seeking before start resumes at the saved or stream-switch position; 0 starts from
            // the beginning.
            if (videoCurrentTime > 0) {
                mVideoPlayer.seekTo(videoCurrentTime);
            }
            mVideoPlayer.start();
            // Applies the adjust mode chosen in menu column 1, which is stored under ADJUSTTYPE.
            mVideoPlayer.adjust(prefenUtils.getInt(ADJUSTTYPE));
            mTipsLay.setVisibility(View.GONE);
            // Starts the 300 ms seek-bar refresh loop.
            myHandler.sendEmptyMessage(REFRESHBAR);
        }

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
        switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering start toggles the tips view, so a second start while it is shown hides
                // it.
                if (mTipsLay.getVisibility() != View.VISIBLE) {
                    mTipsLay.setVisibility(View.VISIBLE);
                } else {
                    mTipsLay.setVisibility(View.GONE);
                }
                bufferingTimes++;
                // On the fifth buffering event, if a lower stream exists, the tip is shown once:
                // with 3 levels, index 0 or 1 qualifies but index 2 does not.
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
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished episode keeps no resume position.
        VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        // Advances to the next episode and updates the gallery; after the last one the activity
        // closes. With 3 episodes, index 1 moves to 2, while index 2 finishes.
        if (playIndex < movieListData.size() - 1) {
            movieItem = movieListData.get(++playIndex);
            fid = movieItem.getFid();
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            cloudGallery.setSelection(playIndex);
            cloudaAdapter.notifyDataSetChanged(playIndex);
            startPlay();
        } else {
            finish();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error5);
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the episode is not advanced.
        return true;
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Moving through the gallery keeps the episode bar up and highlights the item without
        // changing playback.
        onCloudViewShow();
        cloudaAdapter.notifyItemSelectedChanged(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playIndex != position) {
            // The current episode's position is saved before fid and movieItem are replaced.
            recordVideoProgress();
            playIndex = position;
            movieItem = movieListData.get(position);
            fid = movieItem.getFid();
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            cloudGallery.setSelection(position);
            cloudaAdapter.notifyDataSetChanged(position);
            startPlay();
        } else {
            // Choosing the episode already playing only closes the bar and shows a toast.
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_playing);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Every key event is first forwarded to the visible overlay, checked in the order episode
        // bar, menu, play bar. A key the episode bar used ends here; any other is handled again
        // below.
        if (this.isViewVisible(cloudViewBar)) {
            videoViewPlayBar.clearFocus();
            menuView.clearFocus();
            cloudGallery.setFocusable(true);
            cloudGallery.setFocusableInTouchMode(true);
            cloudGallery.requestFocus();
            if (cloudGallery.dispatchKeyEvent(event)) {
                return true;
            }
        } else if (this.isViewVisible(menuView)) {
            videoViewPlayBar.clearFocus();
            cloudGallery.clearFocus();
            menuView.setFocusable(true);
            menuView.setFocusableInTouchMode(true);
            menuView.requestFocus();
            menuView.dispatchKeyEvent(event);
        } else if (this.isViewVisible(videoViewPlayBar)) {
            cloudGallery.clearFocus();
            menuView.clearFocus();
            videoViewPlayBar.setFocusable(true);
            videoViewPlayBar.setFocusableInTouchMode(true);
            videoViewPlayBar.requestFocus();
            videoViewPlayBar.dispatchKeyEvent(event);
        }
        // Events other than key-down are consumed here, so key-ups never reach the default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
            // Back closes one overlay per press, checking play bar, episode bar, then menu; only
            // with none shown does it quit playback.
            if (this.isViewVisible(videoViewPlayBar)) {
                myHandler.sendEmptyMessage(HIDEBAR);
            } else if (this.isViewVisible(cloudViewBar)) {
                myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
                // Puts the gallery back on the playing episode so a browsed but unchosen item is
                // not left selected.
                cloudGallery.setSelection(playIndex);
            } else if (this.isViewVisible(menuView)) {
                myHandler.sendEmptyMessage(HIDESTREAM);
            } else {
                doQuitPlaying();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {// 点击Home键
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {// 点击Menu键 meunview
            // Menu key closes the other two overlays, then toggles the menu, refilling its data
            // from the current map before showing it.
            myHandler.sendEmptyMessage(HIDEBAR);
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            if (this.isViewVisible(menuView)) {
                myHandler.sendEmptyMessage(HIDESTREAM);
            } else {
                setMenuViewData(getResources(), menuView, map, 0, menuDataArray());
                onMenuViewShow();
                videoViewPlayBar.clearFocus();
                cloudGallery.clearFocus();
                menuView.setFocusable(true);
                menuView.setFocusableInTouchMode(true);
                menuView.requestFocus();
                menuView.dispatchKeyEvent(event);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && !this.isViewVisible(menuView)) {//点击下键cloudGallery
            // Down toggles the episode bar when the menu is closed; opening it hides the play bar
            // and menu first.
            if (this.isViewVisible(cloudViewBar)) {
                myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
                cloudGallery.setSelection(playIndex);
            } else {
                myHandler.sendEmptyMessage(HIDEBAR);/* 隐藏控制条 */
                myHandler.sendEmptyMessage(HIDESTREAM);/* 隐藏菜单视图 */
                onCloudViewShow();
                cloudGallery.dispatchKeyEvent(event);
            }
            return true;
        } else if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_ENTER)) && (!this.isViewVisible(menuView) && !(this.isViewVisible(cloudViewBar)))) {//点击视频中键
            // Center, Enter and play/pause toggle playback only when neither the menu nor the
            // episode bar is open; resuming also needs checkInternet to pass.
            if (mVideoPlayer.isPlaying()) {
                mTipsLay.setVisibility(View.GONE);
                mVideoPlayer.pause();
                videoStopImage.setVisibility(View.VISIBLE);
            } else if (checkInternet()) {
                mVideoPlayer.start();
                videoStopImage.setVisibility(View.GONE);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && !this.isViewVisible(menuView)) {
            downAudio();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && !this.isViewVisible(menuView)) {
            upAudio();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && !this.isViewVisible(menuView) && !this.isViewVisible(cloudViewBar) && checkInternet()) {//点击左键
            if (!this.isViewVisible(cloudViewBar)) {
                onPlayBarShow();
                int p = getProgress();// 获取当前播放的位置
                // Steps back by videoSeekToStep only from a position above 0: at 30000 ms with a
                // 10000 ms step it seeks to 20000 ms.
                if (p > 0) {
                    p -= videoSeekToStep;
                    mVideoPlayer.seekTo(p);
                }
                return true;
            } else {
                return true;
            }
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && !this.isViewVisible(menuView) && !this.isViewVisible(cloudViewBar) && checkInternet()) {//点击右键
            if (!this.isViewVisible(cloudViewBar)) {
                onPlayBarShow();
                int p = getProgress();// 获取当前播放的位置
                if (p < mVideoPlayer.getDuration()) {
                    p += videoSeekToStep;
                    // Clamped to the end: with duration 100000 ms, position 95000 and step 10000,
                    // the sum 105000 is past the end, so it seeks to 100000.
                    if (p > mVideoPlayer.getDuration()) {
                        mVideoPlayer.seekTo(mVideoPlayer.getDuration());
                    } else {
                        mVideoPlayer.seekTo(p);// 进度条向前走
                    }
                }
                return true;
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
        // Clears every pending message, which ends the self-reposting refresh and network-speed
        // loops before the views go away.
        myHandler.removeCallbacksAndMessages(null);
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }

    public void onMenuViewItemClicked(int rowIndex, int colIndex) {
        myHandler.sendEmptyMessage(HIDESTREAM);
        // Column 0 chooses the stream, column 1 the adjust mode, and column 2 opens the about
        // screen; every click first closes the menu.
        if (colIndex == 0) {// click push 2 stream
            if (checkInternet()) {
                ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip3);
                // A switch happens only when the row differs from the stored one, so picking the
                // current stream just shows the toast.
                if (rowIndex != prefenUtils.getInt(STREAMTYPE)) {
                    bufferingTimes = 0;
                    videoStreamIndex = rowIndex;
                    prefenUtils.putInt(STREAMTYPE, rowIndex);
                    // Menu rows run opposite to map keys: with 3 streams, row 0 selects level 2.
                    switchVideoStream(map.size() - 1 - rowIndex);
                }
            }
        } else if (colIndex == 1) {// click push
            prefenUtils.putInt(ADJUSTTYPE, rowIndex);
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_tip3);
            mVideoPlayer.adjust(rowIndex);
        } else if (colIndex == 2) {// contact us
            startActivity(new Intent(this, AboutActivity.class));
        }

    }

    private void switchVideoStream(int level) {
        // Saves and pauses first; then getProgress below gives the position the new stream should
        // start from.
        recordVideoProgress();
        VideoItem videoItem = map.get(level);
        String urlString = videoItem.getVideoURL();
        if (mTipsLay.getVisibility() != View.VISIBLE) {
            mTipsLay.setVisibility(View.VISIBLE);
        }
        videoStopImage.setVisibility(View.GONE);
        // onPrepared seeks here; in normal mode playUrlWithPlayer reloads the value that
        // recordVideoProgress just saved.
        videoCurrentTime = getProgress();
        setRateId(videoItem.getVideoType());
        playUrlWithPlayer(urlString);
    }

    @Override
    public void onMenuViewItemSelected(float startX, float startY, int width, int height, int rowIndex, int colIndex, int lastRowIndex, int lastColIndex) {
        // Moving focus inside the menu keeps it open by restarting its hide timer.
        onMenuViewShow();
    }

    @Override
    public void onMenuViewItemSelectedHandler(int rowIndex, int colIndex) {
    }

    private void play() {
        // A network type of 0 means no usable network; only a toast is shown and the player gets
        // no URL.
        if (mNetworkType == 0) { // 当前网络类型为不可用状态
            Toast.makeText(this, R.string.ledisk_network_error, Toast.LENGTH_LONG).show();
        } else {
            // The full URL is built first so getPlayUrl returns it when the player is given the
            // URI.
            getCompleteUrl();
            try {
                mVideoPlayer.setVideoURI(Uri.parse(getPlayUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
