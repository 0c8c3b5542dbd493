package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.stage.StageDefinition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side mirror of the server's stage catalog, for display purposes such as
 * tooltips. Holds only what the server sent.
 */
public final class ClientStageCatalog {

    private static volatile Map<String, StageDefinition> defs = Map.of();

    private ClientStageCatalog() {
    }

    public static void set(List<StageDefinition> incoming) {
        Map<String, StageDefinition> map = new LinkedHashMap<>();
        // For duplicate ids the last definition wins, but the entry keeps the position where the
        // id first appeared.
        for (StageDefinition def : incoming) map.put(def.id(), def);
        // The map is filled before it is published, so readers never see it half built.
        defs = map;
    }

    public static StageDefinition get(String id) {
        // Returns null for an id the server has not sent.
        return defs.get(id);
    }

    public static Map<String, StageDefinition> all() {
        return defs;
    }
}
