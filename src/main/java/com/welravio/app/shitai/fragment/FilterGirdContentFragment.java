/*
 * Grid content screen with a collapsible panel of filter choices built from the first filter in
 * mParams. Each value becomes a clickable TextView that carries the FilterValue as its tag. The
 * default value's id is written into mParams before the superclass's onActivityCreated runs. The
 * checkbox shows or hides the panel. Picking a value stores its id, collapses the panel and calls
 * foreceUpdateAll. onBackKeyDown lets the host close an open panel instead of leaving.
 */
package com.welravio.app.shitai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.bean.category.FilterItem;
import com.welravio.app.shitai.bean.category.FilterValue;
import com.welravio.app.shitai.widget.AutoWrapLayout;

/**
 * Display a grid of ContentItems.
 */
public class FilterGirdContentFragment extends GridContentFragment {
    private FilterValue mCurFilterValue;
    private AutoWrapLayout mFiterView;
    private CheckBox mCbExplode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_filtergrid, null);
        mFiterView = (AutoWrapLayout) view.findViewById(R.id.id_content_fragment_filtergrid_filterview);
        mCbExplode = (CheckBox) view.findViewById(R.id.id_content_item_post_explode_cb);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //create filterview ,if any
        FilterItem[] filterItems = mParams.getFilters();
        if (filterItems != null && filterItems.length > 0) {
            // Only the first filter's values are offered; any further filters are ignored.
            FilterValue[] items = filterItems[0].getValues();
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; ++i) {
                    FilterValue item = items[i];
                    TextView tv = getFilterItem(getActivity(), item, i);
                    mFiterView.addView(tv);
                }

                // items is non-empty here, so the index is never -1.
                mCurFilterValue = items[getDefalutValueIndex(items)];
                mParams.setId(mCurFilterValue.getId());
            }
        }

        // The panel starts hidden whatever the checkbox state.
        mFiterView.setVisibility(View.GONE);
        mCbExplode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFiterView.setVisibility(View.VISIBLE);
                } else {
                    mFiterView.setVisibility(View.GONE);
                }
            }
        });

        // Called last so the superclass sees the id chosen above.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true when the back press was used to collapse the open panel, and false when the
     * panel is hidden or the view is gone.
     */
    public boolean onBackKeyDown() {
        if (mFiterView == null) {
            return false;
        }
        if (mFiterView.getVisibility() == View.VISIBLE) {
            mCbExplode.setChecked(false);
            mFiterView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling this makes onBackKeyDown return false once the view is destroyed.
        mFiterView = null;
    }

    public TextView getFilterItem(Context context, FilterValue item, int index) {
        TextView itemTv = new TextView(context);

        itemTv.setBackgroundColor(Color.parseColor("#DDDDDD"));
        itemTv.setClickable(true);
        itemTv.setText(item.getTitle());
        // The view id is the value's index in the array, and the tag holds the FilterValue that
        // the click listener reads back.
        itemTv.setId(index);
        itemTv.setPadding(20, 20, 20, 20);
        itemTv.setOnClickListener(listener);
        itemTv.setTag(item);

        return itemTv;
    }

    /**
     * One listener shared by all filter views.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mCurFilterValue = (FilterValue) v.getTag();
            mParams.setId(mCurFilterValue.getId());
            mCbExplode.setChecked(false);
            foreceUpdateAll();
        }
    };

    /**
     * Returns the index of the first value flagged as default, 0 when none is, and -1 only for a
     * null or empty array; for example, [A, B(default), C(default)] gives 1.
     */
    private int getDefalutValueIndex(FilterValue[] values) {
        if (values == null || values.length <= 0) {
            return -1;
        } else {
            for (int i = 0; i < values.length; ++i) {
                if (values[i].isDefault()) {
                    return i;
                }
            }
            return 0;
        }
    }

}
