package unnamed;

/**
 * A block of PoolItems handed out by an ObjectPool; index is the next item to use.
 */
public final class PooledChunk {
    public final ObjectPool pool;
    public final PoolItem[] items;
    public int index;

    public PooledChunk(ObjectPool pool, PoolItem[] items, int index) {
        this.pool = pool;
        this.items = items;
        this.index = index;
    }
}
