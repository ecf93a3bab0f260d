package unnamed;

/**
 * One cell of the automation grid: the value written at a step.
 */
public class AutomationCell {
    public byte value;
}
