package unnamed;

import com.jalvilix.audio.composer.SequencerEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the sequencer events tracks queue.
 */
public class EventSink {
    public final List<SequencerEvent> events = new ArrayList<>();
}
