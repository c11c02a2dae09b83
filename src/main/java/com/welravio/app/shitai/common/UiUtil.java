/*
 * Builds dialogs, hides the soft keyboard, writes bitmaps to JPEG files and opens a member's
 * personal center. The dialog builders only create, so callers must call show() themselves. The
 * int overloads resolve string resources before delegating to the String versions.
 */
package com.welravio.app.shitai.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.widget.dialog.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialogs (returned unshown), the soft keyboard and other small screen helpers.
 */
public class UiUtil {

	public static Dialog getOkDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, ok).create();
	}

	public static Dialog getDialog(Context context, int title, int message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// Resolves both string ids against the context and reuses the String overload, so the two
		// overloads build the same OK/Cancel dialog.
		return getDialog(context, context.getString(title), context.getString(message), ok, cancel);
	}

	public static Dialog getDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).create();
	}

	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, R.string.loading);
	}

	public static ProgressDialog getProgressDialog(Context context, int message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(message));
		// A tap outside the dialog does not close it; the back key still can, since cancelable is
		// left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** The app's own progress dialog with the given text. */
	public static CustomProgressDialog getCustomProgressDialog1(Context context, int message) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setMessage(context.getString(message));
		return dialog;
	}

	public static ProgressDialog getRectProgressDialog(Context context) {
		// Gives the same plain progress dialog as getProgressDialog(context), with the loading
		// text.
		return getProgressDialog(context);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view, the window's decor view supplies the window token, so the keyboard
		// is still hidden.
		hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 sets no HIDE_ restriction, so the keyboard is hidden even when it was opened
		// explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Writes the bitmap as JPEG; returns the path, or null when it cannot be written. */
	public static String saveBitmap(Bitmap bitmap, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes JPEG at quality 90 of 100; try-with-resources closes the stream on both the
			// success path and the IOException path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/** Opens the personal center of the member with this id. */
	public static void JumpToPersonCenter(Context context, String uid) {
		// by name: the activity's package builds on this one
		Intent intent = new Intent().setClassName(context,
				"com.welravio.app.shitai.activity.PersonalCenterActivity");
		intent.putExtra(Constants.INTENT_KEY_PERSON_ID, uid);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
