package unnamed;

/**
 * A view with attached extras (such as its tooltip) that can be brought up to date on request.
 */
public interface ViewRefreshable {
    void onUpdate();
}
