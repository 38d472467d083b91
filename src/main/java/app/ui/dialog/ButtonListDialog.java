package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

/**
 * A dialog of buttons, one a label of the "|"-separated BUTTON_TEXT argument; a tap hands the
 * label to the click listener, which closes the dialog when it is done.
 */
public class ButtonListDialog extends BaseDialogFragment {
    public interface OnButtonClickListener {
        void onButtonClick(String buttonText, View v, ButtonListDialog dialog);
    }

    public OnButtonClickListener clickListener;

    public ButtonListDialog() {
    }

    public ButtonListDialog(FragmentManager activity) {
        super(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        String labels = getArguments() == null ? "" : getArguments().getString("BUTTON_TEXT", "");
        for (final String label : labels.split("\\|")) {
            if (label.isEmpty()) {
                continue;
            }
            Button button = new Button(inflater.getContext());
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onButtonClick(label, v, ButtonListDialog.this);
                    }
                }
            });
            list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    public void dismissDialog() {
        closeDialog(true, false);
    }
}
