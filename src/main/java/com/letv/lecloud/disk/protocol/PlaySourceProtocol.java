/*
 * Requests the source-quality playback address of one video and hands it to a PlayUrlCallBack.
 * playSourceVideo checks connectivity, builds a timestamped, MD5-signed parameter map and sends it
 * through RestClient.getLoadPlayUrl with a PlaySourceListener. The listener parses the JSON reply
 * when it arrives. Every failure path shows a toast and finishes the calling activity, so the
 * caller ends with either a doPalySource callback or a closed screen.
 */
package com.letv.lecloud.disk.protocol;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.BaseActivity;
import com.letv.lecloud.disk.database.VideoItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.listener.PlayUrlCallBack;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取原画播放地址工具类
 */
@SuppressLint("UseSparseArrays")
public class PlaySourceProtocol {
	
	/**
	 * 获取原画播放地址
	 */
	public static void playSourceVideo(BaseActivity activity,String fid,PlayUrlCallBack mPlayUrlCallBack,boolean isHideActivity){
		
		// With no network the activity closes at once and no request is sent, so the callback is
		// never invoked.
		if(!Tools.hasInternet(activity)){
			ToastLogUtil.ShowSToast(activity,R.string.ledisk_network_error);
			activity.finish();
			return;
		}
		
		Map<String,String> params = new HashMap<String, String>();
		// The client-type value sent is "ios" when ProductUtils.isLE() is true and "android"
		// otherwise.
		if(ProductUtils.isLE()){
			params.put("cf", "ios");
		}else{
			params.put("cf", "android");
		}
		params.put("dl","1");
		params.put("dpf","1");  
		// The same timestamp string goes into both the timestamp field and the signature, so the
		// two always match.
		String timestamp=System.currentTimeMillis()+"";
		params.put("vid",fid);
		params.put("from", "share");
		params.put("timestamp", timestamp);
		// The signature is the MD5 of the video id, then the timestamp, then a fixed suffix,
		// joined in that order.
		params.put("sign", Tools.md5(fid+timestamp+"<SIGN_SECRET>"));
		
		PlaySourceListener playSourceListener = new PlaySourceListener(activity, mPlayUrlCallBack,isHideActivity,fid);
		RestClient.getLoadPlayUrl(activity, params, playSourceListener);
		
	}
	
	/**
	 * 获取原画播放地址
	 */
	static class PlaySourceListener extends JsonHttpResponseHandler{
	
		private BaseActivity activity;
		private PlayUrlCallBack mPlayUrlCallBack;
		private boolean isHideActivity;
		private String fid;
		
		/**
		 * Holds the single source-quality entry passed to the callback; key 0 is the only key
		 * written.
		 */
		HashMap<Integer, VideoItem> hashMap = new HashMap<Integer, VideoItem>();
		
		public PlaySourceListener(BaseActivity activity,PlayUrlCallBack mPlayUrlCallBack,boolean isHideActivity,String fid) {
			
			this.activity = activity;
			this.mPlayUrlCallBack = mPlayUrlCallBack;
			this.isHideActivity = isHideActivity;
			this.fid = fid;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			
			super.onSuccess(statusCode, headers, response);
			
			// optInt returns 0 when errorCode is absent, so a reply without that field takes the
			// success branch.
			int errorCode = response.optInt("errorCode");
			String errorMsg = response.optString("message");
			if (errorCode == 0) {
				
				JSONObject videodata = response.optJSONObject("data");
				if(videodata==null){
					ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error1);
					activity.finish();
				}else{
					JSONObject videoList = videodata.optJSONObject("video_list");
					if(videoList!=null&&videoList.length()>0){
						//视频隐藏提示
						String IsHide = videoList.optString("is_hide","0");
						// A hidden video is refused only when the caller is not the hidden-files
						// screen. In that case the local record for this fid and the current user
						// is deleted before the activity closes.
						if(!isHideActivity && IsHide.equals("1")){
							VideoTable.deleteVideo(activity, fid, LoginUtils.getInstance().getUID());
							ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error4);
							activity.finish();
						}else{
							String videoSource = videoList.optString("sourceurl");
							if(!TextUtils.isEmpty(videoSource)){
								// The source URL becomes one VideoItem labelled "原画" with position
								// 7. It is passed to the callback both on its own and inside the
								// map.
								hashMap.put(0,new VideoItem(videoSource, "原画", 7));
								mPlayUrlCallBack.doPalySource(videoSource,hashMap);
							}else{
								ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error1);
								activity.finish();
							}
						}
					}else{
						ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error1);
						activity.finish();
					}
				}
			}else{
				ToastLogUtil.ShowLToast(activity, errorMsg);
				activity.finish();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Every transport or HTTP error ends with the same toast and an activity close; the
			// error body is not read.
			ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error5);
			activity.finish();
		}
	}
}
