package unnamed;

/**
 * The controller behind a screen of the app, which the screen hands its views and events to.
 */
public interface ScreenController {
}
