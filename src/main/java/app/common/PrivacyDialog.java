package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvetix.android.R;

/**
 * The privacy agreement: the agreement page, an agree box and the two answers. The right button
 * answers with the box's state, the left one with false (and closes the dialog when
 * dismissOnLeft is set).
 */
public class PrivacyDialog extends DialogFragment {

    public interface ResultListener {
        void onResult(Boolean agreed);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public ResultListener resultListener;
    public DismissListener dismissListener;
    public String content = "";
    public String title;
    public boolean agreed = true;
    public boolean dismissOnLeft = false;
    public int closeVisibility = View.VISIBLE;

    public PrivacyDialog() {
        setCancelable(false);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setContent(String html) {
        this.content = html;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCloseVisibility(int visibility) {
        this.closeVisibility = visibility;
    }

    public void setAgreeChecked(boolean checked) {
        this.agreed = checked;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setDismissOnLeft(boolean dismissOnLeft) {
        this.dismissOnLeft = dismissOnLeft;
    }

    public void show(FragmentManager manager) {
        show(manager, "privacy");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView page = new WebView(getActivity());
        page.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final CheckBox agreeBox = new CheckBox(getActivity());
        agreeBox.setText(getString(R.string.privacy_agree_box, title != null ? title : getString(R.string.settings_privacy_policy)));
        agreeBox.setChecked(agreed);
        layout.addView(agreeBox);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout);
        if (title != null) {
            builder.setTitle(title);
        }
        if (closeVisibility == View.VISIBLE) {
            builder.setNeutralButton(R.string.privacy_close, (d, which) -> dismiss());
        }
        builder.setNegativeButton(R.string.privacy_disagree, null);
        builder.setPositiveButton(R.string.privacy_agree, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (dismissOnLeft) {
                    dismiss();
                }
                if (resultListener != null) {
                    resultListener.onResult(false);
                }
            });
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (agreeBox.isChecked()) {
                    dismiss();
                }
                if (resultListener != null) {
                    resultListener.onResult(agreeBox.isChecked());
                }
            });
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
