/*
 * Handles the answer to a delete-confirmation dialog for one transaction record. The dialog is
 * always dismissed, and only the right button sends a delete request for the record's journal
 * number through TransQueryManager. On a response, a running load task on the activity is
 * cancelled and replaced by a new RecordLoadTask. That task starts with "1" plus the group and
 * child indexes kept here. On a flagged failure, the server message is shown as a toast when there
 * is one.
 */
package app.trans.query;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.ui.dialog.AlertDialogFragment;
import com.fenvetix.library.util.ToastUtil;

import message.model.item.TransRecord;

/**
 * 删除确认Dialog回调
 */
public class DeleteConfirmTask extends AlertDialogFragment.AlertConfig.AlertCallback {
    // 对应的Activity
    public final JiaoYiRecordActivity activity;

    // 交易记录
    public final TransRecord record;

    // Group索引
    public final int groupIndex;

    // Child索引
    public final int childIndex;

    /**
     * groupIndex and childIndex are passed on unchanged as the second and third string arguments
     * of the reload task.
     */
    public DeleteConfirmTask(JiaoYiRecordActivity activity, TransRecord record, int groupIndex, int childIndex) {
        this.activity = activity;
        this.record = record;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        // 关闭Dialog
        dialog.dismiss();
        // 确认删除后，取消任务，然后重新加载交易记录
        if(buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            TransQueryManager queryManager = TransQueryManager.getInstance();
            queryManager.deleteTransInfo(record.getTransJnlNo(), new MtsRequestCallback(activity) {
                @Override
                public String getTitle() {
                    return "";
                }

                @Override
                public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
                    // Only a task still in the RUNNING state is cancelled. The field is then
                    // overwritten with a fresh task in every case, so a second load is not started
                    // beside a running one.
                    if (DeleteConfirmTask.this.activity.loadTask != null && DeleteConfirmTask.this.activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        DeleteConfirmTask.this.activity.loadTask.cancel(true);
                    }
                    // RecordLoadTask is an inner class of the activity, so it is created through
                    // the activity instance.
                    DeleteConfirmTask.this.activity.loadTask = DeleteConfirmTask.this.activity.new RecordLoadTask();
                    DeleteConfirmTask.this.activity.loadTask.execute(
                            new String[]{"1", groupIndex + "", childIndex + ""});
                 }

                @Override
                public void onFailureHook(boolean bool, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable th) {
                    // The toast appears only when the flag is true and the response carries a
                    // non-empty message; otherwise the failure passes without any feedback.
                    if (bool) {
                        String string1 = mtsResponse.message;
                        if (!TextUtils.isEmpty(string1)) {
                            ToastUtil.showText((CharSequence) string1);
                        }
                    }
                }

            });
        }
    }
}
