/*
 * Builds a dialog with no window title from the dialog_custom_common layout. The Builder collects
 * a title string resource, a list adapter with its row-click listener, and a negative-button label
 * with its listener, and create() binds them to the layout's views. A zero resource id for the
 * title or for the button hides that view. The row listener is given no dialog reference, so the
 * builder never dismisses the dialog on a row click.
 */
package com.welravio.app.shitai.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.shitai.R;

/**
 * A choice dialog: a title, a list of rows and a button under them. Made by its Builder.
 */
public class CustomCommonDialog extends Dialog {

	public CustomCommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private int mTitle;
		private ListAdapter mAdapter;
		private AdapterView.OnItemClickListener mItemClickListener;
		private int mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = title;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			return this;
		}

		public Builder setOnClickListener(AdapterView.OnItemClickListener listener) {
			mItemClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CustomCommonDialog create() {
			final CustomCommonDialog dialog = new CustomCommonDialog(mContext);
			// requestWindowFeature has to come before setContentView. The layout's own title view
			// replaces the window title.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom_common);
			TextView title = (TextView) dialog.findViewById(R.id.dialog_common_title);
			if (mTitle != 0) {
				title.setText(mTitle);
			} else {
				title.setVisibility(View.GONE);
			}
			ListView list = (ListView) dialog.findViewById(R.id.dialog_common_list);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(mItemClickListener);
			Button negative = (Button) dialog.findViewById(R.id.dialog_common_negative);
			if (mNegativeText != 0) {
				negative.setText(mNegativeText);
				// The anonymous listener reads mNegativeListener through the Builder when the
				// button is tapped, not when create() runs. A later setNegativeButton on the same
				// Builder therefore changes what an already created dialog calls, but not its
				// label.
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a listener set, closing the dialog is up to that listener. With
						// none, the tap just dismisses it.
						if (mNegativeListener != null) {
							mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
