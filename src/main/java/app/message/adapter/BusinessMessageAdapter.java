/*
 * RecyclerView adapter that shows BusinessMessage records in the shared message_adapter row
 * layout. onBindViewHolder gives items whose state is not "0" a red dot and fake-bold text. It
 * fills title, publish time and remark, falling back to message_error, and hides the icon and
 * state views. An optional image is loaded through the shared Volley ImageLoader from
 * ImageLoaderHolder. The messages list is held by reference and refilled in place by setMessages.
 */
package app.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.activity.message.view.RoundedCornerImageView;

import app.imageloader.ImageLoaderHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusinessMessageAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Shared by every bind; publish times reach it as epoch milliseconds.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
    public List<BusinessMessage> messages;

    /**
     * Looks up the row's views once per inflated item; imageRequest keeps the pending image load
     * so a recycled holder can cancel it.
     */
    public static class BusinessMessageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout iconLayout;
        public TextView nameView;
        public TextView dateView;
        public TextView introduceView;
        public TextView stateView;
        public TextView redDot;
        public ImageView imageView;
        public ImageLoader.ImageContainer imageRequest;

        public BusinessMessageViewHolder(View itemView) {
            super(itemView);

            this.redDot = itemView.findViewById(R.id.item_red_dot);
            RoundedCornerImageView icon = itemView.findViewById(R.id.item_icon);
            this.iconLayout = itemView.findViewById(R.id.item_icon_layout);
            this.nameView = itemView.findViewById(R.id.item_name);
            this.dateView = itemView.findViewById(R.id.item_date);
            this.introduceView = itemView.findViewById(R.id.item_introduce);
            this.stateView = itemView.findViewById(R.id.item_state);
            this.imageView = itemView.findViewById(R.id.item_image);
        }
    }

    public BusinessMessageAdapter(Context ctx, List<BusinessMessage> records) {
        this.context = ctx;
        this.messages = records;
    }

    /**
     * messages must be non-null here; the constructor stores whatever list it is given.
     */
    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BusinessMessageViewHolder business_holder = (BusinessMessageViewHolder)holder;
        // Exactly "0" gives the plain look; any other state, including empty, shows the red dot
        // and bold text. getState must not return null.
        if ((this.messages.get(position)).getState().equals("0")) {
            business_holder.redDot.setVisibility(View.INVISIBLE);
            business_holder.nameView.getPaint().setFakeBoldText(false);
            business_holder.introduceView.getPaint().setFakeBoldText(false);
            business_holder.dateView.getPaint().setFakeBoldText(false);
        } else {
            business_holder.redDot.setVisibility(View.VISIBLE);
            business_holder.nameView.getPaint().setFakeBoldText(true);
            business_holder.introduceView.getPaint().setFakeBoldText(true);
            business_holder.dateView.getPaint().setFakeBoldText(true);
        }
        business_holder.iconLayout.setVisibility(View.GONE);
        if ((this.messages.get(position)).getTitle() != null) {
            business_holder.nameView.setText((this.messages.get(position)).getTitle());
        } else {
            business_holder.nameView.setText(this.context.getResources().getString(R.string.message_error));
        }
        // The publish time is boxed to Long, which DateFormat.format(Object) treats as
        // milliseconds since the epoch.
        if (this.dateFormat.format(Long.valueOf((this.messages.get(position)).getPublishTime())) != null) {
            business_holder.dateView.setText(this.dateFormat.format(Long.valueOf((this.messages.get(position)).getPublishTime())));
        } else {
            business_holder.dateView.setText(this.context.getResources().getString(R.string.message_error));
        }
        if ((this.messages.get(position)).getMessageRemark() != null) {
            business_holder.introduceView.setText((this.messages.get(position)).getMessageRemark());
        } else {
            business_holder.introduceView.setText(this.context.getResources().getString(R.string.message_error));
        }
        business_holder.stateView.setVisibility(View.GONE);
        business_holder.nameView.setTextSize(16.0f);
        business_holder.introduceView.setTextSize(14.0f);
        // Cancelling the old request first stops a late response for a previous position from
        // landing in this reused ImageView.
        if (business_holder.imageRequest != null) business_holder.imageRequest.cancelRequest();
        // A null or empty URL hides the image; otherwise the loading drawable shows while the
        // image loads and again on error.
        if ((this.messages.get(position)).getImageUrls() == null || (this.messages.get(position)).getImageUrls().equals("")) {
            business_holder.imageView.setVisibility(View.GONE);
        } else {
            business_holder.imageView.setVisibility(View.VISIBLE);
            business_holder.imageRequest = ImageLoaderHolder.getInstance(business_holder.imageView.getContext().getApplicationContext()).imageLoader.get((this.messages.get(position)).getImageUrls(), ImageLoader.getImageListener(business_holder.imageView, R.drawable.home_marketing_loading, R.drawable.home_marketing_loading));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter, null);
        return new BusinessMessageViewHolder(v);
    }

    /**
     * Clears and refills the current list, which is the caller's own list when one was given to
     * the constructor; a null argument leaves it empty. It does not notify the RecyclerView.
     */
    public void setMessages(List<BusinessMessage> records) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.clear();
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                this.messages.add(records.get(i));
            }
        }
    }
}
