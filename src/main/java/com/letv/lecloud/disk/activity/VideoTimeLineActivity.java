/*
 * Lists the user's cloud videos in a grid grouped under per-day headers, fetching them 50 at a
 * time from RestClient.getPicList and opening PlayVideoActivity when an item is clicked. initData
 * loads page one, and getMoreData asks for the next page when the selection reaches the last five
 * grid positions. Both feed updateUi, which appends items to mList, appends a matching day string
 * to mTime and tags each item with a section id per distinct day. D-pad handling is split three
 * ways: dispatchKeyEvent records the direction and the pre-move selection, the key listener
 * swallows moves at the grid edges, and the item-selected listener moves a selection off header
 * slots (negative positions), posting Handler messages that keep stepping until a described view
 * is selected.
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

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.play.PlayVideoActivity;
import com.letv.lecloud.disk.adapter.VideoTimeLineAdapter;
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
 * 视频时间线
 */
public class VideoTimeLineActivity extends BaseActivity implements CloseActivity {

    private VideoTimeLineAdapter adapter;
    private StickyGridHeadersGridView gridView;
    /**
     * Items loaded so far, in load order; mTime gets one formatted day string per item in the same
     * loop, and both lists are handed to the adapter when it is built.
     */
    private List<FileItem> mList;
    private List<String> mTime;
    /**
     * Page number of the latest request; starts at 1 for initData and is raised before each
     * getMoreData call.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Total item count reported by the first page reply; when it equals mList.size(), everything
     * is loaded and no further page is requested.
     */
    private int mTotal = 0;
    private View mEmptyView = null;

    /**
     * Stays 1 until the first key event; while it is 1, a selection landing on a header slot is
     * sent to position 5.
     */
    private int firstId = 1;

    /**
     * Maps a day string to its section id; section is the next id to hand out, is static and so
     * shared by all instances, and is reset to 1 in onCreate.
     */
    private Map<String, Integer> mSectionMap;
    private static int section;
    /**
     * Direction recorded by dispatchKeyEvent; onItemSelected replaces it with 1024, which matches
     * none of its cases, so one key press triggers at most one correction.
     */
    private int mKeyCode = 0;
    /**
     * Selection position captured on key-down, before the grid moves; 5 is the first position the
     * code treats as an item, since the centre key lifts anything below 5 to 5.
     */
    private int mCurrentPosition = 5;

    private final int UP = 1;
    private final int DOWN = 2;
    private final int LEFT = 3;
    private final int RIGHT = 4;

    /**
     * Positions 5 to 9, the first row of items; pressing UP there scrolls the grid to the top
     * instead of moving.
     */
    private List<Integer> mPosList = new ArrayList<>();

    /**
     * Maps column c to 5 - c, the step from that column to the start of the next row; for position
     * 12, column 2 gives 3, and 12 + 3 = 15.
     */
    private Map<Integer, Integer> posRightMap = new HashMap<>();


    /**
     * Each message checks the selected view and, if its content description is empty, moves one
     * position (forward for RIGHT, back for the others) and posts itself again. The loop therefore
     * ends on the first view that has a description, or when nothing is selected. removeMessages
     * keeps only one pending message per direction.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UP:
                    handler.removeMessages(UP);
                    if (gridView.getSelectedView() != null) {
                        CharSequence s = gridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(s)) {
                            gridView.setSelection(gridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(UP);
                        }
                    }
                    break;

                case DOWN:
                    handler.removeMessages(DOWN);
                    if (gridView.getSelectedView() != null) {
                        CharSequence cs = gridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(cs)) {
                            gridView.setSelection(gridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(DOWN);
                        }

                    }
                    break;

                case LEFT:
                    handler.removeMessages(LEFT);
                    if (gridView.getSelectedView() != null) {
                        CharSequence cs = gridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(cs)) {
                            gridView.setSelection(gridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(LEFT);
                        }

                    }

                    break;
                case RIGHT:
                    handler.removeMessages(RIGHT);
                    if (gridView.getSelectedView() != null) {
                        CharSequence cs = gridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(cs)) {
                            gridView.setSelection(gridView.getSelectedItemPosition() + 1);
                            handler.sendEmptyMessage(RIGHT);
                        }

                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists and adapter are created before initView binds them, and initView runs before
        // initData because the reply handlers use the adapter and mEmptyView.
        setContentView(R.layout.activity_video_time_line);
        mList = new ArrayList<FileItem>();
        mTime = new ArrayList<String>();
        // Registration lets the application call closeActivity; it is undone in onDestroy.
        DiskApplication.getInstance().addCloseActivityHistory(this);
        mSectionMap = new HashMap<>();
        section = 1;

        adapter = new VideoTimeLineAdapter(this, mList, mTime, imageLoader);
        for (int i = 5; i <= 9; i++) {
            mPosList.add(i);
        }

        posRightMap.put(0, 5);
        posRightMap.put(1, 4);
        posRightMap.put(2, 3);
        posRightMap.put(3, 2);
        posRightMap.put(4, 1);

        initView();
        initData();
    }

    private void initView() {
        setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_video);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mEmptyView = findViewById(R.id.empty_view_lay);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.video_time_line_gv);
        gridView.requestFocus();
        gridView.setAdapter(adapter);
        gridView.setAreHeadersSticky(false);
        // Returning true consumes the key so the grid does not move; false lets the grid handle
        // it.
        gridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mList.isEmpty()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // DOWN on the last five positions with every item loaded only shows the
                        // no-more-data toast; the grid still handles the key.
                        if (IsLastRow() && (mTotal == mList.size())) {
                            ToastLogUtil.ShowSToast(VideoTimeLineActivity.this, "没有更多数据啦");
                        }
                    }
                }
                // On the first item, LEFT is swallowed and UP scrolls back to the top instead of
                // moving onto the header row.
                if (mCurrentPosition == 5) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        gridView.smoothScrollToPositionFromTop(0, 0, 0);
                        return true;
                    }
                } else {

                    if (mPosList.contains(mCurrentPosition) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                        gridView.smoothScrollToPositionFromTop(0, 0, 0);
                        return true;
                    }


                    // RIGHT is swallowed when the selected item has the same fid as the last
                    // loaded item, so the selection stays on it.
                    if (IsLastRow() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (((FileItem) gridView.getSelectedItem()).getFid() == mList.get(mList.size() - 1).getFid()) {
                            return true;
                        }
                    }

                }


                return false;
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Before any key event, a header selection is redirected to the first item.
                if (position < 0 && firstId == 1) {
                    gridView.setSelection(5);
                } else {
                    switch (mKeyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:// 上键
                            mKeyCode = 1024;

                            // UP landed on a header: in the first item row the old position is
                            // restored; otherwise the selection jumps back a row. For example, 23
                            // gives 23 - 3 - 2 = 18, and UP messages then step back to a described
                            // view.
                            if (position < 0) {
                                if (mPosList.contains(mCurrentPosition)) {
                                    gridView.setSelection(mCurrentPosition);
                                } else {
                                    handler.removeMessages(UP);
                                    gridView.setSelection((gridView.getSelectedItemPosition() - gridView.getSelectedItemPosition() % 5) - posRightMap.get(gridView.getSelectedItemPosition() % 5));
                                    handler.sendEmptyMessage(UP);
                                }
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:// 下键

                            mKeyCode = 1024;

                            if (position < 0) {
                                handler.removeMessages(DOWN);
                                // -1 steps back one position, while smaller values jump a row
                                // forward; either way DOWN messages continue stepping back until a
                                // described view.
                                if (position == -1) {
                                    gridView.setSelection(gridView.getSelectedItemPosition() - 1);
                                    handler.sendEmptyMessage(DOWN);
                                } else if (position < -1) {
                                    gridView.setSelection(gridView.getSelectedItemPosition() + 5);
                                    handler.sendEmptyMessage(DOWN);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:// 左键
                            // LEFT from the first item onto a header restores position 5 and
                            // returns, skipping the paging check.
                            if (mCurrentPosition == 5 && position < 0) {
                                gridView.setSelection(5);
                                return;
                            }
                            mKeyCode = 1024;
                            if (position < 0) {
                                handler.removeMessages(LEFT);
                                gridView.setSelection(gridView.getSelectedItemPosition() - 5);
                                handler.sendEmptyMessage(LEFT);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键

                            mKeyCode = 1024;
                            if (position < 0) {
                                // RIGHT from the last five positions onto a header restores the
                                // old position and returns.
                                if (gridView.getSelectedItemPosition() >= gridView.getCount() - 5) {
                                    gridView.setSelection(mCurrentPosition);
                                    return;
                                }
                                handler.removeMessages(RIGHT);


                                // Jumps to the last column of the next row. For example, 12 gives
                                // 12 + 3 + 4 = 19, and RIGHT messages then step forward to a
                                // described view.
                                gridView.setSelection((mCurrentPosition + posRightMap.get(mCurrentPosition % 5)) + 4);
                                handler.sendEmptyMessage(RIGHT);
                            }
                            break;
                    }

                    // Loading is true while a page request is in flight, so only one request is
                    // sent for the same page. The page counter is advanced before the request and
                    // goes back when that page does not arrive.
                    if (getItemIsLastRow() && loading == false && checkInternet()) {
                        showProgressBar("正在加载下一页");
                        loading = true;
                        // Pre-increment makes the request ask for the page after the last one
                        // loaded.
                        getMoreData(String.valueOf(++page));
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are header slots and open nothing.
                if (position < 0) {
                    return;
                }
                if (!checkInternet()) {
                    return;
                }
                AnalyticsUtils.getInstance().onEvent(VideoTimeLineActivity.this, "play_video");
                Intent intent = new Intent(VideoTimeLineActivity.this, PlayVideoActivity.class);
                // The FileItem at the same index in mList is passed under the "OBJECT" extra.
                intent.putExtra("OBJECT", mList.get(position));
                intent.putExtra("isHideActivity", false);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Requests the movie category with an empty pid, 50 items per page, and the current page,
        // which is 1 here.
        showProgressBar("正在为您加载视频");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "");
        params.put("category", FileItem.CAREGORY_MOV);
        params.put("page", String.valueOf(page));
        params.put("limit", "50");
        RestClient.getPicList(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                int errorCode = response.optInt("errorCode");
                // The null check covers a reply that arrives after onDestroy has cleared mList.
                if (errorCode == 0 && null != mList) {
                    JSONObject data = response.optJSONObject("data");
                    // Clearing first makes this reply replace the list rather than add to it.
                    mList.clear();
                    if (null != data) {
                        mTotal = data.optInt("total", 0);
                        // A total of 0 shows the empty view, and mTotal stays 0.
                        if (mTotal == 0) {
                            showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_video));
                        } else {
                            JSONArray mListData = data.optJSONArray("list");
                            List<FileItem> temList = Tools.readJson2List(mListData.toString(), FileItem.class);
                            updateUi(temList);
                            temList.clear();
                        }
                    } else {
                        showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_video));
                    }
                } else {
                    showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_video));
                    // Non-zero error codes also go to ErrorCodeManager with the value 7.
                    ErrorCodeManager.httpResponseManage(VideoTimeLineActivity.this,
                            errorCode, 7);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgressBar();
                showEmptyView(mEmptyView, getResources().getString(R.string.ledisk_empty_video));
            }

        });
    }

    /**
     * Appends a batch and assigns day sections. For example, with section at 1, items created on
     * day A, A and B get ids 1, 1 and 2, and section ends at 3. The id is set on the object
     * returned by getFileItem, and the original list is what gets appended to mList.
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
    }

    /**
     * Builds a new formatter in the default locale on each call; if formatting throws, an empty
     * string is returned.
     */
    public String formatDateString(long milliseconds) {
        String thisDateTime = "";
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            thisDateTime = mSimpleDateFormat.format(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thisDateTime;
    }

    /**
     * Runs before the grid sees the key because super is called last, so mCurrentPosition holds
     * the position before the move. Focus is pushed back to the grid on every key event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridView.requestFocus();
        gridView.requestFocusFromTouch();

        // Turns off the initial header redirect in onItemSelected for good.
        firstId = -1;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mCurrentPosition = gridView.getSelectedItemPosition();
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
                    // The centre key on a position below 5 moves the selection to the first item.
                    if (gridView.getSelectedItemPosition() < 5) {
                        gridView.setSelection(5);
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the selection is among the last five positions and more items remain. For example,
     * a count of 57 gives positions 52 to 56, but the result is false once mTotal equals
     * mList.size().
     */
    private boolean getItemIsLastRow() {
        boolean isLast = false;
        int position = gridView.getSelectedItemPosition();
        if (position < gridView.getCount() - 5 || position > gridView.getCount() - 1) {

        } else {
            isLast = true;
        }

        if (isLast) {
            if (mTotal == mList.size()) {
                isLast = false;
            }
        }
        return isLast;
    }

    /**
     * Same last-five-positions test as getItemIsLastRow, without checking whether more data
     * remains.
     */
    private boolean IsLastRow() {
        boolean isLast = false;
        int position = gridView.getSelectedItemPosition();
        if (position < gridView.getCount() - 5 || position > gridView.getCount() - 1) {

        } else {
            isLast = true;
        }
        return isLast;
    }

    /**
     * Fetches one further page with the same parameters as initData and appends it; every outcome
     * clears loading.
     */
    private void getMoreData(String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "");
        params.put("category", FileItem.CAREGORY_MOV);
        params.put("page", page);
        params.put("limit", "50");
        RestClient.getPicList(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                int errorCode = response.optInt("errorCode");
                // mList is set to null in onDestroy, so a reply arriving after that does not touch it.
                if (errorCode == 0 && null != mList) {
                    JSONObject data = response.optJSONObject("data");

                    // A reply without data shows a toast and moves page back one, so the next
                    // attempt asks for the same page.
                    if (null != data) {

                        JSONArray mListData = data.optJSONArray("list");
                        List<FileItem> temList = Tools.readJson2List(mListData.toString(), FileItem.class);
                        updateUi(temList);
                        temList.clear();
                        loading = false;
                    } else {
                        ToastLogUtil.ShowSToast(VideoTimeLineActivity.this, R.string.ledisk_load_playurl_error2);
                        loading = false;
                        VideoTimeLineActivity.this.page--;
                    }
                } else {
                    // A non-zero error code, or a reply after onDestroy, also moves page back one.
                    loading = false;
                    VideoTimeLineActivity.this.page--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgressBar();
                // A network failure moves page back one as well, so the page is asked for again on
                // a later selection.
                loading = false;
                VideoTimeLineActivity.this.page--;
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Leaves the screen whenever it resumes without a logged-in user.
        if (!LoginUtils.getInstance().isLogined()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Views are emptied and fields cleared so nothing is kept after destruction; mList
        // becoming null is what the reply handlers check for.
        mList = null;

        gridView.destroyDrawingCache();
        gridView.removeAllViewsInLayout();

        rootView.destroyDrawingCache();
        rootView.removeAllViews();

        gridView = null;
        rootView = null;
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }
}
