/*
 * Plays an animated GIF from a raw resource through android.graphics.Movie. The constructor reads
 * the resource and a paused flag from styled attributes and decodes the movie. onMeasure scales it
 * down to fit the size limits without changing its aspect ratio, and onLayout centres it. Each
 * unpaused onDraw derives the frame time from uptime modulo the movie duration, draws that frame,
 * and asks for another draw while the view counts as visible. Screen, view and window visibility
 * callbacks keep that flag current.
 */
package com.fenvetix.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.ui.R;

import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {

    private Movie movie;

    private int movieWidth, movieHeight;
    /**
     * Current position within one loop of the movie, in milliseconds.
     */
    private int movieTime=0;

    /**
     * Set in onMeasure, at most 1, and applied when drawing.
     */
    private float scale;
    private int resourceId;
    /**
     * 0 means not started; the first unpaused draw sets it.
     */
    private long startTime;

    private float offsetX;
    private float offsetY;

    /**
     * While true, onDraw repeats the frame at the current movieTime and schedules no further draw.
     */
    public volatile boolean paused = false;
    /**
     * Gates invalidateView, so no frames are requested while hidden.
     */
    private boolean visible = true;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public GifMovieView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        //禁止硬件加速
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
        // Attribute indexes 0 and 1 follow the styleable order; -1 means no resource was given, so
        // nothing is decoded and the view measures at its suggested minimum.
        resourceId = array.getResourceId(0, -1);
        paused = array.getBoolean(1, false);
        array.recycle();

        if (resourceId != -1)
            movie = decodeMovie(resourceId);
    }

    /**
     * Sets the resource id of an animated GIF to be played.
     *
     * @param resId the resources identifier to set
     */
    public final void setMovieResource(int resId) {
        this.resourceId = resId;
        // Movie.decodeStream returns null when it can't decode, which leaves the view drawing
        // nothing.
        movie = decodeMovie(resourceId);
        // Asks for a new measure so the scale is recomputed for the new movie's size.
        requestLayout();
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            final int movieWidth = movie.width();
            final int movieHeight = movie.height();
            float maxScaleX = 1f;
            float maxScaleY = 1f;

            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            // UNSPECIFIED sets no limit, so the scale stays 1 in that axis.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    // A 400px-wide movie with a 200px limit gives maxScaleX 2.
                    maxScaleX = (float) movieWidth / (float) maximumWidth;
                } else {
                    maxScaleX = 1f;
                }
            }

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                final int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    maxScaleY = (float) movieHeight / (float) maximumHeight;
                } else {
                    maxScaleY = 1f;
                }
            }

            // calculate final scale
            scale = 1f / Math.max(maxScaleX, maxScaleY);
            this.movieWidth = (int) (movieWidth * scale);
            this.movieHeight = (int) (movieHeight * scale);

            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Centres the movie: a 300px-wide view and a 200px movie give offsetX 50.
        offsetX = (viewWidth - movieWidth) / 2f;
        offsetY = (viewHeight - movieHeight) / 2f;

        visible = getVisibility() == View.VISIBLE;
    }

    @Override protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // A paused view still draws its frame, but requests no next one.
            if (!paused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= 16) {
                // On API 16 and up, the redraw is timed to the next display frame.
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (startTime == 0) {
            startTime = now;
        }

        int duration = movie.duration();

        // A duration of 0 loops over 1000ms, which avoids a modulo by zero; 2500ms elapsed with a
        // 1000ms duration gives frame time 500.
        movieTime = (int) ((now - startTime) % (duration == 0 ? 1000 : duration));
    }

    /**
     * Draw current GIF frame.
     */
    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(movieTime);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The canvas is scaled, so offsets are divided by scale: 50px at scale 0.5 becomes 100,
        // which lands back at 50px on screen.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops frame requests; turning it on resumes them through
        // invalidateView.
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor; the flag follows the visibility reported here.
        visible = visibility == VISIBLE;
        invalidateView();
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }

}
