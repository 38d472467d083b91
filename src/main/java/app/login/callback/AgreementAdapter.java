/*
 * Feeds a list of agreement entries to a ListView. Each row shows an entry's name and a checkbox
 * ticked from the entry's flag, and carries the entry's type as its view tag. AgreementItem holds
 * one entry's type, name, check flag and operation, and the adapter reads them through the shared
 * items field.
 */
package app.login.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvetix.android.R;

import java.io.Serializable;
import java.util.List;

public class AgreementAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows. The list is held by reference, so later
     * changes to it show on the next refresh.
     */
    public List<AgreementItem> items;
    public LayoutInflater inflater;

    public AgreementAdapter(List<AgreementItem> agreeList, Context context) {
        items = agreeList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (AgreementItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from agreement_item on each call, with no parent attached.
        convertView = inflater.inflate(R.layout.agreement_item, null);
        AgreementItem item = items.get(position);

        TextView agreementText = convertView
                .findViewById(R.id.plat_activity_register_agreement_textview);
        CheckBox agreementCheck = convertView
                .findViewById(R.id.plat_activity_register_checkbox);

        // The row's tag holds the agreement type, so code that has the row view can tell which
        // agreement it shows.
        convertView.setTag(item.getAgrtType());
        agreementCheck.setChecked(item.isChecked());
        agreementText.setText(item.getAgrtName());


        return convertView;
    }

    public static class AgreementItem implements Serializable {

        public String agrtType;
        public String agrtName;
        /**
         * Starts empty, which isChecked reads as unchecked; the constructor overwrites it with the
         * value it is given.
         */
        public String checkFlag = "";

        //默认sign
        public String operType = "SIGN";

        public String getOperType() {
            return operType;
        }


        public AgreementItem(String agrtType, String agrtName, String checkFlag) {
            this.agrtType = agrtType;
            this.agrtName = agrtName;
            this.checkFlag = checkFlag;
        }

        /**
         * 协议名称
         */
        public String getAgrtName() {
            return agrtName;
        }

        /**
         * 协议类型
         */
        public String getAgrtType() {
            return agrtType;
        }

        public Boolean isChecked() {
            // Only the exact string "1" counts as checked: "1" gives true, while "0" or "" gives
            // false. A null flag would throw here.
            return checkFlag.equals("1") ? true : false;
        }

    }
}
