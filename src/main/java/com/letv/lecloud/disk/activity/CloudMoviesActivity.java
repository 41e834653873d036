/*
 * Shows one group's cloud videos in a grid, loading them fifty at a time from the server. onCreate
 * reads the group id and requests page 1. ResponseHandler fills the shared mFileListData list and
 * the total count, and updateUI switches between the grid and the empty view. When the selection
 * reaches the last row of the five-wide grid, loadMore asks for the next page, and the loading
 * flag holds back a second request while one is pending. Clicking an item either saves and plays a
 * film or opens a drama listing.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.adapter.CloudMoviesItemAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.MLog;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudMoviesActivity extends AbsListViewBaseActivity implements
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CloseActivity {

    /**
     * Request tags for ResponseHandler: CLEAR_FALG clears the list before filling it (first page),
     * KEEP_FALG appends to it (later pages).
     */
    private static final int CLEAR_FALG = 0;
    private static final int KEEP_FALG = 1;
    /**
     * Last page requested. loadMore raises it before sending, and the handler lowers it when that
     * page fails, so a retry asks for the same page.
     */
    private int page = 1;
    private View emptyView;
    /**
     * Item count reported by the server. loadMore and getItemIsLastRow compare the loaded size
     * against it to decide whether more pages exist.
     */
    private int total;
    private int groupID;
    /**
     * True while a next-page request is in flight; every handler path sets it back to false.
     */
    private boolean loading = false;
    private CloudMoviesItemAdapter mCloudMoviesItemAdapter;
    private ArrayList<MoviesItem> mFileListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_cloud_mov);
	setTitle((ScaleTextView) findViewById(R.id.common_title),
		R.string.ledisk_cloudvideo);
	rootView = (LinearLayout) findViewById(R.id.root_view);
	listView = (GridView) findViewById(R.id.mov_gridview);
	emptyView = findViewById(R.id.empty_view_lay);
	listView.setOnItemSelectedListener(this);
	listView.setOnItemClickListener(this);
	mFileListData = new ArrayList<MoviesItem>();
	// The adapter is built on mFileListData, and updateUI passes the same list to updateAdapter
	// after each change.
	mCloudMoviesItemAdapter = new CloudMoviesItemAdapter(this, mFileListData, imageLoader);
	listView.setAdapter(mCloudMoviesItemAdapter);
	// When the extra is missing, group 0 is requested.
	groupID = getIntent().getIntExtra("GROUP_ID_TAG", 0);
	loadMovList();
	// Registers with the application object, which can later call closeActivity to finish this
	// screen.
	DiskApplication.getInstance().addCloseActivityHistory(this);
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	// The response handler and updateUI both check these fields for null, so a response arriving
	// after this point does not touch the list or grid.
	mFileListData = null;
	listView.destroyDrawingCache();
	listView.removeAllViewsInLayout();

	rootView.destroyDrawingCache();
	rootView.removeAllViews();

	listView = null;
	rootView = null;
	super.onDestroy();
    }

    private void loadMovList() {
	if (checkInternet()) {
	    // Resets paging, so later loadMore calls continue from page 2.
	    page = 1;
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("page", "1");
	    params.put("limit", "50");
	    // A fresh timestamp on each call gives every request a different parameter set.
	    params.put("time", "" + System.currentTimeMillis());
	    params.put("group_id", "" + groupID);
	    showProgressBar();
	    RestClient.getloadMovFileData(DiskApplication.getInstance(), params,
	    	new ResponseHandler(CLEAR_FALG));
	} else {
	    // Only onCreate calls this, so the list is still empty here and updateUI shows the
	    // empty-file message.
	    updateUI();
	}

    }

    /**
     * Handles one list request. The caller picks the tag: CLEAR_FALG for the first page, KEEP_FALG
     * for later ones.
     */
    class ResponseHandler extends JsonHttpResponseHandler {
	private int tag;

	public ResponseHandler(int tag) {
	    this.tag = tag;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
		final JSONObject response) {
	    hideProgressBar();
	    int mErrorCode = response
		    .optInt("errorCode");
	    String mMessage = response
		    .optString("message");
	    // The null checks keep a response that arrives after onDestroy from touching the released
	    // list and grid.
	    if (mErrorCode == 0
		    && listView != null
		    && mFileListData != null) {
		// A first-page result replaces the list and moves the selection back to the start; a later
		// page is appended.
		if (tag == CLEAR_FALG) {
		    listView.setSelection(0);
		    mFileListData.clear();
		}
		JSONObject data = response
			.optJSONObject("data");
		if (data != null) {
		    // total is refreshed on every successful page, so loadMore compares against the latest
		    // count.
		    total = data.optInt("total");
		    JSONArray mListData = data.optJSONArray("filedata");
		    if (mListData != null && mListData.length() > 0) {
			List<MoviesItem> listData = Tools.readJson2List(
				mListData.toString(), MoviesItem.class);
			mFileListData.addAll(listData);
			listData.clear();
		    }
		    updateUI();
		    loading = false;
		} else {
		    updateUI();
		    loading = false;
		    if (tag == KEEP_FALG) {
			// No data object came back for a later page, so the page number is rolled back and the
			// same page is requested next time.
			page--;
		    }
		}
	    } else {
		// Only these three codes show the server's message as a toast; every code that reaches
		// this branch still goes to ErrorCodeManager below.
		if (mErrorCode == 100006
		    || mErrorCode == 100007
		    || mErrorCode == 100008) {
		    ToastLogUtil.ShowSToast(getApplicationContext(), mMessage);
		}
		updateUI();
		loading = false;
		if (tag == KEEP_FALG) {
		    page--;
		}
		ErrorCodeManager.httpResponseManage(CloudMoviesActivity.this, mErrorCode, 7);
	    }
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
		Throwable throwable, JSONObject errorResponse) {
	    // Network failure: the shown list stays as it was, the progress bar is hidden, and a
	    // failed later page is rolled back so it can be retried.
	    updateUI();
	    hideProgressBar();
	    loading = false;
	    if (tag == KEEP_FALG) {
		page--;
	    }
	}
    }

    /**
     * Shows the empty message when the list is null or empty, and otherwise the grid with the
     * current list. It does nothing once onDestroy has cleared the grid.
     */
    private void updateUI() {
	if (mCloudMoviesItemAdapter != null && listView != null) {
	    if (mFileListData == null || mFileListData.size() == 0) {
		listView.setVisibility(View.GONE);
		showEmptyView(emptyView,
			getResources().getString(R.string.ledisk_empty_mov_file));
	    } else {
		listView.setVisibility(View.VISIBLE);
		hideEmptyView(emptyView);
		mCloudMoviesItemAdapter.updateAdapter(mFileListData);
	    }
	}
    }

    @Override
    public void closeActivity() {
	finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
	// Paging starts only when the selection is in the last row, no request is pending, and the
	// device is online.
	if (getItemIsLastRow()) {
	    if (!loading) {
		if (checkInternet()) {
		    loading = true;
		    loadMore();
		}
	    }
	}
    }

    private void loadMore() {
	// Stops once every item has been loaded. The page number goes up before the request is sent,
	// and back down when that page does not arrive.
	if (mCloudMoviesItemAdapter.getCount() < total) {
	    page++;
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("page", "" + page);
	    params.put("limit", "50");
	    params.put("group_id", "" + groupID);
	    params.put("time", "" + System.currentTimeMillis());
	    showProgressBar("正在加载下一页");
	    RestClient.getloadMovFileData(DiskApplication.getInstance(), params,
	    	new ResponseHandler(KEEP_FALG));
	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// The item is taken from the grid's adapter at the clicked position; a null item is ignored.
	MoviesItem mMoviesItem = (MoviesItem) parent.getAdapter().getItem(
		position);
	if (mMoviesItem != null) {
	    // isfilm 1 marks a single film, which is saved and played here. Any other value opens
	    // CloudDramaActivity with the file id, the flag as a string, and the name.
	    if (mMoviesItem.getIsfilm() == 1) {
		saveFiles(mMoviesItem);
		AnalyticsUtils.getInstance().onEvent(this, "play_cloud_video");
		Intent intent = new Intent(this, PlayVideoActivity.class);
		mMoviesItem.setPlayUrl("1");
		// The poster URL is copied into the preview image before the item goes to the player in
		// the OBJECT extra.
		mMoviesItem.setPreviewImage(mMoviesItem.getPostersUrl());
		intent.putExtra("OBJECT", mMoviesItem);
		intent.putExtra("isHideActivity", false);
		startActivity(intent);
	    } else {
		Intent intent = new Intent(this, CloudDramaActivity.class);
		intent.putExtra("FILE_ID_TAG", mMoviesItem.getFile_id());
		intent.putExtra("IS_FILM_TAG", "" + mMoviesItem.getIsfilm());
		intent.putExtra("DRAMA_NAME_TAG", mMoviesItem.getFname());
		startActivity(intent);
	    }
	}
    }

    /**
     * Treats the grid as five items wide and reports whether the selection is in the final loaded
     * row. It returns false when total is 50 or less or when everything is loaded. Example: with
     * 50 loaded, 50 % 5 is 0, so the last row is positions 45 to 49. With 53 loaded, 53 % 5 is 3,
     * so it is positions 50 to 52.
     */
    private boolean getItemIsLastRow() {
	boolean isLastRow = false;
	if (total > 50 && total != mFileListData.size()) {
	    isLastRow = false;
	    int position = listView.getSelectedItemPosition();
	    if (mFileListData.size() % 5 == 0) {
		if (position >= mFileListData.size() - 5
			&& position <= mFileListData.size() - 1) {
		    isLastRow = true;
		}
	    } else {
		int tem = mFileListData.size() % 5;
		if (position >= mFileListData.size() - tem
			&& position <= mFileListData.size() - 1) {
		    isLastRow = true;
		}
	    }
	}
	return isLastRow;
    }

    /**
     * Posts the item's fid only when online. A toast appears only when the server returns code 0
     * with a non-empty data array.
     */
    private void saveFiles(MoviesItem mMoviesItem) {
	if (checkInternet()) {
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("fids", mMoviesItem.getFid());
	    RestClient.postSaveFiles(DiskApplication.getInstance(), params,
		    new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			    MLog.d("Demo++", "response.toString():" + response.toString());
			    int mErrorCode = response.optInt("errorCode");
			    if (mErrorCode == 0) {
				JSONArray data = response.optJSONArray("data");
				if (data != null && data.length() > 0) {
				    ToastLogUtil.ShowSToast(CloudMoviesActivity.this,
					    R.string.ledisk_mov_save_tips);
				}
			    }
			}
		    });

	}
    }
}
