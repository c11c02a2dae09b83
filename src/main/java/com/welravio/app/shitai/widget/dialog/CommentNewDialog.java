/*
 * A bottom comment dialog with a single publish button and its own layout. Construction lets a tap
 * outside close it. onCreate inflates the layout, binds the publish button, then widens the window
 * to the display width and anchors it to the bottom. Publishing passes the text to the registered
 * listener, clears the field and dismisses.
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

public class CommentNewDialog extends Dialog {

	private Context context;
	private EditText etComment;
	/**
	 * Typed as CommentDialog's listener interface, so callers register the same callback type for
	 * both dialogs.
	 */
	private CommentDialog.OnSendClickListener onSendClickListener;
	public interface OnSendClickListener {
		void onSendClick(String comment);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_publish:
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
	public CommentNewDialog(Context context) {
		this(context, R.style.Theme_Comment_Dialog_From_Bottom);
	}
	
	public CommentNewDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}
 
	private void init() {
		setCanceledOnTouchOutside(true);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog);
		initViews();
		initValues();
	}
	
	private void initViews() {
		etComment = (EditText) findViewById(R.id.et_cotent);
		this.findViewById(R.id.tv_publish)
			.setOnClickListener(clickListener);
	}
	
	private void initValues() {
		Window window = getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes(); 
		// Display width in pixels, e.g. 1080 on a 1080-pixel-wide screen, so the window spans edge
		// to edge.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}
	
	
	public void setOnSendClickListener(CommentDialog.OnSendClickListener onSendClickListener) {
		this.onSendClickListener = onSendClickListener;
	}
	
	/**
	 * Has no effect before onCreate, while etComment is still null.
	 */
	public void setEditHint(String hint) {
		if (etComment != null) {
			etComment.setHint(hint);
		}
	}
}
