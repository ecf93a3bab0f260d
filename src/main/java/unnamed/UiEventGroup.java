package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Several UiEvent handlers held together as the panel's one handler.
 */
public class UiEventGroup implements UiEventSink {
    public final List<UiEvent> events = new ArrayList<>();

    public void add(UiEvent event) {
        events.add(event);
    }
}
