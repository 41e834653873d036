/*
 * Shows a sort and view-type menu as a dialog pinned to the top right, two thirds of the display
 * width wide. Four buttons choose name or date order in either direction and pass the choice on
 * through OnSelectionListener. Left or right keys on the view-type row ask the listener to switch
 * the view. init4FileMenu reads saved preferences to focus the button for the current order and to
 * label the current view type.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.activity.BaseActivity;
import com.letv.lecloud.disk.menu.FocusViewUtil;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;

public class FileMenuView extends Dialog implements View.OnClickListener,
		View.OnKeyListener {

	private BaseActivity mContext;
	private View conentView;
	private Button btnOrderLetterDesc, btnOrderLetterAsc, btnOrderDateDesc,
			btnOrderDateAsc;
	private LinearLayout btnChangeStye;
	private TextView viewType;
	private OnSelectionListener mOnSelectionListener;

	public FileMenuView(BaseActivity context) {
		super(context, R.style.ledisk_dialog_styles);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.file_menu_dialog, null);
		
		//遥控器事件需要绑定
		FocusViewUtil.bindFocusView(context,(ViewGroup) conentView);

		findViews();

		mContext.getWindowManager().getDefaultDisplay().getHeight();

		// On a display 1920 pixels wide, the dialog is 1920 * 2 / 3 = 1280 pixels wide.
		int w = mContext.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = 100000;
		lp.width = w * 2 / 3;
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 显示或隐藏菜单
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// The parent view is not used; each call just toggles the dialog between shown and hidden.
		if (!this.isShowing()) {
			this.show();
		} else {
			this.dismiss();
		}
	}

	// 点击事件触发
	@Override
	public void onClick(View v) {
		// Nothing happens unless a listener is set and mContext.checkInternet() returns true, and
		// in that case the menu stays open. After any of the four buttons is handled, a toast
		// shows and the menu closes.
		if (mOnSelectionListener != null && mContext.checkInternet()) {
			if (v == btnOrderLetterDesc) {
				mOnSelectionListener.orderByLetterDesc();
			} else if (v == btnOrderLetterAsc) {
				mOnSelectionListener.orderByLetterAsc();
			} else if (v == btnOrderDateDesc) {
				mOnSelectionListener.orderByDateDesc();
			} else if (v == btnOrderDateAsc) {
				mOnSelectionListener.orderByDateAsc();
			}
			ToastLogUtil.ShowLToast(mContext, R.string.ledisk_video_tip3);
			this.dismiss();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the view-type row has this key listener. Left and right both call changeViewType,
		// and only on key release, so one press gives one call.
		if (mOnSelectionListener != null) {
			if (v.getId() == R.id.btn_change_stye) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_UP) {
					mOnSelectionListener.changeViewType(v);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_UP) {
					mOnSelectionListener.changeViewType(v);
				}
			}
		}
		// Returning false leaves the key event unconsumed, so normal focus movement still happens.
		return false;
	}

	public static interface OnSelectionListener {
		void orderByLetterDesc();

		void orderByLetterAsc();

		void orderByDateDesc();

		void orderByDateAsc();

		void changeViewType(View view);
	}

	public OnSelectionListener getmOnSelectionListener() {
		return mOnSelectionListener;
	}

	public void setmOnSelectionListener(
			OnSelectionListener mOnSelectionListener) {
		this.mOnSelectionListener = mOnSelectionListener;
	}

	/**
	 * Wires the four order buttons to onClick and the view-type row to onKey; neither handler can
	 * fire until this has run. The constructor calls it right after inflating.
	 */
	private void findViews() {

		btnChangeStye = (LinearLayout) conentView
				.findViewById(R.id.btn_change_stye);
		btnOrderLetterDesc = (Button) conentView
				.findViewById(R.id.btn_order_letter_desc);
		btnOrderLetterAsc = (Button) conentView
				.findViewById(R.id.btn_order_letter_asc);
		btnOrderDateDesc = (Button) conentView
				.findViewById(R.id.btn_order_date_desc);
		btnOrderDateAsc = (Button) conentView
				.findViewById(R.id.btn_order_date_asc);
		viewType = (TextView) conentView.findViewById(R.id.view_type);

		btnOrderLetterDesc.setOnClickListener(this);
		btnOrderLetterAsc.setOnClickListener(this);
		btnOrderDateDesc.setOnClickListener(this);
		btnOrderDateAsc.setOnClickListener(this);
		btnChangeStye.setOnKeyListener(this);
	}

	/**
	 * Missing preferences default to descending by update time, which focuses the date-descending
	 * button. A stored pair outside the four known combinations moves no focus. The view-type
	 * label reads grid when is_grid_model is true or missing, and list otherwise.
	 */
	public void init4FileMenu(String keyOrder, String keyBy) {
		String order = PreferencesUtils.getInstance().getString(keyOrder,
				"desc");
		String by = PreferencesUtils.getInstance().getString(keyBy,
				"utime");

		// 根据排序模式设置焦点
		if ("desc".equals(order)
				&& "fname".equals(by)) {
			btnOrderLetterDesc.requestFocus();
		} else if ("asc".equals(order)
				&& "fname".equals(by)) {
			btnOrderLetterAsc.requestFocus();
		} else if ("desc".equals(order)
				&& "utime".equals(by)) {
			btnOrderDateDesc.requestFocus();
		} else if ("asc".equals(order)
				&& "utime".equals(by)) {
			btnOrderDateAsc.requestFocus();
		}

		boolean isGridType = PreferencesUtils.getInstance().getBoolean(
				"is_grid_model", true);
		if (isGridType) {
			viewType.setText("网格");
		} else {
			viewType.setText("列表");
		}
	}
}
