package com.evrotia.goscreenlock.theme.zhang.getjar.view;

final class MusicScroller implements Runnable {

	final MusicView view;

	MusicScroller(MusicView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (view.scrolling && view.scrollThread == Thread.currentThread()) {
			String title = view.trackTitle;
			if (title != null) {
				float length = view.paint.measureText(title);
				// With right alignment the offset starts at the full text width. It then shifts by one
				// average character width every 300 ms, up to 12 characters, and then wraps.
				float charWidth = length / title.length();
				view.textOffset = length - charWidth * view.scrollIndex;
				view.scrollIndex++;
				if (view.scrollIndex > 12){
					view.scrollIndex = 0;
				}
			}
			view.postInvalidate();
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
		}
	}

}
