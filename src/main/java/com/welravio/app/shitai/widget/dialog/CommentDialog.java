/*
 * Shows a full-width comment box pinned to the bottom of the screen, with cancel and send buttons.
 * The constructor lets a tap outside close it. onCreate inflates the layout and binds both buttons
 * to one shared click listener, and only after that resizes the window. Send hands the typed text
 * to the registered listener, clears the field and closes the dialog.
 */
package com.welravio.app.shitai.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.welravio.app.shitai.R;

public class CommentDialog extends Dialog {

	private Context context;
	private EditText etComment;
	private OnSendClickListener onSendClickListener;
	public interface OnSendClickListener {
		void onSendClick(String content);
	}
	
	/**
	 * Dispatches on view id; any id other than the two buttons falls through and does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.comment_dialog_reply_cancel:
				dismiss();
				break;
			case R.id.comment_dialog_reply_sure:
				// The field is cleared only when a listener took the text; with no listener set,
				// the dialog still closes but the text stays.
				if (onSendClickListener != null) {
					onSendClickListener.onSendClick(etComment.getText().toString());
					etComment.setText("");
				}
				dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	public CommentDialog(Context context) {
		this(context, R.style.Theme_Comment_Dialog_From_Bottom);
	}
	
	public CommentDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}
 
	private void init() {
		setCanceledOnTouchOutside(true);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog_custom_bottom);
		initViews();
		initValues();
	}
	
	private void initViews() {
		this.findViewById(R.id.comment_dialog_reply_cancel)
			.setOnClickListener(clickListener);
		etComment = (EditText) findViewById(R.id.comment_dialog_reply_ed);
		this.findViewById(R.id.comment_dialog_reply_sure)
			.setOnClickListener(clickListener);
	}
	
	private void initValues() {
		Window window = getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}
	
	
	public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
		this.onSendClickListener = onSendClickListener;
	}
	
	/**
	 * etComment is null until onCreate runs, so a hint set before the dialog is first shown is
	 * ignored.
	 */
	public void setEditHint(String hint) {
		if (etComment != null) {
			etComment.setHint(hint);
		}
	}
}
