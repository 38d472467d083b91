/*
 * Feeds the contact ListView, drawing each ContactItem with its name, mobile number, a
 * Volley-loaded avatar and a registered-user badge, plus a header above the first row of each
 * initial-letter group. Section numbers are the char codes of the upper-cased sortKey initial and
 * serve both the headers and side-bar jumps. getFilter returns one ContactFilter, which matches
 * name or mobile substrings against the list it captured. Publishing a result replaces contacts,
 * so positions then refer to the filtered list.
 */
package app.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvetix.android.R;

import java.util.ArrayList;
import java.util.List;

import app.imageloader.ImageLoaderHolder;

@SuppressWarnings({"rawtypes"})
public class ContactListAdapter
        extends BaseAdapter
        implements SectionIndexer, Filterable {

    public Context context;

    // The list currently shown; filter results replace it, while ContactFilter keeps the list it
    // captured.
    public List<ContactItem> contacts = null;
    // Created on the first getFilter call and reused afterwards.
    public ContactFilter filter;

    public ContactListAdapter(Context paramContext, List<ContactItem> paramList) {
        this.context = paramContext;
        this.contacts = paramList;
    }

    public int getCount() {
        return contacts.size();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public Object[] getSections() {
        return null;
    }

    // The section number is the char code of the upper-cased first character of sortKey, e.g. 'A' gives 65.
    // sortKey must not be empty.
    public int getSectionForPosition(int position) {
        return contacts.get(position).sortKey.toUpperCase().charAt(0);
    }

    // Linear scan for the first row whose upper-cased sortKey initial equals section; e.g. 65
    // finds the first row starting with 'A' or 'a'. Returns -1 when there is none.
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.get(i).sortKey;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        ContactItem item = contacts.get(position);

        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.mobileView = (TextView) convertView.findViewById(R.id.contactitem_mobile);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.isUserView = (ImageView) convertView.findViewById(R.id.contactitem_isuser);

            convertView.setTag(holder);

        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);
        // Only the first row of a group shows the header, with the whole sortKey as its text; e.g.
        // keys A, A, B put headers on rows 0 and 2.
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(item.sortKey);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        // A recycled row may still be loading an earlier contact's avatar; cancelling that load
        // keeps its image out of this row.
        if (holder.avatarRequest != null) holder.avatarRequest.cancelRequest();
        if (!contacts.get(position).avatarUrl.isEmpty()) {
            String url = contacts.get(position).avatarUrl;
            holder.avatarRequest = ImageLoaderHolder.getInstance(holder.avatarView.getContext().getApplicationContext())
                    .imageLoader.get(url, ImageLoader.getImageListener(holder.avatarView,
                    R.drawable.home_marketing_loading, R.drawable.home_marketing_loading)
            );
        } else {
            // Clearing the image stops a recycled row from showing the previous avatar.
            holder.avatarView.setImageDrawable(null);
        }
        holder.nameView.setText(contacts.get(position).name);
        holder.mobileView.setText(contacts.get(position).mobile);
        if (contacts.get(position).isUser.equals("1")) {
            holder.isUserView.setImageResource(R.drawable.contact_isuser);
        } else {
            holder.isUserView.setImageDrawable(null);
        }

        return convertView;
    }

    public static final class ContactViewHolder {

        //联系人昵称
        public TextView nameView;

        //联系人手机号
        public TextView mobileView;

        //联系人头像
        public ImageView avatarView;

        //是否已经注册
        public ImageView isUserView;

        //catalog
        public TextView catalogView;

        /**
         * The avatar load last started for this row, cancelled when the row is reused.
         */
        public ImageLoader.ImageContainer avatarRequest;
    }

    public class ContactFilter extends Filter {
        /**
         * Set from the adapter's list at construction; every query filters this list rather than a
         * previous result.
         */
        public List<ContactItem> contacts = ContactListAdapter.this.contacts;

        public ContactFilter() {
            super();
        }

        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty query restores the captured full list.
            if ((constraint == null) || (constraint.length() == 0)) {
                result.values = this.contacts;
                result.count = this.contacts.size();
            } else {
                List newList = new ArrayList();
                for (ContactItem item : contacts) {
                    // Case-sensitive substring test on name, then on mobile, so a contact is added
                    // at most once; e.g. "138" keeps every contact whose mobile contains 138.
                    if (item.name.contains(constraint.toString())) {
                        newList.add(item);
                    } else // 过滤电话号码
                    {
                        if (item.mobile.contains(constraint.toString())) {
                            newList.add(item);
                        }
                    }
                }
                result.values = newList;
                result.count = newList.size();
            }
            return result;
        }

        public void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread; after the swap, getView, section lookups
            // and item clicks all use the filtered positions.
            ContactListAdapter.this.contacts = (List) results.values;
            ContactListAdapter.this.notifyDataSetChanged();
        }
    }
}
