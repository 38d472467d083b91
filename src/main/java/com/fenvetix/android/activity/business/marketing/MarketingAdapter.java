/*
 * Feeds a ListView with two kinds of home-page entries, BusinessActivity and BusinessMessage, and
 * picks its row layout from the type of the context it was built with. Rows are recycled through a
 * Holder stored as the view's tag. getView fills whichever views suit the entry's type and leaves
 * the others untouched.
 */
package com.fenvetix.android.activity.business.marketing;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.ui.component.TwoLineTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 首页消息和活动Item Adapter
 *
 */
public class MarketingAdapter extends BaseAdapter {
	private List items;
	private Context context;
	
	public MarketingAdapter(Context context,List items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id matches the same entry only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			// Only ZuiXinHuoDongActivity and ZuiXinXiaoXiActivity map to a row layout; any other
			// context gives 0.
			int layoutId = context instanceof ZuiXinHuoDongActivity ? R.layout.item_zuixinhuodong 
						: context instanceof ZuiXinXiaoXiActivity ? R.layout.item_zuixinxiaoxi:0;
			convertView = View.inflate(context, layoutId, null);
			holder = new Holder();
			// Every id is looked up whichever layout was inflated; a view that layout lacks comes
			// back null, and only the fields that match the entry type are used below.
			holder.contentView = (TwoLineTextView)convertView.findViewById(R.id.item_content);
			holder.image = (ImageView)convertView.findViewById(R.id.item_img);
			holder.dateView = (TextView)convertView.findViewById(R.id.item_date);
			holder.contentLabel = (TextView)convertView.findViewById(R.id.item_content_l);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		
		Object item = getItem(position);
		if(item instanceof BusinessActivity){
			BusinessActivity activity = (BusinessActivity)item;
			holder.titleView.setText(activity.title);
			holder.contentLabel.setText(activity.description);
			holder.dateView.setText(dateFormat.format(activity.publishTime));
			// Picasso shows img_loading while the image loads and img_loading_lose if the load
			// fails; the null argument means no callback.
			Uri uri = Uri.parse(activity.imgUrl);
			Picasso.with(holder.image.getContext())
	       .load(uri)
	       .placeholder(R.drawable.img_loading)
	       .error(R.drawable.img_loading_lose)
	       .into(holder.image, null);
		}
		else if(item instanceof BusinessMessage){
			BusinessMessage message = (BusinessMessage)item;
			holder.contentView.setFirstLineText(message.messageContent);
			holder.contentView.setSecondLineHint(dateFormat.format(message.publishTime));
			// A state of "1" shows img_message; any other value shows img_message_readed.
			holder.contentView.leftIcon.setImageResource("1".equals(message.state) ? 
					R.drawable.img_message : R.drawable.img_message_readed);
		}
		
		return convertView;
	}
	
	/**
	 * One formatter, pattern year/month/day, is shared by all rows of this adapter.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
	static class Holder{
		TwoLineTextView contentView;
		ImageView image;
		TextView dateView;
		TextView titleView;
		TextView contentLabel;
	}

}
