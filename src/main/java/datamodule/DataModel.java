package datamodule;

/**
 * 数据模型标记接口
 */
public interface DataModel {
}
