package unnamed;

/**
 * An instrument of the song: a channel state with its own parameter set (its steps, by page and
 * column, are the steps it reads from).
 */
public class Instrument extends InstrumentState {
    public ParamSet params;
}
