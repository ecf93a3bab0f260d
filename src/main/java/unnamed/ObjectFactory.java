/*
 * Wraps any given Class in a new JavaClassRef on each call.
 */
package unnamed;

public class ObjectFactory {
    public ClassRef create(final Class cls) {
        return new JavaClassRef(cls);
    }
}
