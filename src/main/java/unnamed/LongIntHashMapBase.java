/*
 * Read side of an open-addressing map from long keys to int values. control holds one byte per
 * slot, eight to a long, and keys and values are parallel arrays indexed by slot. mask is the slot
 * count minus one. findIndex probes eight control bytes at a time and is used by getOrDefault and
 * equals. equals, hashCode and toString walk the control groups and treat a slot as filled when
 * its control byte has its high bit clear. The members here only read these arrays and size.
 */
package unnamed;

public abstract class LongIntHashMapBase {
    public long[] control = HashMapGroups.emptyGroup;

    public long[] keys = LongArrays.empty();

    public int[] values = IntArrays.empty();

    public int mask;

    public int size;

    public LongIntHashMapBase(DefaultArgs defaultArgs) {
        this();
    }

    public LongIntHashMapBase() {
    }

    // Open-addressing probe over groups of eight control bytes
    public final int findIndex(long key) {
        // Bits 0 to 6 of the mixed hash form a tag compared against control bytes; the remaining
        // bits, masked, give the first slot to probe.
        int m = Long.hashCode(key) * -862048943;
        int h = m ^ m << 16;
        int hash2 = h & 0x7F;
        int index = (h >>> 7) & mask;
        int attempts = 0;
        while ((true)) {
            long bitMask;
            {
                // Loads the eight control bytes that start at slot index, joining two longs when
                // index is not a multiple of 8. A Java long shift by 64 is a shift by 0, so the
                // -(offset) >> 63 term zeroes the second word when the offset is 0. control must
                // hold one more long after the last group read.
                long previousMatchMask = (long) (
                        (control[index >> 3] >>>
                                ((index & 7) << 3)) | (control[(index >> 3) + 1] << (64 -
                                ((index & 7) << 3)) & -((index & 7) << 3) >> 63));
                bitMask = previousMatchMask ^ hash2 * 72340172838076673L;
                // Each byte equal to the tag becomes 0 after the XOR, and this step sets the high
                // bit of such bytes. False matches are possible and are ruled out by the key
                // comparison below.
                bitMask = bitMask - 72340172838076673L & ~bitMask & 0x8080808080808080L;
            }
            while (bitMask != 0) {
                // Trailing zeros divided by 8 gives the byte offset of the lowest flagged byte,
                // which is added to index and wrapped by mask.
                final int element = ((index + (Long.numberOfTrailingZeros(bitMask) >> 3)) & mask);
                if (keys[element] == key) {
                    return element;
                }
                bitMask = bitMask & (bitMask - 1);
            }
            // Stops with -1 when any byte in the group has its high bit set and bit 1 clear. Bytes
            // with both bits set do not stop the probe. The loop has no other exit, so the table
            // must always hold a byte that stops it.
            if (((long) (
                    (control[index >> 3] >>>
                            ((index & 7) << 3)) | (control[(index >> 3) + 1] << (64 -
                            ((index & 7) << 3)) & -((index & 7) << 3) >> 63)) &
                    ~((long) (
                            (control[index >> 3] >>>
                                    ((index & 7) << 3)) | (control[(index >> 3) + 1] << (64 -
                                    ((index & 7) << 3)) & -((index & 7) << 3) >> 63)) << 6) &
                    0x8080808080808080L) != 0L) return -1;
            // The step grows by 8 each round, so the probe starts at offsets 8, 24 and 48 from the
            // first slot.
            attempts += 8;
            index = (index + attempts) & mask;
        }
    }

    public final int getMask() {
        return mask;
    }

    /**
     * Returns defaultNum for a missing key, so a stored value equal to defaultNum cannot be told
     * apart from an absent key.
     */
    public final int getOrDefault(long key, int defaultNum) {
        int index = findIndex(key);
        return index >= 0 ? values[index] : defaultNum;
    }

    public final int getSize() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LongIntHashMapBase)) return false;

        // With sizes equal, finding each of this map's entries in other with the same value proves
        // the two maps are equal.
        if (((LongIntHashMapBase) other).getSize() != getSize()) {
            return false;
        }

        final long[] k = keys;
        final int[] v = values;
        final long[] values = control;
        // m is the index of the last group scanned, so the final long of control is never walked
        // here.
        final int m = values.length - 1 - 1;
        if (m >= 0) {
            for (int i = 0; ; i++) {
                long gVal = values[i];
                // Skips a group when every byte has its high bit set and bit 0 clear, so no slot
                // in it can be filled.
                if ((~(gVal << 7) & gVal &
                        0x8080808080808080L) != 0x8080808080808080L) {
                    // 8 for every group before the last and 7 for the last one, since for i == m,
                    // ~0 >>> 31 is 1.
                    final int bitCount = 8 - (~(i - m) >>> 31);

                    for (int j = 0; j < bitCount; j++) {
                        if ((255L & gVal) < 128L) {
                            int slot = (i << 3) + j;
                            long k2 = k[slot];
                            int v2 = v[slot];
                            int index = ((LongIntHashMapBase) other).findIndex(k2);
                            if (index < 0 || v2 != ((LongIntHashMapBase) other).values[index]) {
                                return false;
                            }
                        }
                        gVal >>= (8);
                    }
                    // Only the last group scans 7 bytes, so this returns once the walk is
                    // finished.
                    if (bitCount != 8) return true;
                }
                if (i == m) return true;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final long[] k = keys;
        final int[] v = values;
        final long[] values = control;
        final int m = values.length - 1 - 1;
        int h = 0;
        if (m >= 0) {
            for (int i = 0; ; i++) {
                long gVal = values[i];
                if ((~(gVal << 7) & gVal &
                        0x8080808080808080L) != 0x8080808080808080L) {
                    final int bitCount = 8 - (~(i - m) >>> 31);

                    for (int j = 0; j < bitCount; j++) {
                        if ((255L & gVal) < 128L) {
                            int slot = (i << 3) + j;
                            long it = k[slot];
                            int it2 = v[slot];
                            // A sum of per-entry hashes does not depend on slot order, so maps
                            // with the same entries hash the same whatever their layout.
                            h += Long.hashCode(it) ^ Integer.hashCode(it2);
                        }
                        gVal >>= (8);
                    }
                    if (bitCount != 8) return h;
                }
                if (i == m) return h;
            }
        }
        return h;
    }

    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        int i = 0;
        final long[] k = keys;
        final int[] v = values;
        final long[] values = control;
        final int m = values.length - 1 - 1;
        if (m >= 0) {
            for (int i2 = 0; ; i2++) {
                long gVal = values[i2];
                if ((~(gVal << 7) & gVal &
                        0x8080808080808080L) != 0x8080808080808080L) {
                    final int bitCount = 8 - (~(i2 - m) >>> 31);

                    for (int j = 0; j < bitCount; j++) {
                        if ((255L & gVal) < 128L) {
                            int slot = (i2 << 3) + j;
                            long k2 = k[slot];
                            int v2 = v[slot];
                            sb.append(k2);
                            sb.append("=");
                            sb.append(v2);
                            i++;
                            // Uses size to decide on the separator, so size must equal the number
                            // of filled slots or the output gets a trailing ", " or misses one.
                            if (i < size) sb.append(", ");
                        }
                        gVal >>= (8);
                    }
                    if (bitCount != 8) break;
                }
                if (i2 == m) break;
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
