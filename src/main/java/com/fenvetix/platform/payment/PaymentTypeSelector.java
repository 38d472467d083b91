/*
 * Handles clicks for a payment-type selection dialog. An item click dismisses the shared
 * DialogController dialog and reports the chosen row to the listener, and a click on the add-card
 * view shows a toast. The title, context and items given to the constructor are kept in public
 * fields for the code that builds the dialog.
 */
package com.fenvetix.platform.payment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.ui.common.ListUtil;
import com.fenvetix.ui.dialog.AlertDialog;

import java.util.List;

public class PaymentTypeSelector implements View.OnClickListener, AdapterView.OnItemClickListener {
	public String title;
	public Context context;
	public List items;
	private View addCardView;
	private PaymentTypeSelectListener listener;
	public AlertDialog.Builder.AlertDialogClickListener dialogClickListener = new AlertDialog.Builder.AlertDialogClickListener() {
		public void onClickListener(DialogController dialogController,
				View v, int which) {
			// Only the mid and other buttons dismiss the dialog; any other button value leaves it
			// open.
			if (which == AlertDialog.Builder.MID_BUTTON
					|| which == AlertDialog.Builder.OTHER_BUTTON)
				dialogController.dismiss();
		}

	};

	public PaymentTypeSelector(Context context,String dialogTitle,
			List items, PaymentTypeSelectListener listener) {
		this.context = context;
		this.title = dialogTitle;
		this.items = items;
		this.listener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The dialog is dismissed before the listener is told, and pos is the row index in the
		// list's adapter.
		DialogController.getInstance().dismiss();
		listener.onSelected(pos);
	}

	public void onClick(View v) {
		if (v.equals(addCardView)) {
			ToastUtil.show(context, "add card");
		}
	}

	/**
	 * 列表项超过5个时限制列表高度
	 */
	public static void limitListHeight(ListView listView){
		ListAdapter adapter=listView.getAdapter();
		if (adapter!=null){
			// Lists of five items or fewer keep their natural height, so eight items are cut to
			// five visible rows. A null adapter leaves the list unchanged.
			if (adapter.getCount()>5){
				ListUtil.limitVisibleItems(listView, 5);
			}
		}
	}
}
