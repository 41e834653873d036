package com.letv.lecloud.disk.activity;

import android.os.Bundle;

import com.letv.lecloud.disk.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
