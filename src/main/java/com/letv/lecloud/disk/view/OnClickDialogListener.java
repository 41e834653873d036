/*
 * Callbacks VideoRecord_Dialog invokes with its stored position for restart, resume or delete.
 */
package com.letv.lecloud.disk.view;

public interface OnClickDialogListener {
	public void onVideoDelete(int position);
	public void onVideoRestart(int position);
	public void onVideoResume(int position);
}
