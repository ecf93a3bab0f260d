package unnamed;

/**
 * A display that shows a parameter's name and value.
 */
public class ParameterDisplay {
}
