/*
 * Runs a route lookup screen with start and end text fields and a list of past searches kept as
 * "start → end" strings. The list, its backing ArrayList and the adapter are built in
 * onActivityCreated, filled from preferences in onStart and written back in onStop, so history
 * survives while the fragment is stopped. Find checks both fields, appends the pair unless an
 * identical string is already listed, then opens RouteActivity with both texts. Tapping a row
 * copies it back into the fields, a long press deletes it, the swap button exchanges the fields
 * and the clean button empties the list after a confirm dialog.
 */
package com.welravio.app.shitai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.route.RouteActivity;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteContentFragment extends BaseFragment {

    private ListView mLvHistory;
    /**
     * Backing list shared with the adapter; each edit is followed by notifyDataSetChanged so the
     * ListView redraws. Entries keep insertion order, oldest first.
     */
    private List<String> mAdapterData;
    private ArrayAdapter<String> mLvAdapter;

    private EditText mEtStartPlace;
    private EditText mEtStopPlace;

    private View mBtFind;
    private View mBtClean;
    private View mBtChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_route, null);

        mEtStartPlace = (EditText) view.findViewById(R.id.content_route_et_start);
        mEtStopPlace = (EditText) view.findViewById(R.id.content_route_et_stop);
        mLvHistory = (ListView) view.findViewById(R.id.content_route_listview);
        mBtChange = view.findViewById(R.id.content_route_bt_change);
        mBtClean = view.findViewById(R.id.content_route_bt_clean);
        mBtFind = view.findViewById(R.id.content_route_bt_find);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBtFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden before validation, so it closes even when an empty field
                // stops the search.
                UiUtil.hideSoftInput(getActivity());
                if (checkInputData()) {
                    // History is updated before launching, so the new entry is already in the list
                    // when onStop saves it as the fragment leaves the screen.
                    addAdapterData();
                    toMapActivity();
                }
            }
        });

        mBtClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dealCleanClicked();
            }
        });

        mBtChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dealChangeClicked();
            }
        });

        // Created here, after the views exist but before onStart, which needs both the list and
        // the adapter when it loads saved history.
        mAdapterData = new ArrayList<>();
        mLvAdapter = new ArrayAdapter<>(getActivity(), R.layout.content_item_route_history, mAdapterData);
        mLvHistory.setAdapter(mLvAdapter);

        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealItemClicked(position);
            }
        });

        mLvHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dealItemLongClicked(position);
                // Returning true consumes the long press, so a plain item click is not also
                // delivered for the row just removed.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from preferences each time the fragment starts, replacing the in-memory list;
        // saving in onStop keeps the two in step.
        readAdapterData();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveAdapterData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are released here, while the list and adapter are kept until onDetach.
        mEtStartPlace = null;
        mEtStopPlace = null;
        mBtFind = null;
        mBtClean = null;
        mBtChange = null;
        mLvHistory = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mLvAdapter = null;
        mAdapterData = null;
    }

    /**
     * Splits on the arrow and trims both sides: "Park → Station" gives "Park " and " Station",
     * which are set as "Park" and "Station". A string with no arrow yields one piece and is
     * ignored; with more arrows only the first two pieces are used.
     */
    private void dealItemClicked(int position) {
        String record = mAdapterData.get(position);

        String[] splits = record.split("→");
        if (splits.length < 2) {
            return;
        }
        mEtStartPlace.setText(splits[0].trim());
        mEtStopPlace.setText(splits[1].trim());

    }

    /**
     * Removes by row position; the adapter shows mAdapterData directly, so the ListView position
     * equals the list index.
     */
    private void dealItemLongClicked(final int position) {
        mAdapterData.remove(position);
        mLvAdapter.notifyDataSetChanged();
    }

    private void dealCleanClicked() {
        UiUtil.getDialog(getActivity(), R.string.notice, R.string.route_clean_history_config,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanAllData();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void dealChangeClicked() {
        String start = mEtStartPlace.getEditableText().toString();
        String end = mEtStopPlace.getEditableText().toString();
        mEtStartPlace.setText(end);
        mEtStopPlace.setText(start);
    }

    private void addAdapterData() {
        String start = mEtStartPlace.getEditableText().toString();
        String end = mEtStopPlace.getEditableText().toString();
        // Joined with a space on each side of the arrow; dealItemClicked trims these off when
        // reading a record back.
        String record = start + " → " + end;

        // Exact string match, so the same start and end typed again add nothing, while any
        // difference in spacing or case counts as a new record.
        if (checkIsAdded(record)) {
            return;
        }

        mAdapterData.add(record);
        mLvAdapter.notifyDataSetChanged();
    }

    private void cleanAllData() {
        mAdapterData.clear();
        mLvAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the stored count, then one record per index: with a count of 3, the keys ending in _0,
     * _1 and _2 are read in that order, restoring the saved order.
     */
    private void readAdapterData() {
        mAdapterData.clear();
        PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
        int size = pu.getInt("preference_route_history_num");
        for (int i = 0; i < size; i++) {
            String record = pu.getString("preference_route_history_" + i);
            mAdapterData.add(record);
        }
        mLvAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the count first, then one key per index. Keys at or above the new count are left in
     * place, but readAdapterData never reads past the count, so a shorter list loads correctly.
     */
    private void saveAdapterData() {
        PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
        pu.setInt("preference_route_history_num", mAdapterData.size());
        for (int i = 0; i < mAdapterData.size(); i++) {
            pu.setString("preference_route_history_" + i, mAdapterData.get(i));
        }
    }

    private boolean checkIsAdded(String record) {
        for (String entry : mAdapterData) {
            if (entry.equals(record)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the start before the end, so at most one toast is shown; text of only spaces passes,
     * since it is not equal to the empty string.
     */
    private boolean checkInputData() {
        String start = mEtStartPlace.getEditableText().toString();
        if (start == null || start.equals("")) {
            ToastUtil.showToast(mActivity, R.string.bus_input_start_point, R.drawable.ic_toast_happy);
            return false;
        }

        String end = mEtStopPlace.getEditableText().toString();
        if (end == null || end.equals("")) {
            ToastUtil.showToast(mActivity, R.string.bus_input_end_point, R.drawable.ic_toast_happy);
            return false;
        }
        return true;
    }

    /**
     * Sends the current field texts as string extras under INTENT_KEY_MAP_START and
     * INTENT_KEY_MAP_END, started through the host activity.
     */
    private void toMapActivity() {
        Intent intent = new Intent(getActivity(), RouteActivity.class);
        String start = mEtStartPlace.getEditableText().toString();
        String end = mEtStopPlace.getEditableText().toString();

        intent.putExtra("INTENT_KEY_MAP_START", start);
        intent.putExtra("INTENT_KEY_MAP_END", end);

        getActivity().startActivity(intent);
    }

}
