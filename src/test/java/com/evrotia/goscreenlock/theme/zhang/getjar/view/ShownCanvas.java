package com.evrotia.goscreenlock.theme.zhang.getjar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Records the texts and bitmaps that a view draws, so that a test can tell what it shows. */
final class ShownCanvas extends Canvas {
	final List<String> texts = new ArrayList<String>();
	final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	final List<Rect> places = new ArrayList<Rect>();

	ShownCanvas() {
		super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		bitmaps.add(bitmap);
		places.add(new Rect(dst));
	}
}
