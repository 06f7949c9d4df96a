package com.e4a.runtime.components.impl.android.n33;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.events.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatBoxTest {

	/** The host's form: creates the chat box on itself. */
	public static class Form extends mainActivity implements ComponentContainer {
		u804au5929u6846Impl chat;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			chat = new u804au5929u6846Impl(this);
		}

		@Override
		public void addComponent(ViewComponent component) {
			setContentView(component.getView());
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
			menu.add("copy");
		}
	}

	final List<String> events = new ArrayList<>();
	u804au5929u6846Impl chat;
	ListView list;

	@Before
	public void placeOnForm() {
		EventDispatcher.registerEventHandler((component, name, args) -> events.add(name + Arrays.toString(args)));
		chat = Robolectric.setupActivity(Form.class).chat;
		list = (ListView) chat.getView();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	View row(int index) {
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	ViewGroup content(int index) {
		return (ViewGroup) ((ViewGroup) row(index)).getChildAt(1);
	}

	String text(int index, int child) {
		return ((TextView) content(index).getChildAt(child)).getText().toString();
	}

	String side(int index) {
		int[] rules = ((RelativeLayout.LayoutParams) content(index).getChildAt(0).getLayoutParams()).getRules();
		return rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? "left" : rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? "right" : "none";
	}

	@Test
	public void addMessage() {
		chat.添加项目("10:00", "", "Ann", "hello", "", 1);
		chat.添加项目("10:01", "", "Bob", "hi", "", 2);
		idle();
		assertEquals(2, list.getChildCount());
		assertEquals("Ann hello left", text(0, 1) + " " + text(0, 2) + " " + side(0));
		assertEquals("Bob hi right", text(1, 1) + " " + text(1, 2) + " " + side(1));
	}
}
