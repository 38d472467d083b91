/*
 * Builds and immediately shows a confirmation dialog that asks whether to leave betting and warns
 * that the current bet will be cleared. The constructor inflates the layout, fills in the title,
 * message and button labels, wires both buttons, and then shows the dialog. Confirming dismisses
 * the dialog and finishes the given activity, while cancelling only dismisses it.
 */
package com.ralrolor.safelottery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralrolor.safelottery.R;

public class BackAlertDialogUtil {

	Dialog dialog;
	private Button sureButton, cancelButton;
	private TextView contentText, titleText;

	public BackAlertDialogUtil(Context context, final Activity activity) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.zch_dialog_style_normal, null);
		// The dialog is created before the listeners so that both click handlers can dismiss it.
		dialog = new Dialog(context, R.style.dialog);

		sureButton = (Button) view.findViewById(R.id.normal_dialog_sure);
		cancelButton = (Button) view.findViewById(R.id.normal_dialog_cancel);
		contentText = (TextView) view.findViewById(R.id.normal_dialog_text);
		titleText = (TextView) view.findViewById(R.id.normal_dialog_title);

		titleText.setText("提示");
		contentText.setText("您确定退出投注吗？一旦退出，您的投注将被清空。");

		sureButton.setText("确定");
		cancelButton.setText("取消");

		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// The activity may be null, and then confirming only closes the dialog.
				if (activity != null) {
					activity.finish();
				}
				
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The content is set after every view is configured and before show, so the dialog appears
		// already filled in.
		dialog.setContentView(view);
		dialog.show();

	}
}
