package com.letv.lecloud.disk.database;

/**
 * One stream of a video: its url, the definition label shown in the menu ("原画", ...) and its
 * position (video_1..video_10 give 1..10, the source stream 11 or 7).
 */
public class VideoItem {

	private String url;
	private String definition;
	private int position;

	public VideoItem(String url, String definition, int position) {
		this.url = url;
		this.definition = definition;
		this.position = position;
	}

	public String getVideoURL() {
		return url;
	}

	public String getVideoType() {
		return definition;
	}

	public int getVideoPosition() {
		return position;
	}
}
