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
    final int what = message.what;
    view.y = message.arg1;
    if (what == 1) {
      view.onAnimationRequested();
    }
  }
}
