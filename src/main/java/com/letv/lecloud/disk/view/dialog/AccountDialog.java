/*
 * Shows a focusable popup that lists account strings, one row per entry with a text and a delete
 * icon, and tells a callback which row's text or icon was tapped. init builds the rows and tags
 * each view with its index. onClick finds that index by matching the tapped view against those
 * tags. The callback is passed to the constructor and can be replaced later.
 */
package com.letv.lecloud.disk.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.BaseActivity;
import com.letv.lecloud.disk.menu.FocusViewUtil;

import java.util.ArrayList;

public class AccountDialog extends PopupWindow implements View.OnClickListener {

	private BaseActivity mContext;
	private OnClickCallBack mOnClickCallBack;
	private LinearLayout mContent;
	private ArrayList<String> dataMsg;
	private View conentView;

	/**
	 * FocusViewUtil is bound to the inflated layout here, before init adds any rows. Because the
	 * popup is focusable and outside-touchable, touching outside it closes it.
	 */
	public AccountDialog(BaseActivity context,OnClickCallBack mOnClickCallBack) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.account_list_view, null);
		
		//可能还有遥控器事件  需要绑定
		setContentView(conentView);
		FocusViewUtil.bindFocusView(context,(ViewGroup) conentView);
		setFocusable(true);
		setOutsideTouchable(true);
		mContent = (LinearLayout) conentView.findViewById(R.id.content_view);
		this.mOnClickCallBack = mOnClickCallBack ;
	}

	/**
	 * Replaces all rows with one row per entry; null leaves both the current rows and the stored
	 * list as they are. The first row never shows its delete icon, so entry 0 cannot be deleted
	 * from this popup.
	 */
	public void init(ArrayList<String> data) {
		if (data != null) {
			this.dataMsg = data;
			int count = data.size();
			mContent.removeAllViews();
			for (int i = 0; i < count; i++) {
				View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.account_list_item, null) ;
				TextView txt = (TextView) view.findViewById(R.id.record_account0);
				ImageView btn = (ImageView) view.findViewById(R.id.del_btn0);
				
				txt.setTag("txt"+i);
				btn.setTag("del"+i);
				txt.setOnClickListener(this);
				btn.setOnClickListener(this);

				if(i == 0){
					btn.setVisibility(View.GONE);
				}else{
					btn.setVisibility(View.VISIBLE);
				}
				txt.setText(data.get(i));
				mContent.addView(view);   
			}
		}
	}

	/**
	 * Tapping the delete icon in the third row matches tag "del2", so btnOnClick(2) runs. Nothing
	 * is called until init has stored a list.
	 */
	@Override
	public void onClick(View v) {
		if(mOnClickCallBack != null && dataMsg != null){
			for(int i=0; i< dataMsg.size();i++){
				if(this.conentView.findViewWithTag("txt"+i) == v){
					mOnClickCallBack.txtOnClick(i);//给点击的item赋值
				}else if(this.conentView.findViewWithTag("del"+i) ==v){
					mOnClickCallBack.btnOnClick(i);
				}
			}
		}
	}
	
	public static interface OnClickCallBack {
		void txtOnClick(int position);
		void btnOnClick(int position) ;
	}

	public OnClickCallBack getmOnClickCallBack() {
		return mOnClickCallBack;
	}

	public void setmOnClickCallBack(OnClickCallBack mOnClickCallBack) {
		this.mOnClickCallBack = mOnClickCallBack;
	}
}
