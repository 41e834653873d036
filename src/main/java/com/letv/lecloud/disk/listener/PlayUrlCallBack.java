package com.letv.lecloud.disk.listener;

import com.letv.lecloud.disk.database.VideoItem;

import java.util.HashMap;

/**
 * 功能：播放的回调函数
 */
public interface PlayUrlCallBack {
	/** 按编号播放视频 */
    public void doPalyVideo(int id, HashMap<Integer, VideoItem> map);

    /** 按视频源播放 */
    public void doPalySource(String vId, HashMap<Integer, VideoItem> map);
}
