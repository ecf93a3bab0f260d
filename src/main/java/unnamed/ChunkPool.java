/*
 * Hands out PooledChunk objects from an ObjectPool whose factory, createPool, builds each new
 * chunk around 32 newly made PoolItem instances; threadSafe is passed on to that pool.
 */
package unnamed;

/**
 * Provides pooled {@link PooledChunk} instances.
 */
public final class ChunkPool {

	public final boolean threadSafe;

	public final ObjectPool pool;

	public ChunkPool(boolean threadSafe) {
		super();

		this.threadSafe = threadSafe;
		this.pool = new ObjectPool(256, threadSafe, given -> createPool((ObjectPool) given));
	}

	public final PooledChunk obtain() {
		return (PooledChunk) this.pool.acquire();
	}

	public static PooledChunk createPool(ObjectPool pool) {
		PoolItem[] items = new PoolItem[32];
		for (int i = 0; i < 32; ++i) {
			items[i] = new PoolItem();
		}
		return new PooledChunk(pool, items, 0);
	}

}
