package unnamed;

import com.jalvilix.audio.composer.SequencerEvent;
import java.util.ArrayDeque;

/**
 * The events waiting to be played, oldest first (the deque itself), a fixed pool of sequencer
 * events handed out in turn, and whether the events queued now are played by probability.
 */
public class EventQueue extends ArrayDeque<SeqEvent> {
    private final SequencerEvent[] pool;
    private int next;
    public boolean probability;

    public EventQueue(int size) {
        pool = new SequencerEvent[size];
        for (int i = 0; i < size; i++) {
            pool[i] = new SequencerEvent();
        }
    }

    /** The next pooled event, or null once the pool is used up. */
    public SequencerEvent obtain() {
        return next < pool.length ? pool[next++] : null;
    }

    public void enableProbability() {
        probability = true;
    }

    public void disableProbability() {
        probability = false;
    }
}
