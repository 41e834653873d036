/*
 * Plays audio from a playlist through PlayerEngineImpl and mirrors the engine's callbacks in the
 * screen: track names, two spinning images and the play/pause icon. onCreate builds the playlist
 * from the application's shared list plus the item passed in the intent, then starts playback in
 * REPEAT mode. The buttons drive the engine. D-pad up and down change the music volume instead of
 * moving focus. onPause stops playback, empties the shared list and finishes the activity, so the
 * screen never survives being left.
 */
package com.letv.lecloud.disk.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.Playlist;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.uitls.media.PlayerEngineImpl;
import com.letv.lecloud.disk.uitls.media.PlayerEngineListener;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;

public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener, PlayerEngineListener {

    /**
     * Both images get the same rotation while a track plays, and lose it when playback stops or
     * pauses.
     */
    private ImageView viewTip1;
    private ImageView viewTip2;
    private Button playBtn;
    private Button preBtn;
    private Button nextBtn;
    private Button xhBtn;
    private TextView songNameTxt;
    private TextView singerNameTxt;
    /**
     * Created in onCreate and used by every click and engine callback, so all of them rely on
     * onCreate having run first.
     */
    private PlayerEngineImpl mPlayerEngine;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止屏幕休眠，防止电视弹出保护界面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music_palyer);
        ScaleTextView title = (ScaleTextView) findViewById(R.id.common_title);
        setTitle(title, R.string.ledisk_music_player);
        // Must run before enableNextPreButton or disableNextPreButton, because those use preBtn
        // and nextBtn, which are looked up here.
        findViews();
        bindFocusView(R.drawable.bofangqi_jujiaotai);
        // The starting intent must carry extras holding a FileItem under "OBJECT"; without extras,
        // getExtras() returns null and this line throws.
        FileItem mFileItem = (FileItem) getIntent().getExtras().getSerializable("OBJECT");

        Playlist mPlaylist = new Playlist();
        // Every item of the application's shared list is added before the passed item goes through
        // selectOrAdd, so the full list exists before the start track is chosen.
        for (FileItem item : DiskApplication.getInstance().getLargePciList()) {
            mPlaylist.addTrack(item);
        }
        mPlaylist.selectOrAdd(mFileItem);

        mPlayerEngine = new PlayerEngineImpl();
        // The listener is set before play() so that the first track's onTrackChanged and
        // onTrackStart reach this activity.
        mPlayerEngine.setListener(this);
        mPlayerEngine.openPlaylist(mPlaylist);
        // REPEAT is the starting mode, so the first press of xhBtn switches to SINGLECYCLE.
        mPlayerEngine.setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
        // onTrackStart reads this flag to choose between starting the spin and clearing it, so it
        // has to be false before play().
        mPlayerEngine.setPause(false);
        mPlayerEngine.play();
        // With a single track, for example a shared list holding only the passed file, prev and
        // next are disabled.
        if (mPlaylist.size() > 1) {
            enableNextPreButton();
        } else {
            disableNextPreButton();
        }
    }

    /**
     * Focusability is changed together with the enabled state, so D-pad focus can reach these
     * buttons only while they work.
     */
    private void enableNextPreButton() {
        preBtn.setEnabled(true);
        nextBtn.setEnabled(true);
        nextBtn.setFocusable(true);
        preBtn.setFocusable(true);
    }

    private void disableNextPreButton() {
        preBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        nextBtn.setFocusable(false);
        preBtn.setFocusable(false);
    }

    private void findViews() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        songNameTxt = (TextView) findViewById(R.id.song_name_txt);
        singerNameTxt = (TextView) findViewById(R.id.singer_name_txt);
        viewTip1 = (ImageView) findViewById(R.id.view_tip1);
        viewTip2 = (ImageView) findViewById(R.id.view_tip2);
        playBtn = (Button) findViewById(R.id.play_btn);
        preBtn = (Button) findViewById(R.id.pre_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        xhBtn = (Button) findViewById(R.id.xh_btn);
        preBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        xhBtn.setOnClickListener(this);
        playBtn.requestFocus();
    }

    /**
     * Old animations are cleared first so repeated track starts do not stack. Both views share one
     * animation object, so they turn in step: a full counter-clockwise turn every 3000 ms,
     * repeated without end (-1), at constant speed.
     */
    private void showRotateAnimation() {
        viewTip1.clearAnimation();
        viewTip2.clearAnimation();
        RotateAnimation animation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        viewTip1.startAnimation(animation);
        viewTip2.startAnimation(animation);
    }

    /**
     * Besides stopping the spin, this resets the button to the play icon, which marks the
     * not-playing state.
     */
    private void clearAnimation() {
        viewTip1.clearAnimation();
        viewTip2.clearAnimation();
        playBtn.setBackgroundResource(R.drawable.play_play_btn);
    }

    @Override
    public void onClick(View v) {
        if (v == playBtn) {
            // Pausing also sets the engine's pause flag, which onTrackStart later reads. Resuming
            // happens only when checkInternet() returns true; otherwise the click does nothing.
            if (mPlayerEngine.isPlaying()) {
                mPlayerEngine.pause();
                mPlayerEngine.setPause(true);
                playBtn.setBackgroundResource(R.drawable.play_play_btn);
            } else {
                if (checkInternet()) {
                    mPlayerEngine.setPause(false);
                    mPlayerEngine.play();
                    playBtn.setBackgroundResource(R.drawable.play_stop_btn);
                }
            }
        } else if (v == nextBtn) {
            if (checkInternet()) {
                mPlayerEngine.next();
            }
        } else if (v == preBtn) {
            if (checkInternet()) {
                mPlayerEngine.prev();
            }
        } else if (v == xhBtn) {
            // Only two modes alternate here: REPEAT changes to SINGLECYCLE, and any other mode
            // goes back to REPEAT.
            Playlist.PlaylistPlaybackMode mPlaylistPlaybackMode = mPlayerEngine.getPlaybackMode();
            if (mPlaylistPlaybackMode == Playlist.PlaylistPlaybackMode.REPEAT) {
                xhBtn.setBackgroundResource(R.drawable.xhd_btn);
                mPlayerEngine.setPlaybackMode(Playlist.PlaylistPlaybackMode.SINGLECYCLE);
            } else {
                xhBtn.setBackgroundResource(R.drawable.xh_btn);
                mPlayerEngine.setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
            }
        }
    }

    @Override
    public boolean onTrackStart() {
        // If the engine was told to pause, a starting track only clears the spin; otherwise the
        // spin starts and the button shows the stop icon.
        if (mPlayerEngine.isPause()) {
            clearAnimation();
        } else {
            showRotateAnimation();
            playBtn.setBackgroundResource(R.drawable.play_stop_btn);
        }
        return true;
    }

    @Override
    public void onTrackChanged(final FileItem playlistEntry) {
        songNameTxt.setText(playlistEntry.getFname());
        singerNameTxt.setText(playlistEntry.getSingerName());
    }

    @Override
    public void onTrackProgress(int seconds) {
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackStop() {
        clearAnimation();
    }

    @Override
    public void onTrackPause() {
        clearAnimation();
    }

    @Override
    public boolean onTrackStreamError(int what, int extra) {
        // The failing track's fid is reported first, whatever the error. For MEDIA_ERROR_UNKNOWN,
        // the toast depends on the track count: with more than one track it says the next one
        // plays automatically. The return value is true only when there is no internet connection.
        RestClient.statisticsMusicErrorInfo(this, mPlayerEngine.getPlaylist().getSelectedTrack().getFid());
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            String fileName = mPlayerEngine.getPlaylist().getSelectedTrack().getFname();
            if (mPlayerEngine.getPlaylist().getAllTracks().length > 1) {
                ToastLogUtil.ShowLToast(this, fileName + "正在处理中，已自动为您播放下一首");
            } else {
                ToastLogUtil.ShowLToast(this, fileName + "正在处理中，请稍后重试播放");
            }
        }
        boolean flag = false;
        if (!Tools.hasInternet(this)) {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops, and the shared list that onCreate reads is emptied. Reopening the player
        // therefore needs the caller to fill that list again.
        mPlayerEngine.stop();
        DiskApplication.getInstance().getLargePciList().clear();
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Up/down are consumed whatever the key action is, so they never move focus between the
        // buttons. Volume changes on key down only, one step per press.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // 音量减少
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                downAudio();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // 音量增加
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                upAudio();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 调高音量
     */
    protected void upAudio() {
        // FLAG_SHOW_UI makes the system show its volume panel on each step. The same applies in
        // downAudio.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // AudioManager.ADJUST_RAISE 把音量调高一个音阶。
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 调低音量
     */
    protected void downAudio() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // AudioManager.ADJUST_LOWER 把音量降低一个音阶。
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
