/*
 * Coach-mark overlay that darkens the screen except for a circular hole over an anchor view, and
 * places a hint image next to the hole. onGlobalLayout reads anchorView, tipDrawable, position and
 * the dp sizes, computes the hole's centre and radius in window coordinates and builds the hint
 * layout. onDraw then punches the hole into a dim layer. The overlay starts gone, and a tap
 * anywhere hides it and removes it from the activity's decor view.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 高亮锚点视图并显示提示图片的遮罩层
 */
public class TipsView extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {


    public Drawable tipDrawable;
    public View anchorView;
    /**
     * Hint placement: 0 starts at the hole's centre height and sits to the right, 1 goes below the
     * hole, 2 goes above it; -1 or other values leave the hint layout at the top.
     */
    public int position = -1;

    public boolean laidOut;
    /**
     * 提示圆心
     */
    public Point center;
    public int screenWidth;

    /**
     * 高亮半径,默认为anchorView宽度的一半
     */
    public int radius;

    /**
     * When true, onGlobalLayout keeps the given radius instead of half the anchor width.
     */
    public boolean radiusSet;

    /**
     * Hint image size in dp: heightDp and widthDp apply to mdpi and hdpi screens, hintHeightDp and
     * hintWidthDp to xhdpi and above; a zero in the pair leaves the image wrap-content.
     */
    public int heightDp;
    public int widthDp;
    public int hintHeightDp;
    public int hintWidthDp;

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors start the overlay hidden and transparent and make the whole overlay
        // its own click target.
        this.setVisibility(GONE);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOnClickListener(this);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setVisibility(GONE);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Assumes the context is an Activity and the overlay was added to its decor view.
        this.setVisibility(GONE);
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
    }




    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 新建一个与画布一样大的图层
         */
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);

        // The dim layer is black at alpha 180 of 255 over the full canvas size. It is drawn into a
        // fresh offscreen bitmap so that CLEAR can erase to real transparency.
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.parseColor("#000000"));
        bitmapPaint.setAlpha(180);

        canvas2.drawRect(0, 0, canvas2.getWidth(), canvas2.getHeight(), bitmapPaint);

        Paint picturePaint = new Paint();
        int color = android.R.color.transparent;
        Resources resources = getResources();
        int colorInt = resources.getColor(color);
        picturePaint.setColor(colorInt);// 设置颜色
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        picturePaint.setXfermode(mode);// 设置图形重合时的处理方式
        // Until the first layout sets center, onDraw returns without drawing the dim layer.
        if (center == null) {
            return;
        }
        canvas2.drawCircle(center.x, center.y, radius, picturePaint);// 在遮罩上挖出一个透明圆形

        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    /**
     * 计算绘制中心和高亮半径，在布局和大小发生变化时
     */
    @Override
    public void onGlobalLayout() {
        if (laidOut) {//全局监听只执行一次
            return;
        }

        // anchorView must be set here. laidOut turns true only once the anchor has a size, but
        // this pass still computes the centre from the current values.
        this.laidOut = anchorView.getHeight() > 0 && anchorView.getWidth() > 0;

        //需要等到anchorview 布局完成才能获取它的坐标
        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);
        // The centre of the anchor in window coordinates; with the default radius, a 200 px wide
        // anchor gets a 100 px hole.
        this.center = new Point(anchorLocation[0] + anchorView.getWidth() / 2,
                anchorLocation[1] + anchorView.getHeight() / 2);
        //设置高亮的默认半径
        if (!radiusSet) {
            this.radius = anchorView.getWidth() / 2;
        }

        invalidate();


        if (tipDrawable != null) {

            // Earlier hint layouts are removed so repeated passes leave a single hint.
            this.removeAllViews();

            RelativeLayout layout = new RelativeLayout(getContext());
            ImageView imageView = new ImageView(getContext());

            int widthPx = -2, heightPx = -2;

            //按屏幕密度选择提示图片尺寸
            int densityDpi = this.getContext().getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            ScreenDensity sd;
            // Density buckets: up to 160 dpi is mdpi, up to 240 is hdpi, below 400 is xhdpi, and
            // anything higher is xxhdpi. -2 means WRAP_CONTENT when no size applies.
            if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
                sd = ScreenDensity.MDPI;
            else if (densityDpi <= DisplayMetrics.DENSITY_HIGH)
                sd = ScreenDensity.HDPI;
            else if (densityDpi < DisplayMetrics.DENSITY_400)
                sd = ScreenDensity.XHDPI;
            else sd = ScreenDensity.XXHDPI;

            switch (sd) {
                case XXHDPI:
                case XHDPI:
                    if (hintWidthDp != 0 && hintHeightDp != 0) {
                        widthPx = this.dpToPx(getContext(), hintWidthDp);
                        heightPx = this.dpToPx(getContext(), hintHeightDp);
                    }
                    break;
                case HDPI:
                case MDPI:
                    if (heightDp != 0 && widthDp != 0) {
                        widthPx = this.dpToPx(getContext(), widthDp);
                        heightPx = this.dpToPx(getContext(), heightDp);
                    }
                    break;
            }

            LayoutParams imageLayoutParams = new LayoutParams(widthPx, heightPx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                imageView.setBackground(tipDrawable);
            else
                imageView.setBackgroundDrawable(tipDrawable);

            int margin = 50;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            switch (position) {
                case 0://从圆心高度起，靠右
                    layoutParams.topMargin = center.y;
                    layout.setGravity(Gravity.END | Gravity.TOP);
                    // Anchors left of two thirds of the overlay width get a 50 px right margin.
                    // Otherwise the margin is the distance from the centre to the right edge:
                    // width 1080 and centre x 900 give 180, so the image ends at the hole's
                    // centre.
                    if ((screenWidth * 2 / 3) > center.x) {
                        imageLayoutParams.setMargins(0, 0, margin, margin);
                    } else {
                        imageLayoutParams.setMargins(0, 0, screenWidth - center.x, margin);
                    }
                    break;

                case 1://高亮圆下方
                    layoutParams.topMargin = center.y + radius;
                    // With a wrap-content width of -2, integer division gives a right margin of 0.
                    layoutParams.rightMargin = widthPx /3;
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    if ((screenWidth * 2 / 3) > center.x) {
                        imageLayoutParams.setMargins(0, 0, margin, margin);
                    } else {
                        imageLayoutParams.setMargins(0, 0, screenWidth - center.x, margin);
                    }
                    break;

                case 2://高亮圆上方，靠右
                    // The layout's height stops at the hole's top edge, and bottom gravity places
                    // the image's lower edge right there.
                    layoutParams.height = center.y - radius;
                    layout.setGravity(Gravity.END | Gravity.BOTTOM);
                    if ((screenWidth * 2 / 3) > center.x) {
                        imageLayoutParams.setMargins(0, margin, margin, 0);
                    } else {
                        imageLayoutParams.setMargins(0, margin, screenWidth - center.x, 0);
                    }
                    break;
            }

            imageView.setLayoutParams(imageLayoutParams);
            layout.addView(imageView);

            layout.setLayoutParams(layoutParams);
            this.addView(layout);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 3 gives 30.5, truncated to 30.
     */
    public final int dpToPx(Context context, float value) {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // screenWidth is this overlay's own width, used for the two-thirds test in onGlobalLayout.
        this.screenWidth = w;
    }

    public enum ScreenDensity {XXHDPI, XHDPI, HDPI, MDPI, LDPI}

}
