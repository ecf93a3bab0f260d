package unnamed;

/**
 * The handle of a scheduled UiTask, kept while the task is pending.
 */
public class TaskHandle {
}
