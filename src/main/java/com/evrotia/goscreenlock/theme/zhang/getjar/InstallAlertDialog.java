package com.evrotia.goscreenlock.theme.zhang.getjar;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Alert dialog that finishes its owning install dialog activity on any key press.
 */
final class InstallAlertDialog extends AlertDialog{

  final GOScreenLockInstallDialog installDialog;
  
  public InstallAlertDialog (final GOScreenLockInstallDialog dialog, final Context context) {
    super ( context );
    installDialog = dialog;
  }
  
  
  @Override
  public final boolean onKeyDown ( final int keycode, final KeyEvent key ) {
    final boolean ret = super.onKeyDown ( keycode, key );
    installDialog.finish ();
    return ret;
  }
}
