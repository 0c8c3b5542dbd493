package dev.jalvozo.epochstages.integration.kubejs;

import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.jalvozo.epochstages.stage.StageDefinition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects stages declared by user scripts, in declaration order. {@link #collected()}
 * returns them keyed by stage id.
 */
public class StageRegisterKubeEvent implements KubeEvent {

    private final Map<String, StageDefinition> collected = new LinkedHashMap<>();

    /** Adds a stage whose display name is its id. */
    public void add(String id) {
        add(id, id);
    }

    public void add(String id, String displayName) {
        // The order value is the map size before insertion: the first add gets 0, the second 1.
        // Re-adding an existing id keeps its map position and its order. After adding a, b, a,
        // stage a has order 0.
        StageDefinition old = collected.get(id);
        int order = old == null ? collected.size() : old.sortIndex();
        collected.put(id, new StageDefinition(id, displayName, order, "", List.of()));
    }

    public Map<String, StageDefinition> collected() {
        return collected;
    }
}
