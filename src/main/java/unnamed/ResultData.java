package unnamed;

/**
 * A result delivered to ResultListener.
 */
public class ResultData {
}
