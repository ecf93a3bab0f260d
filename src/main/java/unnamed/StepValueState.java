package unnamed;

/**
 * Numbered byte values read by column, as the modulation pages read a target's state; a flag is a
 * value of 0 or 1. ParamHolder extends it.
 */
public interface StepValueState {
    byte getParameter(int slot);

    default byte getValue(int column) {
        return getParameter(column);
    }

    default byte getFlag(int column) {
        return getParameter(column);
    }
}
