/*
 * Lists the video groups in a grid and opens CloudMoviesActivity for the clicked group.
 * loadGroupList fetches page 1 with a limit of 50. ResponseHandler fills the shared list and
 * total, and updateUI switches between the grid and the empty view. Selecting the last row of the
 * five-wide grid calls loadMore for the next page, while the loading flag blocks overlapping
 * requests. Every key press also writes false to the is_upnew_key preference before the default
 * key handling runs.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.GroupItemAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.MoviesGroup;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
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

public class CloudMoviesGroupActivity extends AbsListViewBaseActivity implements
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CloseActivity {

    private static final int CLEAR_FALG = 0;
    private static final int KEEP_FALG = 1;
    /**
     * Last page requested. loadMore raises it, and the handler lowers it again when that page
     * fails, so the page is retried.
     */
    private int page = 1;
    private View emptyView;
    private int total;
    /**
     * Set before a next-page request and cleared on every response path, so onItemSelected starts
     * at most one at a time.
     */
    private boolean loading = false;
    private GroupItemAdapter mGroupItemAdapter;
    private ArrayList<MoviesGroup> mFileListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_cloud_group);
	setTitle((ScaleTextView) findViewById(R.id.common_title),
		R.string.ledisk_cloudvideo);
	rootView = (LinearLayout) findViewById(R.id.root_view);
	listView = (GridView) findViewById(R.id.group_gridview);
	emptyView = findViewById(R.id.empty_view_lay);
	listView.setOnItemSelectedListener(this);
	listView.setOnItemClickListener(this);
	mFileListData = new ArrayList<MoviesGroup>();
	mGroupItemAdapter = new GroupItemAdapter(this, mFileListData, imageLoader);
	listView.setAdapter(mGroupItemAdapter);
	loadGroupList();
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
	// Once these are nulled, a late response leaves the list alone and updateUI returns early.
	mFileListData = null;
	listView.destroyDrawingCache();
	listView.removeAllViewsInLayout();

	rootView.destroyDrawingCache();
	rootView.removeAllViews();

	listView = null;
	rootView = null;
	super.onDestroy();
    }

    private void loadGroupList() {
	if (checkInternet()) {
	    // Starts paging over, so loadMore continues from page 2.
	    page = 1;
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("page", "1");
	    params.put("limit", "50");
	    params.put("time", "1");
	    showProgressBar();
	    RestClient.getloadGroupListData(DiskApplication.getInstance(),
		    params, new ResponseHandler(CLEAR_FALG));
	} else {
	    // When offline at start the list is empty, so the empty-group message is shown.
	    updateUI();
	}
    }

    /**
     * Handles one group-list request. A CLEAR_FALG result replaces the list; a KEEP_FALG result is
     * appended, and its page is rolled back if it fails.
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
	    if (mErrorCode == 0
		    && listView != null
		    && mFileListData != null) {
		if (tag == CLEAR_FALG) {
		    listView.setSelection(0);
		    mFileListData.clear();
		}
		JSONObject data = response
			.optJSONObject("data");
		if (data != null) {
		    total = data.optInt("total");
		    // Groups arrive under the "list" key, while CloudMoviesActivity reads "filedata".
		    JSONArray mListData = data.optJSONArray("list");
		    if (mListData != null && mListData.length() > 0) {
			List<MoviesGroup> listData = Tools.readJson2List(
				mListData.toString(), MoviesGroup.class);
			mFileListData.addAll(listData);
			listData.clear();
		    }
		    updateUI();
		    loading = false;
		} else {
		    updateUI();
		    loading = false;
		    if (tag == KEEP_FALG) {
			// No data object came back for a later page, so the page number goes back and the next
			// scroll to the end asks for it again.
			page--;
		    }
		}
	    } else {
		// These three codes show the server message; every code reaching this branch goes to
		// ErrorCodeManager.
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
		ErrorCodeManager.httpResponseManage(CloudMoviesGroupActivity.this, mErrorCode, 7);
	    }
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
		Throwable throwable, JSONObject errorResponse) {
	    // On a network failure the shown list stays as it was.
	    updateUI();
	    hideProgressBar();
	    loading = false;
	    if (tag == KEEP_FALG) {
		page--;
	    }
	}
    }

    private void updateUI() {
	if (mGroupItemAdapter != null && listView != null) {
	    if (mFileListData == null || mFileListData.size() == 0) {
		listView.setVisibility(View.GONE);
		showEmptyView(emptyView,
			getResources().getString(R.string.ledisk_empty_group_file));
	    } else {
		listView.setVisibility(View.VISIBLE);
		hideEmptyView(emptyView);
		mGroupItemAdapter.updateAdapter(mFileListData);
	    }
	}
    }

    /**
     * Asks for the next page only while the adapter holds fewer items than total. page goes up
     * first and is rolled back by the handler if the request fails.
     */
    private void loadMore() {
	if (mGroupItemAdapter.getCount() < total) {
	    page++;
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("page", "" + page);
	    params.put("limit", "50");
	    params.put("time", "" + System.currentTimeMillis());
	    showProgressBar("正在加载下一页");
	    RestClient.getloadGroupListData(DiskApplication.getInstance(),
		    params, new ResponseHandler(KEEP_FALG));
	}
    }

    /**
     * Same five-wide rule as in CloudMoviesActivity. Example: total 120 with 55 loaded gives 55 %
     * 5 = 0, so positions 50 to 54 form the last row. With 52 loaded, it is positions 50 and 51.
     * There is no paging when total is 50 or less.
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

    @Override
    public void closeActivity() {
	finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
	if (getItemIsLastRow()) {
	    if (!loading) {
		if (checkInternet()) {
		    loading = true;
		    loadMore();
		}
	    }
	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Clicks do nothing when offline. The group id is sent as GROUP_ID_TAG, which
	// CloudMoviesActivity reads with a default of 0.
	if (checkInternet()) {
	    MoviesGroup group = (MoviesGroup) parent.getAdapter().getItem(
		    position);
	    if (group != null) {
		Intent intent = new Intent(this, CloudMoviesActivity.class);
		intent.putExtra("GROUP_ID_TAG", group.getGroup_id());
		startActivity(intent);
	    }
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Runs for every key, before the default handling of keys such as Back.
	PreferencesUtils.getInstance().putBoolean(
		"is_upnew_key", false);
	return super.onKeyDown(keyCode, event);
    }
}
