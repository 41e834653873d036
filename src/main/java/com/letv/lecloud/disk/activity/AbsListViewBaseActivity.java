package com.letv.lecloud.disk.activity;

import android.widget.AbsListView;

/**
 * 只有一个列表控件的activity的基类
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

    /**
     * 列表控件，由子类在onCreate中赋值
     */
    protected AbsListView listView;

}
