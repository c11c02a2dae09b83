/*
 * Shows download items in a grid, taken from DownloadManager's unfinished or finished list
 * according to the "INTENT_KEY_PARAM" argument. The grid and adapter are built in
 * onActivityCreated. Between onStart and onStop, a self-reposting runnable refreshes the grid once
 * a second. One options item switches a static delete mode on; pressing it again either leaves
 * that mode or, after confirmation, deletes the checked items. Taps outside delete mode open a
 * finished file as video or hand an unfinished item back to DownloadManager.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.common.DownloadManager;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.ui.ContentItemImageDownload;
import com.welravio.app.shitai.widget.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadContentFragment extends BaseFragment {

	private static final int MENU_DEL = 2;
	/**
	 * Static, so it is shared by every instance of this class and read through isDelMode; each
	 * exit path sets it back to false.
	 */
	private static boolean delMode = false;

	private LoadingView mLoadingView;
	private GridView mGridView;

	private String mFlavor;
	/**
	 * True from onStart to onStop; the refresh runnable reposts itself only while it is set.
	 */
	private boolean updateFlag;

	private List<DownLoadItem> mGridItems;
	private MyListAdapter<DownLoadItem> mGirdAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read in onAttach so it is ready when initRefreshGridView picks a list in
		// onActivityCreated.
		mFlavor = getArguments().getString("INTENT_KEY_PARAM");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_download, null);
		mLoadingView = (LoadingView) view
				.findViewById(R.id.id_content_loading_view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The grid and adapter must exist before updateData, which notifies that adapter.
		initRefreshGridView(getView());

		updateData();

		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		updateFlag = true;
		updateView();
	}

	@Override
	public void onStop() {
		super.onStop();
		updateFlag = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// No menu item at all while there is nothing to delete.
		if (mGridItems == null || mGridItems.size() == 0) {
			return;
		}

		// Delete mode shows a "done" label; otherwise a delete icon is shown.
		// supportInvalidateOptionsMenu after each switch rebuilds the menu through this method.
		if (isDelMode()) {
			menu.add(3, MENU_DEL, 3, R.string.done)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItem item;
			item = menu.add(3, MENU_DEL, 3,
					R.string.delete);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.icon_del);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DEL:
			// The first press enters multiple-choice mode with no checks; the second press goes
			// through deleteFile.
			if (delMode) {
				deleteFile();
			} else {
				delMode = true;
				mGridView.clearChoices();
				mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
				mGirdAdapter.notifyDataSetChanged();
				getActivity().supportInvalidateOptionsMenu();
			}
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initRefreshGridView(View view) {
		mGridView = (GridView) view.findViewById(R.id.id_content_gridview);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dealItemClicked(position);
			}
		});

		DownloadManager mgr = DownloadManager.instance(getActivity());
		// Matching ignores case; any other value leaves mGridItems null, and updateData then
		// reports status 2.
		if (mFlavor.equalsIgnoreCase("downloading")) {
			mGridItems = mgr.getDownloadNotOverList();
		} else if (mFlavor.equalsIgnoreCase("downloaded")) {
			mGridItems = mgr.getDownloadOverList();
		}

		mGirdAdapter = new MyListAdapter<DownLoadItem>(getActivity(),
				ContentItemImageDownload.class, mGridItems);
		mGridView.setAdapter(mGirdAdapter);
	}

	private void updateData() {
		if (mGridItems == null || mGridItems.size() == 0) {
			mLoadingView.setStatus(2);
		} else {
			mLoadingView.setStatus(0);
		}
		mGirdAdapter.notifyDataSetChanged();
	}

	/**
	 * 每秒刷新一次下载状态
	 */
	private void updateView() {
		// The first run is 1000 ms after onStart. Each run refreshes and then reposts only if
		// updateFlag is still set, so after onStop at most one pending run executes.
		mGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateData();
				if (updateFlag)
					mGridView.postDelayed(this, 1000);
			}
		}, 1000);
	}

	private void dealItemClicked(int position) {
		// In delete mode, taps only toggle the check state kept by the GridView.
		if (isDelMode()) {
			return;
		}

		DownLoadItem item = mGridItems.get(position);
		// Items with status "over" are opened as local files with type video/mp4; every other
		// status is passed to downLoadItem.
		if (item.getStatus().equalsIgnoreCase("over")) {
			Uri uri = Uri.fromFile(new File(item.getPath()));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
		} else {
			DownloadManager.instance(getActivity()).downLoadItem(item);
		}
	}

	private void deleteFile() {
		// With nothing checked, delete mode is left at once without a dialog.
		int currentItem = mGridView.getCheckedItemCount();
		if (currentItem > 0) {
			// The first listener deletes the checked items; the second only leaves delete mode and
			// clears the checks.
			UiUtil.getDialog(getActivity(), "删除", "确定删除已选项？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteFile();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
							mGridView.clearChoices();
							delMode = false;
							getActivity().supportInvalidateOptionsMenu();
							mGirdAdapter.notifyDataSetChanged();
						}
					}).show();
		} else {
			mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
			delMode = false;
			getActivity().supportInvalidateOptionsMenu();
			mGirdAdapter.notifyDataSetChanged();
			mGridView.clearChoices();
		}
	}

	private void doDeleteFile() {
		// The sparse array can hold false entries for unchecked positions, so only true values are
		// taken. All items are gathered before any deleteItem call, so positions are read before
		// deletion begins.
		SparseBooleanArray checkedItems = mGridView.getCheckedItemPositions();
		final int size = checkedItems.size();
		List<DownLoadItem> delList = new ArrayList<DownLoadItem>();
		for (int i = 0; i < size; i++) {
			if (checkedItems.valueAt(i)) {
				int pos = checkedItems.keyAt(i);
				delList.add(mGridItems.get(pos));
			}
		}

		for (DownLoadItem item : delList) {
			DownloadManager.instance(getActivity()).deleteItem(item);
		}
		// Returns the grid and menu to normal mode, the same reset as the other exit paths.
		mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		delMode = false;
		getActivity().supportInvalidateOptionsMenu();
		mGirdAdapter.notifyDataSetChanged();
		mGridView.clearChoices();
	}

	public static boolean isDelMode() {
		return delMode;
	}
}
