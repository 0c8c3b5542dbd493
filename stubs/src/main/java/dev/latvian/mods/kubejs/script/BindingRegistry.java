// Stand-in for KubeJS's BindingRegistry (EpochStages test host): collects the global names scripts see.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindingRegistry {
    public final Map<String, Object> bindings = new LinkedHashMap<>();

    public void add(String name, Object value) { bindings.put(name, value); }
}
