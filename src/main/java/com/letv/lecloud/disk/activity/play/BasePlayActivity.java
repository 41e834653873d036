/*
 * Base screen for video playback that keeps shared player state, builds the three-column menu from
 * a map of video streams, changes music volume, asks for a second press to quit, and runs the
 * local video service through CdeHelper. startCde sets up and starts the helper. Once it connects
 * and reports ready, getCdeInfoAndIp records the network type, IP, port and version, then posts
 * MSG_CDE_READY to the static myHandler, which is never assigned here and must be set before the
 * service connects. setRateId picks mRateId, getCompleteUrl builds mPlayCompleteUrl from
 * mPlayBasicUrl, and getPlayUrl turns that into a playable URL through the helper. onDestroy stops
 * play on a background thread and resets the saved menu choices.
 */
package com.letv.lecloud.disk.activity.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.BaseActivity;
import com.letv.lecloud.disk.database.VideoItem;
import com.letv.lecloud.disk.menu.menuview.Column;
import com.letv.lecloud.disk.menu.menuview.LetvMenuView;
import com.letv.lecloud.disk.uitls.CommonUtil;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.pp.func.CdeHelper;
import com.letv.pp.listener.OnServiceConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BasePlayActivity extends BaseActivity {

    /**
     * Shared by every instance and assigned outside this class. getCdeInfoAndIp sends to it
     * without a null check, while stopCdeAndExitApp checks it first.
     */
    protected static Handler myHandler;
    protected static final int HIDEBAR         = 1; // 隐藏视频播放bar的handler标志
    protected static final int SHOWBAR         = 2; // 显示视频播放bar的handler标志
             
    protected static final int HIDECLOUDVIEWBAR = 3;            //隐藏播放startbar
    protected static final int SHOWCLOUDVIEWBAR = 4;            //显示播放startbar
         
    protected static final int HIDESTREAM       = 5;            //隐藏Stream
    protected static final int SHOWSTREAM       = 6;            //显示Stream
             
    protected static final int REFRESHBAR       = -1;            //刷新视频播放的handler标志
    protected static final int SHOWVIEWTIME     = 10000;        //控制bar显示和隐藏的时间
    protected static final int UPDATE_NETWORK_SPEED = 2000;         //更新播放器网速的handler标志
    
    protected boolean isShowing = false;                        // 视频播放bar是否显示
    protected boolean isVideoMenuShowing = false;               // Menu是否显示
    protected LinearLayout videoLoadingView;                    // 播放缓冲窗口
    protected RelativeLayout videoStopView;                     // 页面处于暂停的窗口
    protected ImageView videoLoadingImage;                           // 视频加载动画图片
    protected double lastTimeNetData = 0;                       // 上次统计的网速
    protected int bufferingTimes = 0;                           // 缓冲的次数
    /**
     * Counts from the top key down, so it matches the reversed item order built in
     * setMenuViewData.
     */
    protected int videoStreamIndex = 0;                         // 获取其他的视频流索引值
    protected int videoSeekToStep = 0;                          // 视频seek的时间间隔
    protected boolean isHideActivity = false;                   // 切换到后台
    protected int videoCurrentTime = 0;                         // 视频当前播放的时间
    /**
     * Preference keys for the chosen stream and scale menu entries. menuDataArray reads them and
     * onDestroy resets both to 0.
     */
    protected String ADJUSTTYPE = "adjustType";
    protected String STREAMTYPE = "streamType";
    protected PreferencesUtils prefenUtils;                     //缓存工具类
    protected String playUrl = "";                              //当前的播放地址
    protected boolean isHighStream = true;                      //是否是高清
    protected boolean isLowStream = true;                       //是否是流畅
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefenUtils must be set here before menuDataArray or onDestroy use it.
        prefenUtils = PreferencesUtils.getInstance();
    }

    /**
     * 根据初次进入播放器的视频流展示当前播放的视频位置
     * @param videoPosition 视频流的位置
     */
    protected void defaultVideoPosition(int videoPosition,HashMap<Integer, VideoItem> videoList){
        // Keys are expected to run from 0 to size-1. With 3 streams, a match at key 0 gives index
        // 2 and a match at key 2 gives 0. If no stream matches, playUrl and videoStreamIndex keep
        // their previous values.
        for(int i = videoList.size() - 1; i >= 0; i--){
            VideoItem videoItem = videoList.get(i);
            if(videoPosition == videoItem.getVideoPosition()){
                playUrl = videoItem.getVideoURL();
                videoStreamIndex = videoList.size() - 1 - i;
                break;
            }
        }
    }
    
    /**
     * 判断是否是高清
     * @param videoPosition   视频流的位置
     * @return
     */
    protected boolean isHighStream(int videoPosition,HashMap<Integer, VideoItem> videoList){
        boolean isHighStream = false;
        for(int i = 0; i < videoList.size(); i++){
            VideoItem videoItem = videoList.get(i);
            // True if any stream sits above the current position, with position 11 excluded. For
            // positions {1,3,11}, current 3 gives false because 11 is skipped, and current 1 gives
            // true.
            if(videoPosition < videoItem.getVideoPosition() && videoItem.getVideoPosition() != 11){
                isHighStream = true;
                break;
            }
        }
        return isHighStream;
    }
    
    /**
     * 判断是否是流畅
     * @param videoPosition   视频流的位置
     * @return
     */
    protected boolean isLowStream(int videoPosition,HashMap<Integer, VideoItem> videoList){
        boolean isLowStream = false;
        for(int i = 0; i < videoList.size(); i++){
            VideoItem videoItem = videoList.get(i);
            // True if any stream sits below the current position. For positions {1,3}, current 1
            // gives false and current 3 gives true.
            if(videoPosition > videoItem.getVideoPosition()){
                isLowStream = true;
                break;
            }
        }
        return isLowStream;
    }
    
    /**
     * 设置Menuview的数据
     * @param res   资源
     * @param menuView MenuView
     * @param videoList  视频流列表
     * @param currentStreamIndex    当前的视频流索引
     * @param values    当前视频流索引、视频缩放类型、联系我们的索引值
     */
    protected void setMenuViewData(Resources res ,LetvMenuView menuView,HashMap<Integer, VideoItem> videoList,int currentStreamIndex,int[] values){
        ArrayList<Column> columns = new ArrayList<Column>();
        
        //视频流
        Column streamColum=new Column();
        ArrayList<String> items0=new ArrayList<String>();
        // Items run from the highest key down, so menu row j maps to key size-1-j, the same
        // mapping defaultVideoPosition uses.
        for(int i = videoList.size() - 1; i >= 0; i--){
            VideoItem videoItem = videoList.get(i);
            items0.add(videoItem.getVideoType());
        }
        streamColum.setItems(items0);
        streamColum.setIcon(BitmapFactory.decodeResource(res, R.drawable.icon_stream));
        columns.add(streamColum);
        //视频缩放尺寸
        Column videoSizeColum =new Column();
        ArrayList<String> items1=new ArrayList<String>();
        items1.add("自适应");
        items1.add("4:3");
        items1.add("16:9");
        videoSizeColum.setItems(items1);
        videoSizeColum.setIcon(BitmapFactory.decodeResource(res, R.drawable.icon_scale));
        columns.add(videoSizeColum);
        //联系我们
        Column contactUsColum=new Column();
        ArrayList<String> items2=new ArrayList<String>();
        items2.add("联系我们");
        contactUsColum.setItems(items2);
        columns.add(contactUsColum);
        
        // values is normally the array from menuDataArray, in column order: stream, scale,
        // contact.
        menuView.setDataSource(columns,currentStreamIndex,values);
        
        menuView.setBannerBgResId(R.drawable.menu_banner);
        menuView.setSelectedColumnBgResId(R.drawable.menu_selected_wheelview_bg);
    }
    
    /**
     * 设置设备菜单的默认值
     * @return
     */
    protected int[] menuDataArray(){
       // The third entry is always 0, which selects the single contact item.
       int[] defaultValues={prefenUtils.getInt(STREAMTYPE),prefenUtils.getInt(ADJUSTTYPE),0};//视频流，视频比例,联系我们
       return defaultValues;
    }
    /**
     * 音量增加
     */
    protected void upAudio() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_SHOW_UI makes the system show its volume panel on each step.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
    
    /**
     * 音量減少
     */
    protected void downAudio() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Starting at 0 means the first press is always more than 2000 ms later, so it always shows
     * the toast.
     */
    private long exitTime = 0L;
    protected void doQuitPlaying() {
      // A second press within 2000 ms closes the screen. For a first press at t, a press at t+1500
      // finishes, while a press at t+2500 shows the toast again and restarts the window.
      if ((System.currentTimeMillis() - exitTime) > 2000)
      {
          ToastLogUtil.ShowSToast(this.getApplicationContext(), R.string.ledisk_play_clickAgine_tips);
          exitTime = System.currentTimeMillis();
      }
      else
      {
          finish();
      }
    }
    
    /**
     * 开始显示视频加载的动画效果
     * @param videoLoadingView  加载界面
     * @param videoLoadingImage 动画效果显示
     */
    protected void startVideoLoadingImage(LinearLayout videoLoadingView, ImageView videoLoadingImage){
        videoLoadingImage.setBackgroundResource(R.drawable.video_loading);//载入动画文件
        // The cast needs video_loading to be an animation drawable; any other drawable type throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) videoLoadingImage.getBackground();
        anim.start();//开始动画
    }
    
    /**
     * onDestroy时停止本地视频服务并重置菜单设置
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each call starts its own thread, and play is stopped only when the helper, the handler
        // and the complete URL are all set.
        stopCdeAndExitApp();
        if(ProductUtils.isLE()){
            stopCdeAndExitApp();
        }
        // Resetting to 0 makes the next playback open with the first stream and scale entries.
        prefenUtils.putInt(ADJUSTTYPE, 0);
        prefenUtils.putInt(STREAMTYPE, 0);
    }
    
    /**
     * Message codes for myHandler: MSG_CDE_READY comes from getCdeInfoAndIp and MSG_EXIT_APP comes
     * after stopPlay.
     */
    protected static final int MSG_EXIT_APP         = 110;
    protected static final int MSG_CDE_READY        = 111;       // 本地视频服务准备就绪
    protected static final int MSG_NETWORK_READY    = 112;       //  网络准备就绪
    protected static final int MSG_STOP_DOWNLOAD    = 113;
    protected static final int MSG_SHOW_SPEED        = 114;      

    // 获取指定视频源的播放信息所需参数
    protected String mPlayBasicUrl;      // 视频基础播放地址
    protected String mPlayCompleteUrl;  //视频地址
     
     // 获取TCPIP、版本参数所需参数  
     protected CdeHelper mCdeHelper;
     /**
      * Filled from the helper after it connects, and swapped in for 6990 in loopback URLs by
      * getCompleteUrl.
      */
     protected long mCdePort;
     protected String mCdeVersion;
     protected String mRomVersion;
     protected int mNetworkType;
     protected String mIp;
     
     // 本地视频服务准备就绪标志
     protected boolean mIsCdeReady = false;
     // 获取播放链接备用链接所需参数  
     protected int mRateId = 2;     
     /**
      * Set by getPlayUrl from the complete URL and then passed back to the helper to get the
      * playable URL.
      */
     protected String mLinkshellUrl = "";
    
    
    // 启动视频服务
    protected void startCde() {
        String appId = "611";
        long port = 6993;
        // The log is written into the app-private directory returned by getDir.
        String logFile = getDir("datas", MODE_PRIVATE).getAbsolutePath() + "/cde.log";
        // The result has the form port=6993&app_id=611&log_type=4&log_file=<dir>/cde.log.
        String ppParams = "port=" + port + "&app_id=" + appId + "&log_type=" + 4 + "&log_file=" + logFile;

        mCdeHelper = CdeHelper.getInstance(this, ppParams);
        mCdeHelper.setOnServiceConnectionListener(new OnServiceConnectionListener() {
           
            @Override
            public void onServiceDisconnected() {}

            @Override
            public void onServiceConnected() {
                // If the helper is not ready at connection, nothing is recorded and no ready
                // message is sent.
                if (mCdeHelper.isReady()) {
                    getCdeInfoAndIp();
                }
            }
        });
        // The listener is set before start, so it is already in place when start runs.
        mCdeHelper.start();
    }

    // 获取视频服务端口及版本  
    private void getCdeInfoAndIp() {

        // Marked ready even when the network check below finds no network.
        mIsCdeReady = true;
        mNetworkType = CommonUtil.getNetworkType(this);
        // Type 3 takes the IP from getWifiIp, types 1 and 2 take it from getEthernetIp, and any
        // other type leaves mIp null.
        if (mNetworkType == 3) {
            mIp = CommonUtil.getWifiIp(this);

        } else if (mNetworkType == 1 || mNetworkType == 2) {
            mIp = CommonUtil.getEthernetIp();

        } else {
            mIp = null;

        }

        mCdePort = mCdeHelper.getServicePort();
        mCdeVersion = mCdeHelper.getServiceVersion();
        mRomVersion = android.os.Build.VERSION.RELEASE;
        // Type 0 shows the network error toast instead, so MSG_CDE_READY is not posted.
        if(mNetworkType == 0){
            Toast.makeText(this, R.string.ledisk_network_error, Toast.LENGTH_LONG).show();
        }else{
            myHandler.sendEmptyMessage(MSG_CDE_READY);
        }
        
    }
    
    // 停止本地服务，并退出应用
    private void stopCdeAndExitApp() {
        Thread stopCdeThread = new Thread() {
            public void run() {
                // If any of the three is missing, the thread ends without stopping play or sending
                // MSG_EXIT_APP.
                if (mCdeHelper != null && myHandler!=null && !TextUtils.isEmpty(mPlayCompleteUrl)) {
                    mCdeHelper.stopPlay(mPlayCompleteUrl);
                    myHandler.sendEmptyMessage(MSG_EXIT_APP);
                }
            }
        };
        stopCdeThread.start();
    }
    
    /**
     * 获取完整的播放Url
     */
    protected void getCompleteUrl(){
        if(TextUtils.isEmpty(mPlayBasicUrl)||mPlayBasicUrl.startsWith("http://g3")){
            switch (mRateId) {
            case 0:
                mPlayCompleteUrl = mPlayBasicUrl + "&rateid=350";
                break;
            case 1:
                mPlayCompleteUrl = mPlayBasicUrl + "&rateid=1000";
                break;
            case 2:
                mPlayCompleteUrl = mPlayBasicUrl + "&rateid=1300";
                break;
            default:
                break;
            }
        }else{
           // Other URLs are used as they are.
           mPlayCompleteUrl = mPlayBasicUrl;
           if(mPlayCompleteUrl.startsWith("http://127.0.0.1")){
               mPlayCompleteUrl = mPlayCompleteUrl.replace("6990", mCdePort+"");
           }
        }
    }
    /**
     *  通过完整的播放url获取播放url
     * @return
     */
    protected String getPlayUrl(){
        // Needs startCde to have created the helper and getCompleteUrl to have set
        // mPlayCompleteUrl first.
        mLinkshellUrl = mCdeHelper.getLinkshellUrl(mPlayCompleteUrl);
        return mCdeHelper.getPlayUrl(mLinkshellUrl);
    }
    
    /**
     * 设置码率Id
     */
    protected void setRateId(String streamType){
        // On other products mRateId keeps its current value, which starts at 2.
        if(ProductUtils.isLE()){
            // 720P, 1080P and 超清 map to 2 (rateid 1300), 高清 maps to 1 (rateid 1000), and anything
            // else, including null, maps to 0 (rateid 350).
            if("720P".equals(streamType) || "1080P".equals(streamType) || "超清".equals(streamType)){
                mRateId = 2;
            }else if("高清".equals(streamType)){
                mRateId = 1;
            }else{ 
                mRateId = 0;
            }
        }
    }
    
}
