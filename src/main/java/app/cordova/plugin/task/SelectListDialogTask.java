/*
 * Runnable that shows a list dialog through the shared DialogController and reports the ids of the
 * chosen items to a Cordova callback. showCheck selects either a multi-choice list
 * (MuliSelectAdapter with multi-choice listeners) or a single-choice list (PasswordQuestionAdapter
 * with single-choice listeners). Both branches inflate the same layout, size the list for three
 * rows through AppUtils, and install a result callback on the controller before showing. In both,
 * the result is a list of positions mapped back to PasswordQuestionItem ids parsed as integers,
 * and a cancel reports an empty error.
 */
package app.cordova.plugin.task;

import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.util.ArrayList;

import org.json.JSONArray;

import app.bill.util.AppUtils;
import app.common.MultiChoiceConfirmListener;
import app.common.MultiChoiceItemClickListener;
import app.common.SingleChoiceConfirmListener;
import app.common.SingleChoiceItemClickListener;
import com.fenvetix.ui.common.MuliSelectAdapter;
import app.ui.adapter.PasswordQuestionAdapter;
import app.ui.adapter.PasswordQuestionItem;

public class SelectListDialogTask implements Runnable {
    public final boolean showCheck;
    public final String title;
    /**
     * In both modes the result callbacks cast every selected entry of items to
     * PasswordQuestionItem.
     */
    public final ArrayList items;
    public final DialogPlugin owner;
    public final CallbackContext callback;

    public SelectListDialogTask(DialogPlugin owner, boolean showCheck, String title, ArrayList items, CallbackContext callback) {
        this.owner = owner;
        this.showCheck = showCheck;
        this.title = title;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.showCheck) {
            final DialogController doInstance = DialogController.getInstance();

            final FragmentActivity activity = owner.activity;
            final String m_title = title;
            final ArrayList list = items;

            // The callback is a field of the singleton controller, so it has to be set here before
            // showing. Any later dialog that sets its own callback replaces it.
            doInstance.callback = new DialogController.ResultCallback() {
                @Override
                public void onCancel() {
                    callback.error("");
                }

                @Override
                public void onResult(final Object outputData) {
                    // outputData must be an ArrayList of Integer positions. Each position indexes
                    // items, and that item's id string is parsed as an int, so a non-numeric id
                    // throws NumberFormatException. For example, selections [0, 2] over items with
                    // ids "5", "7" and "9" send [5, 9].
                    final ArrayList selectList = (ArrayList) outputData;
                    final JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < selectList.size(); i++) {
                        jsonArray.put(Integer.parseInt(((PasswordQuestionItem) items.get((Integer) selectList.get(i))).getId()));
                    }
                    // In this mode, an empty selection is still reported as success, with an empty
                    // array.
                    callback.success(jsonArray);
                }
            };

            LinearLayout contentView = (LinearLayout) LinearLayout.inflate(activity, R.layout.plat_select_list_layout_dialog, null);
            ListView listView = (ListView) contentView.findViewById(R.id.id_data_list);
            MuliSelectAdapter adapter = new MuliSelectAdapter(activity, list);

            listView.setAdapter(adapter);
            AppUtils.setListViewHeightForCount(listView, 3);
            listView.setOnItemClickListener(new MultiChoiceItemClickListener(doInstance, list, adapter));

            final ListView listView_f = listView;

            // The button labels are fixed Chinese literals for cancel and confirm, not string
            // resources.
            String negative = "取消";
            String positive = "确定";
            String content = null;

            doInstance.showViewDialog(activity, 0, m_title, contentView, negative, positive, content, new MultiChoiceConfirmListener(doInstance, listView_f), false);
        } else {
            final DialogController doInstance = DialogController.getInstance();

            final FragmentActivity activity = owner.activity;
            final String m_title = title;
            final ArrayList list = items;

            doInstance.callback = new DialogController.ResultCallback() {
                @Override
                public void onCancel() {
                    callback.error("");
                }

                @Override
                public void onResult(final Object outputData) {
                    final ArrayList selectList = (ArrayList) outputData;
                    final JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < selectList.size(); i++) {
                        // A position of -1 means no selection and is skipped. If nothing remains,
                        // the result is an error rather than an empty success. For example, [-1]
                        // gives an error, and [1] over ids "5" and "7" gives [7].
                        if ((Integer) selectList.get(i) != -1) {
                            jsonArray.put(Integer.parseInt(((PasswordQuestionItem) items.get((Integer) selectList.get(i))).getId()));
                        }
                    }

                    if (jsonArray.length() > 0) {
                        callback.success(jsonArray);
                    } else {
                        callback.error("");
                    }
                }
            };

            LinearLayout contentView = (LinearLayout) LinearLayout.inflate(activity, R.layout.plat_select_list_layout_dialog, null);
            ListView listView = (ListView) contentView.findViewById(R.id.id_data_list);
            PasswordQuestionAdapter adapter = new PasswordQuestionAdapter(activity, list, null, 0, false, true, false);

            listView.setAdapter(adapter);
            AppUtils.setListViewHeightForCount(listView, 3);
            listView.setOnItemClickListener(new SingleChoiceItemClickListener(doInstance, adapter));

            String negativeButton = "取消";
            String positiveButton = "确定";
            String neutralButton = null;
            // The confirm listener is built on the same controller and adapter that the item click
            // listener uses.
            SingleChoiceConfirmListener clickListener = new SingleChoiceConfirmListener(doInstance, adapter);
            boolean isRoundButton = false;
            doInstance.showViewDialog(activity, 0, m_title, contentView, negativeButton, positiveButton, neutralButton, clickListener, isRoundButton);
        }
    }
}
