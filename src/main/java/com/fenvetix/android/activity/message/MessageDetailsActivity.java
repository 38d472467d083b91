/*
 * Shows one transaction record passed as a serializable intent extra. It fills the status header
 * or the progress view, the detail view and, when there is a merchant order number, a Code 128
 * barcode of that number. The barcode and its text stay hidden unless encoding succeeds.
 */
package com.fenvetix.android.activity.message;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.jiaoyixiangqing.JiaoYiDetailView;
import com.fenvetix.android.activity.business.jiaoyixiangqing.JiaoYiProgresssView;
import com.fenvetix.android.app.BaseActivity;

import message.model.item.TransRecord;

/**
 * 显示单个交易详情
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    public JiaoYiProgresssView jiaoYiUndoneGridView;
    public JiaoYiDetailView detailView;
    public TextView topTextView;
    public ImageView barCodeImage;
    public TextView barCodeText;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiaoyi_detial);
        jiaoYiUndoneGridView = (JiaoYiProgresssView) findViewById(R.id.activity_jiaoyi_detail_progress);
        detailView = (JiaoYiDetailView) findViewById(R.id.activity_jiaoyi_detail_textview);
        topTextView = (TextView) findViewById(R.id.activity_jiaoyi_detail_top_textview);
        barCodeImage = (ImageView) findViewById(R.id.barCodeView);
        // Hidden up front, so only a successful showBarCode makes it visible.
        barCodeImage.setVisibility(View.GONE);
        barCodeText = (TextView) findViewById(R.id.barCodeTextView);
        getToolbar().setTitle(getString(R.string.jiaoyi_detail));
        if (getIntent() != null && getIntent().hasExtra("INTENT_DATA_OBJECT_TYPE")) {
            TransRecord transRecord = (TransRecord) getIntent()
                    .getSerializableExtra("INTENT_DATA_OBJECT_TYPE");
            if (transRecord != null) {
                // Records other than code "U16" get a status icon and message, and the progress
                // view is hidden. "U16" records fill the progress view and leave the top text's
                // visibility as the layout set it.
                if (!transRecord.getTransCode().equals("U16")) {
                    if (transRecord.getTransStatus().equals("00")) {
                        setTopIcon(R.drawable.btn_choose_green);
                    } else if (transRecord.getTransStatus().equals("03")) {
                        setTopIcon(R.drawable.img_trade_err);
                    } else {
                        setTopIcon(R.drawable.btn_choose_green);
                    }
                    topTextView.setText(transRecord.getTransStatusMessage());
                    jiaoYiUndoneGridView.setVisibility(View.GONE);
                    topTextView.setVisibility(View.VISIBLE);
                } else {
                    jiaoYiUndoneGridView.setData(transRecord);
                }
                detailView.setData(transRecord);

                if (!transRecord.getMerchantOrderNo().equals("")) {
                    showBarCode(transRecord.getMerchantOrderNo());
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws a drawable using its own bounds, so they are set to the
     * drawable's minimum size first.
     */
    public void setTopIcon(int resId) {
        Drawable img = getResources().getDrawable(resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        topTextView.setCompoundDrawables(img, null, null, null);
    }

    public void showBarCode(String topupNo) {
        // Resolves to 600 px wide by 100 px high. The bitmap below uses the matrix's own
        // dimensions rather than these.
        int width = Math.max(95, 600);
        int height = 100;
        try {
            String contents = topupNo;
            BarcodeFormat format = BarcodeFormat.CODE_128;

            Writer writer = new MultiFormatWriter();
            // Content that Code 128 cannot encode throws here. The exception is printed and the
            // barcode views stay hidden.
            BitMatrix bm = writer.encode(contents, format, width, height);
            int Bwidth = bm.getWidth();
            int hight = bm.getHeight();
            int[] pixels = new int[Bwidth * hight];
            for (int y = 0; y < hight; y++) {
                for (int x = 0; x < Bwidth; x++) {
                    if (bm.get(x, y)) {
                        // Pixels are stored row by row, so with width 600 the module at x 5, y 2
                        // goes to index 2 * 600 + 5 = 1205. Set modules become opaque black and
                        // clear ones opaque white.
                        pixels[y * Bwidth + x] = 0xff000000;
                    } else {
                        pixels[y * Bwidth + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(Bwidth, hight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, Bwidth, 0, 0, Bwidth, hight);
            barCodeImage.setVisibility(View.VISIBLE);
            barCodeImage.setImageBitmap(bitmap);
            barCodeText.setVisibility(View.VISIBLE);
            barCodeText.setText(contents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

}
