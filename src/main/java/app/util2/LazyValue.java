/*
 * Holds a value built by create() on the first get(), using double-checked locking on this
 * instance, so concurrent first calls run create once.
 */
package app.util2;

public abstract class LazyValue<T> {
    /**
     * volatile lets threads see a fully built value without taking the lock. A null result from
     * create leads to create running again on the next get().
     */
    public volatile T value;


    /**
     * 双重检查锁单例
     *
     * @return 懒加载的值
     */
    public T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
                return value;
            }
        }
        return value;
    }

    protected abstract T create();
}
