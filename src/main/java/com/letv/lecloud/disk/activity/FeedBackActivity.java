/*
 * Shows a feedback form with two radio groups, one for the kind of fault and one for how often it
 * happens, plus a contact field and submit and cancel buttons. onCreate first looks up the views,
 * then attaches the listeners, then calls bindFocusView. The listeners depend on the views already
 * being found. Pressing submit or cancel shows a long toast with that word.
 */
package com.letv.lecloud.disk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.uitls.ToastLogUtil;

public class FeedBackActivity extends BaseActivity implements CloseActivity, View.OnClickListener {
	/**
	 * Fault-type choices; the group's listener receives the id of the checked button.
	 */
	private RadioGroup mFaultClass = null;
	private RadioButton mNotPlay = null;
	private RadioButton mPlayCaton = null;
	private RadioButton mLodingLongTime = null;
	
	/**
	 * Choices for how often the fault occurs, with their own checked-change listener.
	 */
	private RadioGroup mFautFrequency = null;
	private RadioButton mUseAppear = null;
	private RadioButton mSpecificTime = null;
	private RadioButton mOccasionallyHappen = null;
	
	private EditText mContactNum = null;
	
	private Button mSubmit = null;
	private Button mCancel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		checkedChanged();
		bindFocusView();
	}

	/**
	 * Only looks up the views. Listeners are attached in checkedChanged, which onCreate runs next.
	 */
	private void initView() {
		mFaultClass = (RadioGroup) findViewById(R.id.rg_feedback_class);
		mNotPlay = (RadioButton) findViewById(R.id.rb_feedback_not_play);
		mPlayCaton = (RadioButton) findViewById(R.id.rb_feedback_caton);
		mLodingLongTime = (RadioButton) findViewById(R.id.rb_feedback_loding_time);
		
		mFautFrequency = (RadioGroup) findViewById(R.id.rg_feedback_fault_frequency);
		mUseAppear = (RadioButton) findViewById(R.id.rb_feedback_use_appear);
		mSpecificTime = (RadioButton) findViewById(R.id.rb_feedback_specific_time);
		mOccasionallyHappen = (RadioButton) findViewById(R.id.rb_feedback_occasionally_happen);
		
		mContactNum = (EditText) findViewById(R.id.et_feedback_submit_num);
		
		mSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		mCancel = (Button) findViewById(R.id.btn_feedback_cancel);
	}

	/**
	 * Attaches a checked-change listener to each radio group and makes this activity the click
	 * listener for both buttons. Their clicks then go to onClick. This must run after initView, or
	 * the fields are still null.
	 */
	private void checkedChanged() {
	   mFaultClass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_feedback_not_play:
				
				break;
			case R.id.rb_feedback_caton:
				
				break;
			case R.id.rb_feedback_loding_time:
				
				break;

			default:
				break;
			}
		  }
	   });
	   
	   mFautFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_feedback_use_appear:
				
				break;
			case R.id.rb_feedback_specific_time:
				
				break;
			case R.id.rb_feedback_occasionally_happen:
				
				break;
				
			default:
				break;
				
			}
		}
	});
	   
	   mSubmit.setOnClickListener(this);
	   mCancel.setOnClickListener(this);
	   
	}

	@Override
	public void closeActivity() {
		finish();

	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. Submit and cancel each show a long toast, and other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.btn_feedback_submit:
			ToastLogUtil.ShowLToast(getApplicationContext(), "submit");
			
			break;
		case R.id.btn_feedback_cancel:
			ToastLogUtil.ShowLToast(getApplicationContext(), "cancel");
			
			break;

		default:
			break;
		}
		
	}

}
