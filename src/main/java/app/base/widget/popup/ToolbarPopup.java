package app.base.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The toolbar's drop-down menu: one row per item under the toolbar, below the view that opened it.
 * Picking a row reports the item; closing the menu in any way reports the dismissal.
 */
public class ToolbarPopup extends PopupWindow {

    public enum PopupSize {WRAP_CONTENT, MATCH_PARENT}

    public enum PopupPosition {CENTER_POP, RIGHT_POP}

    public interface OnItemClick {
        void onItemClick(PopupItem item);
    }

    public interface OnDismiss {
        void onDismiss();
    }

    public static class PopupItem {
        public String title;
        public Object value;

        public PopupItem(String title, Object value) {
            this.title = title;
            this.value = value;
        }
    }

    public ToolbarPopup(View target, PopupSize size, int toolbarSize, List<PopupItem> items, final OnItemClick onItemClick,
                        final OnDismiss onDismiss, int window, PopupPosition position) {
        super(target.getContext());
        Context context = target.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final PopupItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(toolbarSize / 3, 0, toolbarSize / 3, 0);
            row.setMinHeight(toolbarSize);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(item);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setWidth(size == PopupSize.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismiss.onDismiss();
            }
        });
        int gravity = position == PopupPosition.RIGHT_POP ? Gravity.END : position == PopupPosition.CENTER_POP ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        showAsDropDown(target, 0, 0, gravity);
    }
}
