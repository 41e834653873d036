/*
 * Shows the user's cloud pictures in a grid grouped under date headers, which the code treats as
 * five columns wide, and drives it with a D-pad remote. initData loads page 1 of the picture list,
 * 50 per request, and getMoreData appends later pages when the selection reaches the last row.
 * Both pass parsed items to updateUi, which gives each date a section number and appends to mList
 * and the parallel mTime list the adapter reads. Key handling runs in order: dispatchKeyEvent
 * records the key and starting position, the grid's key listener may consume the key, and
 * onItemSelected then corrects a selection that lands on a negative position, with the handler
 * stepping it until a view with a content description is selected.
 */
package com.letv.lecloud.disk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.PhotoTimeLineAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.StickyGridHeadersGridView;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with the application's close-activity history in onCreate so closeActivity can finish
 * it from elsewhere, and removed from it again in onDestroy.
 */
@SuppressLint("UseSparseArrays")
public class PhotoTimeLineActivity extends BaseActivity implements
        CloseActivity {

    private PhotoTimeLineAdapter adapter;
    private StickyGridHeadersGridView mGridView;
    private List<FileItem> mList;
    /**
     * Maps a formatted date to the section number first given to it; kept across pages so photos
     * of one date loaded on different pages share a section.
     */
    private Map<String, Integer> mSectionMap;
    /**
     * One formatted date per entry of mList, appended in the same order by updateUi.
     */
    private List<String> mTime;
    /**
     * Number of the last page requested; getMoreData's handlers decrement it again when that page
     * is not applied.
     */
    private int page = 1;
    /**
     * True while a next-page request is in flight, so further selections on the last row do not
     * start another.
     */
    private boolean loading = false;
    /**
     * Total count reported by the first response; once mList holds that many items no more pages
     * are requested.
     */
    private int mTotal = 0;
    private View mEmptyView = null;

    /**
     * Next section number to hand out; static, so it is shared by all instances, and onCreate
     * resets it to 1.
     */
    private static int section;
    /**
     * Stays 1 until the first key event; while it is 1, a negative selection is moved to position
     * 5.
     */
    private int firstId = 1;
    /**
     * Last D-pad key recorded by dispatchKeyEvent; onItemSelected sets it to 1024, which matches
     * none of its cases, so a correction runs at most once per key press.
     */
    private int mKeyCode = 0;
    /**
     * Selected position at the moment the current key went down; 5 is the first photo position.
     */
    private int mCurrentPosition = 5;
    /**
     * Message codes for the handler's per-direction stepping.
     */
    private final int UP = 1;
    private final int DOWN = 2;
    private final int LEFT = 3;
    private final int RIGHT = 4;

    /**
     * Positions 5 to 9, the row this code treats as the first row of photos.
     */
    private List<Integer> mPosList = new ArrayList<Integer>();
    /**
     * Maps a column (position % 5) to 5 minus that column, used for the jump targets on UP and
     * RIGHT; for example column 3 maps to 2 and column 0 to 5.
     */
    private Map<Integer, Integer> posRightMap = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_time_line);
        mList = new ArrayList<FileItem>();
        mTime = new ArrayList<String>();

        DiskApplication.getInstance().addCloseActivityHistory(this);
        mSectionMap = new HashMap<String, Integer>();

        // Reset before any data arrives so date sections of this screen are numbered from 1.
        section = 1;
        adapter = new PhotoTimeLineAdapter(PhotoTimeLineActivity.this, mList,
                mTime, imageLoader);

        for (int i = 5; i <= 9; i++) {
            mPosList.add(i);
        }

        posRightMap.put(0, 5);
        posRightMap.put(1, 4);
        posRightMap.put(2, 3);
        posRightMap.put(3, 2);
        posRightMap.put(4, 1);

        // The adapter is built first because initView attaches it to the grid.
        initView();
        initData();
    }

    private void initView() {
        setTitle((ScaleTextView) findViewById(R.id.common_title),
                R.string.ledisk_photo);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mEmptyView = findViewById(R.id.empty_view_lay);

        mGridView = (StickyGridHeadersGridView) findViewById(R.id.photo_time_line_gv);
        // Focus goes to the grid at once so remote keys reach it without a first press.
        mGridView.requestFocus();
        mGridView.setAdapter(adapter);
        mGridView.setAreHeadersSticky(false);
        // Runs after dispatchKeyEvent has set mCurrentPosition for this key; returning true keeps
        // the grid from moving.
        mGridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With no photos loaded every key passes through unhandled.
                if (mList.isEmpty()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only a toast: the key is not consumed here and still falls through to the
                    // checks below.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && IsLastRow()
                            && mTotal == mList.size()) {
                        ToastLogUtil.ShowSToast(PhotoTimeLineActivity.this,
                                "没有更多数据啦");
                    }
                }

                // From the first photo, LEFT is swallowed and UP scrolls the grid back to the top
                // instead of moving below position 5.
                if (mCurrentPosition == 5) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
                        return true;
                    }
                } else {
                    // UP from any other first-row photo also scrolls to the top; RIGHT on the last
                    // row is swallowed when the selected item has the same fid as the last loaded
                    // item.
                    if (mPosList.contains(mCurrentPosition)
                            && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
                        return true;
                    } else if (IsLastRow() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            && ((FileItem) mGridView.getSelectedItem()).getFid() == mList.get(mList.size() - 1).getFid()) {
                        return true;
                    }
                }
                return false;
            }
        });

        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Before any key has been pressed, a negative position jumps straight to the first
                // photo.
                if (position < 0 && firstId == 1) {
                    mGridView.setSelection(5);
                } else {
                    // Each case acts only when the new position is negative, and sets mKeyCode to
                    // 1024 so the same key is not corrected twice.
                    switch (mKeyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mKeyCode = 1024;
                        if (position < 0) {
                            if (mPosList.contains(mCurrentPosition)) {// 第一行不处理
                                mGridView.setSelection(mCurrentPosition);
                                break;
                            }
                            // Pending UP steps are cancelled first so only one stepping chain
                            // runs.
                            handler.removeMessages(UP);
                            // Target is the start of the current row minus 5 minus the column; for
                            // selected position 23, column 3, that is 23 - 3 - 2 = 18, and the UP
                            // message then steps back until a view with a content description is
                            // selected.
                            mGridView
                                    .setSelection(mGridView
                                            .getSelectedItemPosition()
                                            - mGridView
                                                    .getSelectedItemPosition()
                                            % 5
                                            - posRightMap.get(mGridView
                                                    .getSelectedItemPosition() % 5));
                            handler.sendEmptyMessage(UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mKeyCode = 1024;
                        if (position < 0) {
                            handler.removeMessages(DOWN);
                            // Exactly -1 steps back one position and lets the handler keep
                            // stepping backwards; any lower negative value jumps forward one row
                            // of 5 before stepping back.
                            if (position == -1) {
                                mGridView.setSelection(mGridView
                                        .getSelectedItemPosition() - 1);
                                handler.sendEmptyMessage(DOWN);
                                break;
                            }

                            if (position < -1) {
                                mGridView.setSelection(mGridView
                                        .getSelectedItemPosition() + 5);
                                handler.sendEmptyMessage(DOWN);
                            }

                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (mCurrentPosition == 5 && position < 0) {// 处理当前为第一项时，向左移动选中第一项
                            mGridView.setSelection(5);
                            // Returns before mKeyCode is reset and before the next-page check.
                            return;
                        }
                        mKeyCode = 1024;
                        if (position < 0) {
                            handler.removeMessages(LEFT);
                            // Jumps back one row of 5, then the LEFT message steps back one at a
                            // time.
                            mGridView
                                    .setSelection(mGridView
                                            .getSelectedItemPosition() - 5);
                            handler.sendEmptyMessage(LEFT);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mKeyCode = 1024;
                        if (position < 0) {
                            if (mGridView.getSelectedItemPosition() >= mGridView
                                    .getCount() - 5) {// 最后一行
                                // The selection returns to where the key started and the method
                                // returns without the next-page check.
                                mGridView.setSelection(mCurrentPosition);
                                return;
                            }
                            handler.removeMessages(RIGHT);
                            // Target is mCurrentPosition + (5 - column) + 4, the last column of
                            // the following row; 13 is column 3, so 13 + 2 + 4 = 19. The RIGHT
                            // message then steps forward while the selected view has no content
                            // description.
                            mGridView
                                    .setSelection(mCurrentPosition
                                            + posRightMap
                                                    .get(mCurrentPosition % 5)
                                            + 4);
                            handler.sendEmptyMessage(RIGHT);
                        }
                        break;
                    default:
                        break;
                    }
                    if (getItemIsLastRow() && !loading && checkInternet()) { // 加载下一页数据
                        showProgressBar("正在加载下一页");
                        // Set before the request so another selection on the last row cannot start
                        // a second load; page is incremented before it is sent.
                        loading = true;
                        getMoreData(String.valueOf(++page));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Negative positions and clicks without a connection are ignored; any other
                // position indexes mList directly.
                if (position < 0 || !checkInternet()) {
                    return;
                }

                FileItem item = mList.get(position);
                // Items without a play URL and gif files are only reported with a toast.
                if (TextUtils.isEmpty(item.getPlayUrl())) {
                    ToastLogUtil.ShowSToast(PhotoTimeLineActivity.this,
                            R.string.ledisk_deal_pic_error);
                } else {
                    if ("gif".equals(item.getExtname().toLowerCase())) {
                        ToastLogUtil.ShowSToast(PhotoTimeLineActivity.this,
                                R.string.ledisk_not_open_img);
                    } else {
                        // The app-wide large photo list is replaced with every loaded item, and
                        // the clicked index goes into the intent as position.
                        DiskApplication.getInstance().getLargePhotoList()
                                .clear();
                        DiskApplication.getInstance().getLargePhotoList()
                                .addAll(mList);
                        Intent intent = new Intent(PhotoTimeLineActivity.this,
                                ShowLargePhotoGalleryActivity.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the first page; a zero error code with data replaces mList's contents and sets
     * mTotal, while an error code, missing data, a zero total or a failed request show the empty
     * view.
     */
    private void initData() {
        showProgressBar("正在为您加载图片");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "");
        params.put("category", FileItem.CAREGORY_PIC);
        params.put("page", String.valueOf(page));
        params.put("limit", "50");
        RestClient.getPicList(DiskApplication.getInstance(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        hideProgressBar();
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 0 && mList != null) {
                            JSONObject data = response.optJSONObject("data");
                            // Cleared before parsing, so only this response's items remain in
                            // mList.
                            mList.clear();
                            if (data != null) {// 当前文件列表不为空
                                mTotal = data.optInt("total", 0);
                                if (mTotal == 0) {
                                    showEmptyView(
                                            mEmptyView,
                                            getResources().getString(
                                                    R.string.ledisk_empty_pic));
                                } else {
                                    JSONArray mListData = data
                                            .optJSONArray("list");// 获取文件列表
                                    List<FileItem> temList = Tools
                                            .readJson2List(
                                                    mListData.toString(),
                                                    FileItem.class);
                                    updateUi(temList);
                                }
                            } else {
                                showEmptyView(mEmptyView, getResources()
                                        .getString(R.string.ledisk_empty_pic));
                            }
                        } else {
                            showEmptyView(mEmptyView, getResources().getString(
                                    R.string.ledisk_empty_pic));
                            ErrorCodeManager.httpResponseManage(
                                    PhotoTimeLineActivity.this, errorCode,
                                    7);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        hideProgressBar();
                        showEmptyView(mEmptyView, getResources().getString(
                                R.string.ledisk_empty_pic));
                    }
                });
    }

    /**
     * For each item, formats its creation time to a day string, appends it to mTime and gives the
     * item a section id; a day seen for the first time takes the next value of section. Example:
     * days A, A, B on one page and B on the next give ids 1, 1, 2, 2 and leave section at 3. The
     * passed list is cleared after its items are copied into mList and the adapter is notified.
     */
    public void updateUi(List<FileItem> list) {
        for (FileItem fileItem : list) {
            fileItem = fileItem.getFileItem(fileItem);
            String time = formatDateString(fileItem.getCtime());
            mTime.add(time);
            if (!mSectionMap.containsKey(time)) {
                fileItem.setCategoryId(section);
                mSectionMap.put(time, section);
                section++;
            } else {
                fileItem.setCategoryId(mSectionMap.get(time));
            }
        }
        mList.addAll(list);
        adapter.notifyDataSetChanged();
        list.clear();
    }

    /**
     * Formats ctime as milliseconds since the epoch to a year-month-day string in the default time
     * zone; returns an empty string if formatting throws, so such items all share one section.
     */
    public String formatDateString(long ctime) {
        String thisDateTime = "";
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
                    "yyyy年MM月dd日");
            thisDateTime = mSimpleDateFormat.format(ctime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thisDateTime;
    }

    /**
     * Runs before the grid sees the key, which is what lets the listeners read the starting
     * position.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus is forced back onto the grid on every key event, in touch mode as well.
        mGridView.setFocusable(true);
        mGridView.setFocusableInTouchMode(true);
        mGridView.requestFocus();
        mGridView.requestFocusFromTouch();
        // Any key ends the startup jump in onItemSelected.
        firstId = -1;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Recorded before super moves the selection, so the key and selection listeners see
            // the position the key started from.
            mCurrentPosition = mGridView.getSelectedItemPosition();
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                mKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // CENTER below position 5 first selects the first photo, so the press acts on it.
                if (mGridView.getSelectedItemPosition() < 5) {
                    mGridView.setSelection(5);
                }
                break;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the selection is among the grid's last 5 positions and fewer than mTotal items are
     * loaded; this triggers the next page. Example: with a count of 55, positions 50 to 54
     * qualify.
     */
    private boolean getItemIsLastRow() {
        boolean isLast = false;
        int position = mGridView.getSelectedItemPosition();
        if (position >= mGridView.getCount() - 5
                && position <= mGridView.getCount() - 1) {
            isLast = true;
        }
        if (isLast && mTotal == mList.size()) {
            isLast = false;
        }
        return isLast;
    }

    /**
     * Same range test as getItemIsLastRow but without the loaded-count check; the key listener
     * uses it.
     */
    private boolean IsLastRow() {
        boolean isLast = false;
        int position = mGridView.getSelectedItemPosition();
        if (position >= mGridView.getCount() - 5
                && position <= mGridView.getCount() - 1) {
            isLast = true;
        }
        return isLast;
    }

    /**
     * Each message moves the selection one position, back for UP, DOWN and LEFT and forward for
     * RIGHT, and posts itself again until the selected view has a non-empty content description or
     * there is no selected view. Pending messages of the same code are removed first, so one chain
     * per direction runs at a time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UP:
                handler.removeMessages(UP);
                if (mGridView.getSelectedView() != null) {
                    CharSequence cs = mGridView.getSelectedView()
                            .getContentDescription();
                    if (TextUtils.isEmpty(cs)) {
                        mGridView.setSelection(mGridView
                                .getSelectedItemPosition() - 1);
                        handler.sendEmptyMessage(UP);
                    }
                }
                break;

            case DOWN:
                handler.removeMessages(DOWN);
                if (mGridView.getSelectedView() != null) {
                    CharSequence cs = mGridView.getSelectedView()
                            .getContentDescription();
                    if (TextUtils.isEmpty(cs)) {
                        mGridView.setSelection(mGridView
                                .getSelectedItemPosition() - 1);
                        handler.sendEmptyMessage(DOWN);
                    }
                }
                break;

            case LEFT:
                handler.removeMessages(LEFT);
                if (mGridView.getSelectedView() != null) {
                    CharSequence cs = mGridView.getSelectedView()
                            .getContentDescription();
                    if (TextUtils.isEmpty(cs)) {
                        mGridView.setSelection(mGridView
                                .getSelectedItemPosition() - 1);
                        handler.sendEmptyMessage(LEFT);
                    }
                }
                break;

            case RIGHT:
                handler.removeMessages(RIGHT);
                if (mGridView.getSelectedView() != null) {
                    CharSequence cs = mGridView.getSelectedView()
                            .getContentDescription();
                    if (TextUtils.isEmpty(cs)) {
                        mGridView.setSelection(mGridView
                                .getSelectedItemPosition() + 1);
                        handler.sendEmptyMessage(RIGHT);
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Same request as initData for the given page; results are appended through updateUi and
     * mTotal is left unchanged.
     */
    private void getMoreData(String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "");
        params.put("category", FileItem.CAREGORY_PIC);
        params.put("page", page);
        params.put("limit", "50");
        RestClient.getPicList(DiskApplication.getInstance(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        hideProgressBar();
                        int errorCode = response.optInt("errorCode");
                        // Skipped when the activity was destroyed (mList is null).
                        if (errorCode == 0 && mList != null) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray mListData = data.optJSONArray("list");// 获取文件列表
                                List<FileItem> temList = Tools
                                        .readJson2List(mListData.toString(),
                                                FileItem.class);
                                updateUi(temList);
                            } else {
                                // A missing data object leaves the page number advanced and only
                                // shows a toast.
                                ToastLogUtil.ShowSToast(
                                        PhotoTimeLineActivity.this,
                                        R.string.ledisk_load_playurl_error2);
                            }
                        } else {
                            // On a non-zero error code, or when mList is null, the page number
                            // rolls back so the same page is requested next time.
                            PhotoTimeLineActivity.this.page--;
                        }
                        // Cleared after every answer and on failure so the next page can be
                        // requested.
                        loading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        hideProgressBar();
                        loading = false;
                        // The failed page is asked for again next time.
                        PhotoTimeLineActivity.this.page--;
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress bar is hidden whenever the screen leaves the foreground; loading stays set
        // until the response arrives.
        hideProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen through the base back-press handling when the user is no longer logged
        // in.
        if (!LoginUtils.getInstance().isLogined()) {
            super.onBackPressed();
        }
    }

    /**
     * Reached through the application's close-activity history that onCreate registered this
     * activity with.
     */
    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // With mList null, response handlers that arrive later skip their list update.
        mList = null;
        mGridView.destroyDrawingCache();
        mGridView.removeAllViewsInLayout();
        mGridView = null;
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;
        // Unregistered so the application's history no longer reaches this finished activity.
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }

}
