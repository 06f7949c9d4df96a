// Stand-in for the host app's runtime, which can't be had: the application helpers.
package com.e4a.runtime;

import android.view.View;

import com.e4a.runtime.android.mainActivity;

public final class u5e94u7528u64cdu4f5c {

	private static boolean 自适应 = false;

	/** Registers the view for the running activity's context menu. */
	public static void 注册弹出菜单(View view) {
		mainActivity.getContext().registerForContextMenu(view);
	}

	/** The host's adaptive-screen setting, which the host sets; off by default. */
	public static void 置自适应(boolean value) {
		自适应 = value;
	}

	public static boolean 是否自适应() {
		return 自适应;
	}

	/** The size in pixels for this screen in adaptive mode: the screen is taken as 480 wide. */
	public static float 转换字体大小(float size) {
		return size * mainActivity.getContext().getResources().getDisplayMetrics().widthPixels / 480;
	}
}
