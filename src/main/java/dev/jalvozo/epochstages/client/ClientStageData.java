package dev.jalvozo.epochstages.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Client-side mirror of the active stage ids, synced from the server.
 */
public final class ClientStageData {

    private static volatile Set<String> stages = Set.of();

    private ClientStageData() {
    }

    public static void setStages(List<String> incoming) {
        // Duplicate ids collapse into one entry. The set is replaced whole, never changed in
        // place.
        stages = new HashSet<>(incoming);
    }

    public static boolean has(String stage) {
        return stages.contains(stage);
    }

    public static Set<String> stages() {
        return stages;
    }
}
