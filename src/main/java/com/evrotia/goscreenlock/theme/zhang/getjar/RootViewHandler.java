/*
 * Stores each message's arg1 as the view's action and calls onAnimationRequested only when what is
 * 1; any other what value just updates action.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.os.Handler;
import android.os.Message;

final class RootViewHandler extends Handler {
  final RootView view;
  
  RootViewHandler(final RootView rootView) {
    view = rootView;
  }
  
  @Override
  public final void handleMessage(final Message message) {
    view.action = message.arg1;
    if (message.what == 1) {
      view.onAnimationRequested();
    }
  }
}
