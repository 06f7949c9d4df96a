/*
 * Shows a chat-style conversation in a ListView. Each message is a map of string fields kept in
 * listItems, and the inner adapter builds a new row view from that map every time getView runs.
 * The public methods add, insert, remove, read and write those maps and notify the adapter. The
 * style fields, such as sizes, colours, HTML mode and full-width balloons, are read by the adapter
 * as it builds each row. Taps on the list, avatar and balloon, plus scroll stops, are forwarded as
 * named events through EventDispatcher. Avatars go through the shared ImageLoader once 初始化下载引擎 has
 * run; before that they are read from a file path or an asset name.
 */
package com.e4a.runtime.components.impl.android.n33;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.impl.android.n33.QQTextView.MyTextView;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.u4e0au4e0bu6587u64cdu4f5c;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the item click, item long-click and scroll listener of the ListView it creates, so
 * each touch on the list reaches the matching event method below.
 */
public class u804au5929u6846Impl extends ViewComponent implements u804au5929u6846,OnItemClickListener,OnItemLongClickListener,OnScrollListener {

	public u804au5929u6846Impl(ComponentContainer container) {
		super(container);
	}

	@Override
	protected View createView() {

		// 创建对象
		ListView view = new ListView(mainActivity.getContext());

		view.setFocusable(true);

		// The face maps, item list and adapter are created here rather than where they are
		// declared, so every other method relies on createView having run first.
		gifFaceInfo = new HashMap<String, String>();
		staticFaceInfo = new HashMap<String, String>();
		
		listItems = new ArrayList<Map<String, String>>();
		// The adapter holds the same list instance as listItems, so a change made here appears
		// once notifyDataSetChanged is called.
		listViewAdapter = new ListViewAdapter(mainActivity.getContext(), listItems);
		view.setAdapter(listViewAdapter);

		view.setOnItemClickListener(this);
		view.setOnItemLongClickListener(this);
		view.setOnScrollListener(this);
		// A transparent cache hint keeps the list from filling the background while it scrolls over a
		// custom background.
		view.setCacheColorHint(Color.TRANSPARENT);

		// With no divider and a transparent selector, rows show only their own time strip, avatar
		// and balloon, with no highlight when pressed.
		view.setDivider(null);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));

		view.setItemsCanFocus(false);
		// 设置滚动到最底部的模式: only while the last row shows, so that 插入项目 elsewhere does not scroll
		view.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		return view;
	}

	/**
	 * Built with the component and handed to every message view in getView for its face rendering.
	 */
	Handler mHandler = new Handler();

	// 注册弹出菜单
	private boolean 不弹出菜单 = true ;
	
	/**
	 * Registers the list for the popup menu and clears 不弹出菜单, so onItemLongClick returns false and
	 * no longer consumes the long press, which lets the menu open.
	 */
	@Override
	public void 绑定弹出菜单(){
		ListView view = (ListView) getView();
		u5e94u7528u64cdu4f5c.注册弹出菜单(view);
		不弹出菜单 = false;
	}



	// ***************************************** 表项被单击 *****************************************

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		表项被单击(position);
	}

	@Override
	public void 表项被单击(int 被单击的表项索引) {
		EventDispatcher.dispatchEvent(this, "表项被单击", 被单击的表项索引);
	}




	// ***************************************** 表项被长按 *****************************************

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		表项被长按(position);
		// Returning true consumes the long press; the value stays true until 绑定弹出菜单 is called, so
		// by default a long press brings up no context menu.
		return 不弹出菜单;
	}

	@Override
	public void 表项被长按(int 被长按的表项索引) {
		EventDispatcher.dispatchEvent(this, "表项被长按", 被长按的表项索引);
	}



	// ***************************************** 滚动到顶部 *****************************************

	//记录现在在屏幕上的表项
	private int FirstVisibleItem;
	/**
	 * Hold the last values from onScroll and are read when scrolling stops; all three are zero
	 * before the first onScroll call.
	 */
	private int VisibleItemCount;
	private int TotalItemCount;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		FirstVisibleItem = firstVisibleItem;
		VisibleItemCount = visibleItemCount;
		TotalItemCount = totalItemCount;
	}

	//滚动状态改变时调用方法
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state reports anything, so each finished scroll fires the events once
		// rather than on every frame.
		switch (scrollState)
		{
		case OnScrollListener.SCROLL_STATE_IDLE://当即将停止滚动时
			表项被滚动(FirstVisibleItem, VisibleItemCount, TotalItemCount);
			// Top is tested first, so a list that fits on screen (5 items, 5 visible, first 0)
			// reports only 滚动到顶部. With 20 items and 8 visible, the bottom case needs first visible
			// index 12, since 20 - 8 = 12.
			if(FirstVisibleItem == 0){
				滚动到顶部();
			} else if(FirstVisibleItem == (TotalItemCount - VisibleItemCount)){
				滚动到底部();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING://手指拖着listView滚动，即将离开屏幕
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://正在滚动
			break;
		}
	}

	@Override
	public void 表项被滚动(int 表项被滚动到的表项索引, int 现在在屏幕上的表项个数, int 表项总数) {
		EventDispatcher.dispatchEvent(this, "表项被滚动", 表项被滚动到的表项索引, 现在在屏幕上的表项个数, 表项总数);
	}

	@Override
	public void 滚动到顶部() {
		EventDispatcher.dispatchEvent(this, "滚动到顶部");		
	}

	@Override
	public void 滚动到底部() {
		EventDispatcher.dispatchEvent(this, "滚动到底部");		
	}

	/**
	 * Called by the avatar click listener that getView attaches to each row, with the position
	 * captured when that row was built.
	 */
	@Override
	public void 头像被单击(int 被单击的头像所在的表项索引) {
		EventDispatcher.dispatchEvent(this, "头像被单击", 被单击的头像所在的表项索引);	
	}

	@Override
	public void 气泡被单击(int 被单击的气泡所在的表项索引) {
		EventDispatcher.dispatchEvent(this, "气泡被单击", 被单击的气泡所在的表项索引);		
	}

	@Override
	public void 头像被长按(int 被长按的头像所在的表项索引) {
		EventDispatcher.dispatchEvent(this, "头像被长按", 被长按的头像所在的表项索引);		
	}

	@Override
	public void 气泡被长按(int 被长按的气泡所在的表项索引) {
		EventDispatcher.dispatchEvent(this, "气泡被长按", 被长按的气泡所在的表项索引);		
	}

	// 用于储存添加的动态表情和静态表情信息
	private HashMap<String, String> gifFaceInfo;
	/**
	 * Keyed by face name; these same map objects are passed to every message view, so faces added
	 * later apply to rows built afterwards.
	 */
	private HashMap<String, String> staticFaceInfo;

	@Override
	public void 添加动态表情(String 表情名称, String 图片路径或者是网络上的路径) {
		// A repeated name replaces the earlier path.
		gifFaceInfo.put(表情名称, 图片路径或者是网络上的路径);
	}

	@Override
	public void 添加静态表情(String 表情名称, String 图片路径或者是网络上的路径) {
		staticFaceInfo.put(表情名称, 图片路径或者是网络上的路径);
	}

	/**
	 * Each entry uses the keys time, image, title, info, balloon, orient and tag; the accessors
	 * below read and write these same keys.
	 */
	private List<Map<String, String>> listItems;
	private ListViewAdapter listViewAdapter;

	@Override
	public void 添加项目(String 时间, String 头像图片文件, String 昵称, String 消息, String 气泡图片文件或颜色, int 方向) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", 时间);
		map.put("image", 头像图片文件);
		map.put("title", 昵称);
		map.put("info", 消息);
		map.put("balloon", 气泡图片文件或颜色);
		// 方向 1 puts the avatar on the left and 2 on the right; any other value stores no orient,
		// and getView then adds no side rule for the avatar, name or balloon.
		if (方向 == 1) {
			map.put("orient", "1");
		} else if (方向 == 2) {
			map.put("orient", "2");
		}
		// tag starts empty, changes only through 置项目标记 and is never drawn.
		map.put("tag", "");

		listItems.add(map);
		listViewAdapter.notifyDataSetChanged();

		// Only appending scrolls to the end; 插入项目 leaves the scroll position alone.
		滚到底部();
	}
	
	@Override
	public void 滚到底部() {
		final ListView view = (ListView) getView();
		// Posting runs setSelection after the current message, once the list has taken in the data
		// change, so the last index (size minus one) is in range.
		view.post(new Runnable() {
		    @Override
		    public void run() {
		        view.setSelection(listItems.size() - 1);
		    }
		});
	}
	
	@Override
	public void 插入项目(int 插入项目索引, String 时间, String 头像图片文件, String 昵称, String 消息,
			String 气泡图片文件或颜色, int 方向) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", 时间);
		map.put("image", 头像图片文件);
		map.put("title", 昵称);
		map.put("info", 消息);
		map.put("balloon", 气泡图片文件或颜色);
		if (方向 == 1) {
			map.put("orient", "1");
		} else if (方向 == 2) {
			map.put("orient", "2");
		}
		map.put("tag", "");
		
		// The index follows List.add: 0 puts the item first and size() appends it, while a value
		// outside 0..size throws IndexOutOfBoundsException.
		listItems.add(插入项目索引 ,map);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void 删除项目(int 删除项目的索引值) {
		// Later items shift down by one, so any index saved earlier past this point now refers to
		// a different message.
		listItems.remove(删除项目的索引值);
		listViewAdapter.notifyDataSetChanged();

	}

	@Override
	public void 清空项目() {
		listItems.clear();
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void 置现行选中项(int 选中项的索引值) {
		ListView view = (ListView) getView();
		view.setSelection(选中项的索引值);
	}

	@Override
	public int 取项目数() {
		return listItems.size(); 
	}

	@Override
	public String 取项目时间(int 表项索引) {
		// Like every getter here, this throws IndexOutOfBoundsException for an index outside
		// 0..size-1.
		return listItems.get(表项索引).get("time");
	}

	@Override
	public void 置项目时间(int 表项索引, String 时间) {
		// The 置项目 setters change only the stored map and never call notifyDataSetChanged, so a
		// visible row keeps its old content until a later notify or scroll rebuilds it.
		listItems.get(表项索引).put("time", 时间);
	}

	@Override
	public String 取项目头像(int 表项索引) {
		return listItems.get(表项索引).get("image");
	}

	@Override
	public void 置项目头像(int 表项索引, String 头像图片文件) {
		listItems.get(表项索引).put("image", 头像图片文件);
	}

	@Override
	public String 取项目昵称(int 表项索引) {
		return listItems.get(表项索引).get("title");
	}

	@Override
	public void 置项目昵称(int 表项索引, String 昵称) {
		listItems.get(表项索引).put("title", 昵称);
	}

	@Override
	public String 取项目消息(int 表项索引) {
		return listItems.get(表项索引).get("info");
	}

	@Override
	public void 置项目消息(int 表项索引, String 消息) {
		listItems.get(表项索引).put("info", 消息);
	}
	
	@Override
	public String 取项目气泡(int 表项索引) {
		return listItems.get(表项索引).get("balloon");
	}

	@Override
	public void 置项目气泡(int 表项索引, String 气泡) {
		listItems.get(表项索引).put("balloon", 气泡);
	}

	@Override
	public int 取项目方向(int 表项索引) {
		// Any value other than "1", including a missing orient, reads as 2.
		if("1".equals(listItems.get(表项索引).get("orient"))){
			return 1;
		}else{
			return 2;
		}	
	}

	@Override
	public void 置项目方向(int 表项索引, int 方向) {
		// Stores the number as text, so 1 becomes "1"; other values are stored as given, and
		// getView then applies no side rule.
		listItems.get(表项索引).put("orient", "" + 方向 );
	}

	@Override
	public String 取项目标记(int 表项索引) {
		return listItems.get(表项索引).get("tag");
	}

	@Override
	public void 置项目标记(int 表项索引, String 标记) {
		listItems.get(表项索引).put("tag", 标记);		
	}

	/**
	 * Defaults read by getView on each row build. Sizes are in sp unless
	 * u5e94u7528u64cdu4f5c.是否自适应() is true, in which case u5e94u7528u64cdu4f5c.转换字体大小 supplies a
	 * pixel size.
	 */
	private float TimetextSize = 6;
	private int TimetextColor = 0xFFFFFFFF;
	private int TimeBackColor = 0x64BEBEBE;
	private float TitletextSize = 6;
	private int TitletextColor = 0xFF8C8A8C;
	private float InfotextSize = 9;
	private int InfotextColor = 0xFF000000;

	//********时间
	@Override
	public float 时间字体大小() {
		return TimetextSize;
	}

	@Override
	public void 时间字体大小(float value) {
		TimetextSize = value;
		// Every style setter notifies the adapter, so visible rows are rebuilt with the new value.
		listViewAdapter.notifyDataSetChanged();		
	}

	@Override
	public int 时间字体颜色() {
		return TimetextColor;
	}

	@Override
	public void 时间字体颜色(int value) {
		TimetextColor = value;
		listViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public int 时间背景颜色() {
		return TimeBackColor;
	}

	@Override
	public void 时间背景颜色(int value) {
		TimeBackColor = value;
		listViewAdapter.notifyDataSetChanged();
	}

	//********昵称
	@Override
	public float 昵称字体大小() {
		return TitletextSize;
	}

	@Override
	public void 昵称字体大小(float value) {
		TitletextSize = value;
		listViewAdapter.notifyDataSetChanged();	
	}

	@Override
	public int 昵称字体颜色() {
		return TitletextColor;
	}

	@Override
	public void 昵称字体颜色(int value) {
		TitletextColor = value;
		listViewAdapter.notifyDataSetChanged();	
	}

	//********消息
	@Override
	public float 消息字体大小() {
		return InfotextSize;
	}

	@Override
	public void 消息字体大小(float value) {
		InfotextSize = value;
		listViewAdapter.notifyDataSetChanged();		
	}

	@Override
	public int 消息字体颜色() {
		return InfotextColor;
	}

	@Override
	public void 消息字体颜色(int value) {
		InfotextColor = value;
		listViewAdapter.notifyDataSetChanged();
	}

	// 背景图片路径
	private String backgroundImage = "";
	
	@Override
	public String 背景图片() {
		return backgroundImage;
	}

	@Override
	public void 背景图片(String value) {
		// The path is stored even when empty, but an empty value leaves the current background as
		// it is.
		backgroundImage = value;
		
		Drawable d = null;
		if (value.length() > 0) {
			// A leading slash means a file-system path, read only if the file exists; any other
			// value is opened as an asset name. A missing file or a failed asset open leaves d
			// null, and the background is then cleared.
			if (value.startsWith("/")) { // 说明图片位于sd卡
				File f = new File(value);
				if (f.exists()) {
					d = Drawable.createFromPath(value);
				}
			} else { // 否则的话，就是位于asset里
				try (InputStream in = mainActivity.getContext().getResources().getAssets().open(value)) {
					d = Drawable.createFromStream(in, value);
				} catch (IOException e) {
				}
			}
			View view = getView();
			view.setBackgroundDrawable(d);
			view.invalidate();
		}
	}
	
	/**
	 * -1 means no resource has been set yet; the setter passes its value straight to
	 * setBackgroundResource.
	 */
	private int backgroundImage2 = -1;
	
	@Override
	public int 背景图片2() {
		return backgroundImage2;
	}

	@Override
	public void 背景图片2(int value) {
		backgroundImage2 = value;
		View view = getView();
		view.setBackgroundResource(backgroundImage2);
	}
	
	private boolean 超文本 = false;
	@Override
	public boolean 使用超文本() {
		return 超文本;
	}

	@Override
	public void 使用超文本(boolean b) {
		// No notify follows, so only rows built after this call switch between Html.fromHtml and
		// face rendering.
		超文本 = b;
	}

	private boolean 最大化 = false;
	@Override
	public boolean 气泡宽度最大化() {
		return 最大化;
	}

	@Override
	public void 气泡宽度最大化(boolean b) {
		// The same holds here: only rows built later switch between filling the row width and
		// wrapping the text.
		最大化 = b;
	}
	
    private ImageLoader imageLoader;
    private DisplayImageOptions options;  
	/**
	 * Sets the shared ImageLoader singleton up with this configuration and builds the display
	 * options. The first three ints are drawable resource ids shown while loading, for an empty
	 * URI and on failure. Once options is non-null, getView loads avatars through the loader.
	 */
	@Override
	public void 初始化下载引擎( int 加载过程中显示的图片资源索引, int 加载内容为空时显示的图片资源索引, int 加载失败时显示的图片资源索引, int 图片圆角弧度 ) {
		//配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(u4e0au4e0bu6587u64cdu4f5c.取全局上下文())
							.threadPriority(Thread.MAX_PRIORITY)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.writeDebugLogs()
							.build();
		//全局初始化此配置
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		//显示图片的配置

		if (图片圆角弧度 > 0) {
			// A radius above zero draws avatars with RoundedBitmapDisplayer, and zero or less uses
			// SimpleBitmapDisplayer; both branches share memory and disk caching, EXIF orientation
			// and RGB_565 decoding.
			options = new DisplayImageOptions.Builder() 				
								          .showImageOnLoading(加载过程中显示的图片资源索引)		//加载图片时的图片	
										  .showImageForEmptyUri(加载内容为空时显示的图片资源索引)	//图片地址为空时的图片							
										  .showImageOnFail(加载失败时显示的图片资源索引)			//加载失败时的图片  
										  .cacheInMemory(true)							//下载后是否保存到内存
										  .cacheOnDisk(true) 							//下载后是否保存到文件
										  .considerExifParams(true)						//识别图片方向
										  .bitmapConfig(Bitmap.Config.RGB_565)			//设置图片的类型
										  .displayer(new RoundedBitmapDisplayer(图片圆角弧度))	//圆角弧度
										  .build(); 									//创建配置过得DisplayImageOption对象
		} else {
			options = new DisplayImageOptions.Builder() 				
								          .showImageOnLoading(加载过程中显示的图片资源索引)		//加载图片时的图片	
										  .showImageForEmptyUri(加载内容为空时显示的图片资源索引)	//图片地址为空时的图片							
										  .showImageOnFail(加载失败时显示的图片资源索引)			//加载失败时的图片  
										  .cacheInMemory(true)							//下载后是否保存到内存
										  .cacheOnDisk(true) 							//下载后是否保存到文件
										  .considerExifParams(true)						//识别图片方向
										  .bitmapConfig(Bitmap.Config.RGB_565)			//设置图片的类型
										  .displayer(new SimpleBitmapDisplayer())		//普通显示，不加圆角
										  .build(); 	
		}
	}
	
	@Override
	public void 清空下载缓存() {
		// Does nothing before 初始化下载引擎, because both fields stay null until it runs.
		if(options != null && imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
	}

	/**
	 * Builds every row from scratch in getView without reusing convertView, reading the outer
	 * style fields at build time so that a notify applies the current settings.
	 */
	private class ListViewAdapter extends BaseAdapter{

		private Context context; // 运行上下文
		/**
		 * The same list instance as the outer listItems.
		 */
		private List<Map<String, String>> listItems; // 信息集合

		/**
		 * 聊天项数据封装类
		 */
		public final class ListItemView{
			/**
			 * Holds the four views of one row and is set as that row's tag.
			 */
			public TextView time;
			public ImageView image;
			public TextView title;
			public MyTextView info;
		}

		/**
		 * 实例化Adapter
		 * 
		 * @param context
		 * @param listItems
		 */
		public ListViewAdapter(Context context, List<Map<String, String>> listItems) {
			this.context = context;
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// The row count comes straight from the shared list, so it follows the outer list as
			// soon as that list changes.
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (listItems.size() == 0) {
				return null;
			}

			// A final copy of the position, captured by the avatar and balloon listeners, so their
			// events report the index the row had when it was built.
			final int id = position;
			ListItemView listItemView = new ListItemView();

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

			/**
			 * 提示(如，时间)
			 */
			LinearLayout.LayoutParams time = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 
			// At density 1.5 the 20 dp top margin becomes 20 × 1.5 + 0.5 = 30.5, truncated to 30
			// px.
			time.setMargins(0, 取相对像素(20), 0, 0); // 上方保留20dp间隔

			listItemView.time = new TextView(context);
			listItemView.time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			listItemView.time.setLayoutParams(time);

			layout.addView(listItemView.time, time);

			/**
			 * 内容(头像、昵称、信息)
			 */
			RelativeLayout contentLayout = new RelativeLayout(context); 

			/*
			 * 头像
			 */
			RelativeLayout.LayoutParams image = new RelativeLayout.LayoutParams(
					取相对像素(40),
					取相对像素(40));
			// orient 1 pins the 40 dp avatar to the left edge and 2 to the right edge; the name
			// and balloon are then placed right of or left of id 1, so the text always sits on the
			// inner side of the avatar.
			if ("1".equals(listItems.get(position).get("orient"))) {
				image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if ("2".equals(listItems.get(position).get("orient"))) {
				image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			image.setMargins(取相对像素(5),取相对像素(5),取相对像素(5),取相对像素(5));  // 上下左右保留5dp间隔

			listItemView.image = new ImageView(context);
			// Ids 1, 2 and 3 let the RelativeLayout rules refer to the avatar, name and balloon.
			listItemView.image.setId(1);
			listItemView.image.setLayoutParams(image);

			contentLayout.addView(listItemView.image, image);

			/*
			 * 昵称
			 */
			RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if ("1".equals(listItems.get(position).get("orient"))) {
				title.addRule(RelativeLayout.RIGHT_OF, 1);
			} else if ("2".equals(listItems.get(position).get("orient"))) {
				title.addRule(RelativeLayout.LEFT_OF, 1);			
			}

			listItemView.title = new TextView(context);
			listItemView.title.setId(2);
			listItemView.title.setLayoutParams(title);

			contentLayout.addView(listItemView.title, title);

			/*
			 * 信息
			 */
			RelativeLayout.LayoutParams info;
    		// With 最大化 set, the balloon fills the remaining width instead of wrapping its text.
    		if(最大化){
    			info = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
    		}else{
    			info = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
    		}
			if ("1".equals(listItems.get(position).get("orient"))) {
				info.addRule(RelativeLayout.RIGHT_OF, 1);
				// The 60 dp margin on the far side keeps a gap between the balloon and the
				// opposite edge.
				info.setMargins(0,0,取相对像素(60),0); // 保留60dp间隔
			} else if ("2".equals(listItems.get(position).get("orient"))) {
				info.addRule(RelativeLayout.LEFT_OF, 1);
				info.setMargins(取相对像素(60),0,0,0); // 保留60dp间隔
			}
			// The balloon always sits below the nickname (id 2), on either side.
			info.addRule(RelativeLayout.BELOW, 2);

			listItemView.info = new MyTextView(context);
			listItemView.info.setId(3);
			listItemView.info.setLayoutParams(info);

			contentLayout.addView(listItemView.info, info);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 

			layout.addView(contentLayout, param);

			convertView = layout;
			convertView.setTag(listItemView);

			/**
			 * 提示(如，时间)
			 */
			listItemView.time.setText(listItems.get(position).get("time"));
			
			if(u5e94u7528u64cdu4f5c.是否自适应()){
				listItemView.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,u5e94u7528u64cdu4f5c.转换字体大小(TimetextSize));
			}else{
				listItemView.time.setTextSize(TimetextSize);
			}
			listItemView.time.setTextColor(TimetextColor);
			listItemView.time.setBackgroundColor(TimeBackColor);
			
			// An empty time hides the whole strip; GONE takes no layout space, so its 20 dp top
			// margin goes with it.
			if (listItems.get(position).get("time").equals("")) {
				listItemView.time.setVisibility(View.GONE);
			}

			/**
			 * 内容(头像、昵称、信息)
			 */
			
			/*
			 * 头像
			 */
			String imagePath = listItems.get(position).get("image");			
			// After 初始化下载引擎 the loader fetches and caches the avatar into the ImageView on its own
			// threads; before that, the avatar is read as a path or asset and set as the
			// background.
			if(options != null && imageLoader != null) {
				imageLoader.displayImage(imagePath, listItemView.image, options);
			} else {
				listItemView.image.setBackgroundDrawable(getDrawable(imagePath));
			}
			
			listItemView.image.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					头像被单击(id); 
				}
			});
			listItemView.image.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					头像被长按(id);
					// Returning true marks the long press on the avatar as handled.
					return true;
				}
			});

			/*
			 * 昵称
			 */
			listItemView.title.setText(listItems.get(position).get("title"));
			if(u5e94u7528u64cdu4f5c.是否自适应()){
				listItemView.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,u5e94u7528u64cdu4f5c.转换字体大小(TitletextSize));
			}else{
				listItemView.title.setTextSize(TitletextSize);   
			}
			listItemView.title.setTextColor(TitletextColor);

			/*
			 * 信息
			 */
			if(u5e94u7528u64cdu4f5c.是否自适应()){
				listItemView.info.setTextSize(TypedValue.COMPLEX_UNIT_PX,u5e94u7528u64cdu4f5c.转换字体大小(InfotextSize));
			}else{
				listItemView.info.setTextSize(InfotextSize);
			}
			listItemView.info.setTextColor(InfotextColor);
			// The balloon string is resolved the same way as an image path; an empty string gives
			// null, which leaves the balloon with no background.
			listItemView.info.setBackgroundDrawable(getDrawable(listItems.get(position).get("balloon")));
			listItemView.info.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The padding is 30 raw pixels and is not converted through 取相对像素.
			listItemView.info.setPadding(30,30,30,30);
			
			// HTML mode shows the text through Html.fromHtml and skips face substitution;
			// otherwise MyTextView.setSpanText receives the handler and both face maps.
			if(超文本){
				listItemView.info.setText(Html.fromHtml(listItems.get(position).get("info")));
			} else {
				listItemView.info.setSpanText(mHandler, gifFaceInfo, staticFaceInfo, listItems.get(position).get("info"));
			}
			
			listItemView.info.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					气泡被单击(id);
				}
			});
			listItemView.info.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					气泡被长按(id);
					return true;
				}
			});

			return convertView;
		}

		private Drawable getDrawable(String path) {
			Drawable d = null;
			// An empty path returns null without touching storage.
			if (path.length() > 0) {
				if (path.startsWith("/")) { // 说明图片位于sd卡
					File f = new File(path);
					if (f.exists()) {
						d = Drawable.createFromPath(path);
					}
				} else { // 否则的话，就是位于asset里
					// try-with-resources closes the asset stream; an IOException is swallowed and
					// null is returned.
					try (InputStream in = context.getResources().getAssets().open(path)) {
						d = Drawable.createFromStream(in, path);
					} catch (IOException e) {
					}
				}
			}
			return d;
		}

		private int 取相对像素(
				int value //根据手机的分辨率从 dip 的单位 转成为 px(像素)
				) {

			// Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
			float scale =context.getResources().getDisplayMetrics().density;
			return (int) (value * scale + 0.5f);	
		}
	}

}
