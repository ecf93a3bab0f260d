package unnamed;

/**
 * Holds the views of one row of a section.
 */
public class SectionRowHolder {
}
