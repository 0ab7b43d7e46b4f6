/*
 * Shows a charging indicator made of two half images drawn rotated by a shared angle, with mask
 * images set on them, plus the charge percentage as text. startAnimation makes the view visible
 * and runs a ChargeAnimator on a new thread. It shares the volatile running flag and the angle
 * that onDraw applies to both halves. stopAnimation, pauseAnimation and showStatic clear the flag,
 * and showStatic also swaps the rotating halves for fixed overlays.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.DrawableSprite;

public class ChargeView extends View {

	/**
	 * Width of one half in pixels; the right half starts here, and the percentage text is placed
	 * from twice this value.
	 */
	public static final int SRC_WIDTH = DisplayUtil.dpToPx(83.333336f);
	/* 画左边图时使用的工具 */
	DrawableSprite leftSprite;
	/* 画右边图时使用的工具 */
	DrawableSprite rightSprite;
	/* 左边图上层 */
	DrawableSprite leftOverlay;
	/* 右边图上层 */
	private DrawableSprite rightOverlay;
	/* 是否需要继续画 */
	volatile boolean running = false;
	/* 当前角度 */
	int angle = 0;
	/* 角度步长 */
	final int angleStep = 5;
	/* 初始角度 */
	private final int startAngle = -180;
	/* 帧 */
	int frame  ;
	private int percent;
	private Context context;
	/* 画笔 */
	private Paint paint;

	/**
	 * A fresh thread is created on every start; stopAnimation only clears the flag and drops this
	 * reference, without interrupting or joining the thread.
	 */
	volatile Thread animationThread = null;
	private Runnable animator;

	public ChargeView(Context context) {

		super(context);
		animator = new ChargeAnimator(this);
		initialize(context);
	}

	public ChargeView(Context context, AttributeSet attrs) {

		super(context, attrs);
		animator = new ChargeAnimator(this);
		initialize(context);
	}

	private void initialize(Context context) {
		
		this.context = context;
		int textSize = DisplayUtil.dpToPx(10.0f);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xFFFF963E);
		paint.setTextSize(textSize);
		rightSprite = new DrawableSprite(this.context, R.drawable.charge_src_right);
		// The halves sit at x 0 and x SRC_WIDTH with their masks; pivot values and mask offsets
		// are passed to DrawableSprite as given.
		rightSprite.setAlignedPosition(SRC_WIDTH, 0, 0);
		rightSprite.computePivot(65);
		rightSprite.setIconResource(R.drawable.charge_mask_right, 0);
		leftSprite = new DrawableSprite(this.context, R.drawable.charge_src_left);
		leftSprite.setAlignedPosition(0, 0, 0);
		leftSprite.computePivot(66);
		leftSprite.setIconResource(R.drawable.charge_mask_left, SRC_WIDTH);
		leftOverlay = new DrawableSprite(this.context, R.drawable.charge_src_left);
		leftOverlay.setAlignedPosition(0, 0, 0);
		// The overlays stay hidden until showStatic shows them in place of the rotating halves.
		leftOverlay.setVisible(false);
		rightOverlay = new DrawableSprite(this.context, R.drawable.charge_src_right);
		rightOverlay.setAlignedPosition(SRC_WIDTH, 0, 0);
		rightOverlay.setVisible(false);
		
	}
	/* 开始画 */
	public final void startAnimation() {

		setVisibility(View.VISIBLE);
		rightOverlay.setVisible(false);
		running = true;
		animationThread = new Thread(animator);
		animationThread.start();
	}
	
	/* 显示充电百分比 */
	public final void setPercent(int percent) {

		// Stored without a range check and shown at the next draw, so 57 appears as "57%".
		this.percent = percent;
	}
	/* 停止画 */
	public final void stopAnimation() {

		setVisibility(View.GONE);
		running = false;
		animationThread = null;
	}
	/* 不需要动画是使用 */
	public final void showStatic() {

		running = false;
		setVisibility(View.VISIBLE);
		leftSprite.setVisible(false);
		rightSprite.setVisible(false);
		leftOverlay.setVisible(true);
		rightOverlay.setVisible(true);
	}
	/* 冻结画板 */
	public final void pauseAnimation() {

		running = false;
	}
	/* 画充电界面 */
	@Override
	protected void onDraw(Canvas canvas) {

			// The right half is drawn before the left, then the overlays on top, then the text at
			// x 2*SRC_WIDTH + 3dp with its baseline at SRC_WIDTH - 5dp.
			rightSprite.drawRotated(canvas, angle);
			leftSprite.drawRotated(canvas, angle);
			leftOverlay.draw(canvas);
			rightOverlay.draw(canvas);
			canvas.drawText(percent + "%", 
								(SRC_WIDTH * 2) + DisplayUtil.dpToPx(3.0f), 
								SRC_WIDTH - DisplayUtil.dpToPx(5.0f), paint);
	}
}
