package app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of security questions (or other PasswordQuestionItem choices). The chosen row, by
 * selectedPosition or equal to the selected item, shows the check icon.
 */
public class PasswordQuestionAdapter extends BaseAdapter {
    public final Context context;
    public final List items;
    public Object selected;
    public int selectedPosition = -1;
    public final int checkedIconRes;
    public final boolean multiChoice;
    public final boolean checkable;
    public final boolean showAnswerNote;

    public PasswordQuestionAdapter(Context context, List items, Object selected, int checkedIconRes,
                                   boolean multiChoice, boolean checkable, boolean showAnswerNote) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.checkedIconRes = checkedIconRes;
        this.multiChoice = multiChoice;
        this.checkable = checkable;
        this.showAnswerNote = showAnswerNote;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new ImageView(context));
        }
        PasswordQuestionItem item = (PasswordQuestionItem) items.get(position);
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        ((TextView) texts.getChildAt(0)).setText(item.getQuestionContent());
        TextView note = (TextView) texts.getChildAt(1);
        note.setText(item.getAnswerHint());
        note.setVisibility(showAnswerNote && item.getAnswerHint() != null && item.getAnswerHint().length() > 0 ? View.VISIBLE : View.GONE);
        ImageView check = (ImageView) row.getChildAt(1);
        boolean chosen = position == selectedPosition || item.equals(selected);
        if (checkedIconRes != 0) {
            check.setImageResource(checkedIconRes);
        }
        check.setVisibility(checkable && chosen ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
