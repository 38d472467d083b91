/*
 * Adapts a list of BusinessActivity or BusinessMessage items to ListView rows, recycling rows
 * through a ViewHolder stored as the view's tag. getView inflates the row and looks up its views
 * only when no recycled view is passed. It then hands the item at that position to the holder's
 * bind, which picks the fields to fill by the item's runtime type. The row layout is chosen from
 * the class of the host Context, and every holder formats dates with the adapter's one shared
 * formatter.
 */
package app.business.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.activity.business.marketing.ZuiXinXiaoXiActivity;
import com.fenvetix.koalaui.component.TwoLineTextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BusinessListAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;

    public BusinessListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Shared by every ViewHolder through the inner-class reference; it yields zero-padded
     * year/month/day separated by slashes, in the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    @Override
    public int getCount() {
        // Reads the caller's list by reference, so additions or removals there show up once the
        // adapter is told its data changed.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than identifying a
        // particular item.
        return position;
    }

    /**
     * 如果缓存convertView为空，则需要创建View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a ZuiXinXiaoXiActivity host gets the item_zuixinxiaoxi layout, and the layout
            // is fixed for a row when it is inflated.
            int layoutId = context instanceof ZuiXinXiaoXiActivity ? R.layout.item_zuixinxiaoxi : 0;
            convertView = View.inflate(context, layoutId, null);

            holder = new ViewHolder();
            // All five views are looked up whatever the item type, so the same cached row can
            // later be bound to either kind of item.
            holder.contentText = (TwoLineTextView) convertView.findViewById(R.id.item_content);

            holder.image = (ImageView) convertView.findViewById(R.id.item_img);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_date);
            holder.contentLeftText = (TextView) convertView.findViewById(R.id.item_content_l);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    public class ViewHolder {
        public TwoLineTextView contentText;

        public TextView contentLeftText;
        public ImageView image;
        public TextView dateText;
        public TextView titleText;

        public final void bind(T item) {

            // Items of neither type write nothing, so a recycled row keeps whatever the previous
            // item put there.
            if (item instanceof BusinessActivity) {
                BusinessActivity activity = (BusinessActivity) item;

                titleText.setText(activity.getTitle());
                contentLeftText.setText(activity.getDescription());
                dateText.setText(dateFormat.format(activity.getPublishTime()));

                Uri url = Uri.parse(activity.getImgUrl());
                RequestCreator picassoHolder = Picasso.with(image.getContext()).load(url);
                // The loading drawable shows until the download finishes, and a failed load shows
                // the lose drawable instead.
                picassoHolder.placeholder(R.drawable.img_loading);
                picassoHolder.error(R.drawable.img_loading_lose);
                picassoHolder.into(image, null);

            } else if (item instanceof BusinessMessage) {
                BusinessMessage message = (BusinessMessage) item;
                contentText.setFirstLineText(message.getTitle());
                contentText.setSecondLineHint(dateFormat.format(message.getPublishTime()));
                // Only a state equal to "1" selects img_message; any other value, null included,
                // shows img_message_readed.
                contentText.getLeftIconImageView().setImageResource(
                        "1".equals(message.getState()) ? R.drawable.img_message
                                : R.drawable.img_message_readed);
            }
        }
    }
}
