/*
 * A View that plays an animated image decoded with android.graphics.Movie, scaled down to fit the
 * space it is given and centered. The movie comes from layout attributes, setMovieResource or
 * setMovie. onMeasure computes the scale and scaled size, onLayout turns them into centering
 * offsets, and onDraw picks the frame time from the uptime clock and draws it through drawFrame.
 * While the view is not paused and is visible, each draw posts the next one, so the animation runs
 * as a chain of invalidations that the visibility and screen-state callbacks stop or restart.
 * setPaused keeps the current frame time and, on resume, shifts the start time so playback
 * continues from that frame.
 */
package com.fenvetix.koalaui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.android.R;

import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {

    public Movie movie;
    public int movieResourceId;
    public int movieTime = 0;
    public float scale;
    public int scaledWidth;
    public int scaledHeight;
    public float offsetX;
    public float offsetY;
    public long movieStartTime;
    public volatile boolean paused = false;
    public boolean visible = true;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyleAttr, R.style.Widget_GifMoviewView);
        // Styleable indices 0 and 1; -1 means no resource was given, so no movie is decoded and
        // the view measures to its minimum size.
        this.movieResourceId = a.getResourceId(0, -1);
        this.paused = a.getBoolean(1, false);
        a.recycle();

        if (movieResourceId != -1)
            movie = decodeMovieResource(movieResourceId);
    }

    /**
     * The canvas is scaled first, so the offsets are divided by the scale to keep them in view
     * pixels: scale 0.5 and offsetX 20 draw at 40 scaled units, which is 20 on screen. save and
     * restore keep the scale from affecting later drawing.
     */
    public final void drawFrame(Canvas canvas) {
        this.movie.setTime(this.movieTime);
        canvas.save();
        canvas.scale(this.scale, this.scale);
        this.movie.draw(canvas, this.offsetX / this.scale, this.offsetY / this.scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    public final void invalidateIfVisible() {
        // When visible is false, no new frame is posted and the animation chain stops.
        if (this.visible) {
            postInvalidateOnAnimation();
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.movie != null) {
            if (!this.paused) {
                long now = SystemClock.uptimeMillis();
                // A start time of 0 marks the first played frame, so the clock starts here.
                if (this.movieStartTime == 0)
                    this.movieStartTime = now;
                int duration = this.movie.duration();
                // Falls back to 1000 when the duration is 0, which avoids a modulo by zero.
                if (duration == 0)
                    duration = 1000;
                // Example: start 1000, now 3500, duration 1000 gives (2500 % 1000) = 500 ms into
                // the loop.
                this.movieTime = (int) ((now - this.movieStartTime) % duration);

                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                // While paused, the held movieTime is redrawn and nothing new is posted.
                drawFrame(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled image: width 300 and scaledWidth 200 give offsetX 50.
        this.offsetX = ((getWidth() - this.scaledWidth) / 2.0F);
        this.offsetY = ((getHeight() - this.scaledHeight) / 2.0F);
        this.visible = (getVisibility() == View.VISIBLE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.movie != null) {
            int movieWidth = this.movie.width();
            int movieHeight = this.movie.height();

            float scaleW = 1;
            // An UNSPECIFIED mode sets no limit, so that axis keeps scale 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int measureW = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > measureW) {
                    scaleW = (float) movieWidth / measureW;
                }
            }

            float scaleH = 1;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int measureH = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > measureH) {
                    scaleH = (float) movieHeight / measureH;
                }
            }

            // The larger ratio picks the tighter axis, so the aspect ratio is kept and the image
            // never grows, since both ratios are at least 1. For a 400x200 movie in 200x200,
            // scaleW is 2 and scaleH is 1, so the scale is 0.5 and the size is 200x100.
            float maxScale = Math.max(scaleW, scaleH);
            this.scale = (1 / maxScale);

            this.scaledWidth = (int) (this.scale * movieWidth);
            this.scaledHeight = (int) (this.scale * movieHeight);
            setMeasuredDimension(this.scaledWidth, this.scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the frame chain; screen on restarts it.
        this.visible = (screenState == View.SCREEN_STATE_ON);
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = (visibility == View.VISIBLE);
        invalidateIfVisible();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = (visibility == View.VISIBLE);
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // requestLayout makes onMeasure compute the scale again for the new movie's size.
        requestLayout();
    }

    public void setMovieResource(int resId) {
        this.movieResourceId = resId;
        this.movie = decodeMovieResource(this.movieResourceId);
        requestLayout();
    }

    private Movie decodeMovieResource(int resId) {
        // The stream is closed in finally whether decoding works or throws; an error on close is
        // ignored.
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

    /**
     * While playing, onDraw replaces this value from the clock, so a set time only holds while
     * paused.
     */
    public void setMovieTime(int movieTime) {
        this.movieTime = movieTime;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused)
            this.movieStartTime = (SystemClock.uptimeMillis() - this.movieTime);
        invalidate();
    }
}
