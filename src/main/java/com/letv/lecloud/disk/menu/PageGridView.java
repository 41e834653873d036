/*
 * Shows the items of a ListAdapter as pages of rows by columns laid side by side along one
 * horizontal strip, and moves between pages by animating the scroll position with a Scroller that
 * a Handler steps one message at a time. Only the children that overlap the visible width plus one
 * page on each side are created. Children that leave that range go onto per-view-type stacks and
 * are reused by makeAndAddView. A global focus listener watches focus moving among the children
 * and scrolls to the page, or slides just far enough, to keep the focused child on screen. An
 * optional header view takes page 0 by itself, and every item page is then shifted one page to the
 * right.
 */
package com.letv.lecloud.disk.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Registered as its own global focus listener in bindListener, so onGlobalFocusChanged sees every
 * focus move in the window, not only moves inside this view.
 */
public class PageGridView extends AdapterView<ListAdapter> implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * 水平
     */
    public  static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * 竖直
     */
    public  static final int ORIENTATION_VERTICAL = 1;

    /**
     * With this gravity, moveToPage centers the target page in the view width, and
     * getCurrentPageIndex measures page distance from the view's center.
     */
    public static final int GRAVITY_CENTER = 0;

    /**
     * 选中的页是默认从左侧对齐的
     */
    public static final int GRAVITY_LEFT = 1;

    /**
     * initFromAttributes throws for any gravity except GRAVITY_CENTER and GRAVITY_LEFT, so this
     * value can never be held in mGravity.
     */
    public static final int GRAVITY_RIGHT = 2;

    /**
     * Each of these messages advances the running Scroller by one step and posts itself again
     * until the scroll is finished.
     */
    private static final int MSG_SCROLL = 0;

    /**
     * Recycles the children that are out of range and then fills in the missing ones around the
     * current scroll position.
     */
    private static final int MSG_CHECK_VIEW = 1;

    /**
     * Same as MSG_CHECK_VIEW, but it is ignored while a scroll is running, because the end of the
     * scroll checks the views anyway.
     */
    private static final int MSG_CHECK_VIEW_WHEN_SCROLL_OVER = 2;

    /**
     * Maps each attached item view to its adapter position. The header is never in this map.
     * Position lookups scan the map linearly, for example containsValue in fillList and getViewAt.
     */
    private final Map<View, Integer> mViewPositions = new HashMap<View, Integer>();

    /**
     * Holds one stack of detached views for each adapter view type. clearRecycledViews fills in
     * keys 0 to getViewTypeCount()-1.
     */
    private final Map<Integer, Stack<View>> mMapRecycledViews = new HashMap<Integer, Stack<View>>();

    private ListAdapter mAdapter;

    private Scroller mScroller;

    /**
     * Set by addHeaderView and cleared by removeHeaderView, so fillList adds the header only once
     * while it stays attached.
     */
    private boolean mHasAddedHeaderView;

    /**
     * Set by the data observer and read and cleared in onLayout. Both do this under the monitor of
     * this view.
     */
    private boolean mDataChanged = false;

    private IListener mListener;

    //item之间的水平间距
    private int mGridHorizontalSpacing;
    //item之间的垂直间距
    private int mGridVertialSpacing;
    //页面水平间距
    private int mPageHorizontalSpacing;
    //单个page页面宽度，包含页面间距
    private int mPageAndSpaceWidth;
    //单个page页面的内容宽度，不包含未显示完全的前一面和后一页的一部分
    private int mPageWidth;
    //单个page页面高度
    private int mPageHeight;
    //滑动速度
    private int mScrollSpeed;
    //父控件的横向内边距
    private int mContentPaddingHorizontal;
    //父控件的纵向内边距
    private int mContentPaddingVertical;
    // item宽度  包含水平间距
    private int mGridBlockAndSpaceWidth;
    // item高度  包含垂直间距
    private int mGridBlockAndSpaceHeight;
    //可获得焦点的grid块的宽度
    private int mGridBlockWidth;
    //可获得焦点的grid块的高度
    private int mGridBlockHeight;
    //每页多块
    private int mGridSize;
    //网格的行数
    private int mGridRows;
    //网格的列数
    private int mGridColumns;
    /**
     * Found lazily through FocusViewUtil and told to updateFocus whenever the scroll position
     * changes.
     */
    private AbsFocusView mFocusView;
    /**
     * When it is above zero, focusToPreviousPage focuses the header's descendant with this id
     * rather than the header itself.
     */
    private int mHeaderFocusId = 0;
    //header视图
    private View mHeaderView;
    //页面对齐方式  居中或靠左
    private int mGravity;
    /**
     * Adapter position of the focused child, or null when focus is outside the items.
     * makeAndAddView gives focus back to the view built for this position.
     */
    private Integer mFocusPosition;

    /**
     * A position that should take focus again once its view is rebuilt after a data change.
     * makeAndAddView clears it as soon as that view asks for focus.
     */
    private Integer mSelectionAfterDatasetChanged;

    /**
     * Returned by getSelectedItemPosition. Unlike mFocusPosition it is kept when focus leaves the
     * view.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * A position passed to setSelection before the view had a size. onSizeChanged applies it again
     * later.
     */
    private Integer mSelectionToSetWhenGetSize = null;

    /**
     * 摆放列表的方向     //水平或者竖直
     */
    private int mOrientation;

    /**
     * true: 焦点变化时滚动到焦点所在的整页，可获得焦点的子视图按当前页范围计算；
     * false: 焦点视图未完全显示时才滚动使其可见，可获得焦点的子视图按当前可见区域计算。
     */
    private boolean mLastPageGravitySameAsOthers;

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     *
     * @param blockWidth  块的宽度
     * @param blockHeight 块的高度
     * @param columnsNum 块的列数
     */
    public void setGridAttrs(int blockWidth, int blockHeight, int columnsNum){
        // Block sizes go through the same ScaleCalculator scaling as the XML values. The row count
        // stays at its attribute value. Children that already exist keep their old size and place
        // until they are rebuilt.
        ScaleCalculator scaleInstance = ScaleCalculator.getInstance();
        mGridBlockWidth = scaleInstance.scaleWidth(blockWidth);
        mGridBlockHeight = scaleInstance.scaleHeight(blockHeight);
        mGridColumns = columnsNum;
        InitAttrs();
    }

    /**
     * 计算多个属性值
     */
    private void InitAttrs() {
        // Derives the page geometry from block size, spacing, rows and columns, so it must run
        // again after any of them changes. For example, blocks 200 wide with spacing 10 in 5
        // columns give a page width of 200*5+10*4 = 1040. The gap after the last column is not
        // counted. A page gap of 60 then gives a page stride of 1100.
        mGridBlockAndSpaceWidth = mGridBlockWidth + mGridHorizontalSpacing;
        mGridBlockAndSpaceHeight = mGridBlockHeight + mGridVertialSpacing;
        mGridSize = mGridRows * mGridColumns;
        mPageWidth = mGridBlockWidth * mGridColumns + mGridHorizontalSpacing * (mGridColumns - 1);
        mPageHeight = mGridBlockHeight * mGridRows + mGridVertialSpacing * (mGridRows - 1);
        mPageAndSpaceWidth = mPageWidth + mPageHorizontalSpacing;
    }

    /**
     * True sends the change through the data observer, so the next layout rebuilds every child.
     * False only recycles and fills around the current scroll, and only if no scroll is running.
     */
    public void notifyDataSetChanged(boolean reset) {
        if (reset)
            mDataObserver.onChanged();
        else mHandler.sendEmptyMessage(MSG_CHECK_VIEW_WHEN_SCROLL_OVER);
    }

    /**
     * Every scroll step and every view check runs on this handler's looper, which is the thread
     * that built the view. The steps therefore never overlap with layout or key handling.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    // computeScrollOffset moves the Scroller to the current time, so getCurrX is
                    // the interpolated X for this step.
                    if (!mScroller.isFinished()) {
                        mScroller.computeScrollOffset();
                        int newX = mScroller.getCurrX();
                        setNewXValue(newX);
                    }
                    // The focus view may not be findable at construction time, so each scroll step
                    // tries again until one is found.
                    if (mFocusView == null) {
                        mFocusView = FocusViewUtil.findFocusViewOfContainer(PageGridView.this);
                    }
                    if (!mScroller.isFinished()) {
                        mHandler.sendEmptyMessage(MSG_SCROLL);
                    } else {
                        if (mListener != null) {
                            mListener.onPageSelected(getCurrentPageIndex(), getPageCount());
                        }
                        // The page is reported and the views are checked only once the animation
                        // has ended. This avoids rebuilding children on every frame.
                        sendEmptyMessage(MSG_CHECK_VIEW);
                    }
                    break;
                case MSG_CHECK_VIEW:
                    checkViews();
                    break;
                case MSG_CHECK_VIEW_WHEN_SCROLL_OVER:
                    // While a scroll is running the request is dropped. The final MSG_CHECK_VIEW
                    // of that scroll covers it.
                    if (mScroller.isFinished()) {
                        checkViews();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Removing first puts the views that left the range back on the stacks, so fillList can reuse
     * them at once.
     */
    private void checkViews() {
        removeUnVisibleItems();
        fillList();
    }


    /**
     * 实例化阶段
     *
     * @param context 上下文
     * @param attrs 参数属性
     */
    private void init(Context context, AttributeSet attrs) {
        // The scaled attributes must be read before InitAttrs derives the page sizes from them.
        initFromAttributes(context, attrs);
        InitAttrs();
        //获取系统默认滚动值对象
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        //监听焦点
        bindListener();
    }

    /**
     *  监听焦点
     *  ViewTreeObserver，View 树的状态或者View树中 view 的可见性发生变化时，会触发 ViewTreeObserver中对应的 listener 的回调。
     *  OnGlobalFocusChangeListener焦点变化的事件监听器，当UI树中有视图的焦点变了，会触发此监听回调。
     */
    private void bindListener() {
        // Removing first keeps the listener from being registered twice, because this method runs
        // both in the constructor and on every attach.
        unbindListener();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void unbindListener() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    /**
     * 属性赋值
     * @param context
     * @param attrs
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Values are raw pixels, scaled below. Both header margins default to the vertical content
        // padding.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageGridView);
        // Resource dimens supply the defaults when an attribute is absent. Whichever is used, the
        // value is scaled below like an XML value.
        Resources res = context.getResources();
        ScaleCalculator scaleInstance = ScaleCalculator.getInstance();

        mContentPaddingHorizontal = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_contentPaddingHorizontal, res.getDimensionPixelSize(R.dimen.lecloud_d_60));
        mContentPaddingVertical = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_contentPaddingVertical, res.getDimensionPixelSize(R.dimen.lecloud_d_13));
        mGridBlockWidth = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_gridBlockWidth, res.getDimensionPixelSize(R.dimen.lecloud_d_200));
        mGridBlockHeight = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_gridBlockHeight, res.getDimensionPixelSize(R.dimen.lecloud_d_150));
        // By default the grid is 5 columns by 3 rows, which is 15 items per page.
        mGridColumns = a.getInteger(R.styleable.PageGridView_PageGridView_gridColumns, 5);
        mGridRows = a.getInteger(R.styleable.PageGridView_PageGridView_gridRows, 3);
        mGridHorizontalSpacing = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_gridHorizontalSpacing, res.getDimensionPixelSize(R.dimen.lecloud_d_10));
        mGridVertialSpacing = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_gridVerticalSpacing, res.getDimensionPixelSize(R.dimen.lecloud_d_10));
        mPageHorizontalSpacing = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_pageHorizontalSpacing, res.getDimensionPixelSize(R.dimen.lecloud_d_60));
        mScrollSpeed = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_scrollSpeed, res.getDimensionPixelSize(R.dimen.lecloud_d_2100));
        //设置默认水平摆放列表 否则竖直摆放
        mOrientation = a.getInt(R.styleable.PageGridView_PageGridView_orientation, ORIENTATION_HORIZONTAL);
        mHeaderMarginHorizontal = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_headerMarginHorizontal, mContentPaddingVertical);
        mHeaderMarginVertical = a.getDimensionPixelSize(R.styleable.PageGridView_PageGridView_headerMarginVertical, mContentPaddingVertical);
        mGravity = a.getInt(R.styleable.PageGridView_PageGridView_gravity, GRAVITY_CENTER);
        // True by default, which means focus moves whole pages and addFocusables limits candidates
        // to the current page.
        mLastPageGravitySameAsOthers = a.getBoolean(R.styleable.PageGridView_PageGridView_lastPageGravitySameAsOthers, true);
        // Any other gravity value stops construction here with a RuntimeException.
        if(mGravity != GRAVITY_CENTER && mGravity != GRAVITY_LEFT)
            throw new RuntimeException("mGravity can only be GRAVITY_CENTER or GRAVITY_LEFT");
        // The TypedArray is recycled once every value has been read. The scaling below uses only
        // the copied ints.
        a.recycle();

        // Only pixel values are scaled. Horizontal values use the width factor and vertical values
        // the height factor. Counts, orientation, gravity and flags are left as they are.
        mContentPaddingHorizontal = scaleInstance.scaleWidth(mContentPaddingHorizontal);
        mContentPaddingVertical = scaleInstance.scaleHeight(mContentPaddingVertical);
        mGridBlockWidth = scaleInstance.scaleWidth(mGridBlockWidth);
        mGridBlockHeight = scaleInstance.scaleHeight(mGridBlockHeight);
        mGridHorizontalSpacing = scaleInstance.scaleWidth(mGridHorizontalSpacing);
        mGridVertialSpacing = scaleInstance.scaleHeight(mGridVertialSpacing);
        mPageHorizontalSpacing = scaleInstance.scaleWidth(mPageHorizontalSpacing);
        // Scroll speed is a horizontal distance per second, which slide uses to get a duration, so
        // it is scaled like a width.
        mScrollSpeed = scaleInstance.scaleWidth(mScrollSpeed);
        mHeaderMarginHorizontal = scaleInstance.scaleWidth(mHeaderMarginHorizontal);
        mHeaderMarginVertical = scaleInstance.scaleHeight(mHeaderMarginVertical);
    }

    /**
     * 设置摆放方向 水平或者竖直
     * @param newOrientation
     */
    public void setOrientation(int newOrientation) {
        //不是一个状态  更新数据
        if (mOrientation != newOrientation) {

            // The page geometry does not depend on orientation. Only the order of positions inside
            // a page changes, so every child is recycled and rebuilt from scroll 0.
            mOrientation = newOrientation;
            //父视图清空  和数据获取子视图依次摆放
            reset();

            sendMessageToCheckViews();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getGridRows() {
        return mGridRows;
    }

    public int getGridColumns() {
        return mGridColumns;
    }

    /**
     * The rebuild is posted rather than run at once. It then happens after the caller returns,
     * when the view may already have a size.
     */
    private void sendMessageToCheckViews() {
        mHandler.sendEmptyMessage(MSG_CHECK_VIEW);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        //将旧的存储容器清空
        if (mAdapter != null) {
            // The old adapter stops notifying this view before it is replaced.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        //当前父布局容器清空  和数据获取子视图依次摆放
        // Done before the swap, so the old children are recycled by the old adapter's item types.
        reset();
        //将新的存储容器添加
        mAdapter = adapter;
        // Only the current adapter triggers layout rebuilds through mDataObserver.
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }

        //清空类型数据条目的容器
        clearRecycledViews();
        //发送信息  渲染页面
        sendMessageToCheckViews();

        //自带的一个条目选中监听
        if (mListener != null && adapter != null && adapter.getCount() > 0) {
            // The first page is reported at once, before any child exists, because the rebuild is
            // still waiting in the handler.
            mListener.onPageSelected(0, getPageCount());
        }
    }

    /**
     * Must run after mAdapter is replaced, so that the stacks match the new adapter's view types.
     * With a null adapter the map stays empty.
     */
    private void clearRecycledViews() {
        mMapRecycledViews.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
            mMapRecycledViews.put(i, new Stack<View>());
        }
    }

    /**
     * Tests only the horizontal span against the scrolled window. The vertical position is
     * ignored.
     */
    private boolean isViewWholeVisible(View v) {
        return v.getLeft() >= getScrollX() && v.getRight() <= (getScrollX() + getWidth());
    }

    /**
     * 由于焦点的走动而引起的视图滚动
     * @param v
     */
    private void slideToShowView(View v) {
        // Scrolls just far enough to bring a partly hidden child fully on screen, inside a
        // page-width window centered in the view. For example, width 1280 and page width 1040
        // leave a side margin of 120.
        int scrollx = 0;

        //获得焦点的子视图在左侧不可见  则更改父视图滚动条位置
        if (v.getLeft() < getScrollX()) {

            // The child's right edge lands at the right side of the centered window. For example,
            // right = 2300 gives 2300-1040-120 = 1140, which is clamped at 0.
            scrollx = (v.getRight() - mPageWidth) - ((getWidth() - mPageWidth) / 2);
            scrollx = scrollx < 0 ? 0 : scrollx;

        } else if (v.getRight() > getScrollX() + getWidth()) {
            //获得焦点的子视图在右侧不可见  则更改父视图滚动条位置
            scrollx = v.getLeft() - ((getWidth() - mPageWidth) / 2);
            int maxScollx;

            int count = mAdapter != null ? mAdapter.getCount() : 0;
            int pageCount = getPageCount();
            // This is the full content width: every page stride plus padding on both sides, minus
            // the gap after the last page. For example, 3 pages of 1100 with padding 60 give
            // 3300+120-60 = 3360.
            maxScollx = (mPageAndSpaceWidth) * pageCount + mContentPaddingHorizontal * 2 - mPageHorizontalSpacing;

            int countLastPage;
            if (mOrientation == ORIENTATION_HORIZONTAL) {//横向
                // Horizontal pages fill row by row, so a partial last page uses min(remainder,
                // columns) columns. For example, a remainder of 3 with 5 columns uses 3 columns. A
                // full last page gives remainder 0, and nothing is trimmed.
                int gridCountLastPage = (count % mGridSize);
                countLastPage = gridCountLastPage >= mGridColumns ? mGridColumns : gridCountLastPage;
            } else {//竖向
                // Vertical pages fill column by column, so the used columns are the remainder
                // divided by rows, rounded up. For example, a remainder of 7 with 3 rows uses 3
                // columns.
                countLastPage = count % mGridSize;
                countLastPage = countLastPage / mGridRows + (countLastPage % mGridRows == 0 ? 0 : 1);
            }
            if (countLastPage > 0) {
                // Empty trailing columns of the last page are cut from the scroll range. For
                // example, 2 blank columns of stride 210 remove 420.
                int blank = (mGridColumns - countLastPage) * (mGridBlockAndSpaceWidth);
                maxScollx -= blank;
            }
            // Subtracting the view width turns the content end into the largest scrollX, so the
            // right edge of the view stops at the content end.
            maxScollx -= getWidth();

            if (scrollx > maxScollx) {
                scrollx = maxScollx;
            }
        }

        slideTo(scrollx);
    }

    /**
     * Returns to scroll 0, stops any running animation together with its pending steps, and
     * detaches every child. Item views go back to the stacks and the header is only removed.
     */
    private void reset() {
        scrollTo(0);
        mScroller.forceFinished(true);
        mHandler.removeMessages(MSG_SCROLL);
        removeAndRecycleAllViews();
    }

    /**
     * Scrolls only horizontally. The current Y scroll is kept.
     */
    private void scrollTo(int aX) {
        scrollTo(aX, getScrollY());
    }

    private void removeAndRecycleAllViews() {
        // The loop runs backwards because each removal shifts the indexes of the children after
        // it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            removeChild(view);
        }
    }

    /**
     * The header is recognized only by identity with mHeaderView. Every other child must be
     * registered in mViewPositions, and mAdapter must be set, so its type picks the stack that
     * receives it.
     */
    private void removeChild(final View view) {
        if (view != mHeaderView) {
            view.clearAnimation();
            removeViewInLayout(view);
            final Stack<View> recycledViews = mMapRecycledViews.get(mAdapter.getItemViewType(mViewPositions.remove(view)));
            recycledViews.push(view);
        } else {
            removeHeaderView();
        }
    }

    /**
     * 滚动到特定位置
     * @param aEndX
     */
    public void slideTo(int aEndX) {
        // The animation starts from the current scroll position, wherever an earlier scroll left
        // it.
        slide(getScrollX(), aEndX);
    }

    /**
     * Animates the scroll at a fixed speed. Duration is |dx| / mScrollSpeed seconds. For example,
     * dx 1100 at speed 2100 gives 1100/2100*1000, about 523 ms. When start equals end nothing is
     * posted, so no page is reported.
     */
    private void slide(int aStartX, int aEndX) {
        //滚动条位置相同   返回 没有必要获取滚动
        if (aStartX == aEndX) {
            return;
        }
        //获得相差的距离长度
        int dx = aEndX - aStartX;
        //按滑动速度计算滚动时长
        int duration = (int) (Math.abs(dx) * 1.0f / mScrollSpeed * 1000);

        // The previous animation is finished first, so the new one starts exactly at aStartX.
        mScroller.forceFinished(true);
        mScroller.startScroll(aStartX, 0, dx, 0, duration);

        // Dropping queued steps keeps only one chain of MSG_SCROLL running, so the steps never run
        // twice as fast.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessage(MSG_SCROLL);

    }
    /**
     * Tells the focus view to follow the scrolled position of the focused child.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFocusView != null) {
            mFocusView.updateFocus();
        } else {
            mFocusView = FocusViewUtil.findFocusViewOfContainer(PageGridView.this);
            if (mFocusView != null)
                mFocusView.updateFocus();
        }
    }

    /**
     * Children are laid out where fillList creates them, so layout only matters after a data
     * change. Then every child is dropped and rebuilt. The lock pairs with the observer that sets
     * mDataChanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        synchronized(this) {
            if (mDataChanged) {
                boolean isFocus = isFocusable();
                Integer currentSelection = mFocusPosition;
                // If the focused position still exists, it is kept for makeAndAddView to focus
                // again, and focus is moved onto this view while the old children are removed.
                if ( mAdapter != null && mFocusPosition != null && mFocusPosition < mAdapter.getCount()) {
                    mSelectionAfterDatasetChanged = mFocusPosition;
                    setFocusable(true);
                    requestFocus();
                }
                // The flag is cleared before rebuilding, so a change reported during the rebuild
                // triggers one more rebuild on the next layout.
                mDataChanged = false;
                removeAndRecycleAllViews();
                checkViews();
                // Focusability goes back to its earlier value once the rebuilt child has taken
                // focus.
                setFocusable(isFocus);
                if (mAdapter == null || mAdapter.getCount() == 0 || currentSelection == null) { //Explict clear focus will set focus on this.
                    clearFocus();
                }
            }
        }
    }

    /**
     * 滚动到指定位置
     * @param newX
     */
    private void setNewXValue(int newX) {
        // Every scroll step and every non-animated page move goes through this point.
        scrollTo(newX);
    }

    /**
     * 去除不显示的视图
     */
    private void removeUnVisibleItems() {
        // Keeps the children that overlap the visible window extended by one page stride on each
        // side, which is the same range fillList fills. For example, scrollX 1100, width 1280 and
        // stride 1100 keep children between 0 and 3480.
        int scrollX = getScrollX();
        //left right 左右不显示的item位置
        int left = scrollX - mPageAndSpaceWidth;
        int right = scrollX + getWidth() + mPageAndSpaceWidth;

        for (int index = getChildCount() - 1; index >= 0; index--) {
            final View child = getChildAt(index);

            if (child.getRight() <= left || child.getLeft() >= right) {
                removeChild(child);
            }
        }
    }
    /**
     * @return 某一横坐标值所在的是显示的第几面
     */
    private int getPageIndexOfX(int x) {
        // Finds the page stride that holds x after the left padding. A remainder that falls in the
        // gap after a page's content counts as the next page. For example, stride 1100, page 1040
        // and padding 60 give x=600 → 0 and x=1150 → 1090 → page 1. A small negative offset such
        // as -60 truncates to page 0.
        int pageWidthWithSpace = mPageAndSpaceWidth;
        int xInRealPage = x - mContentPaddingHorizontal;

        return xInRealPage / pageWidthWithSpace + (xInRealPage % pageWidthWithSpace >= mPageWidth ? 1 : 0);
    }

    /**
     * item的显示
     * 计算每个item视图的位置
     */
    private void fillList() {
        if(mAdapter != null){

            int adapterCount = mAdapter.getCount();

            int perPageWidth = mPageAndSpaceWidth;
            int blockWidthWithPadding = mGridBlockAndSpaceWidth;
            int blockHeightWithPadding = mGridBlockAndSpaceHeight;
            int blockWidthShowed = mGridBlockWidth;

            int containerWidth = getWidth();

            int scrollX = getScrollX();
            int leftXInRealPage = scrollX - mContentPaddingHorizontal;
            int rightXInRealPage = leftXInRealPage + getWidth();

            // startPage and endPage bound the pages under the view's left and right edges.
            int startPage = getPageIndexOfX(scrollX);
            // Same rule as getPageIndexOfX, applied to the right edge of the view. rightXInRealPage
            // already has the padding subtracted.
            int endPage = rightXInRealPage / perPageWidth + (rightXInRealPage % perPageWidth >= mPageWidth ? 1 : 0);

            // One extra page is added on each side, so neighbouring pages already exist when focus
            // or scrolling reaches them. startPage never goes below 0.
            if (startPage > 0) {
                startPage--;
            }
            if (endPage < (getPageCount() - 1)) {
                endPage++;
            }

            int rowsPerPage = mGridRows; //行
            int columnPerPage = mGridColumns;//列
            int objsPerPage = mGridSize;//每面的个数
            int orientation = mOrientation;
            Map<View, Integer> viewPositions = mViewPositions;

            int containerPaddingVertical = mContentPaddingVertical;//父视图的上下内边距

            //可见区域左右各扩展一页的范围
            int left0 = scrollX - mPageAndSpaceWidth;
            int right0 = scrollX + containerWidth + mPageAndSpaceWidth;

            // Without a header, page index and item page are the same.
            if (mHeaderView == null) {
                //不带头部视图的处理
                for (int page = startPage; page <= endPage; page++) {
                    // First adapter position on this page. For example, page 2 with 15 per page
                    // starts at 30.
                    int objPosInPage = page * objsPerPage;
                    int xInScreen = getPageOffsetX(page);//获取该页的左边起始位置
                    for (int column = 0; column < columnPerPage; column++) {
                        int left = xInScreen + column * blockWidthWithPadding;
                        int right = left + blockWidthShowed;
                        // A whole column is skipped when its block span lies outside the extended
                        // bounds.
                        if (right > left0 && left < right0) {
                            for (int row = 0; row < rowsPerPage; row++) {
                                int objPosTmp = 0;
                                if(orientation == ORIENTATION_HORIZONTAL){
                                    // Row-major order. For example, page 1 with 15 per page and 5
                                    // columns: row 2, column 3 → 15+10+3 = 28.
                                    objPosTmp = objPosInPage + row * columnPerPage +  column;//子视图的当前坐标位置
                                }else{
                                    // Column-major order. For example, page 1 with 3 rows: row 2,
                                    // column 3 → 15+2+9 = 26.
                                    objPosTmp = objPosInPage + row + column * rowsPerPage;//子视图的当前坐标位置
                                }
                                // Positions that already have a view are skipped, and so are the
                                // empty cells of a partial last page.
                                if (!viewPositions.containsValue(objPosTmp) && objPosTmp < adapterCount) {
                                    // Rows start below the vertical padding only. Vertical
                                    // scrolling is never used, so top needs no scroll offset.
                                    int top = containerPaddingVertical + blockHeightWithPadding * row;
                                    makeAndAddView(left, top, objPosTmp);
                                }
                            }
                        }
                    }
                }
            } else {
                // With a header, page 0 shows only the header and page p shows items from (p-1)
                // times the page size. getPageCount adds the header page to match.
                for (int page = startPage; page <= endPage; page++) {
                    int xInScreen = getPageOffsetX(page);//获取该页的左边起始位置
                    if (page > 0) {
                        //计算当前面前面所有项的个数
                        int objPosInPage = (page - 1) * objsPerPage;

                        for (int column = 0; column < columnPerPage; column++) {
                            int left = xInScreen + column * blockWidthWithPadding;
                            int right = left + blockWidthShowed;

                            if (right > left0 && left < right0) {
                                for (int row = 0; row < rowsPerPage; row++) {
                                    int objPosTmp = 0;
                                    if(orientation == ORIENTATION_HORIZONTAL){
                                        objPosTmp = objPosInPage + row * columnPerPage +  column;//子视图的当前坐标位置
                                    }else{
                                        objPosTmp = objPosInPage + row + column * rowsPerPage;//子视图的当前坐标位置
                                    }
                                    if (!viewPositions.containsValue(objPosTmp) && objPosTmp < adapterCount) {
                                        int top = containerPaddingVertical + blockHeightWithPadding * row;
                                        makeAndAddView(left, top, objPosTmp);
                                    }
                                }
                            }
                        }
                    } else {
                        //头部视图的处理
                        if (!mHasAddedHeaderView) {
                            addHeaderView();
                        }
                    }

                }
            }
        }
    }

    /**
     * Clears the flag even when there is no header, so a header set later gets added.
     */
    private void removeHeaderView() {
        mHasAddedHeaderView = false;
        if (mHeaderView != null) {
            mHeaderView.clearAnimation();
            removeViewInLayout(mHeaderView);
        }
    }

    /**
     * The header reaches past the page content by this margin on the left and right, and
     * mHeaderMarginVertical does the same above and below.
     */
    private int mHeaderMarginHorizontal;

    private int mHeaderMarginVertical;

    /**
     * Places the header over page 0's content area grown by the margins. For example, padding 60
     * and margin 13 give left 47 and width 1040+26 = 1066. Its layout params get the block size,
     * but the exact measure specs and layout() below fix its real size.
     */
    private void addHeaderView() {
        mHasAddedHeaderView = true;

        View v = mHeaderView;

        int left =  mContentPaddingHorizontal - mHeaderMarginHorizontal;
        int top =  mContentPaddingVertical - mHeaderMarginVertical;
        int w = mPageWidth + 2 * mHeaderMarginHorizontal;
        int h = mPageHeight + 2 * mHeaderMarginVertical;

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            lp.width = mGridBlockWidth;
            lp.height = mGridBlockHeight;
        } else {
            lp = new ViewGroup.LayoutParams(mGridBlockWidth, mGridBlockHeight);
            v.setLayoutParams(lp);
        }
        addViewInLayout(v, 0, lp);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        v.measure(measuredWidth, measuredHeight);
        v.layout(left, top, left + w, top + h);
    }

    /**
     * Reuses a detached view of the same type as convertView, gives it block-size params, adds it
     * without a layout request, records its position, then measures and places it at the given
     * cell.
     */
    private void makeAndAddView(int aLeft, int aTop, int aPos) {
        View view = null;
        Stack<View> recycledViews = mMapRecycledViews.get(mAdapter.getItemViewType(aPos));
        if (recycledViews != null && recycledViews.size() > 0) {
            view = recycledViews.pop();
        }

        view = mAdapter.getView(aPos, view, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = mGridBlockWidth;
            lp.height = mGridBlockHeight;
        } else {
            lp = new ViewGroup.LayoutParams(mGridBlockWidth, mGridBlockHeight);
            view.setLayoutParams(lp);
        }
        // Index 0 puts each new child at the front of the child list. The header is inserted the
        // same way.
        addViewInLayout(view, 0, lp);
        mViewPositions.put(view, aPos);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(mGridBlockWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(mGridBlockHeight, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(aLeft, aTop, aLeft + lp.width, aTop + lp.height);
        // A rebuilt view at the remembered focus position, or at the position saved across a data
        // change, takes focus back. The saved position is then forgotten.
        if ((mFocusPosition != null && mFocusPosition == aPos) || (mSelectionAfterDatasetChanged != null && mSelectionAfterDatasetChanged == aPos)) {
            view.requestFocus();
            mSelectionAfterDatasetChanged = null;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View getSelectedView() {
        // Selection is kept only as a position. No view is reported as selected.
        return null;
    }

    /**
     * Stores the selected position. When focus is asked for, it focuses the view at that position
     * if one is attached, then jumps without animation to page position / mGridSize. For example,
     * position 32 with 15 per page gives page 2. Before the view has a size, the call is deferred
     * to onSizeChanged.
     */
    public void setSelection(int position, boolean requestFocus) {
        mSelectedPosition = position;
        if (requestFocus) {
            mFocusPosition = position;

            //尚未获得尺寸时，等到onSizeChanged再设置
            if (getWidth() > 0 && getHeight() > 0) {
                mSelectionToSetWhenGetSize = null;
            } else {
                mSelectionToSetWhenGetSize = position;
                return;
            }

            boolean found = false;
            for (Map.Entry<View, Integer> entry : mViewPositions.entrySet()) {
                if (entry.getValue() == position) {
                    entry.getKey().requestFocus();
                    found = true;
                    break;
                }
            }
            // No attached view has the position, so focus is dropped. The jump below builds the
            // view, and makeAndAddView focuses it because mFocusPosition matches.
            if (!found) {
                clearFocus();
            }
            // Set again because clearFocus can reach onGlobalFocusChanged, which nulls
            // mFocusPosition when focus leaves this view.
            mFocusPosition = position;

            final int currentPage = this.getCurrentPageIndex();
            int newPage = mFocusPosition / mGridSize;
            if (currentPage != newPage) {
                moveToPage(newPage, false);
            }
        }
    }

    /**
     * The single-argument form always asks for focus as well.
     */
    @Override
    public void setSelection(int position) {
        setSelection(position, true);
    }


    public Integer getFocusPosition() {
        return mFocusPosition;
    }

    /**
     * Only the attached view at the focused position loses focus. The selected position from
     * getSelectedItemPosition is kept.
     */
    public void clearSelection() {
        if (mFocusPosition != null) {
            for (Map.Entry<View, Integer> entry : mViewPositions.entrySet()) {
                if (mFocusPosition.equals(entry.getValue())) {
                    entry.getKey().clearFocus();
                    break;
                }
            }

            mFocusPosition = null;
        }
    }

    /**
     * Left edge of a page's content. For example, page 2 with stride 1100 and padding 60 → 2260.
     */
    private int getPageOffsetX(int pageIndex) {
        return mPageAndSpaceWidth * pageIndex + mContentPaddingHorizontal;
    }


    /**
     * Multiplies the page index by items per page. The header page is not subtracted.
     */
    public int getCurrentPageFirstPosition() {
        int currentPageIndex = getCurrentPageIndex();
        return currentPageIndex * mGridSize;
    }
    //根据滚动位置计算当前页的索引
    public int getCurrentPageIndex() {
        int scrollX = getScrollX();
        int containerWidth = getWidth();//控件宽度
        int perPageShowedWidth = mPageWidth;//单页内容宽度
        int perPageWidth = mPageAndSpaceWidth;//单页宽度，包含页面间距
        int leftXInRealPage = scrollX - mContentPaddingHorizontal;
        int rightXInRealPage = leftXInRealPage + getWidth();

        int startPage = getPageIndexOfX(scrollX);
        int endPage = rightXInRealPage / perPageWidth + (rightXInRealPage % perPageWidth >= mPageWidth ? 1 : 0);
        int centerOfScreen = 0;//
        if (mGravity == GRAVITY_CENTER)
            centerOfScreen = scrollX + containerWidth / 2;
        else
            centerOfScreen = scrollX + perPageShowedWidth / 2;

        int closestPageCenterDis = Integer.MAX_VALUE;//页面中心与参考点的最小距离
        int currentPageIndex = 0;

        for (int pageIndex = startPage; pageIndex <= endPage; pageIndex++) {
            int xInScreen = getPageOffsetX(pageIndex);//获取左边值
            int pageCenter = xInScreen + perPageShowedWidth / 2;
            int centerDis = Math.abs(centerOfScreen - pageCenter);
            if (centerDis < closestPageCenterDis) {
                closestPageCenterDis = centerDis;
                currentPageIndex = pageIndex;
            }

        }
        return currentPageIndex;
    }

    public int getGridSize() {
        return mGridSize;
    }

    /**
     * Number of item pages, rounded up, plus one for a header. For example, 31 items at 15 per
     * page → 3, or 4 with a header. With no adapter the result is 0.
     */
    public int getPageCount() {
        int result = 0;
        if (mAdapter != null) {
            //向上取整
            result = (int) Math.ceil((mAdapter.getCount() * 1.0f / mGridSize));
            if (mHeaderView != null) {
                result++;
            }
        }
        return result;
    }


    /**
     * At the last page the target is out of range and moveToPage does nothing.
     */
    public void moveToNextPage() {
        final int currentPageIndex = getCurrentPageIndex();

        moveToPage(currentPageIndex, currentPageIndex + 1, true);
    }


    public void moveToPage(final int nextPage) {
        moveToPage(nextPage, true);
    }

    public void moveToPage(final int nextPage, final boolean animate) {
        final int currentPageIndex = getCurrentPageIndex();

        moveToPage(currentPageIndex, nextPage, animate);
    }

    /**
     * Page indexes outside 0..pageCount-1 are ignored. Page 0 always scrolls to 0, so the left
     * padding shows. With stride 1100, padding 60, width 1280 and page 1040, page 1 (offset 1160)
     * goes to 1160-120 = 1040 when centered, or 1160-60 = 1100 for left gravity, which leaves the
     * previous page's gap in view.
     */
    private void moveToPage(final int currentPageIndex, final int nextPage, final boolean animate) {
        int pageCount = getPageCount();
        if (nextPage >= 0 && nextPage < pageCount) {
            int nextPageOffset = getPageOffsetX(nextPage);
            int nextX;
            if (nextPage == 0) {
                nextX = 0;
            } else if (mGravity == GRAVITY_CENTER) {
                nextX = nextPageOffset - (getWidth() - mPageWidth) / 2;
            } else {
                nextX = nextPageOffset - mPageHorizontalSpacing;
            }
            // An animated move reports the page from the handler when the scroll ends. A direct
            // move rebuilds the children and reports it at once.
            if (animate) {
                slideTo(nextX);
            } else {
                mScroller.forceFinished(true);
                setNewXValue(nextX);
                checkViews();
                if (mListener != null) {
                    mListener.onPageSelected(nextPage, getPageCount());
                }
            }
        }
    }

    public void moveToPreviousPage() {
        final int currentPageIndex = getCurrentPageIndex();

        moveToPage(currentPageIndex, currentPageIndex - 1, true);
    }
    /**
     * 设置帽子的焦点 id
     * @param headFocusId
     */
    public void setHeadViewFocusId(int headFocusId){
        mHeaderFocusId = headFocusId;
    }

    /**
     * 焦点走到下一页
     * 竖直方向
     * 横向方向
     */
    public void focusToNextPage() {
        // Ignored while a scroll runs. With a child focused, focus goes to the first item of the
        // next page, and the focus listener then scrolls there. With no child focused the view
        // just scrolls.
        if (mScroller.isFinished()) {
            View v = getFocusedChild();
            if (v != null) {
                final int currentPageIndex = getCurrentPageIndex();
                int nextPageIndex = currentPageIndex + 1;
                // With a header, visible page p holds item page p-1. For example, on page 1 the
                // next page 2 starts at item 15.
                if (mHeaderView != null) {
                    nextPageIndex = nextPageIndex - 1;
                }
                int nextPageFirstPagePos = mGridRows * mGridColumns * nextPageIndex;
                // This view exists only if fillList built it. It usually has, because one page
                // beyond the visible range is kept. Otherwise focus stays where it is.
                View nextPageFirstView = getViewAt(nextPageFirstPagePos);
                if (nextPageFirstView != null) {
                    nextPageFirstView.requestFocus();
                }
            } else {
                moveToNextPage();
            }
        }
    }
    /**
     * 焦点走到上一页
     * 竖直方向
     * 横向方向
     */
    public void focusToPreviousPage() {
        // Ignored while scrolling or when already on page 0. With a child focused, focus goes to
        // the first item of the previous page, or to the header, or to its mHeaderFocusId
        // descendant, when the previous page is 0. With no child focused the view scrolls back one
        // page.
        if (mScroller.isFinished()) {
            final int currentPageIndex = getCurrentPageIndex();
            if (currentPageIndex > 0) {
                View focusedV = getFocusedChild();
                if (focusedV != null) {
                    int previousPageIndex = currentPageIndex - 1;
                    View vToFocus = null;
                    if(previousPageIndex > 0){
                        if(mHeaderView != null){
                            previousPageIndex = previousPageIndex - 1;
                        }
                        int nextPageFirstPagePos = mGridRows * mGridColumns * previousPageIndex;
                        vToFocus = getViewAt(nextPageFirstPagePos);
                    }else if (mHeaderView != null) {
                        if (mHeaderFocusId > 0) {
                            vToFocus = mHeaderView.findViewById(mHeaderFocusId);
                        } else {
                            vToFocus = mHeaderView;
                        }
                    }else{
                        int nextPageFirstPagePos = mGridRows * mGridColumns * previousPageIndex;
                        vToFocus = getViewAt(nextPageFirstPagePos);
                    }
                    if (vToFocus != null) {
                        vToFocus.requestFocus();
                    }
                } else {
                    moveToPreviousPage();
                }
            }
        }
    }

    /**
     * Maps a left or right page direction onto the matching focus move. Any other direction is
     * ignored.
     */
    public void focusToNextPage(ContentPageInterface.PageDirect direct) {
        switch (direct) {
            case PAGE_DIRECT_LEFT:
                focusToPreviousPage();
                break;
            case PAGE_DIRECT_RIGHT:
                focusToNextPage();
                break;
            default:
                break;
        }
    }

    /**
     * When the parent does not fix the height, the view takes exactly one page plus vertical
     * padding. For example, 3 rows of 150 with spacing 10 and padding 13 → 26+450+20 = 496. The
     * width spec passes through unchanged.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY ? View.MeasureSpec.makeMeasureSpec(mContentPaddingVertical * 2 + mGridBlockHeight * mGridRows + mGridVertialSpacing * (mGridRows-1), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public void setListener(final IListener aListener) {
        this.mListener = aListener;
    }

    /**
     * The old header is removed before the field changes, because removeChild recognizes the
     * header only by comparing against mHeaderView. Passing null turns header mode off, and page
     * indexes shift back by one.
     */
    public void setHeaderView(final View aHeaderView) {
        removeHeaderView();
        mHeaderView = aHeaderView;
        reset();
        sendMessageToCheckViews();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Linear scan over the attached views. Returns null when the position has no view, for example
     * because it is off the kept range.
     */
    public View getViewAt(final int aPosition) {
        for (Map.Entry<View, Integer> entry : mViewPositions.entrySet()) {
            if (entry.getValue() == aPosition) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Limits the focus candidates to visible children on the current page in page mode, or to
     * children fully on screen otherwise. While focus is already inside and the move is not up or
     * down, every visible child is offered, so focus can cross into the neighbouring page and
     * trigger a scroll.
     */
    @Override
    public void addFocusables(final ArrayList<View> views, final int direction, final int focusableMode) {

        final int currentPageIndex = getCurrentPageIndex();
        int pageLeft = getPageOffsetX(currentPageIndex);
        int pageRight = pageLeft + mPageWidth;
        int scrollX = getScrollX();
        int scrollRight = getScrollX() + getWidth();
        int count = getChildCount();
        boolean hasFocus = false;
        // findFocus also returns this view itself, so a focused container counts as having focus
        // here.
        View focusV = findFocus();
        if(focusV != null) {
            hasFocus = true;
        }
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                boolean inRange;
                if(mLastPageGravitySameAsOthers) {
                    inRange = v.getRight() >= pageLeft && v.getLeft() <= pageRight;
                }else{
                    inRange = v.getLeft() >= scrollX && v.getRight() <= scrollRight;
                }
                //已有焦点时左右方向不限制范围，否则只加入当前范围内的子视图
                if ((hasFocus && direction != FOCUS_UP && direction != FOCUS_DOWN) || inRange) {
                    v.addFocusables(views, direction, focusableMode);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Every key event is swallowed while a scroll runs, so focus cannot move to a child whose
        // page is still sliding in.
        return mScroller.isFinished() ? super.dispatchKeyEvent(event) : true;
    }

    /**
     * @param position 用于判断该位置是否在最后一页的最右一列
     * @return
     */
    public boolean isRightEdge(final int position) {
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        int pageCount = (int) Math.ceil((count * 1.0f / mGridSize));

        boolean isEdge = false;
        if (position >= ((pageCount - 1) * mGridSize)) {
            if (mOrientation == ORIENTATION_HORIZONTAL) {//横向
                if ((position + 1) % mGridColumns == 0 || ((position % mGridSize) < mGridColumns && position == count - 1)) {
                    isEdge = true;
                }
            } else {//竖直方向
                int lastColumnSize = count % mGridRows;
                lastColumnSize = lastColumnSize == 0 ? mGridRows : lastColumnSize;
                if (position >= count - lastColumnSize) {
                    isEdge = true;
                }
            }
        }
        return isEdge;
    }


    /**
     * 判断是否在左边
     * position < mGridSize 是第一面
     * @return
     */
    public boolean isLeftEdge(final int position) {
        // True only on the first page. Horizontally that is column 0 of any row. Vertically it is
        // the first column, meaning positions below the row count.
        return (position < mGridSize) && (mOrientation == ORIENTATION_HORIZONTAL ? ((position % mGridColumns) == 0) : (position < mGridRows));
    }

    /**
     * 判断是否在第一行
     * @param position
     * @return
     */
    public boolean isFirstRow(final int position) {
        // Horizontal pages count the first mGridColumns positions of each page as the top row.
        // Vertical pages count each position that starts a column.
        return mOrientation == ORIENTATION_HORIZONTAL ? ((position % mGridSize) < mGridColumns) : (position % mGridRows) == 0;
    }

    /**
     * 判断是否在最后一行
     * @param position
     * @return
     */
    public boolean isLastRow(final int position) {
        // Horizontally, a position is in the last row if it sits in a page's bottom row or among
        // the trailing items of the data. For example, 33 items with 5 columns: 33 % 5 = 3, so
        // positions 30-32. Vertically, it is the bottom cell of any column, or the final item when
        // all items fit in one column.
        int count = mAdapter != null ? mAdapter.getCount() : 0;

        if (mOrientation == ORIENTATION_HORIZONTAL) {
            int positionOfPage = position % mGridSize;
            if (positionOfPage >= (mGridSize - mGridColumns)) {
                return true;
            } else {
                int gridCols = count % mGridColumns;
                gridCols = gridCols == 0 ? mGridColumns : gridCols;
                return (position >= count - gridCols);
            }
        } else {
            int positionOfPage = position % mGridRows;
            if (positionOfPage == mGridRows - 1) {
                return true;
            } else if (position == count - 1 && count <= mGridRows) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //Explict checkView, since it will not invoker by onLayout
        checkViews();
        // A selection deferred while the size was 0 is applied now, through the focus-requesting
        // overload.
        if (w > 0 && h > 0 && mSelectionToSetWhenGetSize != null) {
            setSelection(mSelectionToSetWhenGetSize.intValue());
        }
    }

    @Override
    public int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (FocusViewUtil.isParentAndChildRelation(this, newFocus)) {
            /** 如果孩子的爹不是PageGridView, 就找到PageGridView的孩子F, 只有F是PageGridView的孩子时才会响应该事件 */
            for (ViewParent current = newFocus.getParent(); current != null && current instanceof View && current != this; current = newFocus.getParent()) {
                newFocus = (View) current;
            }
            if(mLastPageGravitySameAsOthers) {
                int currentPage = getCurrentPageIndex();
                // The page is taken from the child's horizontal center, so a child in a page gap
                // still maps to the nearest page rule of getPageIndexOfX.
                int newPage = getPageIndexOfX(newFocus.getLeft() + newFocus.getWidth() / 2);
                if (newPage != currentPage) {
                    moveToPage(currentPage, newPage, true);
                }
            }else{
                if (!isViewWholeVisible(newFocus)) {
                    slideToShowView(newFocus);
                }
            }

            mFocusPosition = mViewPositions.get(newFocus); //记录焦点位置
            mSelectedPosition = mFocusPosition != null ?  mFocusPosition.intValue() :  0;
            if (getOnItemSelectedListener() != null) {
                // The view's id is passed where an item id is expected.
                getOnItemSelectedListener().onItemSelected(PageGridView.this, newFocus, mSelectedPosition, newFocus.getId());
            }
        } else {
            mFocusPosition = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering again on attach restores the listener that onDetachedFromWindow removed.
        bindListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    private boolean mIsBeingDragged = false;//正在被拖拽
    private float mLastMotionX = 0;//上一次的X坐标值

    /**
     * Receives the page index and the page count when an animated scroll ends, after a direct page
     * move, and when an adapter with items is set.
     */
    public static interface IListener {
        void onPageSelected(int focusPage, int totalpage);
    }

    /**
     * A change only flags the data and requests layout, so onLayout rebuilds the children on the
     * UI pass. Invalidation resets at once to scroll 0 and detaches every child.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (PageGridView.this) {
                mDataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };
}
