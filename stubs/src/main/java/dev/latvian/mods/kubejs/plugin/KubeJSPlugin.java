// Stand-in for KubeJS's plugin interface (EpochStages test host): only what the mod and the host call.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {
    default void registerBindings(BindingRegistry bindings) {}

    default void registerEvents(EventGroupRegistry registry) {}
}
