/*
 * Runs a login screen with four focusable tabs (account, QR code, SMS, password recovery), and
 * focusing a tab flips a ViewFlipper to that tab's detail page. On creation it asks the server for
 * a QR image with its code, and for two phone numbers. While the QR tab holds focus, a Timer posts
 * message 0 to the main-thread Handler every two seconds, and each message asks the server whether
 * the stored code has logged in. Account login sends the typed name and password with device
 * details to ResponseHandler, which on success records the name in AccountTable and opens
 * MainActivity. Past accounts appear in an AccountDialog drop-down whose callbacks fill in or
 * delete entries, with hisArrays as the list they share.
 */
package com.letv.lecloud.disk.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.AccountTable;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.dialog.AccountDialog;
import com.letv.lecloud.disk.view.scaleview.ExtArrayAdapter;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, AccountDialog.OnClickCallBack {
    private LinearLayout mAccountLoginLay; // 账号登录
    private LinearLayout zxingLoginLay; // 二维码登录
    private LinearLayout mShortMsgLoginLay; // 短信登录
    private LinearLayout mPwdBackLay; // 找回密码
    private TextView mAccountTitle; // 主界面账号登录
    private TextView mZxingTitle; // 主界面二维码登录
    private TextView mShortMsgTitle; // 主界面短信登录
    private TextView mPwdBackTitle; // 主界面找回密码
    private ViewFlipper mLoginDetailvf; // 切换标题详情
    private Button mLoginBtn; // 登录按钮
    private AutoCompleteTextView userNameInput; // 登录账号输入框
    private EditText pwdInput; // 密码输入框
    /**
     * Created in onCreate on the main thread, so Timer-thread messages are handled on the UI
     * thread: what 0 runs a QR poll and what -1 jumps to MainActivity.
     */
    private Handler handler;
    private TimerTask mTimerTask = null;
    /**
     * A non-null mTimer means QR polling is running; startTimer and stopTimer both test this
     * field, so neither schedules twice nor cancels twice.
     */
    private Timer mTimer = null;
    private ImageView imageZxing;
    /**
     * Filled by getZxingBitmap from the server reply; zxingCode is later sent on every loginZxing
     * poll, so polling before the reply arrives sends an empty code.
     */
    private String zxingURL = "";
    private String zxingCode = "";
    private AccountDialog pop;
    /**
     * Account names loaded from AccountTable; the focus handler, the drop-down and both dialog
     * callbacks index into this same list, so it must match what the dialog shows.
     */
    private ArrayList<String> hisArrays;
    private ListView listview;
    private ExtArrayAdapter<String> adapter;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler must exist before getZxingBitmap and startTimer run, because the QR failure
        // callback and the timer task both send messages to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    // Each tick issues one poll; when it fails, nothing changes and the next tick
                    // two seconds later tries again.
                    loginZxing();
                } else if (msg.what==-1){
                    Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // initView runs before the network requests because their callbacks write into imageZxing
        // and the phone-number views.
        initView();
        getZxingBitmap();
        getPhoneNumber();
        bindFocusView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard against the window of whichever view currently has focus, so it does
        // not stay open over the next screen.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    @Override
    protected void onDestroy() {
        // destroy drawingcache and remove all children with their resources
        // recyled
        rootView.destroyDrawingCache();
        rootView.removeAllViews();
        // Dropping the reference after removeAllViews keeps the detached view tree from being
        // reachable through this activity.
        rootView = null;

        super.onDestroy();
    }
    

    /**
     * 初始化控件
     * 
     */
    private void initView() {
        setTitle((ScaleTextView)findViewById(R.id.common_title),R.string.ledisk_login);
        // rootView is assigned here and cleared again in onDestroy.
        rootView = (LinearLayout) findViewById(R.id.root_view);
        mAccountLoginLay = (LinearLayout) findViewById(R.id.account_login_lay);
        zxingLoginLay = (LinearLayout) findViewById(R.id.zxing_login_lay);
        mShortMsgLoginLay = (LinearLayout) findViewById(R.id.short_msg_login_lay);
        mPwdBackLay = (LinearLayout) findViewById(R.id.pwd_back_lay);
        mAccountTitle = (TextView) findViewById(R.id.account_title);
        mZxingTitle = (TextView) findViewById(R.id.zxing_title);
        mShortMsgTitle = (TextView) findViewById(R.id.short_msg_title);
        mPwdBackTitle = (TextView) findViewById(R.id.pwd_back_title);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        userNameInput = (AutoCompleteTextView) findViewById(R.id.user_name_input);
        pwdInput = (EditText) findViewById(R.id.pwd_input);
        imageZxing = (ImageView) findViewById(R.id.icon_zxing);
        mLoginDetailvf = (ViewFlipper) findViewById(R.id.login_detail_vf);
        mAccountLoginLay.setOnClickListener(this);
        zxingLoginLay.setOnClickListener(this);
        mShortMsgLoginLay.setOnClickListener(this);
        mPwdBackLay.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        userNameInput.setOnClickListener(this);
        // Every tab and input shares the one onFocusChange below, which tells them apart by view
        // id.
        mAccountLoginLay.setOnFocusChangeListener(this);
        zxingLoginLay.setOnFocusChangeListener(this);
        mShortMsgLoginLay.setOnFocusChangeListener(this);
        mPwdBackLay.setOnFocusChangeListener(this);
        userNameInput.setOnFocusChangeListener(this);
        pwdInput.setOnFocusChangeListener(this);
        mLoginBtn.setOnFocusChangeListener(this);
    }

    /**
     * 绑定焦点变化
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.account_login_lay) {
            if (hasFocus) {
                // Child indexes 0 to 3 of the flipper follow the tab order account, QR, SMS,
                // password recovery.
                mLoginDetailvf.setDisplayedChild(0);
                // Focusing the account tab sets this flag, so the next time the username field
                // gains focus it may open the saved-accounts drop-down.
                PreferencesUtils.getInstance().putBoolean("login_input", true);
                mAccountTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_5ac2ff));
            } else {
                mAccountTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_ffffff));
            }
        } else if (v.getId() == R.id.zxing_login_lay) {
            if (hasFocus) {
                mLoginDetailvf.setDisplayedChild(1);
                mZxingTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_5ac2ff));
                // Polling runs only while the QR tab has focus; losing focus stops it and removes
                // queued poll messages.
                startTimer();
            } else {
                stopTimer();
                mZxingTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_ffffff));
            }
        } else if (v.getId() == R.id.short_msg_login_lay) {
            if (hasFocus) {
                mLoginDetailvf.setDisplayedChild(2);
                mShortMsgTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_5ac2ff));
            } else {
                mShortMsgTitle.setTextColor(getResources().getColor(
                        R.color.ledisk_color_ffffff));
            }
        } else if (v.getId() == R.id.pwd_back_lay) { 
            if (hasFocus) {
                mLoginDetailvf.setDisplayedChild(3);
                mPwdBackTitle.setTextColor(getResources().getColor(
                         R.color.ledisk_color_5ac2ff));
            } else {
                // Only this tab resets its own background when it loses focus; the other tabs
                // change just their title colour.
                mPwdBackLay.setBackgroundResource(R.drawable.transparent);
                mPwdBackTitle.setTextColor(getResources()
                        .getColor(            R.color.ledisk_color_ffffff));
            }
        } else if (v.getId() == R.id.btn_login) {
        } else if (v.getId() == R.id.user_name_input) {
            if (hasFocus) {
                Boolean logininput = PreferencesUtils.getInstance().getBoolean(
                        "login_input", false);
                if (logininput) {
                    // The drop-down opens only when the flag is set and at least one saved account
                    // exists; otherwise the keyboard is toggled.
                    hisArrays = AccountTable.searchAccount(this,"accountNum");
                    Boolean hasAccounts = hisArrays != null && hisArrays.size() > 0;
                    if (hasAccounts) {
                        // TYPE_NULL stops the field from raising the keyboard while the drop-down
                        // is shown; onClick sets TYPE_CLASS_TEXT again when the user taps the
                        // field.
                        userNameInput.setInputType(InputType.TYPE_NULL);
                        initPopWindow();
                        // Clearing the flag makes the drop-down open once per focus of the account
                        // tab, not every time the username field refocuses.
                        PreferencesUtils.getInstance().putBoolean("login_input",false);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } else if(v.getId() == R.id.pwd_input){
            if(hasFocus){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * @Description 显示popupWindow 曾经登陆的账号
     */
    private void initPopWindow() {
        pop = new AccountDialog(this,LoginActivity.this);
        pop.init(hisArrays);
        int w = getWindowManager().getDefaultDisplay().getWidth();
        // The drop-down is 29.5% of the screen width; a 1920-pixel-wide display gives
        // 1920*295/1000 = 566 pixels.
        int wi = w * 295 / 1000;
        // The height grows with the list, one 53dp row per account, so three accounts get three
        // rows' height.
        int hi = Tools.dip2px(this, 53.0F) * hisArrays.size();
        // Anchors the dialog under the username field, 22 pixels right and 18 down, then resizes
        // it to the computed width and height.
        pop.showAsDropDown(userNameInput, 22, 18);
        pop.update(wi, hi);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.user_name_input) {
            // A tap makes the field editable again after the drop-down path set TYPE_NULL, puts
            // the cursor after any existing text, and toggles the keyboard.
            userNameInput.setEnabled(true);
            userNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            userNameInput.setSelection(userNameInput.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取二维码图片
     */
    public void getZxingBitmap() {
        Map<String, String> params = new HashMap<String, String>();
        RestClient.getZxingPic(DiskApplication.getInstance(), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        // Reads the keys errorcode, picturl and code; optInt gives 0 when the key
                        // is absent, so a reply without it is handled as success.
                        int errorCode = response.optInt("errorcode");
                        if (errorCode == 0) {
                            zxingURL = response.optString("picturl");
                            zxingCode = response.optString("code");
                            if (!TextUtils.isEmpty(zxingURL)) {
                                // The image is fetched off the main thread by ZxingBitmapTask;
                                // with an empty URL no image is requested and imageZxing keeps its
                                // layout content.
                                ZxingBitmapTask zxingTask = new ZxingBitmapTask();
                                zxingTask.execute(zxingURL);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        // When the QR request fails, message -1 sends the user straight to
                        // MainActivity and closes this screen.
                        handler.sendEmptyMessage(-1);
                    }
                });
    }

    /**
     * 获取注册和找回密码的手机号
     */
    public void getPhoneNumber() {
        Map<String, String> params = new HashMap<String, String>();
        RestClient.getPhoneNumber(DiskApplication.getInstance(), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 0) {
                            JSONObject bean = response.optJSONObject("bean");
                            if (bean != null) {
                                String reg = bean.optString("reg");
                                String resetpwd = bean.optString("resetpwd");
                                // Looked up at reply time rather than cached in initView; if a
                                // view is not found, its number is skipped.
                                TextView msgNumber = (TextView) findViewById(R.id.msg_phonenumber);
                                TextView pwdNumber = (TextView) findViewById(R.id.pwd_phonenumber);
                                if (msgNumber != null) {
                                    msgNumber.setText(reg);// 短信验证码
                                }
                                if (pwdNumber != null) {
                                    pwdNumber.setText(resetpwd);// 找回密码
                                }
                            }
                        }
                    }

                    // A failed request is ignored, leaving both phone-number views as the layout
                    // defines them.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                    }
                });
    }

    /**
     * 二维码登录
     */
    private void loginZxing() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", zxingCode);
        RestClient.getloginZxing(DiskApplication.getInstance(), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        int errorcode = response.optInt("errorCode");
                        if (errorcode == 0) {
                            // Only a reply with errorCode 0 that doLetvLogin accepts ends polling;
                            // any other reply leaves the timer running for the next attempt.
                            if (LoginUtils.getInstance().doLetvLogin(response)) {
                                // The timer is stopped before leaving so no further polls are
                                // queued for a finishing activity.
                                stopTimer();
                                Intent intent = new Intent(LoginActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                                PreferencesUtils.getInstance().putBoolean(
                                        "account_login", true);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * 开启二维码扫描登录定时器
     */
    public void startTimer() {
        if (mTimer == null) {
            // A fresh TimerTask is made on each start, as the one used before cannot be scheduled
            // again after its Timer was cancelled.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
            mTimer = new Timer();
            // First poll one second after focus, then one every two seconds until stopTimer.
            mTimer.schedule(mTimerTask, 1000, 2000);
        }
    }

    /**
     * 关闭定时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            // Removing queued what-0 messages drops polls already posted but not yet handled, so
            // none runs after stopping.
            handler.removeMessages(0);
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void login() {
        String mInputUserName = userNameInput.getText().toString();
        String mInputPassword = pwdInput.getText().toString();
        // checkInternet comes from the base class; when it returns false the login is abandoned
        // before any input is checked.
        if (!checkInternet()) {
            return;
        }
        // The username is checked before the password, so when both are empty only the username
        // message appears.
        if (TextUtils.isEmpty(mInputUserName)) {
            ToastLogUtil.ShowSToast(getApplicationContext(),
                    R.string.ledisk_user_name_error1);
        } else if (TextUtils.isEmpty(mInputPassword)) {
            ToastLogUtil.ShowSToast(getApplicationContext(),
                    R.string.ledisk_password_error1);
        } else {
            String versionName = Tools.getAPPVersion(this);
            String channel = Tools.getChannel(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginname", mInputUserName);
            map.put("password", mInputPassword);
            map.put("plat", "mobile_cloud");
            map.put("equipType", Tools.getMOBILE_MODEL());
            map.put("equipID", Tools.getIMEI(this));
            // softID and version_code both carry the app version string from Tools.getAPPVersion.
            map.put("softID", Tools.getAPPVersion(this));
            map.put("version_code", versionName);
            map.put("channel", channel);
            map.put("platform", "android");
            RestClient.postLogin(map, new ResponseHandler());
        }
    }

    /**
     * Handles the account-login reply: on acceptance it saves the username to history and opens
     * MainActivity; on rejection or transport failure it clears is_login_key.
     */
    class ResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            // Hidden first, so the progress bar goes away on both success and error replies.
            hideProgressBar();
            int errorcode = response.optInt("errorCode");
            if (errorcode == 0) {
                // errorCode 0 alone is not enough; doLetvLogin must also accept the reply,
                // otherwise the same login-error toast is shown.
                if (!LoginUtils.getInstance().doLetvLogin(response)) {
                    ToastLogUtil.ShowSToast(getApplicationContext(),
                            R.string.ledisk_login_error);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("accountNum", userNameInput.getText().toString());
                    values.put("loginTime",
                            System.currentTimeMillis());
                    hisArrays = AccountTable.searchAccount(LoginActivity.this,"accountNum");
                    // When noDouAccount returns false, this username's existing row is deleted
                    // before the insert, so each name is stored once with its latest loginTime.
                    Boolean isNewAccount = AccountTable.noDouAccount(LoginActivity.this, userNameInput.getText().toString());
                    if(!isNewAccount){
                        AccountTable.delAccount(LoginActivity.this, userNameInput.getText().toString());    
                    }
                    AccountTable.insertAccount(LoginActivity.this,values);
                    Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                PreferencesUtils.getInstance().putBoolean("is_login_key", false);// 下次不自动登录
                ToastLogUtil.ShowSToast(getApplicationContext(),
                        R.string.ledisk_login_error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            hideProgressBar();
            PreferencesUtils.getInstance().putBoolean("is_login_key", false);// 下次不自动登录
        }
    }

    private class ZxingBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Reads the zxingURL field rather than the params argument; getZxingBitmap executes
            // the task with that same field value.
            return Tools.getBitmapViaNet(zxingURL);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result, as when the download fails, leaves the QR view unchanged.
            if (bitmap != null) {
                imageZxing.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public void txtOnClick(int position) {
        // Position indexes hisArrays, so the dialog rows must be in the same order as this list.
        String posiNum = hisArrays.get(position);
        // Row 0 does not copy its text; instead it resets the field for typing with a hint and
        // keyboard, while the other rows put the chosen name into the field.
        if (position == 0) {
            formatUserNameInput();
        } else {
            userNameInput.setText(posiNum);
        }
        // Records an analytics event each time a saved account row is picked, whichever row it is.
        AnalyticsUtils.getInstance().onEvent(LoginActivity.this,
                "xuanzeyixuanzhanghao");
        userNameInput.setFocusable(true);
        pop.dismiss();
    }

    @Override
    public void btnOnClick(int pos) {
        // Deletes the chosen account from AccountTable, then reloads the list so later indexes
        // match the shrunk list.
        String posiNum = hisArrays.get(pos);
        AccountTable.delAccount(this, posiNum);
        hisArrays = AccountTable.searchAccount(this,"accountNum");
        if(hisArrays.size()>0){
            pop.init(hisArrays);
            int w = getWindowManager().getDefaultDisplay().getWidth();
            // Same sizing as initPopWindow, so the dialog shrinks by one 53dp row for each account
            // removed.
            int wi = w * 295 / 1000;
            int hi = Tools.dip2px(this, 53.0F) * hisArrays.size();
            pop.update(wi, hi);
        }else{
            // Once the last account is deleted, the field goes back to normal typing and the
            // dialog closes.
            formatUserNameInput();
            pop.dismiss();
        }
    }

    /**
     * @Description 设置输入用户名样式
     */
    private void formatUserNameInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        userNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        userNameInput.setHint("   请输入用户名/邮箱/手机号");
        userNameInput.requestFocus();
    }
}
