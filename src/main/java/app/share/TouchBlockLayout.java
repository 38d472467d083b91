/*
 * A LinearLayout that reports every touch delivered to it as handled, so those touches do not fall
 * through to views beneath it.
 */
package app.share;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fenvetix.android.sns.SNSActivity;

public class TouchBlockLayout extends LinearLayout {
    
    public TouchBlockLayout(SNSActivity activity, Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
