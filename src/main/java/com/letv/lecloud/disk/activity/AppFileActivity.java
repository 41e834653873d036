/*
 * Shows the user's cloud-disk app files in a grid, loaded page by page, with an optional
 * recommendation tile at the front. onCreate first asks the server whether recommendations are on.
 * However that request ends, a message to mHandler then runs initData, so is_tuijian is settled
 * before page 1 is shown. Moving the selection into the last five grid positions loads the next
 * page, where loading blocks overlapping requests and page is rolled back when nothing is added.
 * mTotal, raised by one when the tile is inserted, is compared with the list size to tell when
 * everything has been loaded.
 */
package com.letv.lecloud.disk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.FileBrowerAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFileActivity extends BaseActivity implements CloseActivity {
	private static final String TAG = AppFileActivity.class.getSimpleName();
	private FileItem mFileItem;
	private GridView mGridView = null;
	private FileBrowerAdapter mFileItemAdapter = null;
	private List<FileItem> mFileListData = null;
	private View mEmptyView = null;
	/**
	 * Message code that initTuiJianData posts to trigger the first page load.
	 */
	private static final int load_initdata = 10001;
	/**
	 * Page last requested; the selection listener increments it before getMoreData, and
	 * getMoreData rolls it back when a page adds nothing.
	 */
	private int page = 1;
	/**
	 * Server total of app files, plus one once the recommendation tile is inserted, so it can be
	 * compared directly with mFileListData.size().
	 */
	private int mTotal = 0;
	/**
	 * Set from the server's is_tuijian flag, where 1 means true; decides whether updateUi inserts
	 * the recommendation tile.
	 */
	public boolean is_tuijian = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case load_initdata:
					initData();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_file);
		setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_app);
		DiskApplication.getInstance().addCloseActivityHistory(this);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		mEmptyView = findViewById(R.id.empty_view_lay);
		mGridView = (GridView) findViewById(R.id.gv_app_file_view);
		mFileListData = new ArrayList<FileItem>();
		mFileItemAdapter = new FileBrowerAdapter(this, mFileListData, imageLoader);
		mGridView.setAdapter(mFileItemAdapter);
		mGridView.requestFocus();
		mGridView.setOnItemClickListener(mGridViewOnItemClick);
		mGridView.setOnItemSelectedListener(mGridViewOnItemSelect);
		// Always returns false, so the grid still moves the selection. The listener only adds a
		// "no more data" toast when down is pressed near the end with every item loaded.
		mGridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (!mFileListData.isEmpty()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && IsLastRow()
								&& mTotal == mFileListData.size()) {
							ToastLogUtil.ShowSToast(AppFileActivity.this, "没有更多数据啦");
						}
					}
				}
				return false;
			}
		});
		initTuiJianData();
	}

	// 加载第一页应用文件
	private void initData() {
		showProgressBar("正在为您加载应用文件");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", "");
		params.put("category", FileItem.CAREGORY_APP);
		params.put("page", String.valueOf(page));
		params.put("limit", "50");
		RestClient.getPicList(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						hideProgressBar();
						int errorCode = response.optInt("errorCode");
						// Skipped once onDestroy has set mFileListData to null.
						if (errorCode == 0 && mFileListData != null) {
							JSONObject data = response.optJSONObject("data");
							// Page 1 replaces whatever the list held before.
							mFileListData.clear();
							if (data != null) {
								mTotal = data.optInt("total", 0);
								// With no files and recommendations on, updateUi(null) shows the
								// tile alone and raises mTotal to 1.
								if (mTotal == 0) {
									if (is_tuijian) {
										updateUi(null);
									} else {
										showEmptyView(mEmptyView,
												getResources().getString(R.string.ledisk_empty_app));
									}
								} else {
									JSONArray mListData = data.optJSONArray("list");
									List<FileItem> temList = Tools.readJson2List(mListData.toString(),
											FileItem.class);
									updateUi(temList);
								}
							} else {
								showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_app));
							}
						} else {
							showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_app));
							ErrorCodeManager.httpResponseManage(AppFileActivity.this, errorCode, 7);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						hideProgressBar();
						showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_app));
					}
				});

	}
	private int pagesize = 0;
	/**
	 * The request sends no parameters of its own, and only is_tuijian is read from the answer. An
	 * error or failed answer leaves is_tuijian false, yet both paths still post load_initdata, so
	 * the list is loaded in every case. pagesize becomes 51 with recommendations and 50 without,
	 * although the page requests send limit 50.
	 */
	private void initTuiJianData() {
		Map<String, String> params = new HashMap<String, String>();
		RestClient.getQQNumber(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								int tuijian = data.optInt("is_tuijian",0);
								if(tuijian==1){
									is_tuijian = true;
									pagesize=51;
								}else{
									is_tuijian=false;
									pagesize=50;
								}
							}
						}
						// Posted through mHandler rather than called directly, so initData runs
						// from the handler's message queue.
						mHandler.sendEmptyMessage(load_initdata);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						mHandler.sendEmptyMessage(load_initdata);
					}
				});
	}
	/**
	 * 更新UI显示
	 */
	public void updateUi(List<FileItem> list) {
		// Appends the page; null adds nothing, which is how an empty result with recommendations
		// on is passed.
		if (list != null) {
			mFileListData.addAll(list);
		}
		FileItem mFileItem;
		// The tile goes in only when the first item is not already a tile, so later pages never
		// add a second one. Example with total 120 and recommendations on: page 1's 50 items
		// become 51 with mTotal 121. Pages 2 (50) and 3 (20) then bring the list to 121, equal to
		// mTotal, and loading stops.
		if (mFileListData.size() > 0) {
			FileItem fi = mFileListData.get(0);
			if (!fi.getCategory().equals(FileItem.CAREGORY_TUIJIAN)) {
				mFileItem = new FileItem();
				mFileItem.setFname("精品推荐");
				mFileItem.setCategory(FileItem.CAREGORY_TUIJIAN);
				if (is_tuijian) {
					mFileListData.add(0, mFileItem);
					mTotal++;
				}
			}
		} else {
			mFileItem = new FileItem();
			mFileItem.setFname("精品推荐");
			mFileItem.setCategory(FileItem.CAREGORY_TUIJIAN);
			if (is_tuijian) {
				mFileListData.add(0, mFileItem);
				mTotal++;
			}
		}
		mFileItemAdapter.notifyDataSetChanged();
		// Empties the caller's parsed list once its items have been copied into mFileListData.
		if(null!=list){
			list.clear();
		}
	}

	/**
	 * Same request as initData but for the given page, and it appends instead of replacing. Every
	 * path clears loading, and each path that adds nothing decrements page, so the same page is
	 * requested next time.
	 */
	private void getMoreData(String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", "");
		params.put("category", FileItem.CAREGORY_APP);
		params.put("page", page);
		params.put("limit", "50");
		RestClient.getPicList(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						hideProgressBar();
						int errorCode = response.optInt("errorCode");
						// Skipped once onDestroy has set mFileListData to null.
						if (errorCode == 0 && mFileListData != null) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								JSONArray mListData = data.optJSONArray("list");
								List<FileItem> temList = Tools.readJson2List(mListData.toString(),
										FileItem.class);
								updateUi(temList);
								loading = false;
							} else {
								ToastLogUtil.ShowSToast(AppFileActivity.this, R.string.ledisk_load_app_error1);
								AppFileActivity.this.page--;
								loading = false;
							}
						} else {
							AppFileActivity.this.page--;
							loading = false;
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										  JSONObject errorResponse) {
						hideProgressBar();
						// The failed page is asked for again on the next try.
						AppFileActivity.this.page--;
						loading = false;
					}
				});

	}

	AdapterView.OnItemClickListener mGridViewOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks do nothing without a network connection.
			if (checkInternet()) {
				mFileItem = (FileItem) parent.getAdapter().getItem(position);
				if (mFileItem != null) {
					if ("apk".equals(mFileItem.getExtname())) {
						// Size checks run in order: larger than the free SD space, then larger
						// than 104857600 bytes (100 × 1024 × 1024). Only APKs that pass both open
						// ApkDownloadActivity, which reads the item from the same "OBJECT" extra.
						if (Long.parseLong(mFileItem.getFsize()) > Tools.getSDFreeSize()) {
							ToastLogUtil.ShowSToast(AppFileActivity.this, R.string.ledisk_space_error);
						} else if (Long.parseLong(mFileItem.getFsize()) > 104857600) {
							ToastLogUtil.ShowSToast(AppFileActivity.this, R.string.ledisk_noapk_error);
						} else {
							Intent intent = new Intent(AppFileActivity.this, ApkDownloadActivity.class);
							intent.putExtra("OBJECT", mFileItem);
							startActivity(intent);
						}
					} else if (FileItem.CAREGORY_TUIJIAN.equals(mFileItem.getCategory())) {
						// The recommendation tile only records an analytics event.
						AnalyticsUtils.getInstance().onEvent(
								AppFileActivity.this, "jifenqiang");
					} else {
						ToastLogUtil.ShowSToast(AppFileActivity.this, R.string.ledisk_not_open);
					}
				}
			}
		}
	};
	/**
	 * True while a next-page request is in flight; it is set before getMoreData and cleared in
	 * each of its callbacks.
	 */
	private boolean loading = false;
	AdapterView.OnItemSelectedListener mGridViewOnItemSelect = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A next page is fetched only when the selection is in the last five positions, not
			// every item is loaded, no request is pending and the network is up.
			if (getItemIsLastRow()) {
				if (!loading) {
					if (checkInternet()) {
						showProgressBar("正在加载下一页");
						loading = true;
						getMoreData(String.valueOf(++page));
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so the screen is left if the login ended while it was in the
		// background.
		if (!LoginUtils.getInstance().isLogined()) {
			super.onBackPressed();
		}
	}

	private int mPrePosition = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Records the selection before the key moves it, on key-down events only.
			mPrePosition = mGridView.getSelectedItemPosition();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the list nulled, late server answers in initData and getMoreData skip their
		// updates.
		mFileListData = null;
		mGridView.destroyDrawingCache();
		rootView.destroyDrawingCache();
		mGridView = null;
		rootView = null;
		// Matches the registration with DiskApplication made in onCreate.
		DiskApplication.getInstance().removeCloseActivityHistory(this);
	}

	@Override
	public void closeActivity() {
		finish();
	}

	/**
	 * 是否是最后一行的判断，数据已全部加载时返回false
	 */
	private boolean getItemIsLastRow() {
		boolean isLast = false;
		int position = mGridView.getSelectedItemPosition();
		// The near-end window is the last five positions by index: with 51 items, positions 46 to
		// 50 count.
		if (position >= mGridView.getCount()-5 && position <= (mGridView.getCount() - 1)) {
			isLast = true;
		}
		if (isLast && mTotal == mFileListData.size()) {
			return false;
		}
		return isLast;
	}
	/**
	 * Same window as getItemIsLastRow but without the all-loaded check, which the key listener
	 * makes itself.
	 */
	private boolean IsLastRow() {
		boolean isLast = false;
		int position = mGridView.getSelectedItemPosition();
		if (position >= mGridView.getCount()-5 && position <= (mGridView.getCount() - 1)) {
			isLast = true;
		}
		return isLast;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Hides a progress bar left over from initData or a page load, for example when
		// ApkDownloadActivity covers this screen.
		hideProgressBar();
	}
}
