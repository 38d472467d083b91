/*
 * Runs UI-thread messages for the record screen, chosen by the message's what code. Code 1000
 * requests page arg1. Code 2000 asks before deleting record arg2 of group arg1, and refuses with a
 * toast when its status is "2". Code 3000 toggles section arg1 through a type "3" task when arg2
 * is -1, and otherwise opens the detail of that record. It keeps a strong reference to its
 * activity for its whole life.
 */
package com.fenvetix.android.activity.business.jiaoyijilu;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.android.R;

import app.bill.util.AppUtils;
import message.model.item.TransRecord;
import app.trans.query.DeleteConfirmTask;
import com.fenvetix.library.util.ToastUtil;

public class RecordHandler extends Handler {
    public final JiaoYiRecordActivity owner;

    public RecordHandler(JiaoYiRecordActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000: {
                // The menu and deletion paths send arg1 as 0, so these reloads always start from
                // the first page.
                int page = msg.arg1;
                JiaoYiRecordActivity.startPageRequest(owner, page);
                break;
            }

            case 2000: {
                JiaoYiRecordActivity activity = owner;
                int groupIndex = msg.arg1;
                int childIndex = msg.arg2;
                // Indices that resolve to no record make the message a no-op.
                TransRecord record = activity.adapter.getChildRecord(groupIndex, childIndex);
                if (record != null) {
                    // Expects a non-null status string, because equals is called on it directly.
                    if (record.getTransStatus().equals("2")) {
                        ToastUtil.show(activity.getString(R.string.jiaoyi_record_no_delete_alert_message));
                    } else {
                        // Confirming in the dialog runs DeleteConfirmTask with the same record and
                        // indices.
                        AppUtils.showTwoButtonDialog(activity.getSupportFragmentManager(), 0,
                                activity.getString(R.string.jiaoyi_reminder),
                                activity.getString(R.string.jiaoyi_delete_alter_message),
                                activity.getString(R.string.com_cancel), activity.getString(R.string.com_confirm), "",
                                new DeleteConfirmTask(activity, record, groupIndex, childIndex)).showDialog();
                    }
                }
                break;
            }

            case 3000: {
                JiaoYiRecordActivity activity = owner;
                // arg2 of -1 marks a tap on a month header rather than on a record.
                if (msg.arg2 == -1) {
                    if (activity.loadTask != null) {
                        // A running load task is cancelled, so the toggle task can replace it as
                        // the activity's current loadTask.
                        if (activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            activity.loadTask.cancel(true);
                        }
                    }
                    activity.loadTask = activity.new RecordLoadTask();
                    activity.loadTask.execute("3", msg.arg1 + "");
                } else {
                    activity.openDetail(msg.arg1, msg.arg2);
                }
                break;
            }

            default:

                break;
        }

    }
}
