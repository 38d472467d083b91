package datamodule;

import android.content.Context;

/**
 * 数据记录模块
 */
public interface DataModule<T extends DataModel> {

    /**
     * 业务模块初始化
     * @param context 上下文Context
     */
    void initialize(Context context);
}
