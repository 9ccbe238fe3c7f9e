/*
 * Builds a tab control from two children of a RelativeLayout: a LinearLayout strip of tab buttons
 * and a ViewFlipper holding one content view per tab, placed right of or below the strip according
 * to the orientation. Tabs are keyed by a caller-chosen tag string in two maps, one to the button
 * and one to the content view, while currentTag records the selection. A button click only posts a
 * message carrying the tag to the supplied Handler; the selection changes when showTab is called,
 * which recolours the buttons and flips to that tag's view. showTab with the tag "333" instead
 * refreshes per-button count badges from AmbitusOption22.num1, and removeTabView moves the
 * selection on when the selected tab is removed.
 */
package com.solmeza.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.zhlc.R;
import com.solmeza.zhoubianInterface.AmbitusOption22;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TabView2 extends RelativeLayout {

	/**
	 * Fixed id given to the button strip so the ViewFlipper can be placed RIGHT_OF or BELOW it by
	 * layout rule.
	 */
	public static final int BUTTON_LAYOUT_ID = 100;
	@SuppressWarnings("unused")
	private Context mContext = null; // 上下文类

	@SuppressWarnings("unused")
	private Handler mHandler = null; // 按钮点击时候进行视图切换

	private ViewFlipper viewFlipper = null; // 视图切换

	private LinearLayout buttonLayout = null; // 按钮显示布局

	private RelativeLayout.LayoutParams layoutParams = null; // 布局参数

	/**
	 * Tag to button; its key set is the set of existing tags, which addTab checks to reject
	 * duplicates.
	 */
	private HashMap<String, Button> buttonMap = null; // 按钮容器

	/**
	 * Tag to content view; showTab finds the flipper index by looking this view up with
	 * indexOfChild.
	 */
	private HashMap<String, View> subViewMap = null; // 子视图容器

	/**
	 * Tag of the selected tab; written by addTab, updateView, showTab, setCurrentTag and
	 * removeTabView, and read by getCurrentTitle.
	 */
	private String currentTag = null; // 记录当前选中的按钮的tag

	/**
	 * Screen width in pixels; sizes are scaled from a 480-pixel-wide design, so a size of 120
	 * becomes 270 pixels on a 1080-pixel screen.
	 */
	private int width; // 屏幕宽度

	/**
	 * Width of each tab's container in the strip; MATCH_PARENT when the constructor is given 0 or
	 * less.
	 */
	private int buttonWidth; // 每个按钮的宽度

	@SuppressWarnings("unused")
	private int height; // 屏幕高度

	/**
	 * Passing 0 makes each tab fill the strip's width and gives the strip a fixed scaled width.
	 */
	public TabView2(Context context, Handler handler, int orientation) {
		this(context, handler, orientation, 0);
	}

	/**
	 * With a buttonWidth above 0, each tab's button takes that width and the button strip spans
	 * the whole width (as TabView1 and TabView3 lay their tabs out in a row).
	 */
	protected TabView2(Context context, Handler handler, int orientation, int buttonWidth) {
		super(context);
		this.buttonWidth = buttonWidth > 0 ? buttonWidth : LayoutParams.MATCH_PARENT;
		mContext = context;
		mHandler = handler;
		
		// The context must be an Activity, because the screen size is read through its window
		// manager; any other Context fails the cast below.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// 初始化
		buttonMap = new HashMap<String, Button>();
		subViewMap = new HashMap<String, View>();

		// 初始化布局
		viewFlipper = new ViewFlipper(mContext);
		buttonLayout = new LinearLayout(mContext);

		// 设置布局参数
		buttonLayout.setOrientation(orientation);
		buttonLayout.setBackgroundColor(Color.parseColor("#e5e5e5")); // 设置按钮布局的背景颜色

		// With a positive buttonWidth the strip is full width and as tall as its content;
		// otherwise it is 120 units of a 480-wide screen wide and full height, e.g. 270 pixels on
		// a 1080-pixel screen.
		layoutParams = buttonWidth > 0 ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new LayoutParams((int) (120*(width/480.0f)), LayoutParams.MATCH_PARENT);
	
		// 添加布局
		buttonLayout.setId(BUTTON_LAYOUT_ID);
		// The strip is added first, carrying BUTTON_LAYOUT_ID, so the rules given to the flipper
		// below have a sibling to refer to.
		addView(buttonLayout, layoutParams);

		// 添加显示子视图的布局
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// An orientation other than the two LinearLayout constants adds no rule, so the flipper is
		// placed at the parent's top-left over the strip.
		if (orientation == LinearLayout.VERTICAL) { // 如果按钮布局是垂直方向，则子视图布局在右边
			layoutParams.addRule(RIGHT_OF, BUTTON_LAYOUT_ID);
		} else if (orientation == LinearLayout.HORIZONTAL) { // 如果按钮布局是水平方向，则子视图布局在下边
			layoutParams.addRule(BELOW, BUTTON_LAYOUT_ID);
		}
		viewFlipper.setBackgroundColor(Color.WHITE);
		addView(viewFlipper, layoutParams);
	}

	/**
	 * 设置按钮布局的方向
	 * 
	 * @param orientation
	 *            按钮布局方向
	 */
	public void setOrientation(int orientation) {
		buttonLayout.setOrientation(orientation);

		// Only the flipper's placement rule is rebuilt; the strip keeps the size chosen in the
		// constructor.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (orientation == LinearLayout.VERTICAL) {
			layoutParams.addRule(RIGHT_OF, BUTTON_LAYOUT_ID);
		} else if (orientation == LinearLayout.HORIZONTAL) {
			layoutParams.addRule(BELOW, BUTTON_LAYOUT_ID);
		}
		viewFlipper.setLayoutParams(layoutParams);
	}

	/**
	 * 添加Tab
	 * 
	 * @param tag
	 *            自定义的Tag标示
	 * @param title
	 *            按钮的显示文本
	 * @param subView
	 *            按钮对应的视图
	 * @return 如果添加成功，则返回true，否则返回false
	 */
	public boolean addTab(final String tag, String title, View subView) {
		
		// Each tab is a RelativeLayout holding the button at child index 0 and a badge TextView at
		// index 1; showTab and removeTabView rely on this order.
		RelativeLayout tabrelative = new RelativeLayout(mContext);
		
		// 按钮相关属性值
		Button tabButton = new Button(mContext);
		tabButton.setText(title);
		tabButton.setTextColor(Color.GRAY);
		tabButton.setTextSize(13);
		tabButton.setGravity(Gravity.LEFT);
		tabButton.setBackgroundColor(Color.parseColor("#00000000"));
		
		Set<String> tagSet = buttonMap.keySet();
		// A tag already present returns false, and nothing is added to the strip, the maps or the
		// flipper.
		if (tagSet.contains(tag)) // 若存在则返回false
			return false;

		
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tabrelative.addView(tabButton, buttonParams);
		
		TextView textView = new TextView(mContext);	
		textView.setBackgroundResource(R.drawable.bianjikuang4);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(10);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.INVISIBLE);
		// The badge is a square of 20 units of a 480-wide screen, e.g. 45 pixels at 1080, and
		// starts invisible until a badge refresh shows a count.
		int m = (int) (20*(width/480.0f));
		LayoutParams badgeParams = new LayoutParams(m, m);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tabrelative.addView(textView, badgeParams);
		
		// 添加按钮
		buttonMap.put(tag, tabButton);
		buttonLayout.addView(tabrelative, new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));

		// 设置按钮点击监听事件
		tabButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only reports the tag, with what set to 0, to the handler; selection
				// and highlight change when showTab is called with that tag.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tag;
				mHandler.sendMessage(msg);
			}
		});

		// 存储子视图
		subViewMap.put(tag, subView);
		viewFlipper.addView(subView);
		// The display is reset to the first added view on every add, while currentTag moves to the
		// newest tag, so the two agree only after showTab.
		viewFlipper.setDisplayedChild(0);
		currentTag = tag;

		return true;
	}

	/**
	 * With isKeep false, every flipper view and view entry is dropped, so the new view becomes the
	 * only child and is shown; the buttons and buttonMap are left as they are. With isKeep true
	 * the view is appended and the displayed child does not change.
	 */
	public boolean updateView(String tag, View subview, boolean isKeep) {
		if (!isKeep) { // 不保存当前视图
			viewFlipper.removeAllViews();
			subViewMap.clear();
		}

		subViewMap.put(tag, subview);
		viewFlipper.addView(subview);
		currentTag = tag;

		return false;
	}

	/**
	 * 设置动画
	 * 
	 * @param left
	 */
	public void setInAnimation(Animation left) {
		viewFlipper.setInAnimation(left);
	}

	public void setOutAnimation(Animation out) {
		viewFlipper.setOutAnimation(out);
	}

	/**
	 * These variants load the animation from a resource id through the stored context.
	 */
	public void setInAnimation(int resourceId) {
		viewFlipper.setInAnimation(mContext, resourceId);
	}

	public void setOutAnimation(int resourceId) {
		viewFlipper.setOutAnimation(mContext, resourceId);
	}

	/**
	 * 显示一个Tab
	 * 
	 * @param tag
	 *            tab标签
	 * @return 如果成功显示，则返回true，否则返回false
	 */
	public boolean showTab(String tag) {
		boolean flag = false;
		// This tag names no tab: entry i of AmbitusOption22.num1 is shown on the i-th tab in add
		// order when above 0 and hidden with GONE otherwise, so the array must not be longer than
		// the number of tabs.
		if ("333".equals(tag)) { // 刷新各按钮上的数量角标
			for (int i = 0; i < AmbitusOption22.num1.length; i++) {
				if(AmbitusOption22.num1[i]>0){
					RelativeLayout childAt=(RelativeLayout)buttonLayout.getChildAt(i);
					TextView textView=(TextView)childAt.getChildAt(1);
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.valueOf(AmbitusOption22.num1[i]));
					
				}else
				{
					RelativeLayout childAt=(RelativeLayout)buttonLayout.getChildAt(i);
					TextView textView=(TextView)childAt.getChildAt(1);
					textView.setVisibility(View.GONE);
					textView.setText(String.valueOf(AmbitusOption22.num1[i]));
					
				}
			}
			flag = true;
		} else if (buttonMap.containsKey(tag)) {
			currentTag = tag;
			Button selectButton = buttonMap.get(tag);
			// Every tab is repainted, so the selected button is red on white and all others grey
			// on the strip colour.
			for (int i = 0; i < buttonLayout.getChildCount(); i++) {
				
				Button button = (Button)((RelativeLayout)(buttonLayout.getChildAt(i))).getChildAt(0);
				if (button != selectButton) {
					button.setTextColor(Color.GRAY);
					button.setBackgroundColor(Color.parseColor("#e5e5e5"));
				} else {
					button.setTextColor(Color.RED);
					button.setBackgroundColor(Color.WHITE);
				}
			}
			// The view is located by identity in the flipper, so its position among the children
			// does not depend on the tag.
			int index = viewFlipper.indexOfChild(subViewMap.get(tag));
			viewFlipper.setDisplayedChild(index);
			flag = true;
		} 
		return flag;
	}

	/**
	 * 得到tab的标题
	 * 
	 * @param tag
	 *            tab的标签
	 * @return tab的标题，如果不存在该标签，则返回<u>null</u>
	 */
	public String getTabTitle(String tag) {
		String tabTitle = null;
		if (buttonMap.containsKey(tag))
			tabTitle = buttonMap.get(tag).getText().toString();
		return tabTitle;
	}

	/**
	 * 根据tag得到View
	 * 
	 * @param tag
	 *            tab的标签
	 * @return 如何指定的标签存在的话，则返回对应的View，否则返回<u>null</u>
	 */
	public View getTabView(String tag) {
		View tabView = null;
		if (subViewMap.containsKey(tag))
			tabView = subViewMap.get(tag);
		return tabView;
	}

	/**
	 * 设置当前tab的标签
	 * 
	 * @param tag
	 *            新设置的tab标签
	 */

	public void setCurrentTag(String tag) {
		this.currentTag = tag;
	}

	/**
	 * 返回当前tab的标签
	 * 
	 * @return 当前tab的标签
	 */
	public String getCurrentTag() {
		return currentTag;
	}

	/**
	 * 得到当前的tab的标题
	 * 
	 * @return 当前tab的标题
	 */
	public String getCurrentTitle() {
		// currentTag must name a tab in buttonMap here; a tag set only through updateView or
		// setCurrentTag has no button.
		String title = buttonMap.get(currentTag).getText().toString();
		return title;
	}

	/**
	 * Returns whatever the flipper shows, which after addTab is the first added view rather than
	 * the one named by currentTag.
	 */
	public View getCurrentTabView() {
		return viewFlipper.getCurrentView();
	}

	/**
	 * 移除指定的tab
	 * 
	 * @param tag
	 *            指定的tab标签
	 * @return 如果移除成功则返回true，否则返回false
	 */
	public boolean removeTabView(String tag) {
		boolean flag = false;
		if (buttonMap.containsKey(tag)) {
			if (tag.equals(currentTag)) {
				// Removing the selected tab first flips to the next view, wrapping to the first
				// after the last, and the entry whose view is then shown becomes current.
				viewFlipper.showNext();
				View currentView = viewFlipper.getCurrentView();
				Set<Map.Entry<String, View>> entrySet = subViewMap.entrySet();
				for (Iterator<Map.Entry<String, View>> iterator = entrySet.iterator(); iterator.hasNext();) {
					Map.Entry<String, View> entry = iterator.next();
					View value = entry.getValue();
					// The matching entry's tag becomes current; the button loop then highlights it
					// the same way showTab does.
					if (value.equals(currentView)) {
						currentTag = entry.getKey();
						Button button = buttonMap.get(currentTag);
						for (int i = 0; i < buttonLayout.getChildCount(); i++) {
							Button tabButton = (Button) ((RelativeLayout) buttonLayout.getChildAt(i)).getChildAt(0);
							if (tabButton != button) {
								tabButton.setTextColor(Color.GRAY);
								tabButton.setBackgroundColor(Color.parseColor("#e5e5e5"));
							} else {
								tabButton.setTextColor(Color.RED);
								tabButton.setBackgroundColor(Color.WHITE);
							}
						}
					}
				}
				// 按钮包在一层RelativeLayout中，需移除其父布局
				buttonLayout.removeView((View) buttonMap.get(tag).getParent());
				// Both maps and both layouts drop the tag, so later showTab and addTab calls treat
				// it as unknown.
				viewFlipper.removeView(subViewMap.get(tag));
				subViewMap.remove(tag);
				buttonMap.remove(tag);
				flag = true;
			} else {
				buttonLayout.removeView((View) buttonMap.get(tag).getParent());
				viewFlipper.removeView(subViewMap.get(tag));
				subViewMap.remove(tag);
				buttonMap.remove(tag);
				flag = true;
			}
		}
		return flag;
	}
}
