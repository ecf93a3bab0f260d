package unnamed;

/**
 * Base of the objects that hold fragments and their views.
 */
public abstract class FragmentContainerBase {
}
