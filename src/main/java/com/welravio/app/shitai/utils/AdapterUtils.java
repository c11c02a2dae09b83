package com.welravio.app.shitai.utils;

import android.util.SparseArray;
import android.view.View;

public class AdapterUtils {

	/** Finds a child of a list row once and keeps it in the row's tag for later calls. */
	@SuppressWarnings("unchecked")
	public static View getAdapterView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
