/*
 * Single-method interface exposing an untyped stored value.
 */
package unnamed;

public interface ValueHolder {
   Object getValue();
}
