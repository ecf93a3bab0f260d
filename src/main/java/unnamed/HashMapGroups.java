package unnamed;

/**
 * Control bytes shared by the open-addressing hash maps.
 */
public abstract class HashMapGroups {
    /**
     * Control words of a map with no slots: the sentinel 0xFF in byte 0 followed by empty bytes
     * (0x80), plus the extra trailing word of all sentinels that group reads need.
     */
    public static final long[] emptyGroup = {0x80808080808080FFL, -1L};
}
