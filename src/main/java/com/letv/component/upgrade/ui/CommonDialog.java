/*
 * Shows an upgrade prompt dialog inflated from a caller-supplied layout, filling a title,
 * description and related-apps tip from an UpgradeInfo and listing the related apps with
 * checkboxes. onCreate has to run its steps in order: it sets the content view, looks views up by
 * resource name through ResourceUtil, then attaches texts, button listeners and the list adapter.
 * Checking a row writes the choice straight back into that row's RelatedAppUpgradeInfo, so the
 * selections live in those shared objects. Either button reports a status code to the
 * CommonDialogListener and then dismisses the dialog.
 */
package com.letv.component.upgrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.ResourceUtil;

import java.util.ArrayList;

public class CommonDialog extends Dialog
{
	public static final boolean DEFAULT_STATE = false;
	
	/**
	 * Applied in onStart through setCancelable, which decides whether the back key can dismiss the
	 * dialog.
	 */
	private boolean cancelable;
	
	private UpgradeInfo upgradeInfo;
	
	private CommonDialogListener listener;
	
	private Context context;
	
	/**
	 * 关联信息列表
	 */
	private ArrayList<RelatedAppUpgradeInfo> needUpgradeList;
	
	/**
	 * 自定义布局文件
	 */
	private int viewLayout;
	
	private TextView upgrade_title;
	private LinearLayout upgrade_ll_content;
	private TextView desc_tv;
	private TextView relatedTip;
	private DialogListAdapter listAdapter; 
	private RelativeLayout rl_center;
	private ListView related_app_list;
	
	private Button confirm;
	private Button cancel;
	
	private ImageView divider;
	
	/**
	 * Shared by countStr's recursive calls, each of which adds one for the match it finds.
	 */
	private int counter = 0;
	
	/**
	 * Only stores the arguments; views are built later in onCreate, which reads upgradeInfo, so it
	 * must be non-null by the time the dialog is shown.
	 */
	public CommonDialog(Context context, UpgradeInfo upgradeInfo, int viewLayout, int theme, boolean cancelable, CommonDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.viewLayout = viewLayout;
		this.upgradeInfo = upgradeInfo;
		this.listener = listener;
		this.cancelable = cancelable;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去除标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 	
		setContentView(viewLayout);
		// findView must follow setContentView so the ids resolve inside the inflated layout, and
		// must precede setView and setClickListener, which use the fields it fills.
		findView();
		setView();
		setClickListener();
		// Kept in a field so onStart, which runs after onCreate, can hide the related-apps area
		// when the list is empty.
		needUpgradeList = upgradeInfo.getNeedUpgradeList();
		listAdapter = new DialogListAdapter(needUpgradeList, context);
		related_app_list.setAdapter(listAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setCancelable(cancelable);
		// With no related apps, the centre block and the second divider are set to GONE, so they
		// take no space at all.
		if (needUpgradeList == null || needUpgradeList.size() < 1)
		{
			rl_center.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}
	
	
	
	private void findView()
	{
		// The layout passed as viewLayout has to contain views with these names and of these
		// types, since each result is cast.
		upgrade_title = (TextView) findViewById(ResourceUtil.getId(context, "upgrade_title"));
		desc_tv = (TextView) findViewById(ResourceUtil.getId(context, "upgrade_desc_tv"));
		upgrade_ll_content = (LinearLayout) findViewById(ResourceUtil.getId(context, "upgrade_ll_content"));
		rl_center = (RelativeLayout) findViewById(ResourceUtil.getId(context, "upgrade_rl_center"));
		related_app_list = (ListView) findViewById(ResourceUtil.getId(context, "upgrade_related_app_list"));
		confirm = (Button) findViewById(ResourceUtil.getId(context, "upgrade_confirm"));
		cancel = (Button) findViewById(ResourceUtil.getId(context, "upgrade_cancel"));
		divider = (ImageView) findViewById(ResourceUtil.getId(context, "upgrade_iv_divider_two"));
		relatedTip=(TextView) findViewById(ResourceUtil.getId(context, "upgrade_tv_tip"));
	}
	
	private void setView()
	{
		String title = upgradeInfo.getTitle();
		// A null or blank title keeps whatever text the layout already shows.
		if (title != null && !"".equalsIgnoreCase(title.trim()))
		{
			upgrade_title.setText(title + "");
		}
		String desc = upgradeInfo.getDesc();
		//如果介绍少于4行,要调整布局适配
		if(countStr(desc, "\n")<4){
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// At a density of 1.5, the 15, 13 and 10 dp margins become 23, 20 and 15 px.
			p.setMargins(dipToPx(context, 15), dipToPx(context, 13), dipToPx(context, 15), dipToPx(context, 10));
			upgrade_ll_content.setLayoutParams(p);
		}else{
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,dipToPx(context, 142));
			p.setMargins(dipToPx(context, 15), dipToPx(context, 13), dipToPx(context, 15), dipToPx(context, 25));
			upgrade_ll_content.setLayoutParams(p);
		}
		desc_tv.setText(upgradeInfo.getDesc());
		relatedTip.setText(upgradeInfo.getRelatedInfoString());
		int uptype = upgradeInfo.getUptype();
		confirm.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_now")));
		// Uptype values 2 and 1 pick different cancel labels; any other value leaves the label the
		// layout defines.
		if(uptype == 2){
			cancel.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_cancal")));
		}else if(uptype == 1){
			cancel.setText(context.getString(ResourceUtil.getStringId(context, "upgrade_exit")));
		}
	}
	/**
	 * 统计子串在字符串中出现的次数(累加到 counter)
	 */
	public int countStr(String content,String str){
		// Finds the first match, adds one to counter, recurses on the text after that match until
		// none remains, and returns counter. For "a\nb" with counter at 0, one match is found, the
		// recursion on "b" finds none, and the result is 1. A null content returns 0.
		if(content==null||content.indexOf(str)==-1){
			return 0;
		}else{
			if(content.indexOf(str)!=-1){
				counter++;
				countStr(content.substring(content.indexOf(str)+str.length()), str);
			}
			return counter;
		}
		
	}
	private void setClickListener()
	{
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing.
				listener.onClick(200);
				dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(201);
				dismiss();
			}
		});
	}
	/** 
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
     */  
    public int dipToPx(Context context,int dipValue){  
         // Multiplying by the density and adding 0.5 before truncating rounds to the nearest
         // pixel: 15 dp gives 30 px at density 2.0 and 23 px at 1.5.
         float scale = context.getResources().getDisplayMetrics().density;  
         return (int)(dipValue*scale+0.5f); 
    } 

	/**
	 * Receives 200 when confirm is tapped and 201 when cancel is tapped.
	 */
	public interface CommonDialogListener
	{
		public void onClick(int stateCode);
	}
	
	/**
	 * Binds each RelatedAppUpgradeInfo to a row from the upgrade_dialog_list_item layout, caching
	 * the row's views in a ViewHolder tag so recycled rows skip the lookup.
	 */
	class DialogListAdapter extends BaseAdapter
	{
		private ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos;
		
		private Context context;
		
		public DialogListAdapter(ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos, Context context)
		{
			this.appUpgradeInfos = appUpgradeInfos;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView never asks getItem or getView for a
			// position.
			return (appUpgradeInfos != null && appUpgradeInfos.size() >= 1) ? appUpgradeInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return appUpgradeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "upgrade_dialog_list_item"), null);
				holder.mCheckBox = (CheckBox) convertView.findViewById(ResourceUtil.getId(context, "upgrade_select_cb"));
				holder.mApkName = (TextView) convertView.findViewById(ResourceUtil.getId(context, "upgrade_apk_name"));
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final RelatedAppUpgradeInfo info = appUpgradeInfos.get(position);
			// A null entry leaves a recycled row showing its previous title and check state.
			if (info != null)
			{
				holder.mApkName.setText(info.getRelatedTitle());
				// The listener is replaced before setChecked, so on a recycled row setChecked
				// updates this row's info rather than the item the row showed before; here it
				// simply writes back the same value.
				holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						info.setSelect(isChecked);
					}
				});
				holder.mCheckBox.setChecked(info.isSelect());
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's views and is stored as that row's tag.
	 */
	class ViewHolder
	{
		TextView mApkName;
		CheckBox mCheckBox;
	}
}
