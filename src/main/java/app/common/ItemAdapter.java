/*
 * Base list adapter over a list of items whose getView works only when the concrete adapter is
 * PaymentTypeAdapter and the items are PaymentType. Rows reuse a ViewHolder that caches the text
 * view. Disabled payment types get the lighter text color and a hidden image, and others get the
 * darker color with the image shown.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.fenvetix.android.R;

import java.util.List;

import ui.paymentswitch.PaymentSwitchDialog.PaymentType;
import ui.paymentswitch.PaymentSwitchDialog.PaymentTypeAdapter;
import ui.paymentswitch.PaymentSwitchDialog.PaymentTypeAdapter.ViewHolder;

public abstract class ItemAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and getView still call items.get directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        // Both casts throw ClassCastException for any other subclass or item type.
        PaymentTypeAdapter adapter = (PaymentTypeAdapter) this;
        PaymentType paymentType = (PaymentType) item;
        ViewHolder holder;
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.plat_layout_pay_select_item, null);
            // ViewHolder is an inner class of PaymentTypeAdapter, so it must be created through
            // the adapter instance.
            holder = adapter.new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.pay_type_text);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view is not kept in the holder, so it is looked up on every call.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        holder.textView.setText(paymentType.name);
        if (PaymentType.getDisabled(paymentType)) {
            // Colors are resolved through the adapter's context field, which must be set before
            // rows are drawn.
            holder.textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.color_999999));
            imageView.setVisibility(View.GONE);
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.gray_666666));
            imageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
