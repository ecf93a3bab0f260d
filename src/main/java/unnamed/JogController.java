package unnamed;

/**
 * The jog wheel control.
 */
public class JogController {
}
