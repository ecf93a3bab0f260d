package unnamed;

/**
 * Controls one of the panel's lists.
 */
public class ListController {
}
