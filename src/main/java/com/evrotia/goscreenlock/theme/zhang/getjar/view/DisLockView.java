/*
 * Implements a slide-to-unlock bar: a lock icon is dragged right along a track, and vertical moves
 * pick one of three icon pairs. The GestureDetector callbacks onDown and onScroll handle the press
 * and the horizontal drag, while onTouchEvent first feeds the detector and then handles vertical
 * icon cycling on move and the outcome on release. A release with the lock at the right end posts
 * message what=1 with the chosen index to RootView.handler and ignores further input until
 * resetState is called; any other release snaps the lock back to the start.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;
import com.evrotia.goscreenlock.theme.zhang.getjar.RootView;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.DrawableSprite;

/**
 * 底部解锁按钮
 */
public class DisLockView extends View implements GestureDetector.OnGestureListener {

	private boolean readyToUnlock = false;// 是否滑动到了右端
	private boolean touchingLock = false;// 是否按住了锁定图标
	private boolean dragging = false;// 是否按住的屏幕
	private boolean unlocked = false;// 是否已经解锁

	private DrawableSprite largeArrowSprite;// 右端的解锁图标
	private DrawableSprite smallArrowSprite;// 左端的图片
	private DrawableSprite pointerSprite;// 滑动选择的功能图标
	private DrawableSprite lockSprite;// 可以拖动的锁定图标sprite

	private int lockX;// 可以拖动的锁定图标O点X
	private int lockY;// 可以拖动的锁定图标O点Y
	private int barX;// 轨迹的起点
	private int barTop;// 轨迹的上端点
	private int barRight;// 轨迹的终点
	private int barY;// 轨迹的下端点

	private Context context;
	private GestureDetector gestureDetector = null;
	/**
	 * Index into both slideIcons and lockIcons, kept in 0..2 by wrap-around, and sent as arg1 on
	 * unlock.
	 */
	private int iconIndex = 0;
	/**
	 * Counts scroll events spent in the right-end zone; vibration fires only when it reaches 1, on
	 * entering the zone.
	 */
	private int holdCount = 0;
	/**
	 * Left edge of the dragged lock, clamped between lockX and barRight minus the lock width.
	 */
	private float dragX = 0;
	/**
	 * Y where the last icon switch happened; vertical movement is measured from here.
	 */
	private float dragStartY = 0;

	// 图片数组
	private int[] slideIcons = { R.drawable.slide_unlock, R.drawable.slide_call, R.drawable.slide_sms, };

	// 图片数组
	private int[] lockIcons = { R.drawable.unlock_lock, R.drawable.call_lock, R.drawable.sms_lock, };

	public DisLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DisLockView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Positions are design coordinates scaled to the screen by DisplayUtil; the lock starts at the
	 * track's left end, with the small arrow there and the large arrow at the right end.
	 */
	private void initView(Context context) {
		this.context = context;
		this.gestureDetector = new GestureDetector(this);
		this.setBackgroundResource(R.drawable.back2);
		this.lockX = (int) DisplayUtil.scaleWidth(49);
		this.lockY = (int) DisplayUtil.scaleHeight(715);
		this.barX = (int) DisplayUtil.scaleWidth(49);
		this.barTop = (int) DisplayUtil.scaleHeight(692);
		this.barRight = (int) DisplayUtil.scaleWidth(429);
		this.barY = (int) DisplayUtil.scaleHeight(692);
		this.lockSprite = new DrawableSprite(context, lockIcons[0]);
		this.lockSprite.setAlignedPosition(lockX, lockY, 64);
		this.pointerSprite = new DrawableSprite(context, slideIcons[0]);
		this.pointerSprite.setAlignedPosition(lockX,
				(int) DisplayUtil.scaleHeight(642), 8);
		this.pointerSprite.setVisible(false);
		this.smallArrowSprite = new DrawableSprite(context, R.drawable.angor_small);
		this.smallArrowSprite.setAlignedPosition(lockX, lockY, 66);
		this.largeArrowSprite = new DrawableSprite(context, R.drawable.angor_large);
		this.largeArrowSprite.setAlignedPosition(barRight, lockY, 66);
	}

	/**
	 * Needed after an unlock, because onTouchEvent skips all handling while unlocked is true.
	 */
	public final void resetState() {
		unlocked = false;
		readyToUnlock = false;
		touchingLock = false;
		largeArrowSprite.setVisible(true);
		smallArrowSprite.setVisible(true);
		pointerSprite.setVisible(false);
		lockSprite.setAlignedPosition(lockX, lockY, 64);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 手指按下的时候
		float x = e.getX();
		float y = e.getY();
		// Hit box spans the lock's width from lockX and half its height above and below lockY; it
		// only decides whether onDraw hides the arrows.
		boolean touchedLock = (x >= lockX
				&& x <= lockX + lockSprite.getWidth() && y >= lockY
				- (lockSprite.getHeight() / 2) && y <= lockY
				+ (lockSprite.getHeight() / 2));
		touchingLock = touchedLock;
		int width = lockSprite.getWidth();
		// A press in the lock's column below barY starts a drag and shows the selector icon that
		// vertical moves cycle.
		if (e.getX() > lockX && e.getX() < lockX + width && e.getY() > barY) {
			dragStartY = e.getY();
			dragging = true;
			pointerSprite.setVisible(true);
			this.invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		lockSprite.draw(canvas);
		pointerSprite.draw(canvas);
		// The arrows are hidden while the lock is held.
		if (!touchingLock) {
			smallArrowSprite.draw(canvas);
			largeArrowSprite.draw(canvas);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int width = lockSprite.getWidth();
		// Acts only when the gesture began left of the lock's right edge and within two lock
		// heights below barY.
		if (e1.getX() > 0 && e1.getX() < lockX + width && e1.getY() > barY
				&& e1.getY() < barY + lockSprite.getHeight() * 2) {
			pointerSprite.setVisible(false);
			smallArrowSprite.setVisible(false);
			largeArrowSprite.setVisible(false);
			// Centers the lock under the finger: with a width of 60 and the finger at x=300, dragX
			// is 270, and it is then clamped to the track.
			dragX = e2.getX() - width / 2;
			if (dragX < lockX) {
				dragX = lockX;
			} else if (dragX >= barRight - width) {
				dragX = barRight - width;
			}
			// Within 5 dp of the right stop counts as ready; leaving that zone clears readiness
			// and resets holdCount, so the next entry vibrates again.
			if (dragX >= barRight - width
					- DisplayUtil.dpToPx(5f)){
				readyToUnlock = true;
				holdCount++;
				if (holdCount == 1 && RootView.vibrateEnabled ) {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Pattern is a 50 ms wait, then 50 ms of vibration; -1 means no repeat.
					vibrator.vibrate(new long[] { 50, 50 }, -1);
				}
			}else{
				readyToUnlock = false;
				holdCount = 0;
			}
			lockSprite.setDrawableResource(lockIcons[iconIndex]);
			lockSprite.setAlignedPosition((int) dragX, lockY, 64);
			// 刷新
			this.invalidate();
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		int action = event.getAction();
		// Touches above scaled y 475, or any touch after unlock, go to the default View handling.
		if (!unlocked && y > DisplayUtil.scaleHeight(475)) {
			// The detector runs first, so onDown and onScroll have updated the drag state before
			// the move and release checks below.
			gestureDetector.onTouchEvent(event);
			if (action == MotionEvent.ACTION_MOVE) {
				if (dragging) {
					if (pointerSprite.isVisible()) {
						// Each quarter of the selector's height moved up steps the index back,
						// wrapping 0 to 2, and moving down steps it forward; with a height of 80,
						// that is every 20 px. Resetting dragStartY makes every step need a fresh
						// quarter.
						if (dragStartY - y > pointerSprite.getHeight() / 4) {
							iconIndex--;
							if (iconIndex < 0) {
								iconIndex = 2;
							}
							dragStartY = y;
						}
						if (y - dragStartY > pointerSprite.getHeight() / 4) {
							iconIndex++;
							if (iconIndex > 2) {
								iconIndex = 0;
							}
							dragStartY = y;
						}
						pointerSprite.setDrawableResource(slideIcons[iconIndex]);
						lockSprite.setDrawableResource(lockIcons[iconIndex]);
						invalidate();
					}
					Log.i("Music", "move");
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// Release in the ready zone: unlocked blocks further input, and the handler
				// receives what=1 with the chosen index.
				if (readyToUnlock) {
					unlocked = true;
					Message message = RootView.handler.obtainMessage();
					message.what = 1;
					message.arg1 = iconIndex;
					RootView.handler.sendMessage(message);
				} else {
					// Any other release returns the lock and arrows to their start state.
					dragging = false;
					pointerSprite.setVisible(false);
					if (y > barY + lockSprite.getHeight()) {
						pointerSprite.setVisible(false);
					}
					smallArrowSprite.setVisible(true);
					largeArrowSprite.setVisible(true);
					touchingLock = false;
					readyToUnlock = false;
					lockSprite.setAlignedPosition(lockX, lockY, 64);
					invalidate();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

}
