/*
 * Single-method callback that TvLiveVideoView invokes after its playback has been stopped.
 */
package com.letv.lecloud.disk.listener;

public interface OnVideoStopListener {
	void onStop();
}
