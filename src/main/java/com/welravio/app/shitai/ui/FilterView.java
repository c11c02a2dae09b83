/*
 * Builds a row of filter tabs, one per FilterItem, plus an overlay that lists a tab's values and,
 * for a value with sub-values, a second list beside it. Each tab view's id equals its FilterItem's
 * index in mFilterItems, and the click and list handlers use that id to reach the item, its tab
 * label and its JSON fragment. Picking a leaf value or sub-value marks it default inside the
 * FilterItem's own arrays, relabels the tab, rewrites that filter's fragment in
 * mFilterJsonValueMap and passes the joined fragments to the listener. addFilterViews must run
 * before any tab is tapped, and it also seeds fragments from the initial defaults.
 */
package com.welravio.app.shitai.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.bean.category.FilterItem;
import com.welravio.app.shitai.bean.category.FilterValue;
import com.welravio.app.shitai.common.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterView extends RelativeLayout {

	// 筛选
	private RadioGroup mFilterRadioGroup;
	/**
	 * Filters in tab order; a filter's index here is also its tab view's id and its key in
	 * mFilterJsonValueMap.
	 */
	private List<FilterItem> mFilterItems;
	// 筛选项
	private View mFilterValueView;
	/**
	 * Backing list of the value adapter; it is refilled in place and then followed by
	 * notifyDataSetChanged so the adapter sees the change.
	 */
	private List<FilterValue> mValueItems;
	private MyListAdapter<FilterValue> mValueListAdatper;
	// 二级筛选
	private List<FilterValue> mSubValueItems;
	private MyListAdapter<FilterValue> mSubValueListAdatper;
	// json值
	private SparseArray<String> mFilterJsonValueMap = new SparseArray<String>();

	/**
	 * Index of the open filter tab, or -1 before any tab is chosen; it is set from the tapped
	 * view's id.
	 */
	private int mCurCheckFilterId = -1;

	private ListView mVauleListView;
	private ListView mSubValueListView;

	/**
	 * Width given to the value list while the sub-value list is shown; -1 equals
	 * ViewGroup.LayoutParams.MATCH_PARENT, so until addFilterViews sets a width the list fills the
	 * overlay.
	 */
	private int mValueListViewWidth = -1;

	private Context mContext;

	private OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Tapping the tab that is already selected closes the overlay; any other tab takes
			// over the selection and opens its values.
			if (v.isSelected()) {
				hideListShow();
			} else {
				cleanSelected();
				v.setSelected(true);
				mCurCheckFilterId = v.getId();
				// A view with no id reports View.NO_ID, which is -1 and indexes no filter.
				if (mCurCheckFilterId < 0) {
					return;
				}
				showFilterValues(mCurCheckFilterId);
			}
		}
	};

	public FilterView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_filter, this);
		this.mContext = context;
		initView();
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_filter, this);
		this.mContext = context;
		initView();
	}

	private OnFilterValueChangedListener mListener;

	public void setOnFilterValueChangedListener(
			OnFilterValueChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Position in mValueItems of the value last opened or clicked; onSubValueClicked uses it to
	 * reach the parent value.
	 */
	private int mCurCheckValuePos = -1;
	private boolean cleaning = false;

	private void initView() {
		mFilterRadioGroup = (RadioGroup) findViewById(R.id.id_filter_radioGroup);
		mFilterRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (cleaning) {
							return;
						}

						// checkedId is -1 when the group's check is cleared, so nothing opens in
						// that case.
						mCurCheckFilterId = checkedId;
						if (mCurCheckFilterId < 0) {
							return;
						}

						showFilterValues(mCurCheckFilterId);
					}
				});
		mFilterValueView = findViewById(R.id.id_filter_value_view);
		mFilterValueView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// A touch reaching the overlay view is consumed on ACTION_DOWN and closes the
				// overlay; other actions return false, leaving them unconsumed.
				case MotionEvent.ACTION_DOWN:
					hideListShow();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		mVauleListView = (ListView) findViewById(R.id.id_filter_values);
		mVauleListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// position indexes mValueItems directly, because the adapter shows that
						// same list.
						onValueItemClicked(position, mValueItems.get(position));
					}
				});
		// Single choice mode is what lets setItemChecked mark the default value.
		mVauleListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		mSubValueListView = (ListView) findViewById(R.id.id_filter_subValues);
		mSubValueListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						onSubValueClicked(position,
								mSubValueItems.get(position));
					}
				});
		mSubValueListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		mFilterItems = new ArrayList<FilterItem>();
		mValueItems = new ArrayList<FilterValue>();
		mSubValueItems = new ArrayList<FilterValue>();
		// Both lists draw rows with FilterListItemView and share the item lists created above.
		mValueListAdatper = new MyListAdapter<FilterValue>(mContext,
				FilterListItemView.class, mValueItems);
		mSubValueListAdatper = new MyListAdapter<FilterValue>(mContext,
				FilterListItemView.class, mSubValueItems);
		mVauleListView.setAdapter(mValueListAdatper);
		mSubValueListView.setAdapter(mSubValueListAdatper);
	}

	/**
	 * Tabs added here get no click listener of their own, so they depend on the radio group's
	 * checked-change listener to open their values.
	 */
	public void addFilterView(FilterItem filterItem) {
		mFilterItems.add(filterItem);

		RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext)
				.inflate(R.layout.view_filter_item, null);
		radioButton.setId(mFilterItems.indexOf(filterItem));
		radioButton.setText(filterItem.getTitle());
		mFilterRadioGroup.addView(radioButton);
	}

	public void addFilterViews(FilterItem[] filterItems) {
		// mContext must be an Activity, because the screen width is read from it.
		Activity activity = (Activity) mContext;
		int width = DeviceUtil.getSreenWidth(activity);
		// Tabs share the screen width equally, e.g. 1080 pixels over 4 filters gives 270 each; an
		// empty array divides by zero and throws ArithmeticException.
		int itemWidth = width / filterItems.length;
		mValueListViewWidth = itemWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = itemWidth;

		for (FilterItem filterItem : filterItems) {
			mFilterItems.add(filterItem);

			View filterItemView = LayoutInflater.from(mContext).inflate(
					R.layout.view_filter_item, null);
			((TextView) filterItemView.findViewById(R.id.textView1))
					.setText(filterItem.getTitle());
			// indexOf returns the first match, so an item added twice gives both tabs the earlier
			// index.
			filterItemView.setId(mFilterItems.indexOf(filterItem));
			filterItemView.setOnClickListener(mClickListener);

			mFilterRadioGroup.addView(filterItemView, params);
		}

		// Runs after the tabs exist, because it relabels tab i through
		// mFilterRadioGroup.getChildAt(i).
		initFilterJsonValue();
	}

	private void initFilterJsonValue() {
		// Child i of the radio group is taken as the tab for mFilterItems entry i, which holds
		// while tabs are added only through the add methods, in order.
		for (int i = 0; i < mFilterItems.size(); i++) {
			FilterItem firstFilterItem = mFilterItems.get(i);
			int index = getDefalutValueIndex(Arrays.asList(firstFilterItem
					.getValues()));
			// A filter with no values keeps its original title and gets no JSON fragment.
			if (index == -1) {
				continue;
			}

			FilterValue filterValue = firstFilterItem.getValues()[index];
			TextView itemTextView = (TextView) mFilterRadioGroup.getChildAt(i)
					.findViewById(R.id.textView1);
			int subIndex = -1;
			// An empty sub-value array is treated like no sub-values.
			if (filterValue.getSubValues() != null
					&& filterValue.getSubValues().length > 0) {
				subIndex = getDefalutValueIndex(Arrays.asList(filterValue
						.getSubValues()));
				// The tab shows the default sub-value's title when the value has sub-values, and
				// otherwise the default value's title.
				itemTextView.setText(filterValue.getSubValues()[subIndex]
						.getTitle());
			} else {
				itemTextView.setText(filterValue.getTitle());
			}
			updataFilterJsonValue(i, index, subIndex);
		}
	}

	private void showFilterValues(int id) {
		// id indexes mFilterItems. A filter with no values opens no list.
		FilterValue[] filterValues = mFilterItems.get(id).getValues();
		mValueItems.clear();
		mValueItems.addAll(Arrays.asList(filterValues));
		mValueListAdatper.notifyDataSetChanged();

		// Preselects the default value; the sub-value list opens only for a value with sub-values,
		// and nothing is committed until a leaf is clicked.
		int index = getDefalutValueIndex(mValueItems);
		if (index == -1) {
			hideListShow();
			return;
		}
		mCurCheckValuePos = index;
		FilterValue filterValue = mValueItems.get(index);
		mVauleListView.setItemChecked(index, true);
		if (filterValue.getSubValues() != null
				&& filterValue.getSubValues().length > 0) {
			// The value list narrows to one tab's width to make room for the sub-value list beside
			// it.
			ViewGroup.LayoutParams viewLayoutParams = mVauleListView
					.getLayoutParams();
			viewLayoutParams.width = mValueListViewWidth;
			mVauleListView.setLayoutParams(viewLayoutParams);

			mSubValueItems.clear();
			mSubValueItems.addAll(Arrays.asList(filterValue.getSubValues()));
			mSubValueListAdatper.notifyDataSetChanged();
			mSubValueListView.setVisibility(View.VISIBLE);

			int subIndex = getDefalutValueIndex(mSubValueItems);
			mSubValueListView.setItemChecked(subIndex, true);
		} else {
			mSubValueListView.setVisibility(View.GONE);

			ViewGroup.LayoutParams viewLayoutParams = mVauleListView
					.getLayoutParams();
			// Without sub-values, the value list takes the full width again.
			viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mVauleListView.setLayoutParams(viewLayoutParams);
		}

		mVauleListView.setVisibility(View.VISIBLE);
		mFilterValueView.setVisibility(View.VISIBLE);
	}

	private void onValueItemClicked(int position, FilterValue filterValue) {
		mCurCheckValuePos = position;
		// Clicking a value that has sub-values only opens its sub-list; the choice is committed
		// once a sub-value is clicked.
		if (filterValue.getSubValues() != null
				&& filterValue.getSubValues().length > 0) {
			ViewGroup.LayoutParams viewLayoutParams = mVauleListView
					.getLayoutParams();
			viewLayoutParams.width = mValueListViewWidth;
			mVauleListView.setLayoutParams(viewLayoutParams);

			mSubValueItems.clear();
			mSubValueItems.addAll(Arrays.asList(filterValue.getSubValues()));
			mSubValueListAdatper.notifyDataSetChanged();
			mSubValueListView.setVisibility(View.VISIBLE);

			int subIndex = getDefalutValueIndex(mSubValueItems);
			mSubValueListView.setItemChecked(subIndex, true);
		} else {
			// A leaf value commits: it becomes the filter's default so that reopening preselects
			// it, the tab shows its title, and the fragment is rebuilt without a sub-key before
			// the listener runs.
			updateDefaultValue(
					mFilterItems.get(mCurCheckFilterId).getValues(),
					mCurCheckValuePos);
			TextView itemTextView = (TextView) mFilterRadioGroup.getChildAt(
					mCurCheckFilterId).findViewById(R.id.textView1);
			itemTextView.setText(filterValue.getTitle());
			updataFilterJsonValue(mCurCheckFilterId, mCurCheckValuePos, -1);
			onValueChanged();
			hideListShow();
		}
	}

	private void onSubValueClicked(int position, FilterValue subFilterValue) {
		// Both the parent value and the clicked sub-value become defaults, so showFilterValues
		// preselects both next time; mCurCheckValuePos names the parent that was last opened.
		updateDefaultValue(mFilterItems.get(mCurCheckFilterId).getValues(),
				mCurCheckValuePos);
		updateDefaultValue(mFilterItems.get(mCurCheckFilterId).getValues()[mCurCheckValuePos].getSubValues(), position);
		TextView itemTextView = (TextView) mFilterRadioGroup.getChildAt(
				mCurCheckFilterId).findViewById(R.id.textView1);
		itemTextView.setText(subFilterValue.getTitle());
		updataFilterJsonValue(mCurCheckFilterId, mCurCheckValuePos, position);
		onValueChanged();

		hideListShow();
	}

	public boolean isFilterValueViewShow() {
		return mFilterValueView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Also deselects every tab, so the next tap on any tab opens its values instead of closing the
	 * overlay.
	 */
	public void hideListShow() {
		mVauleListView.setVisibility(View.GONE);
		mSubValueListView.setVisibility(View.GONE);
		mFilterValueView.setVisibility(View.GONE);
		cleanSelected();
	}

	private void cleanSelected() {
		for (int i = 0; i < mFilterRadioGroup.getChildCount(); i++) {
			mFilterRadioGroup.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * Returns the first value flagged default, 0 when none is flagged, or -1 for a null or empty
	 * list; e.g. [A, B*, C*] gives 1.
	 */
	private int getDefalutValueIndex(List<FilterValue> list) {
		if (list == null || list.size() <= 0) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isDefault()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Builds one JSON key-value fragment for a filter, e.g. key "area" with value id "3" plus
	 * sub-key "city" with sub-value id "12" gives "area":"3","city":"12". The sub part is added
	 * only when subValuePos is not -1 and the value has sub-values, and the result replaces any
	 * earlier fragment stored at filtertPos.
	 */
	private void updataFilterJsonValue(int filtertPos, int valuePos, int subValuePos) {
		StringBuilder stringBuilder = new StringBuilder();
		// key
		FilterItem filterItem = mFilterItems.get(filtertPos);
		stringBuilder.append("\"" + filterItem.getKey() + "\":");
		// value
		FilterValue filterValue = filterItem.getValues()[valuePos];
		stringBuilder.append("\"" + filterValue.getId() + "\"");
		// subvalue
		FilterValue [] subValueItems = filterValue.getSubValues();
		if (filterValue.getSubValues() != null && subValueItems.length > 0 && subValuePos != -1) {
			stringBuilder.append(",");
			stringBuilder.append("\"" + filterValue.getSubKey() + "\":");
			stringBuilder.append("\"" + subValueItems[subValuePos].getId() + "\"");
		}
		mFilterJsonValueMap.put(filtertPos, stringBuilder.toString());
	}

	/**
	 * Leaves a single entry flagged default; defValuePos must be a valid index of list.
	 */
	private void updateDefaultValue(FilterValue[] list, int defValuePos) {
		for (FilterValue value : list) {
			value.setDefault(false);
		}
		list[defValuePos].setDefault(true);
	}

	private void onValueChanged() {
		// With no listener, the change is only stored and can still be read through getJsonValue.
		if (mListener != null) {
			mListener.onFilterValueChanged(getJsonValue());
		}
	}

	/**
	 * Joins the fragments with commas but adds no braces, e.g. "a":"1","b":"2".
	 */
	public String getJsonValue() {
		StringBuilder stringBuilder = new StringBuilder();
		// SparseArray keeps its keys ascending, so fragments come out in tab order; filters
		// without a fragment are skipped, and no fragments at all give an empty string.
		int size = mFilterJsonValueMap.size();
		for (int i = 0; i < size; i++) {
			stringBuilder.append(mFilterJsonValueMap.valueAt(i));
			if (i < size - 1) {
				stringBuilder.append(",");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Receives the output of getJsonValue each time a value or sub-value is committed.
	 */
	public interface OnFilterValueChangedListener {
		public void onFilterValueChanged(String jsonValue);
	}

}
