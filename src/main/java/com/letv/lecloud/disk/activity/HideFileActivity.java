/*
 * Shows a browsable folder tree of files fetched with the is_hide flag set to -1, fifty items per
 * page, in a grid. Tapping a folder saves the current folder id and name on a back stack and
 * reloads. The back key pops that stack or closes the screen. Tapping a file opens a video player,
 * a picture gallery or an APK download screen. Each request carries a ResponseHandler whose tag
 * decides whether the reply replaces the list or is appended, and the page counter and loading
 * flag are shared by the paging methods and the handler.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.adapter.HideFileAdpter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class HideFileActivity extends AbsListViewBaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CloseActivity{
    
	private FileItem mFileItem;
	private List<FileItem> mFileListData;
	private HideFileAdpter mFileItemAdapter;
	/**
	 * Item count the server reported in the last successful reply; paging stops once the adapter
	 * holds this many.
	 */
	private int total;
	private int page = 1;
	/**
	 * Folder whose contents are shown; it stays null until a folder is entered, and null is sent
	 * as pid for the starting level.
	 */
	private String mCurrentPid;
	private String mCurrentPname;
	/**
	 * Tags for ResponseHandler: CLEAR_FALG replaces the list with page one, KEEP_FALG appends the
	 * next page.
	 */
	private static final int CLEAR_FALG = 0;
	private static final int KEEP_FALG = 1;
	/**
	 * One pid/pname pair per folder entered, restored by the back key.
	 */
	private Stack<HashMap<String, String>> mBackStack = new Stack<HashMap<String, String>>();
	private View emptyView;
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_file);
		DiskApplication.getInstance().addCloseActivityHistory(this);
		
		setTitle((ScaleTextView)findViewById(R.id.common_title), R.string.ledisk_hide_file_browse);
		mCurrentPname = getResources().getString(R.string.ledisk_file_browse);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		listView = (GridView) findViewById(R.id.gv_app_file_browser_view);
		emptyView = findViewById(R.id.empty_view_lay);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		mFileListData = new ArrayList<FileItem>();
		mFileItemAdapter = new HideFileAdpter(this, mFileListData, imageLoader);
		listView.setAdapter(mFileItemAdapter);

		loadFileList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (checkInternet()){
			mFileItem = (FileItem) parent.getAdapter().getItem(position);
			if (mFileItem != null) {
				if (mFileItem.isDir()) {
					// The current folder is pushed before the ids are overwritten, so the back key
					// returns to it.
					HashMap<String, String> backInfo = new HashMap<String, String>();
					backInfo.put("pid", mCurrentPid);
					backInfo.put("pname", mCurrentPname);
					mBackStack.push(backInfo);
					
					mCurrentPid = mFileItem.getFid();
					mCurrentPname = mFileItem.getFname();
					loadFileList();
				} else if (FileItem.CAREGORY_MOV.equals(mFileItem.getCategory())){//在线播放视频
					Intent intent = new Intent(HideFileActivity.this,PlayVideoActivity.class);
					intent.putExtra("OBJECT",mFileItem);
					intent.putExtra("isHideActivity", true);
					startActivity(intent);
				}else if (FileItem.CAREGORY_PIC.equals(mFileItem.getCategory())) {
					if(TextUtils.isEmpty(mFileItem.getPlayUrl())){
						ToastLogUtil.ShowSToast(HideFileActivity.this, R.string.ledisk_deal_pic_error);
					}else{
						// The whole current list is copied to the application's shared list so the
						// gallery can page through the sibling items, not only the tapped one.
						DiskApplication.getInstance().getLargePciList().clear();
						DiskApplication.getInstance().getLargePciList().addAll(mFileListData);
						Intent intent = new Intent(HideFileActivity.this,ShowLargeGalleryActivity.class);
						intent.putExtra("OBJECT",mFileItem);
						startActivity(intent);
					}
				}else if ("apk".equals(mFileItem.getExtname())) {
					// Free space is checked before the 100 MB cap (104857600 = 100 × 1024 × 1024
					// bytes), so a 200 MB file with 150 MB free gets the space message. A size
					// that is not numeric throws NumberFormatException.
					if (Long.parseLong(mFileItem.getFsize())>Tools.getSDFreeSize()) {
			    		ToastLogUtil.ShowSToast(HideFileActivity.this, R.string.ledisk_space_error);
					} else if(Long.parseLong(mFileItem.getFsize())>104857600L/*100M*/) {
			    		ToastLogUtil.ShowSToast(HideFileActivity.this, R.string.ledisk_noapk_error);
					}else{
						Intent intent = new Intent(HideFileActivity.this,ApkDownloadActivity.class);
						intent.putExtra("OBJECT",mFileItem);
						startActivity(intent);
					}
				}else {
					ToastLogUtil.ShowSToast(HideFileActivity.this, R.string.ledisk_not_open);
				}
			}
		}
	}
	
	private void loadFileList() {
		if (checkInternet()) {
			// Any reload starts over at page one, so paging state from a previous folder is
			// dropped.
			page = 1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("pid", mCurrentPid);
			params.put("page", "1");
			params.put("is_hide", "-1");
			params.put("limit", "50");
			showProgressBar();
			RestClient.getloadFileData(DiskApplication.getInstance(), params,
					new ResponseHandler(CLEAR_FALG));
		} else  {
			// Offline, the list already held is redrawn, or the empty view is shown.
			updateUI();
		}
	}

	private void loadMore() {
		// The page number is raised before the request; both handler paths that fail roll it back
		// by one.
		if(mFileItemAdapter.getCount() < total) {
			Map<String, String> params = new HashMap<String, String>();
			page++;
			params.put("pid", mCurrentPid);
			params.put("is_hide", "-1");
			params.put("page", "" + page);
			params.put("limit", "50");
			showProgressBar("\u6b63\u5728\u52a0\u8f7d\u4e0b\u4e00\u9875");
			RestClient.getloadFileData(DiskApplication.getInstance(), params,
					new ResponseHandler(KEEP_FALG));
		}
	}

	private void updateUI() {
		if(mFileItemAdapter != null && listView != null) {
			// A null list, which onDestroy leaves behind, also counts as empty.
			if(mFileListData == null || mFileListData.size() == 0) {
				listView.setVisibility(View.GONE);
				showEmptyView(emptyView,getResources().getString(R.string.ledisk_empty_hide));
			}else {
				listView.setVisibility(View.VISIBLE);
				hideEmptyView(emptyView);
			}
			mFileItemAdapter.updateAdapter(mFileListData);
		}
	}

	class ResponseHandler extends JsonHttpResponseHandler {

		private int tag;

		public ResponseHandler(int tag) {
			this.tag = tag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			hideProgressBar();
			int mErrorCode = response.optInt("errorCode");
			// Skipped once onDestroy has set mFileListData to null.
			if(mErrorCode == 0 && mFileListData != null) {
				if(tag == CLEAR_FALG) {
					// For a fresh load the selection moves back to the top before the old items
					// are cleared.
					listView.setSelection(0);
					mFileListData.clear();
				}
				JSONObject data = response.optJSONObject("data");
				if (data != null) {
					// The total is taken from every reply, so a change on the server updates the
					// paging limit.
					total = data.optInt("total");
					JSONArray mListData = data.optJSONArray("list");
					if (mListData != null && mListData.length() > 0) {
						List<FileItem> tempmFileListData = Tools.readJson2List(mListData.toString(), FileItem.class);
                        for(FileItem mFileItem:tempmFileListData){
                        	mFileItem = mFileItem.getFileItem(mFileItem);      
                        	// Each item records the folder shown when the reply arrives and the
                        	// logged-in user.
                        	mFileItem.setParentId(mCurrentPid);
                        	mFileItem.setUserID(LoginUtils.getInstance().getUID());
                        }
                        mFileListData.addAll(tempmFileListData);
                        tempmFileListData.clear();
					}
					updateUI();
					loading = false;
				}else {
					ToastLogUtil.ShowLToast(HideFileActivity.this, R.string.ledisk_load_playurl_error2);
					if (tag == KEEP_FALG) {
						page--;
					}
					loading = false;
				}
			}else {
				// The error path redraws with the list as it stands before the error code is
				// handled.
				updateUI();
				ErrorCodeManager.httpResponseManage(HideFileActivity.this,mErrorCode,7);
				if (tag == KEEP_FALG) {
					page--;
				}
				loading = false;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			hideProgressBar();
			updateUI();
			// A failed next page is asked for again on the next try.
			if (tag == KEEP_FALG) {
				page--;
			}
			loading = false;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading flag stops a second page request while one is in flight. It is cleared when
		// the response arrives, with or without data, and on failure.
		if (getItemIsLastRow() && !loading && checkInternet()) {
			loading = true;
			loadMore();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	 /**
     * 判断item是否为底部
     */
    private boolean getItemIsLastRow(){
    	boolean result = false;
    	// Only checked when there is more than one page and not everything is loaded. Items are
    	// grouped in rows of five. With 53 items the last row holds 53 % 5 = 3, so positions 50 to
    	// 52 count. With 55 items it holds five, so positions 50 to 54 count.
    	if(total > 50 && total != mFileListData.size()){
    		int position =  listView.getSelectedItemPosition();
    		if(mFileListData.size()%5 == 0){
    			if(position>=mFileListData.size()-5 && position<=mFileListData.size()-1){
    				result = true;
    			}
    		}else{
    			int tem = mFileListData.size()%5;
    			if(position>=mFileListData.size()-tem && position<=mFileListData.size()-1){
    				result = true;
    			}
    		}	
    	}
    	return result;
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An empty stack means the starting level is shown, so back closes the screen.
			if (!mBackStack.isEmpty()) {
				HashMap<String, String> backInfo = mBackStack.pop();
				mCurrentPid = backInfo.get("pid");
				mCurrentPname = backInfo.get("pname");
				loadFileList();
			} else {
				finish();
			}
		}
		return false;
	}
	@Override
	public void onResume(){
		super.onResume();
		// A session that is no longer logged in leaves this screen on resume.
		if (!LoginUtils.getInstance().isLogined()) {
			super.onBackPressed();
			return;
		}

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void closeActivity() {
		// Called through the application's close-activity history, which this screen joins in
		// onCreate.
		finish();
	}
	@Override
	protected void onDestroy() {
		// The list is nulled first so a reply arriving after this point skips its update.
		mFileListData = null;
		listView.destroyDrawingCache();
		listView.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		listView = null;
		rootView = null;
		// Leaving the history keeps a later close-all call from reaching this destroyed screen.
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}
	
}
