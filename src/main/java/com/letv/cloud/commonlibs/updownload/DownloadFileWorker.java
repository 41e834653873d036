/*
 * Runs a two-step download: a form POST to an API returns the real source URL, then a range-file
 * GET writes that URL into a local file. Each step, and a timed speed sampler, updates one shared
 * DownloadFileResponse and posts it on the bus, so subscribers see every status change on the same
 * object. The volatile isCancled flag gates every callback: stopDownloadFile sets it before
 * cancelling, so later callbacks post nothing, and resumeDownloadFile clears it and reruns the
 * whole sequence with the stored item.
 */
package com.letv.cloud.commonlibs.updownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Bus;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载文件执行者
 */
public class DownloadFileWorker {
	private Context context;
	private Bus bus;
	private UpDownloadFileProxy proxy;
	private DownloadFileResponse downloadFileResponse;
	private DownloadFileItem downloadFileItem;
	private DownloadFileItem downloadFolderItem;
	private Stage stage;
	/**
	 * Volatile so that a stop made on one thread is seen by callbacks that run on another.
	 */
	private volatile boolean isCancled;
	private String startDownUrl;
	private String startDownFilePath;
	private static final int GETMSG1=1;
	private static final int GETMSG2=2;
	/**
	 * bytesTemp1 is the latest bytesWritten from onProgress and bytesTemp2 is the baseline taken
	 * at the start of each speed window; -1 means no progress has arrived yet.
	 */
	private long bytesTemp1=-1;
	private long bytesTemp2=-1;
	enum Stage{DOWNLOADFILE,STARTDOWNLOADFILE}
	/**
	 * Built with no Looper argument, the Handler binds to the looper of the thread that constructs
	 * the worker, so that thread needs one. The messages form a loop: GETMSG1 takes a baseline,
	 * GETMSG2 300 ms later posts the bytes gained, then sends GETMSG1 again.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETMSG1:
				if(!isCancled){
					// Before any progress arrives, the speed event carries the -1 sentinel instead
					// of a byte count.
					if(bytesTemp1<0){
						downloadFileResponse.setBytesWritten(bytesTemp1);
						downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONSPEED);
						bus.post(downloadFileResponse);
					}else{
						bytesTemp2=bytesTemp1;
					}
					handler.sendEmptyMessageDelayed(GETMSG2, 300);
				}
				break;
			case GETMSG2:
				if(!isCancled){
					// Example: a baseline of 5000 and a latest count of 8000 give 3000 bytes for a
					// window of about 300 ms.
					downloadFileResponse.setBytesWritten(bytesTemp1-bytesTemp2);
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONSPEED);
					bus.post(downloadFileResponse);
					handler.sendEmptyMessage(GETMSG1);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The proxy and the response share the same tag.
	 */
	public DownloadFileWorker(Context context,AsyncHttpClient client,Bus bus,String tag){
		this.context=context;
		this.bus=bus;
		this.proxy=new UpDownloadFileProxy(client,tag);
		this.downloadFileResponse=new DownloadFileResponse(tag);
		isCancled=false;
	}
	public DownloadFileItem getDownloadFileItem() {
		return downloadFileItem;
	}
	/**
	 * 下载文件前先请求接口，接口返回成功后启动下载
	 * @param downloadFileItem
	 */
	public void downloadFile(DownloadFileItem downloadFileItem){
		String version_code =downloadFileItem.getVersionName();
		String channel =downloadFileItem.getChannel();
		String sso_tk =downloadFileItem.getSsoTk();
		String fid =downloadFileItem.getFileId();
		String platform =downloadFileItem.getPlatform();
		// Only sso_tk, fid and platform go through Utils.asserts; version_code and channel go into
		// the form as given, possibly null.
		Utils.asserts(!TextUtils.isEmpty(sso_tk), "sso_tk in DownloadFileItem for downloadFile must not be empty");
		Utils.asserts(!TextUtils.isEmpty(fid), "fid in DownloadFileItem for downloadFile must not be empty");
		Utils.asserts(!TextUtils.isEmpty(platform), "platform in DownloadFileItem for downloadFile must not be empty");
		Map<String, String>params=new HashMap<String, String>();
		params.put("version_code", version_code);
		params.put("channel", channel);
		params.put("sso_tk", sso_tk);
		params.put("fid", fid);
		params.put("platform", platform);
		this.downloadFileItem=downloadFileItem;
		// The item takes the worker's tag so it can be matched to the responses this worker posts.
		this.downloadFileItem.setTag(downloadFileResponse.getTag());
		this.stage=Stage.DOWNLOADFILE;
		proxy.post(context, downloadFileItem.getUrl(), new RequestParams(params), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(!isCancled){
					// optInt gives 0 when errorCode is missing, so a body without that key takes
					// the success branch.
					int mErrorCode=response.optInt("errorCode");
					if(mErrorCode == 0){
						JSONObject data=response.optJSONObject("data");
						String url=data.optString("sourceurl");
						data.optString("fname");
						String fsha1=data.optString("fsha1");
						downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONPRIVIEW);
						downloadFileResponse.setRemoteUrl(url);
						downloadFileResponse.setFsh1(fsha1);
						bus.post(downloadFileResponse);
						// The second step begins only after the ONPRIVIEW event carrying the
						// source URL and hash has been posted.
						startDownloadFile(url,downloadFileItem.getFilePath());
					}else{
						 String message=response.optString("message");
						 downloadFileResponse.setToastMessage(message);
						 downloadFileResponse.setErrorCode(mErrorCode);
						 downloadFileResponse.setFailed(true);
						 bus.post(downloadFileResponse);
					}			
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(!isCancled){
					downloadFileResponse.setFailed(true);
					bus.post(downloadFileResponse);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(!isCancled){
					downloadFileResponse.setFailed(true);
					bus.post(downloadFileResponse);
				}
			}
		});
	}
	
	public void startDownloadFile(String url,String filePath) {
		this.startDownUrl=url;
		this.startDownFilePath=filePath;
		this.stage=Stage.STARTDOWNLOADFILE;
		// The range handler writes the response body into the file at filePath.
		proxy.get(context, url, new RangeFileAsyncHttpResponseHandler(new File(filePath)) {
			@Override
			public void onStart() {
				super.onStart();
				if(!isCancled){
					// Each callback clears the error fields first, so a failure from an earlier
					// run does not stick to later events.
					resetStatus();
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONSTART);
					bus.post(downloadFileResponse);
					// Starts the speed-sampling loop; onFinish and stopDownloadFile are the places
					// that remove its messages.
					handler.sendEmptyMessage(GETMSG1);
				}
				
			}
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if(!isCancled){
					resetStatus();
					bytesTemp1=bytesWritten;
					double progress=-1;;
					if(totalSize>0){
						// Example: 250 of 1000 bytes gives 25.0, while a total of 0 leaves the
						// value at -1.
						progress=bytesWritten*1.0/totalSize*100;
					}
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONPROGRESS);
					downloadFileResponse.setProgress(progress);
					bus.post(downloadFileResponse);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if(!isCancled){
					resetStatus();
					if(file.length()<1){// an empty file counts as a failed download
						// This sets the cancelled flag, so the onFinish that follows posts
						// nothing.
						stopDownloadFile(true);
					}else{
						downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONSUCCESS);
					}
					bus.post(downloadFileResponse);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(!isCancled){
					resetStatus();
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONFINISH);
					bus.post(downloadFileResponse);
					// Ends the speed loop on a normal finish; without this, ONSPEED events would
					// keep replacing the ONFINISH status.
					handler.removeMessages(GETMSG1);
					handler.removeMessages(GETMSG2);
				}
			}
			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
				if(!isCancled){
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONRETRY);
					bus.post(downloadFileResponse);
					resetStatus();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				if(!isCancled){
					downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONFAILURE);
					downloadFileResponse.setFailed(true);
					bus.post(downloadFileResponse);
					resetStatus();
				}
			}
			
		});
	}
	/**
	 * isFailed chooses between ONFAILURE and ONPAUSE. The flag is set before the post and the
	 * cancel, so any callback still delivered for this request is ignored.
	 */
	public void stopDownloadFile(boolean isFailed){
		isCancled=true;
		if(isFailed){
			downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONFAILURE);
		}else{
			downloadFileResponse.setDownloadFileStatus(UpDownloadFileStatus.ONPAUSE);
		}
		resetStatus();
		downloadFileResponse.setFailed(isFailed);
		bus.post(downloadFileResponse);
		proxy.cancelRequest();
		// A resume starts a new speed loop, so the stopped one's pending messages go.
		handler.removeMessages(GETMSG1);
		handler.removeMessages(GETMSG2);
	}
	/**
	 * Clears only errorCode, toastMessage and the failed flag; status, progress, URL and hash keep
	 * their values.
	 */
	private void resetStatus(){
		downloadFileResponse.setErrorCode(-1);
		downloadFileResponse.setToastMessage(null);
		downloadFileResponse.setFailed(false);
	}
	/**
	 * 继续下载
	 */
	public void resumeDownloadFile(){
		// Needs an earlier downloadFile call, since it reuses the stored item; the API request
		// runs again, so the source URL is fetched anew.
		this.isCancled=false;
		downloadFile(downloadFileItem);
	}
}
