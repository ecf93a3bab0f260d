package unnamed;

/**
 * A bank of pads, indexed by page and then by pad.
 */
public class PadBank {
    public final Pad[][] pads;

    public PadBank(int pageCount, int padCount) {
        pads = new Pad[pageCount][padCount];
        for (Pad[] page : pads) {
            for (int i = 0; i < padCount; i++) page[i] = new Pad();
        }
    }
}
