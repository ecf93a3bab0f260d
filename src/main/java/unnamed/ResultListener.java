/*
 * Callback interface handed one ResultData object on each onResult call.
 */
package unnamed;

public interface ResultListener {
    void onResult(ResultData result);
}
