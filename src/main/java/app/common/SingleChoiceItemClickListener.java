/*
 * Records the clicked row as the adapter's only selection and redraws the list so just that row
 * shows as chosen; the controller argument is not kept.
 */
package app.common;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.common.DialogController;

import app.ui.adapter.PasswordQuestionAdapter;

public class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final PasswordQuestionAdapter adapter;

    public SingleChoiceItemClickListener(DialogController dialogController, PasswordQuestionAdapter passwordQuestionAdapter) {
        this.adapter = passwordQuestionAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.adapter.selectedPosition = position;
        this.adapter.notifyDataSetChanged();
    }
}
