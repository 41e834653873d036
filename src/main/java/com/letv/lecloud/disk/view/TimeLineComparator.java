/*
 * Orders photo items by the text form of their file's update time, compared character by character
 * as strings.
 */
package com.letv.lecloud.disk.view;

import com.letv.lecloud.disk.database.PhotoItem;

import java.util.Comparator;

public class TimeLineComparator implements Comparator<PhotoItem> {

    @Override
    public int compare(PhotoItem item1, PhotoItem item2) {
        return String.valueOf(item1.getmFileItem().getUpdateTime()).compareTo(String.valueOf(item2.getmFileItem().getUpdateTime()));
    }
}
