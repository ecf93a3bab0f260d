package unnamed;

/**
 * Volume section of an aux send.
 */
public class AuxVolume {
}
