package host;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.evrotia.goscreenlock.theme.zhang.getjar.RootView;

/**
 * Stand-in for the lock-screen host app, which can't be had here: it shows this theme's RootView,
 * gives it the missed call and unread message counts from its start intent, and destroys it when
 * it goes.
 */
public class LockScreenHost extends Activity {

	public static final String EXTRA_CALLS = "calls";
	public static final String EXTRA_MESSAGES = "messages";

	private RootView rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = new RootView(this);
		setContentView(rootView);
		rootView.setCallCount(getIntent().getIntExtra(EXTRA_CALLS, 0));
		rootView.setMessageCount(getIntent().getIntExtra(EXTRA_MESSAGES, 0));
	}

	@Override
	protected void onDestroy() {
		rootView.destroy();
		super.onDestroy();
	}
}
