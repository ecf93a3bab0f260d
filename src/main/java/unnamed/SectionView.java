package unnamed;

/**
 * A view of one section of the panel.
 */
public class SectionView {
}
