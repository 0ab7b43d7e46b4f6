/*
 * Runnable that carries two ints and, when run, passes them unchanged to the receiver's
 * handleRewards, so that call can be posted to a handler or thread.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

final class RewardsNotifier implements Runnable {
  
  final RewardsReceiver receiver;
  
  private final int    first;
  
  private final int    second;
  
  RewardsNotifier(final RewardsReceiver rec, final int i, final int j){
    receiver = rec;
    first = i;
    second = j;
  }
  
  @Override
  public final void run () {
    receiver.handleRewards ( first, second );
  }
}
