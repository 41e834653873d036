/*
 * Checks UIAgentImpl.getProgress through a helper that builds a DownloadInfo from downloaded and
 * total byte counts.
 */
package com.letv.component.upgrade.ui;

import static org.junit.Assert.assertEquals;

import com.letv.component.upgrade.bean.DownloadInfo;

import org.junit.Test;

public class UIAgentImplTest {

    private static int progress(long downloaded, long total) {
        DownloadInfo info = new DownloadInfo();
        info.downloaded = downloaded;
        info.total = total;
        return UIAgentImpl.getProgress(info);
    }

    @Test
    public void progressIsWholePercentAndZeroWithoutTotal() {
        // A zero total gives 0 instead of dividing by zero. One byte of three (33.3 percent) is
        // reported as the whole number 33.
        assertEquals(0, progress(10, 0));
        assertEquals(33, progress(1, 3));
    }
}
