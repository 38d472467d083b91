/*
 * Shows a full-window overlay that dims everything except a circle around an anchor view, and
 * places a message or an image beside that circle. onSizeChanged records the overlay size,
 * onGlobalLayout reads the anchor's window position and builds the child layout, and onDraw paints
 * the dimmed layer with its circular hole. The anchor, radius, width and height fields carry state
 * between these callbacks. The overlay starts hidden; a tap hides it and removes it from the
 * Activity's decor view, so it needs an Activity context. When both a message and an image are
 * set, the message is the one shown.
 */
package com.fenvetix.koalaui.tips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 帮助操作类 红圈说明
 */
public class TipsView extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Centre of the anchor view in window coordinates; null until onGlobalLayout runs, and onDraw
     * draws nothing while it is null.
     */
    public Point anchor;

    /**
     * Radius of the cleared circle in pixels; each layout pass replaces it with half the anchor
     * width unless radiusFixed is true.
     */
    public int radius;
    public View anchorView;
    public String message;
    public Drawable image;
    /**
     * Overlay size from onSizeChanged; comparing the anchor against half of each dimension decides
     * on which side of the anchor the tip goes.
     */
    public int width;
    public int height;
    public boolean radiusFixed;
    // 锚点视图是否已完成布局
    public boolean laidOut;

    // 中、低密度屏幕下的图片尺寸(dp)
    public int smallWidth;
    public int smallHeight;
    // 高密度屏幕下的图片尺寸(dp)
    public int largeWidth;
    public int largeHeight;

    /**
     * Create a new instance.
     *
     * @param context The application context.
     * @param attrs The attributes of the XML tag.
     */
    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(this);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(this);
    }


    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating: at
     * density 1.5, 25 dp gives 37.5 + 0.5 = 38.
     */
    public final int dipToPx(Context mContext, float dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    @Override
    public void onClick(View view) {
        setVisibility(View.GONE);
        // The cast requires the view's context to be an Activity; the removal assumes the overlay
        // was added to that Activity's decor view.
        ViewGroup decorView = (ViewGroup) ((Activity) (getContext()))
                .getWindow().getDecorView();
        decorView.removeView(this);

    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim layer and its hole are composed in an offscreen ARGB bitmap, so the CLEAR circle
        // turns only those bitmap pixels transparent before the bitmap is drawn onto the view.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offsetCanvas = new Canvas(bitmap);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#000000"));
        // Alpha 180 of 255 gives about 70% black over the whole overlay.
        bgPaint.setAlpha(180);
        offsetCanvas.drawRect(0, 0, offsetCanvas.getWidth(),
                offsetCanvas.getHeight(), bgPaint);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR ignores the paint colour and sets every pixel the circle covers to fully
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Point localAnchor = anchor;
        if (localAnchor == null) {
            return;
        }
        offsetCanvas.drawCircle(localAnchor.x, localAnchor.y, radius, paint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

        // The ring, connector line and dot are drawn only for a text tip; an image tip shows just
        // the hole.
        if (TextUtils.isEmpty(message))
            return;

        Paint drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(3);
        canvas.drawCircle(localAnchor.x, localAnchor.y, radius, drawPaint);

        // An anchor in the upper half puts the tip below it, so the line points down;
        // onGlobalLayout uses the same test to place the text or image.
        if (height / 2 > anchor.y) {
            //下
            Paint linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.WHITE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            // The line runs from the circle's bottom edge for one more radius, and the 7 px dot is
            // centred 7 px past its end so the dot's edge meets the line. With y 200 and radius 50
            // the line spans 250 to 300 and the dot centre is at 307.
            canvas.drawLine(localAnchor.x, localAnchor.y + radius, localAnchor.x, localAnchor.y + radius * 2, linePaint);

            Paint dotPaint = new Paint();
            dotPaint.setColor(Color.WHITE);
            dotPaint.setAntiAlias(true);
            dotPaint.setStrokeWidth(3);
            canvas.drawCircle(localAnchor.x, localAnchor.y + radius * 2 + 7, 7, dotPaint);

        } else {

            Paint linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.WHITE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);
            // Mirror of the lower case: the line rises from the circle's top edge and the dot sits
            // just above its end.
            canvas.drawLine(localAnchor.x, localAnchor.y - radius, localAnchor.x, localAnchor.y - radius * 2, linePaint);

            Paint dotPaint = new Paint();
            dotPaint.setColor(Color.WHITE);
            dotPaint.setAntiAlias(true);
            dotPaint.setStrokeWidth(3);
            canvas.drawCircle(localAnchor.x, localAnchor.y - radius * 2 - 7, 7, dotPaint);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Once the anchor has nonzero width and height its position is taken as final, and later
        // layout passes return here. Until then each pass recomputes from whatever size the anchor
        // has.
        if (laidOut)
            return;

        if (anchorView.getHeight() > 0 && anchorView.getWidth() > 0)
            laidOut = true;

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Window coordinates are used directly as overlay coordinates, which matches only while
        // the overlay covers the window from its top-left corner.
        anchor = new Point(location[0] + anchorView.getWidth() / 2, location[1] + anchorView.getHeight() / 2);

        if (!radiusFixed) {
            radius = anchorView.getWidth() / 2;
        }
        invalidate();


        if (!TextUtils.isEmpty(message)) {

            // Clears children from an earlier pass so repeated layout calls do not stack copies of
            // the tip.
            removeAllViews();
            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setText(message);
            textView.setTextSize(16F);

            LayoutParams textLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // For a tip below the anchor, the container starts at anchor.y + 2 * radius, just
            // under the connector line. With height 1000, anchor.y 200 and radius 50 it gets top
            // margin 300 and height 750.
            if (height / 2 > anchor.y) {
                //下
                if (width / 2 > anchor.x) {
                    //开口向左下 变成左上(margin 向左下)
                    layoutParams.height = height - (anchor.y + radius);
                    layoutParams.topMargin = anchor.y + radius * 2;

                    relativeLayout.setGravity(Gravity.START | Gravity.TOP);

                    // A left margin of anchor.x makes the text start at the circle's centre; the
                    // 50 px margins keep it away from the other edges.
                    textLayoutParams.setMargins(anchor.x, 50, 50, 50);

                } else {
                    //右下
                    layoutParams.height = height - (anchor.y + radius);
                    layoutParams.topMargin = anchor.y + radius * 2;
                    relativeLayout.setGravity(Gravity.END | Gravity.TOP);
                    // Up to two thirds of the width the text is centred with a 50 px right margin.
                    // Further right, a right margin of width - anchor.x makes it end at the
                    // anchor's centre, right-aligned: width 1080 and anchor.x 900 give a right
                    // margin of 180.
                    if (width * 2 / 3 > anchor.x) {
                        textLayoutParams.setMargins(0, 50, 50, 50);
                        textView.setGravity(Gravity.CENTER);
                    } else {
                        textLayoutParams.setMargins(0, 50, width - anchor.x, 50);
                        textView.setGravity(Gravity.END);
                    }

                }

            } else {
                //上
                if (width / 2 > anchor.x) {
                    //开口向左上 变成左下
                    layoutParams.height = (anchor.y) - (radius * 2);
                    // Above the anchor the container is anchor.y - 2 * radius tall at the top of
                    // the overlay, with bottom gravity so the tip ends at the connector's far end.
                    // For example, anchor.y 800 and radius 50 give 700.
                    relativeLayout.setGravity(Gravity.START | Gravity.BOTTOM);
                    textLayoutParams.setMargins(anchor.x, 50,
                            50, 50);
                } else {
                    //右上
                    layoutParams.height = (anchor.y) - (radius * 2);
                    relativeLayout.setGravity(Gravity.END | Gravity.BOTTOM);
                    if (width * 2 / 3 > anchor.x) {
                        textLayoutParams.setMargins(0, 50, 50, 50);
                        textView.setGravity(Gravity.CENTER);
                    } else {
                        textLayoutParams.setMargins(0, 50, width - anchor.x, 50);
                        textView.setGravity(Gravity.END);
                    }

                }
            }
            textView.setLayoutParams(textLayoutParams);
            relativeLayout.addView(textView);
            relativeLayout.setLayoutParams(layoutParams);
            this.addView(relativeLayout);
        } else if (image != null) {

            removeAllViews();
            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            ImageView imageView = new ImageView(getContext());

            Context context = getContext();
            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
            // Buckets densityDpi: up to 160 is MDPI, up to 240 HDPI, below 400 XHDPI, anything
            // higher XXHDPI; a 320 dpi screen is XHDPI and gets the large size.
            int density = displayMetrics.densityDpi;
            Density density2 = null;
            if (density <= 160) {
                density2 = Density.MDPI;
            } else if (density <= 240) {
                density2 = Density.HDPI;
            } else if (density < 400) {
                density2 = Density.XHDPI;
            } else
                density2 = Density.XXHDPI;

            LayoutParams imageLayoutParams = null;
            switch (density2) {
                case XXHDPI:
                case XHDPI:
                    // The large size is used only when both large dimensions are nonzero.
                    // Otherwise the size is -2, which is WRAP_CONTENT.
                    if (largeWidth != 0 && largeHeight != 0) {
                        imageLayoutParams = new LayoutParams(
                                dipToPx(getContext(), largeWidth), dipToPx(getContext(),
                                largeHeight));
                    } else {
                        imageLayoutParams = new LayoutParams(
                                -2, -2);
                    }
                    break;
                case HDPI:
                case MDPI:
                    // Same rule with the small dp size for HDPI and MDPI screens.
                    if (smallHeight != 0 && smallWidth != 0) {
                        imageLayoutParams = new LayoutParams(
                                dipToPx(getContext(), smallWidth), dipToPx(getContext(),
                                smallHeight));
                    } else {
                        imageLayoutParams = new LayoutParams(
                                -2, -2);
                    }
                    break;
                default:
                    imageLayoutParams = new LayoutParams(
                            -2, -2);
                    break;
            }

            // The drawable is set as the background, so it is scaled to the image view's bounds
            // chosen above.
            imageView.setBackground(image);

            RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            if (height / 2 > anchor.y) {
                //下
                if (width / 2 > anchor.x) {
                    //开口向左下 变成左上(margin 向左下)
                    layoutParams.height = height - (anchor.y + radius);
                    // Unlike the text tip, the image starts right at the circle's bottom edge,
                    // anchor.y + radius, because no connector line is drawn for an image.
                    layoutParams.topMargin = anchor.y + radius;

                    relativeLayout.setGravity(Gravity.START | Gravity.TOP);

                    imageLayoutParams.setMargins(anchor.x, 0, 50, 50);

                } else {
                    //右下
                    layoutParams.height = height - (anchor.y + radius);
                    layoutParams.topMargin = anchor.y + radius;
                    relativeLayout.setGravity(Gravity.END | Gravity.TOP);
                    if (width * 2 / 3 > anchor.x) {
                        imageLayoutParams.setMargins(0, 0, 50, 50);
                    } else {
                        imageLayoutParams.setMargins(0, 0, width - anchor.x, 50);
                    }

                }

            } else {
                //上
                if (width / 2 > anchor.x) {
                    //开口向左上 变成左下
                    layoutParams.height = (anchor.y) - (radius * 2);
                    relativeLayout.setGravity(Gravity.START | Gravity.BOTTOM);
                    // The zero bottom margin rests the image on the container's bottom, which ends
                    // one radius above the circle's top edge.
                    imageLayoutParams.setMargins(anchor.x, 50,
                            50, 0);
                } else {
                    //右上
                    layoutParams.height = (anchor.y) - (radius * 2);
                    relativeLayout.setGravity(Gravity.END | Gravity.BOTTOM);
                    if (width * 2 / 3 > anchor.x) {
                        imageLayoutParams.setMargins(0, 50, 50, 0);
                    } else {
                        imageLayoutParams.setMargins(0, 50, width - anchor.x, 0);
                    }

                }
            }

            imageView.setLayoutParams(imageLayoutParams);
            relativeLayout.addView(imageView);
            relativeLayout.setLayoutParams(layoutParams);
            this.addView(relativeLayout);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw and onGlobalLayout, which compare the anchor position against half of
        // each value.
        this.width = w;
        this.height = h;
    }

    // 屏幕密度等级
    public enum Density {
        /**
         * Buckets chosen in onGlobalLayout: XHDPI and XXHDPI select the large dp size, HDPI and
         * MDPI the small one.
         */
        XXHDPI,
        XHDPI,
        HDPI,
        MDPI,
        LDPI
    }

}
