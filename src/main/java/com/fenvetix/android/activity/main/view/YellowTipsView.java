/*
 * Shows a scrolling tip strip built from a list of MessageItem or BusinessActivity entries.
 * setData turns the list into one spannable string, where each entry gets a leading icon and a
 * click span, then restarts the marquee with a duration that grows with the text length. Tapping
 * an entry runs TipsSpan.onClick. It finds the hosting BaseActivity and either opens the business
 * activity or, for a logged-in user, opens the message's target, with a real-name prompt first for
 * one target.
 */
package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.app.BaseActivity;

import app.analytics.Analytics;
import business.marketing.model.MessageItem;
import app.config2.AppManager;
import app.util2.StringUtils2;
import app.account.AccountUtils;
import app.net.MtsRequestCallback;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig;
import app.bill.util.AppUtils;
import app.bundle.LauncherManager;
import io.reactivex.Observable;

import java.util.List;

public class YellowTipsView extends LinearLayout
{

	public AlwaysMarqueeTextView mTextView;
	public LinearLayout main_tips_layout;

	public YellowTipsView(Context context)
	{
		this(context, null);
	}

	public YellowTipsView(Context context, AttributeSet paramAttributeSet)
	{
		this(context, paramAttributeSet, 0);
	}

	public YellowTipsView(Context context, AttributeSet paramAttributeSet,
			int paramInt)
	{
		super(context, paramAttributeSet, paramInt);

		initView();
	}

	public final void initView()
	{
		View root = inflate(getContext(), R.layout.acticity_toolbar_yellowtips, this);

		ButterKnife.bind(this, root);
	}

	/**
	 * An empty list clears the text. The items are repeated 10 / size times, at least once, to fill
	 * the strip: one item gives 10 copies, three items give 3.
	 */
	public void setData(List<?> hintItems)
	{
		final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

		if (hintItems.size() < 1) {
			mTextView.setText("");
			return ;
		}

		for (int i = 0; i < Math.max(1, 10 / hintItems.size()); i++) {
			// Subscribing to fromIterable without a scheduler emits synchronously, so every entry
			// is appended in list order before the text is set below.
			Observable.fromIterable(hintItems).subscribe(item -> {
				String textString = null;
				SpannableString tittleSpannableString = null;
				if ((item instanceof MessageItem)) {
					textString = ((MessageItem)item).messageContent;
					// An entry with blank text is skipped entirely and adds nothing to the strip.
					if(StringUtils2.isBlank(textString))
						return;
					// The three leading spaces make room for the icon, which replaces the first
					// two characters. The five trailing spaces separate entries.
					tittleSpannableString = new SpannableString(StringUtils2.concat("   ", textString, "     "));
				} else if((item instanceof BusinessActivity)) {
					textString = ((BusinessActivity)item).getNoticeText();
					if(StringUtils2.isBlank(textString))
						return;
					tittleSpannableString = new SpannableString(StringUtils2.concat("   ", textString, "     "));
				}

				Drawable drawable = getResources().getDrawable(R.drawable.tam_tips_radio);
				// Draws the icon as a 45px square shifted up 5px to line up with the text.
				drawable.setBounds(0, -5, 45, 45);
				tittleSpannableString.setSpan(
						new ImageSpan(drawable), 0, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

				// The click span covers the whole entry, icon included, so a tap anywhere on it
				// opens that item.
				tittleSpannableString.setSpan(new TipsSpan(item), 0, tittleSpannableString.length(),
						SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

				spannableStringBuilder.append(tittleSpannableString);
			});
		}

		// Scrolling is paused before the text is replaced and started again afterwards. The
		// duration is 200 per character, so 100 characters give 20000.
		mTextView.pauseScroll();
		mTextView.setHighlightColor(Color.TRANSPARENT);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
		// highlight stops a tapped entry from being tinted.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());

		mTextView.setText(spannableStringBuilder);
		mTextView.setRndDuration(spannableStringBuilder.length()*200);
		mTextView.startScroll();

	}

	public void setHintText(List<?> hintItems)
	{
		setData(hintItems);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	public void setTipsLayoutColor(int color)
	{
		if (this.main_tips_layout != null) {
			main_tips_layout.setBackgroundColor(color);
		}

	}

	/**
	 * Holds the entry it was built for and acts on it when tapped.
	 */
	public static class TipsSpan extends ClickableSpan {
		public Object data = null;

		public TipsSpan(Object o) {
			this.data = o;
		}

		@Override
		public void onClick(View view) {
			Analytics.trackLabeledEvent("pageTrace", "HomeClick-SmallYellowStrip", "");
			Context context = view.getContext();
			BaseActivity activity;
			// Walk up the wrapped contexts to find the hosting activity.
			while (true) {
				if (!(context instanceof ContextWrapper)) {
					activity = null;
					break;
				}
				// The walk stops at the first BaseActivity, or leaves activity null once the
				// context is no longer a ContextWrapper.
				if ((context instanceof BaseActivity)) {
					activity = (BaseActivity)context;
					break;
				}
				context = ((ContextWrapper)context).getBaseContext();
			}
			if ((this.data instanceof BusinessActivity))
				((BusinessActivity)this.data).open(activity);
			else if ((this.data instanceof MessageItem)) {

				// Message entries do nothing for logged-out users.
				if(!AppManager.getInstance().userSession.userInfo.loggedIn){
					return;
				}
				final MessageItem messageItem = (MessageItem) this.data;
				boolean userIsVerified = AppManager.getInstance().userSession.userInfo.authFlag;
				// For the "acsecurityrisk" target, an uncertified user gets a prompt instead; its
				// right button launches the certificate flow.
				if (messageItem.paraUrl.equals("acsecurityrisk") && !userIsVerified) {
					AppUtils.showTwoButtonDialog(activity.getSupportFragmentManager(), 0
							, "温馨提示", "亲！您的账户尚未通过实名认证！为保证您的利益，更方便使用账户，请您尽快完成实名认证!"
							, "取消", "立即去认证", "", new AlertConfig.AlertCallback() {
								@Override
								public void onButtonClick(AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
									if (buttonType == AlertConfig.ButtonType.RIGHT_BUTTON) {
										LauncherManager.getInstance().launch(activity, "certificate");
									}
									alertDialogFragment.closeDialog(false, false);
								}
							}).showDialog();
					return;
				} else {
					// Otherwise the message is sent off to be hidden by its id with an empty
					// callback, and its paraUrl is launched.
					AccountUtils.hideMessages(new String[]{messageItem.messageId}).setCallback(new MtsRequestCallback() {
					}).execute();
					String str = "" + ((MessageItem)this.data).paraUrl;
					LauncherManager.getInstance().launch(activity, ((MessageItem)this.data).paraUrl,null);
				}
			}

			String str = "" + this.data.toString();
		}

		@Override
		public void updateDrawState(TextPaint paramTextPaint)
		{
			// Drops the underline ClickableSpan would otherwise draw under each tip.
			paramTextPaint.setUnderlineText(false);
		}
	}
}
