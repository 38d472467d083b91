package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The slide check shown before a login, an SMS code or a sign-up: the user drags the slider to
 * its end. Each drag step is reported through onCaptchaProgress; a drag released at the end hands
 * onUrlResult a JSON result whose "token" is the check's one-time token, and a drag released
 * earlier springs back. The caller dismisses the dialog when it takes the result.
 */
public class SlideDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    public interface UrlCallback {
        void onUrlResult(String result);

        default void onCaptchaProgress(int progress) {
        }
    }

    public final UrlCallback callback;

    /** For the fragment manager, which rebuilds a dialog left open when its screen is recreated. */
    public SlideDialog() {
        this(null);
    }

    public SlideDialog(UrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt dialog has no callback, and the recreated caller no longer holds the number or
        // login it was shown for, so it closes; the caller's button opens a new one.
        if (callback == null) {
            dismiss();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "SlideDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(requireContext());
        hint.setText("向右拖动滑块完成验证");
        content.addView(hint);
        SeekBar slider = new SeekBar(requireContext());
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(this);
        content.addView(slider);
        return new AlertDialog.Builder(requireContext()).setView(content).create();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        callback.onCaptchaProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() < seekBar.getMax()) {
            seekBar.setProgress(0);
            return;
        }
        try {
            callback.onUrlResult(new JSONObject().put("token", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            seekBar.setProgress(0);
        }
    }
}
