package com.letv.lecloud.disk.uitls.media;

import com.letv.lecloud.disk.database.FileItem;

/**
 * Callbacks of PlayerEngineImpl, all on the main thread.
 */
public interface PlayerEngineListener {

    /**
     * A loaded track is about to start, also while the engine is paused (then it waits for play()).
     * Returning false keeps it from starting.
     */
    public boolean onTrackStart();

    /**
     * A new track is being loaded (first play, next, prev, end of a track).
     */
    public void onTrackChanged(FileItem playlistEntry);

    /**
     * 播放进度，每秒一次，单位秒
     */
    public void onTrackProgress(int seconds);

    /**
     * 缓冲进度，百分比
     */
    public void onTrackBuffering(int percent);

    public void onTrackStop();

    public void onTrackPause();

    /**
     * The selected track failed to load or play (what and extra as in MediaPlayer.OnErrorListener).
     * Returning true ends playback; false lets the engine go on to the next track.
     */
    public boolean onTrackStreamError(int what, int extra);
}
