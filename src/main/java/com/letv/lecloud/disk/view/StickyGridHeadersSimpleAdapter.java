/*
 * Adds to a list adapter a header id for each position and a way to build that position's header
 * view.
 */
package com.letv.lecloud.disk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);

}
