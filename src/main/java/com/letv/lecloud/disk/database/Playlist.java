package com.letv.lecloud.disk.database;

import java.util.ArrayList;

/**
 * The music queue of MusicPlayerActivity. It keeps the music files (category MUS) given to it, one
 * selected track and the playback mode. Moving next or prev wraps around at either end.
 */
public class Playlist {

	/**
	 * REPEAT: 列表循环，播完一首播下一首。SINGLECYCLE: 单曲循环，播完重播当前这首。
	 */
	public enum PlaylistPlaybackMode {
		REPEAT, SINGLECYCLE
	}

	private ArrayList<FileItem> mTracks = new ArrayList<FileItem>();
	/** -1 while nothing is selected */
	private int mSelected = -1;
	private PlaylistPlaybackMode mPlaybackMode = PlaylistPlaybackMode.REPEAT;

	public Playlist() {
	}

	/**
	 * Items of any other category (a folder list holds pictures, folders, ...) are left out.
	 */
	public void addTrack(FileItem item) {
		if (FileItem.CAREGORY_MUS.equals(item.getCategory())) {
			mTracks.add(item);
		}
	}

	/**
	 * Selects the track with the same fid, or adds the item at the end and selects it. The item
	 * comes back from an intent as a copy, so it is matched by fid.
	 */
	public void selectOrAdd(FileItem item) {
		for (int i = 0; i < mTracks.size(); i++) {
			if (item.getFid().equals(mTracks.get(i).getFid())) {
				mSelected = i;
				return;
			}
		}
		mTracks.add(item);
		mSelected = mTracks.size() - 1;
	}

	public int size() {
		return mTracks.size();
	}

	/**
	 * null while nothing is selected.
	 */
	public FileItem getSelectedTrack() {
		if (mSelected < 0) {
			return null;
		}
		return mTracks.get(mSelected);
	}

	public FileItem[] getAllTracks() {
		return mTracks.toArray(new FileItem[mTracks.size()]);
	}

	/**
	 * 下一首，最后一首之后回到第一首。
	 */
	public void selectNext() {
		if (mTracks.size() > 0) {
			mSelected = (mSelected + 1) % mTracks.size();
		}
	}

	/**
	 * 上一首，第一首之前回到最后一首。
	 */
	public void selectPrev() {
		if (mTracks.size() > 0) {
			mSelected = (mSelected - 1 + mTracks.size()) % mTracks.size();
		}
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mPlaybackMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode playbackMode) {
		mPlaybackMode = playbackMode;
	}
}
