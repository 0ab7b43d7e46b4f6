/*
 * Draws a music control: a status icon, a title bent along an arc, and missed call and message
 * counts below. Taps on fixed dp areas drive a three-state machine through setState, which pauses
 * or resumes playback via MusicControlCenter, sets the title, and starts or stops a MusicScroller
 * thread; two other areas skip to the next track, but only while music plays. The view listens to
 * its MusicControlCenter for track changes, and release must be called to unregister that receiver
 * and stop scrolling.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.DrawableSprite;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.ItemInfo;
import com.evrotia.goscreenlock.theme.zhang.getjar.util.MusicControlCenter;
import com.evrotia.goscreenlock.theme.zhang.getjar.util.TrackListener;

/**
 * 带有音乐播放控制的转盘控件 the dial widget which has playing music control
 */
public class MusicView extends View implements TrackListener {

	final float dialWidth = 171f;
	final int dialHeight = 125;

	private final int state_normal = 1;
	private final int state_pressed = 2;
	private final int state_ready = 3;

	/**
	 * Starts as normal; initView switches to ready when music is already playing.
	 */
	private int state_current = state_normal;

	private Context context;
	private boolean playing;
	private MusicControlCenter controlCenter;

	private DrawableSprite iconSprite;

	/**
	 * Center and radius of the circle whose arc carries the title; the count lines are also placed
	 * below it from these values.
	 */
	private float centerX = DisplayUtil.dpToPx(114f);
	private float centerY = DisplayUtil.dpToPx(114f);
	private float radius = DisplayUtil.dpToPx(250f / 3f);
	Paint paint;

	/**
	 * The setters store only positive values, so a count never returns to zero through them.
	 */
	private int callCount = 0;
	private int messageCount = 0;
	
	/**
	 * Every switch to ready starts a new thread on this same Runnable; the newest one runs while
	 * scrolling is true.
	 */
	private Runnable scrollTask = new MusicScroller(this);
	/**
	 * Null in the normal state, which hides the title in onDraw; MusicScroller also reads this
	 * field from its own thread.
	 */
	String trackTitle;
	/**
	 * Written by the scroller thread and reset to 0 whenever scrolling stops or music is not
	 * playing.
	 */
	float textOffset = 0;
	volatile boolean scrolling = false;
	int scrollIndex = 0;

	volatile Thread scrollThread = null;

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		int textSize = DisplayUtil.dpToPx(32f / 3f);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		this.trackTitle = "";
		controlCenter = new MusicControlCenter(this.context);
		controlCenter.register(this.context);
		controlCenter.addListener(this);
		iconSprite = new DrawableSprite(this.context, R.drawable.music_normal);
		iconSprite.setAlignedPosition(0, 0, 0);
		// Entering ready here also starts the scroller thread.
		playing = isMusicPlaying();
		if (playing) {
			state_current = state_ready;
			setState(state_current);
		}
	}

	public final void setCallCount(int count) {
		if (count > 0) {
			this.callCount = count;
		}
	}

	public final void setMessageCount(int count) {
		if (count > 0) {
			this.messageCount = count;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
			+ radius);
		Path oval = new Path();
		// Android arc angles run clockwise from 3 o'clock, so this 50-degree arc lies on the upper
		// right of the circle.
		oval.addArc(rect, 281, 50);
		
		if (trackTitle != null){
			// While playing, right alignment plus the scroller's offset moves the text along the
			// arc; otherwise the title is centered and unshifted.
			playing = MusicControlCenter.isMusicPlaying(context);
			if (playing){
				paint.setTextAlign(Paint.Align.RIGHT);
			}else {
				paint.setTextAlign(Paint.Align.CENTER);
				textOffset = 0;
			}
			// A vertical offset of -5 lifts the text slightly above the arc.
			canvas.drawTextOnPath(trackTitle, oval, textOffset, -5, paint);
		}
		iconSprite.draw(canvas);
		
		// The count lines start at a fixed x, so alignment goes back to left after the arc text.
		paint.setTextAlign(Paint.Align.LEFT);
		if (callCount > 0 || messageCount > 0){
			paint.setTextSize(DisplayUtil.dpToPx(12f));
			if (callCount > 0){
				paint.setColor(0xff23a1ca);
				// The number is drawn in blue and the label in white right after the number's
				// measured width, with the singular label when the count is 1.
				canvas.drawText(String.valueOf(callCount), centerX + 5, centerY + radius + DisplayUtil.dpToPx(100f / 3f), paint);
				paint.setColor(Color.WHITE);
				if (callCount > 1){
					canvas.drawText(" CALLS", centerX + 5 +paint.measureText(String.valueOf(callCount)), centerY + radius + DisplayUtil.dpToPx(100f / 3f), paint);
				}else{
					canvas.drawText(" CALL", centerX + 5 +paint.measureText(String.valueOf(callCount)), centerY + radius + DisplayUtil.dpToPx(100f / 3f), paint);
				}
			}
			if (messageCount > 0){
				paint.setColor(0xff23a1ca);
				canvas.drawText(String.valueOf(messageCount), centerX + 5, centerY + radius + DisplayUtil.dpToPx(160f / 3f), paint);
				paint.setColor(Color.WHITE);
				if (messageCount > 1){
					canvas.drawText(" MESSAGES", centerX + 5 +paint.measureText(String.valueOf(messageCount)), centerY + radius + DisplayUtil.dpToPx(160f / 3f), paint);
				}else{
					canvas.drawText(" MESSAGE", centerX + 5 +paint.measureText(String.valueOf(messageCount)), centerY + radius + DisplayUtil.dpToPx(160f / 3f), paint);
				}
			}
			// Restores the title text size for the next frame.
			paint.setTextSize(DisplayUtil.dpToPx(32f / 3f));
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hit areas are in dp from the view's top-left corner. stopHit does not return, so the
			// later areas are still tested.
			boolean playPauseHit = x >= DisplayUtil.dpToPx(6f)
					&& x <= DisplayUtil.dpToPx(178f / 3f)
					&& y >= DisplayUtil.dpToPx(502f / 3f)
					&& y <= DisplayUtil.dpToPx(658f / 3f);
			if (playPauseHit){
				//播放暂停键
				if (state_current == state_normal){
					state_current= state_pressed;
				}else if (state_current == state_pressed) {
					state_current = state_ready;
				}else if (state_current == state_ready){
					state_current = state_pressed;
				}
				setState(state_current);
				return true;
			}
			boolean stopHit = x >= DisplayUtil.dpToPx(166f / 3f)
					&& x <= DisplayUtil.dpToPx(506f / 3f)
					&& y >= DisplayUtil.dpToPx(232f / 3f)
					&& y <= DisplayUtil.dpToPx(456f / 3f);
			if (stopHit){
				//停止播放
				state_current = state_normal;
				setState(state_current);
			}
			boolean skipCompatHit = x >= DisplayUtil.dpToPx(10f / 3f)
					&& x <= DisplayUtil.dpToPx(134f / 3f)
					&& y >= DisplayUtil.dpToPx(380f / 3f)
					&& y <= DisplayUtil.dpToPx(488f / 3f);
			if (skipCompatHit){
				// Skips only while music plays; the tap is consumed either way.
				playing = isMusicPlaying();
				if (playing){
					MusicControlCenter.skipToNextCompat(context);
				}
				return true;
			}
			
			boolean skipHit = x >= DisplayUtil.dpToPx(62f)
					&& x <= DisplayUtil.dpToPx(302f / 3f)
					&& y >= DisplayUtil.dpToPx(544f / 3f)
					&& y <= DisplayUtil.dpToPx(664f / 3f);
			if (skipHit){
				//下一首
				playing = isMusicPlaying();
				if (playing){
					MusicControlCenter.skipToNext(context);
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Reports not playing while context is null.
	 */
	private boolean isMusicPlaying(){
		boolean isPlaying = false;
		if (context != null){
			isPlaying = MusicControlCenter.isMusicPlaying(context);
		}
		return isPlaying;
	}
	
	/**
	 * Clearing scrolling makes the scroller loop exit at its next check, and a zero offset redraws
	 * the title unshifted.
	 */
	private void stopScroll(){
		scrolling = false;
		textOffset = 0;
		invalidate();
	}
	
	private void setState(int state){
		switch (state) {
		case state_normal:
			iconSprite.setDrawableResource(R.drawable.music_normal);
			if (MusicControlCenter.isMusicPlaying(context)) {
				MusicControlCenter.pause(context);
			}
			stopScroll();
			// A null title hides the arc text entirely.
			trackTitle = null;
			break;
		case state_ready:
			iconSprite.setDrawableResource(R.drawable.music_ready);
			if (!MusicControlCenter.isMusicPlaying(context)) {
				// togglePause is called only when not playing, so here it acts as play.
				MusicControlCenter.togglePause(context);
			}
			trackTitle = this.context.getResources().getString(R.string.music_play);
			// scrolling must be true before the thread starts, because the scroller's loop checks
			// it first and would exit at once otherwise.
			scrolling = true;
			scrollThread = new Thread(scrollTask);
			scrollThread.start();
			break;
		case state_pressed:
			iconSprite.setDrawableResource(R.drawable.music_pressed);
			if (MusicControlCenter.isMusicPlaying(context)) {
				MusicControlCenter.pause(context);
			}
			trackTitle = this.context.getResources().getString(R.string.music_paused);
			stopScroll();
			break;

		default:
			break;
		}
		invalidate();
	}

	@Override
	public final void onTrackChanged(ItemInfo track) {
		playing = MusicControlCenter.isMusicPlaying(context);
		// A track change replaces the title in every state, including the status text set by
		// setState.
		trackTitle = track.getDescription();
		invalidate();
	}

	public final void release() {
		// controlCenter is unregistered as a broadcast receiver from the same context, and the
		// scroller is stopped.
		if (this.controlCenter != null && this.context != null) {
			this.context.unregisterReceiver(this.controlCenter);
		}
		stopScroll();
	}

}
