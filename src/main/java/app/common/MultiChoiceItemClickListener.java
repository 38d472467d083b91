/*
 * Toggles a clicked row in a multi-select list and keeps the item with code "0" exclusive of all
 * the others. The list passed as selectedItems holds each row's PasswordQuestionItem by position,
 * and the adapter's checkedStates map holds the checked flags that the confirm button later reads.
 */
package app.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;

import java.util.ArrayList;

import com.fenvetix.ui.common.MuliSelectAdapter;
import app.ui.adapter.PasswordQuestionItem;

public class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final MuliSelectAdapter adapter;
    public final ArrayList selectedItems;

    public MultiChoiceItemClickListener(DialogController dialogController, ArrayList selectedItems, MuliSelectAdapter multiChoiceAdapter) {
        this.selectedItems = selectedItems;
        this.adapter = multiChoiceAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.multiple_checkbox);
        // Toggled first, so isChecked below gives the row's new state.
        checkBox.toggle();
        String code = ((PasswordQuestionItem) this.selectedItems.get(position)).getCode();
        if (code != null) {
            // Code "0" clears every row; any other code clears only "0" rows; a null code clears
            // nothing. With codes ["1","0","2"] and rows 0 and 2 checked, clicking row 1 leaves
            // only row 1 checked.
            if (code.equals("0")) {
                for (int index = 0; index < this.selectedItems.size(); index++) {
                    this.adapter.checkedStates.put(index, false);
                }
            } else {
                for (int index = 0; index < this.selectedItems.size(); index++) {
                    if ("0".equals(((PasswordQuestionItem) this.selectedItems.get(index)).getCode())) {
                        this.adapter.checkedStates.put(index, false);
                    }
                }
            }
        }
        // Set after the clearing loops so the clicked row's new state is not overwritten.
        this.adapter.checkedStates.put(position, Boolean.valueOf(checkBox.isChecked()));
        // Redraws so the other rows' checkboxes match the cleared map entries.
        this.adapter.notifyDataSetChanged();
    }
}
