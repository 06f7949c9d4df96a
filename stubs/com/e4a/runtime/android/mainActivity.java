// Stand-in for the host app's runtime, which can't be had: the host app's Activity.
package com.e4a.runtime.android;

import android.app.Activity;
import android.os.Bundle;

public class mainActivity extends Activity {

	private static mainActivity running;

	/** The running activity. */
	public static mainActivity getContext() {
		return running;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = this;
	}
}
