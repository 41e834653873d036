/*
 * Plays a playlist of cloud videos and drives it from remote-control key events. onCreate builds
 * the views and takes over the playlist held by DiskApplication. Each onResume calls startPlay,
 * which asks PlayVideoProtocol for a play URL. That request comes back through doPalyVideo to set
 * the video URI, and onPrepared then seeks to any saved position and starts playback. One Handler
 * runs the repeating UI work: seek-bar refresh, network-speed text, and timed hiding of the
 * control bar and playlist. Playback position is saved to VideoTable per fid and user, repeated
 * buffering switches to the next stream variant, and completion moves on to the next playlist
 * item.
 */
package com.letv.lecloud.disk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.VideoCloudAdapter;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.database.VideoItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.listener.PlayUrlCallBack;
import com.letv.lecloud.disk.protocol.PlayVideoProtocol;
import com.letv.lecloud.disk.uitls.DebugLog;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.MyVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播视频播放Activity
 */
public class PlayCloudVideoActivity extends BaseActivity implements PlayUrlCallBack,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, CloseActivity,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Message codes for myHandler; each case in handleMessage matches one of these values.
     */
    private static final int REFRESHBAR = -1; // 刷新播放时间
    private static final int HIDEBAR = 1; // 隐藏播放控制器
    private static final int SHOWBAR = 2; // 显示播放控制器
    private static final int SHOWCLOUDVIEWBAR = 4; // 显示播放列表
    private static final int HIDECLOUDVIEWBAR = 3; // 隐藏播放列表
    /**
     * Id of the item now playing, kept in step with movieItem and playIndex; with the login UID it
     * is the key for saved-progress rows in VideoTable.
     */
    private String fid = "";
    public static final String FIDTAG = "fid_tag";
    /**
     * Position in milliseconds to resume from; startPlay resets it to 0, playUrlWithPlayer may
     * load it from VideoTable, and onPrepared seeks to it only when it is above 0.
     */
    private int videoCurrentTime = 0;
    /**
     * When true, a saved position is never read or written, and any existing row for this fid is
     * deleted instead.
     */
    private boolean isHideActivity = false; // 是否隐藏不退出
    private MyVideoView mVideoPlayer;

    private boolean isShowing = false; // 播放控制器默认是隐藏的
    private boolean iscloudViewBarShowing = false; // 播放列表默认是隐藏的
    private SeekBar videoSeekBar;
    private ImageView videoStopImage;
    private TextView videoPlayText;
    private TextView videoDurtionText;
    private RelativeLayout videoViewPlayBar;
    private RelativeLayout cloudViewBar;
    private Gallery cloudGallery;
    /**
     * Counts buffering starts that were not caused by a user seek; when it reaches 7 it goes back
     * to 0 and a stream switch is tried.
     */
    private int bufferingTimes = 0; // 记录缓冲的次数
    /**
     * Key in map of the stream variant in use; it is incremented before the lookup, so the first
     * switch reads key 1, and switching stops once it equals map.size() - 1.
     */
    private int switchStreamPosition = 0; // 切换视频流的位置
    private LinearLayout mTipsLay; // 等待播放控件
    private TextView networkSpeedTips; // 网速提示控件
    private VideoCloudAdapter cloudaAdapter;
    // 是否通过拖动，快进，快退的方式来播放。如果是的话，就不需要切换码流
    private boolean isQuickPlay = false;
    /**
     * Stream variants from the play-URL callback, keyed by integer; onInfo reads them by counting
     * switchStreamPosition upward, so it relies on consecutive keys starting at 0.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, VideoItem> map = new HashMap<Integer, VideoItem>();
    /**
     * Serves as the handler message code for the speed refresh and also as its period in
     * milliseconds; 2000 / 1000 gives the 2-second interval passed to Tools.getNetworkSpeed.
     */
    private static final int UPDATE_NETWORK_SPEED = 2000; // 更新网速的周期
    /**
     * Previous reading that Tools.getNetworkSpeed takes in and returns updated, so each tick
     * measures only the last interval.
     */
    private double lastTimeNetData = 0;
    /**
     * The activity's own copy of the playlist; the gallery adapter shows the same list and
     * playIndex indexes into it.
     */
    private List<MoviesItem> movieListData = new ArrayList<MoviesItem>();
    private MoviesItem movieItem;
    private int playIndex = 0;
    /**
     * Seek distance for one left or right key press, worked out from the duration in onPrepared.
     */
    private int videoSeekToStep = 0; // 每次快进快退的时间

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDEBAR:
                    hideBar();
                    break;
                case SHOWBAR:
                    // Read even when the bar is hidden, because it sets the delay of the next
                    // tick.
                    int pos = getProgress();
                    if (isShowing) {
                        msg = obtainMessage(SHOWBAR);
                        // Reschedules to the next whole second of playback: at 12,345 ms, pos %
                        // 1000 is 345, so the next tick comes after 655 ms, at 13,000 ms. The loop
                        // ends once hideBar clears isShowing and removes pending SHOWBAR messages.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case REFRESHBAR:
                    // refreshSeekBarAndTime posts REFRESHBAR again, so after the first message
                    // this runs every 300 ms until onDestroy clears the queue.
                    refreshSeekBarAndTime();
                    break;
                case SHOWCLOUDVIEWBAR:
                    showCloudViewBar();
                    break;
                case HIDECLOUDVIEWBAR:
                    hideCloudViewBar();
                    break;
                case UPDATE_NETWORK_SPEED:
                    // Self-rescheduling loop that initView starts; each tick stores the new
                    // reading for the next call.
                    lastTimeNetData = Tools.getNetworkSpeed(lastTimeNetData,
                            UPDATE_NETWORK_SPEED / 1000);
                    // 把网速显示出来
                    networkSpeedTips.setText("当前网速为" + Tools.showSpeed);
                    myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED,
                            UPDATE_NETWORK_SPEED);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocloud_play);
        // Registration lets the application finish this activity through closeActivity; onDestroy
        // removes it again.
        DiskApplication.getInstance().addCloseActivityHistory(this);
        // initView must run first because initData hands the adapter to the gallery it looks up.
        initView();
        initData();
    }

    private void initView() {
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
        // A zero duration makes setSelection jump at once instead of scrolling through the items
        // in between.
        cloudGallery.setAnimationDuration(0);

        mVideoPlayer.setOnErrorListener(this);
        mVideoPlayer.setOnCompletionListener(this);
        mVideoPlayer.setOnPreparedListener(this);
        mVideoPlayer.setOnInfoListener(this);
        cloudGallery.setOnItemSelectedListener(this);
        cloudGallery.setOnItemClickListener(this);

        // First speed reading comes 2 seconds after the views are set up.
        myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, UPDATE_NETWORK_SPEED);

    }

    /** 初始化数据信息 **/
    private void initData() {
        isHideActivity = getIntent().getBooleanExtra("isHideActivity", false);
        playIndex = getIntent().getIntExtra("from_drmra_pos_tag", 0);
        // The shared list is copied and then cleared, so it is used only once; playIndex must be a
        // valid index into it or the get below throws.
        movieListData.addAll(DiskApplication.getInstance().getmDramaList());
        DiskApplication.getInstance().getmDramaList().clear();
        movieItem = movieListData.get(playIndex);
        fid = movieItem.getId();
        cloudaAdapter = new VideoCloudAdapter(this, movieListData, playIndex, imageLoader);
        cloudGallery.setAdapter(cloudaAdapter);
        cloudGallery.setSelection(playIndex);
    }

    /**
     * 更新视频进度条和时间
     */
    private void refreshSeekBarAndTime() {
        int current = getProgress();
        videoSeekBar.setProgress(current);
        videoPlayText.setText(Tools.long2time(current));
        // Re-posts itself, forming the 300 ms refresh loop.
        myHandler.sendEmptyMessageDelayed(REFRESHBAR, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback and saves the position whenever the activity leaves the foreground.
        recordVideoProgress();
    }

    /**
     * 1秒钟刷新一次 设置多少毫秒后隐藏layout
     */
    private void showBar(int time) {
        // A time of 0 leaves the bar up until hideBar runs; any other value replaces the pending
        // HIDEBAR, so the bar hides time ms after the latest call.
        if (!isShowing) {
            isShowing = true;
            videoViewPlayBar.setVisibility(View.VISIBLE);
        }
        myHandler.sendEmptyMessage(SHOWBAR);// 每秒刷新一次它
        if (time != 0) {
            myHandler.removeMessages(HIDEBAR);
            myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDEBAR), time);
        }
    }

    private void hideBar() {
        if (isShowing) {
            // Stops the SHOWBAR tick loop while the bar is gone.
            myHandler.removeMessages(SHOWBAR);
        }
        videoViewPlayBar.setVisibility(View.GONE);
        isShowing = false;
    }

    /** 显示播放列表 **/
    private void showCloudViewBar() {
        if (!iscloudViewBarShowing) {
            iscloudViewBarShowing = true;
            cloudViewBar.setVisibility(View.VISIBLE);
        }
        // Each call restarts the 10-second hide timer, so repeated left/right presses keep the
        // list open.
        myHandler.removeMessages(HIDECLOUDVIEWBAR);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDECLOUDVIEWBAR), 10000);
    }

    /** 隐藏播放列表 **/
    private void hideCloudViewBar() {
        if (iscloudViewBarShowing) {
            myHandler.removeMessages(SHOWCLOUDVIEWBAR);
        }
        cloudViewBar.setVisibility(View.GONE);
        iscloudViewBarShowing = false;
    }

    private int getProgress() {
        // Falls back to 0 when there is no player view, so callers can treat the value as a
        // position.
        if (mVideoPlayer == null) {
            return 0;
        }
        return mVideoPlayer.getCurrentPosition();
    }

    /** 记录视频播放播放位置 **/
    private void recordVideoProgress() {
        // Pauses first, so that a saved position matches the frame left on screen.
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause(); // 暂停
        }
        if (!isHideActivity) {
            // Saves only from 1 second up to just before the end: 500 ms saves nothing, and
            // neither does a position equal to the duration. Deleting before inserting keeps one
            // row per fid and UID.
            if (mVideoPlayer.getCurrentPosition() >= 1000
                    && mVideoPlayer.getCurrentPosition() < mVideoPlayer.getDuration()) {
                VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
                movieItem.setAddTime(System.currentTimeMillis());
                movieItem.setVideoCurrentTime(mVideoPlayer.getCurrentPosition());
                movieItem.setVideoDurationTime(mVideoPlayer.getDuration());
                movieItem.setUserID(LoginUtils.getInstance().getUID());
                VideoTable.insertVideo(this, movieItem);
            }
        } else {
            // Hidden mode keeps no resume point for this item.
            VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the activity asks for the play URL again; if no
        // user is logged in the activity goes back instead.
        if(LoginUtils.getInstance().isLogined()){
            startPlay();            
        }else{
            super.onBackPressed();
        }
    }

    /** 显示等待提示并请求播放地址 **/
    private void startPlay() {
        mTipsLay.setVisibility(View.VISIBLE);
        // A new item starts from the first stream variant and with no resume position until
        // playUrlWithPlayer loads one.
        switchStreamPosition = 0;
        videoCurrentTime = 0;
        videoStopImage.setVisibility(View.GONE);
        // The activity passes itself as the callback, so the answer arrives in doPalyVideo.
        PlayVideoProtocol.playShareVideo(this, fid, this, isHideActivity);
    }

    @Override
    public void doPalyVideo(String playUrl, HashMap<Integer, VideoItem> map) {
        // An empty or null URL shows an error toast and ends the activity; otherwise the new
        // stream map replaces the old one before playback.
        if (!TextUtils.isEmpty(playUrl)) {
            this.map = map;
            mVideoPlayer.setVisibility(View.VISIBLE);
            playUrlWithPlayer(playUrl);
        } else { // 播放失败
            ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error2);
            finish();
        }
    }

    private void playUrlWithPlayer(String url) {
        if (!isHideActivity) {
            // Loaded before setVideoURI so the position is ready when onPrepared runs.
            videoCurrentTime = VideoTable.searchVideo(this, fid, LoginUtils.getInstance().getUID());
        }
        mVideoPlayer.setVideoURI(Uri.parse(url));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // The control bar shows for 5 seconds unless the playlist is open.
            if (cloudViewBar.getVisibility() == View.GONE) {
                showBar(5000);
            }
            mp.setOnSeekCompleteListener(PlayCloudVideoActivity.this);
            int duration = mVideoPlayer.getDuration();
            videoSeekToStep = Tools.getVideoSeekTo(duration);

            // Setting the maximum to the duration in milliseconds lets getCurrentPosition values
            // go straight into the seek bar.
            videoSeekBar.setMax(duration);
            videoDurtionText.setText(Tools.long2time(duration));
            // The seek comes before start, so playback resumes at the saved point rather than at
            // 0.
            if (videoCurrentTime > 0) {
                mVideoPlayer.seekTo(videoCurrentTime);
            }
            mVideoPlayer.start();
            if (mTipsLay.getVisibility() != View.GONE) {
                mTipsLay.setVisibility(View.GONE);
            }
            myHandler.sendEmptyMessage(REFRESHBAR);
        }
    }

    /**
     * 播放信息处理
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
        switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 开始缓冲处理
                if (mTipsLay.getVisibility() != View.VISIBLE) {
                    mTipsLay.setVisibility(View.VISIBLE);
                } else {
                    mTipsLay.setVisibility(View.GONE);
                }
                // Buffering that follows a left or right seek is not counted; onSeekComplete
                // clears isQuickPlay again.
                if (!isQuickPlay) {
                    bufferingTimes++;
                    // With a map of keys 0, 1 and 2, this switches at most twice, on every 7th
                    // counted buffering start.
                    if (bufferingTimes == 7
                            && switchStreamPosition < map.size() - 1) {
                        bufferingTimes = 0;
                        // 重新设置清晰度信息
                        recordVideoProgress();
                        VideoItem videoItem = map.get(++switchStreamPosition); // 切换url
                        String urlString = videoItem.getVideoURL();
                        if (mTipsLay.getVisibility() != View.VISIBLE) {
                            mTipsLay.setVisibility(View.VISIBLE);
                        }
                        videoStopImage.setVisibility(View.GONE);
                        // The switch, with its toast naming the new variant type, happens only
                        // when checkInternet() returns true; otherwise the counter has still been
                        // reset.
                        if (checkInternet()) {
                            ToastLogUtil.ShowLToast(this, String.format(getResources().getString(R.string.ledisk_video_change_url),videoItem.getVideoType()));
                            // In normal mode playUrlWithPlayer replaces this with the row that
                            // recordVideoProgress just wrote; in hidden mode this value is the one
                            // used.
                            videoCurrentTime = getProgress();
                            playUrlWithPlayer(urlString);
                        }
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 缓冲结束，隐藏loading提示点
                if (mTipsLay.getVisibility() != View.GONE) {
                    mTipsLay.setVisibility(View.GONE);
                }
                break;
        }
        // Returning false leaves the info event unhandled for any other listener.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.loge("播放完成");
        // The finished item's saved row is removed, so it starts from the beginning next time.
        VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
        // Moves to the next item, or finishes the activity after the last one.
        if (playIndex < movieListData.size() - 1) {
            movieItem = movieListData.get(++playIndex);
            fid = movieItem.getId();
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            cloudGallery.setSelection(playIndex);
            // Tells the adapter which item is now playing so it can mark it.
            cloudaAdapter.notifyDataSetChanged(playIndex);
            startPlay();
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.loge("播放失败");
        ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error5);
        finish();
        // Any player error ends the activity. It counts as handled, so no completion follows.
        return true;
    }

    /** 播放列表滑动监听 **/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Moves the adapter's focus mark as the user scrolls, without changing what plays.
        cloudaAdapter.notifyItemSelectedChanged(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** 播放列表点击监听 **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playIndex != position) {
            // Saves the current item's progress before fid changes to the new item.
            recordVideoProgress();
            playIndex = position;
            movieItem = movieListData.get(position);
            fid = movieItem.getId();
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            cloudGallery.setSelection(position);
            cloudaAdapter.notifyDataSetChanged(position);
            startPlay();
        } else {
            // Clicking the item already playing just closes the list and shows a toast.
            myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
            ToastLogUtil.ShowLToast(this, R.string.ledisk_video_playing);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 让Layout去处理事件
        if (cloudViewBar.getVisibility() == View.VISIBLE) {
            cloudGallery.dispatchKeyEvent(event);
        } else {
            videoViewPlayBar.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        // Only key-down events are handled here; key-up and other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first closes the playlist and resets its selection to the playing item; a
                // second press ends the activity.
                if (cloudViewBar.getVisibility() == View.VISIBLE) {
                    myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
                    cloudGallery.setSelection(playIndex);
                    return true;
                }
                finishPlay();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                finishPlay();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && checkInternet()) { // 倒退
                if (cloudViewBar.getVisibility() == View.GONE) {
                    showBar(5000);
                    int current = getProgress();
                    if(current > 0)
                    {
                        // At 30,000 ms with a 10,000 ms step this seeks to 20,000 ms.
                        current = current - videoSeekToStep;
                        mVideoPlayer.seekTo(current);
                        isQuickPlay = true;
                    }
                }else{
                    // With the list open the key only re-arms its hide timer, and returning false
                    // lets default handling go on.
                    myHandler.sendEmptyMessage(SHOWCLOUDVIEWBAR);
                    return false;
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && checkInternet()) { // 快进
                if (cloudViewBar.getVisibility() == View.GONE) {
                    showBar(5000);
                    int current = getProgress();
                    if(current < mVideoPlayer.getDuration())
                    {
                        current = current + videoSeekToStep;
                        // Clamps to the end: at 95,000 ms with a 10,000 ms step and a 100,000 ms
                        // duration it seeks to 100,000 ms.
                        if(current > mVideoPlayer.getDuration()){
                            mVideoPlayer.seekTo(mVideoPlayer.getDuration());
                        }else{
                            mVideoPlayer.seekTo(current);
                        }
                        isQuickPlay = true;
                    }
                }else{
                    myHandler.sendEmptyMessage(SHOWCLOUDVIEWBAR);
                    return false;
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (cloudViewBar.getVisibility() == View.VISIBLE) {
                    myHandler.sendEmptyMessage(HIDECLOUDVIEWBAR);
                    cloudGallery.setSelection(playIndex);
                    return true;
                }
                myHandler.sendEmptyMessage(HIDEBAR);
                myHandler.sendEmptyMessage(SHOWCLOUDVIEWBAR);
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_ENTER)
                    && mVideoPlayer != null) { // 暂停/继续
                // Play/pause works only while the list is hidden; resuming also requires
                // checkInternet() to be true.
                if (cloudViewBar.getVisibility() == View.GONE) {
                    if (mVideoPlayer.isPlaying()) {
                        mTipsLay.setVisibility(View.GONE);
                        mVideoPlayer.pause();
                        videoStopImage.setVisibility(View.VISIBLE);
                    } else {
                        if (checkInternet()) {
                            mVideoPlayer.start();
                            videoStopImage.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                // With the list open, returning false lets the gallery's own handling of the key
                // go on.
                return false;
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
               AudioManager audioManager = (AudioManager) this
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
               AudioManager audioManager = (AudioManager) this
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onDestroy() {
        if (mVideoPlayer != null) {
            // Stops the player and releases the playback held by the view.
            mVideoPlayer.stopPlayback();
        }
        // A null token removes every pending message, which ends the refresh, tick and speed
        // loops.
        myHandler.removeCallbacksAndMessages(null);
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }

    /** 关闭Activity **/
    private void finishPlay() {
        finish();
    }


    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Ends a quick-seek period, so buffering counts toward a stream switch again.
        isQuickPlay = false;
    }
}
