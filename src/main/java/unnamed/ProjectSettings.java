package unnamed;

/**
 * A project's settings, held by its mixer model.
 */
public class ProjectSettings {
}
