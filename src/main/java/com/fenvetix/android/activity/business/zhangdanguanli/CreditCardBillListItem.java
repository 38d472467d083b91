/*
 * Renders one CreditCardBill as a card built from an inflated layout, in two modes. setBillInfo
 * fills a summary with a due-date countdown or an overdue notice, the amounts and the billing
 * cycle. setBillDetailInfo fills the same views as labels and right-hand values. Only setBillInfo
 * stores the bill, and a tap anywhere on the item passes that stored bill to the registered
 * listener. The bank logo comes either from a URL through Picasso or from a local bitmap.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.component.LabelTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util2.StringUtils2;

import java.util.Calendar;
import java.util.Locale;

public class CreditCardBillListItem extends LinearLayout implements View.OnClickListener {

	public interface OnBillItemClickListener {
		void onClick(CreditCardBill bill);

		void onDeleteClick(CreditCardBillListItem view);
	}

	public LabelTextView billCardInfo;
	public LabelTextView repaymentDate;
	public ImageView rightArrow;
	public ImageView bankLogo;
	public LabelTextView repaymentAmount;
	public LabelTextView lastRepaymentAmount;
	public LabelTextView currentConsumer;
	public LabelTextView billingDate;
	public OnBillItemClickListener onClickBillItemListener;
	public Context context;
	public CreditCardBill bill;

	public CreditCardBillListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(this);
	}

	public CreditCardBillListItem(Context context) {
		super(context);
		this.context = context;
		initViews(this);
	}

	/**
	 * The layout is inflated without a root, so its root's layout_ attributes from XML are ignored
	 * and the item's default layout params apply when it is added. The click listener goes on the
	 * outer item so the whole card is clickable.
	 */
	public ViewGroup initViews(ViewGroup parent) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_credit_card_bill_list_item, null);
		billCardInfo = (LabelTextView) view.findViewById(R.id.bank_card_info);
		repaymentDate = (LabelTextView) view.findViewById(R.id.repayment_date);
		bankLogo = (ImageView) view.findViewById(R.id.bank_logo);
		repaymentAmount = (LabelTextView) view.findViewById(R.id.repayment_amount);
		lastRepaymentAmount = (LabelTextView) view.findViewById(R.id.last_repayment_amount);
		currentConsumer = (LabelTextView) view.findViewById(R.id.current_consumer);
		billingDate = (LabelTextView) view.findViewById(R.id.billing_date);
		rightArrow = (ImageView) view.findViewById(R.id.id_right_arrow);
		setOnClickListener(this);
		parent.addView(view);
		return null;
	}

	/**
	 * bill is only assigned in setBillInfo, so before that call the listener receives null.
	 */
	public void onClick(View v) {
		if (onClickBillItemListener != null) {
			onClickBillItemListener.onClick(bill);
		}
	}

	/**
	 * An empty or null URL leaves the current image untouched. Otherwise the placeholder shows
	 * while Picasso loads the image asynchronously into bankLogo.
	 */
	public void setBankLogo(String url) {
		if (StringUtils2.isNotEmpty(url)) {
			RequestCreator requestCreator = Picasso.with(context).load(url);
			requestCreator.placeholder(R.drawable.bank_img);
			requestCreator.into(bankLogo, null);
		}
	}

	public void setBankLogoLocalImg(Bitmap bitmap) {
		bankLogo.setImageBitmap(bitmap);
	}

	/**
	 * Unlike setBillInfo, this does not store the bill, so a later click reports whichever bill
	 * was stored before. The consumption line always shows 0.00 for the USD part.
	 */
	public void setBillDetailInfo(CreditCardBill bill) {
		billCardInfo.setLabelText(bill.getBankName());
		repaymentDate.setLabelText(String.format(Locale.getDefault(), "尾号%s %s", bill.getCardNo(), bill.getNameOnCard()));
		repaymentAmount.setRightText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getNewBalance(), bill.getUsdNewBalance()));
		lastRepaymentAmount.setRightText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getMinPayment(), bill.getUsdMinPayment()));
		currentConsumer.setRightText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getNewCharges(), "0.00"));
        billingDate.setLabelText(R.string.due_date);
        Calendar paymentDueDate = bill.getPaymentDueDate();
		// Each %t conversion consumes its own argument, so the same Calendar is passed three
		// times, for year, month and day.
		billingDate.setRightText(String.format(Locale.getDefault(), "%tY-%tm-%td", paymentDueDate, paymentDueDate, paymentDueDate));
	}

	public void setBillInfo(CreditCardBill bill) {
		this.bill = bill;
		billCardInfo.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		billCardInfo.setLabelTextColor(Color.BLACK);
		billCardInfo.setLabelText(String.format(Locale.getDefault(), "%s %s", bill.getBankName(), bill.getCardNo()));
		Calendar instance = Calendar.getInstance();
        // Gives whole days left, truncated toward zero. For example, 36 hours before the due date
        // gives 129600 seconds, and 129600 / 86400 = 1 day.
        long timeInSeconds = (bill.getPaymentDueDate().getTimeInMillis() - instance.getTimeInMillis()) / 1000;
        long days = timeInSeconds / 86400;
        SpannableString expression;
        // When the current time is later than the due date, the item shows the overdue text in
        // orange with no day count. Otherwise the remaining days are formatted into the date_inner
        // text.
        if (instance.compareTo(bill.getPaymentDueDate()) == 1) {
            billCardInfo.setRightTextColor(getResources().getColor(R.color.orange_fd5f00));
            expression = new SpannableString(getResources().getString(R.string.bill_over_due));
        } else {
        	expression = new SpannableString(getResources().getString(R.string.date_inner, days));
        	// Highlights from index 2 up to the last character, so the date_inner text must have
        	// two characters before the number and one after.
        	expression.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_fd5f00)), 2, expression.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        	// Converts 20 dp to pixels with rounding, because AbsoluteSizeSpan takes pixels here.
        	// At density 2.0, 2.0 * 20 + 0.5 = 40.5, which is truncated to 40 px.
        	expression.setSpan(new AbsoluteSizeSpan((int) (context.getResources().getDisplayMetrics().density * 20.0f + 0.5f)), 2, expression.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
		billCardInfo.setRightText(expression);
		repaymentDate.setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		repaymentDate.setLabelText(bill.getNameOnCard());
        Calendar paymentDueDate = bill.getPaymentDueDate();
		repaymentDate.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		// The inner format yields month and day, which are then substituted into the
		// repayment_date string resource using the default locale.
		repaymentDate.setRightText(String.format(getResources().getString(R.string.repayment_date), String.format(Locale.getDefault(), "%tm月%td日", paymentDueDate, paymentDueDate)));
		repaymentAmount.setText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getNewBalance(), bill.getUsdNewBalance()));
		lastRepaymentAmount.setText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getMinPayment(), bill.getUsdMinPayment()));
		currentConsumer.setText(String.format(Locale.getDefault(), "¥%s + $%s", bill.getNewCharges(), "0.00"));
        Calendar billStartDate = bill.getBillStartDate();
        Calendar billDate = bill.getBillDate();
		// Shows the billing cycle as start - end, each side as year/month/day. The end date is
		// formatted first and passed in as the %s argument.
		billingDate.setText(String.format(Locale.getDefault(), "%tY/%tm/%td - %s", billStartDate, billStartDate, billStartDate, String.format(Locale.getDefault(), "%tY/%tm/%td", billDate, billDate, billDate)));
	}

	public void setOnClickBillItemListener(OnBillItemClickListener onClickBillItemListener) {
		this.onClickBillItemListener = onClickBillItemListener;
	}

	public void setRightArrowVisibility(int visibility) {
		rightArrow.setVisibility(visibility);
	}
}
