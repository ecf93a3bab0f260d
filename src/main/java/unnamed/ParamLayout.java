package unnamed;

/**
 * The layout of a channel's parameters on the panel.
 */
public class ParamLayout {
}
