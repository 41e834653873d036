/*
 * Shows the signed-in user's photos in a five-column grid with per-day headers, driven by D-pad
 * keys. onCreate builds the lists and adapter, initView wires the selection and click listeners,
 * and initData fetches page 1; getMoreData fetches later pages when the selection reaches the last
 * row. Both parse the reply into AlbumItems and hand them to updateUi, which gives each day a
 * section id. dispatchKeyEvent stores the key and the prior selection in mKeyCode and
 * mCurrentPosition before passing the key on; onItemSelected and the handler read them to move the
 * selection off negative positions and empty cells.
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
import com.letv.lecloud.disk.adapter.DrawerAlbumAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.AlbumItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.MLog;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.StickyGridHeadersGridView;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册页面
 */
@SuppressLint("UseSparseArrays") public class AlbumActivity extends BaseActivity implements CloseActivity {

    /**
     * Adapter over mList; built in onCreate before initView so setAdapter gets it, and updateUi
     * notifies it after each append.
     */
    private DrawerAlbumAdapter adapter;

    /**
     * 每行列数
     */
    public static final int   NUM_COLUMNS      = 5;
    /**
     * 未选中
     */
    public static final int   UN_CHCEK_ITEM    = 1002;
    private static final int  NUM_ROWS         = 3;
    private StickyGridHeadersGridView mGridView; // 网格视图
    // 加载更多
    private int               page             = 1;
    /**
     * True while a getMoreData request is out, so dispatchKeyEvent starts no second page; both
     * getMoreData callbacks clear it.
     */
    private boolean           loading          = false;
    /**
     * List size at the moment the server returned an empty page, 0 until then; once it equals
     * mList.size(), getItemIsLastRow stops further loads.
     */
    private int               mTotal           = 0;
    private List<AlbumItem>   mList;                         // 所有相册列表
    /**
     * Receives the time string of every item passed to updateUi, in arrival order.
     */
    private List<String>      mTime;
    private View              mEmptyView       = null;        // 空试图
    /**
     * Next section id to hand out; static, so shared by all instances, and onCreate resets it to
     * 1.
     */
    private static int        section;
    /**
     * Day label to section id, so items of the same day arriving on different pages share one id.
     */
    private Map<String, Integer> mSectionMap;
    /**
     * 1 until the first key event, which sets it to -1; while it is 1 a negative selection is
     * snapped to NUM_COLUMNS.
     */
    private int              firstId          = 1;
    /**
     * Last D-pad direction from dispatchKeyEvent; onItemSelected acts on it and then sets 1024,
     * which matches no case, so later selection changes fall to the default branch.
     */
    private int               mKeyCode         = 0;
    /**
     * Selection captured at each key press before the grid moves; starts at NUM_COLUMNS, the slot
     * the grid is snapped to at start-up.
     */
    private int               mCurrentPosition = NUM_COLUMNS;
    /**
     * Message codes for the handler, one per direction; each handler case removes pending copies
     * of its own code before posting again.
     */
    private final int         UP               = 1;
    private final int         DOWN             = 2;
    private final int         LEFT             = 3;
    private final int         RIGHT            = 4;
    /**
     * Holds positions 5 to 9, filled in onCreate; an UP move onto a negative position is undone
     * when the previous selection is one of these.
     */
    private List<Integer> mPosList        = new ArrayList<Integer>();
    /**
     * Column c (0 to 4) maps to 5 - c, the number of cells from c to the start of the next row;
     * used by the UP and RIGHT jumps.
     */
    private Map<Integer, Integer> posRightMap     = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mList = new ArrayList<AlbumItem>();
        mTime = new ArrayList<String>();
        // Registers in the application's close history; onDestroy removes it again.
        DiskApplication.getInstance().addCloseActivityHistory(this);
        mSectionMap = new HashMap<String, Integer>();
        // Resets the static counter so this screen numbers its days from 1.
        section = 1;
        // Passes mList itself, which updateUi later appends to before notifying the adapter.
        adapter = new DrawerAlbumAdapter(this, mList, imageLoader);

        // Positions NUM_COLUMNS through 2 * NUM_COLUMNS - 1, i.e. 5 to 9.
        for (int i = 5; i <= 9; i++) {
            mPosList.add(i);
        }
        // For example column 2 gives 3, so from position 12 adding 3 reaches 15, the start of the
        // next row.
        posRightMap.put(0, 5);
        posRightMap.put(1, 4);
        posRightMap.put(2, 3);
        posRightMap.put(3, 2);
        posRightMap.put(4, 1);
        // initView must run first, since initData's callbacks touch mGridView and mEmptyView.
        initView();
        initData();
    }

    private void initView() {

        setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_album);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mEmptyView = findViewById(R.id.empty_view_lay);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.gv_fragmet_album);
        // Takes focus at once so D-pad keys reach the grid.
        mGridView.requestFocus();

        mGridView.setAdapter(adapter);
        mGridView.setAreHeadersSticky(false);
        mGridView.setStickyHeaderIsTranscluent(false);
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before any key was pressed, a negative selection is moved to NUM_COLUMNS.
                if (position < 0 && firstId == 1) {
                    mGridView.setSelection(NUM_COLUMNS);
                } else {

                    // The direction cases reset mKeyCode to 1024, so only the first selection
                    // change after a key press is redirected; the LEFT case does so only past its
                    // early return.
                    switch (mKeyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mKeyCode = 1024;
                            // Only negative positions are corrected; an ordinary move is left as
                            // the grid made it.
                            if (position < 0) {
                                // When the previous selection was one of 5 to 9, the move is
                                // undone by reselecting it.
                                if (mPosList.contains(mCurrentPosition)) {
                                    mGridView.setSelection(mCurrentPosition);
                                    return;
                                } else {
                                    handler.removeMessages(UP);
                                    // Target is s - c - (5 - c), which equals s - 5, with s the
                                    // selection and c = s % 5; e.g. s = 17 gives 17 - 2 - 3 = 12.
                                    // The UP message then steps back over cells with an empty
                                    // content description.
                                    mGridView.setSelection(mGridView.getSelectedItemPosition() - mGridView.getSelectedItemPosition() % NUM_COLUMNS - posRightMap.get(mGridView
                                            .getSelectedItemPosition() % NUM_COLUMNS));
                                    handler.sendEmptyMessage(UP);

                                }

                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            mKeyCode = 1024;
                            if (position < 0) {
                                handler.removeMessages(DOWN);
                                // On -1 the selection moves back one; below -1 it moves
                                // NUM_COLUMNS ahead. Either way the DOWN message then steps back
                                // while the selected cell has an empty content description.
                                if (position == -1) {
                                    mGridView.setSelection(mGridView.getSelectedItemPosition() - 1);
                                    handler.sendEmptyMessage(DOWN);
                                } else if (position < -1) {
                                    mGridView.setSelection(mGridView.getSelectedItemPosition() + NUM_COLUMNS);
                                    handler.sendEmptyMessage(DOWN);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // From position 5 a left move onto a negative position is undone, and
                            // it returns without resetting mKeyCode.
                            if (mCurrentPosition == NUM_COLUMNS && position < 0) {
                                mGridView.setSelection(NUM_COLUMNS);
                                return;
                            }
                            mKeyCode = 1024;
                            if (position < 0) {
                                handler.removeMessages(LEFT);
                                // Moves one full row (NUM_COLUMNS) back, then the LEFT message
                                // steps back over empty cells.
                                mGridView.setSelection(mGridView.getSelectedItemPosition() - NUM_COLUMNS);
                                handler.sendEmptyMessage(LEFT);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mKeyCode = 1024;
                            if (position < 0) {
                                // Within the last NUM_COLUMNS positions of the grid count, the
                                // previous selection is restored instead.
                                if (mGridView.getSelectedItemPosition() >= (mGridView.getCount() - NUM_COLUMNS)) {
                                    mGridView.setSelection(mCurrentPosition);
                                    return;
                                }
                                handler.removeMessages(RIGHT);
                                // Target is p + (5 - c) + 4 with p = mCurrentPosition and c = p %
                                // 5, the last column of the row after p's; e.g. p = 12 gives 12 +
                                // 3 + 4 = 19. The RIGHT message then steps forward over empty
                                // cells.
                                mGridView.setSelection(mCurrentPosition + posRightMap.get(mCurrentPosition % NUM_COLUMNS) + NUM_COLUMNS - 1);
                                handler.sendEmptyMessage(RIGHT);
                            }
                            break;
                        // Selection changes with no pending direction key are ignored.
                        default:
                            return;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores negative positions, positions past the loaded items, and clicks while
                // checkInternet returns false.
                if (position < 0 || !checkInternet() || position >= mList.size()) {
                    return;
                }

                AlbumItem mAlbumItem = mList.get(position);
                if (mAlbumItem != null) {
                    // An item flagged "1", which only the item from a day's last list entry can
                    // carry, opens that day's full list by its timestamp.
                    if ("1".equals(mAlbumItem.getIsMore())) {
                        Intent intent = new Intent(AlbumActivity.this, PhotoDayListActivity.class);
                        intent.putExtra("check_state", UN_CHCEK_ITEM);
                        intent.putExtra("timetemp", mAlbumItem.getTimeTemp());
                        startActivity(intent);
                    } else {
                        // With no play URL only an error toast is shown.
                        if (TextUtils.isEmpty(mAlbumItem.getPlayUrl())) {
                            ToastLogUtil.ShowSToast(AlbumActivity.this, R.string.ledisk_deal_pic_error);
                        } else {
                            // The app-wide large photo list is refilled with every loaded item,
                            // and the clicked position is passed as the index into it.
                            DiskApplication.getInstance().getLargePhotoList().clear();
                            DiskApplication.getInstance().getLargePhotoList().addAll(mList);
                            Intent intent = new Intent(AlbumActivity.this, ShowLargePhotoGalleryActivity.class);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    }
                }

            }
        });
    }

    /**
     * Pre-increments page and requests it; getMoreData's callbacks clear loading and decrement
     * page again on an error or failure, so the same page is asked for next time. Nothing happens
     * while checkInternet is false.
     */
    private void loadMore() {
        if (checkInternet()) {
            showProgressBar("正在加载下一页");
            loading = true;
            getMoreData(String.valueOf(++page));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Fetches the page held in page, 1 at start, and fills the grid; unlike getMoreData it changes
     * neither page, loading nor mTotal.
     */
    private void initData() {
        showProgressBar("正在为您加载图片");
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "appphotolist");
        map.put("m", "photolist");
        map.put("page", String.valueOf(page));
        // Same parameters as getMoreData apart from the page number.
        map.put("limit", "50");
        map.put("show", "15");
        map.put("re", "1");
        RestClient.getAlbumList(DiskApplication.getInstance(), map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                // optInt yields 0 when errorCode is missing, so such a reply counts as success.
                int errorCode = response.optInt("errorCode");
                // mList is null once onDestroy has run, so a late reply ends up in the else branch
                // and is dropped.
                if (errorCode == 0 && mList != null) {//成功的时候，返回真实的数据
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<AlbumItem> temList = new ArrayList<AlbumItem>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dayphoto = data.optJSONObject(i);
                            if (dayphoto != null) {

                                // The value is taken as seconds, since it is multiplied by 1000
                                // before formatting; 0 gets a fixed label, so all undated photos
                                // share one section.
                                long date = dayphoto.optLong("date");
                                String dateStr;
                                if (date == 0) {
                                    dateStr = "神秘时间";
                                } else {
                                    dateStr = Tools.getStringByFormat(date * 1000, "yyyy年MM月dd日");
                                }
                                // The day's "more" flag goes only on the item built from the last
                                // list entry, the others get "-1"; if that last entry is not PIC,
                                // none of the day's items carries it.
                                String isMore = dayphoto.optString("more");
                                try {
                                    // getJSONArray throws when "list" is absent or not an array;
                                    // the catch logs it and that day is skipped while the loop
                                    // continues.
                                    JSONArray jsList = dayphoto.getJSONArray("list");
                                    if (jsList != null && jsList.length() > 0) {
                                        for (int j = 0; j < jsList.length(); j++) {
                                            JSONObject mJFileItem = jsList.optJSONObject(j);
                                            String jCategory = mJFileItem == null ? "" : mJFileItem.optString("category", "");
                                            // Only entries whose category is "PIC" become grid
                                            // items.
                                            if (mJFileItem != null && jCategory.equals("PIC")) {
                                                AlbumItem item = new AlbumItem();
                                                item.getFileItem(mJFileItem);
                                                item.setUserID(LoginUtils.getInstance().getUID());
                                                item.setShowTime(dateStr);
                                                item.setUpdateTime(date);
                                                item.setTime(dateStr);
                                                item.setTimeTemp(date + "");
                                                if (j == jsList.length() - 1) {
                                                    item.setIsMore(isMore);
                                                } else {
                                                    item.setIsMore("-1");
                                                }
                                                temList.add(item);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    MLog.e("error", e.getMessage(), e);
                                }
                            }
                        }
                        // Items are appended even when temList is empty, e.g. when no day had a
                        // PIC entry; the empty view only appears when data itself is empty.
                        updateUi(temList);
                    } else {
                        // Empty data with nothing loaded yet shows the empty view and hides the
                        // grid.
                        if(mList==null || mList.size() < 1){
                            //显示无图片  这个事首次加载下面功能的时候
                            showEmptyView(mEmptyView, AlbumActivity.this.getResources().getString(R.string.ledisk_empty_pic));
                            mGridView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero errorCode is only reported through ErrorCodeManager when nothing
                    // has been loaded yet.
                    if(mList!=null && mList.size() < 1){
                        //显示无图片  这个事首次加载下面功能的时候
                        showEmptyView(mEmptyView, AlbumActivity.this.getResources().getString(R.string.ledisk_empty_pic));
                        mGridView.setVisibility(View.GONE);
                        ErrorCodeManager.httpResponseManage(AlbumActivity.this, errorCode, 7);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgressBar();
                if (mList == null) {// closed: onDestroy has nulled the list and the grid
                    return;
                }
                //显示无图片  这个事首次加载下面功能的时候
                showEmptyView(mEmptyView, AlbumActivity.this.getResources().getString(R.string.ledisk_empty_pic));
                mGridView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Gives each item the section id of its day label, numbering new labels from section upward,
     * then appends the items to mList and refreshes the adapter. E.g. labels A, A, B get ids 1, 1,
     * 2; a later page with B, C gets 2, 3, since mSectionMap and section persist across pages.
     */
    public void updateUi(List<AlbumItem> list) {
        for (AlbumItem albumItem : list) {
            mTime.add(albumItem.getTime());
            if (!mSectionMap.containsKey(albumItem.getTime())) {
                albumItem.setCategoryId(section);
                mSectionMap.put(albumItem.getTime(), section);
                section++;
            } else {
                albumItem.setCategoryId(mSectionMap.get(albumItem.getTime()));
            }
        }
        mList.addAll(list);
        adapter.notifyDataSetChanged();

    }

    /**
     * Runs for every key before the views see it: forces focus onto the grid, ends the start-up
     * snap by setting firstId to -1, and on key down stores the selection and direction for
     * onItemSelected. It returns the superclass result, so no key is consumed here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        mGridView.setFocusable(true);
        mGridView.setFocusableInTouchMode(true);
        mGridView.requestFocus();
        mGridView.requestFocusFromTouch();
        firstId = -1;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Read before super.dispatchKeyEvent moves the selection, so it is the position being
            // left.
            mCurrentPosition = mGridView.getSelectedItemPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    // Down on the last row starts the next page unless one is loading;
                    // getItemIsLastRow returns false once every item is in.
                    if (getItemIsLastRow() && !loading && mKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {//加载更多
                        loadMore();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    if (getItemIsLastRow() && !loading && mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right only loads more from the very last position, count - 1.
                        if (mGridView.getSelectedItemPosition() >= (mGridView.getCount() - 1)) {
                            loadMore();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Centre on a position before NUM_COLUMNS moves the selection to NUM_COLUMNS;
                    // the key still goes to the superclass.
                    if (mGridView.getSelectedItemPosition() < NUM_COLUMNS) {
                        mGridView.setSelection(NUM_COLUMNS);
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the selection lies in the last NUM_COLUMNS positions, e.g. 20 to 24 with count 25.
     * Once mTotal equals mList.size() it returns false; the "no more data" toast appears only when
     * mCurrentPosition is outside that range while the selection is inside it.
     */
    private boolean getItemIsLastRow() {
        boolean flag = false;
        int position = mGridView.getSelectedItemPosition();
        if (position >= mGridView.getCount() - NUM_COLUMNS && position <= mGridView.getCount() - 1) {
            flag = true;
        }
        if (flag && mTotal == mList.size()) {// 最后一页
            if (mCurrentPosition >= (mGridView.getCount() - NUM_COLUMNS) && mCurrentPosition <= (mGridView.getCount() - 1)) {
                return false;
            }
            ToastLogUtil.ShowSToast(this, "没有更多数据啦");
            return false;
        }
        return flag;
    }

    /**
     * Same last-row range test as getItemIsLastRow, without the all-loaded check or the toast.
     */
    private boolean IsLastRow() {
        boolean flag = false;
        int position = mGridView.getSelectedItemPosition();
        if (position >= mGridView.getCount() - NUM_COLUMNS && position <= mGridView.getCount() - 1) {
            flag = true;
        }
        return flag;
    }

    /**
     * Requests the given page and appends its photos the same way initData does; in addition it
     * records mTotal on an empty page, steps page back on an error code or failure, and clears
     * loading when done.
     */
    private void getMoreData(String page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "appphotolist");
        map.put("m", "photolist");
        map.put("page", String.valueOf(page));
        map.put("limit", "50");
        map.put("show", "15");
        map.put("re", "1");
        RestClient.getAlbumList(DiskApplication.getInstance(), map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                int errorCode = response.optInt("errorCode");
                if (errorCode == 0 && mList != null) {//成功的时候，返回真实的数据
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<AlbumItem> temList = new ArrayList<AlbumItem>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dayphoto = data.optJSONObject(i);
                            if (dayphoto != null) {

                                long date = dayphoto.optLong("date");
                                String dateStr;
                                if (date == 0) {
                                    dateStr = "神秘时间";
                                } else {
                                    dateStr = Tools.getStringByFormat(date * 1000, "yyyy年MM月dd日");
                                }
                                String isMore = dayphoto.optString("more");
                                try {
                                    JSONArray jsList = dayphoto.getJSONArray("list");
                                    if (jsList != null && jsList.length() > 0) {
                                        for (int j = 0; j < jsList.length(); j++) {
                                            JSONObject mJFileItem = jsList.optJSONObject(j);
                                            String jCategory = mJFileItem == null ? "" : mJFileItem.optString("category", "");
                                            if (mJFileItem != null && jCategory.equals("PIC")) {
                                                AlbumItem item = new AlbumItem();
                                                item.getFileItem(mJFileItem);
                                                item.setUserID(LoginUtils.getInstance().getUID());
                                                item.setShowTime(dateStr);
                                                item.setUpdateTime(date);
                                                item.setTime(dateStr);
                                                item.setTimeTemp(date + "");
                                                if (j == jsList.length() - 1) {
                                                    item.setIsMore(isMore);
                                                } else {
                                                    item.setIsMore("-1");
                                                }
                                                temList.add(item);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    MLog.e("error", e.getMessage(), e);
                                }
                            }
                        }
                        updateUi(temList);
                    } else {
                        // An empty page: every photo is in, so getItemIsLastRow loads no more.
                        mTotal = mList.size();
                        if(mList==null || mList.size() < 1){
                            //显示无图片  这个事首次加载下面功能的时候
                            showEmptyView(mEmptyView, AlbumActivity.this.getResources().getString(R.string.ledisk_empty_pic));
                            mGridView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An error code undoes loadMore's increment, so the next load asks for this
                    // page again.
                    AlbumActivity.this.page--;
                    if(mList!=null && mList.size() < 1){
                        //显示无图片  这个事首次加载下面功能的时候
                        showEmptyView(mEmptyView, AlbumActivity.this.getResources().getString(R.string.ledisk_empty_pic));
                        mGridView.setVisibility(View.GONE);
                        ErrorCodeManager.httpResponseManage(AlbumActivity.this, errorCode, 7);
                    }
                }
                // Cleared on every success path, so a new load can start.
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgressBar();
                loading = false;
                // The failed page is asked for again next time.
                AlbumActivity.this.page--;

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any progress bar left by a request still running.
        hideProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume: when the user is not logged in the screen is left.
        if (!LoginUtils.getInstance().isLogined()) {
            super.onBackPressed();
        }
    }


    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The network callbacks test mList for null to drop replies that arrive after closing.
        mList = null;
        mGridView.destroyDrawingCache();
        mGridView.removeAllViewsInLayout();
        mGridView = null;
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;
        // Undoes the registration made in onCreate.
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key down sets the "is_upnew_key" preference to false before normal handling.
        PreferencesUtils.getInstance().putBoolean("is_upnew_key", false);
        return super.onKeyDown(keyCode, event);
    }

    // 选中项为空占位时，按方向继续移动选中位置
    private Handler handler = new Handler() {
        // Each case removes pending messages of its code and, if the selected cell's content
        // description is empty, moves one step (back for UP, DOWN and LEFT, forward for RIGHT) and
        // posts again; the loop stops at a cell with a description or when nothing is selected.
        // The handler is built with the activity, so it runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UP:
                    handler.removeMessages(UP);
                    if (mGridView.getSelectedView() != null) {
                        CharSequence content = mGridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(content)) {
                            mGridView.setSelection(mGridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(UP);
                        }

                    }
                    break;
                case DOWN:
                    handler.removeMessages(DOWN);
                    if (mGridView.getSelectedView() != null) {
                        CharSequence content = mGridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(content)) {
                            mGridView.setSelection(mGridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(DOWN);
                        }
                    }
                    break;
                case LEFT:
                    handler.removeMessages(LEFT);
                    if (mGridView.getSelectedView() != null) {
                        CharSequence content = mGridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(content)) {
                            mGridView.setSelection(mGridView.getSelectedItemPosition() - 1);
                            handler.sendEmptyMessage(LEFT);
                        }

                    }
                    break;
                case RIGHT:
                    handler.removeMessages(RIGHT);
                    if (mGridView.getSelectedView() != null) {
                        CharSequence content = mGridView.getSelectedView().getContentDescription();
                        if (TextUtils.isEmpty(content)) {
                            mGridView.setSelection(mGridView.getSelectedItemPosition() + 1);
                            handler.sendEmptyMessage(RIGHT);
                        }
                    }
                    break;
            }
        }
    };
}
