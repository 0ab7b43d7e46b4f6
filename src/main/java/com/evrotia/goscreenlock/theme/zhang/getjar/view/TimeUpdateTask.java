package com.evrotia.goscreenlock.theme.zhang.getjar.view;

/**
 * Refreshes the time shown by the receiver's view and keeps no state of its own.
 */
final class TimeUpdateTask implements Runnable {
	
	final TimeTickReceiver receiver;
	
	TimeUpdateTask(TimeTickReceiver receiver){
		this.receiver = receiver; 
	}

	@Override
    public final void run() {
		receiver.view.updateTime();
    }
}
