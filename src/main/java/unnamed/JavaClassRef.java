package unnamed;

/**
 * ClassRef backed by a java.lang.Class.
 */
public class JavaClassRef implements ClassRef {
    public final Class jClass;

    public JavaClassRef(Class jClass) {
        this.jClass = jClass;
    }
}
