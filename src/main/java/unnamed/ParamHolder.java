package unnamed;

/**
 * An object with byte parameters in numbered slots (Byte.MIN_VALUE reads as unset).
 */
public interface ParamHolder extends StepValueState {
    byte getParameter(int slot);

    byte getStaticParameter(int slot);

    /** Applies what a change of the slot implies to the rest of the holder. */
    void applyParamChange(int slot);
}
