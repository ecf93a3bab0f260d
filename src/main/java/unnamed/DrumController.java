package unnamed;

/**
 * Controller of the drum pads.
 */
public class DrumController {
}
