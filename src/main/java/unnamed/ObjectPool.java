package unnamed;

import java.util.function.Function;

/**
 * Hands out objects made by its factory, which receives this pool. With threadSafe, acquire locks
 * the pool.
 */
public final class ObjectPool {
    public final int maxSize;
    public final boolean threadSafe;
    public final Function<Object, Object> factory;

    public ObjectPool(int maxSize, boolean threadSafe, Function<Object, Object> factory) {
        this.maxSize = maxSize;
        this.threadSafe = threadSafe;
        this.factory = factory;
    }

    public Object acquire() {
        if (threadSafe) {
            synchronized (this) {
                return factory.apply(this);
            }
        }
        return factory.apply(this);
    }
}
