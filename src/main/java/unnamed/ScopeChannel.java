package unnamed;

/**
 * One channel of the scope.
 */
public class ScopeChannel {
}
