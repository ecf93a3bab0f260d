package unnamed;

/**
 * One reusable entry of a PooledChunk.
 */
public final class PoolItem {
}
