/*
 * Fetches the playable streams of a shared video and picks the one to start. playShareVideo checks
 * connectivity, builds the same signed parameter set as the source-quality request and sends it
 * through RestClient.getLoadPlayUrl with a PlayURLListener. The listener hides the progress bar
 * and reads up to ten video_N entries from the reply. It decodes each Base64 main_url into a
 * VideoItem and falls back to sourceurl when none exist. It then calls doPalyVideo with the chosen
 * stream number and the map. Error codes close the activity with a toast, and transport failures
 * close it without one.
 */
package com.letv.lecloud.disk.protocol;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.BaseActivity;
import com.letv.lecloud.disk.database.VideoItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.listener.PlayUrlCallBack;
import com.letv.lecloud.disk.uitls.ErrorCode;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  分享进入播放页面获取播放地址
 */
@SuppressLint("UseSparseArrays")
public class PlayVideoProtocol {

	public static void playShareVideo(BaseActivity activity,String fid,PlayUrlCallBack mPlayUrlCallBack,boolean isHideActivity) {
		
		// With no network the activity closes before any request is built, so the callback never
		// runs.
		if(!Tools.hasInternet(activity)){
			ToastLogUtil.ShowSToast(activity,R.string.ledisk_network_error);
			activity.finish();
			return;
		}
		
		Map<String,String> params = new HashMap<String, String>();
		if(ProductUtils.isLE()){
			params.put("cf", "ios");
		}else{
			params.put("cf", "android");
		}
		params.put("dl","1");
		params.put("dpf","1");  
		// This timestamp must be the same string used in the signature two lines below, or the
		// signed value no longer matches the sent fields.
		String timestamp=System.currentTimeMillis()+"";
		params.put("vid",fid);
		params.put("from", "share");
		params.put("timestamp", timestamp);
		params.put("sign", Tools.md5(fid+timestamp+"<SIGN_SECRET>"));
		
		
		PlayURLListener mPlayURLListener = new PlayURLListener(activity, mPlayUrlCallBack, isHideActivity,fid);
		RestClient.getLoadPlayUrl(activity, params, mPlayURLListener);
	}
	
	
	/**
	 * 获取在线播放地址内部类
	 */
	static class PlayURLListener extends JsonHttpResponseHandler{
		
		private BaseActivity activity;
		private PlayUrlCallBack playUrlCallBack;
		private boolean isHideActivity;
		private String fid;
		
		/**
		 * Keys run consecutively from 0 in the order streams are found, independent of the N in
		 * each video_N name.
		 */
		HashMap<Integer, VideoItem> hashmap = new HashMap<Integer, VideoItem>();
		
		public PlayURLListener (final BaseActivity activity,PlayUrlCallBack mPlayUrlCallBack,boolean isHideActivity,String fid){
			
			this.activity = activity;
			playUrlCallBack = mPlayUrlCallBack;
			this.isHideActivity = isHideActivity;
			this.fid = fid;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			
			//清除网络请求等待动画
			activity.hideProgressBar();
			
			// A missing errorCode reads as 0 and takes the success branch.
			int errorCode = jsonObject.optInt("errorCode");
			String errorMsg = jsonObject.optString("message");
			if (errorCode == 0) {
				
				JSONObject videodata = jsonObject.optJSONObject("data");
				if(videodata==null){
					ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error1);
					activity.finish();
				}else{
					JSONObject videoList = videodata.optJSONObject("video_list");
					if(videoList!=null&&videoList.length()>0){
						//视频隐藏提示
						String IsHide = videoList.optString("is_hide","0");
						// A hidden video is refused only outside the hidden-files screen; its
						// local record for this fid and the current user is then deleted.
						if(!isHideActivity && IsHide.equals("1")){
							VideoTable.deleteVideo(activity, fid, LoginUtils.getInstance().getUID());
							ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error4);
							activity.finish();
						}else{
							
							int streamIndex = 0;
							// Only video_1 through video_10 are probed, and gaps are skipped. For
							// example, if only video_2 and video_5 exist, key 0 holds position 2
							// and key 1 holds position 5.
							for(int i = 1;i<=10;i++){
								String videoItem = "video_"+i;
								JSONObject video = videoList.optJSONObject(videoItem);
								if(video!=null){
									String videoUrl = video.optString("main_url");
									String videoType = video.optString("definition");
									// main_url is Base64 text; the decoded bytes are read as UTF-8
									// to form the playable URL.
									byte[] bytes = Base64.decode(videoUrl, Base64.DEFAULT);
									try {
										String url = new String(bytes, "UTF-8");
										hashmap.put(streamIndex++,new VideoItem(url, videoType,i));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error2);
										activity.finish();
									}
								}
							}
							
							String videoSource = videoList.optString("sourceurl");
							// sourceurl is used only when no video_N stream was found, so it then
							// sits at key 0 with position 11.
							if(!TextUtils.isEmpty(videoSource) && hashmap.isEmpty()){
								hashmap.put(streamIndex,new VideoItem(videoSource, "原画", 11));
							}
							
							// The stream number is default_play's trailing digits ("video_10" gives 10); without
							// them the first stream in the map plays.
							String default_play = videoList.optString("default_play").replaceAll("^.*?(\\d*)$", "$1");
							// The value passed is a stream position, not a map key. With only
							// video_2 and video_5 present, a default_play of "video_5" yields 5
							// even though that stream is stored at key 1.
							int defaultVideo = default_play.isEmpty() ? hashmap.get(0).getVideoPosition() : Integer.parseInt(default_play);
							playUrlCallBack.doPalyVideo(defaultVideo,hashmap);
						}
					}else{
						ToastLogUtil.ShowSToast(activity, R.string.ledisk_load_playurl_error1);
						activity.finish();
					}
				}
			}else if(errorCode == ErrorCode.ERROR_VIDEO_ERROR){
				ToastLogUtil.ShowLToast(activity, R.string.ledisk_load_playurl_error1);
				activity.finish();
			}else if(errorCode == ErrorCode.ERROR_VIDEO_DELETE){
				ToastLogUtil.ShowLToast(activity, R.string.ledisk_load_playurl_error3);
				activity.finish();
			}else{ //其他
				ToastLogUtil.ShowLToast(activity, errorMsg);
				activity.finish();
			}
		}   
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			
			//清除网络请求等待动画
			activity.hideProgressBar();
			// A transport failure closes the activity with no toast.
			activity.finish();
		}
	}
}
