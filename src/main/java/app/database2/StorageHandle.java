package app.database2;

/**
 * Declares no members. UserManager casts userDao() results to StorageHandle_Impl instead.
 */
public interface StorageHandle {
}
