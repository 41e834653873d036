/*
 * Holds the state of one download as a mutable record that the worker fills in and posts on an
 * event bus. The same instance is changed and posted again for every event, so a reader sees its
 * latest values rather than a snapshot of one event.
 */
package com.letv.cloud.commonlibs.updownload;

public class DownloadFileResponse {
	private String toastMessage;
	private boolean isFailed=false;
	/**
	 * -1 means no server error code, and the worker puts it back to -1 each time it resets the
	 * status.
	 */
	private int errorCode=-1;
	private UpDownloadFileStatus downloadFileStatus;
	/**
	 * -1 means the percentage is unknown, as when the total size is not positive.
	 */
	private double progress=-1;
	private String fsh1;
	private String tag;
	private String remoteUrl;
	/**
	 * For ONSPEED events this holds the bytes received in the last sampling window, not a running
	 * total.
	 */
	private long bytesWritten;
	/**
	 * The tag is fixed here and has no setter.
	 */
	public DownloadFileResponse(String tag){
		this.tag=tag;
	}
	public String getTag() {
		return tag;
	}
	/**
	 * 下载时的提示消息，可用Toast
	 * @return
	 */
	public String getToastMessage() {
		return toastMessage;
	}
	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}
	/**
	 * 是否失败
	 * @return
	 */
	public boolean isFailed() {
		return isFailed;
	}
	public void setFailed(boolean isFailed) {
		this.isFailed = isFailed;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public UpDownloadFileStatus getDownloadFileStatus() {
		return downloadFileStatus;
	}
	public void setDownloadFileStatus(UpDownloadFileStatus downloadFileStatus) {
		this.downloadFileStatus = downloadFileStatus;
	}
	/**
	 *  0~100 百分比
	 * @return
	 */
	public double getProgress() {
		return progress;
	}
	public void setProgress(double progress) {
		this.progress = progress;
	}
	public String getFsh1() {
		return fsh1;
	}
	public void setFsh1(String fsh1) {
		this.fsh1 = fsh1;
	}
	public String getRemoteUrl() {
		return remoteUrl;
	}
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
	public long getBytesWritten() {
		return bytesWritten;
	}
	public void setBytesWritten(long bytesWritten) {
		this.bytesWritten = bytesWritten;
	}
}
