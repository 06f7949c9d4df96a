package com.e4a.runtime.components.impl.android.n33;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import android.graphics.drawable.Animatable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;

	final List<String> events = new ArrayList<>();
	u804au5929u6846Impl chat;
	ListView list;

	@Before
	public void placeOnForm() {
		EventDispatcher.registerEventHandler((component, name, args) -> events.add(name + Arrays.toString(args)));
		chat = Robolectric.setupActivity(Form.class).chat;
		list = (ListView) chat.getView();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** A picture of the given format with a frame of each colour (several only for gif), as a file. */
	File picture(String format, int... colours) throws IOException {
		File file = folder.newFile();
		BufferedImage frame = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		if (colours.length == 1) {
			frame.setRGB(0, 0, colours[0]);
			ImageIO.write(frame, format, file);
			return file;
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int colour : colours) {
				frame.setRGB(0, 0, colour);
				writer.writeToSequence(new IIOImage(frame, null, null), null);
			}
			writer.endWriteSequence();
		}
		return file;
	}

	/** Serves the file at /face on loopback; anything else is not found. */
	String serve(File file) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/face") ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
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

	ImageSpan[] faces(int index) {
		Spanned message = (Spanned) ((TextView) content(index).getChildAt(2)).getText();
		return message.getSpans(0, message.length(), ImageSpan.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void facesShowTheirPictures() throws Exception {
		chat.添加静态表情("[smile]", picture("png", 0xFF0000).getPath());
		chat.添加动态表情("[dance]", picture("gif", 0x00FF00, 0x0000FF).getPath());
		chat.添加静态表情("[gone]", "/no/such/face.png");
		chat.添加项目("", "", "Ann", "a[smile]b[dance][gone][smile]", "", 1);
		idle();
		Spanned message = (Spanned) ((TextView) content(0).getChildAt(2)).getText();
		List<String> shown = new ArrayList<>();
		for (ImageSpan face : faces(0)) {
			shown.add(message.getSpanStart(face) + "-" + message.getSpanEnd(face));
		}
		shown.sort(null);
		assertEquals("[1-8, 22-29, 9-16]", shown.toString());
		ImageSpan dance = message.getSpans(9, 16, ImageSpan.class)[0];
		assertTrue(((Animatable) dance.getDrawable()).isRunning());
	}

	@Test
	public void faceFromTheNetworkArrivesLater() throws Exception {
		chat.添加静态表情("[smile]", serve(picture("png", 0xFF0000)) + "/face");
		chat.添加项目("", "", "Ann", "a[smile]", "", 1);
		idle();
		for (int i = 0; i < 500 && faces(0).length == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(1, faces(0).length);
	}
}
