package app.quavobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.quavobex.databinding.QuavoBexActivityBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The render screen's binding shows the progress bar while a page loads and the title once it fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuavoBexBindingTest {
    @Test
    public void progressAndTitleFollowTheBoundState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        QuavoBexActivityBinding binding = QuavoBexActivityBinding.inflate(activity.getLayoutInflater(), content, true);

        binding.setShowProgress(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
        assertEquals(View.GONE, binding.titleView.getVisibility());

        binding.setShowProgress(false);
        binding.setShowText(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, binding.titleView.getVisibility());
    }
}
