package app.util2;

import app.net.HeaderInterceptor;

public abstract class LazyValue<T> {
    public T value;


    /**
     * 双重检查锁单例
     *
     * @return 懒加载的值
     */
    public T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = (T) new HeaderInterceptor(null);
                }
                return value;
            }
        }
        return value;
    }
}
