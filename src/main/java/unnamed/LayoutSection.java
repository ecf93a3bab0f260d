package unnamed;

/**
 * A section of the panel layout.
 */
public class LayoutSection {
}
