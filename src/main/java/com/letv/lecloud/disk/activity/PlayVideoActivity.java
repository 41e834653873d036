/*
 * Plays a cloud-disk video in full screen, driven by key events. onResume checks the login, then
 * asks PlayVideoProtocol for play URLs. The doPalyVideo callback stores the indexed map of
 * alternative sources and hands the URL to MyVideoView. onPrepared starts playback, seeks to any
 * saved position and starts a 500 ms progress loop on myHandler. The position is saved to
 * VideoTable on pause and deleted on completion or when isHideActivity is set, and seven buffering
 * starts not caused by a key seek switch playback to the next source in the map.
 */
package com.letv.lecloud.disk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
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

import java.util.HashMap;

/**
 * 视频播放
 */
public class PlayVideoActivity extends BaseActivity implements PlayUrlCallBack, OnErrorListener, OnCompletionListener, OnPreparedListener, OnInfoListener, OnSeekCompleteListener, CloseActivity {
	/**
	 * Id taken from the intent's FileItem; together with the logged-in user id it keys the
	 * VideoTable rows.
	 */
	private String fid = "";
	public static final String FIDTAG = "fid_tag";
	private MyVideoView mVideoPlayer;
	private LinearLayout mTipsLay;
	private TextView networkSpeedTips;
	/**
	 * Position in ms to seek to once prepared; read from VideoTable, or set from the current
	 * progress when switching source.
	 */
	private int videoCurrentTime = 0;
	private FileItem fileItem;
	private RelativeLayout videoViewPlayBar;
	private TextView videoPlayText, videoDurtionText;
	private SeekBar videoSeekBar;
	private ImageView videoStopImage;
	// 播放条显示或者隐藏
	private static final int HIDEBAR = 1;
	private static final int SHOWBAR = 2;
	/**
	 * When true, no saved position is read and any saved one is deleted instead of written.
	 */
	private boolean isHideActivity = false;
	private boolean isShowing = false;
	/**
	 * Previous reading fed back into Tools.getNetworkSpeed on each tick, which returns the next
	 * one.
	 */
	private double lastTimeNetData = 0;
	/**
	 * Serves both as the handler message code and as the 2000 ms delay between speed updates.
	 */
	private static final int UPDATE_NETWORK_SPEED = 2000;
	/**
	 * Counts buffering starts since the last source switch, leaving out those during a key seek.
	 */
	private int bufferingTimes = 0;
	/**
	 * Index into map of the source now playing, starting at 0.
	 */
	private int playVideo = 0;
	/**
	 * True from a left/right key seek until onSeekComplete, so buffering caused by seeking is not
	 * counted.
	 */
	private boolean isQuickPlay = false;
	/**
	 * Ms jumped per left/right press, set in onPrepared from the duration; 0 before that.
	 */
	private int videoSeekToStep = 0;
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, VideoItem> map = new HashMap<Integer, VideoItem>();

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress loop: refreshes the seek bar and time text, then reschedules itself every
			// 500 ms until onDestroy removes it.
			case 0:
				int current = getProgress();
				Log.v("ledisk", "播放时间:" + Tools.long2time(current));
				videoSeekBar.setProgress(current);
				videoPlayText.setText(Tools.long2time(current));
				sendEmptyMessageDelayed(0, 500);
				break;
			case HIDEBAR:
				hideBar();
				break;
			case SHOWBAR:
				int pos = getProgress();
				if (isShowing) {
					msg = obtainMessage(SHOWBAR);
					// Delay lands on the next whole second, e.g. pos 2300 gives 700 ms; the loop
					// stops once hideBar clears isShowing.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			case UPDATE_NETWORK_SPEED:
				lastTimeNetData = Tools.getNetworkSpeed(lastTimeNetData, 2);
				// Tools.showSpeed is read right after getNetworkSpeed has run.
				networkSpeedTips.setText("当前网速为" + Tools.showSpeed);
				myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, 2000);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		DiskApplication.getInstance().addCloseActivityHistory(this);
		mVideoPlayer = (MyVideoView) findViewById(R.id.player_main);
		mTipsLay = (LinearLayout) findViewById(R.id.tips_lay);
		networkSpeedTips = (TextView) findViewById(R.id.play_video_tips);
		videoPlayText = (TextView) findViewById(R.id.videoview_palytime); //当前播放到的时间
		videoDurtionText = (TextView) findViewById(R.id.videoview_durtion);//当前影片总时间
		videoSeekBar = (SeekBar) findViewById(R.id.videoview_seekbar);
		videoStopImage = (ImageView) findViewById(R.id.video_stop);
		videoViewPlayBar = (RelativeLayout) findViewById(R.id.videoview_palyBar);
		mVideoPlayer.setOnErrorListener(this);
		mVideoPlayer.setOnCompletionListener(this);
		mVideoPlayer.setOnPreparedListener(this);
		mVideoPlayer.setOnInfoListener(this);
		isHideActivity = getIntent().getBooleanExtra("isHideActivity", false);
		fileItem = (FileItem) getIntent()
				.getSerializableExtra("OBJECT");
		// The intent must carry a FileItem under "OBJECT", otherwise getId throws a
		// NullPointerException.
		fid = fileItem.getId();
		myHandler.sendEmptyMessageDelayed(UPDATE_NETWORK_SPEED, UPDATE_NETWORK_SPEED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		recordVideoProgress();
	}

	/**
	 * A time of 0 keeps the bar up with no auto-hide; otherwise any pending hide is replaced, so
	 * the bar hides time ms after the last call.
	 */
	private void showBar(int time) {
		if (!isShowing) {
			isShowing = true;
			videoViewPlayBar.setVisibility(View.VISIBLE);
		}
		myHandler.sendEmptyMessage(SHOWBAR);
		if (time != 0) {
			myHandler.removeMessages(HIDEBAR);
			myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDEBAR), time);
		}
	}

	private void hideBar() {
		if (isShowing) {
			myHandler.removeMessages(SHOWBAR);
		}
		videoViewPlayBar.setVisibility(View.INVISIBLE);
		isShowing = false;
	}

	private int getProgress() {
		return mVideoPlayer == null ? 0 : mVideoPlayer.getCurrentPosition();
	}

	/**
	 * Pauses first, then stores one row per fid and user: the old row is deleted before the
	 * insert.
	 */
	private void recordVideoProgress() {
		// 记录播放位置
		if (mVideoPlayer.isPlaying()) {
			mVideoPlayer.pause();
		}
		if (!isHideActivity) {
			// Saves only between 1000 ms and the duration, e.g. a position of 500 ms leaves the
			// earlier saved row untouched.
			if (mVideoPlayer.getCurrentPosition() >= 1000
					&& mVideoPlayer.getCurrentPosition() < mVideoPlayer.getDuration()) {
				VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
				fileItem.setAddTime(System.currentTimeMillis());
				fileItem.setVideoCurrentTime(mVideoPlayer.getCurrentPosition());
				fileItem.setVideoDurationTime(mVideoPlayer.getDuration());
				fileItem.setUserID(LoginUtils.getInstance().getUID());
				VideoTable.insertVideo(this, fileItem);
			}
		} else {
			VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user is sent back instead of fetching play URLs.
		if (LoginUtils.getInstance().isLogined()) {
			startPlay();
		} else {
			super.onBackPressed();
		}
	}

	private void startPlay() {
		// Fetches play URLs only when the item's play url field equals "1"; any other value shows
		// an error and closes.
		if ("1".equals(fileItem.getPlayUrl())) {
			mTipsLay.setVisibility(View.VISIBLE);
			videoStopImage.setVisibility(View.GONE);
			PlayVideoProtocol.playShareVideo(this, fid, PlayVideoActivity.this,isHideActivity);
		} else {
			ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error1);
			finish();
		}
	}

	@Override
	public void doPalyVideo(String playUrl, HashMap<Integer, VideoItem> map) {
		if (!TextUtils.isEmpty(playUrl)) {
			// Keeps the alternative sources for buffering fallback in onInfo.
			this.map = map;
			mVideoPlayer.setVisibility(View.VISIBLE);
			playUrlWithPlayer(playUrl);
		} else {
			ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error2);
			finish();
		}
	}

	private void playUrlWithPlayer(String playUrl) {
		if (!isHideActivity) {
			videoCurrentTime = VideoTable.searchVideo(this, fid, LoginUtils.getInstance().getUID());
		}
		// Preparation is asynchronous; onPrepared or onError follows.
		mVideoPlayer.setVideoURI(Uri.parse(playUrl));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.loge("播放完成");
		// A fully watched video keeps no resume position.
		VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.loge("播放失败");
		ToastLogUtil.ShowLToast(this, R.string.ledisk_load_playurl_error5);
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && checkInternet()) {
			showBar(5000);
			int current = getProgress();
			// Left seeks back one step only while the position is above 0.
			if (current > 0) {
				current -= videoSeekToStep;
				mVideoPlayer.seekTo(current);
				isQuickPlay = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && checkInternet()) {
			showBar(5000);
			int current = getProgress();
			if (current < mVideoPlayer.getDuration()) {
				current += videoSeekToStep;
				// Right clamps to the duration, e.g. 95000 plus step 10000 with duration 100000
				// seeks to 100000.
				if (current > mVideoPlayer.getDuration()) {
					mVideoPlayer.seekTo(mVideoPlayer.getDuration());
				} else {
					mVideoPlayer.seekTo(current);
				}
				isQuickPlay = true;
			}
		} else if ((keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& mVideoPlayer != null) {
			// Pausing hides the buffering tips and shows the stop icon; resuming requires a
			// network connection.
			if (mVideoPlayer.isPlaying()) {
				mTipsLay.setVisibility(View.GONE);
				mVideoPlayer.pause();
				videoStopImage.setVisibility(View.VISIBLE);
			} else {
				if(checkInternet()){
					mVideoPlayer.start();
					videoStopImage.setVisibility(View.GONE);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The flag value 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears.
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 1);
		} else {
			// Keys not handled here go to the base class, which decides the return value.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		if (mVideoPlayer != null) {
			mVideoPlayer.stopPlayback();
		}
		// Stops the progress and speed loops so the handler does not touch views after destroy.
		myHandler.removeMessages(0);
		myHandler.removeMessages(UPDATE_NETWORK_SPEED);
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != null) {
			showBar(5000);
			// The seek listener is set on the prepared MediaPlayer so onSeekComplete can clear
			// isQuickPlay.
			mp.setOnSeekCompleteListener(this);
			int duration = mVideoPlayer.getDuration();
			videoSeekToStep = Tools.getVideoSeekTo(duration);
			videoSeekBar.setMax(duration);
			videoDurtionText.setText(Tools.long2time(duration));
			mVideoPlayer.start();
			// Playback starts first, then jumps to the saved or carried-over position.
			if (videoCurrentTime > 0) {
				mVideoPlayer.seekTo(videoCurrentTime);
			}
			myHandler.sendEmptyMessage(0);
			if (mTipsLay.getVisibility() != View.GONE) {
				mTipsLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Each buffering start flips the tips panel rather than only showing it.
			if (mTipsLay.getVisibility() != View.VISIBLE) {
				mTipsLay.setVisibility(View.VISIBLE);
			} else {
				mTipsLay.setVisibility(View.GONE);
			}
			if (!isQuickPlay) {
				bufferingTimes++;
				// Switches only while a next index exists, e.g. with 3 sources it switches from 0
				// and from 1 but never from 2.
				if (bufferingTimes == 7&&playVideo<map.size()-1) {
					bufferingTimes = 0;
					// Saves the current position first; playUrlWithPlayer then reads it back from
					// VideoTable unless isHideActivity is set.
					recordVideoProgress();
					VideoItem videoData = map.get(++ playVideo);
					String playUrl = videoData.getVideoURL();
					if (mTipsLay.getVisibility() != View.VISIBLE) {
						mTipsLay.setVisibility(View.VISIBLE);
					}
					videoStopImage.setVisibility(View.GONE);
					if(checkInternet()){
						ToastLogUtil.ShowLToast(this, String.format(getResources().getString(R.string.ledisk_video_change_url), videoData.getVideoType()));
						videoCurrentTime = getProgress();
						playUrlWithPlayer(playUrl);
					}
				}
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (mTipsLay.getVisibility() != View.GONE) {
				mTipsLay.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Ends the key-seek window, so later buffering counts toward a source switch again.
		isQuickPlay = false;
	}
}
