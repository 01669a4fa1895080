// Stand-in fuer die Fabric API: ein Ereignis, das seine Callbacks fuer den Server aufbewahrt.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Die registrierten Callbacks in Reihenfolge, zum Ausloesen durch den Server. */
    public List<T> listeners() {
        return listeners;
    }
}
