/*
 * Shows the same upgrade prompt as CommonDialog but builds every view in code, so it needs string
 * resources only. onCreate assembles a fixed-width vertical LinearLayout by calling the setUp
 * methods in order, and that order sets what appears from top to bottom: title, divider, scrolling
 * description, second divider, the two buttons, then the related-apps tip and list. List rows come
 * from initListViewItem and are found again through the constant ids. Checking a row writes into
 * its RelatedAppUpgradeInfo, and each button reports a status code to the DefaultDialogListener
 * before dismissing.
 */
package com.letv.component.upgrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.ResourceUtil;
import com.letv.utils.DebugLog;

import java.util.ArrayList;

public class DefaultDialog extends Dialog
{
	
	/**
	 * Fixed ids for the row views made by initListViewItem; the adapter finds the checkbox and the
	 * text through CB_ID and TV_ID.
	 */
	private static final int LL_ID = 2233;
	
	private static final int CB_ID = 3344;
	
	private static final int TV_ID = 4455;

	/**
	 * Applied in onStart through setCancelable.
	 */
	private boolean cancelable;
	
	private UpgradeInfo upgradeInfo;

	private DefaultDialogListener listener;

	private Context context;

	/**
	 * 关联信息列表
	 */
	private ArrayList<RelatedAppUpgradeInfo> needUpgradeList;

	private LinearLayout content;
	private TextView desc_tv;
	private TextView relatedTip;
	private ListView listView;
	private DialogListAdapter listAdapter;

	private RelativeLayout rl_bottom;
	private Button confirm_bt;
	private Button cancel_bt;

	private ImageView divider;

	/**
	 * Requests the no-title feature here, before onCreate calls setContentView; the themed
	 * constructor below does not, so it leaves the title bar to the theme.
	 */
	public DefaultDialog(Context context, UpgradeInfo upgradeInfo,boolean cancelable, DefaultDialogListener listener) {
		super(context);
		this.context = context;
		this.upgradeInfo = upgradeInfo;
		this.listener = listener;
		this.cancelable = cancelable;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.log("UpgradeUIs", "DefaultDialog");
	}
	
	public DefaultDialog(Context context, UpgradeInfo upgradeInfo, int theme, boolean cancelable, DefaultDialogListener listener) {
		super(context, theme);
		this.context=context;
		this.upgradeInfo = upgradeInfo;
		this.listener = listener;
		this.cancelable = cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log("UpgradeUIs", "DefaultDialog  onCreate");
		// 1.构造一个LinearLayout布局
		 content = new LinearLayout(context);
		// Width is fixed at 290 dp, which is 435 px at density 1.5; height wraps the children.
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(dipToPx(context, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(pp);
		// 2.纵向排列
		content.setOrientation(LinearLayout.VERTICAL);
		// 3.设置背景色
		content.setBackgroundColor(Color.WHITE);

		// 4.构造一个TextView布局 标题头部分
		setUpTitle();
		setUpDividerOne();
		// 5.构造一个Textview布局 更新内容部分
		setUpUpgradeContent();
		// 6.添加分隔线2
		setupDividerTwo();
		// 7.添加下载button
		setUpUpgradeButton();
		// 8.添加关联信息布局
		setUpUpgradeListView();

		// Runs only once the whole tree is built; setView and setClickListener use fields the
		// setUp methods assigned, so they must follow.
		setContentView(content);
		setView();
		setClickListener();
		// Stored before onStart so the empty check there sees it.
		needUpgradeList = upgradeInfo.getNeedUpgradeList();
		listAdapter = new DialogListAdapter(needUpgradeList, context);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setCancelable(cancelable);
		// No related apps hides the whole tip-and-list block and the second divider; the first
		// divider stays.
		if (needUpgradeList == null || needUpgradeList.size() < 1) {
			rl_bottom.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	private void setView() {
		desc_tv.setText(upgradeInfo.getDesc());
		relatedTip.setText(upgradeInfo.getRelatedInfoString());
		int uptype = upgradeInfo.getUptype();
		confirm_bt.setText(context
				.getString(ResourceUtil.getStringId(context, "upgrade_now")));
		// Uptype values 2 and 1 choose cancel labels; any other value leaves cancel_bt without
		// text, since it was created empty.
		if (uptype == 2) {
			cancel_bt.setText(context.getString(ResourceUtil.getStringId(
					context, "upgrade_cancal")));
		} else if (uptype == 1) {
			cancel_bt.setText(context.getString(ResourceUtil.getStringId(
					context, "upgrade_exit")));
		}
	}

	private void setClickListener() {
		confirm_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports 200 for confirm and 201 for cancel, and the listener runs before
				// dismiss.
				listener.onClick(200);
				dismiss();
			}
		});

		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(201);
				dismiss();
			}
		});
	}

	/**
	 * Adds a wrapping RelativeLayout holding a left-aligned, black, 18 sp title taken from the
	 * upgrade_new_version_upgrade string; the -1 passed to addRule is RelativeLayout.TRUE.
	 */
	private void setUpTitle() {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		l.setMargins(dipToPx(context, 10), dipToPx(context, 10),
				dipToPx(context, 10), dipToPx(context, 11));
		relativeLayout.setLayoutParams(l);

		TextView textView = new TextView(context);
		textView.setText(context.getString(ResourceUtil.getStringId(context,
				"upgrade_new_version_upgrade")));
		textView.setTextSize((float) 18.0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams tv_layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_layoutParams.setMargins(dipToPx(context, 5), 0, 0, 0);
		tv_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		content.addView(relativeLayout);
		relativeLayout.addView(textView, tv_layoutParams);
	}
	
	/**
	 * A 1 dp gray line under the title, kept local because, unlike the second divider, it is never
	 * hidden.
	 */
	private void setUpDividerOne()
	{
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context, 1));
		ColorDrawable drawable = new ColorDrawable(Color.GRAY);
		imageView.setBackgroundDrawable(drawable);
		content.addView(imageView, layoutParams);
	}
	/**
	 * Puts the description TextView inside a ScrollView in a box of fixed 110 dp height, so long
	 * text scrolls instead of growing the dialog.
	 */
	private void setUpUpgradeContent()
	{
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context, 110));
		layoutParams.setMargins(dipToPx(context, 19), dipToPx(context, 13), dipToPx(context, 19), dipToPx(context, 20));
		layout.setLayoutParams(layoutParams);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFocusable(true);
		scrollView.setVerticalScrollBarEnabled(true);
		LinearLayout.LayoutParams paramsScrollView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(paramsScrollView);
		desc_tv = new TextView(context);
		desc_tv.setTextColor(Color.BLACK);
		// Adds 15 px of extra space between lines, with a multiplier of 1.
		desc_tv.setLineSpacing(15, 1);
		desc_tv.setTextSize(15);
		scrollView.addView(desc_tv);
		layout.addView(scrollView);
		content.addView(layout);;
	}
	/**
	 * Kept in the divider field so onStart can hide it together with the related-apps block.
	 */
	private void setupDividerTwo()
	{
		divider = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPx(context, 1));
		ColorDrawable drawable = new ColorDrawable(Color.GRAY);
		divider.setBackgroundDrawable(drawable);
		content.addView(divider, layoutParams);
	}
	/**
	 * Places confirm and cancel side by side: the row's weightSum is 2 and both buttons share
	 * params with weight 1, so each takes half the width.
	 */
	private void setUpUpgradeButton()
	{
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dipToPx(context, 5), dipToPx(context, 20), dipToPx(context, 5), dipToPx(context, 10));
		layout.setLayoutParams(layoutParams);
		layout.setWeightSum((float) 2.0);
		confirm_bt = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
		confirm_bt.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		confirm_bt.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		confirm_bt.setTextColor(Color.BLACK);
		confirm_bt.setTextSize((float) 18.0);
		layout.addView(confirm_bt, params);
		cancel_bt = new Button(context);
		cancel_bt.setTextColor(Color.BLACK);
		cancel_bt.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		cancel_bt.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		cancel_bt.setTextSize((float) 18.0);
		layout.addView(cancel_bt, params);
		content.addView(layout);
	}
	/**
	 * Builds the related-apps block inside rl_bottom so onStart can hide it as one unit; the tip
	 * is pinned to the left and the list sits beneath it.
	 */
	private void setUpUpgradeListView()
	{
		rl_bottom = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dipToPx(context, 19), dipToPx(context, 14), dipToPx(context, 19), dipToPx(context, 15));
		relatedTip = new TextView(context);
		relatedTip.setTextColor(Color.BLACK);
		relatedTip.setTextSize((float) 15.0);
		// 设置id,供下面列表的 BELOW 规则引用
		relatedTip.setId(1);
		RelativeLayout.LayoutParams tv_layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		tv_layoutParams.setMargins(dipToPx(context, 5), 0, 0, 0);
		rl_bottom.addView(relatedTip, tv_layoutParams);
		listView = new ListView(context);
		listView.setDividerHeight(1);
		// Color 0 is fully transparent, so the cache hint, divider and selector draw nothing
		// visible.
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0));
		listView.setSelector(new ColorDrawable(0));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 1);
		rl_bottom.addView(listView, lp);
		content.addView(rl_bottom);
	}
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public int dipToPx(Context context, int dipValue) {
		// Rounds dp times density to the nearest pixel by adding 0.5 before truncating; 19 dp at
		// density 2.0 gives 38 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Builds one list row: a horizontal, vertically centred LinearLayout holding an unchecked
	 * CheckBox and a 14 sp TextView, given the fixed ids so the adapter can find them.
	 * AbsListView.LayoutParams is used because the row's parent is a ListView.
	 */
	public LinearLayout initListViewItem() {
		LinearLayout linearLayout = new LinearLayout(context);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(lp);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setId(LL_ID);
		CheckBox select_cb = new CheckBox(context);
		select_cb.setGravity(Gravity.CENTER_VERTICAL);
		select_cb.setChecked(false);
		select_cb.setId(CB_ID);
		linearLayout.addView(select_cb);
		TextView app_name = new TextView(context);
		app_name.setTextColor(Color.BLACK);
		app_name.setTextSize(14);
		app_name.setGravity(Gravity.CENTER_VERTICAL);
		app_name.setId(TV_ID);
		linearLayout.addView(app_name);
		return linearLayout;
	}

	/**
	 * Receives 200 when confirm is tapped and 201 when cancel is tapped.
	 */
	public interface DefaultDialogListener {
		public void onClick(int stateCode);
	}

	/**
	 * Binds rows like CommonDialog's adapter does, but creates them with initListViewItem and
	 * finds their views by CB_ID and TV_ID.
	 */
	class DialogListAdapter extends BaseAdapter {
		private ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos;

		private Context context;

		public DialogListAdapter(
				ArrayList<RelatedAppUpgradeInfo> appUpgradeInfos,
				Context context) {
			this.appUpgradeInfos = appUpgradeInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no row is ever requested.
			return (appUpgradeInfos != null && appUpgradeInfos.size() >= 1) ? appUpgradeInfos
					.size() : 0;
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = initListViewItem();
				holder.mCheckBox = (CheckBox) convertView.findViewById(CB_ID);
				holder.mApkName = (TextView) convertView.findViewById(TV_ID);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RelatedAppUpgradeInfo info = appUpgradeInfos.get(position);
			if (info != null) {
				holder.mApkName.setText(info.getRelatedTitle());
				// The listener is replaced before setChecked, so a recycled row's checkbox writes
				// to this item, not to the one it showed before.
				holder.mCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								info.setSelect(isChecked);
							}
						});
				holder.mCheckBox.setChecked(info.isSelect());
			}
			return convertView;
		}
	}

	/**
	 * Row views cached in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mApkName;
		CheckBox mCheckBox;
	}
}
