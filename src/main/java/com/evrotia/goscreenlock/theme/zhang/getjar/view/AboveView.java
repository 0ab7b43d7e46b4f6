/*
 * Draws a clock from digit images: two hour and two minute digits centred on one point, a
 * two-digit day of month, the weekday name and a zero-padded month number. initialize loads every
 * digit drawable, places the sprites once, fills them through updateTime and registers a
 * minute-tick receiver that only unregisterTimeReceiver releases. updateTime swaps the digit
 * images and the texts that onDraw then paints.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.zhang.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.zhang.getjar.R;
import com.evrotia.goscreenlock.theme.zhang.getjar.component.DrawableSprite;

/**
 * 时间布局
 */
public class AboveView extends View {

    private Context context = null;
    final Handler handler = new Handler();
    private BroadcastReceiver timeReceiver;
    /**
     * Index i holds the image for digit i, so hours / 10 and hours % 10 pick the two hour digits
     * directly; each of the three id arrays needs exactly digitCount entries.
     */
    public int[] hourImageIds = {
            R.drawable.hour0,
            R.drawable.hour1,
            R.drawable.hour2,
            R.drawable.hour3,
            R.drawable.hour4,
            R.drawable.hour5,
            R.drawable.hour6,
            R.drawable.hour7,
            R.drawable.hour8,
            R.drawable.hour9};

    public int[] minuteImageIds = {
            R.drawable.min0,
            R.drawable.min1,
            R.drawable.min2,
            R.drawable.min3,
            R.drawable.min4,
            R.drawable.min5,
            R.drawable.min6,
            R.drawable.min7,
            R.drawable.min8,
            R.drawable.min9};

    public int[] dayImageIds = {
            R.drawable.day0,
            R.drawable.day1,
            R.drawable.day2,
            R.drawable.day3,
            R.drawable.day4,
            R.drawable.day5,
            R.drawable.day6,
            R.drawable.day7,
            R.drawable.day8,
            R.drawable.day9};

    final int timeSpriteCount = 4;
    final int daySpriteCount = 2;
    final int digitCount = 10;

    DrawableSprite[] timeSprites = new DrawableSprite[timeSpriteCount];
    DrawableSprite[] daySprites = new DrawableSprite[daySpriteCount];
    /**
     * Loaded once per view from the id arrays; here they only supply the sprites' first images.
     */
    public Drawable[] hourDrawables = new Drawable[digitCount];
    public Drawable[] minuteDrawables = new Drawable[digitCount];
    public Drawable[] dayDrawables = new Drawable[digitCount];

    /**
     * These defaults are replaced by updateTime inside initialize, before any draw can happen.
     */
    private String dayName = "Monday.";
    private String monthText = "01";
    private Paint paint = null;

    /**
     * Creates the view.
     *
     * @param context The Context object for your activity or application.
     */
    public AboveView(Context context) {
        super(context);
        // The receiver is given this view and is registered for ACTION_TIME_TICK at the end of
        // initialize; the platform sends that broadcast once a minute.
        timeReceiver = new TimeTickReceiver(this);
        initialize(context);
    }

    /**
     * Creates the view.
     *
     * @param context The Context object for your activity or application.
     * @param attrs   The AttributeSet from XML.
     */
    public AboveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeReceiver = new TimeTickReceiver(this);
        initialize(context);
    }

    /**
     * Initializes the view.
     *
     * @param context The Context object for your activity or application.
     */
    private void initialize(Context context) {

        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        loadHourAndMinuteDrawables();
        loadDayDrawables();

        // Sprite positions are set only in this method, from the sizes of these first images;
        // updateTime changes only the images, so the layout presumes every digit in a row has
        // these sizes.
        timeSprites[0] = new DrawableSprite(this.context, R.drawable.hour0);
        timeSprites[2] = new DrawableSprite(this.context, minuteDrawables[0]);

        // Equals one hour width plus one minute width, half the row. For example, hour digits 40
        // wide and minute digits 30 wide give 70, so the 140-pixel row spans from scaled x 312
        // minus 70 to 312 plus 70, centred there.
        int timewidth = ((timeSprites[0].getWidth() * 2) + (timeSprites[2].getWidth() * 2)) / 2;
        // Subtracting half the hour height centres the hour digits vertically on scaled y 307.
        int y = timeSprites[0].getHeight() / 2;

        timeSprites[0].setAlignedPosition(
                ((int) DisplayUtil.scaleWidth(312)) - timewidth, ((int) DisplayUtil.scaleHeight(307)) - y, 0);
        timeSprites[1] = new DrawableSprite(this.context, hourDrawables[0]);
        timeSprites[1].setAlignedPosition(((int) DisplayUtil.scaleWidth(312)) - timewidth
                + timeSprites[0].getWidth(), ((int) DisplayUtil.scaleHeight(307)) - y, 0);
        // Minute digits start after both hour digits and are bottom-aligned with them: top = hour
        // top + hour height - minute height.
        timeSprites[2].setAlignedPosition(((int) DisplayUtil.scaleWidth(312)) - timewidth
                        + (timeSprites[0].getWidth() * 2),
                ((int) DisplayUtil.scaleHeight(307)) - y + timeSprites[0].getHeight()
                        - timeSprites[2].getHeight(), 0);
        timeSprites[3] = new DrawableSprite(this.context, minuteDrawables[6]);
        timeSprites[3].setAlignedPosition(((int) DisplayUtil.scaleWidth(312)) - timewidth
                        + (timeSprites[0].getWidth() * 2) + timeSprites[2].getWidth(),
                ((int) DisplayUtil.scaleHeight(307)) - y + timeSprites[0].getHeight()
                        - timeSprites[2].getHeight(), 0);
        // The two day digits sit side by side from scaled (30, 196); only the first one's width is
        // needed to place the second.
        daySprites[0] = new DrawableSprite(this.context, R.drawable.day6);
        daySprites[0].setAlignedPosition(
                (int) DisplayUtil.scaleWidth(30), (int) DisplayUtil.scaleHeight(196), 0);
        daySprites[1] = new DrawableSprite(this.context, dayDrawables[6]);
        daySprites[1].setAlignedPosition(
                ((int) DisplayUtil.scaleWidth(30)) + daySprites[0].getWidth(), (int) DisplayUtil.scaleHeight(196), 0);

        //设置时间监听器
        updateTime();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        this.context.registerReceiver(timeReceiver, filter);
    }

    private void loadHourAndMinuteDrawables() {

        for (int i = 0; i < digitCount; i++) {
            hourDrawables[i] = context.getResources().getDrawable(hourImageIds[i]);
            minuteDrawables[i] = context.getResources().getDrawable(minuteImageIds[i]);
        }
    }

    private void loadDayDrawables() {

        for (int i = 0; i < digitCount; i++) {
            dayDrawables[i] = context.getResources().getDrawable(dayImageIds[i]);
        }
    }

    /**
     * Splits each value into tens and units; for example, 14:07 on the 9th selects hour1, hour4,
     * min0, min7, day0 and day9.
     */
    final void updateTime() {
        Time mTime = new Time();
        mTime.setToNow();
        int hours = mTime.hour;
        int minutes = mTime.minute;

        timeSprites[0].setDrawableResource(hourImageIds[hours / 10]);
        timeSprites[1].setDrawableResource(hourImageIds[hours % 10]);
        timeSprites[2].setDrawableResource(minuteImageIds[minutes / 10]);
        timeSprites[3].setDrawableResource(minuteImageIds[minutes % 10]);

        int date = mTime.monthDay;
        daySprites[0].setDrawableResource(dayImageIds[date / 10]);
        daySprites[1].setDrawableResource(dayImageIds[date % 10]);

        // Time.month runs 0 to 11, hence the +1; March gives "3", padded to "03", while 10 to 12
        // stay unpadded.
        monthText = String.valueOf(mTime.month + 1);
        if (monthText.length() == 1) {
            monthText = "0" + monthText;
        }
        // The weekday name comes from DisplayUtil with the full-name pattern "EEEE", followed by a
        // period.
        dayName = DisplayUtil.formatDateString("EEEE", context) + ".";

        requestLayout();
    }

    /**
     * unregister TimeReceiver
     */
    public final void unregisterTimeReceiver() {
        // Undoes the registration made in initialize; Context.unregisterReceiver throws
        // IllegalArgumentException if called again after the receiver is removed.
        context.unregisterReceiver(timeReceiver);
    }

    /**
     * On Draw
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);

        // Sprites are drawn first so the text painted afterwards lies on top of them.
        int count = timeSprites.length;
        
        for (int i = 0; i < count; i++) {
            timeSprites[i].draw(canvas);
        }

        count = daySprites.length;
        for (int i = 0; i < count; i++) {
            daySprites[i].draw(canvas);
        }
        // Text sizes are raw pixel values, unlike the scaled positions.
        paint.setTextSize(18);
        paint.setColor(0xFF23A1CA);
        float dayNamePos = DisplayUtil.scaleHeight(175);
        canvas.drawText(dayName, DisplayUtil.scaleWidth(28), dayNamePos, paint);
        // Measured while the size is still 18, so the offset equals the drawn weekday width and
        // the larger month number starts right after it on the same baseline.
        float width = paint.measureText(dayName);

        paint.setTextSize(32);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(monthText, width + DisplayUtil.scaleWidth(28), dayNamePos, paint);
    }

}
