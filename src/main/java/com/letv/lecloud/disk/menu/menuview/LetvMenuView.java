/*
 * Shows a horizontally scrolling menu of columns, each a layout holding an icon and a WheelView,
 * built by setDataSource. Key presses are handled on key up: left/right move the highlighted
 * column and scroll the strip, up/down scroll the current wheel, and center/enter report the
 * current row and column to the OnMenuViewListener. columnIndex (the column in the container) and
 * pos (its slot among the visible columns) are shared by the key handlers, onDraw and
 * getFocusLocation, and must change together. A data source must be set before keys are handled,
 * and a listener before center, enter, left or right arrive.
 */
package com.letv.lecloud.disk.menu.menuview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;
import com.letv.lecloud.disk.view.scaleview.ScaleLinearLayout;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class LetvMenuView extends ScaleHorizontalScrollView implements WheelView.OnMouseClickDownListener {

	/** 最大列数 */
	private static final int MAX_DISPLAY_COLUMN = 5;
	/**
	 * Columns with fewer items than this get a non-cyclic wheel; the up/down handlers use the same
	 * threshold of 4.
	 */
	private static final int MAX_DISPLAY_ROW = 4;

	public static final int ROW_ZERO = 0;
	public static final int ROW_ONE = 1;

	/** banner list size is 3 or 4 */
	public static final int TOTAL_COUNT_THREE = 3;
	public static final int TOTAL_COUNT_FOUR = 4;

	/** context */
	private Context context = null;
	/** 列宽度 */
	private int childWidth;
	/** 列高度 */
	private int childHeight;
	/** 滚动过渡时间 */
	private int scrollDuration = 200;
	/** 容器 */
	private LinearLayout container = null;
	/** 容器的参数 */
	private FrameLayout.LayoutParams parentParams = null;
	/** 滚动调容器的参数 */
	private FrameLayout.LayoutParams wheelViewParams = null;
	/** 总个数 */
	private int totleCount = 0;
	/** 展示的个数 */
	private int displayCount = 0;
	/** 当前列索引 */
	private int columnIndex = 0;
	/** 上一个列索引 */
	private int lastColumnIndex = 0;
	/** 当前哪一列 的位置*/
	private int pos = 0;

	/** Selected Background ResId */
	private int selectedColumnBgResId;
	/** Banner Background ResId */
	private int bannerBgResId;

	/** 背景bitmap */
	private Bitmap selectedBgBitmap = null;
	/**
	 * Both bitmaps are decoded and scaled on first draw, then reused until destroy() nulls them.
	 */
	private Bitmap bannerBitmap = null;

	/** 默认选中行号 */
	private int defaultRow = 0;
	/** 默认选中列号 */
	private int defaultCol = 0;

	/** 是否有数据 */
	private boolean hasValue = true;
	/** 没有数据时的显示信息 */
	private String noValueMsg = null;
	/** 没有数据时的文字大小 */
	private int noValueTextSize = 0;

	/**
	 * Converts the raw dimension values below into sizes scaled for the current screen.
	 */
	private final ScaleCalculator mCalculator = ScaleCalculator.getInstance();
	private final Resources mResources = getResources();

	private OnMenuViewListener menuViewListener;

	/**
	 * 图标边距:l:18;t:82;r:10;b:160
	 */
    private final int[] iconMargin = new int[] {
    		mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_18)),
			mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_82)),
			mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_10)),
			mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_160)) };

	/** vip图标边距:l:5;t:82;r:5;b:160 */
	private final int[] vipIconPadding = new int[] {
			mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_5)),
			mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_82)),
			mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_5)),
			mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_160)) };

	/**
	 * Side padding used when the columns are wider than the view; dimen_13_3 is the top y of the
	 * split lines.
	 */
	private final int dimen_56_7 = mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_56));
	private final int dimen_13_3 = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_13));

	private final int bannerMarginTop = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_77));

	/** 滚轮宽高 */
	private final int wheelViewWidth = mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_156_7));
	private final int wheelViewHeight = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_306));

	/** 图标宽高 */
	private final int iconWidth = mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_57));
	private final int iconHeight = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_50));

	/**
	 * Set in onMeasure. It offsets the highlight, split lines and focus x so they line up with the
	 * padded columns.
	 */
	private int padding;

	public LetvMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default column size; setChildWidth/setChildHeight change it only for layouts built and
		// bitmaps scaled afterwards.
		childWidth = mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_263));
		childHeight = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_306));
		this.context = context;
		setHorizontalScrollBarEnabled(false);
	}

	public LetvMenuView(Context context) {
		super(context);
		childWidth = mCalculator.scaleWidth((int) mResources.getDimension(R.dimen.lecloud_d_263));
		childHeight = mCalculator.scaleHeight((int) mResources.getDimension(R.dimen.lecloud_d_306));
		this.context = context;
		setHorizontalScrollBarEnabled(false);
	}

	public LinearLayout getContainer() {
		return container;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Centers the column strip when it is narrower than the view, e.g. a 1920-wide view with
		// 1300-wide content gets padding 310 on both sides.
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

		// 只修改第一个子元素布局，动态去中心显示
		View view = getChildAt(0);
		if (view != null) {
			int childWidth = view.getMeasuredWidth();
			// 不足一屏时，去中以实现中心对齐
			if (childWidth < parentWidth) {
				// 设置去中心的参数
				padding = (parentWidth - childWidth) / 2;
			} else {
				// 超过一行时，还是居左显示
				padding = dimen_56_7;
			}
			setPadding(padding, 0, padding, 0);
			getChildAt(columnIndex);
		}
	}

	public OnMenuViewListener getMenuViewListener() {
		return menuViewListener;
	}

	public void setMenuViewListener(OnMenuViewListener menuViewListener) {
		this.menuViewListener = menuViewListener;
	}

	/**
	 * 数据源
	 * 
	 * @param columns
	 *            列集合
	 */
	public void setDataSource(ArrayList<Column> columns) {
		// Rebuilds from scratch: the old container and all its wheels are dropped.
		removeAllViews();
		// -----------------------------------------------------------------------------------------------------------
		// 总列数
		totleCount = columns.size();

		// 展示列数
		if (totleCount > MAX_DISPLAY_COLUMN) {
			// At most five columns are visible at once; displayCount bounds pos and sets the
			// container width.
			displayCount = MAX_DISPLAY_COLUMN;
		} else {
			displayCount = totleCount;
		}

		// -----------------------------------------------------------------------------------------------------------
		// 容器布局
		container = new ScaleLinearLayout(context);
		parentParams = new FrameLayout.LayoutParams(childWidth * displayCount, childHeight);
		container.setLayoutParams(parentParams);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(container);// 添加显示内容布局

		// -----------------------------------------------------------------------------------------------------------
		// 滚轮布局
		wheelViewParams = new FrameLayout.LayoutParams(wheelViewWidth, wheelViewHeight);
		// Each column layout gets the icon as child 0 and the wheel as child 1; every other method
		// casts getChildAt(1) to WheelView, so this order must hold.
		for (int i = 0; i < totleCount; i++) {
			// 每一列布局
			LinearLayout columnLayout = new ScaleLinearLayout(context);
			columnLayout.setLayoutParams(new LinearLayout.LayoutParams(childWidth, childHeight));

			// 列表图标
			ImageView iv = new ImageView(context);
			if (columns.get(i).getIcon() != null) {
				iv.setImageBitmap(columns.get(i).getIcon());
			}

			// 图标参数
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
			ivParams.leftMargin = iconMargin[0];
			ivParams.topMargin = iconMargin[1];
			ivParams.rightMargin = iconMargin[2];
			ivParams.bottomMargin = iconMargin[3];
			iv.setLayoutParams(ivParams);

			// 滚轮布局参数 wheelViewwidth:156.7dp,wheelViewheight:306dp
			WheelView w = new WheelView(context);
			w.setLayoutParams(wheelViewParams);
			// 设置适配器
			w.setAdapter(new ArrayWheelAdapter<String>(columns.get(i).getItems()));
			w.setCyclic(true);
			w.setOnMouseClickDownListener(this);
			w.setColumnIndex(i);
			// defaultCol is set by the overloads before they call this method, so the default
			// column starts selected.
			if (i == defaultCol) {
				w.setSelected(true);
			}

			// 项数不足时不循环显示
			if (columns.get(i).getItems().size() < MAX_DISPLAY_ROW) {
				w.setCyclic(false);
			}
			columnLayout.addView(iv);//添加列图标
			columnLayout.addView(w);//添加滚轮列表
			// 添加列布局
			container.addView(columnLayout);
		}
	}

	/**
	 * 设置VIP图片
	 * 
	 * @param columnLayout
	 *            列布局
	 * @param columns
	 *            banner列布局集合
	 * @param totleCount
	 *            banner布局的总列表
	 * @param index
	 *            当前列表的索引值
	 */
	private void handlerDrawVip(LinearLayout columnLayout, ArrayList<Column> columns, int totleCount, int index) {
		// 处理VIP图标
		if ((totleCount == TOTAL_COUNT_THREE && index == 0) || (totleCount == TOTAL_COUNT_FOUR && index == 1)) {
			ImageView imgView = new ImageView(context);

			Bitmap bitmap = columns.get(index).getVipIcon();
			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
			}
			// 设置padding
			 imgView.setPadding(vipIconPadding[0], vipIconPadding[1], vipIconPadding[2], vipIconPadding[3]);

			imgView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			columnLayout.addView(imgView);
		}
	}

	/**
	 * 数据源带滚轮默认位置
	 * 
	 * @param columns
	 *            列集合
	 * @param defauleCol
	 *            默认选中列索引
	 */
	public void setDataSource(ArrayList<Column> columns, int defauleCol,
			final int[] statusArray) {
		// defaultRow is not set in this overload, so the row check uses the previous value,
		// initially 0.
		this.defaultCol = defauleCol;
		setDataSource(columns);
		if ((defaultCol < totleCount)
				&& (defaultRow < columns.get(defaultCol).getItems().size())) {
			columnIndex = defaultCol;
			// 所有列的滚轮恢复原位置
			for (int i = 0; i < statusArray.length; i++) {
				WheelView wheelView = (WheelView) ((LinearLayout) (container
						.getChildAt(i))).getChildAt(1);
				wheelView.setCurrentItem(statusArray[i]);
				if (!wheelView.isCyclic()) {
					wheelView.setUnCyclicItem(statusArray[i]);
				}
			}

			// The default column keeps its own slot while it fits before the last visible slot.
			// Otherwise it takes the last slot and the strip scrolls by the difference, e.g.
			// displayCount 5 and column 7 give pos 4 and a scroll of three column widths.
			if (columnIndex < displayCount - 1) {
				pos = columnIndex;
			} else {
				pos = displayCount - 1;
				// Posted because the scroll must wait until layout has run on the new container.
				post(new Runnable() {
					@Override
					public void run() {
						scrollBy(childWidth * (columnIndex - pos), 0);
					}
				});
			}
		}
	}

	/**
	 * 数据源带滚轮默认位置
	 * 
	 * @param columns
	 *            列集合
	 * @param defaultRow
	 *            默认选中行索引
	 * @param defauleCol
	 *            默认选中列索引
	 */
	public void setDataSource(ArrayList<Column> columns, int defaultRow, int defauleCol) {
		this.defaultRow = defaultRow;
		this.defaultCol = defauleCol;
		setDataSource(columns);
		// Nothing is positioned unless both the column and the row exist in the data.
		if ((defaultCol < totleCount) && (defaultRow < columns.get(defaultCol).getItems().size())) {

			// 重新设置索引标志
			columnIndex = defaultCol;

			WheelView wheelView = (WheelView) ((LinearLayout) (container
					.getChildAt(columnIndex))).getChildAt(1);
			wheelView.setCurrentItem(defaultRow);// 设置默认位置
			if (!wheelView.isCyclic()) {
				wheelView.setUnCyclicItem(defaultRow);
			}
			if (columnIndex < displayCount - 1) {
				pos = columnIndex;
			} else {
				pos = displayCount - 1;
				post(new Runnable() {
					@Override
					public void run() {
						scrollBy(childWidth * (columnIndex - pos), 0);
					}
				});
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制焦点
		if (selectedColumnBgResId != 0) {
			drawSelectedBackground(canvas);
		}
		// 绘制banner
		if (bannerBgResId != 0) {
			drawBanner(canvas);
		}

		//绘制焦点框的分割线
		drawSplitLine(canvas);

		// 没有数据时的处理
		if (!hasValue) {
			Paint paint = new Paint();
			paint.setTextSize(noValueTextSize);
			paint.setColor(Color.WHITE);
			// Centering takes the text width as character count times text size, a rough estimate.
			canvas.drawText(noValueMsg, getWidth() / 2 - (noValueMsg.length() * noValueTextSize) / 2, getHeight() / 2
					- noValueTextSize / 2, paint);
		}
	}

	private void drawSplitLine(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0x552C2B2A);
		canvas.save();
		// Draws totleCount - 1 vertical lines on the column boundaries, e.g. three columns give
		// lines at x = padding + childWidth and padding + 2 * childWidth.
		for (int i = 0; i < totleCount - 1; i++) {
			canvas.drawLine((i + 1) * childWidth + padding, dimen_13_3, (i + 1) * childWidth + padding, childHeight,
					paint);
		}
		canvas.restore();
	}

	/**
	 * 绘制焦点
	 * 
	 * @param canvas
	 */
	private void drawSelectedBackground(Canvas canvas) {
		canvas.save();
		try {
			if (selectedBgBitmap == null) {
				// Scaled to exactly one column cell; the cached result keeps that size even if
				// childWidth changes later.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), selectedColumnBgResId);
	
				Matrix matrix = new Matrix();
				matrix.postScale(childWidth / (float) bmp.getWidth(), childHeight / (float) bmp.getHeight());
				selectedBgBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			// Drawn in content coordinates, so the scroll view's own scrolling moves the highlight
			// with its column.
			canvas.drawBitmap(selectedBgBitmap, childWidth * columnIndex + padding, 0, null);
		} catch (OutOfMemoryError e) {
			System.out.println("drawSelectedBackground Image OutOfMemory:"+e.toString());
		}
		canvas.restore();
	}

	/**
	 * 绘制banner
	 * 
	 * @param canvas
	 * 
	 */
	private void drawBanner(Canvas canvas) {
		canvas.save();
		try {
			if (bannerBitmap == null) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), bannerBgResId);
				if (bmp == null || bmp.getWidth() <= 0
						|| bmp.getHeight() <= 0) {
					return;
				}

				Matrix matrix = new Matrix();
				int contentWidth = 0;
				if (container != null) {
					contentWidth = container.getWidth();
				} else {
					contentWidth = childWidth * displayCount;
				}
				// Covers the columns plus equal padding on both sides, or the whole view if that
				// is wider; the height is scaled by the screen calculator.
				int width = contentWidth + this.getPaddingLeft() * 2;
				int viewWidth = this.getWidth();
				matrix.postScale(Math.max(width, viewWidth) / (float) bmp.getWidth(),
						(float) ((mCalculator.scaleHeight(bmp.getHeight()) * 1.0) / bmp.getHeight()));
				bannerBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			canvas.drawBitmap(bannerBitmap, 0, bannerMarginTop, null);
		} catch (OutOfMemoryError e) {
			System.out.println("drawBanner Image OutOfMemory:"+e.toString());
		}
		canvas.restore();
	}

	
	public void upKeyPressed(HandlerScrollInterface hand) {
		// Up and down have no effect before a data source exists.
		if ((container != null) && (container.getChildCount() > 0)) {
			WheelView wheelView = (WheelView) ((LinearLayout) (container.getChildAt(columnIndex)))
					.getChildAt(1);
			// Gives the active wheel the callback that reports the row after a scroll.
			wheelView.setHand(hand);
			// 得到当前选项的个数
			if (wheelView.getAdapter().getItemsCount() >= 4
					|| wheelView.getCurrentItem() != 0) {
				wheelView.scroll(-1, scrollDuration);
			}
		}
	}

	public void downKeyPressed(HandlerScrollInterface hand) {
		if ((container != null) && (container.getChildCount() > 0)) {
			WheelView wheelView = (WheelView) ((LinearLayout) (container.getChildAt(columnIndex)))
					.getChildAt(1);
			wheelView.setHand(hand);
			// 得到当前选项的个数
			int size = wheelView.getAdapter().getItemsCount();
			if (size >= 4 || wheelView.getCurrentItem() != size - 1) {
				wheelView.scroll(1, scrollDuration);
			}
		}
	}

	public void rightKeyPressed() {
		if ((container != null) && (container.getChildCount() > 0)) {
			WheelView wView = (WheelView) ((LinearLayout) (container.getChildAt(columnIndex)))
					.getChildAt(1);
			boolean isScrolling = wView.isScrollingPerformed();
			// Moving to another column is refused while the current wheel is still scrolling, so
			// one wheel never keeps moving after it loses selection.
			if (!isScrolling) {
				lastColumnIndex = columnIndex;
				WheelView wv = (WheelView) ((LinearLayout) (container
						.getChildAt(columnIndex))).getChildAt(1);
				wv.setSelected(false);

				columnIndex++;

				if (columnIndex >= totleCount) {
					columnIndex = 0;
					pos = 0;
					// Wrapping from the last column back to the first scrolls left by totleCount -
					// 1 column widths and puts the highlight back in slot 0.
					smoothScrollBy((1 - totleCount) * childWidth, 0);
					WheelView wv1 = (WheelView) ((LinearLayout) (container
							.getChildAt(columnIndex))).getChildAt(1);
					wv1.setSelected(true);
				} else {
					WheelView wv1 = (WheelView) ((LinearLayout) (container
							.getChildAt(columnIndex))).getChildAt(1);
					wv1.setSelected(true);
					invalidate();
					pos++;
					// Past the last visible slot, the strip scrolls one column and pos stays at
					// the last slot, e.g. with five visible columns, moving from column 6 to 7 at
					// pos 4 scrolls right by childWidth.
					if (pos > displayCount - 1) {
						smoothScrollBy(childWidth, 0);
						pos = displayCount - 1;
					}
				}
			}
		}
	}

	public void leftKeyPressed() {
		if ((container != null) && (container.getChildCount() > 0)) {
			WheelView wView = (WheelView) ((LinearLayout) (container.getChildAt(columnIndex)))
					.getChildAt(1);
			boolean isScrolling = wView.isScrollingPerformed();
			if (!isScrolling) {
				lastColumnIndex = columnIndex;
				WheelView wv = (WheelView) ((LinearLayout) (container
						.getChildAt(columnIndex))).getChildAt(1);
				wv.setSelected(false);
				columnIndex--;
				if (columnIndex < 0) {
					columnIndex = totleCount - 1;
					// Wrapping from the first column to the last scrolls right by totleCount - 1
					// widths and moves the highlight to the last visible slot.
					smoothScrollBy((totleCount - 1) * childWidth, 0);
					pos = displayCount - 1;
					WheelView wv1 = (WheelView) ((LinearLayout) (container
							.getChildAt(columnIndex))).getChildAt(1);
					wv1.setSelected(true);
				} else {
					WheelView wv1 = (WheelView) ((LinearLayout) (container
							.getChildAt(columnIndex))).getChildAt(1);
					wv1.setSelected(true);
					invalidate();
					pos--;
					// Before the first visible slot, the strip scrolls back one column and pos
					// stays at 0.
					if (pos < 0) {
						smoothScrollBy(-childWidth, 0);
						pos = 0;
					}

				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key-down goes straight to onKeyDown, which consumes it, so children and the scroll
		// view never see down events; all actions run on key up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return onKeyDown(event.getKeyCode(), event);
		} else {
			return super.dispatchKeyEvent(event);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截所有按下事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return true;

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if ((container != null) && (container.getChildCount() > 0)) {
				// 得到当前选项的索引
				int rowIndex = ((WheelView) ((LinearLayout) (container
						.getChildAt(columnIndex))).getChildAt(1))
						.getCurrentItem();
				// 回调点击监听
				menuViewListener.onMenuViewItemClicked(rowIndex, columnIndex);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
			if ((container != null) && (container.getChildCount() > 0)) {
				// 得到当前选项的索引
				int rowIndex = ((WheelView) ((LinearLayout) (container
						.getChildAt(columnIndex))).getChildAt(1))
						.getCurrentItem();
				// 回调点击监听
				menuViewListener.onMenuViewItemClicked(rowIndex, columnIndex);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			this.upKeyPressed(hand);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.downKeyPressed(hand);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.leftKeyPressed();
			// Runs after the column change so the listener gets the new position along with the
			// previous row and column.
			getFocusLocation();
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.rightKeyPressed();
			getFocusLocation();
			ret = true;
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * 切换焦点时，获取布局信息
	 */
	public void getFocusLocation() {
		if ((container != null) && (container.getChildCount() > 0)) {
			// pos is the visible slot, so this is the child in that slot position; only its width
			// and screen y are used, and every column has the same width.
			LinearLayout layout = (LinearLayout) container.getChildAt(pos);
			int width = layout.getWidth();
			if (bannerBitmap == null) {
				// If the banner has not been drawn yet, its resource is decoded here unscaled, so
				// the reported height can differ from the drawn banner.
				bannerBitmap = BitmapFactory.decodeResource(getResources(), bannerBgResId);
			}
			int height = bannerBitmap.getHeight();
			int[] location = new int[2];
			layout.getLocationOnScreen(location);
			// x is taken from the slot rather than the scrolled content, so it stays within the
			// visible area.
			int startX = padding + pos * childWidth;
			int startY = location[1] + bannerMarginTop;
			int currentRowIndex = ((WheelView) ((LinearLayout) (container
					.getChildAt(columnIndex))).getChildAt(1)).getCurrentItem();
			// lastColumnIndex is the column selected before the latest left or right move.
			int lastRowIndex = ((WheelView) ((LinearLayout) (container
					.getChildAt(lastColumnIndex))).getChildAt(1)).getCurrentItem();
			menuViewListener.onMenuViewItemSelected(startX, startY,
					width, height, currentRowIndex, columnIndex, lastRowIndex,
					lastColumnIndex);
		}
	}

	/**
	 * 设置列宽度
	 * 
	 * @param childWidth
	 *            列宽度
	 */
	public void setChildWidth(int childWidth) {
		// Takes effect on the next setDataSource and on drawing; an already cached highlight
		// bitmap keeps its old width.
		this.childWidth = childWidth;
	}

	/**
	 * 获取列宽度
	 * 
	 * @return childWidth 获取列的宽度
	 */
	public int getChildWidth() {
		return childWidth;
	}

	/**
	 * 设置列高度
	 * 
	 * @param childHeight
	 *            列高度
	 */
	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}

	/**
	 * 获取列高度
	 * 
	 * @return childHeight 获取列的高度
	 */
	public int getChildHeight() {
		return childHeight;
	}

	/**
	 * 设置滚动过渡时间
	 * 
	 * @param scrollDuration
	 *            过渡时间
	 */
	public void setScrollDuration(int scrollDuration) {
		this.scrollDuration = scrollDuration;
	}

	/**
	 * 获取
	 * 
	 * @return scrollDuration 过渡时间
	 */
	public int getScrollDuration() {
		return scrollDuration;
	}

	/**
	 * 设置当前列背景
	 * 
	 * @param selectedColumnBgResId
	 *            当前选中列背景
	 */
	public void setSelectedColumnBgResId(int selectedColumnBgResId) {
		this.selectedColumnBgResId = selectedColumnBgResId;
	}

	/**
	 * 获取当前列背景
	 * 
	 * @return selectedColumnBgResId 当前列背景
	 */
	public int getSelectedColumnBgResId() {
		return selectedColumnBgResId;
	}

	/**
	 * 获取banner背景
	 * 
	 * @return BannerBgResId banner背景
	 */
	public int getBannerBgResId() {
		return bannerBgResId;
	}

	/**
	 * 设置banner背景
	 * 
	 * @param bannerBgResId
	 *            banner背景
	 */
	public void setBannerBgResId(int bannerBgResId) {
		this.bannerBgResId = bannerBgResId;
	}

	/**
	 * 恢复滚轮位置
	 */
	public void recovery(int[] statusArray) {
		if (container != null) {
			// 所有列的滚轮恢复原位置
			for (int i = 0; i < container.getChildCount(); i++) {
				WheelView wheelView = (WheelView) ((LinearLayout) (container
						.getChildAt(i))).getChildAt(1);
				wheelView.setCurrentItem(statusArray[i]);
				if (!wheelView.isCyclic()) {
					wheelView.setUnCyclicItem(statusArray[i]);
				}
			}
			invalidate();
		}
	}

	/**
	 * Recycles the cached bitmaps and nulls them, so a later draw decodes them again.
	 */
	public void destroy() {
		if (selectedBgBitmap != null) {
			selectedBgBitmap.recycle();
			selectedBgBitmap = null;
		}
		if (bannerBitmap != null) {
			bannerBitmap.recycle();
			bannerBitmap = null;
		}
	}

	/**
	 * 设置没有数据时显示的文字
	 * 
	 */
	public void setNoValueText(String msg, int textSize) {
		// Once set, the no-data text is drawn on every frame; nothing in this class sets hasValue
		// back to true.
		this.hasValue = false;
		this.noValueMsg = msg;
		this.noValueTextSize = textSize;
		invalidate();
	}

	@Override
	public void onMouseClickDown(int row, WheelView wheelView) {
		// The column comes from the index the wheel was given in setDataSource, not from the
		// current highlight.
		int col = wheelView.getColumnIndex();
		if ((container != null) && (container.getChildCount() > 0)) {
			// 回调点击监听
			menuViewListener.onMenuViewItemClicked(row, col);
		}
	}

	@Override
	public void onMouseTouchModeShowMenu() {

	}

	@Override
	public void onMouseTouchModeHideMenu() {

	}

	@Override
	public void onMouseTouchInvalidMenuView(int touchColumn) {
		// The highlight and its visible slot move. lastColumnIndex keeps its value.
		pos += touchColumn - columnIndex;
		columnIndex = touchColumn;
		invalidate();
	}

	/**
	 * Passed to the active wheel on up/down; when handlerIt runs, it reports the highlighted
	 * column's current row to the listener.
	 */
	HandlerScrollInterface hand = new HandlerScrollInterface() {

		@Override
		public void handlerIt() {
			if ((container != null) && (container.getChildCount() > 0)) {
				int rowIndex = ((WheelView) ((LinearLayout) (container.getChildAt(columnIndex)))
						.getChildAt(1)).getCurrentItem();// 得到当前选项的索引
				menuViewListener.onMenuViewItemSelectedHandler(rowIndex, columnIndex);// 回调选中监听
			}
		}
	};
}
