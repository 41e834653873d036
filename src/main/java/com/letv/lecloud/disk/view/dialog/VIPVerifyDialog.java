/*
 * Collects a VIP activation code in a field that groups characters into blocks of four as they are
 * typed. It checks the code locally, then sends it with spaces removed as the activation request.
 * A successful reply stores is_vip as "1", reports the new state through statisticsVIPInfo and
 * closes the dialog. Other replies and failures show a toast and leave the dialog open. A
 * statistics call is also made each time the dialog is created.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.menu.FocusViewUtil;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VIPVerifyDialog extends Dialog implements View.OnFocusChangeListener,
		DialogInterface.OnShowListener, View.OnClickListener {

	private Context context;
	private EditText mEditText;
	private Button mButton;

	/**
	 * context must be an Activity, or the cast throws.
	 */
	public VIPVerifyDialog(Context context, int theme) {
		super(context, theme);
		setOwnerActivity((Activity) context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup mView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.activity_vip_ver, null);
		setContentView(mView);
		//遥控器事件需要绑定
		FocusViewUtil.bindFocusView((Activity) context, (ViewGroup) mView);
		setOnShowListener(this);
		setCanceledOnTouchOutside(true);

		mEditText = (EditText) findViewById(R.id.input_code);
		mButton = (Button) findViewById(R.id.vip_code_confirm);
		addSpace(mEditText);
		mEditText.requestFocus();
		mButton.setOnClickListener(this);
		mButton.setOnFocusChangeListener(this);
		
		RestClient.statisticsVIPInfo(context,PreferencesUtils.getInstance().getString("is_vip", "0"), "1", "0");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vip_code_confirm) {
			AnalyticsUtils.getInstance().onEvent(context, "vipjihuo");
			// Checks run in order: empty text, then fewer than 16 characters once spaces are
			// removed, then network access. Only input that passes all three is sent.
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				ToastLogUtil.ShowLToast(context, R.string.vip_err_tips2);
			} else {
				if(mEditText.getText().toString().replace(" ", "").length()< 16){
					ToastLogUtil.ShowLToast(context, R.string.vip_err_tips1);
				}else{
					if(!Tools.hasInternet(context)){
						//无网激活提示
						ToastLogUtil.ShowSToast(context, R.string.ledisk_network_error);
					}else{
						Map<String, String> params = new HashMap<String, String>();
						params.put("code", mEditText.getText().toString().replace(" ", ""));
						// VIP激活
						RestClient.vipActive(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
							// 返回JSON数据
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									// optInt returns 0 when errorCode is absent, so a reply
									// without that field counts as a success.
									int errorCode = response.optInt("errorCode");
									String msg = response.optString("message");
									if(errorCode == 0){ // 激活成功
										ToastLogUtil.ShowLToast(context, R.string.vip_success);
										PreferencesUtils.getInstance().putString("is_vip", "1");
										
										RestClient.statisticsVIPInfo(context,PreferencesUtils.getInstance().getString("is_vip", "0"), "1", "1");
										
										dismiss();
									}else{
										ToastLogUtil.ShowLToast(context, msg);
									}
								}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								ToastLogUtil.ShowLToast(context, R.string.vip_err_tips3);
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (mEditText != null) {
			mEditText.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	// 输入时加空格的算法
	protected void addSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {

			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0; // 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			// Counts the spaces in the old text so afterTextChanged can tell how many separators
			// it added. Also empties buffer for the new text.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				onTextLength = s.length();
				buffer.append(s.toString());
				// Formatting is skipped when the length did not change, when the text has three
				// characters or fewer, or when this call comes from the setText below. That last
				// case also resets isChanged, which keeps the reformat from looping.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Removes every space, then inserts one at indexes 4, 9, 14 and 19, so the
					// code reads as up to five blocks of four. Typing a fifth character after
					// "1234" gives "12345", which becomes "1234 5".
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ')
							buffer.deleteCharAt(index);
						else
							index++;
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// In that example one separator is new, so the cursor moves from 5 to 6 and
					// stays after the typed character. When the separator count does not grow, as
					// after a deletion, the cursor stays where it was.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Keeps the cursor between 0 and the new length before placing it.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText runs this watcher again while isChanged is still true, so the nested
					// onTextChanged clears the flag and the nested afterTextChanged does nothing.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

}
