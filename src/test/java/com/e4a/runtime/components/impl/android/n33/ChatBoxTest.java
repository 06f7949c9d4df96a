/*
 * Exercises the chat box under Robolectric through a small host form, reading the laid-out
 * ListView rows back as views. Before each test, placeOnForm registers a handler that records
 * every event as its name plus argument list, creates the form and takes the chat's list. The row
 * helpers then walk each row's fixed child order. Pictures are written to a temporary folder with
 * ImageIO and, for network cases, served by a loopback HTTP server that after() stops. Most checks
 * on rows call idle first, because the list binds rows only when the main looper runs.
 */
package com.e4a.runtime.components.impl.android.n33;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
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
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatBoxTest {

	/** The host's form: creates the chat box on itself. */
	public static class Form extends mainActivity implements ComponentContainer {
		u804au5929u6846Impl chat;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Must run first: it records this activity as mainActivity.getContext(), which the
			// runtime helpers for the context menu and adaptive font sizes read.
			super.onCreate(savedInstanceState);
			// The ViewComponent constructor creates the view and calls addComponent on this form,
			// which makes the list the content view.
			chat = new u804au5929u6846Impl(this);
		}

		@Override
		public void addComponent(ViewComponent component) {
			setContentView(component.getView());
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
			// Gives the context menu one item, so a long press on a registered list has a menu to
			// open.
			menu.add("copy");
		}
	}

	/**
	 * Holds the files written by picture(); each test gets a fresh folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by serve(); it stays null for tests without a server, which after() checks.
	 */
	HttpServer server;

	/**
	 * EventDispatcher keeps a single static handler, so each test's registration replaces the
	 * previous one and only this test's events land here.
	 */
	final List<String> events = new ArrayList<>();
	u804au5929u6846Impl chat;
	ListView list;

	@Before
	public void placeOnForm() {
		EventDispatcher.registerEventHandler((component, name, args) -> events.add(name + Arrays.toString(args)));
		// setupActivity runs onCreate through resume, so chat and its list exist when it returns.
		chat = Robolectric.setupActivity(Form.class).chat;
		list = (ListView) chat.getView();
	}

	@After
	public void after() {
		// The adaptive flag is static; textStyle turns it on, and without this reset later tests
		// would get screen-scaled font sizes.
		u5e94u7528u64cdu4f5c.置自适应(false);
		if (server != null) {
			server.stop(0);
		}
	}

	/** A picture of the given format with a frame of each colour (several only for gif), as a file. */
	File picture(String format, int... colours) throws IOException {
		File file = folder.newFile();
		BufferedImage frame = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// With one colour only pixel 0,0 gets it and the rest stays black.
		if (colours.length == 1) {
			frame.setRGB(0, 0, colours[0]);
			ImageIO.write(frame, format, file);
			return file;
		}
		// Several colours need a writer that supports sequences, as the gif writer does. Each
		// writeToSequence adds one frame, so two colours give a two-frame animation.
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
		// Port 0 asks the system for a free port, which is read back from getAddress for the
		// returned base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/face") ? Files.readAllBytes(file.toPath()) : new byte[0];
			// An empty body is answered with 404 and length -1, which sends no body. Any path
			// other than /face, such as /none, fails this way.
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

	/** Idles the main looper until the condition holds, for five seconds at most. */
	void idleUntil(BooleanSupplier condition) throws InterruptedException {
		idle();
		// 500 rounds of 10 ms make about five seconds. The loop stops early once the condition
		// holds and never fails by itself, leaving that to the caller's asserts.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	View row(int index) {
		// ListView keeps children only for visible rows, so the item index is shifted by the first
		// visible position. For example, with item 5 first shown, item 7 is child 2; an off-screen
		// item gives null.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	ViewGroup content(int index) {
		// Each row holds the time view as child 0 and a content group as child 1, whose children
		// are avatar 0, nickname 1 and message 2.
		return (ViewGroup) ((ViewGroup) row(index)).getChildAt(1);
	}

	TextView time(int index) {
		return (TextView) ((ViewGroup) row(index)).getChildAt(0);
	}

	ImageView avatar(int index) {
		return (ImageView) content(index).getChildAt(0);
	}

	TextView message(int index) {
		return (TextView) content(index).getChildAt(2);
	}

	TextView nickname(int index) {
		return (TextView) content(index).getChildAt(1);
	}

	void addRows(int count) {
		for (int i = 0; i < count; i++) {
			// Nicknames run n0, n1, and so on, with no time and direction 1, so the avatar sits on
			// the left.
			chat.添加项目("", "", "n" + i, "m", "", 1);
		}
		idle();
	}

	String side(int index) {
		int[] rules = ((RelativeLayout.LayoutParams) avatar(index).getLayoutParams()).getRules();
		// Reads the avatar's RelativeLayout rules: a nonzero ALIGN_PARENT_LEFT means left,
		// otherwise ALIGN_PARENT_RIGHT means right, and neither rule means none.
		return rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? "left" : rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? "right" : "none";
	}

	@Test
	public void placedOnFormEmpty() {
		// The list is child 0 of the content view because addComponent made it the content. It
		// starts empty, with no divider and a selector colour of 0, fully transparent.
		assertSame(list, ((ViewGroup) list.getParent()).getChildAt(0));
		assertEquals(0, list.getCount());
		assertNull(list.getDivider());
		assertEquals(0, ((ColorDrawable) list.getSelector()).getColor());
	}

	@Test
	public void addMessage() {
		chat.添加项目("10:00", "", "Ann", "hello", "", 1);
		chat.添加项目("", "", "Bob", "hi", "", 2);
		chat.添加项目("10:02", "", "Cy", "yo", "", 3);
		idle();
		assertEquals(3, list.getChildCount());
		assertEquals("10:00 Ann hello left", time(0).getText() + " " + nickname(0).getText() + " " + message(0).getText() + " " + side(0));
		assertEquals("Bob hi right", nickname(1).getText() + " " + message(1).getText() + " " + side(1));
		assertEquals(View.VISIBLE, time(0).getVisibility());
		// An empty time hides the time view with GONE rather than showing a blank line.
		assertEquals(View.GONE, time(1).getVisibility());
		assertEquals("none", side(2));
		// Direction 3 sets neither side rule, and 取项目方向 reports 2 for it.
		assertEquals(2, chat.取项目方向(2));
	}

	@Test
	public void insertDoesNotScrollAndAddDoes() {
		addRows(20);
		// Pins the top first, so the next check shows that inserting does not move the list.
		chat.置现行选中项(0);
		idle();
		chat.插入项目(1, "", "", "new", "m", "", 2);
		idle();
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("new", nickname(1).getText().toString());
		chat.添加项目("", "", "last", "m", "", 1);
		idle();
		// 20 rows plus one insert and one add make 22 items, so adding scrolls to the last index,
		// 21.
		assertEquals(21, list.getLastVisiblePosition());
	}

	@Test
	public void deleteAndClear() {
		addRows(3);
		chat.删除项目(1);
		idle();
		// Deleting index 1 shifts the later rows up, so n2 is now child 1.
		assertEquals("n0 n2", nickname(0).getText() + " " + nickname(1).getText());
		chat.清空项目();
		idle();
		assertEquals(0, chat.取项目数());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void readAndChangeItems() {
		chat.添加项目("t", "a", "Ann", "m", "b", 1);
		idle();
		// A new item's mark reads as an empty string, not null.
		assertEquals("", chat.取项目标记(0));
		chat.置项目时间(0, "t2");
		chat.置项目头像(0, "a2");
		chat.置项目昵称(0, "Bob");
		chat.置项目消息(0, "m2");
		chat.置项目气泡(0, "b2");
		chat.置项目方向(0, 3);
		chat.置项目标记(0, "k");
		assertEquals("1 t2 a2 Bob m2 b2 2 k", chat.取项目数() + " " + chat.取项目时间(0) + " " + chat.取项目头像(0) + " "
				+ chat.取项目昵称(0) + " " + chat.取项目消息(0) + " " + chat.取项目气泡(0) + " " + chat.取项目方向(0) + " " + chat.取项目标记(0));
		idle();
		// Item setters change the stored values but don't redraw the row; the old nickname and
		// side remain until a style setter such as 昵称字体颜色 redraws the list.
		assertEquals("Ann left", nickname(0).getText() + " " + side(0));
		chat.昵称字体颜色(Color.RED);
		idle();
		assertEquals("Bob none", nickname(0).getText() + " " + side(0));
	}

	@Test
	public void selectAndScrollToBottom() {
		addRows(20);
		chat.置现行选中项(5);
		idle();
		// Selecting item 5 scrolls it to the top; 滚到底部 then brings index 19, the last of 20, into
		// view.
		assertEquals(5, list.getFirstVisiblePosition());
		chat.滚到底部();
		idle();
		assertEquals(19, list.getLastVisiblePosition());
	}

	@Test
	public void textStyle() {
		addRows(1);
		chat.时间字体大小(20);
		chat.时间字体颜色(Color.RED);
		chat.时间背景颜色(Color.BLUE);
		chat.昵称字体大小(21);
		chat.昵称字体颜色(Color.GREEN);
		chat.消息字体大小(22);
		chat.消息字体颜色(Color.YELLOW);
		idle();
		// Without the adaptive flag, sizes are used unchanged as pixel text sizes, so 20 reads
		// back as 20.0.
		assertEquals("20.0 21.0 22.0", time(0).getTextSize() + " " + nickname(0).getTextSize() + " " + message(0).getTextSize());
		assertEquals(Color.RED, time(0).getCurrentTextColor());
		assertEquals(Color.BLUE, ((ColorDrawable) time(0).getBackground()).getColor());
		assertEquals(Color.GREEN, nickname(0).getCurrentTextColor());
		assertEquals(Color.YELLOW, message(0).getCurrentTextColor());
		u5e94u7528u64cdu4f5c.置自适应(true);
		chat.时间字体大小(24);
		idle();
		// In adaptive mode a size is scaled by screen width over 480; for example, 24 on a
		// 960-pixel-wide screen becomes 48 pixels.
		assertEquals(24f * list.getResources().getDisplayMetrics().widthPixels / 480, time(0).getTextSize(), 0.01);
	}

	@Test
	public void chatBackground() throws IOException {
		chat.背景图片(picture("png", Color.RED).getPath());
		assertTrue(list.getBackground() instanceof BitmapDrawable);
		chat.背景图片("");
		// An empty path still leaves a bitmap background in place, while an unreadable path clears
		// it to null. 背景图片2 takes a drawable resource id instead of a path.
		assertTrue(list.getBackground() instanceof BitmapDrawable);
		chat.背景图片("/no/such/picture.png");
		assertNull(list.getBackground());
		chat.背景图片2(android.R.drawable.btn_default);
		assertEquals(android.R.drawable.btn_default, shadowOf(list.getBackground()).getCreatedFromResId());
	}

	@Test
	public void htmlMessagesSkipFaces() throws IOException {
		chat.添加静态表情("[f]", picture("png", Color.RED).getPath());
		chat.使用超文本(true);
		chat.添加项目("", "", "Ann", "<b>[f]</b>", "", 1);
		idle();
		Spanned shown = (Spanned) message(0).getText();
		assertEquals("[f]", shown.toString());
		// With 使用超文本 on, the message is parsed as HTML, so the bold tag becomes a StyleSpan over
		// the remaining three characters and no face is applied to [f].
		assertEquals(1, shown.getSpans(0, 3, StyleSpan.class).length);
		assertEquals(0, faces(0).length);
	}

	@Test
	public void fullWidthBubbles() {
		chat.气泡宽度最大化(true);
		addRows(1);
		// The setting is made before the row is bound, which turns the message view MATCH_PARENT
		// wide.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, message(0).getLayoutParams().width);
	}

	@Test
	public void avatarAndBubblePictures() throws IOException {
		String file = picture("png", Color.RED).getPath();
		// The same file path serves as both avatar and bubble picture, and each is shown as a
		// bitmap background.
		chat.添加项目("", file, "Ann", "m", file, 1);
		idle();
		assertTrue(avatar(0).getBackground() instanceof BitmapDrawable);
		assertTrue(message(0).getBackground() instanceof BitmapDrawable);

		// An asset path (one the framework ships) is read and its stream closed on each bind.
		AssetManager assets = list.getResources().getAssets();
		// Read through reflection because AssetManager has no public getter for this reference
		// count.
		int streams = ReflectionHelpers.getField(assets, "mNumRefs");
		chat.添加项目("", "images/android-logo-mask.png", "Ann", "m", "images/android-logo-mask.png", 1);
		idle();
		assertTrue(avatar(1).getBackground() instanceof BitmapDrawable);
		assertEquals(streams, (int) ReflectionHelpers.getField(assets, "mNumRefs"));
	}

	/** The resource id that row's avatar image was made from, -1 for a loaded picture. */
	int avatarShows(int index) {
		Drawable shown = avatar(index).getDrawable();
		// A drawable that isn't a BitmapDrawable, or no drawable at all, gives 0.
		return shown instanceof BitmapDrawable ? shadowOf(shown).getCreatedFromResId() : 0;
	}

	@Test
	public void downloadEngine() throws Exception {
		// Clearing first drops pictures that earlier tests left in the shared loader's cache, so
		// this test really downloads.
		chat.清空下载缓存();
		String server = serve(picture("png", Color.RED));
		chat.初始化下载引擎(android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_help, android.R.drawable.ic_delete, 0);
		chat.添加项目("", server + "/face", "Ann", "m", "", 1);
		chat.添加项目("", server + "/none", "Bob", "m", "", 2);
		// Downloads finish off the main thread. The wait ends once item 0 shows the loaded bitmap
		// (-1) and item 1, whose path answers 404, shows the failure drawable.
		idleUntil(() -> avatarShows(0) == -1 && avatarShows(1) == android.R.drawable.ic_delete);
		assertEquals(-1, avatarShows(0));
		assertEquals(android.R.drawable.ic_delete, avatarShows(1));
		chat.初始化下载引擎(android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_help, android.R.drawable.ic_delete, 8);
		// The new radius takes effect on the next bind, and a style setter redraws the rows, so
		// the cached picture returns rounded.
		chat.时间字体颜色(Color.RED);
		idle();
		assertTrue(avatar(0).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		chat.清空下载缓存();
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
	}

	@Test
	public void rowEvents() {
		addRows(2);
		list.performItemClick(row(1), 1, 0);
		row(0).performLongClick();
		// Each row event carries the item index: the click passes position 1 and the long press on
		// child 0 reports 0.
		assertEquals("[表项被单击[1], 表项被长按[0]]", events.toString());
	}

	@Test
	public void avatarAndBubbleEvents() {
		addRows(2);
		avatar(1).performClick();
		avatar(1).performLongClick();
		message(0).performClick();
		message(0).performLongClick();
		// Avatar and bubble presses report only their own events, not the row events, each with
		// the row's index.
		assertEquals("[头像被单击[1], 头像被长按[1], 气泡被单击[0], 气泡被长按[0]]", events.toString());
	}

	@Test
	public void scrollEvents() {
		addRows(20);
		list.smoothScrollToPosition(0);
		// smoothScrollToPosition animates, so the looper is run for five seconds of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int visible = list.getChildCount();
		// One scroll event carries the first visible index, the visible row count and the total,
		// followed by the top or bottom event.
		assertEquals("[表项被滚动[0, " + visible + ", 20], 滚动到顶部[]]", events.toString());
		events.clear();
		list.smoothScrollToPosition(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// At the bottom the first visible index is 20 minus the visible count, for example 12 when
		// 8 rows fit.
		assertEquals("[表项被滚动[" + (20 - visible) + ", " + visible + ", 20], 滚动到底部[]]", events.toString());
	}

	@Test
	public void contextMenu() {
		addRows(1);
		assertTrue(row(0).performLongClick());
		// Before 绑定弹出菜单, a long press is handled but opens no dialog. After it, the list is
		// registered for the form's context menu and a dialog appears, while both presses still
		// report 表项被长按.
		assertNull(ShadowDialog.getLatestDialog());
		chat.绑定弹出菜单();
		assertTrue(row(0).performLongClick());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("[表项被长按[0], 表项被长按[0]]", events.toString());
	}

	ImageSpan[] faces(int index) {
		Spanned message = (Spanned) message(index).getText();
		// Returns all picture spans over the message in no fixed order, so callers sort or count
		// them.
		return message.getSpans(0, message.length(), ImageSpan.class);
	}

	/**
	 * Native graphics mode lets BitmapFactory and ImageDecoder really decode, so faces get a
	 * positive height and placeFace keeps them.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void facesShowTheirPictures() throws Exception {
		chat.添加静态表情("[smile]", picture("png", 0xFF0000).getPath());
		chat.添加动态表情("[dance]", picture("gif", 0x00FF00, 0x0000FF).getPath());
		chat.添加静态表情("[gone]", "/no/such/face.png");
		chat.添加项目("", "", "Ann", "a[smile]b[dance][gone][smile]", "", 1);
		idle();
		Spanned message = (Spanned) message(0).getText();
		List<String> shown = new ArrayList<>();
		for (ImageSpan face : faces(0)) {
			shown.add(message.getSpanStart(face) + "-" + message.getSpanEnd(face));
		}
		shown.sort(null);
		// Ranges are sorted as text, hence 22-29 before 9-16. Both [smile] occurrences get a span,
		// while [gone] at 16-22 keeps its name because its file can't be read.
		assertEquals("[1-8, 22-29, 9-16]", shown.toString());
		ImageSpan dance = message.getSpans(9, 16, ImageSpan.class)[0];
		// The gif decodes to an Animatable, which placeFace starts.
		assertTrue(((Animatable) dance.getDrawable()).isRunning());
	}

	@Test
	public void faceFromTheNetworkArrivesLater() throws Exception {
		chat.添加静态表情("[smile]", serve(picture("png", 0xFF0000)) + "/face");
		chat.添加项目("", "", "Ann", "a[smile]", "", 1);
		// A network face is read on its own thread and placed by a post to the handler, so the
		// span appears only after later looper runs.
		idleUntil(() -> faces(0).length > 0);
		assertEquals(1, faces(0).length);
	}
}
