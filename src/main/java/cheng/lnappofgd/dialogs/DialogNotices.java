/*
 * Shows a full-screen notice dialog with caller-supplied text, button label and button listener.
 * The button runs only the caller's listener and does not close the dialog. Back uses dismiss and
 * keeps the Dialog reference, so show() can be called again, unlike the dialogs that clear the
 * reference on close.
 */
package cheng.lnappofgd.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import cheng.lnappofgd.R;

public class DialogNotices {
	private Dialog dialog;

	public DialogNotices(Context context, OnClickListener mOnClickListener,
			String notice, String button) {
		
		dialog = new Dialog(context, R.style.AppTheme_NoActionBar);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_notice, null);

		ImageButton   back   = (ImageButton) view.findViewById(R.id.back);
		TextView      notice_tv = (TextView) view.findViewById(R.id.notice);
		TextView      button_tv = (TextView) view.findViewById(R.id.button);
		TextView      title_tv  = (TextView) view.findViewById(R.id.title);

		title_tv.setText("通知");
		notice_tv.setText(notice);
		button_tv.setText(button);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		button_tv.setOnClickListener(mOnClickListener);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}
}
