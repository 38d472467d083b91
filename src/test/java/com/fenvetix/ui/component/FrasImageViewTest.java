package com.fenvetix.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The view outlines the rectangle it is given, in red, mapped from its 480x640 design space. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrasImageViewTest {
    @Test
    public void aGivenRectangleIsOutlined() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrasImageView view = new FrasImageView(activity, null);
        view.setRect(new RectF(100, 100, 200, 200));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 640);
        Bitmap drawn = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // scale 1: the left edge at 110, from top 90 down to bottom 220
        assertEquals(0xffff0000, drawn.getPixel(110, 150));
    }
}
