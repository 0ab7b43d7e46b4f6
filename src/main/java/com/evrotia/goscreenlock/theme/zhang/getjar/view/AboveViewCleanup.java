package com.evrotia.goscreenlock.theme.zhang.getjar.view;

/**
 * Refreshes the time shown by the updater's view and keeps no state of its own.
 */
final class AboveViewCleanup implements Runnable {
	
	final TimeTickReceiver owner;
	
	AboveViewCleanup(TimeTickReceiver updater){
		this.owner = updater; 
	}

	@Override
    public final void run() {
		owner.view.updateTime();
    }
}
