package unnamed;

/**
 * The audio engine: started once the init activity has set up its mixer. Holds the controller and
 * parameter values sent to it, one per index.
 */
public class BaseEngine {
    public volatile boolean running;
    public AudioContext context;
    public final byte[] controllerValues = new byte[128];
    public final byte[] parameterValues = new byte[128];
    // the sound bank the engine plays from
    public int bank;

    public void attachContext(AudioContext context) {
        this.context = context;
    }

    public void start() {
        Engine.current = this;
        running = true;
    }

    public void sendControllerValue(int index, byte value, int row, int column) {
        controllerValues[index] = value;
    }

    public void sendParameterValue(int index, byte value, int row, int column) {
        parameterValues[index] = value;
    }

    /** Releases the note on the channel; the base engine sounds no notes, a playing engine overrides this. */
    public void noteOff(int channel, byte note) {
    }

    public void selectBank(int bank) {
        this.bank = bank;
    }
}
