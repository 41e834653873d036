package com.letv.lecloud.disk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows a header row before each section of a StickyGridHeadersSimpleAdapter. A
 * section is a run of items with the same header id.
 * <p>
 * setAdapter wraps the adapter: before each section the last row is filled up with filler cells,
 * then one row holds the header cell (the header view laid out across the whole row) and header
 * fillers, and the last section's row is filled up too. So every section starts at column 0.
 * Example with 5 columns and sections of 7 and 3 items: cells 0-4 header row, 5-11 items,
 * 12-14 fillers, 15-19 header row, 20-22 items, 23-24 fillers.
 * <p>
 * getCount, getSelectedItemPosition, setSelection and the like work in these grid cells. The
 * item click and item selected listeners get the position in the wrapped adapter instead, or
 * POSITION_FILLER, POSITION_HEADER or POSITION_HEADER_FILLER for the inserted cells. Inserted
 * cells have no content description.
 */
public class StickyGridHeadersGridView extends GridView {

	/** 分组末行补齐的空格 */
	public static final int POSITION_FILLER = -1;
	/** 分组头 */
	public static final int POSITION_HEADER = -2;
	/** 分组头所在行的空格 */
	public static final int POSITION_HEADER_FILLER = -3;

	/**
	 * Set by setNumColumns, which GridView's constructor already calls, so this field has no
	 * initializer (one would overwrite the value after the super constructor).
	 */
	private int mRequestedNumColumns;

	private HeaderAdapter mHeaderAdapter;
	private boolean mAreHeadersSticky = true;
	private boolean mStickyHeaderIsTranscluent = false;
	/** 吸顶的头，复用 */
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		// 头跨整行绘制，不能裁剪在自己的格子里
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClipChildren(false);
	}

	/**
	 * 分组头滚出顶部时是否停留在顶部
	 */
	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	/**
	 * 吸顶的头是否透明：为 false 时头下面的格子不画在头的区域里
	 */
	public void setStickyHeaderIsTranscluent(boolean isTranscluent) {
		mStickyHeaderIsTranscluent = isTranscluent;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeaderAdapter = new HeaderAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(mHeaderAdapter);
		} else {
			mHeaderAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mRequestedNumColumns = numColumns;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, toAdapterPosition(position), id);
			}
		});
	}

	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(parent, view, toAdapterPosition(position), id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(parent);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only now (auto_fit, or the first measure). If it changed,
		// the cells are rebuilt and the grid measured again with the new count.
		if (mHeaderAdapter != null && mHeaderAdapter.mNumColumns != getColumnCount()) {
			mHeaderAdapter.rebuild();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View sticky = null;
		int stickyTop = getPaddingTop();
		if (mAreHeadersSticky && mHeaderAdapter != null && getChildCount() > 0) {
			int first = getFirstVisiblePosition();
			// 首行就是完整显示的分组头时不需要吸顶
			if (mHeaderAdapter.mPositions[first] != POSITION_HEADER
					|| getChildAt(0).getTop() < getPaddingTop()) {
				sticky = getStickyHeader(mHeaderAdapter.mSectionFirst[first]);
				// 下一个分组头把吸顶的头顶上去
				for (int i = 1; i < getChildCount(); i++) {
					if (mHeaderAdapter.mPositions[first + i] == POSITION_HEADER) {
						int nextTop = getChildAt(i).getTop();
						stickyTop = Math.min(stickyTop, nextTop - sticky.getHeight());
						break;
					}
				}
			}
		}
		if (sticky != null && !mStickyHeaderIsTranscluent) {
			canvas.save();
			canvas.clipRect(0, stickyTop + sticky.getHeight(), getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		if (sticky != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), stickyTop);
			sticky.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Binds, measures and lays out the sticky header for the section that starts at the given
	 * position of the wrapped adapter.
	 */
	private View getStickyHeader(int sectionFirst) {
		mStickyHeader = mHeaderAdapter.mAdapter.getHeaderView(sectionFirst, mStickyHeader, this);
		int width = getRowWidth(0);
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
		return mStickyHeader;
	}

	/**
	 * 网格位置转换为被包装 adapter 的位置，插入的格子为负数
	 */
	private int toAdapterPosition(int position) {
		return mHeaderAdapter == null ? position : mHeaderAdapter.mPositions[position];
	}

	private int getColumnCount() {
		// GridView reports -1 until its first measure.
		int columns = getNumColumns();
		if (columns <= 0) {
			columns = mRequestedNumColumns;
		}
		return columns > 0 ? columns : 1;
	}

	/**
	 * Width of a whole row inside the padding, or the given cell width before the grid is laid
	 * out.
	 */
	private int getRowWidth(int cellWidth) {
		return Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), cellWidth);
	}

	/**
	 * Inserts the header and filler cells around the sections of the wrapped adapter.
	 */
	private class HeaderAdapter extends BaseAdapter {

		private final StickyGridHeadersSimpleAdapter mAdapter;
		private int mNumColumns;
		/** 每个格子对应的原始位置，插入的格子为负数 */
		private int[] mPositions = new int[0];
		/** 每个格子所在分组的第一项的原始位置 */
		private int[] mSectionFirst = new int[0];
		/** 最近一次取到的行首格子，同行空格按它的高度 */
		private View mRowStart;

		HeaderAdapter(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			build();
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
				}

				@Override
				public void onInvalidated() {
					build();
					notifyDataSetInvalidated();
				}
			});
		}

		void rebuild() {
			build();
			notifyDataSetChanged();
		}

		private void build() {
			mNumColumns = getColumnCount();
			List<Integer> positions = new ArrayList<Integer>();
			List<Integer> sectionFirst = new ArrayList<Integer>();
			int first = 0;
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					fillRow(positions, sectionFirst, POSITION_FILLER, first);
					first = i;
					positions.add(POSITION_HEADER);
					sectionFirst.add(first);
					fillRow(positions, sectionFirst, POSITION_HEADER_FILLER, first);
				}
				positions.add(i);
				sectionFirst.add(first);
			}
			fillRow(positions, sectionFirst, POSITION_FILLER, first);
			mPositions = new int[positions.size()];
			mSectionFirst = new int[positions.size()];
			for (int i = 0; i < mPositions.length; i++) {
				mPositions[i] = positions.get(i);
				mSectionFirst[i] = sectionFirst.get(i);
			}
		}

		/** 用 filler 补满当前行 */
		private void fillRow(List<Integer> positions, List<Integer> sectionFirst, int filler, int first) {
			while (positions.size() % mNumColumns != 0) {
				positions.add(filler);
				sectionFirst.add(first);
			}
		}

		@Override
		public int getCount() {
			return mPositions.length;
		}

		/** 格子对应的原始位置，数组以外的位置按末行空格算 */
		private int positionAt(int position) {
			return position >= 0 && position < mPositions.length ? mPositions[position] : POSITION_FILLER;
		}

		@Override
		public Object getItem(int position) {
			int p = positionAt(position);
			return p >= 0 ? mAdapter.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = positionAt(position);
			return p >= 0 ? mAdapter.getItemId(p) : p;
		}

		@Override
		public int getViewTypeCount() {
			// 另加 分组头、头所在行的空格、末行空格 三种
			return mAdapter.getViewTypeCount() + 3;
		}

		@Override
		public int getItemViewType(int position) {
			int p = mPositions[position];
			if (p >= 0) {
				return mAdapter.getItemViewType(p);
			}
			// -1..-3 map to the three extra types after the wrapped adapter's own
			return mAdapter.getViewTypeCount() - 1 - p;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = mPositions[position];
			View view;
			if (p >= 0) {
				view = mAdapter.getView(p, convertView, parent);
			} else if (p == POSITION_HEADER) {
				HeaderCell cell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = mAdapter.getHeaderView(mSectionFirst[position], old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				view = cell;
			} else {
				FillerView filler = convertView != null ? (FillerView) convertView : new FillerView(getContext());
				// 行首格子在同一行里先取到
				filler.setReference(mRowStart);
				view = filler;
			}
			if (position % mNumColumns == 0) {
				mRowStart = view;
			}
			return view;
		}
	}

	/**
	 * The header's cell: as wide as a column for the grid, but its header view is laid out
	 * across the whole row and drawn outside the cell.
	 */
	private class HeaderCell extends FrameLayout {

		HeaderCell(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View header = getChildAt(0);
			int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
			header.measure(MeasureSpec.makeMeasureSpec(getRowWidth(cellWidth), MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, header.getLayoutParams().height));
			setMeasuredDimension(cellWidth, header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View header = getChildAt(0);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	/**
	 * An empty cell as high as the first cell of its row. GridView spaces its rows by the last
	 * cell of each row, which may be a filler.
	 */
	private static class FillerView extends View {

		private View mReference;

		FillerView(Context context) {
			super(context);
		}

		void setReference(View reference) {
			mReference = reference;
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					mReference == null ? 0 : mReference.getMeasuredHeight());
		}
	}
}
