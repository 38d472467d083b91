/*
 * Shows a title, a message and confirm and cancel buttons in a layout-based popup. show() builds a
 * separate Dialog with R.style.dialog each time and displays that one rather than the inherited
 * dialog. The public text fields and listener must be set before show(), since they are read only
 * there.
 */
package com.ralrolor.safelottery.custom_control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrolor.safelottery.R;

/**
 * @description 消息通知弹出框
 */
public class NormalAlertDialog extends Dialog {

	private Button sureButton;
	private Button cancelButton;
	private TextView messageView;
	private TextView titleView;
	private Context context;
	Dialog dialog;
	/**
	 * Called after the dialog is dismissed by the confirm button; cancel only dismisses.
	 */
	public OnButtonOnClickListener listener;
	public String title;
	public String message;
	public String confirmText;
	public String cancelText;
	private int type;

	public NormalAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NormalAlertDialog(Context context, String title, String message) {
		super(context);
		this.title = title;
		this.message = message;
		this.context = context;
	}

	@Override
	public void show() {
		View myDialog = LayoutInflater.from(context).inflate(
				R.layout.zch_dialog_style_normal, null);
		// Dismissal in both buttons acts on this inner dialog, which is what actually appears on
		// screen.
		dialog = new Dialog(context, R.style.dialog);
		sureButton = (Button) myDialog.findViewById(R.id.normal_dialog_sure);
		cancelButton = (Button) myDialog.findViewById(R.id.normal_dialog_cancel);
		messageView = (TextView) myDialog.findViewById(R.id.normal_dialog_text);
		titleView = (TextView) myDialog.findViewById(R.id.normal_dialog_title);
		// The cancel button is hidden only when type equals 1.
		if (type == 1)
			cancelButton.setVisibility(View.GONE);
		// A null or empty text leaves the layout's default text in place; the same applies to the
		// three checks below.
		if (title != null && !title.equals(""))
			titleView.setText(title);
		if (message != null && !message.equals(""))
			messageView.setText(message);
		if (confirmText != null && !confirmText.equals(""))
			sureButton.setText(confirmText);
		if (cancelText != null && !cancelText.equals(""))
			cancelButton.setText(cancelText);

		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onButtonClick();
				}
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(myDialog);
		dialog.show();
	}

	public interface OnButtonOnClickListener {
		public void onButtonClick();
	}
}
