/*
 * Runs the home screen of a TV cloud-disk app: a grid of focusable tiles that scale up when
 * focused and open other activities when clicked, most of them only after login. onCreate builds
 * the views and starts an upgrade check. Each onResume reloads the login state, checks the
 * blacklist and requests user init. When init succeeds, checkLogined fetches space, photo and
 * video counts and the control key, and fills in the name and avatar. While logged in, typed key
 * codes gather in codeSb, and the handler compares them with the server's mKeySb; a match toggles
 * the hidden-file tiles.
 */
package com.letv.lecloud.disk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.constants.ErrorCodeManager;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.BitmapCache;
import com.letv.lecloud.disk.uitls.ChannelUtil;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.lecloud.disk.upgrade.core.upgrade.CheckUpgradeController;
import com.letv.lecloud.disk.upgrade.core.upgrade.UpgradeCallBack;
import com.letv.lecloud.disk.upgrade.core.upgrade.UpgradeManager;
import com.letv.lecloud.disk.view.MarqueeTextView;
import com.letv.lecloud.disk.view.dialog.CommonDialog;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;
import com.letv.lecloud.disk.view.dialog.ToastDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的首页的主要UI以及其交互、逻辑
 */
public class MainActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener, CommonDialog.OnBtClickListener {

	String TAG = " MainActivity";
	private RelativeLayout mAppLayout = null;
	private RelativeLayout mUploadLayout = null;
	private RelativeLayout mcloudVideoLayout = null;
	private FrameLayout mcloudVideoBigLayout = null;
	private RelativeLayout mVideoLayout = null;
	private RelativeLayout mHideLayout = null;
	private LinearLayout loginInLayout = null;
	private LinearLayout loginOutLayout = null;
	private RelativeLayout mUserInfoLayout = null;
	private RelativeLayout mFileBrowseLayout = null;
    private RelativeLayout mPhotoLayout = null;
    private RelativeLayout mPlayRecordLayout = null;

	/**
	 * Tile icons whose images setTileIcons chooses from the current time.
	 */
	private ImageView mUploadIcon, mAllIcon, mPicIcon, mMovIcon, mAppIcon,
			mHisIcon;
	/**
	 * One animation shared by the select and unselect paths; each new animation cancels the one
	 * before it, so only the most recent focus change's animation is held here.
	 */
	private Animation animSelected;

    private LinearLayout mSettingLayout = null;

    private ImageView mHeader = null;
	private MarqueeTextView mUserName = null;
	private TextView mUseSpace = null;
	private TextView mTotalSpace = null;
	private ImageView mVipIcon;
	private TextView mVideoCount = null;
	private TextView mPhotoCount = null;

    /**
     * Static so the static loginIn can use it; it is assigned in initView, so loginIn relies on
     * onCreate having run first.
     */
    private static LoginUtils loginUtils;
	/**
	 * Digits of the server-sent control sequence, rebuilt by getControlKey each time the user is
	 * confirmed as logged in.
	 */
	private StringBuffer mKeySb = new StringBuffer();
	/**
	 * Key codes typed while logged in, each appended as its decimal digits; the handler empties it
	 * after every comparison.
	 */
	private StringBuffer codeSb = new StringBuffer();
	private BitmapCache bitmapCache;

	/**
	 * Created on the first blacklist hit and reused; checkUserList dismisses it before each new
	 * check.
	 */
	private ReLoginDialog quitDialog;
	private UpgradeManager upgradeManager;
	/**
	 * 当前程序是否在前台
	 */
	public static boolean isForeground = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        // initView must come first: the upgrade check and onResume both use views and loginUtils
        // set up there.
        initView();
        checkUpgrade();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mAppLayout = (RelativeLayout) findViewById(R.id.mian_app_layout);
		mUploadLayout = (RelativeLayout) findViewById(R.id.mian_upload_layout);
		mcloudVideoLayout = (RelativeLayout) findViewById(R.id.main_cloudvideo_layout);
		mcloudVideoBigLayout = (FrameLayout) findViewById(R.id.main_cloudvideo_big_layout);
        mHideLayout = (RelativeLayout) findViewById(R.id.main_hide_file_layout);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.main_user_clude);
		loginInLayout = (LinearLayout) findViewById(R.id.login_in);
		loginOutLayout = (LinearLayout) findViewById(R.id.login_out);
		mFileBrowseLayout = (RelativeLayout) findViewById(R.id.main_file_browse_layout);
        mPhotoLayout = (RelativeLayout) findViewById(R.id.main_photo_layout);
		mVideoLayout = (RelativeLayout) findViewById(R.id.main_video_layout);
		mPlayRecordLayout = (RelativeLayout) findViewById(R.id.main_play_record_layout);
        mSettingLayout = (LinearLayout) findViewById(R.id.main_setting_layout);
		mVideoCount = (TextView) findViewById(R.id.main_video_count_tv);
		mPhotoCount = (TextView) findViewById(R.id.main_photo_tv);

		mHeader = (ImageView) findViewById(R.id.header_iv);
		mUserName = (MarqueeTextView) findViewById(R.id.user_name_tv);
		// The marquee stays stopped until the user tile gains focus; onFocusChange starts it then
		// and stops it again on any focus loss.
		mUserName.stopMarqee();
		mUseSpace = (TextView) findViewById(R.id.use_space_tv);
		mTotalSpace = (TextView) findViewById(R.id.total_space_tv);

        mUploadIcon = (ImageView) findViewById(R.id.main_upload_iv);
        mAllIcon = (ImageView) findViewById(R.id.main_browse_iv);
        mPicIcon = (ImageView) findViewById(R.id.pic_icon_iv);
        mMovIcon = (ImageView) findViewById(R.id.main_video_iv);
        mAppIcon = (ImageView) findViewById(R.id.main_app_iv);
        mHisIcon = (ImageView) findViewById(R.id.main_play_record_iv);
		mVipIcon = (ImageView) findViewById(R.id.vip_icon);
        // Must run after the six icon views are looked up, because it sets images on all of them.
        setTileIcons();
        setListener();

        // The big cloud-video tile gets the first focus and the enlarged scale, so the screen
        // opens with it selected.
        mcloudVideoBigLayout.requestFocus();
        animateSelected(mcloudVideoBigLayout);

        //将两个可以被点击的区域设置上背景图
        initData();
        // Assigned here, before the first onResume, which calls loginUtils straight away.
        loginUtils = LoginUtils.getInstance();
    }

    /**
     * Loads the two cloud-video background bitmaps through the shared BitmapCache and sets them on
     * the inner views. The two arrays are paired by index, so they must keep the same length and
     * order. onDestroy clears this cache.
     */
    private void initData() {
        bitmapCache = BitmapCache.getInstance();
        int backgrounds[] = {R.drawable.icon_main_video_big_select, R.drawable.icon_main_video_select};
        int id_content[] = {R.id.cloudvideo_big_layout, R.id.cloudvideo_layout};
        for (int index = 0; index < backgrounds.length; index++) {
            findViewById(id_content[index]).setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmapCache.getBitmap(backgrounds[index], this, 1)));
        }
    }

    /**
     * Every tile gets both listeners except the settings layout, which only gets the click
     * listener and therefore never scales on focus.
     */
    private void setListener() {
		mAppLayout.setOnFocusChangeListener(this);
		mcloudVideoLayout.setOnFocusChangeListener(this);
		mHideLayout.setOnFocusChangeListener(this);
		mUserInfoLayout.setOnFocusChangeListener(this);
		mFileBrowseLayout.setOnFocusChangeListener(this);
        mPhotoLayout.setOnFocusChangeListener(this);
		mPlayRecordLayout.setOnFocusChangeListener(this);
		mcloudVideoBigLayout.setOnFocusChangeListener(this);
		mUploadLayout.setOnFocusChangeListener(this);
		mVideoLayout.setOnFocusChangeListener(this);

		mcloudVideoLayout.setOnClickListener(this);
		mcloudVideoBigLayout.setOnClickListener(this);
        mHideLayout.setOnClickListener(this);
		mUserInfoLayout.setOnClickListener(this);
		mUploadLayout.setOnClickListener(this);
		mAppLayout.setOnClickListener(this);
		mFileBrowseLayout.setOnClickListener(this);
        mPhotoLayout.setOnClickListener(this);
        mVideoLayout.setOnClickListener(this);
        mPlayRecordLayout.setOnClickListener(this);
        mSettingLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        {
            // Login state is reloaded before the isLogined checks below, which act on it
            // immediately rather than waiting for the init request.
            loginUtils.initLoginInfo(this);
            // 检测是否被拉入黑名单
            checkUserList();
            Map<String, String> params = new HashMap<String, String>();
            // Asynchronous: checkLogined runs only when the request succeeds and dealInitUserInfo
            // accepts the response. The visibility branch below has already run by then.
            RestClient.getinitUer(DiskApplication.getInstance(), params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (loginUtils.dealInitUserInfo(response)) {
                                checkLogined();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // On failure only the progress bar is hidden; the tiles keep the state
                            // set by the branch below.
                            hideProgressBar();
                        }
                    });
            if (loginUtils.isLogined()) {
                // After an account switch, the toggle goes back to the big tile, so hidden-file
                // access must be unlocked again for the new account.
                if (DiskApplication.getInstance().isChangeAccount()) {
                    mHideLayout.setVisibility(View.GONE);
                    mcloudVideoLayout.setVisibility(View.GONE);
                    mcloudVideoLayout.clearFocus();
                    mHideLayout.clearFocus();
                    mcloudVideoLayout.clearAnimation();
                    mHideLayout.clearAnimation();
                    mcloudVideoBigLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: the small tiles collapse into the big one, and the counts, VIP mark
                // and name are cleared.
                mHideLayout.setVisibility(View.GONE);
                mcloudVideoLayout.setVisibility(View.GONE);
                mcloudVideoLayout.clearFocus();
                mHideLayout.clearFocus();
                mcloudVideoLayout.clearAnimation();
                mHideLayout.clearAnimation();
                mcloudVideoBigLayout.setVisibility(View.VISIBLE);
                mVideoCount.setVisibility(View.INVISIBLE);
                mPhotoCount.setVisibility(View.INVISIBLE);
                loginInLayout.setVisibility(View.GONE);
                loginOutLayout.setVisibility(View.VISIBLE);
                mVipIcon.setVisibility(View.GONE);
                mUserName.setText("");
                // A pending avatar load is cancelled before clearing, so a late download cannot
                // put the previous user's picture back.
                imageLoader.cancelDisplayTask(mHeader);
                mHeader.setImageDrawable(null);
            }
        }
        // The switch flag is cleared after use, so the reset above happens only once per account
        // change.
        DiskApplication.getInstance().setChangeAccount(false);
    }


	/**
	 * Scales the view from 1.0 to 1.1 about its centre over 100 ms and keeps the last frame.
	 * bringToFront lets the enlarged tile draw over its neighbours.
	 */
	public void animateSelected(View v) {
		if (animSelected != null) {
			animSelected.cancel();
			animSelected = null;
		}
		v.bringToFront();
		//缩放的动画效果
		animSelected = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animSelected.setDuration(100);
		//开始和结束时较慢，中间加速的渐变动画效果
		animSelected.setInterpolator(new AccelerateDecelerateInterpolator());
		//设置Animation动作执行完毕以后，停留在最后一帧(目标帧)
		animSelected.setFillAfter(true);
		v.startAnimation(animSelected);
	}

	/**
	 * A 1.0-to-1.0 scale with fillAfter replaces the held 1.1 frame, so the tile snaps back to
	 * normal size.
	 */
	private void animateUnselected(View v) {
		if (animSelected != null) {
			animSelected.cancel();
			animSelected = null;
		}
		animSelected = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animSelected.setDuration(100);
		animSelected.setInterpolator(new AccelerateDecelerateInterpolator());
		animSelected.setFillAfter(true);
		v.startAnimation(animSelected);
	}

	@Override
	public void onFocusChange(View v, boolean hasfocus) {
		if (hasfocus) {
			if (v.getId() == R.id.main_user_clude) {
				mUserName.startMarqee();
			}
            if (v.getId() == R.id.main_cloudvideo_big_layout) {
                findViewById(R.id.cloudvideo_big).setVisibility(View.VISIBLE);
            }
			animateSelected(v);
		} else {
            findViewById(R.id.cloudvideo_big).setVisibility(View.GONE);
			mUserName.stopMarqee();
			animateUnselected(v);
		}
	}

	@Override
	public void onClick(View v) {
		// Upload is handled before the internet check, so it opens even when checkInternet fails
		// and needs no login.
		if (v.getId() == R.id.mian_upload_layout) {
			AnalyticsUtils.getInstance().onEvent(MainActivity.this,
					"shangchuan");
			RestClient.statisticsInfo(MainActivity.this, "shangchuan");
			Intent upload = new Intent(MainActivity.this,
					UploadActivityGallery.class);
			startActivity(upload);
		}
		// Every other tile does nothing on click unless checkInternet returns true.
		if (checkInternet()) {
			// Both cloud-video tiles open the same album screen, so it does not matter which of
			// the two is visible.
			if (v.getId() == R.id.main_cloudvideo_big_layout || v.getId() == R.id.main_cloudvideo_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"lewaner");
				RestClient.statisticsInfo(MainActivity.this, "lewaner");
				if (loginUtils.isLogined()) {
					Intent cloudVideo = new Intent(MainActivity.this,
							AlbumActivity.class);
					startActivity(cloudVideo);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_hide_file_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"dianjiyincangwenjian");
				RestClient.statisticsInfo(MainActivity.this,
						"dianjiyincangwenjian");
				if (loginUtils.isLogined()) {
					Intent hidefile = new Intent(MainActivity.this,
							HideFileActivity.class);
					startActivity(hidefile);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_user_clude) {
				// On LE products that have the login package, the user tile always opens TV login,
				// even for a user who is already logged in.
				if (ProductUtils.isLE() && loginUtils.isPackageExist(this)) {
					loginUtils.startTVLogin(this);
				} else if (loginUtils.isLogined()) {
					AnalyticsUtils.getInstance().onEvent(MainActivity.this,
							"yidengludianjidenglu");
					showUserInfo();
				} else {
					AnalyticsUtils.getInstance().onEvent(MainActivity.this,
							"weidengludianjidenglu");
					RestClient.statisticsInfo(MainActivity.this,
							"weidengludianjidenglu");
					loginUtils.startLoginActivity(this);
				}
			} else if (v.getId() == R.id.main_file_browse_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"suoyouwenjian");
				RestClient.statisticsInfo(MainActivity.this, "suoyouwenjian");
				if (loginUtils.isLogined()) {
					Intent mFileBrowse = new Intent(MainActivity.this,
							FileBrowseActivity.class);
					startActivity(mFileBrowse);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_photo_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"tupianwenjian");
				RestClient.statisticsInfo(MainActivity.this, "tupianwenjian");
				if (loginUtils.isLogined()) {
                    Intent photo = new Intent(MainActivity.this,
                    PhotoTimeLineActivity.class);
					startActivity(photo);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_video_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"shipinwenjian");
				RestClient.statisticsInfo(MainActivity.this, "shipinwenjian");
				if (loginUtils.isLogined()) {
                    Intent video = new Intent(MainActivity.this,
                            VideoTimeLineActivity.class);
					startActivity(video);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_play_record_layout) {
				// The play-record tile sends no analytics events, unlike the others.
				if (loginUtils.isLogined()) {
					Intent recordIntent = new Intent(MainActivity.this,
							VideoRecordActivity.class);
					startActivity(recordIntent);
				} else {
					loginIn();
				}
			} else if (v.getId() == R.id.main_setting_layout) {
    			AnalyticsUtils.getInstance().onEvent(MainActivity.this,
    					"shezhi");
    			RestClient.statisticsInfo(MainActivity.this, "shezhi");
				Intent setting = new Intent(MainActivity.this,
						SettingActivity.class);
				startActivity(setting);
			} else if (v.getId() == R.id.mian_app_layout) {
				AnalyticsUtils.getInstance().onEvent(MainActivity.this,
						"yingyongwenjianmokuai");
				RestClient.statisticsInfo(MainActivity.this,
						"yingyongwenjianmokuai");
				if (loginUtils.isLogined()) {
					Intent appFile = new Intent(MainActivity.this,
							AppFileActivity.class);
					startActivity(appFile);
				} else {
					loginIn();
				}
			}
		}
	}

	/**
	 * Starts four independent requests whose callbacks update the views in whatever order they
	 * return. It then shows the nickname, or the login name when the nickname is empty, and loads
	 * the avatar.
	 */
	public void checkLogined() {
		getControlKey();
		setTotalSpace();
		getPhotoCount();
		getVideoCount();
		loginInLayout.setVisibility(View.VISIBLE);
		loginOutLayout.setVisibility(View.GONE);

		if (loginUtils.getNickName().equals("")) {
			mUserName.setText(loginUtils.getLoginName());
		} else {
			mUserName.setText(loginUtils.getNickName());
		}

		String imagePath = loginUtils.getHeadUrl();
		// The avatar is cached on disk only. RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(imagePath, mHeader, options);
	}

	private void setTotalSpace() {
		Map<String, String> params = new HashMap<String, String>();
		// Type "0" is the only space query this screen sends.
		params.put("type", "0");
		RestClient.getloadSpaceData(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						// Errors go to ErrorCodeManager, while a success with no data object
						// leaves the views unchanged.
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								// isStart is written false just before it is read, so every
								// successful load that has data calls getStatus.
								PreferencesUtils.getInstance().putBoolean("isStart",
										false);
								if (!PreferencesUtils.getInstance().getBoolean(
										"isStart")) {
									getStatus();
								}
								mTotalSpace.setText(data.optString("total"));
								// The used and total values sit in adjacent views: used "3G" and
								// total "16T" read as "3G/16T".
								mUseSpace.setText(data.optString("used") + "/");
								int isVip = data.optInt("is_vip");
								// is_vip is stored as a string, for example "1", for other screens
								// to read.
								PreferencesUtils.getInstance().putString("is_vip",
										isVip + "");
								if (isVip == 1) {
									mVipIcon.setVisibility(View.VISIBLE);
									RestClient.statisticsVIPInfo(MainActivity.this,
											"1", "0", "0");
								} else {
									mVipIcon.setVisibility(View.GONE);
								}
							}
						} else {
							ErrorCodeManager.httpResponseManage(MainActivity.this,
									errorCode, 20);
						}
					}
				});
	}

	private void showUserInfo() {
		Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onLeftBtClick() {
	}

	@Override
	public void onRightBtClick() {
		DiskApplication.getInstance().notifyCloseActivity();
	}

	/**
	 * Static and built on the application context, so it can be called without a MainActivity
	 * instance. Like the user tile, it prefers TV login on LE products that have the login
	 * package.
	 */
	public static void loginIn() {
		if (ProductUtils.isLE() && loginUtils.isPackageExist(DiskApplication.getInstance())) {
			loginUtils.startTVLogin(DiskApplication.getInstance());
			PreferencesUtils.getInstance().putBoolean("is_upnew_key", true);
			PreferencesUtils.getInstance().getBoolean("is_upnew_key", true);
		} else {
			loginUtils.startLoginActivity(DiskApplication.getInstance());
		}
	}

	private void getStatus() {
		Map<String, String> params = new HashMap<String, String>();
		RestClient.getSpaceState(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response
									.optJSONObject("data");
							// Only status -1 or 0 triggers activation; any other status leaves the
							// space as it is.
							int status = data.optInt("status");
							if (status == -1 || status == 0) {
								activateSpace();
							}
						}
					}
				});

	}

	/**
	 * On success the total shows "16T" and a ToastDialog appears. After 3000 ms a runnable on the
	 * shared handler sets isStart to true and dismisses the dialog. Runnables bypass
	 * handleMessage, so this does not disturb the key comparison.
	 */
	private void activateSpace() {
		Map<String, String> params = new HashMap<String, String>();
		RestClient.getactivateSpace(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							mTotalSpace.setText("16T");
							final ToastDialog toastDialog = new ToastDialog(
									MainActivity.this);
							toastDialog.show();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									PreferencesUtils.getInstance().putBoolean(
											"isStart", true);
									toastDialog.dismiss();

								}
							}, 3000);
						}
					}
				});
	}

	/**
	 * 输入的按键序列与服务端下发的控制键一致时，切换隐藏文件入口的显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 3 compares the typed and server key strings. They must have the same length and
		// match ignoring case. A match flips between the big cloud-video tile and the pair of
		// small tile plus hidden-file tile. codeSb is emptied whether or not it matched, so each
		// pause or full entry starts a new attempt. Example: server codes [19, 20] give "1920";
		// typing key codes 19 then 20 and pausing 1 s gives "1920", which toggles.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				if (mKeySb.length() == codeSb.length()
						&& mKeySb.toString().equalsIgnoreCase(
						codeSb.toString())) {
					// The big tile's visibility is the toggle state: visible means hidden files
					// are currently off.
					if (mcloudVideoBigLayout.getVisibility() == View.VISIBLE) {
						AnalyticsUtils.getInstance().onEvent(MainActivity.this, "kaiqiyincangwenjian");
						mHideLayout.setVisibility(View.VISIBLE);
						mcloudVideoLayout.setVisibility(View.VISIBLE);
						mcloudVideoBigLayout.clearAnimation();
						mcloudVideoBigLayout.setVisibility(View.GONE);
						mcloudVideoBigLayout.clearAnimation();
						mcloudVideoBigLayout.clearFocus();
					} else {
						AnalyticsUtils.getInstance().onEvent(MainActivity.this, "guanbiyincangwenjian");
						mHideLayout.setVisibility(View.GONE);
						mcloudVideoLayout.setVisibility(View.GONE);
						mcloudVideoLayout.clearFocus();
						mHideLayout.clearFocus();
						mcloudVideoLayout.clearAnimation();
						mHideLayout.clearAnimation();
						mcloudVideoBigLayout.setVisibility(View.VISIBLE);
					}
				}
				codeSb.delete(0, codeSb.length());
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed, for quit handling; repeats fall through. Back
		// never reaches the key recorder.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			doQuitHandling();
			return true;
		}
		// 登录后记录按键序列，停顿1秒或达到12位时进行比对
		if (loginUtils.isLogined()) {
			// Each key restarts the 1 s timer, so the comparison waits for a pause in typing.
			handler.removeMessages(3);
			codeSb.append(keyCode);
			// The length counts characters, not keys. Six two-digit codes give 12 characters and
			// compare at once. A key that jumps from 11 to 13 characters still waits for the 1 s
			// pause.
			if (codeSb.length() == 12) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessageDelayed(3, 1000);
			}
		}
		// Keys still reach the superclass, so D-pad navigation works while codes are recorded.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets up the shared UpgradeManager and checks for updates. Upgrade type 1 exits the manager,
	 * finishes this activity and kills the process. The exitApp callback only finishes the
	 * activity.
	 */
	private void checkUpgrade() {
		upgradeManager = UpgradeManager.getInstance();
		String channel = ChannelUtil.getChannel(this);
		String appKey = ChannelUtil.getAppKey(this);
		// Falls back to a fixed key when the channel supplies none.
		if (TextUtils.isEmpty(appKey)) {
			appKey = "YOUR_DEFAULT_APP_KEY";
			System.out.println("未取到");
		}
		System.out.println(appKey + "myMsg:" + channel);
		upgradeManager.init(this, "437", true, "YOUR_UPGRADE_APP_KEY",
				R.layout.upgrade_dialog_view, R.style.ledisk_loading);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.upgrade_dialog_view, null);
		View button = view.findViewById(R.id.upgrade_confirm);
		button.requestFocus();
		upgradeManager.upgrade(new UpgradeCallBack() {
			public void upgradeData(UpgradeInfo upgradeInfo,
									int selectRelatedAppCount, int upgradeType) {

			}

			public void exitApp() {
				finish();
			}

			@Override
			public void setUpgradeState(int upgradeType) {

			}

			@Override
			public void setUpgradeType(int upgradeType, int type) {
				if (1 == upgradeType) {
					if (upgradeManager != null)
						upgradeManager.exitApp();
					MainActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}, CheckUpgradeController.CHECK_BY_SELF, 1);
	}
	/**
	 * Destroying the home screen clears the bitmap cache, stops the upgrade manager and ends the
	 * whole app process.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapCache.clearCache();

		upgradeManager.exitApp();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Rebuilds mKeySb from the server's integer array by concatenating the values: [19, 20, 21]
	 * becomes "192021". Entries that are not integers are skipped. A failed request keeps the
	 * previous key.
	 */
	public void getControlKey() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", loginUtils.getUID());
		RestClient.getControlKet(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response.optJSONObject("data");
							if (null != data) {
								JSONArray codes = data
										.optJSONArray("code");
								mKeySb.delete(0, mKeySb.length());
								for (int i = 0; i < codes.length(); i++) {
									try {
										int key = codes.getInt(i);
										mKeySb.append(key);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Page 1 with limit 1 keeps the response small, since only the "total" field is used. A total
	 * of 0 clears the text; 1 to 9999 shows "N 张" and makes the view visible; above 9999 shows
	 * "9999+ 张". A negative total changes nothing.
	 */
	private void getPhotoCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", "");
		params.put("category", FileItem.CAREGORY_PIC);
		params.put("page", "1");
		params.put("limit", "1");
		RestClient.getPicList(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								int count = data.optInt("total");
								if (count == 0) {
									mPhotoCount.setText("");
								} else if (count > 0 && count <= 9999) {
									mPhotoCount.setVisibility(View.VISIBLE);
									mPhotoCount.setText(count + " 张");
								} else if (count > 9999) {
									mPhotoCount.setVisibility(View.VISIBLE);
									mPhotoCount.setText("9999+ 张");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						// On failure the text is cleared, but visibility is left as it was.
						mPhotoCount.setText("");
					}
				});
	}

	/**
	 * Uses the same list endpoint as the photo count with the video category; the thresholds are
	 * the same and the unit is "部".
	 */
	private void getVideoCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", "");
		params.put("category", FileItem.CAREGORY_MOV);
		params.put("page", "1");
		params.put("limit", "1");
		RestClient.getPicList(DiskApplication.getInstance(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						if (errorCode == 0) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								int count = data.optInt("total");
								if (count == 0) {
									mVideoCount.setText("");
								} else if (count > 0 && count <= 9999) {
									mVideoCount.setText(count + " 部");
									mVideoCount.setVisibility(View.VISIBLE);
								} else if (count > 9999) {
									mVideoCount.setText("9999+ 部");
									mVideoCount.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						mVideoCount.setText("");
					}
				});
	}

	private void setTileIcons(){
		// Parses both bounds in the device's default time zone and uses the festive icon set only
		// while now lies strictly between them; at any other time it uses the normal set.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		Date d2 = null;
		Date d1 = null;
		try {
			d1 = sd.parse("2015-02-13 00:00:00");
			d2 = sd.parse("2015-02-15 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time2 = d2.getTime();
		long time = d1.getTime();
		long nowTime = date.getTime();
		if(nowTime > time && nowTime < time2){
            mAllIcon.setImageResource(R.drawable.qing);
            mPicIcon.setImageResource(R.drawable.ren);
            mMovIcon.setImageResource(R.drawable.jie);
            mAppIcon.setImageResource(R.drawable.kuai);
            mHisIcon.setImageResource(R.drawable.le);
            mUploadIcon.setImageResource(R.drawable.heart);
		} else{
            mAllIcon.setImageResource(R.drawable.icon_main_browse);
            mPicIcon.setImageResource(R.drawable.photo_main);
            mMovIcon.setImageResource(R.drawable.video_main);
            mAppIcon.setImageResource(R.drawable.icon_main_app);
            mHisIcon.setImageResource(R.drawable.icon_main_record);
            mUploadIcon.setImageResource(R.drawable.upload);
        }
	}

	/**
	 * <b>Function : </b><br>
	 * Check whether the user is banned.
	 */
	private void checkUserList() {
		// Any open blacklist dialog is dismissed before the new check, so an earlier result does
		// not linger.
		if (quitDialog != null)
			quitDialog.dismiss();
		RestClient.checkBlackUser(MainActivity.this,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int errorCode = response.optInt("errorCode");
						String message = response.optString("message");
						// Here errorCode 0 is the result that shows the dialog. The dialog is
						// switched to log-out mode and given the account-status message. A failed
						// request shows nothing.
						if (errorCode == 0) {
							if (quitDialog == null) {
								quitDialog = new ReLoginDialog(MainActivity.this,
										R.style.ledisk_loading);
							}
							quitDialog.show();
							quitDialog.setIsLogOut();
							quitDialog
									.setContent("帐号状态异常，请登录其他乐视帐号，以体验优质的乐视云服务或联系QQ群：100000000");

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
					}
				});

	}
}
