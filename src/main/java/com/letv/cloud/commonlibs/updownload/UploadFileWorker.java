/*
 * Uploads a local file in three HTTP steps and reports each change by re-posting one shared
 * UploadFileResponse on an Otto bus. uploadFile checks the item, hashes the file through FileID
 * and posts its metadata to the item's url. On success it builds a query address from the returned
 * uploadurl, appkey and token and calls queryUploadUrl. That request either says the server
 * already has the file, or returns chipSize, totalSize and uploadUrl, and then sendOneChipFile or
 * sendMoreChipsFile calls startUploadFile once per chip. stage, queryUrl, startUrl and startParams
 * record the last step so resumeUploadFile can repeat it after stopUploadFile has set the cancel
 * flag.
 */
package com.letv.cloud.commonlibs.updownload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.letv.cloud.commonlibs.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Bus;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileWorker {
    /**
     * The single response object that every event mutates and posts again, so subscribers see its
     * fields change in place; resetStatus clears its error fields before most posts.
     */
    private UploadFileResponse uploadFileResponse;
    
    private UpDownloadFileProxy proxy;
    
    private Bus bus;

    /**
     * Byte total reported by the query step, zero before it. startUploadFile compares it with 512
     * KiB to decide whether to record STARTUPLOADFILE, and onProgress ignores callbacks whose
     * total differs from it.
     */
    private long totalSize = 0;
    
    /**
     * Last step entered, read by resumeUploadFile to pick which request to repeat; while still
     * null, resume falls through to uploadFile.
     */
    private Stage stage;
    
    /**
     * Last percentage posted; a new ONPROGRESS post happens only once progress has risen at least
     * one full point above it.
     */
    private double tempProgress;
    
    /**
     * Bytes of chips whose requests have succeeded; added to the running chip's bytes for progress
     * and compared with totalSize to detect completion.
     */
    private volatile long hasSend;
    
    /**
     * Caller-supplied map that setMap also hands to the response.
     */
    private Map<Object, Object> map = new HashMap<Object, Object>();
    
    private UploadFileItem uploadFileItem;
    
    private String queryUrl;
    
    private String startUrl;
    
    private RequestParams startParams;
    
    /**
     * Latest bytesWritten from onProgress, or -1 before any progress has arrived; the speed loop
     * reads it.
     */
    private long bytesTemp1 = -1;

    /**
     * Snapshot of bytesTemp1 taken by GETMSG1, so GETMSG2 can report the bytes sent since then.
     */
    private long bytesTemp2 = -1;
    
    /**
     * Message codes for the two halves of the speed-sampling loop run by handler.
     */
    private static final int GETMSG1 = 3;
    
    private static final int GETMSG2 = 4;
    
    /**
     * Set by stopUploadFile and cleared by the constructor and resumeUploadFile; every HTTP
     * callback and handler message checks it first, so late responses to cancelled requests post
     * nothing.
     */
    private volatile boolean isCancled;

    public Map<Object, Object> getMap() {
        return map;
    }
    
    /**
     * The map is also pushed into the response so later posts carry it.
     */
    public void setMap(Map<Object, Object> map) {
        this.map = map;
        if (uploadFileResponse != null) {
            uploadFileResponse.setMap(map);
        }
    }

    public UploadFileItem getUploadFileItem() {
        return uploadFileItem;
    }

    private Context context;
    
    /**
     * Which request resumeUploadFile should repeat: the metadata post, the upload-url query, or a
     * single-chip upload.
     */
    enum Stage {
        UPLOADFILE,
        QUERYUPLOADURL,
        STARTUPLOADFILE
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the worker, which
     * must have one. GETMSG1 takes a snapshot and schedules GETMSG2 300 ms later; GETMSG2 posts
     * the delta and sends GETMSG1 at once, so a speed sample goes out about every 300 ms until
     * onFinish removes both messages or the worker is cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETMSG1:
                    if (!isCancled) {
                        // While no progress has arrived, bytesTemp1 is still -1 and that value is
                        // posted as the speed; otherwise the counter is only snapshotted for the
                        // next delta.
                        if (bytesTemp1 < 0) {
                            uploadFileResponse.setBytesWritten(bytesTemp1);
                            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONSPEED);
                            bus.post(uploadFileResponse);
                        } else {
                            bytesTemp2 = bytesTemp1;
                        }
                        handler.sendEmptyMessageDelayed(GETMSG2, 300);
                    }
                    break;
                case GETMSG2:
                    if (!isCancled) {
                        // Example: with bytesTemp2 at 200000 and bytesTemp1 now 350000, 150000
                        // bytes are reported for the last 300 ms window.
                        uploadFileResponse.setBytesWritten(bytesTemp1 - bytesTemp2);
                        uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONSPEED);
                        bus.post(uploadFileResponse);
                        handler.sendEmptyMessage(GETMSG1);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * The same tag goes to both the proxy and the response; uploadFile later copies the response
     * tag onto the item so events can be matched to it.
     */
    public UploadFileWorker(Context context, AsyncHttpClient client, Bus bus, String tag) {
        this.context = context; 
        this.bus = bus;
        proxy = new UpDownloadFileProxy(client, tag);
        uploadFileResponse = new UploadFileResponse(tag);
        isCancled = false;
    }
    
    /**
     * First step: validates the item, posts file metadata, and on acceptance moves on to
     * queryUploadUrl; every failure path posts the response with failed set and sends no further
     * request.
     */
    public void uploadFile(final UploadFileItem item) {
        
        // The existence check runs before the empty-path assertion, so a missing or empty path
        // ends here with a toast and a failed post.
        if (!new File(item.getFilePath()).exists()) {
            ToastUtils.show(context, "未找到上传文件");
            uploadFileResponse.setFailed(true);
            bus.post(uploadFileResponse);
            return;
        }
        
        // Each of the three caught exception types ends with a failed response posted and no
        // request sent.
        try {
            
            Utils.asserts(!TextUtils.isEmpty(item.getFilePath()), "filePath in UploadFileItem for uploadFile must not be empty");
            
            Utils.asserts(!TextUtils.isEmpty(item.getFileName()), "fileName in UploadFileItem for uploadFile must not be empty");
            
            Uri.encode(getName(item.getFilePath(), item.getFileName()));
            
            String pid = item.getPid();
            
            String sso_tk = item.getSsoTk();
            
            String platformid = item.getPlatformid();
            
            String uploadClient = item.getUploadClient();
            
            String version_code = item.getVersionName();
            
            String channel = item.getChannel();
            
            String platform = item.getPlatform();
            
            String url = item.getUrl();
            
            Utils.asserts(!TextUtils.isEmpty(url), "url in UploadFileItem for uploadFile must not be empty");
            
            Utils.asserts(!TextUtils.isEmpty(sso_tk), "sso_tk in UploadFileItem for uploadFile must not be empty");
            
            Utils.asserts(!TextUtils.isEmpty(platformid), "platformid in UploadFileItem for uploadFile must not be empty");
            
            Utils.asserts(!TextUtils.isEmpty(platform), "platform in UploadFileItem for uploadFile must not be empty");
            
            // fobj supplies the id, size and name used both in this metadata post and in the query
            // address built later.
            final FileID fobj = FileID.calc(item.getFilePath());
            
            // Array-valued fields are sent as one-element JSON array strings; a file named a.mp4
            // gives fname ["a.mp4"].
            Map<String,String> map = new HashMap<String, String>();
            map.put("fname", "[\"" + item.getFileName() + "\"]");
            map.put("pid", pid);
            map.put("sso_tk", sso_tk);
            map.put("platformid", platformid);
            map.put("uploadClient", uploadClient);
            map.put("version_code", version_code);
            map.put("channel", channel);
            map.put("platform", platform);
            map.put("fsha1arr", "[\"" + fobj.getId() + "\"]");
            map.put("fsizearr", "[\"" + fobj.getSize() + "\"]");
            
            // 暂存
            uploadFileItem = item;
            uploadFileItem.setTag(uploadFileResponse.getTag());
            // Stage is recorded before the request, so stopping while it is pending makes resume
            // repeat this step.
            stage = Stage.UPLOADFILE;
            
            proxy.post(context, url, new RequestParams(map), new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        org.json.JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    
                    if (!isCancled) {
                        
                        // optInt yields 0 when the key is absent, so a response without errorCode
                        // is treated like a success.
                        int mErrorCode = response.optInt("errorCode");
                        
                        if (mErrorCode == 0) {

                            JSONObject data = response.optJSONObject("data");

                            if (data != null) {
                                String uploadurl = data.optString("uploadurl");

                                String appkey = data.optString("appkey");

                                JSONArray listData = data.optJSONArray("list");

                                if (listData != null) {
                                    // Only the first list entry is read, matching the single file
                                    // sent in the metadata.
                                    JSONObject uplaodData = listData.optJSONObject(0);

                                    String fid = uplaodData.optString("fid");

                                    // An empty fid means this file was refused; its own errorCode
                                    // replaces the top-level one before the failed post.
                                    if (TextUtils.isEmpty(fid)) {
                                        mErrorCode = uplaodData.optInt("errorCode");

                                        uplaodData.optInt("deny_type");

                                        // 需要的时候判断是什么错误，并作下一步处理
                                        uploadFileResponse.setErrorCode(mErrorCode);
                                        uploadFileResponse.setFailed(true);
                                        bus.post(uploadFileResponse);
                                    } else {
                                        String uploadToken = uplaodData.optString("uploadToken");

                                        // ONPRIVIEW is posted with remote url, token, id and
                                        // appkey before the query begins.
                                        uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONPRIVIEW);
                                        uploadFileResponse.setRemoteUrl(uploadurl);
                                        uploadFileResponse.setToken(uploadToken);
                                        uploadFileResponse.setId(fid);
                                        uploadFileResponse.setAppkey(appkey);
                                        bus.post(uploadFileResponse);

                                        StringBuilder addr = new StringBuilder();
                                        // A trailing slash is dropped so the query string attaches
                                        // straight to the path; a base ending in /up/ becomes
                                        // /up?appkey=...
                                        if (uploadurl.substring(uploadurl.length() - 1).equals("/")) {
                                            addr.append(uploadurl.substring(0, uploadurl.length() - 1));
                                        } else {
                                            addr.append(uploadurl);
                                        }
                                        addr.append("?appkey=" + appkey);
                                        addr.append("&token=" + uploadToken);
                                        addr.append("&filename=" + fobj.getName());
                                        addr.append("&fileid=" + fobj.getId());
                                        addr.append("&size=" + fobj.getSize());

                                        // Files over 524288 bytes ask for chip=-1 with a chipsize
                                        // of 1048576 and one thread; smaller files ask for a
                                        // single chip. A 600000-byte file takes the first branch.
                                        if (fobj.getSize() > 512 * 1024) {
                                            addr.append("&chip=-1&chipsize=" + 1024 * 1024 + "&threadnum=1");
                                        } else {
                                            addr.append("&chip=1");
                                        }
                                        
                                        queryUploadUrl(addr.toString(), item.getFilePath());
                                    }
                                }
                            }
                        } else {
                            // A non-zero top-level code forwards the server message as toast text
                            // and posts it without setting the failed flag.
                            String message = response.optString("message");
                            
                            // 需要的时候判断是什么错误，并作下一步处理
                            uploadFileResponse.setErrorCode(mErrorCode);
                            uploadFileResponse.setToastMessage(message);
                            bus.post(uploadFileResponse);
                        }
                        
                    }
                    
                }

                // Both failure overloads, for a JSON body and for a plain string body, just post
                // the failed flag.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (!isCancled) {
                        uploadFileResponse.setFailed(true);
                        bus.post(uploadFileResponse);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (!isCancled) {
                        uploadFileResponse.setFailed(true);
                        bus.post(uploadFileResponse);
                    }
                }

            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            uploadFileResponse.setFailed(true);
            bus.post(uploadFileResponse);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            uploadFileResponse.setFailed(true);
            bus.post(uploadFileResponse);
        } catch (IOException e) {
            e.printStackTrace();
            uploadFileResponse.setFailed(true);
            bus.post(uploadFileResponse);
        }
    }
    
    /**
     * Builds a one-key JSON object mapping the path to the name, such as
     * {"/sdcard/a.mp4":"a.mp4"}; if put throws, the trace is printed and the object's current text
     * is returned.
     */
    private String getName(String filePath, String fileName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(filePath, fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    
    /**
     * Second step. The url and stage are saved before the request so resumeUploadFile can repeat
     * this exact query.
     */
    private void queryUploadUrl(String url, final String filePath) {
        
        queryUrl = url;
        
        stage = Stage.QUERYUPLOADURL;
        
        proxy.get(context, url, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                
                if (!isCancled) {
                    int mErrorCode = response.optInt("code");
                    
                    // 2000 is the success code here; any other code is posted as the error code
                    // without the failed flag.
                    if (mErrorCode == 2000) {

                        JSONObject result = response.optJSONObject("result");

                        // upload equal to 1 means the server already holds the file: ONSUCCESS is
                        // overwritten by ONFINISH before the single post, passUpload is set, and
                        // no bytes are sent.
                        if (result.optInt("upload") == 1) {
                            
                            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONSUCCESS);
                            
                            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONFINISH);
                            
                            uploadFileResponse.setPassUpload(true);
                            
                            bus.post(uploadFileResponse);
                            
                            resetStatus();
                        } else {

                            String chipSize = result.optString("chipSize");

                            final String totalSize = result.optString("totalSize");

                            String uploadUrl = result.optString("uploadUrl");
                            
                            // Stored before any chip request so onProgress and onFinish compare
                            // against it.
                            UploadFileWorker.this.totalSize = Long.parseLong(totalSize);
                            
                            // Example: totalSize 2500000 with chipSize 1048576 gives ceil(2.384) =
                            // 3 chips, and the loop calls startUploadFile for chips 1, 2 and 3 in
                            // order.
                            if (Long.parseLong(totalSize) <= 1024 * 512) {
                                sendOneChipFile(filePath, totalSize, uploadUrl);
                            } else {
                                int chipnums = (int) Math.ceil(Double.parseDouble(totalSize) / Double.parseDouble(chipSize));
                                for (int i = 1; i <= chipnums; i++) {
                                    sendMoreChipsFile(uploadUrl, filePath, Long.parseLong(chipSize), Long.parseLong(totalSize), i);
                                }
                            }
                            
                        }
                    } else {
                        uploadFileResponse.setErrorCode(mErrorCode);
                        bus.post(uploadFileResponse);
                    }
                }
                
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                
                if (!isCancled) {
                    uploadFileResponse.setFailed(true);
                    bus.post(uploadFileResponse);
                }
                
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                
                if (!isCancled) {
                    uploadFileResponse.setFailed(true);
                    bus.post(uploadFileResponse);
                }
                
            }
            
        });
    }

    /**
     * Third step, one call per chip. url and params are kept for resume, but stage moves to
     * STARTUPLOADFILE only when the whole file fits in one chip, so a stopped multi-chip upload
     * resumes from the query step instead.
     */
    public void startUploadFile(String url, final RequestParams params) {
        
        startParams = params;
        
        startUrl = url;
        
        if (totalSize <= 1024 * 512) {
            stage = Stage.STARTUPLOADFILE;
        }
        
        proxy.post(context, url, params, new AsyncHttpResponseHandler() {

            // Bytes of this request alone, since several chips may be in flight at once.
            private long temp;

            @Override
            public void onStart() {
                super.onStart();
                
                // Each request start clears error state, posts ONSTART and starts a speed-sampling
                // loop.
                if (!isCancled) {
                    resetStatus();
                    uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONSTART);
                    bus.post(uploadFileResponse);
                    
                    handler.sendEmptyMessage(GETMSG1);
                }
                
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                
                if (!isCancled) {
                    resetStatus();
                    
                    // Example: hasSend 1048576 plus temp 524288 over 2500000 gives 62.9 percent;
                    // it is posted only if at least one point above tempProgress, values over 100
                    // are held at 99, and the stored progress is never lowered.
                    if (UploadFileWorker.this.totalSize == totalSize) {
                        temp = bytesWritten;
                        bytesTemp1 = bytesWritten;
                        double progress = (hasSend + temp) * 1.0 / totalSize * 100;
                        if (progress - tempProgress >= 1) {
                            tempProgress = progress;
                            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONPROGRESS);
                            
                            if (progress >= uploadFileResponse.getProgress()) {
                                if (progress > 100) {
                                    progress = 99;
                                }
                                uploadFileResponse.setProgress(progress);
                            }
                            
                            bus.post(uploadFileResponse);
                        }
                    }
                     
                }
                
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                
                if (!isCancled) {
                    resetStatus();
                    
                    // Here totalSize is the worker field, since this callback has no parameter of
                    // that name; when the completed chips add up to it, ONSUCCESS is set.
                    hasSend += temp;
                    
                    if (hasSend == totalSize) {
                        uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONSUCCESS);   
                    }
                    
                    bus.post(uploadFileResponse);
                    
                    if (responseBody != null) {
                        try {
                            // Codes 2000, 2001 and 2002 are accepted; any other code posts a
                            // failure and stopUploadFile(true) cancels the remaining requests. A
                            // body that is not JSON only prints a trace.
                            int mErrorCode = new JSONObject(new String(responseBody)).optInt("code");
                            if (!(mErrorCode == 2000 || mErrorCode == 2001 || mErrorCode == 2002)) {
                                // 需要的时候判断是什么错误，并作下一步处理
                                uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONFAILURE);
                                uploadFileResponse.setFailed(true);
                                uploadFileResponse.setErrorCode(mErrorCode);
                                bus.post(uploadFileResponse);
                                
                                stopUploadFile(true);
                                
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                }
                
            }

            // Each retry of a chip request is announced as ONRETRY with error state cleared.
            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                if (!isCancled) {
                    resetStatus();
                    uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONRETRY);
                    bus.post(uploadFileResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (!isCancled) {
                    resetStatus();
                    
                    uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONFAILURE);
                    
                    uploadFileResponse.setFailed(true);
                    
                    bus.post(uploadFileResponse);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!isCancled) {
                    resetStatus();
                    // ONFINISH is posted only once completed chips cover the whole file, but both
                    // speed messages are removed whenever any request finishes.
                    if (UploadFileWorker.this.totalSize == hasSend) {
                        uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONFINISH);
                        bus.post(uploadFileResponse);
                    }
                    handler.removeMessages(GETMSG1);
                    handler.removeMessages(GETMSG2);
                }
            }

        });
    }
    
    /**
     * Whole file in one request: fstop is the last byte index, so totalSize 300000 gives
     * fstart=0&fstop=299999.
     */
    private void sendOneChipFile(String filePath, String totalSize, String uploadUrl) {
        String s = "&fstop=" + (Long.parseLong(totalSize) - 1);
        File file = new File(filePath);
        UpFileRequestParams params = new UpFileRequestParams();
        params.setUploadFileChipEntity(new UploadFileChipEntity(filePath, file.length(), file.length()));
        startUploadFile(uploadUrl + "&chip=1&fstart=0" + s, params);
    }
    
    /**
     * Example: chipsize 1048576, totalsize 2500000, filechip 3 gives nend min(3145728, 2500000) =
     * 2500000, nbegin 2097152, nsize 402848 and fstop 2499999; earlier chips are a full chipsize
     * long.
     */
    private void sendMoreChipsFile(String uploadUrl, String filePath, long chipsize, long totalsize, int filechip) {
        long nend = filechip * chipsize > totalsize ? totalsize : filechip * chipsize;
        long nbegin = chipsize * (filechip - 1);
        int nsize = (int) (nend - nbegin);
        nend -= 1;
        String s = "&chip=" + String.valueOf(filechip);
        String s1 = "&fstart=" + String.valueOf(nbegin);
        String s2 = "&fstop=" + String.valueOf(nend);
        
        UpFileRequestParams params = new UpFileRequestParams();
        params.setUploadFileChipEntity(new UploadFileChipEntity(filePath, nsize, filechip, chipsize, totalsize));
        startUploadFile(uploadUrl + s + s1 + s2, params);
    }

    /**
     * The cancel flag is set first so callbacks arriving during cancellation stay silent; the
     * response is then posted as ONFAILURE or ONPAUSE with failed matching the argument, and the
     * proxy's requests are cancelled last.
     */
    public void stopUploadFile(boolean isFailed) {
        isCancled = true;
        
        if (isFailed) {
            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONFAILURE);
        } else {
            uploadFileResponse.setUploadFileStatus(UpDownloadFileStatus.ONPAUSE);
        }
        
        resetStatus();
        uploadFileResponse.setFailed(isFailed);
        bus.post(uploadFileResponse);
        proxy.cancelRequest();
    }
    
    /**
     * -1 marks no error, and the toast text and failed flag are cleared with it.
     */
    private void resetStatus() {
        uploadFileResponse.setErrorCode(-1);
        uploadFileResponse.setToastMessage(null);
        uploadFileResponse.setFailed(false);
    }
    
    /**
     * Reports the proxy's own state rather than the isCancled field.
     */
    public boolean isCancled() {
        return proxy.isCanaled();
    }

    /**
     * The flag must be cleared before any request is reissued, otherwise every callback of the new
     * request would be ignored.
     */
    public void resumeUploadFile() {
        isCancled = false;
        // Every stage sends the whole file again, so nothing counts as sent yet.
        hasSend = 0;
        tempProgress = 0;
        if (stage == Stage.QUERYUPLOADURL) {
            queryUploadUrl(queryUrl, uploadFileItem.getFilePath());
        } else if (stage == Stage.STARTUPLOADFILE) {
            startUploadFile(startUrl, startParams);
        } else {
            uploadFile(uploadFileItem);
        }
    }
    
}
