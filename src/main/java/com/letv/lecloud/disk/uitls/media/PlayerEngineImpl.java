package com.letv.lecloud.disk.uitls.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.Playlist;

/**
 * Plays the selected track of a Playlist with one MediaPlayer, streaming the track's sourceurl,
 * and reports to a PlayerEngineListener. At the end of a track it plays the next one (REPEAT) or
 * the same one again (SINGLECYCLE). setListener and openPlaylist must come before any other call.
 */
public class PlayerEngineImpl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final int PROGRESS_DELAY = 1000;

    private Playlist mPlaylist;
    private PlayerEngineListener mListener;
    private MediaPlayer mMediaPlayer;
    /** mMediaPlayer 已准备好，可以 start/pause */
    private boolean mPrepared = false;
    /** 用户暂停，新加载的曲目不自动播放 */
    private boolean mPause = false;
    /** 连续出错的曲目数，准备成功后清零 */
    private int mErrorCount = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mListener.onTrackProgress(mMediaPlayer.getCurrentPosition() / 1000);
            mHandler.postDelayed(this, PROGRESS_DELAY);
        }
    };

    public PlayerEngineImpl() {
    }

    public void setListener(PlayerEngineListener listener) {
        mListener = listener;
    }

    public void openPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode) {
        mPlaylist.setPlaylistPlaybackMode(playbackMode);
    }

    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return mPlaylist.getPlaylistPlaybackMode();
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * Loads the selected track when none is loaded (first call, after stop or an error), resumes a
     * loaded one, and does nothing while the track is still preparing (onPrepared starts it).
     */
    public void play() {
        if (mMediaPlayer == null) {
            openTrack();
        } else if (mPrepared && !mMediaPlayer.isPlaying()) {
            startPlayer();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mProgressRunnable);
            mListener.onTrackPause();
        }
    }

    public void stop() {
        releasePlayer();
        mListener.onTrackStop();
    }

    /**
     * 下一首。暂停时只加载，不播放。
     */
    public void next() {
        mPlaylist.selectNext();
        openTrack();
    }

    /**
     * 上一首。暂停时只加载，不播放。
     */
    public void prev() {
        mPlaylist.selectPrev();
        openTrack();
    }

    private void openTrack() {
        FileItem track = mPlaylist.getSelectedTrack();
        releasePlayer();
        mListener.onTrackChanged(track);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mMediaPlayer.setDataSource(track.getSourceurl());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址无法打开，按播放出错处理
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The listener hears onTrackStart in any case; the track starts only if it agrees and the
     * engine is not paused.
     */
    private void startPlayer() {
        if (mListener.onTrackStart() && !mPause) {
            mMediaPlayer.start();
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler.post(mProgressRunnable);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mErrorCount = 0;
        startPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlaylist.getPlaylistPlaybackMode() != Playlist.PlaylistPlaybackMode.SINGLECYCLE) {
            mPlaylist.selectNext();
        }
        openTrack();
    }

    /**
     * The listener is told while the failed track is still the selected one. Unless it returns
     * true, the next track is tried; once every track of the list has failed in a row, playback
     * stops.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        mErrorCount++;
        if (!mListener.onTrackStreamError(what, extra) && mPlaylist.size() > 1
                && mErrorCount < mPlaylist.size()) {
            mPlaylist.selectNext();
            openTrack();
        } else {
            mErrorCount = 0;
            mListener.onTrackStop();
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mListener.onTrackBuffering(percent);
    }
}
