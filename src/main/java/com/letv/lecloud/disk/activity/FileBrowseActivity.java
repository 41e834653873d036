/*
 * Browses a cloud disk folder by folder on a key-driven screen, showing one list of FileItem
 * entries in either a grid or a list, each backed by its own adapter over the same data.
 * loadFileList fetches the first page of 50 for the current folder, and ResponseHandler, tagged to
 * clear or keep, fills the shared list and calls updateUI. Selecting an item in the last group of
 * five triggers loadMore for the next page, while the loading flag keeps requests from
 * overlapping. Opening a folder pushes the previous folder onto a stack, and the back key pops it,
 * reloads and reselects the folder just left. Clicking a file sends it by category or extension to
 * a video, gallery, music or APK download screen.
 */
package com.letv.lecloud.disk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.adapter.FileBrowerAdapter;
import com.letv.lecloud.disk.adapter.FileListAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.DigitalClock;
import com.letv.lecloud.disk.view.dialog.FileMenuView;
import com.letv.lecloud.disk.view.scaleview.ScaleLinearLayout;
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

public class FileBrowseActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CloseActivity, View.OnClickListener, FileMenuView.OnSelectionListener {

	/**
	 * Current server page. loadFileList resets it to 1 and each loadMore call adds 1 before
	 * requesting; a failed next page takes it back.
	 */
	private int page = 1;

	protected ListView mListView;
	protected GridView mGridView;

	/**
	 * Single list shared by both adapters. ResponseHandler clears it on a first-page load and
	 * appends to it on later pages, and onDestroy sets it to null.
	 */
	private List<FileItem> mFileListData;
	private FileListAdapter mFileListAdapter;
	private FileBrowerAdapter mFileItemAdapter;
	/**
	 * True for the grid view. It comes from the is_grid_model preference, which defaults to true.
	 */
	private boolean isGridType;
	private Animation animSelected;
	private static final int CLEAR_FALG = 0;
	private static final int KEEP_FALG = 1;
	/**
	 * Id of the folder being shown, sent as pid. It starts unset, and onItemClick and the back key
	 * replace it.
	 */
	private String mCurrentPid;
	/**
	 * One entry per opened folder. Each holds the parent's pid and pname and, under index, the fid
	 * of the folder opened from it, so the back key can return there and reselect it.
	 */
	private Stack<HashMap<String, String>> mBackStack = new Stack<HashMap<String, String>>();
	/**
	 * Item count reported by the server for the current folder. loadMore and getItemIsLastRow
	 * compare it with what is held to tell whether more pages remain.
	 */
	private int total;
	private FileItem mFileItem;
	private ScaleTextView mTitle;
	private String mCurrentPname;
	/**
	 * Set in onItemSelected before loadMore and cleared in every ResponseHandler outcome, so a
	 * second next-page request is not started while one is pending.
	 */
	private boolean loading = false;
	/**
	 * Selected position recorded on each key-down in dispatchKeyEvent. getIndex falls back to it,
	 * and a first-page response resets it to 0.
	 */
	private int mPrePosition = 0;
	private View conentView;
	private View emptyView;
	/**
	 * Fid to reselect after a reload. Entering a folder sets it to -1, and the back key sets it to
	 * the popped index.
	 */
	private String indexfid = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.activity_file_browser, null);
		setContentView(conentView);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		mTitle = (ScaleTextView) findViewById(R.id.common_title);
		DigitalClock mDigitalClock = (DigitalClock) findViewById(R.id.digital_clock);
		ScaleLinearLayout mScaleLinearLayout = (ScaleLinearLayout) findViewById(R.id.file_menu_lay);
		setTitle(mTitle, R.string.ledisk_file_browse, mDigitalClock,mScaleLinearLayout);
		mCurrentPname = getResources().getString(R.string.ledisk_file_browse);
		mListView = (ListView) findViewById(R.id.ls_app_file_browser_view);
		mGridView = (GridView) findViewById(R.id.gv_app_file_browser_view);
		emptyView = findViewById(R.id.empty_view_lay);
		// The view mode is read before the adapters exist. Both views get adapters over the same
		// list, and updateUI later decides which one is visible.
		isGridType = PreferencesUtils.getInstance().getBoolean("is_grid_model", true);
		mListView.setOnItemSelectedListener(this);
		mGridView.setOnItemSelectedListener(this);
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
		mFileListData = new ArrayList<FileItem>();
		mFileItemAdapter = new FileBrowerAdapter(this, mFileListData, imageLoader);
		mFileListAdapter = new FileListAdapter(this, mFileListData, imageLoader);

		mListView.setAdapter(mFileListAdapter);
		mGridView.setAdapter(mFileItemAdapter);
		// The first load runs while mCurrentPid is still unset.
		loadFileList();
		// Registered here and removed again in onDestroy.
		DiskApplication.getInstance().addCloseActivityHistory(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing happens without a connection.
		if (checkInternet()) {
			mFileItem = (FileItem) parent.getAdapter().getItem(position);
			if (mFileItem != null) {
				if (mFileItem.isDir()) {
					// Remembers the folder being left and its name, plus the opened folder's fid
					// under index, so that going back can reselect it.
					HashMap<String, String> backInfo = new HashMap<String, String>();
					backInfo.put("pid", mCurrentPid);
					backInfo.put("pname", mCurrentPname);
					backInfo.put("index", mFileItem.getFid());
					// getIndex now looks for -1 instead of a stale fid. Failing a match, it uses
					// mPrePosition, which the first-page response resets to 0.
					indexfid = "-1";
					mBackStack.push(backInfo);
					mCurrentPid = mFileItem.getFid();
					mCurrentPname = mFileItem.getFname();
					// The title is the shortened back-stack path followed by the new folder name.
					setTitle(mTitle, formatPath() + mCurrentPname);
					loadFileList();
				} else if (FileItem.CAREGORY_MOV.equals(mFileItem.getCategory())) {
					Intent intent = new Intent(this, PlayVideoActivity.class);
					intent.putExtra("OBJECT", mFileItem);
					intent.putExtra("isHideActivity", false);
					startActivity(intent);
				} else if (FileItem.CAREGORY_PIC.equals(mFileItem.getCategory())) {
					if (TextUtils.isEmpty(mFileItem.getPlayUrl())) {
						ToastLogUtil.ShowSToast(this, R.string.ledisk_deal_pic_error);
					} else {
						if ("gif".equals(mFileItem.getExtname().toLowerCase())) {
							ToastLogUtil.ShowSToast(this, R.string.ledisk_not_open_img);
						} else {
							// The whole current list, not only pictures, is copied into the
							// application-wide list before the gallery starts.
							DiskApplication.getInstance().getLargePciList().clear();
							DiskApplication.getInstance().getLargePciList().addAll(mFileListData);
							Intent intent = new Intent(this, ShowLargeGalleryActivity.class);
							intent.putExtra("OBJECT", mFileItem);
							startActivity(intent);
						}
					}
				} else if (FileItem.CAREGORY_MUS.equals(mFileItem.getCategory())) {
					// As with pictures, the full current list is copied into the application-wide
					// list before the player starts.
					DiskApplication.getInstance().getLargePciList().clear();
					DiskApplication.getInstance().getLargePciList().addAll(mFileListData);
					Intent intent = new Intent(this, MusicPlayerActivity.class);
					intent.putExtra("OBJECT", mFileItem);
					startActivity(intent);

				} else if ("apk".equals(mFileItem.getExtname())) {
					// fsize is parsed as a long and must not exceed Tools.getSDFreeSize() or
					// 1024*1024*100 = 104,857,600.
					if (Long.parseLong(mFileItem.getFsize()) > Tools.getSDFreeSize()) {
						ToastLogUtil.ShowSToast(this, R.string.ledisk_space_error);
					} else if (Long.parseLong(mFileItem.getFsize()) > 1024 * 1024 * 100) {
						ToastLogUtil.ShowSToast(this, R.string.ledisk_noapk_error);
					} else {
						Intent intent = new Intent(this, ApkDownloadActivity.class);
						intent.putExtra("OBJECT", mFileItem);
						startActivity(intent);
					}
				} else {
					// Any other file type only shows a cannot-open toast.
					ToastLogUtil.ShowSToast(this, R.string.ledisk_not_open);
				}
			}
		}
	}

	/**
	 * Starts over at page 1 for the current folder, using the saved sort order and field (defaults
	 * desc and utime), and the CLEAR handler replaces the list. Offline, it only redraws what is
	 * already held.
	 */
	private void loadFileList() {
		if (checkInternet()) {
			page = 1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("pid", mCurrentPid);
			params.put("page", "1");
			params.put("limit", "50");
			params.put("order", PreferencesUtils.getInstance().getString("ledisk_file_order", "desc"));
			params.put("by", PreferencesUtils.getInstance().getString("ledisk_file_by", "utime"));
			showProgressBar();
			RestClient.getloadFileData(DiskApplication.getInstance(), params, new ResponseHandler(CLEAR_FALG));
		} else {
			updateUI();
		}
	}

	/**
	 * Asks for the next page only while the visible adapter holds fewer than total items. For
	 * example, with total 120 and 100 held, page goes from 2 to 3. The page is raised before
	 * sending, so a failed KEEP response can undo it.
	 */
	private void loadMore() {
		int count;
		if (isGridType) {
			count = mFileItemAdapter.getCount();
		} else {
			count = mFileListAdapter.getCount();
		}
		if (count < total) {
			Map<String, String> params = new HashMap<String, String>();
			page++;
			params.put("pid", mCurrentPid);
			params.put("page", "" + page);
			params.put("limit", "50");
			params.put("order", PreferencesUtils.getInstance().getString("ledisk_file_order", "desc"));
			params.put("by", PreferencesUtils.getInstance().getString("ledisk_file_by", "utime"));
			showProgressBar("正在加载下一页");
			RestClient.getloadFileData(DiskApplication.getInstance(), params, new ResponseHandler(KEEP_FALG));
		}

	}

	/**
	 * Pushes the shared list into both adapters. It then shows the empty view when nothing is
	 * held, or else only the active view, with getIndex() selected.
	 */
	private void updateUI() {
		if (mFileItemAdapter != null && mFileListAdapter != null) {
			mFileItemAdapter.updateAdapter(mFileListData);
			mFileListAdapter.updateAdapter(mFileListData);

			// onDestroy nulls the views, so a call after it stops here.
			if (mListView == null || mGridView == null) {
				return;
			}
			if (mFileListData == null || mFileListData.size() == 0) {
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.GONE);
				showEmptyView(emptyView, getResources().getString(R.string.ledisk_empty_file));
			} else {
				hideEmptyView(emptyView);
				if (isGridType) {
					mListView.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					mGridView.setSelection(getIndex());
				} else {
					mGridView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mListView.setSelection(getIndex());
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each change of selection checks whether it landed in the last group. If so, and no page
		// is pending and the device is online, the next page is fetched.
		if (getItemIsLastRow()) {
			if (!loading) {
				if (checkInternet()) {
					loading = true;
					loadMore();
				}
			}
		}
	}

	/**
	 * Cancels any running scale and raises the view, then grows it to 110% around its centre over
	 * 100 ms and keeps the enlarged state after the animation ends.
	 */
	public void animateSelected(View view) {
		if (animSelected != null) {
			animSelected.cancel();
			animSelected = null;
		}
		view.bringToFront();

		animSelected = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSelected.setDuration(100L);
		animSelected.setInterpolator(new AccelerateDecelerateInterpolator());
		animSelected.setFillAfter(true);
		view.startAnimation(animSelected);
	}

	/**
	 * Groups items in fives. The last group is the final size % 5 items, or the final five when
	 * size is a multiple of 5: with 53 items, positions 50 to 52 count, and with 100 items, 95 to
	 * 99. With total at most 50, the single page is never extended.
	 */
	private boolean getItemIsLastRow() {
		boolean isLast = false;
		if (total <= 50) {
			isLast = false;
		} else {
			int position;
			if (isGridType) {
				position = mGridView.getSelectedItemPosition();
			} else {
				position = mListView.getSelectedItemPosition();
			}
			if (mFileListData.size() % 5 == 0) {
				if (position >= mFileListData.size() - 5 && position <= mFileListData.size() - 1) {
					isLast = true;
				} else {
					isLast = false;
				}
			} else {
				int tem = mFileListData.size() % 5;
				if (position >= mFileListData.size() - tem && position <= mFileListData.size() - 1) {
					isLast = true;
				} else {
					isLast = false;
				}
			}
			if (isLast) {
				int count = 0;
				if (isGridType) {
					count = mGridView.getCount();
				} else {
					count = mListView.getCount();
				}

				// Once every item on the server is held, a toast replaces another request (unless the
				// previous selection was none or at count - size % 5 or later) and the method reports
				// false.
				if (total == mFileListData.size()) {
					if (mPrePosition < count - mFileListData.size() % 5 && mPrePosition > -1) {
						ToastLogUtil.ShowSToast(this, "没有更多数据了");
					}
					isLast = false;
				}
			}
		}
		return isLast;
	}

	/**
	 * Handles both first-page and next-page responses. Tag CLEAR_FALG empties the list and resets
	 * the selection first. KEEP_FALG appends, and on any failure steps page back by one.
	 */
	class ResponseHandler extends JsonHttpResponseHandler {

		private int tag;

		public ResponseHandler(int tag) {
			this.tag = tag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			hideProgressBar();
			// optInt turns a missing errorCode into 0, which counts as success.
			int mErrorCode = response.optInt("errorCode");
			// Once onDestroy has nulled the views or the list, the error branch runs instead.
			if (mErrorCode == 0 && mListView != null && mFileListData != null && mGridView != null) {
				if (tag == CLEAR_FALG) {
					mPrePosition = 0;
					mListView.setSelection(0);
					mGridView.setSelection(0);
					mFileListData.clear();
				}
				JSONObject json = response.optJSONObject("data");
				if (json != null) {
					total = json.optInt("total");

					JSONArray mListData = json.optJSONArray("list");
					if (mListData != null && mListData.length() > 0) {

						// Each parsed item is stamped with the current folder id and the logged-in
						// user id before the batch is appended.
						List<FileItem> tempmFileListData = Tools.readJson2List(mListData.toString(), FileItem.class);

						for (FileItem mFileItem : tempmFileListData) {
							mFileItem = mFileItem.getFileItem(mFileItem);
							mFileItem.setParentId(mCurrentPid);
							mFileItem.setUserID(LoginUtils.getInstance().getUID());
						}
						mFileListData.addAll(tempmFileListData);
						tempmFileListData.clear();
					}
					updateUI();
					loading = false;
				} else {
					// A response without data shows the empty view without calling updateUI.
					showEmptyView(emptyView, getResources().getString(R.string.ledisk_empty_file));
					if (tag == KEEP_FALG) {
						page--;
					}
					loading = false;
				}
			} else {
				updateUI();
				ErrorCodeManager.httpResponseManage(FileBrowseActivity.this, mErrorCode, 7);
				if (tag == KEEP_FALG) {
					page--;
				}
				loading = false;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			updateUI();
			hideProgressBar();
			// A failed next page is asked for again on the next try.
			if (tag == KEEP_FALG) {
				page--;
			}
			loading = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops one folder and restores its pid, name and the fid to reselect, then reloads.
		// With the stack empty, it finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mBackStack.isEmpty()) {
				HashMap<String, String> backInfo = mBackStack.pop();
				mCurrentPid = backInfo.get("pid");
				mCurrentPname = backInfo.get("pname");
				indexfid = backInfo.get("index");
				setTitle(mTitle, formatPath() + mCurrentPname);
				loadFileList();

			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves the screen when no user is logged in.
		if (LoginUtils.getInstance().isLogined()) {
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void closeActivity() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the list and the views. Later callbacks find them null through the checks in
		// updateUI and ResponseHandler.
		mFileListData = null;
		mListView.destroyDrawingCache();
		mListView.removeAllViewsInLayout();
		mGridView.destroyDrawingCache();
		mGridView.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		mListView = null;
		mGridView = null;
		rootView = null;
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// dispatchKeyEvent sees a key before the views handle it, so this records the position
		// before the move. getItemIsLastRow and getIndex rely on it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isGridType) {
				mPrePosition = mGridView.getSelectedItemPosition();
			} else {
				mPrePosition = mListView.getSelectedItemPosition();
			}
		}
		// MENU key-up opens the sort and view menu and consumes the event. Every other event goes
		// to the default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP)) {
			FileMenuView morePopWindow = new FileMenuView(this);
			morePopWindow.showPopupWindow(conentView);
			morePopWindow.setmOnSelectionListener(this);
			morePopWindow.init4FileMenu("ledisk_file_order", "ledisk_file_by");
			AnalyticsUtils.getInstance().onEvent(this,"diaochucaidan");
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Each sort choice stores its order and field in the preferences that both load methods read,
	 * then reloads from page 1.
	 */
	@Override
	public void orderByLetterDesc() {
	    AnalyticsUtils.getInstance().onEvent(this,"ZdaoA");
		PreferencesUtils.getInstance().putString("ledisk_file_order", "desc");
		PreferencesUtils.getInstance().putString("ledisk_file_by", "fname");
		loadFileList();
	}

	@Override
	public void orderByLetterAsc() {
	    AnalyticsUtils.getInstance().onEvent(this,"AdaoZ");
		PreferencesUtils.getInstance().putString("ledisk_file_order", "asc");
		PreferencesUtils.getInstance().putString("ledisk_file_by", "fname");
		loadFileList();

	}

	@Override
	public void orderByDateDesc() {
	    AnalyticsUtils.getInstance().onEvent(this,"youyuandaojin");
		PreferencesUtils.getInstance().putString("ledisk_file_order", "desc");
		PreferencesUtils.getInstance().putString("ledisk_file_by", "utime");
		loadFileList();

	}

	@Override
	public void orderByDateAsc() {
	    AnalyticsUtils.getInstance().onEvent(this,"youjindaoyuan");
		PreferencesUtils.getInstance().putString("ledisk_file_order", "asc");
		PreferencesUtils.getInstance().putString("ledisk_file_by", "utime");
		loadFileList();

	}

	/**
	 * Builds the title prefix from the names on the back stack, each cut by sub4. With five or
	 * more entries it keeps the first three and the last, so six entries A to F give A/B/C/.../F/.
	 */
	private String formatPath() {
		StringBuilder path = new StringBuilder();
		if (null != mBackStack) {
			int size = mBackStack.size();
			if (size < 5) {
				for (int i = 0; i < size; i++) {
					path.append(sub4(mBackStack.get(i).get("pname")) + "/");
				}
			} else if (size >= 5) {
				path.append(sub4(mBackStack.get(0).get("pname")) + "/" + sub4(mBackStack.get(1).get("pname")) + "/" + sub4(mBackStack.get(2).get("pname")) + "/");
				path.append("...");
				path.append("/" + sub4(mBackStack.get(size - 1).get("pname")) + "/");
			}
		}
		return path.toString();
	}

	/**
	 * A name longer than four characters becomes its first four plus "...", so Documents becomes
	 * Docu.... str must be non-null.
	 */
	private String sub4(String str) {
		return str.length() > 4 ? str.substring(0, 4) + "..." : str;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void changeViewType(View view) {
		// The current mode is read from the is_grid_model preference, not from the field. The menu
		// label is then set for the mode being switched to.
		TextView viewType = (TextView) view.findViewById(R.id.view_type);
		isGridType = PreferencesUtils.getInstance().getBoolean("is_grid_model", true);
		if (isGridType) {
			showList();
			viewType.setText("列表");
		} else {
			showGrid();
			viewType.setText("网格");
		}
	}

	private void showList() {
		mListView.setVisibility(View.VISIBLE);
		mListView.requestFocus();
		mGridView.setVisibility(View.GONE);
		// The preference is written and then read back, so isGridType follows it before updateUI
		// redraws.
		PreferencesUtils.getInstance().putBoolean("is_grid_model", false);
		isGridType = PreferencesUtils.getInstance().getBoolean("is_grid_model", true);
		updateUI();
	}

	private void showGrid() {
		mListView.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		mGridView.requestFocus();
		PreferencesUtils.getInstance().putBoolean("is_grid_model", true);
		isGridType = PreferencesUtils.getInstance().getBoolean("is_grid_model", true);
		updateUI();
	}

	/**
	 * Returns the position of the item whose fid equals indexfid, or else the last recorded
	 * selection. After going back, this reselects the folder just left.
	 */
	private int getIndex() {
		if (mFileListData != null && mFileListData.size() > 0) {
			for (int i = 0; i < mFileListData.size(); i++) {
				if (indexfid.equals(mFileListData.get(i).getFid())) {
					return i;
				}
			}
		}

		return mPrePosition;
	}
}
