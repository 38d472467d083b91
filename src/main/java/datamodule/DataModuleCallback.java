package datamodule;

/**
 * DataModule结果回调
 */
public interface DataModuleCallback<T extends DataModel>  {

    /**
     * 结果回调
     * @param data 结果数据
     */
    void onResult(T data);
}
