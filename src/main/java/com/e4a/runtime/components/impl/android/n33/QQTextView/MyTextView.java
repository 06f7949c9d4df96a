package com.e4a.runtime.components.impl.android.n33.QQTextView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The bubble's text view: shows a message with each face's name replaced by its picture.
 */
public class MyTextView extends TextView {

	private Handler handler;

	// Held here because a drawable keeps its callback only weakly. It lets a gif face redraw
	// this view and schedules the face's next frame on the handler.
	private final Drawable.Callback faceCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			invalidate();
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, who, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what, who);
		}
	};

	public MyTextView(Context context) {
		super(context);
	}

	/**
	 * Shows the message. Each occurrence of a face's name shows that face's picture, a gif face
	 * plays; a face whose picture can't be had stays as its name. A picture's path starting with
	 * "/" is a file, one starting with "http://" or "https://" is downloaded and put in place
	 * through the handler, anything else is an asset.
	 */
	public void setSpanText(Handler handler, HashMap<String, String> gifFaces, HashMap<String, String> staticFaces, String text) {
		this.handler = handler;
		setText(text, BufferType.SPANNABLE);
		for (Map.Entry<String, String> face : gifFaces.entrySet()) {
			addFace(face.getKey(), face.getValue(), true);
		}
		for (Map.Entry<String, String> face : staticFaces.entrySet()) {
			addFace(face.getKey(), face.getValue(), false);
		}
	}

	private void addFace(final String name, final String path, final boolean gif) {
		if (name.length() == 0 || !getText().toString().contains(name)) {
			return;
		}
		if (isDownload(path)) {
			new Thread() {
				@Override
				public void run() {
					final byte[] picture = read(path);
					handler.post(new Runnable() {
						@Override
						public void run() {
							placeFace(name, picture, gif);
						}
					});
				}
			}.start();
		} else {
			placeFace(name, read(path), gif);
		}
	}

	private static boolean isDownload(String path) {
		return path.startsWith("http://") || path.startsWith("https://");
	}

	private byte[] read(String path) {
		try (InputStream in = path.startsWith("/") ? new FileInputStream(path)
				: isDownload(path) ? new URL(path).openStream()
				: getContext().getAssets().open(path)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	private void placeFace(String name, byte[] picture, boolean gif) {
		if (picture == null) {
			return;
		}
		Drawable face;
		if (gif) {
			try {
				face = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(picture)));
			} catch (IOException e) {
				return;
			}
		} else {
			face = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(picture, 0, picture.length));
		}
		if (face.getIntrinsicHeight() <= 0) {
			return;
		}
		int height = getLineHeight();
		face.setBounds(0, 0, face.getIntrinsicWidth() * height / face.getIntrinsicHeight(), height);
		if (face instanceof Animatable) {
			face.setCallback(faceCallback);
			((Animatable) face).start();
		}
		Spannable text = (Spannable) getText();
		String plain = text.toString();
		for (int i = plain.indexOf(name); i >= 0; i = plain.indexOf(name, i + name.length())) {
			text.setSpan(new ImageSpan(face), i, i + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
