/*
 * Shows the user's bill-mail addresses with a footer button that opens the address input screen. A
 * left swipe on a row reveals its delete button, and a touch without a swipe re-enables import for
 * that address. Deleting goes through a confirm dialog that sets selectedIndex, then
 * requestDeleteMail, which on success calls deleteSelectedMail to drop the address from the cached
 * JSON, the bill database and the shown list. The adapter holds the same list object as the
 * activity, so list changes show after notifyDataSetChanged.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import app.net.MtsRequestCallback;
import app.config2.AppManager;
import app.db.CreditCardBillDatabase;
import app.bill.callback.MailInfo;
import app.bill.callback.MailListCallback;
import app.bill.util.AppUtils;
import app.cache.CacheDate;
import app.cache.CacheKey;
import app.cache.JsonCache;
import app.http.HttpClient;
import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZDGLMailListActivity extends BaseActivity {

	public ListView mailListView;
	public MailAdapter adapter;
	public List<MailInfo> mailList;
	/**
	 * Row the next delete works on; it must point at an existing row before deleteSelectedMail
	 * runs.
	 */
	public int selectedIndex;

	/**
	 * Sends state "1" for the address. The local removal runs only after a successful response and
	 * uses the row selectedIndex pointed at when the request was sent.
	 */
	public final void requestDeleteMail(final String email) {
		final MailInfo target = mailList.get(this.selectedIndex);
		AppUtils.emailStateSettingRequest(email,"1")
				.setCallback(new MtsRequestCallback(this) {
					@Override
					public void onResponseHook(MTSResponse mtsResponse,
							HttpResponse httpResponse) {
						// Rows may have shifted while the request was pending; a row already gone
						// yields -1 and nothing is removed.
						int index = mailList.indexOf(target);
						if (index >= 0) {
							ZDGLMailListActivity.this.selectedIndex = index;
							ZDGLMailListActivity.this.deleteSelectedMail();
						}
					}
				})
				.execute();
	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == R.id.id_common_guide_button)
			startActivity(new Intent(this, ZDGLInputMailActivity.class));
	}

	public final void deleteSelectedMail() {
		// Set first, so the flag is raised even when the cache update below fails.
		ZDGLMainActivity.shouldReload = true;
		String appEmailKey = mailList.get(this.selectedIndex).getAppEmailKey();
		try {
			// The cached JSON is keyed by email key. The entry is removed, and the whole object is
			// written back under "bill-mail" plus the user's mobile with an expiry 120 months
			// ahead. Any exception is only logged, and the database and list removal still run.
			JSONObject localJSONObject = AccountUtils.loadBillMail();
			if (localJSONObject != null) {
				localJSONObject.remove(appEmailKey);
				JsonCache jc = new JsonCache(AppManager.getInstance().getContext());
				CacheKey key = CacheKey.of("bill-mail", AppManager.getInstance().userSession.userInfo.mobile);
				CacheDate date = CacheDate.plusMonths(120);
				jc.putJson(key, date, localJSONObject);
			}
		} catch (Exception localException1) {
			LogHub.errorWithCause("", localException1,
					localException1.getMessage());
		}
		// Database rows for the key go first, then the list row. The adapter is then notified and
		// the list height refitted to the shorter content.
		new CreditCardBillDatabase().deleteByEmailKey(mailList.get(
				this.selectedIndex).getAppEmailKey());
		mailList.remove(this.selectedIndex);
		adapter.notifyDataSetChanged();
		AppUtils.fitListViewHeight(mailListView);
	}

	@Override
	public void initContent(Bundle paramBundle) {
		setContentView(R.layout.activity_zdgl_mail_list);
		this.getToolbar().setTitle(R.string.mail_list);
		this.mailListView = ((ListView) findViewById(R.id.id_wdxyk_mail_list));

		// Inflated with the list as parent only for layout params, then added as a footer. Its
		// clicks reach onClick, which reacts only to the id id_common_guide_button.
		Button localButton = (Button) getLayoutInflater().inflate(
				R.layout.plat_common_button, this.mailListView, false);
		localButton.setText(R.string.my_credit_card_add_mail_button);
		localButton.setOnClickListener(this);
		this.mailListView.addFooterView(localButton);

		// Starts empty; the adapter keeps this same list object, which the activity also edits.
		this.mailList = new ArrayList<MailInfo>();
		this.adapter = new MailAdapter(this, this.mailList);
		this.mailListView.setAdapter(adapter);

		/**
		 * 账单邮箱邮箱列表
		 */
		AppUtils.billEmailFlagRequest()
				.setCallback(new MailListCallback(this, this))
				.execute();
	}

	/**
	 * 重新启用邮箱
	 */
	public final void resetEmail(final String appEmailKey,final String email) {
		// Posts the key; on success the analysis screen opens with action resetImport and the same
		// two extras the input screen uses for a first import.
		RequestParams params = new RequestParams((Map) null);
		params.put("AppEmailKey", appEmailKey);
		HttpClient client = HttpClient.create("credit/resetEmail.do");
		client.setParams(params)
				.setCallback(new MtsRequestCallback(this) {
					@Override
					public void onResponseHook(MTSResponse mtsResponse,
							HttpResponse httpResponse) {
						Intent localIntent = new Intent(ZDGLMailListActivity.this,
								ZDGLBillAnalyzeActivity.class);
						localIntent.setAction("resetImport");
						localIntent.putExtra("ExtraBillMaillAddresskey",
								appEmailKey);
						localIntent.putExtra("ExtraBillMaillAddress", email);
						ZDGLMailListActivity.this.startActivity(localIntent);
					}
				})
				.execute();
	}

	public class MailAdapter extends BaseAdapter {
		public Context context;
		public List<MailInfo> mails;
		/**
		 * The gesture fields are shared by the adapter rather than per row, so they describe only
		 * the touch in progress.
		 */
		public float lastX;
		public boolean swiped = false;
		public float downX;

		public MailAdapter(Context context, List<MailInfo> mails) {
			this.context = context;
			this.mails = mails;
		}

		@Override
		public int getCount() {
			return mails.size();
		}

		@Override
		public Object getItem(int position) {
			return mails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are rebound completely, including hiding the delete button, so a
			// reused row never keeps a revealed button from another address.
			View view = convertView; // reuse
			final Button deleteButton;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.combination_text_image_button_bgbox, parent, false);
			}

			final ImageView image = (ImageView) view
					.findViewById(R.id.id_combination_text_image_image);
			TextView mailAddress = (TextView) view
					.findViewById(R.id.id_combination_text_image_text);
			deleteButton = (Button) view.findViewById(R.id.id_btn);
			deleteButton.setText(ZDGLMailListActivity.this.getString(R.string.delete));
			mailAddress.setText(mails.get(position)
					.getEmailName());
			deleteButton.setVisibility(View.GONE);

			// New listeners on each bind capture this row's position and image.
			deleteButton.setOnClickListener(new DeleteClickListener(image,
					position));

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Uses a 10-pixel threshold. Example: down at x=200, then a move to 185 gives
					// 15 > 10, which reveals delete and hides the image; a later move to 215 hides
					// it again. An up with no such move counts as a tap and resets the address.
					// Every event is consumed.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						swiped = false;
						break;
					case MotionEvent.ACTION_MOVE:
						int eventCount = event.getPointerCount();
						// Uses the x of the last pointer in the event.
						lastX = event.getX(eventCount - 1);
						if (downX - lastX > 10) {
							deleteButton.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE);
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.move);
							deleteButton.startAnimation(animation);
							swiped = true;
						} else if (lastX - downX > 10) {
							deleteButton.setVisibility(View.GONE);
							image.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									context, R.anim.move2);
							deleteButton.startAnimation(animation);
							swiped = true;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!swiped) {
							MailInfo mail = mails.get(position);
							resetEmail(mail.getAppEmailKey(), mail.getEmailName());
						}
						break;
					default:
						break;
					}

					return true;
				}
			});

			return view;
		}

		private class DeleteClickListener implements View.OnClickListener {
			private final ImageView imageView;
			private final int position;

			private DeleteClickListener(ImageView imageView, int position) {
				this.imageView = imageView;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				DialogController.getInstance().showDialog(ZDGLMailListActivity.this, 0, "",
						ZDGLMailListActivity.this.getString(R.string.delete_bill_mail_prompt),
						ZDGLMailListActivity.this.getString(R.string.com_cancel),
						ZDGLMailListActivity.this.getString(R.string.com_confirm), "",
						new DeleteConfirmListener(), false);
			}

			/**
			 * 确认删除邮箱
			 * 
			 */
			private class DeleteConfirmListener extends
					AlertDialogFragment.AlertConfig.AlertCallback {
				@Override
				public void onButtonClick(
						AlertDialogFragment.AlertConfig.ButtonType buttonType,
						AlertDialogFragment dialog) {
					// The dialog closes on either button; only confirm sets selectedIndex to this
					// row, shows the image again and sends the delete request.
					DialogController.getInstance().dismiss();

					if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
						imageView.setVisibility(View.VISIBLE);
						ZDGLMailListActivity.this.selectedIndex = position;
						// The row's email name is sent as the address whose state becomes "1".
						requestDeleteMail(mails.get(position).getEmailName());
					}
				}
			}
		}
	}
}
