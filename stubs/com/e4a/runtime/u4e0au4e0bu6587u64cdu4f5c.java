// Stand-in for the host app's runtime, which can't be had: the context helpers.
package com.e4a.runtime;

import android.content.Context;

import com.e4a.runtime.android.mainActivity;

public final class u4e0au4e0bu6587u64cdu4f5c {

	/** The application's Context. */
	public static Context 取全局上下文() {
		return mainActivity.getContext().getApplicationContext();
	}
}
