/*
 * Shows a list of SortListData rows grouped under sort-key headers, with a side letter index, a
 * search box and a floating letter overlay. setItems or showList store the full list, collect the
 * items whose topFlag is "1" the first time, and build a SortListAdapter. Building the adapter
 * also rebuilds letterPositions and sections, which LetterListViewListener reads to jump to a
 * group and show its key in the window overlay; OverlayThread hides that overlay 1.5 s later.
 * Typing in the search box or clicking the search icon filters topItems into filteredData and
 * hides the index, and clearing the text restores the full list. Row clicks and the location row's
 * refresh button go to itemClickListener.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SortListView extends RelativeLayout {

	Context context;
	/**
	 * Full list shown when no search is active; showList replaces it whenever it is called with
	 * filter false.
	 */
	ArrayList listData = new ArrayList();
	/**
	 * Filled only while empty, from the listData entries whose topFlag is "1", so a later setItems
	 * with new items keeps the earlier entries; the search scans only this list.
	 */
	ArrayList topItems = new ArrayList();
	/**
	 * Reused by every search: it is cleared and then refilled, and while searching the adapter
	 * holds this same list.
	 */
	ArrayList filteredData = new ArrayList();
	EditText searchBox;
	ListView listView;
	/**
	 * Maps a sortKey to the first row of its group in the current adapter's list; each new
	 * SortListAdapter replaces it.
	 */
	HashMap letterPositions;
	/**
	 * Same length as the adapter's list: it holds the sortKey at the first row of each group and
	 * null at every other row.
	 */
	String[] sections;
	Handler handler;
	/**
	 * A single shared Runnable, so removeCallbacks can cancel a hide that is still pending before
	 * a new one is posted.
	 */
	OverlayThread overlayThread;
	public TextView overlayText;
	public WindowManager windowManager;
	/**
	 * True while filtered results are shown; getView hides every group header in that state.
	 */
	boolean searching = false;
	TextView emptyText;
	private ImageView searchIcon;

	/*
	 * 背景色
	 */
	int titleBackgroundColor = 0;
	/**
	 * 标题字体大小
	 */
	float titleTextSize = 0f;
	/**
	 * 标题字体颜色
	 */
	int titleTextColor = 0;
	/**
	 * 项目字体大小
	 */
	float itemTextSize = 0f;
	/**
	 * 项目字体颜色
	 */
	int itemTextColor = 0;

	/**
	 * Runs the search after every edit, using the same steps as the search icon's click listener.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (text.length() > 0) {
				// Dropping the adapter makes showList build a new SortListAdapter for the new
				// list, which also recomputes letterPositions and sections for it.
				adapter = null;
				indexLayout.setVisibility(View.GONE);
				filteredData.clear();
				Iterator iterator = topItems.iterator();
				while (iterator.hasNext()) {
					SortListData data = (SortListData) iterator.next();

					// Each item is added at most once, because the first test that matches skips
					// the rest. The two prefix tests ignore case: "ab" matches the sortKey "ABC".
					// The name test is a substring test that is case-sensitive.
					if (startsWithIgnoreCase(data.sortKey, text)) {
						filteredData.add(data);
						continue;
					}

					if (startsWithIgnoreCase(data.abbreviation, text)) {
						filteredData.add(data);
						continue;
					}

					if (data.name.contains(text)) {
						filteredData.add(data);
					}
				}
				// The empty label appears only when nothing matched and the list has no header
				// views.
				if (listView.getHeaderViewsCount() == 0
						&& filteredData.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.GONE);
				}

				// With filter true, showList leaves listData and topItems as they are.
				showList(filteredData, true);
			} else {
				adapter = null;
				indexLayout.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				// Brings back the full list and the index; showList just stores listData back into
				// itself.
				showList(listData, false);
			}
		}
	};

	/**
	 * Resets the index letters, then drops "定位", "历史" or "热门" when showLocate, showHistory or
	 * showHot is false, ending the loop once "热门" is removed. After that, items is shown as the
	 * full list.
	 */
	public final void setItems(ArrayList items, boolean showLocate, boolean showHistory, boolean showHot) {

		indexLayout.resetLetters();
		for (int i = 0; i < indexLayout.letters.size(); i++) {
			if (!showLocate && indexLayout.letters.get(i).equals("定位")) {
				indexLayout.letters.remove(i);
			}

			if (!showHistory && indexLayout.letters.get(i).equals("历史")) {
				indexLayout.letters.remove(i);
			}

			if (!showHot && indexLayout.letters.get(i).equals("热门")) {
				indexLayout.letters.remove(i);
				break;
			}

		}
		// Redraws the index so the changed letters appear.
		indexLayout.invalidate();
		showList(items, false);
	}

	private void showList(ArrayList items, boolean filter) {
		searching = filter;
		if (listView != null) {
			if (!searching) {
				listData = items;
				if (topItems.size() == 0) {
					for (int i = 0; i < listData.size(); i++) {
						if (((SortListData) listData.get(i)).topFlag.equals("1"))
							topItems.add(listData.get(i));
					}
				}
			}
			// A new adapter is built on the first call and after each search or reset sets it to
			// null; otherwise the existing adapter, which keeps its own list reference, is only
			// told that its data changed.
			if (adapter == null) {
				adapter = new SortListAdapter(this, items);
				listView.setAdapter(adapter);

			} else {
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 刷新列表数据
	 */
	public final void refreshAdapter() {
		// Does nothing until the first adapter has been built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public SortListView(Context context, ArrayList items) {
		super(context);
		this.context = context;
		// The list is only stored here; rows appear once setItems or showList builds an adapter.
		listData = items;
		// Must run before applyAttributes, which writes to searchBox and overlayText.
		initViews(this);
		applyAttributes(null);
	}

	public SortListView(Context context, ArrayList items, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		listData = items;
		initViews(this);
		applyAttributes(attrs);
	}

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// listData stays the empty list that was created with the field.
		initViews(this);
		applyAttributes(attrs);
	}

	/**
	 * 应用属性
	 */
	private void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// The numeric indices follow the order of R.styleable.SortListView. A value of 0 means
			// "not set", and getView then falls back to its defaults.
			TypedArray a = this.getContext().obtainStyledAttributes(attrs,
					R.styleable.SortListView);
			titleBackgroundColor = a.getColor(4, 0);
			titleTextColor = a.getColor(6, 0);
			titleTextSize = a.getDimension(5, 0f);
			itemTextSize = a.getDimension(7, 0f);
			itemTextColor = a.getColor(8, 0);
			// When the color reads as 0 but the attribute holds a resource reference, the color is
			// resolved from that resource.
			if (titleBackgroundColor == 0 && a.getResourceId(4, 0) != 0) {
				titleBackgroundColor = getResources().getColor(a.getResourceId(4, 0));
			}
			String hint=a.getString(2);
			if(hint!=null){
				searchBox.setHint(hint);
			}
			float searchText_textSize=a.getDimension(3, 0);
			if(searchText_textSize!=0){
				searchBox.setTextSize(searchText_textSize);
			}
			float overlaySize=a.getDimension(9,0);
			if(overlaySize!=0){
				overlayText.setTextSize(overlaySize);
			}
			int overlayColor=a.getColor(10, 0);
			if(overlayColor!=0){
				overlayText.setTextColor(overlayColor);
			}
			// The TypedArray goes back to the system here and must not be read afterwards.
			a.recycle();
		}
	}

	/**
	 * getView paints the row whose name equals text in blue; a null or empty text turns the
	 * highlight off. The refresh redraws the rows that are shown.
	 */
	public final void setHighlightText(String text) {
		highlightText = text;
		refreshAdapter();
	}

	String highlightText = "";
	private void initViews(ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated straight into this view, so the findViewById calls below find its
		// children.
		inflater.inflate(R.layout.ui_sort_list, viewGroup);
		emptyText = ((TextView) findViewById(R.id.null_text));
		searchIcon= ((ImageView) findViewById(R.id.id_search));
		listView = (ListView) findViewById(R.id.list_view);
		indexLayout = (IndexLayout) findViewById(R.id.index_layout);
		indexLayout.sortListMode = true;
		indexLayout.onTouchingLetterChangedListener = new LetterListViewListener(this);
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBox.addTextChangedListener(textWatcher);
		
		// Runs the same search as textWatcher on the current text, so clicking the icon refreshes
		// the results without any edit.
		searchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = searchBox.getText().toString();
				if (text.length() > 0) {
					adapter = null;
					indexLayout.setVisibility(View.GONE);
					filteredData.clear();
					Iterator iterator = topItems.iterator();
					while (iterator.hasNext()) {
						SortListData data = (SortListData) iterator.next();

						if (startsWithIgnoreCase(data.sortKey, text)) {
							filteredData.add(data);
							continue;
						}

						if (startsWithIgnoreCase(data.abbreviation, text)) {
							filteredData.add(data);
							continue;
						}

						if (data.name.contains(text)) {
							filteredData.add(data);
						}
					}
					if (listView.getHeaderViewsCount() == 0
							&& filteredData.size() == 0) {
						emptyText.setVisibility(View.VISIBLE);
					} else {
						emptyText.setVisibility(View.GONE);
					}

					showList(filteredData, true);
				} else {
					adapter = null;
					indexLayout.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					showList(listData, false);
				}
				
			}
		});

		letterPositions = new HashMap();
		handler = new Handler();
		overlayThread = new OverlayThread(this);
		// The overlay has no parent view. It is added to the window manager as an application
		// window that takes neither touches nor focus, so it floats over the list; release removes
		// it again.
		overlayText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.l_list_item_overlay, null);
		overlayText.setBackgroundColor(Color.TRANSPARENT);
		// Starts hidden, and LetterListViewListener shows it.
		overlayText.setVisibility(View.INVISIBLE);
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView parent, View view, int pos,
							long id) {
						// pos indexes adapter.items, which is filteredData while searching, so the
						// listener gets the row that was tapped.
						itemClickListener
								.onItemClick((SortListData) adapter.items.get(pos), pos);
					}
				});

	}

	public ListItemClick itemClickListener;

	SortListAdapter adapter;

	public IndexLayout indexLayout;

	private static boolean startsWithIgnoreCase(String str, String prefix) {
		// Both strings are lower-cased with the default locale before the prefix test.
		String lowerStr = str.toLowerCase();
		String lowerPrefix = prefix.toLowerCase();
		if (lowerStr.startsWith(lowerPrefix))
			return true;
		else
			return false;
	}

	/** True: the index letters are upper case (see IndexLayout), so sort keys are upper-cased to match. */
	public final boolean getIndexCase() {
		return true;
	}

	/** Removes the floating letter overlay that initViews added to the window manager. */
	public final void release() {
		handler.removeCallbacks(overlayThread);
		if (overlayText.getParent() != null) {
			windowManager.removeView(overlayText);
		}
	}

	static class LetterListViewListener
	  implements IndexLayout.OnTouchingLetterChangedListener
	{
	  final SortListView sortListView;

	  LetterListViewListener(SortListView view)
	  {
	    sortListView = view;
	  }

	  @Override
	  public final void onTouchingLetterChanged(String letter)
	  {
	    // Letters with no group in the current list are ignored.
	    if (sortListView.letterPositions.get(letter) != null)
	    {
	      int position = ((Integer)sortListView.letterPositions.get(letter)).intValue();
	      sortListView.listView.setSelection(position);
	      // Keys longer than one character are shown at size 30, single characters at size 70.
	      if (sortListView.sections[position].length() > 1)
	      {
	        sortListView.overlayText.setText(sortListView.sections[position]);
	        sortListView.overlayText.setTextSize(30.0F);
	      }
	      else
	      {
	        sortListView.overlayText.setText(sortListView.sections[position]);
	        sortListView.overlayText.setTextSize(70.0F);
	      }
	      sortListView.overlayText.setVisibility(View.VISIBLE);
	      // Cancelling the pending hide keeps the overlay up for a full 1500 ms after the latest
	      // touch.
	      sortListView.handler.removeCallbacks(sortListView.overlayThread);
	      sortListView.handler.postDelayed(sortListView.overlayThread, 1500L);
	    }
	  }
	}

	/** Told when a row of a SortListView, or the location row's refresh button, is clicked. */
	public interface ListItemClick {
	    void onItemClick(SortListData item, int position);

	    void onRefreshClick();
	}

	/**
	 * Despite the name, this is a Runnable that the handler posts to its own thread; it hides the
	 * overlay with GONE.
	 */
	static class OverlayThread
	  implements Runnable
	{
	  final SortListView sortListView;

	  OverlayThread(SortListView view)
	  {
	    sortListView = view;
	  }

	  @Override
	  public void run()
	  {
	    sortListView.overlayText.setVisibility(View.GONE);
	  }
	}

	static class SortListAdapter extends BaseAdapter {

		final SortListView sortListView;
		ArrayList items = new ArrayList();
		private LayoutInflater inflater;

		public SortListAdapter(SortListView view, ArrayList list) {
			super();
			sortListView = view;
			items = list;
			inflater = LayoutInflater.from(view.context);
			// Each new adapter rebuilds the parent's group tables for its own list.
			view.letterPositions = new HashMap();
			view.sections = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				String name = ((SortListData) items.get(i)).sortKey;
				String preName = i - 1 >= 0 ? ((SortListData) items.get(i - 1)).sortKey
						: " ";
				// A new group starts wherever the sortKey differs from the previous row's; the
				// first row is compared against " ". With the keys A, A, B this gives
				// letterPositions {A:0, B:2} and sections [A, null, B]. If equal keys are not next
				// to each other, put overwrites the entry: A, B, A gives A:2.
				if (!preName.equals(name)) {
					String string = ((SortListData) items.get(i)).sortKey;
					view.letterPositions.put(string, Integer.valueOf(i));
					view.sections[i] = string;
				}
			}

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.l_list_item, null);
				holder = new ViewHolder(this, (byte) 0);
				holder.indexTitle = (TextView) convertView
						.findViewById(R.id.id_index_title);
				holder.itemText = (TextView) convertView.findViewById(R.id.id_item);
				holder.refreshButton = (ImageView) convertView.findViewById(R.id.id_refresh);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.id_progressBar);
				// The listener is attached only when a row is first inflated; recycled rows keep
				// it.
				holder.refreshButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sortListView.itemClickListener.onRefreshClick();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only row 0 in the "定位" group shows a control: the progress bar while its name is
			// "正在定位", otherwise the refresh button. Every other row hides both, because a recycled
			// view may still show them.
			if (position == 0) {
				if (((SortListData) items.get(0)).sortKey.equals("定位")) {

					if ("正在定位".equals(((SortListData) items.get(0)).name)) {
						holder.refreshButton.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.VISIBLE);
					} else {
						holder.refreshButton.setVisibility(View.VISIBLE);
						holder.progressBar.setVisibility(View.GONE);
					}

				} else {
					//非定位类型 隐藏按钮
					holder.progressBar.setVisibility(View.GONE);
					holder.refreshButton.setVisibility(View.GONE);
				}
			} else {
				//非第一个 隐藏按钮
				holder.progressBar.setVisibility(View.GONE);
				holder.refreshButton.setVisibility(View.GONE);
			}

			if (sortListView.titleTextColor != 0) {
				holder.indexTitle.setTextColor(sortListView.titleTextColor);
			}
			if (sortListView.titleTextSize != 0) {
				holder.indexTitle.setTextSize(sortListView.titleTextSize);
			}

			if (sortListView.itemTextColor != 0) {
				holder.itemText.setTextColor(sortListView.itemTextColor);
			} else {
				holder.itemText.setTextColor(Color.BLACK);
			}
			if (sortListView.itemTextSize != 0) {
				holder.itemText.setTextSize(sortListView.itemTextSize);
			}

			if (sortListView.titleBackgroundColor != 0) {
				holder.indexTitle.setBackgroundColor(sortListView.titleBackgroundColor);
			} else {
				// Without a titleBackgroundColor the header falls back to l_light_gray.
				holder.indexTitle.setBackgroundColor(sortListView.context.getResources().getColor(R.color.l_light_gray));
			}
			// The highlight is applied last, so it overrides the item color set above.
			if (sortListView.highlightText != null && !sortListView.highlightText.equals("")
					&& sortListView.highlightText.equals(((SortListData) items.get(position)).name)) {
				holder.itemText.setTextColor(Color.BLUE);
			} else if (sortListView.itemTextColor != 0) {
				holder.itemText.setTextColor(sortListView.itemTextColor);
			} else {
				holder.itemText.setTextColor(Color.BLACK);
			}
			
			holder.itemText.setText(((SortListData) items.get(position)).name);
			String title = ((SortListData) items.get(position)).sortKey;
			String preTitle = position - 1 >= 0 ? ((SortListData) items.get(position - 1)).sortKey
					: " ";
			// The header shows its key only on the first row of a group, with both keys trimmed
			// before they are compared.
			if (!title.trim().equals(preTitle.trim())) {
				holder.indexTitle.setVisibility(View.VISIBLE);
				holder.indexTitle.setText(title);
			} else {
				holder.indexTitle.setVisibility(View.GONE);
			}
			// Headers are never shown while searching or for the "定位" group.
			if (sortListView.searching || title.equals("定位")) {
				holder.indexTitle.setVisibility(View.GONE);
			}
			return convertView;
		}

		/** The views of one SortListView row. */
		static class ViewHolder {
		    TextView indexTitle;
		    TextView itemText;
		    ImageView refreshButton;
		    ProgressBar progressBar;

		    ViewHolder(SortListAdapter adapter, byte unused) {
		    }
		}
	}

	public static class SortListData
	  implements Serializable, Comparable
	{
	  /** "1" marks the items that the search box looks through. */
	  public String topFlag = "0";

	  public String extra;

	  public String name;

	  public String alias;

	  public String abbreviation;

	  /**
	   * Used for group headers, index lookup and the case-insensitive prefix search.
	   */
	  public String sortKey;

	  public long order;

	  /**
	   * Sorts ascending by order. For example, order 3 against 5 gives a negative value.
	   */
	  @Override
	  public int compareTo(Object another)
	  {
	    SortListData m = (SortListData)another;
	    return Long.compare(this.order, m.order);
	  }
	}
}
