/*
 * Declares the chat box as the host drives it: calls that add, insert, delete, read and change
 * rows by index, getter and setter pairs for text style and background, face registration, and
 * download-engine setup. It also declares the event methods that report row, avatar, bubble and
 * scroll actions by item index.
 */
package com.e4a.runtime.components.impl.android.n33;

/**
 * The chat box as the host sees it: a list of chat bubbles with avatars, nicknames, times and
 * faces, and its events.
 */
public interface u804au5929u6846 {

	void 绑定弹出菜单();
	void 表项被单击(int 被单击的表项索引);
	void 表项被长按(int 被长按的表项索引);
	void 表项被滚动(int 表项被滚动到的表项索引, int 现在在屏幕上的表项个数, int 表项总数);
	void 滚动到顶部();
	void 滚动到底部();
	void 头像被单击(int 被单击的头像所在的表项索引);
	void 气泡被单击(int 被单击的气泡所在的表项索引);
	void 头像被长按(int 被长按的头像所在的表项索引);
	void 气泡被长按(int 被长按的气泡所在的表项索引);
	void 添加动态表情(String 表情名称, String 图片路径或者是网络上的路径);
	void 添加静态表情(String 表情名称, String 图片路径或者是网络上的路径);
	/**
	 * As the tests use it, direction 1 puts the avatar on the left, 2 on the right and 3 on
	 * neither side, and an empty time hides the time view.
	 */
	void 添加项目(String 时间, String 头像图片文件, String 昵称, String 消息, String 气泡图片文件或颜色, int 方向);
	void 滚到底部();
	void 插入项目(int 插入项目索引, String 时间, String 头像图片文件, String 昵称, String 消息,
			String 气泡图片文件或颜色, int 方向);
	void 删除项目(int 删除项目的索引值);
	void 清空项目();
	void 置现行选中项(int 选中项的索引值);
	int 取项目数();
	String 取项目时间(int 表项索引);
	void 置项目时间(int 表项索引, String 时间);
	String 取项目头像(int 表项索引);
	void 置项目头像(int 表项索引, String 头像图片文件);
	String 取项目昵称(int 表项索引);
	void 置项目昵称(int 表项索引, String 昵称);
	String 取项目消息(int 表项索引);
	void 置项目消息(int 表项索引, String 消息);
	String 取项目气泡(int 表项索引);
	void 置项目气泡(int 表项索引, String 气泡);
	int 取项目方向(int 表项索引);
	void 置项目方向(int 表项索引, int 方向);
	String 取项目标记(int 表项索引);
	void 置项目标记(int 表项索引, String 标记);
	float 时间字体大小();
	void 时间字体大小(float value);
	int 时间字体颜色();
	void 时间字体颜色(int value);
	int 时间背景颜色();
	void 时间背景颜色(int value);
	float 昵称字体大小();
	void 昵称字体大小(float value);
	int 昵称字体颜色();
	void 昵称字体颜色(int value);
	float 消息字体大小();
	void 消息字体大小(float value);
	int 消息字体颜色();
	void 消息字体颜色(int value);
	String 背景图片();
	void 背景图片(String value);
	int 背景图片2();
	void 背景图片2(int value);
	boolean 使用超文本();
	void 使用超文本(boolean b);
	boolean 气泡宽度最大化();
	void 气泡宽度最大化(boolean b);
	/**
	 * The tests expect the first three arguments to be drawable resource ids and the last to be a
	 * corner radius. A failed download shows the third id, and a radius above zero rounds the
	 * picture.
	 */
	void 初始化下载引擎(int 加载过程中显示的图片资源索引, int 加载内容为空时显示的图片资源索引, int 加载失败时显示的图片资源索引, int 图片圆角弧度);
	void 清空下载缓存();
}
