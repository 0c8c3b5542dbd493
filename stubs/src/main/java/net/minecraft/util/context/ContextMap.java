// Stand-in for Minecraft's ContextMap (EpochStages test host): only what the mod and the host call.
package net.minecraft.util.context;

import java.util.Map;

/** Host: a read-only bag of named context values (e.g. "level"). */
public final class ContextMap {
    private final Map<String, Object> values;

    public ContextMap(Map<String, Object> values) { this.values = Map.copyOf(values); }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) { return (T) values.get(key); }
}
