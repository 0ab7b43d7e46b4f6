/*
 * Runs on a separate thread to animate a charge view: every 100 ms it lowers the shared angle, and
 * each half-turn advances a frame counter whose parity picks the visible sprites.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar.view;

final class ChargeAnimator implements Runnable {

	final ChargeView view;

	ChargeAnimator(ChargeView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.angle = 0;
		view.frame = 0;
		// The loop ends once running is cleared or animationThread points to a newer thread, so
		// restarting leaves one live loop.
		while (view.running && view.animationThread == Thread.currentThread()) {
			view.angle -= view.angleStep;
			if (view.angle < -180) {
				view.angle = 0;
				view.frame++;
			}
			if (view.frame % 2 == 0) {
				view.leftOverlay.setVisible(false);
				view.rightSprite.setVisible(true);
				view.leftSprite.setVisible(false);
			} else {
				view.leftSprite.setVisible(true);
				view.leftOverlay.setVisible(true);
				view.rightSprite.setVisible(false);
			}
			view.postInvalidate();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
}
