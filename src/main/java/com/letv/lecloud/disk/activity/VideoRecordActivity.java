/*
 * Shows the logged-in user's saved video playback records in a grid and lets the user restart,
 * resume or delete one. Each onResume reloads the list from VideoTable for the current UID, builds
 * a new adapter over it and calls updateUI, which switches between the grid and the empty view.
 * Tapping an item opens a VideoRecord_Dialog with the tapped position, and the dialog listener
 * callbacks use a position to index fileItemList. The activity registers with DiskApplication's
 * close-activity history on create, removes itself on destroy, and finishes when closeActivity is
 * called.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.adapter.VideoRecordAdapter;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.VideoTable;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.listener.OnClickDialogListener;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.view.dialog.VideoRecord_Dialog;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnClickDialogListener,CloseActivity {

	private GridView gridView = null;
	private VideoRecordAdapter adapter = null;
	/**
	 * Replaced on every onResume and handed to a new adapter; the positions received by the dialog
	 * callbacks index into this list.
	 */
	private List<FileItem> fileItemList = new ArrayList<FileItem>();
	private View mEmptyView=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		
		DiskApplication.getInstance().addCloseActivityHistory(this);
		
		initView();

	}

	private void initView() {
		
		
		setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_empty_video_record);
		
		rootView=(LinearLayout) findViewById(R.id.root_view);

		mEmptyView=findViewById(R.id.empty_view_lay);

		gridView = (GridView) findViewById(R.id.video_list_gv);
		gridView.setOnItemClickListener(this);
		
		

	}
	
	private void updateUI() {

		// Does nothing until the first onResume has created the adapter.
		if (adapter != null) {
			if (fileItemList == null || fileItemList.size() == 0) {
				gridView.setVisibility(View.GONE);
				String message = getResources().getString(R.string.ledisk_empty_video_record);
				showEmptyView(mEmptyView, message);
			} else {
				gridView.setVisibility(View.VISIBLE);
				hideEmptyView(mEmptyView);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Leaves the screen when no user is logged in, before any query that needs a UID runs.
		if (!LoginUtils.getInstance().isLogined()) {
			super.onBackPressed();
			return;
		}
		
		showProgressBar("正在努力加载...");
		// Reloaded on every resume rather than once in onCreate, so the grid matches the table
		// each time the screen returns to the foreground.
		fileItemList = VideoTable.getAllFileItem(this, LoginUtils.getInstance().getUID());
		adapter = new VideoRecordAdapter(this, fileItemList,imageLoader);
		gridView.setAdapter(adapter);
		hideProgressBar();
		updateUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoRecord_Dialog recordDialog = new VideoRecord_Dialog(this, R.style.ledisk_loading,position);
		recordDialog.setOnClickDialogListener(this);
		recordDialog.show();
	}

	@Override
	public void onVideoRestart(int position) {
		if(checkInternet()){
			// Differs from onVideoResume only in first deleting the stored record for this fid;
			// the in-memory item is still sent as OBJECT.
			VideoTable.deleteVideo(this, fileItemList.get(position).getFid(), LoginUtils.getInstance().getUID());
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("OBJECT", fileItemList.get(position));
			intent.putExtra("isHideActivity", false);
			startActivity(intent);
		}
	}

	@Override
	public void onVideoResume(int position) {
		if(checkInternet()){
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("OBJECT", fileItemList.get(position));
			intent.putExtra("isHideActivity", false);
			startActivity(intent);
		}
	}

	@Override
	public void onVideoDelete(int position) {
		if(checkInternet()){
			String fid = fileItemList.get(position).getFid();
			VideoTable.deleteVideo(this, fid, LoginUtils.getInstance().getUID());
			// Removing the item from the list as well as the table lets updateUI show the change
			// without a reload; when the last item goes, updateUI switches to the empty view.
			fileItemList.remove(position);
			updateUI();
		}
	}

	@Override
	public void closeActivity() {
		 finish();
	}
	
	@Override
	protected void onDestroy() {
		
		// rootView is assigned in initView, so this teardown depends on onCreate having run.
		fileItemList=null;
		gridView.destroyDrawingCache();
		gridView.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		gridView = null;
		rootView=null;
		
		// Matches the add in onCreate, so the application no longer keeps this activity in its
		// close history.
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		
		super.onDestroy();
	}

}
