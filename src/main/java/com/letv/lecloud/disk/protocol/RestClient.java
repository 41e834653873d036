/*
 * Sends the app's server requests, all through one shared static AsyncHttpClient. Most GET helpers
 * build a URL from a base address, "?" and the query string that LetvSign.signForParams produces
 * from the caller's map and context. They then hand the caller's handler to the client. POST
 * helpers send a map as form fields through RequestParams without that signing step. A few helpers
 * add fields to the caller's map before sending. The statistics reporters build their own maps and
 * discard the reply. Results arrive asynchronously on the handlers.
 */
package com.letv.lecloud.disk.protocol;

import android.content.Context;
import android.os.Build;

import com.letv.lecloud.disk.constants.AppConstants;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.MLog;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络连接类
 * 
 */
public class RestClient {

	/**
	 * One client instance serves every request, so any configuration set on it applies to all
	 * calls made through this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 获取视频组数据
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloadGroupListData(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Only the base address differs between the signed-GET helpers. Any change to the map must
		// be made before signForParams is called, because the URL is fixed from its result here.
		String url = AppConstants.DISK_MOV_GROUP_URL + "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}

	/**
	 * 影视文件分片获取网络数据
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloadMovFileData(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Same signed-GET pattern against the cloud movie-file address.
		String url = AppConstants.DISK_MOV_CLOUD_URL + "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}

	/**
	 * 获取影视文件 （乐视剧）文件
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloadMovDramaData(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		String url = AppConstants.DISK_MOV_DRAMA_URL + "?" + LetvSign.signForParams(params,context);
		// The full signed URL is logged, including every query parameter.
		MLog.d("RestLog++", "getloadMovDramaData 打印乐腕儿请求地址:" + url);
		client.get(context, url, responseHandler);
		
	}

	/**
	 * 隐藏命令请求
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getControlKet(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET to the hide-command address; how the reply is read is left to the handler.
		String url = AppConstants.DISK_HIDE_COMMAND + "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}

	/**
	 * 隐藏文件网络请求
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloadFileData(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// getloadFileData, getPicList and getVideoList all target DISK_LIST_URL, so only the map
		// contents tell these listings apart.
		String url = AppConstants.DISK_LIST_URL + "?" + LetvSign.signForParams(params,context);
		MLog.d("RestLog++", "getloadFileData 隐藏文件网络请求地址:" + url);
		client.get(context, url, responseHandler);
	}

	/**
	 * 扫码登陆
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloginZxing(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET to the scan-login address; the handler receives the login result.
		String url = AppConstants.DISK_ZXING_LOGIN_URL + "?"
				+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	
	/********************************************************图片模块  开始***************************************************************/
	
	/********************************************IMG*START******************************************************************************/
	/**
	 * 获取图片列表数据
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getPicList(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler){
		
		String url = AppConstants.DISK_LIST_URL+ "?"+ LetvSign.signForParams(params,context);
		MLog.d("RestLog++", "getPicList 打印请求地址:" + url);
		// Appending an empty string leaves the URL unchanged.
		client.get(context, url+"", responseHandler);
	}
	/**
	 * 获取图片一级列表数据
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getAlbumList(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler){
		
		// Signed GET to the album-list address, with the built URL logged.
		String url = AppConstants.ALBUM_LIST_URL+ "?"+ LetvSign.signForParams(params,context);
		MLog.d("RestLog++", "getAlbumList 打印请求地址:" + url);
		client.get(context, url+"", responseHandler);
	}
	
	/********************************************IMG*END******************************************************************************/

	
	/********************************************ZXING*START******************************************************************************/
	/**
	 * 二维码获取地址
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getZxingPic(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET that returns the QR code data for the handler to show.
		String url = AppConstants.DISK_ZXING_URL + "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	/********************************************ZXING*END******************************************************************************/
	
	

	/**
	 * 获取服务器端存储手机号码
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getPhoneNumber(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET for the phone number stored on the server.
		String url = AppConstants.DISK_GET_PHONENUMBER+ "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}


	/***************************************************************影视模块*start***************************************************************************/
	/**
	 * 查询视频列表数据
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getVideoList(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler){
		
		// Signed GET to the shared list address; the map decides that videos are returned.
		String url = AppConstants.DISK_LIST_URL+ "?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	/***************************************************************影视模块*end***************************************************************************/


	/**************************************空间管理**************************************************************************/

	/**
	 * 获取空间
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getloadSpaceData(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET for the used-space figures.
		String url = AppConstants.DISK_USED_SPACE + "?"
				+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);

	}

	/**
	 * 激活空间
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getactivateSpace(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET that asks the server to activate the user's space.
		String url = AppConstants.DISK_ACTIVATE_SPACE + "?"
				+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);

	}

	/**
	 * 获取空间状态
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getSpaceState(Context context,
			Map<String, String> params, AsyncHttpResponseHandler responseHandler) {

		// Signed GET for the space state.
		String url = AppConstants.DISK_GET_STATE + "?"
				+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);

	}

	/**
	 * 初始化用户
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getinitUer(Context context, Map<String, String> params,
			AsyncHttpResponseHandler responseHandler) {

		
		// These four fields are written into the caller's map, so the map is changed after the
		// call and same-named keys are overwritten. They are added before signForParams runs, so
		// they are included in what it receives.
		params.put("uid", LoginUtils.getInstance().getUID());
		params.put("version_code", Tools.getAPPVersion(context));
		params.put("channel", "mobile_cloud");
		params.put("platform", Tools.getMOBILE_MODEL());
		// The user-info address is fixed in this method instead of coming from AppConstants.
		String url = "https://api.example/disk/sso/getuserinfobyid?" + LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	
	
	/***************************************************************视频模块*start***************************************************************************/
	/**
	 * 播放地址请求
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getLoadPlayUrl(Context context, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		
		// Both play-address protocols send their timestamped, signed map here, and the built URL
		// is logged.
		String url = AppConstants.DISK_PLAY_URL + "?" + LetvSign.signForParams(params,context);
		MLog.d("RestLog++", "getLoadPlayUrl 打印播放地址:" + url);
		client.get(context, url, responseHandler);
	}
	/***************************************************************视频模块*end***************************************************************************/
	
	
	
	/**
	 * 获取客服QQ号
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getQQNumber(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		
		// Signed GET for the customer-service QQ number.
		String url = AppConstants.DISK_QQ_NUMBER_URL+ "?"+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	
	/**
	 * 开机启动图片
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getStartAppPicture(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		
		// Signed GET for the startup picture data.
		String url = AppConstants.DISK_START_APP_PICTURE_URL + "?"+ LetvSign.signForParams(params,context);
		client.get(context, url, responseHandler);
	}
	
	
	/**
	 * 登录功能
	 * @param maps
	 * @param responseHandler
	 */
	public static void postLogin(Map<String, String> maps, AsyncHttpResponseHandler responseHandler) {
		
		// Login posts the map as form fields to a fixed address, with no context and no signing
		// step.
		RequestParams param = new RequestParams(maps);
		client.post("https://api.example/disk/sso/clientLogin", param, responseHandler);
	}

	
	/**
	 * 保存文件
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void postSaveFiles(Context context,Map<String, String> params,AsyncHttpResponseHandler responseHandler) {
		// The token, version, channel and platform are written into the caller's map and overwrite
		// same-named keys. The platform is always "lecloud_tv" here, while getinitUer sends the
		// device model.
		String token = LoginUtils.getInstance().getSSoTk();
		String versionName = Tools.getAPPVersion(context);
		String channel = Tools.getChannel(context);
		params.put("sso_tk", token);
		params.put("version_code", versionName);
		params.put("channel", channel);
		params.put("platform", "lecloud_tv");
		RequestParams param = new RequestParams(params);
		client.post(AppConstants.DISK_SAVE_URL, param, responseHandler);
	}

	/**
	 * 点播下载
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void postDownload(Context context,final Map<String, String> params,AsyncHttpResponseHandler responseHandler){
		
		// The download request posts the caller's map unchanged, with no signing and no added
		// fields.
		RequestParams param = new RequestParams(params);
		client.post(AppConstants.DISK_DOWNLOAD_URL, param, responseHandler);
	}

	/**
	 * 统计数据信息
	 * @param context
	 */
	public static void statisticsInfo(final Context context,String actionKey) {

		// A fresh map is built on every call, so no state carries between reports; time_stamp is
		// the current time in milliseconds.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mkey", "<STATISTICS_MKEY>");
		// imei and real_imei both come from Tools.getIMEI, so they always carry the same value.
		map.put("imei", Tools.getIMEI(context));
		map.put("channel", Tools.getChannel(context));
		map.put("firmware", Build.VERSION.SDK);
		map.put("phone_model", Build.MODEL);
		map.put("resolution", Tools.getResolution(context));
		map.put("time_stamp", String.valueOf(System.currentTimeMillis()));
		map.put("imsi", Tools.getIMSI(context));
		map.put("real_imei", Tools.getIMEI(context));
		map.put("mac", Tools.getLocalMacAddress(context));
		map.put("abi", Build.CPU_ABI);
		map.put("ic", Tools.getStatisticsIc(context));
		map.put("action_key", actionKey);
		map.put("system_version", Build.VERSION.RELEASE);
		map.put("app_version",Tools.getStatisticsAPPVersionName(context));
		map.put("app_version_code",Tools.getStatisticsAPPVersion(context));
		RequestParams param = new RequestParams(map);
		// The empty handler makes this fire-and-forget: neither success nor failure reaches the
		// caller, and nothing is retried.
		client.post(AppConstants.DISK_REPORT_DATA_INFO, param,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * 获取音频信息
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getMusicInfo(Context context, Map<String, String> params, AsyncHttpResponseHandler responseHandler){
		
		// Signed GET for audio information.
		String url = AppConstants.DISK_GET_MUSIC_INFO+"?"+LetvSign.signForParams(params, context);
		client.get(context, url, responseHandler);
	}
	
	/**
	 * 上报音频信息
	 */
	public static void statisticsMusicErrorInfo(Context context,String fid){
		
		// The music report carries only the key, the fixed ptype "music" and the fid; its reply is
		// discarded like the other statistics posts.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mkey", "<STATISTICS_MKEY>");
		map.put("ptype", "music");
		map.put("fid", fid);
		RequestParams param = new RequestParams(map);
		client.post(AppConstants.DISK_REPORT_MUSIC_INFO, param,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	
	/**
	 * 会员信息统计
	 * @param context
	 */
	public static void statisticsVIPInfo(Context context,String utype,String active_page,String activety) {

		// The VIP report sends the fixed platform "TV", the current uid, and a device_id from
		// Tools.getStatisticsIc, plus the caller's three values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mkey", "<STATISTICS_MKEY>");
		map.put("ptype", "cVip");
		map.put("platform", "TV");
		map.put("uid", LoginUtils.getInstance().getUID());
		map.put("utype", utype);
		map.put("device_id", Tools.getStatisticsIc(context));
		map.put("active_page", active_page);
		map.put("activety", activety);
		RequestParams param = new RequestParams(map);
		client.post(AppConstants.DISK_REPORT_VIP_INFO, param,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * vip激活码激活
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void vipActive(Context context,Map<String, String> params, AsyncHttpResponseHandler responseHandler){
		
		// Signed GET for activation-code activation.
		String url = AppConstants.DISK_VIP_URL+"?"+LetvSign.signForParams(params, context);
		client.get(context, url, responseHandler);
	}
	
	/**
	 * 检测激活码激活时候黑白名单
	 * @param context
	 * @param responseHandler
	 */
	public static void checkBlackUser(Context context,AsyncHttpResponseHandler responseHandler){
		// This query is built by hand with only the uid, skipping signForParams, and uses a fixed
		// address instead of an AppConstants value.
		String url = "http://api.example/disk/Blacklimit/getblackuser"
				+ "?uid=" + LoginUtils.getInstance().getUID();
		client.get(context, url, responseHandler);
	}
}
