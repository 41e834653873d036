/*
 * Subclass of MyVideoView that runs ScaleCalculator on itself after inflation and takes its
 * measured size straight from the parent's specs. It calls an optional OnVideoStopListener after
 * each stopPlayback.
 */
package com.letv.lecloud.disk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.letv.lecloud.disk.listener.OnVideoStopListener;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;

public class TvLiveVideoView extends MyVideoView {
	
	private OnVideoStopListener mOnVideoStopListener;
	
    public TvLiveVideoView(Context context) {
        this(context, null);
    }

    public TvLiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The returned instance is not kept.
        PreferencesUtils.getInstance();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Replaces the size the superclass just computed with the spec values passed in.
        super.setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }
    
    /**
     * Forces a fresh measure pass, so onMeasure reapplies the parent's current specs, then a
     * redraw.
     */
    public void resetSize(){
    	requestLayout();
        invalidate();
    }
    
	@Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
        // A scaling failure is swallowed, leaving the view at its inflated size.
        try {
        	ScaleCalculator.getInstance().scaleView(this);
		} catch (Exception e) {
		}	
    }
	
    @Override
	public void stopPlayback() {
    	super.stopPlayback();
    	if (mOnVideoStopListener != null) {
    		mOnVideoStopListener.onStop();
    	}
	}
    
	public void setOnStopListener(OnVideoStopListener onStopListener){
		mOnVideoStopListener = onStopListener;
	}

}
