/*
 * Forwards only the end of an animation to RootView.onRootAnimationEnd, passing the view and its
 * current action; start and repeat events are ignored.
 */
package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.view.animation.Animation;

final class RootViewAnimationListener implements Animation.AnimationListener {
    final RootView view;
    
    RootViewAnimationListener(final RootView rootView) {
        view = rootView;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // action is read when the animation ends, so a value stored while it runs is the one used.
        RootView.onRootAnimationEnd(view, view.action);
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
