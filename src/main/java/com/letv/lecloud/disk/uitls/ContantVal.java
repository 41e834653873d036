/*
 * Named integer codes for poll results and error values; both OK codes share the value 0.
 */
package com.letv.lecloud.disk.uitls;

public class ContantVal {
    public static final int POLL_OK = 0;
    public static final int POLL_ERROR = -1;
    public static final int ERROR_OK = 0;
    public static final int ERROR_VIDEO_ERROR = 300002;
    public static final int ERROR_VIDEO_DELETE = 300003;
}
