package unnamed;

import android.util.SparseIntArray;

/**
 * Values by parameter code; a code without a value reads as the default the caller passes.
 */
public class ParamStore extends SparseIntArray {
    public void remove(int code) {
        delete(code);
    }
}
