/*
 * Builds the loading overlay lazily from a layout and drives its animated GIF: show makes it
 * visible, sets the loading hint and animation and resumes playback, while hide hides it and
 * pauses playback.
 */
package app.config2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.common.GifMovieView;

public final class LoadingMask {

    public View rootView;
    public GifMovieView gifView;
    public TextView hintView;
    /**
     * Needed only the first time the root view is inflated; once HybridWebFragment sets it to
     * null, a mask that was not yet inflated cannot be built.
     */
    public Context context;

    public LoadingMask(Context context) {
        this.context = context;
    }

    public View getRootView() {
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.view_cordova_mask, null);
        }
        return rootView;
    }

    public final GifMovieView getGifView() {
        if (gifView == null) {
            gifView = (GifMovieView) getRootView().findViewById(R.id.gifMovieView);
        }
        return gifView;
    }

    public void show() {
        getRootView().setVisibility(View.VISIBLE);
        if (hintView == null)
            hintView = (TextView) getRootView().findViewById(R.id.maskHint);
        hintView.setText("正在加载...");
        // The animation resource is set on every show, and playback resumes only if it was paused.
        getGifView().setMovieResource(R.drawable.tam_loadpage);
        if (getGifView().isPaused()) {
            getGifView().setPaused(false);
        }
    }

    public void hide() {
        getRootView().setVisibility(View.GONE);
        if (!getGifView().isPaused()) {
            getGifView().setPaused(true);
        }
    }

}
