/*
 * Pairs a back callback with its owner as a value object. Equality and hash are built from both
 * fields, so equal pairs match in hashed collections.
 */
package unnamed;

public final class BackCallbackInfo extends BaseCallbackInfo {
    public final BackCallback callback;
    public final CallbackOwner owner;

    public BackCallbackInfo(BackCallback callback, CallbackOwner owner) {
        super();
        this.callback = callback;
        this.owner = owner;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackCallbackInfo)) {
            return false;
        }
        BackCallbackInfo o = (BackCallbackInfo) other;
        if (!Equality.areEqual(this.callback, o.callback)
                || !Equality.areEqual(this.owner, o.owner)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Calls callback.hashCode directly, so callback must be non-null. A null owner adds 0 to
        // 31 times the callback hash.
        int hashCode = this.callback.hashCode() * 31;
        CallbackOwner lifecycleOwner = this.owner;
        if (lifecycleOwner != null) {
            return hashCode + lifecycleOwner.hashCode();
        }
        return hashCode + 0;
    }

    public String toString() {
        return "OnBackPressedCallbackInfo(callback=" + this.callback
                + ", owner=" + this.owner + ")";
    }
}
