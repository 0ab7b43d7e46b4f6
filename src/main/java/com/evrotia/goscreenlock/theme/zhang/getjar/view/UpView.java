/*
 * Builds the upper screen area as a frame layout that stacks a music view, a charge view, and a
 * full-size AboveView. It owns these children and forwards charge animation, charge level, and
 * call and message counts to them, each guarded by a null check. destroy releases each child's
 * receiver or animation and drops the reference, after which every forwarding call does nothing.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;

/**
 * 上面部分
 */
public class UpView extends FrameLayout {
	private Context context;

	private AboveView aboveView = null;//顶部View
	private MusicView musicView = null;//音乐View
	private ChargeView chargeView = null;//电量View

	private final float scale = 1.5f;
	
	public UpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public UpView(Context context) {
		super(context);
		initViews(context);
	}


	private void initViews(Context context) {
		this.context = context;
		this.setBackgroundResource(R.drawable.back1);
		if (musicView == null) {
			musicView = new MusicView(this.context);
			FrameLayout.LayoutParams musicParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			//留出偏移的部分
			float yLeft = DisplayUtil.scaleHeight(307)
					- DisplayUtil.dpToPx(114f);
			float xLeft = DisplayUtil.scaleWidth(312)
					- DisplayUtil.dpToPx(114f);
			musicParams.topMargin = (int) yLeft;
			musicParams.leftMargin = (int) xLeft;
			musicView.setLayoutParams(musicParams);
			this.addView(musicView);
		}
		if (chargeView == null) {
			chargeView = new ChargeView(this.context);
			FrameLayout.LayoutParams chargeParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			//留出偏移的部分
			float yLeft = DisplayUtil.scaleHeight(307)
					- DisplayUtil.dpToPx(250f / 3f);
			float xLeft = DisplayUtil.scaleWidth(311)
					- DisplayUtil.dpToPx(250f / 3f);
			chargeParams.topMargin = (int) yLeft;
			chargeParams.leftMargin = (int) xLeft;
			chargeView.setLayoutParams(chargeParams);
			this.addView(chargeView);
		}
		if (aboveView == null) {
			// Added last, so it draws over the other two children and is offered touches first.
			aboveView = new AboveView(this.context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			aboveView.setLayoutParams(params);
			this.addView(aboveView);
		}
	}

	public final void startCharge(){
		if (chargeView != null){
			chargeView.startAnimation();
		}
	}
	
	public final void setChargeLevel(int level){
		if (chargeView != null){
			chargeView.setPercent(level);
		}
	}
	
	public final void pauseCharge(){
		if (chargeView != null){
			chargeView.stopAnimation();
		}
	}
	
	public final void setCallCount(int count){
		if (musicView != null){
			musicView.setCallCount(count);
		}
	}
	
	public final void resumeCharge(){
		if (chargeView != null){
			chargeView.showStatic();
		}
	}
	
	public final void setMessageCount(int count){
		if (musicView != null){
			musicView.setMessageCount(count);
		}
	}
	
	/**
	 * Each child is released once and nulled, so repeated calls and later forwarding calls skip
	 * it.
	 */
	public final void destroy(){
		if (aboveView != null){
			aboveView.unregisterTimeReceiver();
			aboveView = null;
		}
		if (musicView != null){
			musicView.release();
			musicView = null;
		}
		if (chargeView != null){
			chargeView.pauseAnimation();
			chargeView = null;
		}
	}

}
