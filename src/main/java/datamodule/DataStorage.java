package datamodule;

import java.util.Map;

/**
 * 上传异常信息本地化
 */
public interface DataStorage {

    /**
     * 保存
     * @param saveTime 保存时间
     * @param data 数据
     */
    void save(String type, String saveTime, String data);

    /**
     * 删除
     * @param saveTime 保存时间
     */
    void delete(String saveTime);

    /**
     * 获取
     * @param type 类型
     * @return 数据Map
     */
    Map<String, String> get(String type);
}
