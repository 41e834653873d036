/*
 * Shows the installed app version and a line listing QQ group numbers fetched from the server. The
 * version is set at once in initView, while the QQ text is filled in later by an asynchronous
 * request. The activity registers with the application so that notifyCloseActivity can finish it,
 * and it unregisters in onDestroy.
 */
package com.letv.lecloud.disk.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements CloseActivity {
    private TextView mSoftVersion = null;     //软件版本

    public TextView qqTextView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // initView runs first so that qqTextView is assigned before the response handler writes to
        // it.
        initView();
        initData();
        DiskApplication.getInstance().addCloseActivityHistory(this);
    }

    //获取qq群号码
    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        RestClient.getQQNumber(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt yields 0 when the key is absent, so a reply without errorCode counts as
                // success.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String str_Total = new String();
                        JSONArray qqNumbers = data.optJSONArray("qq");
                        if (qqNumbers == null) {
                            return;
                        }
                        // Joins the numbers with commas: ["111","222","333"] becomes
                        // "111,222,333"; an empty array leaves the empty string from optString(0).
                        str_Total = qqNumbers.optString(0);
                        for(int i=1; i<qqNumbers.length(); i++){
                            str_Total = str_Total + "," + qqNumbers.optString(i);
                        }

                        qqTextView.setText(String.format(getResources().getString(R.string.ledisk_qq_url), str_Total));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mSoftVersion = (TextView) findViewById(R.id.soft_version_tv);
        qqTextView = (TextView)findViewById(R.id.QQTextView);
        // Appending "" turns the version value into a string for the label.
        String version = Tools.getAPPVersion(this) + "";
        mSoftVersion.setText("软件版本   " + version);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the cached drawing and child views, then drops the reference before
        // unregistering.
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        rootView = null;
        // Unregisters so the application's listener list no longer points at this finished
        // activity.
        DiskApplication.getInstance().removeCloseActivityHistory(this);
        super.onDestroy();
    }
}
