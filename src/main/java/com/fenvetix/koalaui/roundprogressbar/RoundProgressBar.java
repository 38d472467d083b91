/*
 * Draws a circular progress indicator on top of an ImageView. It paints a full background circle,
 * then a secondary sweep and a primary sweep, both starting at startAngle and scaled by max. The
 * XML constructor calls init() for defaults before reading styled attributes into fields and
 * paints; in the reverse order init would overwrite the attributes. onSizeChanged fits rect inside
 * the view, onDraw uses rect, and each progress setter clamps its value and calls invalidate to
 * trigger a redraw. With solid true the sweeps are filled wedges; otherwise they are stroked arcs
 * of strokeWidth.
 */
package com.fenvetix.koalaui.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvetix.android.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 描述：自定义圆形进度控件
 */
public class RoundProgressBar extends ImageView {
    public Paint backgroundPaint;         // 背景
    public Paint borderPaint;             // 边框
    public Paint progressPaint;          // 进度
    public Paint secondaryPaint;          // 次进度

    /**
     * Divisor for both sweep angles in onDraw; setMax refuses zero or negative values, so that
     * setter cannot make the division meaningless.
     */
    public int max;                    // 进度最大值
    /**
     * Upper bound checked by setProgress. It is only assigned in setmCanProcess, so until that
     * call it holds the int default of zero and any positive progress is ignored.
     */
    public int canProcess;		        // 允许设置的最大进度，超过则不设置
    public int progress;               // 当前进度（主进度）
    public int secondaryProgress;      // 当前进度（次进度）
    public boolean solid;              // 是否实心
    public int padding;                // 空隙
    /**
     * Angle in degrees where both sweeps begin; -90 is the top of the circle because Canvas angles
     * start at three o'clock and grow clockwise.
     */
    public int startAngle;             // 起始角度
    public int paintColor;             // 粗线颜色
    public boolean showBackground;     // 是否显示背景圈
    public int strokeWidth;            // 粗线的宽度
    /**
     * Drawing bounds shared by all three arcs, set in onSizeChanged; it stays empty until the
     * first size change.
     */
    public RectF rect;                 // 区域


    ///// ============ 流动进度 ===========///////
    public float currentProgress;      // 当前进度（动画进度）
    public float progressStep;         // 进度步长
    /**
     * Kept equal to max by the constructor and setMax.
     */
    public int targetMax;              // 真实的进度最大值

    public ProgressTask progressTask;  // 进度处理任务
    public boolean running;            // 是否处理进度

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);                       // 初始化附加参数
        init(); // 初始化默认

        // 可自定义属性
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Attributes are read by index into the RoundProgressBar styleable array, so these indices
        // must match the declaration order of that array.
        this.max = typedArray.getInt(5, 100);
        this.targetMax = this.max;
        this.solid = typedArray.getBoolean(4, true);
        // A hollow bar switches the three progress paints to STROKE, so onDraw outlines arcs
        // instead of filling wedges.
        if (!this.solid){
            progressPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStyle(Paint.Style.STROKE);
        }
        this.padding = typedArray.getInt(0, 0);
        this.showBackground = typedArray.getBoolean(3, true);

        this.strokeWidth = typedArray.getInt(2, 10);
        // A solid bar fills wedges, so any stroke width from the attributes is dropped; this also
        // keeps the half-stroke inset in onSizeChanged at zero.
        if (this.solid) {
            this.strokeWidth = 0;
        }

        progressPaint.setStrokeWidth(this.strokeWidth);
        secondaryPaint.setStrokeWidth(this.strokeWidth);
        backgroundPaint.setStrokeWidth(this.strokeWidth);

        this.paintColor = typedArray.getColor(1, 0xffffcc00);
        // Keeps the RGB of the main colour and forces alpha to 0x66, about 40% opacity, so the
        // secondary sweep is a fainter shade of the same colour; 0xffffcc00 becomes 0x66ffcc00.
        int tempColor = 0x66000000 | (this.paintColor & 0x00ffffff);
        this.secondaryPaint.setColor(tempColor);

        // Returns the TypedArray to the framework; no attribute may be read from it after this.
        typedArray.recycle();
    }

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * Creates the four paints and assigns every progress and layout field, including max, solid
     * and padding, without checking them. The XML constructor therefore has to call it before
     * applying attributes.
     */
    public final void init() {
        // 边框圆圈
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);             // 消除锯齿
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        this.strokeWidth = 0;
        this.paintColor = 0xffffcc00;

        // 主进度条
        progressPaint = new Paint();                // 定义画笔
        progressPaint.setAntiAlias(true);           // 消除锯齿
        progressPaint.setStyle(Paint.Style.FILL);         // 无边框
        progressPaint.setStrokeWidth(this.strokeWidth);
        progressPaint.setColor(this.paintColor);

        // 次进度条
        secondaryPaint = new Paint();                // 定义画笔
        secondaryPaint.setAntiAlias(true);           // 消除锯齿
        secondaryPaint.setStyle(Paint.Style.FILL);         // 无边框
        secondaryPaint.setStrokeWidth(this.strokeWidth);
        int tempColor = 0x66000000 | (this.paintColor & 0x00ffffff);
        secondaryPaint.setColor(tempColor);

        // 背景
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(this.strokeWidth);
        backgroundPaint.setColor(Color.GRAY);       // 默认灰色

        startAngle = -90;                           // 进度默认从-90度开始
        progress = 0;
        max = 100;
        targetMax = 100;
        solid = true;
        showBackground = true;
        padding = 0;
        secondaryProgress = 0;
        rect = new RectF(0, 0, 0, 0);
        // 流动进度
        currentProgress = 0;
        progressStep = 0;
        running = false;

        @SuppressWarnings("unused")
        Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 256) {
                    if (!running) return;
                    currentProgress += progressStep;

                    setProgress((int)currentProgress);

                    if (currentProgress > max) {
                        // 结束，停止运行
                        running = false;
                        max = targetMax;        // 恢复为真实进度
                    }
                }
            }
        };

        Timer timer = new Timer();
        timer.cancel();
    }

    /**
     * Synchronized like the setters, so a reader on another thread sees a value written under the
     * same lock.
     */
    synchronized public int getMax() {
        return max;
    }

    synchronized public int getProgress() {
        return progress;
    }

    synchronized public int getSecondaryProgress() {
        return secondaryProgress;
    }

    /*
     * 绘制过程
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景圆
        if (showBackground) {
            // A 360 degree sweep with useCenter equal to solid draws either a filled disc or a
            // full ring behind the progress.
            canvas.drawArc(rect, 0, 360, solid, backgroundPaint);
        }

        // 次进度
        float secondAngle= (float)secondaryProgress / max * 360;
        canvas.drawArc(rect, startAngle, secondAngle, solid, secondaryPaint);
        // 主进度
        float angle = (float)progress / max * 360;
        // The primary arc is drawn after the secondary one, so it covers the part where the two
        // sweeps overlap.
        canvas.drawArc(rect, startAngle, angle, solid, progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        String s = "W = " + w + ", H = " + h;
        // A nonzero custom padding replaces the view's own padding on all sides. Either way each
        // edge is inset by half the stroke so a centred stroke stays inside the view: w = h = 200
        // with no padding and strokeWidth 10 gives rect (5, 5, 195, 195).
        if (padding != 0) {
            rect.set(padding + strokeWidth / 2, padding + strokeWidth / 2, w - strokeWidth / 2 - padding, h - strokeWidth / 2 - padding);
        } else {
        	int paddingLeft = this.getPaddingLeft(); 
        	int paddingRight = this.getPaddingRight(); 
        	int paddingTop = this.getPaddingTop(); 
        	int paddingBottom = this.getPaddingBottom(); 
            rect.set(paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2, w - paddingRight - strokeWidth / 2, h - paddingBottom - strokeWidth / 2);
        }
    }

    /**
     * Ignores zero or negative maxima, clamps both progress values down to the new maximum and
     * copies it into targetMax before redrawing.
     */
    synchronized public void setMax(int max) {
        if (max <= 0)
            return;
        this.max = max;
        if (progress > max)
            progress = max;
        if (secondaryProgress > max)
            secondaryProgress = max;
        this.targetMax = this.max;
        invalidate();
    }
    
    public void setBackgroudColor(int color) {
    	// Changes only the background circle's paint and, unlike the progress setters, does not
    	// call invalidate, so the colour shows on the next redraw.
    	backgroundPaint.setColor(color);
    }

    /**
     * 设置主进度
     *
     * @param progress 主进度
     */
    synchronized public void setProgress(int progress) {
    	// Values above canProcess are dropped entirely rather than clamped; the rest are clamped
    	// into 0..max, so with max 100 and canProcess 100, -5 becomes 0.
    	if(progress > canProcess){
    		return;
    	}
        this.progress = progress;
        if (this.progress < 0)
            this.progress = 0;
        if (this.progress > max)
            this.progress = max;
        invalidate();
    }

    /**
     * 设置次进度
     *
     * @param secondaryProgress 次进度
     */
    synchronized public void setSecondaryProgress(int secondaryProgress) {
        // There is no canProcess check here; the value is only clamped into 0..max.
        this.secondaryProgress = secondaryProgress;
        if (this.secondaryProgress < 0)
            this.secondaryProgress = 0;
        if (this.secondaryProgress > max)
            this.secondaryProgress = max;
        invalidate();
    }
    
    public void setmPaintColor(int mPaintColor) {
    	// Only the primary paint changes; the secondary paint keeps the translucent colour derived
    	// earlier, and no redraw is requested.
    	this.paintColor = mPaintColor;
    	progressPaint.setColor(this.paintColor);
    }
    
    public void setmCanProcess(int mCanProcess){
    	this.canProcess = mCanProcess;
    }

    public class ProgressTask extends TimerTask {

		@Override
		public void run() {
		}

    }


    ///// 流动进度 //////////////////////////////////////////////////////////////////////////////////
    /**
     * 过程监听器
     *
     */
    public interface ProcessListener {
    }

    // 监听器暂不保存
    public void setOnProcessListener(ProcessListener listener){
    }

}
