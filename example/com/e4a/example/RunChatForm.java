/*
 * Launches ChatForm through Robolectric's activity lifecycle, so its onCreate adds three messages
 * and registers the printing event handler. It then reads back each laid-out row's time, nickname,
 * message and avatar side, and finally clicks the first shown row.
 */
package com.e4a.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example form under Robolectric, prints the rows that the list shows, then taps the
 * first row. Run with: mvn -B test -Dtest=RunChatForm
 */
@RunWith(RobolectricTestRunner.class)
public class RunChatForm {

	@Test
	public void start() {
		ChatForm form = Robolectric.setupActivity(ChatForm.class);
		// Runs pending main-looper work so the list has laid out its rows before any child is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) form.chat.getView();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			TextView time = (TextView) row.getChildAt(0);
			ViewGroup content = (ViewGroup) row.getChildAt(1);
			View avatar = content.getChildAt(0);
			// Child index plus getFirstVisiblePosition gives the item index; an avatar whose left
			// edge lies in the content's left half is reported as left.
			System.out.println("row " + (list.getFirstVisiblePosition() + i) + ": "
					+ (time.getVisibility() == View.VISIBLE ? "time " + time.getText() : "time hidden")
					+ " | " + ((TextView) content.getChildAt(1)).getText()
					+ ": " + ((TextView) content.getChildAt(2)).getText()
					+ " | avatar at the " + (avatar.getLeft() < content.getWidth() / 2 ? "left" : "right"));
		}
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
	}
}
