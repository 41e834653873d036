/*
 * Shows the episodes of one cloud video series in a grid and pages them from the server 50 at a
 * time. onCreate reads the series id, the film flag and the series name from the Intent, then
 * sends the first request. ResponseHandler parses the reply into MoviesItem entries in
 * mFileListData, and updateUI either pushes them to DramaItemAdapter or swaps in the empty view.
 * Selecting an item in the last grid row calls loadMore, with the loading flag and the page
 * counter guarding the request. A click asks the server to save the whole series into a folder,
 * then opens the player with the list handed over through DiskApplication.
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
import com.letv.lecloud.disk.activity.play.PlayCloudVideoActivity;
import com.letv.lecloud.disk.adapter.DramaItemAdapter;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.LetvSign;
import com.letv.lecloud.disk.protocol.RestClient;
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

/***
 *
 * 云盘电影系列剧列表界面
 *
 */

public class CloudDramaActivity extends AbsListViewBaseActivity implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, CloseActivity {

    /**
     * Tags for ResponseHandler: CLEAR_FALG replaces the list with the first page, and KEEP_FALG
     * appends the next page.
     */
    private static final int CLEAR_FALG = 0;
    private static final int KEEP_FALG = 1;

    /**
     * The last page requested; loadDramaList resets it to 1.
     */
    private int page = 1;
    /**
     * The item count from data.total in the last successful reply; while it is still 0,
     * getItemIsLastRow returns false.
     */
    private int total;

    private View emptyView;
    private boolean loading = false;
    private String fileID = "";
    /**
     * These defaults are overwritten in onCreate by the Intent extras, which give null when an
     * extra is missing.
     */
    private String isFilm = "-1";
    private String mDramaNme = "";

    // 适配器数据源
    private ArrayList<MoviesItem> mFileListData;
    /**
     * The adapter is built on mFileListData; updateUI passes the list again after each change.
     */
    private DramaItemAdapter mDramaItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_drama);
        setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_cloudvideo);
        // rootView and listView are inherited fields; onDestroy needs both to be set here.
        rootView = (LinearLayout) findViewById(R.id.root_view);
        listView = (GridView) findViewById(R.id.drama_gridview);
        emptyView = findViewById(R.id.empty_view_lay);

        /*用于解决list焦点事件*/
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        mFileListData = new ArrayList<MoviesItem>();
        mDramaItemAdapter = new DramaItemAdapter(this, mFileListData, imageLoader);
        listView.setAdapter(mDramaItemAdapter);
        fileID = getIntent().getStringExtra("FILE_ID_TAG");
        isFilm = getIntent().getStringExtra("IS_FILM_TAG");

        mDramaNme = getIntent().getStringExtra("DRAMA_NAME_TAG");
        loadDramaList();
        // Registering lets the application end this screen through closeActivity.
        DiskApplication.getInstance().addCloseActivityHistory(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // After this, onSuccess and updateUI skip the UI work because listView is nulled below.
        mFileListData = null;

        listView.destroyDrawingCache();
        listView.removeAllViewsInLayout();
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        listView = null;
        rootView = null;
        super.onDestroy();
    }

    /**
     * 网络请求-点播列表数据
     */
    private void loadDramaList()
    {
        if (checkInternet()) {
            // A fresh load always starts from page 1, whatever loadMore had reached.
            page = 1;
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + 1);
            params.put("limit", "50");
            params.put("time", "" + System.currentTimeMillis());
            params.put("file_id", fileID);
            params.put("isFilm", isFilm);

            showProgressBar();
            // The request runs asynchronously; the progress dialog stays up until ResponseHandler
            // hides it.
            RestClient.getloadMovDramaData(DiskApplication.getInstance(), params, new ResponseHandler(CLEAR_FALG));
        } else {
            // When offline, the current list, which is empty on first load, decides whether the
            // empty view appears.
            updateUI();
        }
    }

    private void updateUI() {
        // Guards calls that arrive after onDestroy has nulled listView.
        if (mDramaItemAdapter == null || listView == null) {
            return;
        }
        if (mFileListData == null || mFileListData.size() == 0) {
            listView.setVisibility(View.GONE);
            showEmptyView(emptyView, getResources().getString(R.string.ledisk_empty_drama_file));
        } else {
            listView.setVisibility(View.VISIBLE);
            hideEmptyView(emptyView);
            mDramaItemAdapter.updateAdapter(mFileListData);
        }
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The loading flag blocks a second page request while one is in flight. It is cleared when
        // the response arrives or the request fails.
        if (getItemIsLastRow() && !loading && checkInternet()) {
            loading = true;
            loadMore();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!checkInternet()){
            return;
        }
        MoviesItem mFileItem = (MoviesItem) parent.getAdapter().getItem(position);
        // The click is ignored when the adapter returns null or nothing is loaded.
        if (mFileItem != null && mFileListData.size() > 0) {
            saveFiles();
            Intent intent = new Intent(this, PlayCloudVideoActivity.class);
            // The loaded items are appended to the application's drama list, which is where the
            // player reads the series from.
            DiskApplication.getInstance().getmDramaList().addAll(mFileListData);
            intent.putExtra("isHideActivity", false);
            // The position matches the index in mFileListData because pages are appended in the
            // order they arrive.
            intent.putExtra("from_drmra_pos_tag", position);
            startActivity(intent);
        }
    }

    /**
     * 判断选中项是不是最后一行
     */
    private boolean getItemIsLastRow() {
        // When total is at most 50, the first page already held every item, so there is nothing
        // more to page.
        if (total <= 50 || total == mFileListData.size()) {
            return false;
        }
        boolean isLastRow = false;
        int temp = 0;
        int position = listView.getSelectedItemPosition();
        // A row holds 5 items. Example: with 50 loaded, positions 45 to 49 count as the last row;
        // with 53 loaded, temp is 3 and positions 50 to 52 count.
        if (mFileListData.size() % 5 == 0) {
            if (position >= mFileListData.size() - 5 && position <= mFileListData.size() - 1) {
                isLastRow = true;
            }
        } else {
            temp = mFileListData.size() % 5;
            if (position >= mFileListData.size() - temp && position <= mFileListData.size() - 1) {
                isLastRow = true;
            }
        }
        return isLastRow;
    }

    /**
     * 网络请求 加载更多系列剧
     */
    private void loadMore() {
        // page is only advanced when the adapter holds fewer items than total, and goes back when
        // that page does not arrive.
        if (mDramaItemAdapter.getCount() < total) {
            // 分页
            page++;
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + page);
            params.put("limit", "50");
            params.put("time", "" + System.currentTimeMillis());
            params.put("file_id", fileID);
            params.put("isFilm", isFilm);
            showProgressBar("正在加载下一页");
            RestClient.getloadMovDramaData(DiskApplication.getInstance(), params, new ResponseHandler(KEEP_FALG));
        }
    }

    /**
     * One handler is made per request, so its tag records whether that reply replaces the list or
     * appends to it.
     */
    class ResponseHandler extends JsonHttpResponseHandler {
        //tag=0,重新加载 tag=1,加载下一页
        private int tag;

        public ResponseHandler(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The dialog is hidden first, so it closes even when the reply is discarded.
            hideProgressBar();
            int mErrorCode = response.optInt("errorCode");
            String mMessage = response.optString("message");
            // A reply that arrives after onDestroy fails this check and drops into the error
            // branch, where updateUI returns at once.
            if (mErrorCode == 0 && listView != null && mFileListData != null) {
                if(tag==CLEAR_FALG){
                    // A first-page reply resets the selection and discards the old items before
                    // the new ones are added.
                    listView.setSelection(0);
                    mFileListData.clear();
                }

                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // total is refreshed on every successful page, so a change on the server moves
                    // the paging limit.
                    total = data.optInt("total");
                    JSONArray mListData = data.optJSONArray("fileList");
                    if (mListData != null && mListData.length() > 0) {
                        List<MoviesItem> listData = Tools.readJson2List(mListData.toString(), MoviesItem.class);
                        // The raw list is converted by MoviesItem.getDramaItem before it is
                        // appended; the temporary list is then cleared.
                        listData = MoviesItem.getDramaItem(listData);
                        mFileListData.addAll(listData);
                        listData.clear();
                    }
                    updateUI();
                    loading = false;
                } else {
                    updateUI();
                    loading = false;
                    if(tag==KEEP_FALG){
                        // A missing data object on an appended page rolls page back, so the same
                        // page is asked for again next time.
                        page--;
                    }
                }

            } else {
                // For these three codes the server's own message is shown; every non-zero code is
                // then passed to ErrorCodeManager with context 7.
                if(mErrorCode == 100006 || mErrorCode == 100007 || mErrorCode == 100008){
                    ToastLogUtil.ShowSToast(getApplicationContext(), mMessage);
                }
                updateUI();
                loading = false;
                if(tag==KEEP_FALG){
                    page--;
                }
                ErrorCodeManager.httpResponseManage(CloudDramaActivity.this, mErrorCode, 7);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            // A transport failure undoes the same state as an error reply: the dialog, the loading
            // flag and, for appended pages, the page counter.
            updateUI();
            hideProgressBar();
            loading = false;
            if(tag==KEEP_FALG){
                page--;
            }
        }
    }

    /**
     * 保存云端视频系列剧的所有文件到指定的文件夹里面
     */
    private void saveFiles() {
        if (checkInternet()) {
            // The save request is sent without waiting for its result; the player is opened
            // straight after.
            Map<String, String> params = LetvSign.commonParams(this);
            params.put("fids", getFids());
            params.put("flag", "1");
            // The series name from the Intent becomes the folder name used for the saved files.
            params.put("dir_name", mDramaNme);
            RestClient.postSaveFiles(DiskApplication.getInstance(), params, new SaveResponseHandler());
        }

    }

    /**
     * 获取某一个剧集的fids(fids:131010202,131011247,1,2)
     *
     * @return
     */
    private String getFids() {
        // Joins every loaded fid, each followed by a comma, then removes the last comma. Example:
        // fids 11 and 12 give "11,12," and then "11,12"; an empty list gives "".
        StringBuffer sb = new StringBuffer();
        if (mFileListData != null && mFileListData.size() > 0) {
            for (int i = 0; i < mFileListData.size(); i++) {
                sb.append(mFileListData.get(i).getFid()).append(",");
            }
        }
        int index = sb.lastIndexOf(",");
        String ids = "";
        if (index != -1)
            ids = sb.substring(0, index);
        return ids;

    }

    private class SaveResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            int mErrorCode = response.optInt("errorCode");
            // Confirmation is shown only for errorCode 0 with a non-empty data array; any other
            // reply, or a failure, is passed over without notice.
            if (mErrorCode == 0 ){
                JSONArray data = response.optJSONArray("data");
                if( data != null &&  data.length()>0) {
                    ToastLogUtil.ShowSToast(CloudDramaActivity.this, R.string.ledisk_mov_save_tips);
                }

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        }
    }


}
