/*
 * Shows one day's photos in a grid. The photos are fetched page by page, 60 at a time, for the day
 * given in the intent extra "timetemp". onCreate loads page 1 through loadData. When D-pad down or
 * right reaches the last grid cells, loadMore and getMoreData append the next page. The loading
 * flag stops overlapping page requests, and page is rolled back when a request fails. Clicking a
 * photo copies the whole list into the application's large-photo list and opens the gallery at
 * that position.
 */
package com.letv.lecloud.disk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.adapter.DrawerAlbumAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.AlbumItem;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.MLog;
import com.letv.lecloud.disk.uitls.SharedPreferencesHelper;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDayListActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, CloseActivity {

    private GridView mAlbumList = null;
    /**
     * This is the only store of fetched photos. Both loaders append to it and never clear it, and
     * the adapter is updated with this same list.
     */
    private List<AlbumItem> mList = null;
    private DrawerAlbumAdapter adapter = null;
    /**
     * Number of the last page requested. loadMore increments it before each request, and
     * getMoreData decrements it again on failure or a nonzero errorCode.
     */
    private int page = 1;
    private int num = 0;
    /**
     * Sent as the page size on every request.
     */
    private String limit = "60";
    private String dateStr = "";
    /**
     * Day as a decimal string of seconds. It is sent as is under "date" and multiplied by 1000 for
     * the title; for example "1500000000" becomes 1500000000000 ms.
     */
    private String time;
    /**
     * Holds the last D-pad key pressed. dispatchKeyEvent sets it just before checking it, so those
     * checks always match their own case.
     */
    private int mKeyCode = 0;
    private String mRefreshTime = "刚刚";
    /**
     * Set by loadMore and cleared only by getMoreData's callbacks. While it is true, key presses
     * start no further page loads. loadData never touches it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstancetate) {
        super.onCreate(savedInstancetate);
        setContentView(R.layout.activity_day_photo);
        // Registers with the application's close history so that closeActivity can finish this
        // screen from outside.
        DiskApplication.getInstance().addCloseActivityHistory(this);

        mRefreshTime = SharedPreferencesHelper.getSharedPreferences().getString("LastreFreshTimeAlbumChild", "刚刚");

        mAlbumList = (GridView) findViewById(R.id.day_photo_grid);
        mAlbumList.setOnItemClickListener(this);
        mList = new ArrayList<AlbumItem>();
        adapter = new DrawerAlbumAdapter(PhotoDayListActivity.this, mList, imageLoader);
        mAlbumList.setAdapter(adapter);
        mAlbumList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int state = getIntent().getIntExtra("check_state", 0);
        time = getIntent().getStringExtra("timetemp");

        // The first request asks for page 1 with re=0. It runs asynchronously, so the title below
        // is set before any response arrives.
        page = 1;
        loadData(true, true);
        // Long.parseLong throws if "timetemp" is missing or not a whole number.
        dateStr = Tools.getStringByFormat(Long.parseLong(time) * 1000, "yyyy年MM月dd日");
        initTitle(dateStr, state);

    }

    /**
     * The page is incremented before the request, so page 1 leads to a request for "2". Nothing
     * happens, and loading stays false, when checkInternet() returns false.
     */
    private void loadMore() {
        if (checkInternet()) {
            showProgressBar("正在加载下一页");
            loading = true;
            getMoreData(String.valueOf(++page));
        }
    }


    /**
     * isFirst chooses re=0 or re=1. Only the first element of the response's "data" array is read.
     * Its "list" entries each become an AlbumItem through getPICItem and are appended, and its
     * "num" field is stored.
     */
    private void loadData(boolean isClear, boolean isFirst) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "appphotolist");
        params.put("m", "photolist");
        params.put("page", String.valueOf(page));
        params.put("limit", limit);
        params.put("date", time);
        if (isFirst) {
            params.put("re", "0");
        } else {
            params.put("re", "1");
        }
        RestClient.getAlbumList(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                int mErrorCode = response.optInt("errorCode");
                if (mErrorCode == 0) {
                    JSONArray data = response.optJSONArray("data");
                    // An empty or missing "data" array adds nothing. update then leaves the
                    // adapter as it is, because mList is still empty.
                    if (data != null && data.length() > 0) {
                        try {
                            JSONObject dayJson = data.getJSONObject(0);
                            JSONArray dayList = dayJson.optJSONArray("list");
                            num = dayJson.optInt("num");

                            if (dayList != null && dayList.length() > 0) {
                                for (int i = 0; i < dayList.length(); i++) {
                                    JSONObject dayphoto = dayList.optJSONObject(i);
                                    AlbumItem mFileItem = new AlbumItem();
                                    mFileItem.getPICItem(dayphoto);
                                    mList.add(mFileItem);
                                }
                            }
                        } catch (JSONException e) {
                            // Items parsed before a JSONException stay in mList and are still
                            // shown by the update below.
                            MLog.e("error", e.getMessage(), e);
                        }
                    }
                    update(true);
                } else {
                    hideProgressBar();
                    // A nonzero errorCode is passed to ErrorCodeManager together with the constant
                    // 7, and nothing is added.
                    ErrorCodeManager.httpResponseManage(PhotoDayListActivity.this, mErrorCode, 7);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A transport failure on the first page only hides the progress bar. The grid
                // stays empty and no retry is made.
                hideProgressBar();
            }
        });
    }

    private void update(boolean isRefresh) {
        // The adapter is refreshed only when there is at least one photo.
        if (mList != null && mList.size() > 0) {
            adapter.update(mList);
        }
    }

    private void initTitle(String titleMsg, int state) {
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(titleMsg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A photo with an empty play URL, or with the extension "gif" in any letter case, shows a
        // toast instead of opening. Otherwise the shared photo list is replaced by mList, and the
        // grid position goes to the gallery as "position".
        FileItem mFileItem = (FileItem) parent.getAdapter().getItem(position);
        if (TextUtils.isEmpty(mFileItem.getPlayUrl())) {
            ToastLogUtil.ShowSToast(this, R.string.ledisk_deal_pic_error);
        } else if ("gif".equals(mFileItem.getExtname().toLowerCase())) {
            ToastLogUtil.ShowSToast(PhotoDayListActivity.this, R.string.ledisk_not_open_img);
        } else {
            DiskApplication.getInstance().getLargePhotoList().clear();
            DiskApplication.getInstance().getLargePhotoList().addAll(mList);
            Intent intent = new Intent(PhotoDayListActivity.this, ShowLargePhotoGalleryActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events trigger loading. Every event is still passed to super, so normal
        // grid navigation happens too.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    // Down loads the next page when the selection is within the last five cells.
                    // With 60 photos, position 57 qualifies because 57 ≥ 55 and 57 ≤ 59.
                    if (getItemIsLastRow()) {
                        if (!loading && mKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            loadMore();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    if (getItemIsLastRow()) {
                        if (!loading && mKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Right loads only from the very last cell. With 60 photos, that is
                            // position 59, since 59 ≥ 59.
                            int rightPosition = mAlbumList.getSelectedItemPosition();
                            if (rightPosition >= (mAlbumList.getCount() - 1)) {
                                loadMore();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // This grid has no header cells: only with nothing selected does centre go to
                    // the first photo.
                    int position = mAlbumList.getSelectedItemPosition();
                    if (position < 0) {
                        mAlbumList.setSelection(0);
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the analytics onPause call below, so analytics counts time spent on this
        // screen.
        AnalyticsUtils.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.getInstance().onPause(this);
    }

    /**
     * The parameter page shadows the field, so the callbacks use PhotoDayListActivity.this.page to
     * roll the counter back. Unlike loadData, this request sends no "re" parameter.
     */
    private void getMoreData(String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "appphotolist");
        params.put("m", "photolist");
        params.put("page", String.valueOf(page));
        params.put("limit", limit);
        params.put("date", time);
        RestClient.getAlbumList(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgressBar();
                // loading is cleared on failure, as it is on success, so the next down or right
                // press can ask for the same page again.
                loading = false;
                // The failed page is asked for again next time.
                PhotoDayListActivity.this.page--;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideProgressBar();
                int mErrorCode = response.optInt("errorCode");
                if (mErrorCode == 0) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        try {
                            JSONObject dayJson = data.getJSONObject(0);
                            JSONArray dayList = dayJson.optJSONArray("list");
                            num = dayJson.optInt("num");

                            if (dayList != null && dayList.length() > 0) {
                                for (int i = 0; i < dayList.length(); i++) {
                                    JSONObject dayphoto = dayList.optJSONObject(i);
                                    AlbumItem mFileItem = new AlbumItem();
                                    mFileItem.getPICItem(dayphoto);
                                    mList.add(mFileItem);
                                }
                            }
                        } catch (JSONException e) {
                            MLog.e("error", e.getMessage(), e);
                        }
                    }
                    update(true);
                } else {
                    hideProgressBar();
                    // A nonzero errorCode also rolls back page, so the same page is requested
                    // again next time.
                    PhotoDayListActivity.this.page--;
                    ErrorCodeManager.httpResponseManage(PhotoDayListActivity.this, mErrorCode, 7);
                }
                // loading is cleared after any success response, whatever its errorCode.
                loading = false;
            }

        });
    }

    /**
     * 获取是否为最后一行数据
     */
    private boolean getItemIsLastRow() {
        // True when the selection lies in the last five positions. With fewer than five items the
        // lower bound is negative. For example, an empty grid with no selection gives -1 ≥ -5 and
        // -1 ≤ -1, so it counts as the last row.
        boolean isLast = false;
        int position = mAlbumList.getSelectedItemPosition();
        if (position >= (mAlbumList.getCount() - 5) && position <= (mAlbumList.getCount() - 1)) {
            isLast = true;
        }
        return isLast;
    }

    @Override
    public void closeActivity() {
        finish();
    }

}
