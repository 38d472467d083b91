/*
 * Shows a list of payment types in a dialog through DialogController. A tap on an enabled entry
 * dismisses the dialog and reports the entry's position through onSelected. The middle dialog
 * button dismisses the dialog and reports onCancel. The list's height is capped at five rows.
 */
package ui.paymentswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;

import app.common.ItemAdapter;
import app.cordova.plugin.task.PaymentSwitchController;
import app.bill.util.AppUtils;
import com.fenvetix.library.util.ToastUtil;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig.AlertCallback;
import app.ui.dialog.AlertDialogFragment.AlertConfig.ButtonType;

import java.util.List;

public class PaymentSwitchDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public PaymentSwitchDialog(Context context, String title, List<PaymentType> paymentTypes, PaymentListener listener) {
        this.context = context;
        this.title = title;
        this.paymentTypes = paymentTypes;
        this.listener = listener;
    }

    public void showDialog() {
        View view = View.inflate(context, R.layout.plat_layout_pay_switch, null);
        ListView listView = (ListView) view.findViewById(R.id.payment_type_list);
        listView.setAdapter(new PaymentTypeAdapter(context, paymentTypes));
        listView.setOnItemClickListener(this);
        ListAdapter adapter = listView.getAdapter();
        // With more than five entries, the height is fixed to five rows and the list scrolls. For
        // example, eight types show five at a time.
        if (adapter != null && adapter.getCount() > 5) {
            AppUtils.setListViewHeightForCount(listView, 5);
        }
        // context must be a FragmentActivity, otherwise the cast throws. The only non-empty button
        // label is the last text argument. Clicks on the buttons go to dialogListener.
        DialogController.getInstance().showViewDialog((FragmentActivity) context, 0, title, view, "", "", "取消", dialogListener, false);
    }

    public Context context;
    public String title;
    public List<PaymentType> paymentTypes;
    public PaymentListener listener;

    @Override
    public void onClick(View v) {
        // The listener must be a PaymentSwitchController for this cast to succeed.
        if (v.equals(addCardButton)) {
            ToastUtil.showToast((CharSequence) "add card");
            ((PaymentSwitchController) listener).onAddCard();
        }
    }

    public class PaymentTypeAdapter extends ItemAdapter<PaymentType> {

        public PaymentTypeAdapter(Context context, List<PaymentType> paymentTypes) {
            this.context = context;
            // items refers to the dialog's own list, so the adapter and onItemClick index the same
            // entries.
            items = paymentTypes;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView textView;

            public ViewHolder() {

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // disabled is a Boolean, so a null value throws on unboxing. A disabled entry leaves the
        // dialog open and reports nothing.
        if (paymentTypes.get(position).disabled) {
            return;
        }
        DialogController.getInstance().dismiss();
        // The int position is boxed to an Integer to fit onSelected's Object parameter.
        listener.onSelected(position);
    }

    public AlertCallback dialogListener = new AlertCallback() {
        @Override
        public void onButtonClick(ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
            // Other button types are ignored and leave the dialog open.
            if (buttonType == ButtonType.MIDDLE_BUTTON) {
                alertDialogFragment.dismiss();
                listener.onCancel();
            }
        }
    };

    public View addCardButton;


    public static class PaymentType {
        public Boolean disabled;

        /**
         * This reads the field directly, so a null obj throws a NullPointerException.
         */
        public static Boolean getDisabled(PaymentType obj) {
            return obj.disabled;
        }

        public String name;

        public void setDisabled(Boolean disabled) {
            this.disabled = disabled;
        }
    }
}
