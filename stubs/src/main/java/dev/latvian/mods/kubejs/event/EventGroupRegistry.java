// Stand-in for KubeJS's EventGroupRegistry (EpochStages test host): collects the event groups scripts see.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;

public class EventGroupRegistry {
    public final List<EventGroup> groups = new ArrayList<>();

    public void register(EventGroup group) { groups.add(group); }
}
