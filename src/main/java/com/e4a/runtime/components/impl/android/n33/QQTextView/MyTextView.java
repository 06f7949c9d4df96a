package com.e4a.runtime.components.impl.android.n33.QQTextView;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The bubble's text view.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	/**
	 * Shows the message.
	 */
	public void setSpanText(Handler handler, HashMap<String, String> gifFaces, HashMap<String, String> staticFaces, String text) {
		setText(text);
	}
}
