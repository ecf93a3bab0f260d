/*
 * Holds a mutable attribute made of a name, an optional Long value and an optional String value,
 * with equality and hashing over all three fields; clear resets an instance so it can be reused.
 */
package unnamed;

public final class AttributeEntry {
    public String name;
    public Long longValue;
    public String stringValue;

    public AttributeEntry(String name, Long longValue, String stringValue) {
        this.name = name;
        this.longValue = longValue;
        this.stringValue = stringValue;
    }

    /**
     * Bit 1 of i nulls name, bit 2 nulls longValue and bit 4 nulls stringValue, so i = 5 keeps
     * only l; defaultArgs is not read.
     */
    public AttributeEntry(String str, Long l, String str2, int i, DefaultArgs defaultArgs) {
        this(((i & 1) != 0 ? null : str), ((i & 2) != 0 ? null : l), ((i & 4) != 0 ? null : str2));
    }
    
    public final void clear() {
        this.name = null;
        this.longValue = null;
        this.stringValue = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!Equality.areEqual(AttributeEntry.class, o != null ? o.getClass() : null)) {
            return false;
        }
        AttributeEntry other = (AttributeEntry) o;
        if (!Equality.areEqual(this.longValue, other.longValue)) {
            return false;
        }
        if (!Equality.areEqual(this.name, other.name)) {
            return false;
        }
        return Equality.areEqual(this.stringValue, other.stringValue);
    }

    @Override
    public int hashCode() {
        Long l = this.longValue;
        // Fields are folded in the order longValue, name, stringValue, with null counted as 0;
        // longValue 1 with both strings null gives (1*31+0)*31+0 = 961.
        int result = (l != null ? l.hashCode() : 0) * 31;
        String str = this.name;
        int result2 = (result + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.stringValue;
        return result2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AttributeEntry(name=" + this.name + ", longValue=" + this.longValue + ", stringValue=" + this.stringValue + ")";
    }
}
