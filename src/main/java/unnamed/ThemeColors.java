package unnamed;

/**
 * The app's text colours, typeface and name (AppSettings2's) under the name the screens' styling
 * uses for them.
 */
public abstract class ThemeColors extends AppSettings2 {
}
