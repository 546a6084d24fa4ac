/*
 * Static helpers that build Android alert and progress dialogs and show short toasts. The three
 * showAlertDialog overloads only create their dialogs, so the caller must call show();
 * showProgressDialog shows its dialog right away.
 */
package cn.pririlio.app.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogFactory {

	public static AlertDialog showAlertDialog(Context context, String title,
			String content, DialogInterface.OnClickListener listener) {

		// The shown title is the fixed 提示 ("notice"), with a single 确定 ("OK") button.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(content)
				.setPositiveButton("确定", listener)
				.create();

		return dialog;

	}
	
	
	public static AlertDialog showAlertDialog(Context context, String title,
			String content,String btnString, DialogInterface.OnClickListener listener, String cancleBtnString, DialogInterface.OnClickListener cancleListener) {

		// Both buttons take caller-supplied labels and listeners, and AlertDialog closes itself
		// after either is clicked.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setNegativeButton(cancleBtnString, cancleListener)
				.setPositiveButton(btnString, listener)
				.create();

		return dialog;

	}
	
	/**
	 * Clicking a listed item passes its index to the listener as the which argument.
	 */
	public static AlertDialog showAlertDialog(Context context, String title,
			CharSequence[] items, DialogInterface.OnClickListener listener) {

		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, listener).create();

		return dialog;

	}

	public static ProgressDialog showProgressDialog(Context context,
			String message) {

		// Theme 0 makes the dialog use the context's default dialog theme.
		ProgressDialog dialog = new ProgressDialog(context, 0);
		dialog.setMessage(message);
		dialog.show();
		// The user cannot dismiss the progress dialog, so the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
	public static void showToast(Context context,String msg){
		// A null context or message is ignored silently; the application context keeps the toast
		// from holding on to the caller.
		if(context==null||msg==null)return;
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context,int msgId){
		// A non-positive resource id is treated as absent and nothing is shown.
		if(context==null||msgId<=0)return;
		Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
	}
}
