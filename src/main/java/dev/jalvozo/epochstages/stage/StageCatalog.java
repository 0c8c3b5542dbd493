/*
 * Keeps two immutable snapshots of stage definitions, one from datapacks and one from scripts, and
 * answers every lookup against their union.
 */
package dev.jalvozo.epochstages.stage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StageCatalog {

    private StageCatalog() {}

    private static Map<String, StageDefinition> datapack = Map.of();
    private static Map<String, StageDefinition> scripted = Map.of();

    public static void setDatapack(Map<String, StageDefinition> defs) {
        // Map.copyOf makes an unmodifiable copy, so later edits to defs do not leak in, and a null
        // key or value throws.
        datapack = Map.copyOf(defs);
    }

    public static void setScripted(Map<String, StageDefinition> defs) {
        scripted = Map.copyOf(defs);
    }

    /**
     * Scripted entries win on a shared id. For example, datapack {a, b} plus scripted {b} gives a
     * from datapacks and b from scripts. A new merged map is built on each call when both maps are
     * non-empty.
     */
    public static Map<String, StageDefinition> effective() {
        if (scripted.isEmpty()) {
            return datapack;
        }
        if (datapack.isEmpty()) {
            return scripted;
        }
        Map<String, StageDefinition> merged = new HashMap<>(datapack);
        merged.putAll(scripted);
        return merged;
    }

    public static StageDefinition get(String id) {
        return effective().get(id);
    }

    public static boolean isDefined(String id) {
        return effective().containsKey(id);
    }

    public static Collection<StageDefinition> all() {
        return effective().values();
    }

    public static Set<String> ids() {
        return effective().keySet();
    }
}
